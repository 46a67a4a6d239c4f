/*
 * Covers the product list screens: multi-select with its contextual action mode, sub-category,
 * search, new arrivals and notifications. Multi-select rows react to raw touch events, so the test
 * builds its own down and up events. A long press starts the selection, later taps add to it, and
 * the action item asks for confirmation before posting all chosen ids as one JSON details field.
 * The other screens are checked for their request fields, bound texts, the product id passed on
 * click, their empty and error views, and image clearing on rebinding.
 */
package `in`.brinora.pheonixcuexapp

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import `in`.brinora.pheonixcuexapp.ui.newArrivals.NewArrivalActivity
import `in`.brinora.pheonixcuexapp.ui.notification.NotificationActivity
import `in`.brinora.pheonixcuexapp.ui.product.ProductDetailsActivity
import `in`.brinora.pheonixcuexapp.ui.product.subcategory.MutliSelectActivity
import `in`.brinora.pheonixcuexapp.ui.product.subcategory.SubCategoryActivity
import `in`.brinora.pheonixcuexapp.ui.search.SearchActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class ProductListsTest : AppTest() {
    private val products = """[{"id":"5","title":"Rope chain","img":"http://127.0.0.1:1/r.png"},{"id":"9","title":"Box chain"},{"id":"11","title":"Kada"}]"""

    /**
     * Sends one touch event 5 px inside the row's top-left corner, in the list's coordinates, so
     * the list's touch handling resolves it to that row.
     */
    private fun touch(list: RecyclerView, row: View, action: Int) {
        val time = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, action, row.left + 5f, row.top + 5f, 0))
    }

    private fun tap(list: RecyclerView, row: View) {
        touch(list, row, MotionEvent.ACTION_DOWN)
        touch(list, row, MotionEvent.ACTION_UP)
    }

    /**
     * Holding for 1000 ms between down and up exceeds the platform long-press timeout, so this
     * counts as a long press rather than a tap.
     */
    private fun longPress(list: RecyclerView, row: View) {
        touch(list, row, MotionEvent.ACTION_DOWN)
        idle(1000)
        touch(list, row, MotionEvent.ACTION_UP)
    }

    /** Long-presses the first product, taps the third, and confirms adding them to the cart. */
    private fun addFirstAndLast(screen: MutliSelectActivity, list: RecyclerView) {
        val rows = list.rows()
        longPress(list, rows[0])
        tap(list, rows[2])
        // The action mode title counts the selected rows: the first and third rows make "2".
        assertEquals("2", screen.mActionMode!!.title)
        // The menu item with id action_delete is the one that leads to the add-to-cart
        // confirmation checked next.
        screen.context_menu.performIdentifierAction(R.id.action_delete, 0)
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("ADD ITEMS TO CART", shadowOf(ask).message)
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun multiSelectAddsTheChosenProductsToTheCart() {
        loginAs("3", userId = "2")
        answer("SelectAllSubcats", products)
        answer("AddToCartItems", """{"success":true,"message":"Items added to cart"}""")
        val screen = start<MutliSelectActivity>(intentOf { MutliSelectActivity.start(it, "1", "Chains") }).get()
        assertEquals("1", waitForRequest("SelectAllSubcats")["id"])
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { list.adapter?.itemCount == 3 }
        assertEquals("Chains", screen.text(R.id.tvCategoryName))
        assertEquals("3 Items", screen.text(R.id.tvTotalItem))
        addFirstAndLast(screen, list)
        // The selection goes out as one JSON string under details, holding the product ids as an
        // array of objects plus quantity, desig and emp_id.
        val details = JSONObject(waitForRequest("AddToCartItems")["details"]!!)
        assertEquals("""[{"id":"5"},{"id":"11"}]""", details.getJSONArray("productid").toString())
        // quantity is a single value of "1" for the whole batch, beside the logged-in designation
        // and user id.
        assertEquals(listOf("1", "3", "2"), listOf("quantity", "desig", "emp_id").map { details.getString(it) })
        waitFor { screen.isFinishing }
        assertEquals("Items added to cart", toast())
    }

    @Test
    fun aFailedAddSaysSoAndBringsTheItemsBack() {
        answer("SelectAllSubcats", products)
        answer("AddToCartItems", "boom", 500)
        val screen = start<MutliSelectActivity>(android.content.Intent().putExtra("id", "1")).get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { list.adapter?.itemCount == 3 }
        addFirstAndLast(screen, list)
        waitFor { toast() == " Internal Server Error. Please try again later" }
        // Waiting for three rows again after the error shows that the list is restored and the
        // screen stays open.
        waitFor { list.adapter?.itemCount == 3 }
        assertFalse(screen.isFinishing)
    }

    @Test
    fun aFailedLoadOffersARetry() {
        answer("SelectAllSubcats", "bad request", 400)
        val screen = start<MutliSelectActivity>(android.content.Intent().putExtra("id", "1")).get()
        waitFor { screen.texts().contains(context.getString(R.string.network_error_title)) }
        answer("SelectAllSubcats", products)
        // A successful reply is registered before Retry, so the retried load fills the list.
        screen.window.decorView.findButton("Retry").performClick()
        waitFor { screen.findViewById<RecyclerView>(R.id.recycler_view).adapter?.itemCount == 3 }
    }

    @Test
    fun tappingAProductOpensItsDetails() {
        answer("SelectAllSubcats", products)
        val screen = start<MutliSelectActivity>(android.content.Intent().putExtra("id", "1")).get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { list.adapter?.itemCount == 3 }
        tap(list, list.rows()[1])
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(ProductDetailsActivity::class.java.name, intent.component!!.className)
        assertEquals("9", intent.getStringExtra("id"))
        // Row 0 has an image and row 1 has none, so rebinding row 0 with row 1 must leave the
        // image empty.
        val image = list.rows()[0].findViewById<ImageView>(R.id.imgCategory)
        assertNotNull(image.drawable)
        list.rebind(0, 1)
        assertNull(image.drawable)
    }

    @Test
    fun anEmptyCategoryShowsTheEmptyView() {
        answer("SelectAllSubcats", "[]")
        val screen = start<MutliSelectActivity>(android.content.Intent().putExtra("id", "1")).get()
        waitFor { screen.texts().contains("No products found") }
        // An empty reply also hides the list layout, not just the rows.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.clLayout).visibility)
    }

    @Test
    fun subCategoryListShowsTheProducts() {
        answer("SelectAllSubcats", products)
        val screen = start<SubCategoryActivity>(intentOf { SubCategoryActivity.start(it, "2", "Rings") }).get()
        val list = screen.findViewById<RecyclerView>(R.id.rvSubcategory)
        waitFor { list.adapter?.itemCount == 3 }
        // The sub-category screen sends the id it was started with, here "2".
        assertEquals("2", waitForRequest("SelectAllSubcats")["id"])
        assertEquals("3 Items", screen.text(R.id.tvTotalItem))
        assertEquals("Box chain", list.rows()[1].texts().first())
    }

    @Test
    fun searchSendsTheLettersAndOpensAResult() {
        loginAs("3", userId = "2")
        answer("SearchProduct", """[{"id":"9","title":"Box chain"}]""")
        val search = start<SearchActivity>().get()
        search.findViewById<EditText>(R.id.et_search).setText("cha")
        search.findViewById<View>(R.id.iv_search).performClick()
        assertEquals(mapOf("desig" to "3", "emp_id" to "2", "letter" to "cha"), waitForRequest("SearchProduct"))
        val list = search.findViewById<RecyclerView>(R.id.rvSearch)
        waitFor { list.adapter?.itemCount == 1 }
        list.rows()[0].performClick()
        assertEquals("9", shadowOf(search).nextStartedActivity.getStringExtra("id"))
        // Searching again with an empty reply replaces the results with the empty text.
        answer("SearchProduct", "[]")
        search.findViewById<View>(R.id.iv_search).performClick()
        waitFor { search.texts().contains("No products found") }
    }

    @Test
    fun newArrivalsAndNotificationsListNewProducts() {
        loginAs("3", userId = "2")
        answer("NewProducts", """[{"id":"5","title":"Rope chain","img":"http://127.0.0.1:1/r.png"},{"title":"Sale today"}]""")
        // Both screens read the same endpoint, so one registered reply serves both, and each is
        // checked the same way in turn.
        for ((screen, listId) in listOf(start<NewArrivalActivity>().get() to R.id.rvNewArrivals,
            start<NotificationActivity>().get() to R.id.rvNotification)) {
            val list = screen.findViewById<RecyclerView>(listId)
            waitFor { list.adapter?.itemCount == 2 }
            assertEquals(listOf("desig" to "3", "emp_id" to "2"), waitForRequest("NewProducts").toList())
            val rows = list.rows()
            // The first item shows only its title. The second has no id or image.
            assertEquals("Rope chain", rows[0].texts().single())
            rows[0].performClick()
            val intent = shadowOf(screen).nextStartedActivity
            assertEquals(ProductDetailsActivity::class.java.name, intent.component!!.className)
            assertEquals("5", intent.getStringExtra("id"))
            val image = rows[0].findViewById<ImageView>(R.id.ivImages)
            assertNotNull(image.drawable)
            list.rebind(0, 1)
            assertNull(image.drawable)
        }
    }

    @Test
    fun aNotificationWithoutAProductOpensTheCategories() {
        answer("NewProducts", """[{"title":"Sale today"}]""")
        val screen = start<NotificationActivity>().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvNotification)
        waitFor { list.adapter?.itemCount == 1 }
        list.rows()[0].performClick()
        // An item without a product id opens an activity whose name ends in CategoryActivity
        // instead of the details screen.
        assertTrue(nextStarted(screen)!!.endsWith("CategoryActivity"))
    }
}
