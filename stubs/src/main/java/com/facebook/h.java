// Stand-in for com.facebook.FacebookCallback<RESULT> (Facebook Android SDK) under its obfuscated name (h): the
// outcome of a Facebook login. a(RESULT) = onSuccess, a() = onCancel, a(j) = onError.
package com.facebook;

public interface h<RESULT>
{
    /** onSuccess. */
    void a(RESULT result);

    /** onCancel. */
    void a();

    /** onError. */
    void a(j error);
}
