// Stand-in for a Play services connection result holder (com.google.android.gms.common.internal, obfuscated name
// m), passed to StatusCallback.onConnectionResult; no member of it is used.
package com.google.android.gms.common.internal;

public class m
{
}
