/*
 * Checks that username and password are filled in, then posts them with a push-messaging token to
 * the login endpoint. onCreate wires the login button and, when online, fetches the Firebase
 * instance-id token in the background into the token field. setLogin reads that field at send
 * time, so a tap before the callback runs sends an empty token. A successful response is saved to
 * preferences and the user is routed by its designation value. Failures show a toast. The progress
 * dialog from BaseActivity is shown before the request and hidden in both listeners.
 */
package `in`.brinora.pheonixcuexapp.ui.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import com.android.volley.NetworkError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId

import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import `in`.brinora.pheonixcuexapp.AppUtils.PreferenceUtils
import `in`.brinora.pheonixcuexapp.R
import `in`.brinora.pheonixcuexapp.models.Login
import `in`.brinora.pheonixcuexapp.sync.GsonRequest
import `in`.brinora.pheonixcuexapp.ui.base.BaseActivity
import `in`.brinora.pheonixcuexapp.ui.dashboard.DashboardActivity
import `in`.brinora.pheonixcuexapp.ui.product.category.CategoryActivity

class LoginActivity : BaseActivity() {

    /**
     * Set only by the instance-id callback below and read in setLogin. It stays empty when no token
     * has arrived, and the login is sent without one.
     */
    private var token = ""

    companion object {
        /**
         * Starts the screen with a plain intent and no flags, so it goes on top of the caller's
         * task.
         */
        fun start(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)

            context.startActivity(intent)
        }

        private const val REQ_CODE_VERSION_UPDATE = 530
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        findViewById<Button>(R.id.login)
            .setOnClickListener {
                // Connectivity is checked again on every tap, so going offline after launch shows
                // the dialog instead of sending.
                if (AppUtils.isNetworkConnected(this)) {
                    validateLogin()
                } else {
                    AppUtils.alertDialog(this)
                }
            }
        // Without a connection no token is fetched, and a failed task returns early; either way
        // the token stays empty.
        if (AppUtils.isNetworkConnected(this)) {
            FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        return@OnCompleteListener
                    }
                    // Reached only after the success check above, which the non-null assertion on
                    // result relies on.
                    token = task.result!!.token
                })

        } else {
            AppUtils.alertDialog(this)
        }
    }

    private fun validateLogin() {
        val username = findViewById<EditText>(R.id.username).text.toString()
        val password = findViewById<EditText>(R.id.password).text.toString()

        // Username is checked first, so only one toast shows at a time. isEmpty only tests for
        // length zero, so a username of "  " passes and is sent as typed.
        when {
            TextUtils.isEmpty(username) -> {
                Toast.makeText(
                    this,
                    "enter your username",
                    Toast.LENGTH_LONG
                ).show()
            }
            TextUtils.isEmpty(password) -> {
                Toast.makeText(
                    this,
                    "enter your password",
                    Toast.LENGTH_LONG
                ).show()
            }
            else -> setLogin()
        }
    }

    private fun setLogin() {
        showProgress()
        // A new queue is made for each attempt. The finish listener on the next line stops it once
        // its single request completes.
        val requestQueue = Volley.newRequestQueue(this@LoginActivity)
        requestQueue.addRequestFinishedListener<Any> { requestQueue.stop() }
        // Endpoint is the shared API base with "login" appended.
        val URL = AppUtils.API_URL + "login"
        // The fields are read again here rather than passed in from validateLogin, so the text
        // sent is whatever is in them at this moment.
        val username = findViewById<EditText>(R.id.username).text.toString()
        val password = findViewById<EditText>(R.id.password).text.toString()
        // Form parameters for the POST. "fcm" carries the token field, which may still be empty.
        val params = hashMapOf(
            "username" to username,
            "password" to password,
            "fcm" to token
        )

        requestQueue.add(GsonRequest(
            Request.Method.POST,
            URL,
            Login::class.java,
            params,
            Response.Listener { response ->
                if (response != null) {
                    // success is compared with true and false explicitly, so a null value matches
                    // neither branch and only the progress dialog is hidden.
                    if (response.success == true) {
                        // Records the logged-in state with the entered credentials before the
                        // server fields are stored.
                        AppUtils.setLogin(this@LoginActivity, true, username, password)
                        // When success is true, userid, desig, username and branchid must all be
                        // non-null, or the assertion throws inside the listener.
                        PreferenceUtils.setUserId(this@LoginActivity, response.userid!!)
                        PreferenceUtils.setDesig(this@LoginActivity, response.desig!!)
                        PreferenceUtils.setUsername(this@LoginActivity, response.username!!)
                        PreferenceUtils.setBranchId(this@LoginActivity, response.branchid!!)
                        Toast.makeText(this@LoginActivity, response.message, Toast.LENGTH_SHORT)
                            .show()
                        // Routing by designation: "2" opens the dashboard and "3" opens the
                        // category screen, each finishing this screen. Any other value shows
                        // "can't login", although the preferences above are already written.
                        if (response.desig == "2") {
                            DashboardActivity.start(this@LoginActivity)
                            finish()
                        } else if (response.desig == "3") {
                            CategoryActivity.start(this@LoginActivity)
                            finish()
                        } else {
                            Toast.makeText(this@LoginActivity, "can't login", Toast.LENGTH_SHORT)
                                .show()
                        }
                    } else if (response.success == false) {
                        Toast.makeText(this@LoginActivity, response.message, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
                // Runs for both null and non-null responses, so the dialog never stays open after
                // a reply.
                hideProgress()
            }, Response.ErrorListener { error ->
                hideProgress()
                // Only 404 and 500 produce a message. Other HTTP codes, and non-network errors
                // without a response, end silently after the dialog is hidden.
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == 404) {
                        Toast.makeText(
                            this@LoginActivity,
                            " Url Not Found",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else if (error.networkResponse.statusCode == 500) {
                        Toast.makeText(
                            this@LoginActivity,
                            " Internal Server Error. Please try again later",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else if (error is NetworkError) {
                    Toast.makeText(
                        this@LoginActivity,
                        " Turn On Your Internet Connection",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        ))
    }

}
