/*
 * Calls the app's two messaging services' callbacks directly and checks what they leave behind.
 * That is either the notifications recorded by Robolectric's shadow NotificationManager or the
 * top-level token value. A push is a Bundle, and any gcm.notification. key in it makes
 * RemoteMessage report a notification part.
 */
package `in`.brinora.pheonixcuexapp

import android.app.NotificationManager
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import `in`.brinora.pheonixcuexapp.firebase.FireBaseMessagingService
import `in`.brinora.pheonixcuexapp.firebase.MyFirebaseMessagingService
import `in`.brinora.pheonixcuexapp.firebase.token
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PushTest : AppTest() {

    @Test
    fun aPushPostsANotificationOnChannelOne() {
        // RemoteMessage.Notification reads these three keys as title, body and click action, which
        // must reappear as the title and text extras and as the opened intent's action.
        val push = Bundle().apply {
            putString("gcm.notification.title", "New stock")
            putString("gcm.notification.body", "Rope chains are back")
            putString("gcm.notification.click_action", "OPEN_NEW_ARRIVALS")
        }
        Robolectric.setupService(FireBaseMessagingService::class.java).onMessageReceived(RemoteMessage(push))
        val manager = context.getSystemService(NotificationManager::class.java)
        // single() also fails if more than one notification was posted.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("1", notification.channelId)
        assertNotNull(manager.getNotificationChannel("1"))
        assertEquals("New stock", notification.extras.getString("android.title"))
        assertEquals("Rope chains are back", notification.extras.getString("android.text"))
        assertEquals("OPEN_NEW_ARRIVALS", shadowOf(notification.contentIntent).savedIntents.last().action)
    }

    @Test
    fun aDataOnlyPushPostsNothing() {
        // No key starts with gcm.notification., so getNotification gives null.
        val push = Bundle().apply { putString("orderid", "1001") }
        Robolectric.setupService(FireBaseMessagingService::class.java).onMessageReceived(RemoteMessage(push))
        assertEquals(0, shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.size)
    }

    @Test
    fun aNewTokenIsKept() {
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onNewToken("token-1")
        assertEquals("token-1", token)
    }
}
