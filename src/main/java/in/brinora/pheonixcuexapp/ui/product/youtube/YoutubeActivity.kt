/*
 * Acts as a pass-through screen: it reads the "url" extra, hands it as the video id, together with
 * AppUtils.API_KEY, to the library's YouTubeActivity, and then closes itself, so its own layout is
 * shown only briefly.
 */
package `in`.brinora.pheonixcuexapp.ui.product.youtube

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.flipkart.youtubeview.activity.YouTubeActivity
import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import `in`.brinora.pheonixcuexapp.R
import `in`.brinora.pheonixcuexapp.ui.base.BaseActivity

class YoutubeActivity : BaseActivity() {

    companion object {
        fun start(context: Context, url: String?) {
            Intent(context, YoutubeActivity::class.java).run {
                putExtra("url", url)
                context.startActivity(this)
            }
        }
    }

    var url: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youtube)

        url = intent.getStringExtra("url")
        Intent(this, YouTubeActivity::class.java).run {
            putExtra("apiKey", AppUtils.API_KEY)
            putExtra("videoId", url)
            startActivity(this)
        }

        // Finishing right after startActivity keeps this screen off the back stack, so leaving the
        // player returns to whichever screen called start.
        finish()
    }
}
