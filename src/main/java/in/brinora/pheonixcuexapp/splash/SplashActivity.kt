/*
 * Shows the splash layout, then after 800 ms sends the user on: a logged-in user with designation
 * "2" goes to the dashboard, "3" goes to the category screen, and every other case goes to login,
 * with the splash closed each time.
 */
package `in`.brinora.pheonixcuexapp.splash

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import `in`.brinora.pheonixcuexapp.AppUtils.PreferenceUtils
import `in`.brinora.pheonixcuexapp.R
import `in`.brinora.pheonixcuexapp.ui.auth.LoginActivity
import `in`.brinora.pheonixcuexapp.ui.dashboard.DashboardActivity
import `in`.brinora.pheonixcuexapp.ui.product.category.CategoryActivity

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets the layout draw past the screen's limits, under the status and navigation bars.
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }
        // Handler() binds to the looper of the thread that creates it, which is the main thread
        // here, so the routing runs on the UI thread.
        Handler().postDelayed({

            if (AppUtils.isLogin(this@SplashActivity)){

                if (PreferenceUtils.getDesig(this@SplashActivity) == "2"){
                    DashboardActivity.start(this@SplashActivity)
                    finish()
                }else if (PreferenceUtils.getDesig(this@SplashActivity) == "3"){
                    CategoryActivity.start(this@SplashActivity)
                    finish()
                }
                else{
                    LoginActivity.start(this@SplashActivity)
                }
            }else{
                LoginActivity.start(this@SplashActivity)
            }
            finish()
        }, 800)
    }
}
