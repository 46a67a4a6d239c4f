/*
 * Displays one photo, passed as a string in the "photo" extra, full screen in a PhotoView beneath
 * a toolbar that has an up button.
 */
package `in`.brinora.pheonixcuexapp.ui.product.zoom

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import `in`.brinora.pheonixcuexapp.R
import `in`.brinora.pheonixcuexapp.ui.base.BaseActivity

class ZoomActivity : BaseActivity() {

    companion object {
        fun start(context: Context, photo: String?) {
            Intent(context, ZoomActivity::class.java).run {
                putExtra("photo", photo)
                context.startActivity(this)
            }
        }
    }

    var photo: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zoom)
        photo = intent.getStringExtra("photo")

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        enableDisplayHomeAsUp()

        val photoView = findViewById<PhotoView>(R.id.photo_view)
        // Glide loads the string into the PhotoView and shows the splash drawable until the image
        // arrives; PhotoView itself supplies the pinch-zoom.
        Glide.with(this).load(photo).placeholder(R.drawable.splash).into(photoView)
    }
}
