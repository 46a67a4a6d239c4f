/*
 * Shows the first Poster of the passed list as a thumbnail and, when the thumbnail is tapped,
 * opens a full-screen StfalconImageViewer over the whole list. isDialogShown and currentPosition
 * follow the viewer as its page changes and when it is dismissed. Both are saved in
 * onSaveInstanceState and read back in onRestoreInstanceState, which reopens the viewer at the
 * saved page after the activity is recreated. The thumbnail and every viewer page are loaded
 * through loadPosterImage, which uses the poster's photos field.
 */
package `in`.brinora.pheonixcuexapp.ui.product.zoom

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.stfalcon.imageviewer.StfalconImageViewer
import com.stfalcon.imageviewer.loader.ImageLoader
import com.stfalcon.sample.common.extensions.loadImage
import `in`.brinora.pheonixcuexapp.R
import `in`.brinora.pheonixcuexapp.models.Poster
import `in`.brinora.pheonixcuexapp.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_image_viewer.*

class ImageViewerActivity : BaseActivity() {

    companion object {

        /**
         * photoArray may be null; the thumbnail then receives a null Poster and passes a null
         * photos value to loadImage.
         */
        fun start(context: Context, photoArray: ArrayList<Poster>?) {
            Intent(context, ImageViewerActivity::class.java).run {
                putParcelableArrayListExtra(EXTRA_NAME, photoArray)
                context.startActivity(this)
            }
        }

        private const val KEY_IS_DIALOG_SHOWN = "IS_DIALOG_SHOWN"
        private const val KEY_CURRENT_POSITION = "CURRENT_POSITION"
        var TAG = "GalleryActivity"
        var EXTRA_NAME = "images"
    }

    var load_images: ArrayList<Poster>? = null

    private var isDialogShown = false
    private var currentPosition = 0
    private lateinit var viewer: StfalconImageViewer<Poster>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_viewer)

        load_images = intent.getParcelableArrayListExtra(EXTRA_NAME)

        rotationDemoImage.setOnClickListener {
            openViewer(0)
        }
        loadPosterImage(rotationDemoImage, load_images?.get(0))
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        isDialogShown = savedInstanceState.getBoolean(KEY_IS_DIALOG_SHOWN)
        currentPosition = savedInstanceState.getInt(KEY_CURRENT_POSITION)
        // isDialogShown is already true at this point, so openViewer passes false to show, and the
        // restored viewer skips its opening transition.
        if (isDialogShown) openViewer(currentPosition)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(KEY_IS_DIALOG_SHOWN, this.isDialogShown)
        outState.putInt(KEY_CURRENT_POSITION, this.currentPosition)
        super.onSaveInstanceState(outState)
    }

    private fun openViewer(startPosition: Int) {
        val imageLoader = ImageLoader<Poster> { imageView, image ->
            loadPosterImage(imageView, image)
        }
        viewer = StfalconImageViewer.Builder(this, load_images, imageLoader)
            .withTransitionFrom(getTransitionTarget(startPosition))
            .withStartPosition(startPosition)
            .withImageChangeListener { position ->
                currentPosition = position
                // Only page 0 has a source view on screen; every other page gets null, so the
                // viewer has no view to transition back into.
                viewer.updateTransitionImage(getTransitionTarget(position))
            }
            .withDismissListener {
                isDialogShown = false
            }
            .show(!isDialogShown)
        // These are set after show, so the !isDialogShown argument above still reflects the state
        // before this call: true on a tap, false on a restore.
        currentPosition = startPosition
        isDialogShown = true
    }

    private fun loadPosterImage(imageView: ImageView, poster: Poster?) {
        imageView.loadImage(poster?.photos)
    }

    private fun getTransitionTarget(position: Int) =
        if (position == 0) rotationDemoImage
        else null

}
