/*
 * Checks how the app routes from the splash and the login screen. The splash picks the next screen
 * from the stored login and designation. The login screen validates its fields, posts the
 * credentials with a push token, stores the returned user and opens the screen for that
 * designation. Failures are checked through the toast text or alert they produce. The offline
 * cases switch the connectivity shadow to show that no request leaves, and that a token missing at
 * screen start is sent as an empty string.
 */
package `in`.brinora.pheonixcuexapp

import android.content.Intent
import android.net.ConnectivityManager
import android.widget.EditText
import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import `in`.brinora.pheonixcuexapp.AppUtils.PreferenceUtils
import `in`.brinora.pheonixcuexapp.splash.SplashActivity
import `in`.brinora.pheonixcuexapp.ui.auth.LoginActivity
import `in`.brinora.pheonixcuexapp.ui.dashboard.DashboardActivity
import `in`.brinora.pheonixcuexapp.ui.product.category.CategoryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class LoginTest : AppTest() {

    /**
     * Starts the splash as the launcher would and checks that it waits: nothing has started after
     * 500 ms, but by 800 ms the splash has finished and handed off. Returns the class name of the
     * activity it started, or null.
     */
    private fun splashRoutesTo(): String? {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val splash = start<SplashActivity>(launcher).get()
        idle(500)
        assertEquals(null, nextStarted(splash))
        idle(300)
        assertTrue(splash.isFinishing)
        return nextStarted(splash)
    }

    @Test
    fun splashRoutesByLoginAndDesig() {
        assertEquals(LoginActivity::class.java.name, splashRoutesTo())
        loginAs("2")
        assertEquals(DashboardActivity::class.java.name, splashRoutesTo())
        loginAs("3")
        assertEquals(CategoryActivity::class.java.name, splashRoutesTo())
        // Designation "5" is neither routed role, so even with a stored login the splash falls
        // back to the login screen.
        loginAs("5")
        assertEquals(LoginActivity::class.java.name, splashRoutesTo())
    }

    /**
     * Types both fields and presses login. Passing an already started screen lets a test change
     * the network state between the start and the click.
     */
    private fun logIn(username: String, password: String, login: LoginActivity = start<LoginActivity>().get()): LoginActivity {
        login.findViewById<EditText>(R.id.username).setText(username)
        login.findViewById<EditText>(R.id.password).setText(password)
        login.findViewById<android.view.View>(R.id.login).performClick()
        return login
    }

    @Test
    fun logInStoresTheUserAndOpensTheirScreen() {
        answer("login", """{"success":true,"message":"Welcome","userid":"4","desig":"2","username":"ravi","branchid":"9"}""")
        val login = logIn("ravi", "pw")
        val sent = waitForRequest("login")
        assertEquals("ravi", sent["username"])
        assertEquals("pw", sent["password"])
        // Started while online, the screen has a token to send, unlike the offline-start test
        // below, where fcm arrives empty.
        assertTrue(sent["fcm"]!!.isNotEmpty())
        waitFor { login.isFinishing }
        assertStarted(DashboardActivity::class.java, login)
        assertEquals("Welcome", toast())
        assertTrue(AppUtils.isLogin(context))
        // Each value of the reply lands in its own preference: userid, desig, username and
        // branchid, in that order.
        assertEquals(listOf("4", "2", "ravi", "9"), listOf(PreferenceUtils.getUserId(context), PreferenceUtils.getDesig(context),
            PreferenceUtils.getUsername(context), PreferenceUtils.getBranchId(context)))
    }

    @Test
    fun aScreenOpenedOfflineLogsInWithoutAToken() {
        val network = context.getSystemService(ConnectivityManager::class.java)
        // The original network info is kept so it can be restored after the screen has started
        // offline.
        val online = network.activeNetworkInfo
        offline()
        val login = start<LoginActivity>().get()
        // Going back online before the click lets the request go out, while only the screen's
        // start saw no network.
        shadowOf(network).setActiveNetworkInfo(online)
        answer("login", """{"success":true,"message":"Hi","userid":"5","desig":"3","username":"anita","branchid":"1"}""")
        logIn("anita", "pw", login)
        assertEquals("", waitForRequest("login")["fcm"])
        waitFor { login.isFinishing }
    }

    @Test
    fun customerLoginOpensCategories() {
        answer("login", """{"success":true,"message":"Hi","userid":"5","desig":"3","username":"anita","branchid":"1"}""")
        val login = logIn("anita", "pw")
        waitFor { login.isFinishing }
        assertStarted(CategoryActivity::class.java, login)
    }

    @Test
    fun emptyFieldsAreReportedInOrderAndNothingIsSent() {
        logIn("", "")
        assertEquals("enter your username", toast())
        // With the username filled in, the password check is the next one reached.
        logIn("ravi", "")
        assertEquals("enter your password", toast())
        idle(100)
        assertTrue(requests.isEmpty())
    }

    @Test
    fun refusedLoginShowsTheServersMessage() {
        answer("login", """{"success":false,"message":"Invalid username or password"}""")
        val login = logIn("ravi", "bad")
        waitFor { toast() == "Invalid username or password" }
        assertFalse(login.isFinishing)
        assertFalse(AppUtils.isLogin(context))
    }

    @Test
    fun serverErrorsShowToasts() {
        // No login reply is registered yet, so the request fails as not found. Both expected toast
        // texts keep their leading space.
        logIn("ravi", "pw")
        waitFor { toast() == " Url Not Found" }
        // A 500 status with a non-JSON body must produce the server error toast rather than a
        // parse failure.
        answer("login", "oops", 500)
        logIn("ravi", "pw")
        waitFor { toast() == " Internal Server Error. Please try again later" }
    }

    @Test
    fun offlineLoginShowsTheNoConnectionAlert() {
        val login = start<LoginActivity>().get()
        // Going offline after the screen starts moves the check to the click, which shows an alert
        // titled with the network error string instead of a toast.
        offline()
        login.findViewById<android.view.View>(R.id.login).performClick()
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(alert.isShowing)
        assertEquals(context.getString(R.string.network_error_title), shadowOf(alert).title)
        assertTrue(requests.isEmpty())
    }
}
