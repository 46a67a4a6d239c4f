// Stand-in for Firebase's instance id result: the token this device is known by.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
