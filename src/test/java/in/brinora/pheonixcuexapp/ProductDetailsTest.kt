/*
 * Exercises the product details screen and the viewers it opens: the image slider, the badge
 * counts, the quantity and add actions, the full-screen image viewer, zoom and video. The product
 * helper registers replies for every endpoint the screen calls, starts it for product "5" and
 * waits for the title, so later checks see a loaded screen. Adding to the cart or wishlist sends
 * the chosen quantity with the user's designation and id, and on success the screen restarts
 * itself. The viewer tests start those activities directly through their own start helpers.
 */
package `in`.brinora.pheonixcuexapp

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.asura.library.views.PosterSlider
import com.flipkart.youtubeview.activity.YouTubeActivity
import com.github.chrisbanes.photoview.PhotoView
import com.steelkiwi.library.view.BadgeHolderLayout
import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import `in`.brinora.pheonixcuexapp.models.Poster
import `in`.brinora.pheonixcuexapp.ui.cart.CartActivity
import `in`.brinora.pheonixcuexapp.ui.product.ProductDetailsActivity
import `in`.brinora.pheonixcuexapp.ui.product.youtube.YoutubeActivity
import `in`.brinora.pheonixcuexapp.ui.product.zoom.ImageViewerActivity
import `in`.brinora.pheonixcuexapp.ui.product.zoom.ZoomActivity
import `in`.brinora.pheonixcuexapp.ui.wishlist.WishListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ProductDetailsTest : AppTest() {

    /**
     * The url value is spliced raw into the JSON. The default therefore carries its own quotes,
     * and passing "null" yields a JSON null for the no-video case.
     */
    private fun product(video: String? = "\"vid42\""): ProductDetailsActivity {
        loginAs("3", userId = "2")
        answer("SelectSingleProduct", """{"id":"5","title":"Rope chain","url":$video,"sajin":[{"photos":"http://127.0.0.1:1/a.png"},{"photos":"http://127.0.0.1:1/b.png"}]}""")
        answer("AddToCartCount", """{"success":true,"counts":"2"}""")
        answer("AddToWishCount", """{"success":true,"counts":"1"}""")
        answer("AddToCart", """{"success":true,"message":"Added to cart"}""")
        answer("AddToWish", """{"success":true,"message":"Added to wishlist"}""")
        val screen = start<ProductDetailsActivity>(intentOf { ProductDetailsActivity.start(it, "5") }).get()
        assertEquals("5", waitForRequest("SelectSingleProduct")["id"])
        waitFor { screen.text(R.id.tvProductName) == "Rope chain" }
        return screen
    }

    /**
     * The slider's first child holds one view per image, so its child count equals the number of
     * photos.
     */
    private fun slides(screen: ProductDetailsActivity) = (screen.findViewById<PosterSlider>(R.id.poster_slider).getChildAt(0) as ViewGroup)

    @Test
    fun showsTheProductWithItsImagesAndCounts() {
        val screen = product()
        assertEquals(2, slides(screen).childCount)
        val cart = screen.findViewById<BadgeHolderLayout>(R.id.view)
        val wishlist = screen.findViewById<BadgeHolderLayout>(R.id.view_wishlist)
        waitFor { cart.count() == "2" && wishlist.count() == "1" }
        wishlist.performClick()
        assertStarted(WishListActivity::class.java, screen)
        cart.performClick()
        assertStarted(CartActivity::class.java, screen)
    }

    @Test
    fun addToCartAndWishlistSendTheChosenCountAndReload() {
        val screen = product()
        // Two plus clicks raise the quantity from 1 to 3, as the request below checks.
        screen.findViewById<View>(R.id.ivPlus).performClick()
        screen.findViewById<View>(R.id.ivPlus).performClick()
        screen.findViewById<View>(R.id.tvAddToCart).performClick()
        assertEquals(mapOf("productid" to "5", "quantity" to "3", "desig" to "3", "emp_id" to "2"), waitForRequest("AddToCart"))
        waitFor { screen.isFinishing }
        assertStarted(ProductDetailsActivity::class.java, screen)
        waitFor { toast() == "Added to cart" }

        val again = product()
        again.findViewById<View>(R.id.tvWishlist).performClick()
        // Without any plus clicks, the wishlist sends the starting quantity of "1".
        assertEquals(mapOf("productid" to "5", "quantity" to "1", "desig" to "3", "emp_id" to "2"), waitForRequest("AddToWish"))
        waitFor { again.isFinishing }
        assertStarted(ProductDetailsActivity::class.java, again)
        waitFor { toast() == "Added to wishlist" }
    }

    @Test
    fun aProductWithoutImagesOrDetailsCanStillBeAdded() {
        loginAs("3", userId = "2")
        answer("SelectSingleProduct", """{"id":"5","title":"Rope chain"}""")
        val bare = start<ProductDetailsActivity>(intentOf { ProductDetailsActivity.start(it, "5") }).get()
        waitFor { bare.text(R.id.tvProductName) == "Rope chain" }
        // The second start gets a 404, so the product never loads. The wishlist button must still
        // send the id the screen was started with.
        answer("SelectSingleProduct", "gone", 404)
        val early = start<ProductDetailsActivity>(intentOf { ProductDetailsActivity.start(it, "5") }).get()
        early.findViewById<View>(R.id.tvWishlist).performClick()
        assertEquals("5", waitForRequest("AddToWish")["productid"])
    }

    @Test
    fun tappingAnImageOpensTheViewerWithAllImages() {
        val screen = product()
        // Tapping the second slide still opens the viewer with every image, in reply order.
        slides(screen).getChildAt(1).performClick()
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(ImageViewerActivity::class.java.name, intent.component!!.className)
        val images = intent.getParcelableArrayListExtra<Poster>("images")!!
        assertEquals(listOf("http://127.0.0.1:1/a.png", "http://127.0.0.1:1/b.png"), images.map { it.photos })
    }

    @Test
    fun watchVideoOpensThePlayerOrSaysThereIsNone() {
        val screen = product()
        screen.findViewById<View>(R.id.llWatchVideo).performClick()
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(YoutubeActivity::class.java.name, intent.component!!.className)
        assertEquals("vid42", intent.getStringExtra("url"))

        // A JSON null url means there is no video, so a toast is shown instead of the player
        // starting.
        val noVideo = product(video = "null")
        noVideo.findViewById<View>(R.id.llWatchVideo).performClick()
        assertEquals("No Video To Play...", toast())
    }

    @Test
    fun imageViewerOpensTheFullScreenViewerAndKeepsItOnRecreation() {
        val images = arrayListOf(Poster().apply { photos = "http://127.0.0.1:1/a.png" }, Poster().apply { photos = "http://127.0.0.1:1/b.png" })
        val intent = intentOf { ImageViewerActivity.start(it, images) }
        val controller = start<ImageViewerActivity>(intent)
        controller.get().findViewById<ImageView>(R.id.rotationDemoImage).performClick()
        val viewer = ShadowDialog.getLatestDialog()
        assertTrue(viewer.isShowing)
        // The dialog's pager is found by walking its view tree. It must hold both images and start
        // at the first.
        val pager = viewer.window!!.decorView.all().filterIsInstance<ViewPager>().single()
        assertEquals(2, pager.adapter!!.count)
        assertEquals(0, pager.currentItem)
        val state = Bundle()
        // Saving the state and rebuilding from it checks that the viewer dialog is shown again
        // after recreation, as a new dialog object.
        controller.saveInstanceState(state)
        Robolectric.buildActivity(ImageViewerActivity::class.java, intent).setup(state)
        val reopened = ShadowDialog.getLatestDialog()
        assertTrue(reopened !== viewer && reopened.isShowing)
    }

    @Test
    fun zoomShowsThePhoto() {
        val screen = start<ZoomActivity>(intentOf { ZoomActivity.start(it, "http://127.0.0.1:1/a.png") }).get()
        assertEquals("http://127.0.0.1:1/a.png", screen.photo)
        assertTrue(screen.findViewById<View>(R.id.photo_view) is PhotoView)
    }

    @Test
    fun videoScreenHandsTheVideoToThePlayer() {
        val screen = start<YoutubeActivity>(intentOf { YoutubeActivity.start(it, "vid42") }).get()
        val player = shadowOf(screen).nextStartedActivity
        assertEquals(YouTubeActivity::class.java.name, player.component!!.className)
        assertEquals("vid42", player.getStringExtra("videoId"))
        // The player receives the video id and the app's API key, and the wrapper screen finishes
        // right after handing off.
        assertEquals(AppUtils.API_KEY, player.getStringExtra("apiKey"))
        assertTrue(screen.isFinishing)
    }
}
