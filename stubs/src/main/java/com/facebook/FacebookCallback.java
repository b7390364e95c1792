// Stand-in for com.facebook.FacebookCallback<RESULT> (Facebook Android SDK): the outcome of a
// Facebook login.
package com.facebook;

public interface FacebookCallback<RESULT>
{
    /** onSuccess. */
    void onSuccess(RESULT result);

    /** onCancel. */
    void onCancel();

    /** onError. */
    void onError(FacebookException error);
}
