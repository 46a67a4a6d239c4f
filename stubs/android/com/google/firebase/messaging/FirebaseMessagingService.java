// Stand-in for Firebase Cloud Messaging's service: push delivery needs Google's servers and Play
// services, which can't be had here. Nothing delivers pushes or new tokens here: onMessageReceived
// and onNewToken run only when a caller (such as a test) calls them itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
