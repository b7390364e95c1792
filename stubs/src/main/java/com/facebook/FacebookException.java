// Stand-in for com.facebook.FacebookException (Facebook Android SDK): an error of a Facebook call, as handed to FacebookCallback.onError.
package com.facebook;

public class FacebookException extends RuntimeException
{
}
