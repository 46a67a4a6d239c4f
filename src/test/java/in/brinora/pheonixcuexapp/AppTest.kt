/*
 * Base class for the screen tests. Before each test it starts an HTTP server on a free local port
 * and points AppUtils.API_URL at it, so every request the app sends reaches this server. A test
 * registers an answer per endpoint, logs in through the same preference calls the app reads,
 * starts screens with Robolectric, then calls waitFor until Volley's replies are delivered. Each
 * request's decoded form is kept in requests, so tests can check exactly what was sent.
 */
package `in`.brinora.pheonixcuexapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.steelkiwi.library.view.BadgeHolderLayout
import com.sun.net.httpserver.HttpServer
import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import `in`.brinora.pheonixcuexapp.AppUtils.PreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Runs the app's screens under Robolectric against a local HTTP server that answers each endpoint
 * with the body (and status) a test gives it and records every request's form parameters.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * These maps are read on the server's handler thread and written from the test thread, hence
     * the concurrent maps. Keys are endpoint paths without the leading slash.
     */
    private val answers = ConcurrentHashMap<String, Pair<Int, String>>()
    private val delays = ConcurrentHashMap<String, Long>()
    /**
     * Requests are appended in arrival order, so waitForRequest returns an endpoint's latest call.
     */
    val requests = CopyOnWriteArrayList<Pair<String, Map<String, String>>>()
    private lateinit var server: HttpServer
    val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port, which is read back below from server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val endpoint = exchange.requestURI.path.substring(1)
            // Splits the form body at & and =, then URL-decodes both sides, so "desig=2&emp_id=1"
            // gives {desig=2, emp_id=1}. Pieces without = are dropped, and limit 2 keeps any later
            // = inside the value.
            val form = String(exchange.requestBody.readAllBytes()).split("&").filter { it.contains("=") }
                .associate { pair -> pair.split("=", limit = 2).map { URLDecoder.decode(it, "UTF-8") }.let { it[0] to it[1] } }
            requests.add(endpoint to form)
            val (status, body) = answers[endpoint] ?: (404 to "Not found")
            // The request is already logged before this sleep, so a test can see it while the
            // reply is held back.
            Thread.sleep(delays[endpoint] ?: 0)
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        // Set after start() so the chosen port is known, which means each restart points the app
        // at the new port.
        AppUtils.API_URL = "http://127.0.0.1:${server.address.port}/"
    }

    @After
    fun stopServer() = server.stop(0)

    fun answer(endpoint: String, body: String, status: Int = 200, delayMillis: Long = 0) {
        answers[endpoint] = status to body
        delays[endpoint] = delayMillis
    }

    fun loginAs(desig: String, userId: String = "7", customerId: String = "") {
        AppUtils.setLogin(context, true, "user", "secret")
        PreferenceUtils.setUserId(context, userId)
        PreferenceUtils.setDesig(context, desig)
        PreferenceUtils.setUsername(context, "user")
        PreferenceUtils.setCustomerId(context, customerId)
    }

    fun offline() {
        // With no active network info, AppUtils.isNetworkConnected returns false.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
    }

    /** Idles the main looper until the condition holds, giving Volley's threads time to answer. */
    fun waitFor(condition: () -> Boolean) {
        // Runs up to 2000 rounds of idle, check and 10 ms sleep, about 20 seconds, before the test
        // fails. Idling first runs the callbacks Volley has posted to the main thread.
        repeat(2000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not met")
    }

    fun waitForRequest(endpoint: String): Map<String, String> {
        waitFor { requests.any { it.first == endpoint } }
        return requests.last { it.first == endpoint }.second
    }

    /**
     * Moves Robolectric's clock forward and runs the main-thread tasks due by then, with no real
     * waiting; for example, idle(36_000) advances a timer by 36 seconds.
     */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    inline fun <reified T : Activity> start(intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(T::class.java, intent).setup()

    fun startedIntent(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** The intent that a screen's start() sends from another activity. */
    fun intentOf(starter: (Activity) -> Unit): Intent {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        starter(host)
        return shadowOf(host).nextStartedActivity
    }

    fun nextStarted(activity: Activity): String? = shadowOf(activity).nextStartedActivity?.component?.className

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    fun RecyclerView.rows(): List<View> {
        // An exact 480 by 4000 measure and layout makes the list create its visible rows, and only
        // attached children are returned.
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 4000)
        return (0 until childCount).map { getChildAt(it) }
    }

    /** Binds the row now at [row] to the item at [position], as the list does when it recycles a row. */
    @Suppress("UNCHECKED_CAST")
    fun RecyclerView.rebind(row: Int, position: Int): View {
        // The !! fails unless a holder for that adapter position is currently attached.
        val holder = findViewHolderForAdapterPosition(row)!!
        (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(holder, position)
        return holder.itemView
    }

    fun View.all(): List<View> = listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all() } else emptyList()

    fun View.texts(): List<String> = all().filterIsInstance<TextView>().map { it.text.toString() }

    fun Activity.texts(): List<String> = window.decorView.texts()

    fun View.findButton(text: String): View = all().first { it is Button && it.text == text }

    /** The count a badge shows. */
    fun BadgeHolderLayout.count(): String = texts().last()

    fun assertStarted(expected: Class<*>, activity: Activity) = assertEquals(expected.name, nextStarted(activity))
}
