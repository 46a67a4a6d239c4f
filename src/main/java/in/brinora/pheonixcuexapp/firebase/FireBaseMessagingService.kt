/*
 * Turns each incoming push message that has a notification payload into a system notification
 * whose tap opens the screen matching the message's click action, above that screen's parent
 * stack. It posts on channel "1", which is created before posting, and the companion's count gives
 * each notification a new id, so later ones appear beside earlier ones.
 */
package `in`.brinora.pheonixcuexapp.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import `in`.brinora.pheonixcuexapp.R
import android.app.TaskStackBuilder

class FireBaseMessagingService : FirebaseMessagingService() {

    companion object {
        private const val TAG = "MyFirebaseMsgService"
        /**
         * Id for the next notification; it starts at 0 whenever the process starts, so ids begin
         * again from 0 after a restart.
         */
        private var count = 0
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // A message that carries only data has no notification payload to show.
        val notification = remoteMessage.notification ?: return
        val Click_Action = notification.clickAction
        val Title = notification.title
        val Body = notification.body

        val defaultSound: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val notificationBuilder: NotificationCompat.Builder
        // The click action becomes the intent action, so the activity that opens depends on the
        // intent filters that match it.
        val resultIntent = Intent(Click_Action)
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        val stackBuilder = TaskStackBuilder.create(this)
        stackBuilder.addNextIntentWithParentStack(resultIntent)

        // Every message uses request code 0, so messages with the same click action share one
        // pending intent, and FLAG_UPDATE_CURRENT lets each new one update it.
        val resultPendingIntent =
            stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // On Android 8 and later the notification shows only on an existing channel; channel "1" is
        // created below before it is posted.
        notificationBuilder = NotificationCompat.Builder(this, "1")
            .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.drawable.ic_notify))
            .setSmallIcon(R.drawable.ic_notify)
            .setContentTitle(Title)
            .setContentText(Body)
            .setAutoCancel(true)
            .setSound(defaultSound)

        notificationBuilder.setContentIntent(resultPendingIntent)

        val notificationManager =
            this.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not add a second one, so this can run
            // for every message.
            notificationManager.createNotificationChannel(NotificationChannel("1", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
        }

        // Posts with the current id and then raises it: the first message gets id 0 and the second
        // gets id 1.
        notificationManager.notify(count, notificationBuilder.build())
        count++

    }
}
