// Stand-in for com.google.firebase.iid.InstanceIdResult (Firebase instance id): what FirebaseInstanceId's
// getInstanceId task yields.
package com.google.firebase.iid;

/**
 * The real interface also has getId.
 */
public interface InstanceIdResult
{
    /** The messaging token of this installation. */
    String getToken();
}
