/*
 * Stand-in for Firebase's InstanceIdResult: the served firebase-iid can only hand out a token that Google's servers
 * issued, and none can be reached here. Only the member the app calls.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
