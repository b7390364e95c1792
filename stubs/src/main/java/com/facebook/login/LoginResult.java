// Stand-in for com.facebook.login.LoginResult (Facebook Android SDK): the result of a successful
// login. Login never succeeds here, so none is ever made.
package com.facebook.login;

public class LoginResult
{
    private LoginResult()
    {
    }
}
