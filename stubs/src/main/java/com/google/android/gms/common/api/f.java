// Stand-in for com.google.android.gms.common.api.GoogleApiClient (Google Play services) under its obfuscated name
// (f): the connection that API calls are made through.
package com.google.android.gms.common.api;

public abstract class f extends GoogleApiClient
{
}
