/*
 * Shows an OTP entry screen with a two-minute countdown and checks the entered code against the
 * VerifyOtp endpoint. onCreate starts the countdown and wires the submit button, which sends the
 * request only when a network connection is reported. The request carries the stored designation,
 * user id and customer id with the code. On success, the returned message is shown as the order
 * id, and OK moves on to CategoryActivity. The timer field is shared by startTimer, stopTimer and
 * onDestroy, and the countdown closes the screen when it runs out.
 */
package `in`.brinora.pheonixcuexapp.ui.otp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import android.widget.Toast

import cn.refactor.lib.colordialog.PromptDialog

import com.android.volley.NetworkError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.steelkiwi.library.view.BadgeHolderLayout

import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import `in`.brinora.pheonixcuexapp.AppUtils.PreferenceUtils
import `in`.brinora.pheonixcuexapp.R
import `in`.brinora.pheonixcuexapp.models.Login
import `in`.brinora.pheonixcuexapp.sync.GsonRequest
import `in`.brinora.pheonixcuexapp.ui.base.BaseActivity
import `in`.brinora.pheonixcuexapp.ui.product.category.CategoryActivity
import kotlinx.android.synthetic.main.activity_otp.*

import java.util.Locale
import java.util.concurrent.TimeUnit

class OtpActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, OtpActivity::class.java)
            context.startActivity(starter)
        }
    }

    /**
     * Holds at most one running countdown; startTimer sets it and stopTimer cancels it and clears
     * it to null.
     */
    private var timer: OTPTimer? = null;
    /**
     * 120 * 1000 = 120000 ms, which is two minutes.
     */
    val OTP_TIMER_MILLIS: Long = 120 * 1000
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)


        // The toolbar's two badge views are hidden on this screen.
        val view: BadgeHolderLayout = toolbar.findViewById(R.id.view)
        view.visibility = View.GONE


        val view2: BadgeHolderLayout = toolbar.findViewById(R.id.view_wishlist)
        view2.visibility = View.GONE

        startTimer()


        btnSubmit.setOnClickListener {
            if (AppUtils.isNetworkConnected(this)) {
                otpVerify()
            }else{
                AppUtils.alertDialog(this)
            }
        }


    }

    private fun startTimer() {
        // Cancelling any existing timer first keeps a second call from leaving two countdowns
        // writing to tvCounter.
        stopTimer()
        timer = OTPTimer()
        timer!!.start()
    }

    private fun stopTimer() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    /**
     * Declared inner so it can reach the activity's views, setText and finish; it counts down
     * OTP_TIMER_MILLIS in 1000 ms ticks, and its init shows the counter as soon as the timer is
     * built.
     */
    inner class OTPTimer : CountDownTimer(OTP_TIMER_MILLIS, 1000) {
        init {
            findViewById<TextView>(R.id.tvCounter).visibility = View.VISIBLE
        }

        override fun onTick(millisUntilFinished: Long) {
            setText(millisUntilFinished)
        }

        override fun onFinish() {
            findViewById<TextView>(R.id.tvCounter).visibility = View.INVISIBLE
            finish()
            onBackPressed()
        }
    }

    private fun setText(millis: Long) {
        // Minutes are whole minutes, and seconds are the remainder; for example, 75000 ms gives 1
        // minute and 75 - 60 = 15 seconds, which shows as "01 : 15 ".
        val text: String =
                String.format(
                        Locale.getDefault(), "%02d : %02d ",
                        TimeUnit.MILLISECONDS.toMinutes(millis),
                        TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes(millis)
                        )
                );
        findViewById<TextView>(R.id.tvCounter).text = "" + text;
    }

    private fun otpVerify() {



        showProgress()
        // A fresh queue is made for each submit, and the finished listener stops it once the
        // request ends, whether it succeeded or failed.
        val queue = Volley.newRequestQueue(this)
        queue.addRequestFinishedListener<Any> { queue.stop() }

        val url = AppUtils.API_URL + "VerifyOtp"
        val params = HashMap<String, Any>()
        params.put("desig", PreferenceUtils.getDesig(this@OtpActivity))
        params.put("emp_id", PreferenceUtils.getUserId(this@OtpActivity))
        // The code is sent exactly as typed in firstPinView, with no length check here.
        params.put("otp", firstPinView.text.toString())
        params.put("customer", PreferenceUtils.getCustomerId(this@OtpActivity))


        // The reply is parsed as Login; success true passes its message to submit as the order id,
        // any other reply toasts the message, and a null reply only hides the progress indicator.
        val request = GsonRequest(Request.Method.POST, url, Login::class.java, params, Response.Listener { response: Login? ->

            if (response != null) {
                if (response.success == true) {
                    submit(response.message!!)
                } else {

                    Toast.makeText(this@OtpActivity, response.message, Toast.LENGTH_SHORT).show()

                }


            }
            hideProgress()
        }, Response.ErrorListener { error: VolleyError? ->
            hideProgress()
            // An error that carries an HTTP response gets the server-error toast, a NetworkError
            // without one gets the connectivity toast, and any other error only hides the progress
            // indicator.
            if (error!!.networkResponse != null) {
                Toast.makeText(this@OtpActivity, " Internal Server Error. Please try again later", Toast.LENGTH_SHORT).show()
            } else if (error is NetworkError)
                Toast.makeText(this@OtpActivity, " Turn On Your Internet Connection", Toast.LENGTH_SHORT).show()

        })
        queue.add(request)
    }

    private fun submit(orderId: String) {
        val promptDialog = PromptDialog(this).setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                .setAnimationEnable(true)
                .setTitleText(getString(R.string.success))
                .setContentText("Your Order ID is: $orderId")

                .setPositiveListener(getString(R.string.ok)) { _ ->
                    CategoryActivity.start(this)
                    finish()
                }
        // Because an outside touch cannot dismiss the dialog, the user has to press OK, which
        // opens CategoryActivity and closes this screen.
        promptDialog.setCanceledOnTouchOutside(false)
        promptDialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the countdown here stops further onTick and onFinish calls against the
        // destroyed activity.
        timer!!.cancel()
    }
}
