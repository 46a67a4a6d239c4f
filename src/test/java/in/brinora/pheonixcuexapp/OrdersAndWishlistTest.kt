/*
 * Covers the order history list with its detail lines, and the wishlist with its cart badge,
 * remove and move-to-bag actions. Each list screen starts after its reply is registered, and the
 * test waits for the adapter count before reading rows, because the load completes later.
 * Rebinding row 0 with row 1's data checks that a recycled holder clears the image or optional
 * text left from the earlier item. Replies with an error status or an empty array check the retry
 * and empty views.
 */
package `in`.brinora.pheonixcuexapp

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.steelkiwi.library.view.BadgeHolderLayout
import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import `in`.brinora.pheonixcuexapp.ui.cart.CartActivity
import `in`.brinora.pheonixcuexapp.ui.orderHistory.OrderHistoryActivity
import `in`.brinora.pheonixcuexapp.ui.orderHistory.historyDetails.HistoryDetailsActivity
import `in`.brinora.pheonixcuexapp.ui.product.ProductDetailsActivity
import `in`.brinora.pheonixcuexapp.ui.wishlist.WishListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class OrdersAndWishlistTest : AppTest() {
    /**
     * The second order has no orderby field, which drives the blank ordered-by text for customers.
     */
    private val orders = """[{"id":"31","ordernum":"1001","totalgram":"43.5","date":"2026-12-16","name":"Anita Stores","orderby":"Ravi"},
        {"id":"32","ordernum":"1002","totalgram":"9","date":"2026-12-16","name":"Bala"}]"""

    /**
     * Logs in with the given designation and user "1", loads the two orders and returns the screen
     * with its bound row views.
     */
    private fun orderRows(desig: String): Pair<OrderHistoryActivity, List<View>> {
        loginAs(desig, userId = "1")
        answer("OrderDetails", orders)
        val history = start<OrderHistoryActivity>().get()
        val list = history.findViewById<RecyclerView>(R.id.rvOrderHistory)
        waitFor { list.adapter?.itemCount == 2 }
        return history to list.rows()
    }

    @Test
    fun orderHistoryListsOrdersAndOpensTheirLines() {
        val (history, rows) = orderRows("2")
        // toList makes the comparison order-sensitive as well as content-sensitive: desig first,
        // then emp_id.
        assertEquals(listOf("desig" to "2", "emp_id" to "1"), waitForRequest("OrderDetails").toList())
        assertEquals("2 Items", history.text(R.id.tvTotalItem))
        assertEquals(listOf("Order id: 1001", "Total Gram: 43.5 gm", "Order Date: 2026-12-16", "Name: Anita Stores"), rows[0].texts())
        // Clicking the second row must pass its id "32" on, which the details request below checks
        // as orderid.
        rows[1].performClick()
        val intent = shadowOf(history).nextStartedActivity
        assertEquals(HistoryDetailsActivity::class.java.name, intent.component!!.className)

        answer("DetailsOrder", """[{"title":"Rope chain","gram":"25.0","quantity":"2"}]""")
        // The intent captured from the history screen is reused to start the details screen, so
        // the extra it carried is what drives the request.
        val details = start<HistoryDetailsActivity>(intent).get()
        assertEquals(mapOf("desig" to "2", "emp_id" to "1", "orderid" to "32"), waitForRequest("DetailsOrder"))
        val lines = details.findViewById<RecyclerView>(R.id.rv_order_history_details)
        waitFor { lines.adapter?.itemCount == 1 }
        // Only the first three texts are compared. A quantity of "2" renders as "2 Item", without
        // a plural.
        assertEquals(listOf("Name: Rope chain", "Gram: 25.0 gm", "2 Item"), lines.rows()[0].texts().take(3))
    }

    @Test
    fun aCustomerSeesWhoOrdered() {
        val (history, rows) = orderRows("3")
        // For designation "3" the fourth text shows who placed the order. The second order has no
        // orderby, so its text is empty.
        assertEquals("Ordered By: Ravi", rows[0].texts()[3])
        assertEquals("", rows[1].texts()[3])
        val list = history.findViewById<RecyclerView>(R.id.rvOrderHistory)
        // Rebinding row 0 with the second order must clear the name left there from the first.
        assertEquals("", list.rebind(0, 1).texts()[3])
    }

    /**
     * Starts the details screen through its own start helper for order "32".
     */
    private fun orderDetails(): HistoryDetailsActivity = start<HistoryDetailsActivity>(intentOf { HistoryDetailsActivity.start(it, "32") }).get()

    @Test
    fun aRecycledDetailsRowDropsTheEarlierImage() {
        // Only the first line has an image, built on the API base URL. The second line has none.
        answer("DetailsOrder", """[{"title":"Rope chain","img":"${AppUtils.API_URL}rope.png"},{"title":"Box chain"}]""")
        val lines = orderDetails().findViewById<RecyclerView>(R.id.rv_order_history_details)
        waitFor { lines.adapter?.itemCount == 2 }
        val image = lines.rows()[0].findViewById<ImageView>(R.id.iv_history_image)
        assertNotNull(image.drawable)
        lines.rebind(0, 1)
        // The same image view is now bound to the line without an image, so a null drawable shows
        // the earlier image was cleared.
        assertNull(image.drawable)
    }

    @Test
    fun aFailedDetailsLoadOffersARetry() {
        answer("DetailsOrder", "bad request", 400)
        val details = orderDetails()
        waitFor { details.texts().contains(context.getString(R.string.network_error_title)) }
        // Counting requests before Retry shows that a fresh request follows the click.
        val sent = requests.size
        details.window.decorView.findButton("Retry").performClick()
        waitFor { requests.size > sent }
    }

    @Test
    fun noOrdersShowsTheEmptyView() {
        answer("OrderDetails", "[]")
        val history = start<OrderHistoryActivity>().get()
        waitFor { history.texts().contains("Nothing here yet") }
    }

    private fun wishlist(): Pair<WishListActivity, List<View>> {
        loginAs("3", userId = "2")
        // Row ids "0" and "1" are the wish ids sent on remove and move, while productid is what
        // the details screen receives.
        answer("WishDetails", """[{"id":"0","productid":"5","title":"Rope chain","img":"http://127.0.0.1:1/r.png"},{"id":"1","productid":"9","title":"Box chain"}]""")
        // The cart badge should show this count of "4".
        answer("AddToCartCount", """{"success":true,"counts":"4"}""")
        val screen = start<WishListActivity>().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvWishlist)
        waitFor { list.adapter?.itemCount == 2 }
        return screen to list.rows()
    }

    @Test
    fun wishlistShowsItsItemsAndTheCartCount() {
        val (screen, rows) = wishlist()
        assertEquals(listOf("desig" to "3", "emp_id" to "2"), waitForRequest("WishDetails").toList())
        assertEquals("2 Items", screen.text(R.id.tvTotalItem))
        assertEquals("Box chain", rows[1].texts().first())
        val cart = screen.findViewById<BadgeHolderLayout>(R.id.view)
        waitFor { cart.count() == "4" }
        rows[1].performClick()
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(ProductDetailsActivity::class.java.name, intent.component!!.className)
        // The product id, not the wish id, is passed to the details screen.
        assertEquals("9", intent.getStringExtra("id"))
        cart.performClick()
        assertStarted(CartActivity::class.java, screen)
        val image = rows[0].findViewById<ImageView>(R.id.image_view_show_card)
        assertNotNull(image.drawable)
        screen.findViewById<RecyclerView>(R.id.rvWishlist).rebind(0, 1)
        assertNull(image.drawable)
    }

    @Test
    fun removeAndMoveToBagSendTheRowAndReloadOnceAnswered() {
        val (screen, rows) = wishlist()
        answer("DeleteWish", """{"success":true,"message":"Removed from wishlist"}""")
        rows[1].findViewById<View>(R.id.iv_remove).performClick()
        // The screen stays open until the server answers, and only then reloads itself by starting
        // a new copy and finishing.
        assertFalse(screen.isFinishing)
        assertEquals(mapOf("wishtid" to "1", "desig" to "3", "emp_id" to "2"), waitForRequest("DeleteWish"))
        waitFor { screen.isFinishing }
        assertStarted(WishListActivity::class.java, screen)
        assertEquals("Removed from wishlist", toast())

        // A fresh screen is needed because the first one has finished.
        val (again, rowsAgain) = wishlist()
        rowsAgain[0].findViewById<View>(R.id.text_view_move_to_bag).performClick()
        assertFalse(again.isFinishing)
        // Move to bag sends a fixed quantity of "1" along with the wish id and the product id.
        assertEquals(mapOf("wishtid" to "0", "productid" to "5", "quantity" to "1", "desig" to "3", "emp_id" to "2"),
            waitForRequest("MovetoBag"))
        waitFor { again.isFinishing }
    }

    @Test
    fun anEmptyWishlistShowsItsPlaceholder() {
        answer("WishDetails", "[]")
        val screen = start<WishListActivity>().get()
        waitFor { screen.texts().contains("Your wishlist is empty") }
    }
}
