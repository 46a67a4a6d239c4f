package `in`.brinora.pheonixcuexapp

import android.content.Intent
import android.os.Looper
import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import `in`.brinora.pheonixcuexapp.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the app in its host: SplashActivity from the launcher intent, against the backend at
 * AppUtils.API_URL (the running stand-in), and prints the screen it reaches. Not part of the tests:
 * run it with  mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        val next = shadowOf(splash).nextStartedActivity.component!!.className
        val screen = Robolectric.buildActivity(Class.forName(next).asSubclass(android.app.Activity::class.java)).setup().get()
        println("Started SplashActivity against " + AppUtils.API_URL + "; it reached " + screen.javaClass.simpleName)
    }
}
