// Stand-in for Firebase Cloud Messaging's service: push delivery needs Google's servers and Play
// services, which can't be had here. Subclasses get pushes through onMessageReceived and new tokens
// through onNewToken, as the real service would hand them on.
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
