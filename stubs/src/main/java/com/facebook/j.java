// Stand-in for com.facebook.FacebookException (Facebook Android SDK) under its obfuscated name (j): an error of
// a Facebook call, as handed to FacebookCallback.onError.
package com.facebook;

public class j extends RuntimeException
{
}
