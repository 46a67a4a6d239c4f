/*
 * Collects a new customer's details from six text fields and posts them to the Insert_Customer
 * endpoint. Tapping the add button checks connectivity first. validate() then calls register()
 * only when no field is empty. register() reads the fields again from the views and adds two ids
 * from preferences. It sends a POST through GsonRequest, parsed as Login, and hides the progress
 * indicator on every reply or error.
 */
package `in`.brinora.pheonixcuexapp.ui.register

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import com.android.volley.NetworkError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.Volley

import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import `in`.brinora.pheonixcuexapp.AppUtils.PreferenceUtils
import `in`.brinora.pheonixcuexapp.R
import `in`.brinora.pheonixcuexapp.models.Login
import `in`.brinora.pheonixcuexapp.sync.GsonRequest
import `in`.brinora.pheonixcuexapp.ui.base.BaseActivity

import java.util.HashMap

class RegisterActivity : BaseActivity() {
    companion object{
        /**
         * Launches this screen from any Context with a plain explicit intent that carries no
         * extras.
         */
        fun start(context:Context){
            val intent = Intent(context, RegisterActivity::class.java)
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        // Offline taps open the app's alert dialog instead of validating, so no request is built
        // without a connection.
        findViewById<Button>(R.id.add).setOnClickListener {
            if (AppUtils.isNetworkConnected(this)) {
                validate()
            }else{
                AppUtils.alertDialog(this)
            }
        }
    }
    /**
     * Checks the fields in screen order and stops at the first empty one, showing a single toast.
     * For example, with name filled and address empty, only "enter your address" appears. Text
     * made only of spaces is not empty here and passes.
     */
    fun validate(){
        val name = findViewById<EditText>(R.id.name).text.toString()
        val address = findViewById<EditText>(R.id.address).text.toString()
        val gstno = findViewById<EditText>(R.id.gstno).text.toString()
        val phone= findViewById<EditText>(R.id.phone).text.toString()
        val username = findViewById<EditText>(R.id.etusername).text.toString()
        val password = findViewById<EditText>(R.id.etpassword).text.toString()
        if(TextUtils.isEmpty(name)){
            Toast.makeText(this,"enter your name", Toast.LENGTH_LONG).show()
        }else if (TextUtils.isEmpty(address)){
            Toast.makeText(this,"enter your address", Toast.LENGTH_LONG).show()
        }else if (TextUtils.isEmpty(gstno)){
            Toast.makeText(this,"enter your gstno", Toast.LENGTH_LONG).show()
        }else if (TextUtils.isEmpty(phone)){
            Toast.makeText(this,"enter your phone", Toast.LENGTH_LONG).show()
        }else if (TextUtils.isEmpty(username)){
            Toast.makeText(this,"enter your username", Toast.LENGTH_LONG).show()
        }else if (TextUtils.isEmpty(password)){
            Toast.makeText(this,"enter your password", Toast.LENGTH_LONG).show()
        }else {
            register()
        }
    }

    /**
     * Sends the field values exactly as they stand with no checks of its own, so it relies on
     * validate() having passed. The progress shown here is hidden in both listeners.
     */
    fun register() {
        showProgress()
        // A new request queue is created on every call and stopped once its request finishes.
        val requestQueue: RequestQueue = Volley.newRequestQueue(this)
        requestQueue.addRequestFinishedListener<Any> { requestQueue.stop() }
        val url = AppUtils.API_URL + "Insert_Customer"
        val params = HashMap<String, String>()
        // Branch and executive come from values saved in PreferenceUtils, not from the form.
        params["branch"] = PreferenceUtils.getBranchId(this)
        params["name"] = findViewById<EditText>(R.id.name).text.toString()
        params["address"] = findViewById<EditText>(R.id.address).text.toString()
        params["gstno"] = findViewById<EditText>(R.id.gstno).text.toString()
        params["phone"] = findViewById<EditText>(R.id.phone).text.toString()
        params["executive"] = PreferenceUtils.getUserId(this)
        params["username"] = findViewById<EditText>(R.id.etusername).text.toString()
        params["password"] = findViewById<EditText>(R.id.etpassword).text.toString()
        val gsonRequest: GsonRequest<Login> = GsonRequest<Login>(
            Request.Method.POST, url, Login::class.java,
            params, Response.Listener {
                // A success result shows the server message and goes back. A failure gets a toast
                // only when its message equals that exact phone text. Any other failure, or a null
                // body, shows nothing.
                if (it != null) {
                    if (it.success == true) {
                        Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                        onBackPressed()
                    } else if(it.success == false && it.message == "Phone number already used") {
                        Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                    }
                }
                hideProgress()
            },
            Response.ErrorListener {
                hideProgress()
                // A reply with any status code counts as a server error. Without a reply, only a
                // NetworkError gets a toast, and other errors show no message.
                if (it.networkResponse != null) {
                    Toast.makeText(this, " Internal Server Error. Please try again later", Toast.LENGTH_SHORT).show()
                } else if (it is NetworkError) {
                 Toast.makeText(this, " Turn On Your Internet Connection", Toast.LENGTH_SHORT).show()
                }
            })
        requestQueue.add(gsonRequest)
    }
}
