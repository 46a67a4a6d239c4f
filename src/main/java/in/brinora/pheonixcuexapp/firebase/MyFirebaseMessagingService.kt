/*
 * Stores each new push registration token from the messaging library in the top-level token
 * variable and logs it.
 */
package `in`.brinora.pheonixcuexapp.firebase

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService

var token: String? = null

class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        val TOKEN:String? = token
    }

    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)
        Log.e("token", "token$newToken")
        token = newToken
    }
}
