/*
 * Tests the home screen, by default as a customer (desig "3", user "7"). It covers the category
 * list and cart badge loaded from the server, and the screens opened from the toolbar icons and
 * the drawer. It also covers the drawer header for each designation, logout, and the retry after a
 * failed load.
 */
package `in`.brinora.pheonixcuexapp

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.steelkiwi.library.view.BadgeHolderLayout
import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import `in`.brinora.pheonixcuexapp.ui.auth.LoginActivity
import `in`.brinora.pheonixcuexapp.ui.cart.CartActivity
import `in`.brinora.pheonixcuexapp.ui.newArrivals.NewArrivalActivity
import `in`.brinora.pheonixcuexapp.ui.notification.NotificationActivity
import `in`.brinora.pheonixcuexapp.ui.orderHistory.OrderHistoryActivity
import `in`.brinora.pheonixcuexapp.ui.product.category.CategoryActivity
import `in`.brinora.pheonixcuexapp.ui.product.subcategory.MutliSelectActivity
import `in`.brinora.pheonixcuexapp.ui.search.SearchActivity
import `in`.brinora.pheonixcuexapp.ui.wishlist.WishListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CategoryTest : AppTest() {

    /**
     * Answers are registered before start(), so the first loads already find them.
     */
    private fun categories(desig: String = "3"): CategoryActivity {
        loginAs(desig)
        answer("SelectAllCategorys", """[{"id":"1","mainlist":"Chains","img":"http://127.0.0.1:1/c.png"},{"id":"2","mainlist":"Rings"}]""")
        answer("AddToCartCount", """{"success":true,"counts":"3"}""")
        return start<CategoryActivity>().get()
    }

    @Test
    fun showsCategoriesAndTheCartCountAndOpensACategory() {
        val home = categories()
        val grid = home.findViewById<RecyclerView>(R.id.rvCategory)
        waitFor { grid.adapter?.itemCount == 2 }
        // emp_id is loginAs's default user id, "7".
        assertEquals(listOf("desig" to "3", "emp_id" to "7"), waitForRequest("AddToCartCount").toList())
        val badge = home.findViewById<BadgeHolderLayout>(R.id.view)
        waitFor { badge.count() == "3" }
        val rows = grid.rows()
        // single() requires each row to hold exactly one text, its mainlist.
        assertEquals(listOf("Chains", "Rings"), rows.map { it.texts().single() })
        rows[1].performClick()
        // Tapping the second row passes that category's id "2" and mainlist "Rings" as extras.
        val intent = startedIntent()
        assertEquals(MutliSelectActivity::class.java.name, intent.component!!.className)
        assertEquals("2", intent.getStringExtra("id"))
        assertEquals("Rings", intent.getStringExtra("mainlist"))
        val image = rows[0].findViewById<ImageView>(R.id.image_view_show_card)
        assertNotNull(image.drawable)
        // Rebinding the first row's view to the second category, which has no img, must clear the
        // picture.
        grid.rebind(0, 1)
        assertNull(image.drawable)
    }

    @Test
    fun toolbarIconsAndDrawerItemsOpenTheirScreens() {
        val home = categories()
        home.findViewById<View>(R.id.view).performClick()
        assertStarted(CartActivity::class.java, home)
        home.findViewById<View>(R.id.ivSearch).performClick()
        assertStarted(SearchActivity::class.java, home)
        home.findViewById<View>(R.id.ivNotification).performClick()
        assertStarted(NotificationActivity::class.java, home)
        val menu = home.findViewById<NavigationView>(R.id.nav_view).menu
        // Drawer items are fired through onNavigationItemSelected directly instead of by opening
        // the drawer.
        val screens = mapOf(R.id.nav_cart to CartActivity::class.java, R.id.nav_wishlist to WishListActivity::class.java,
            R.id.nav_notification to NotificationActivity::class.java, R.id.nav_history to OrderHistoryActivity::class.java,
            R.id.nav_new_arrivals to NewArrivalActivity::class.java)
        for ((item, screen) in screens) {
            home.onNavigationItemSelected(menu.findItem(item))
            // nextStarted consumes the intent it returns, so each check sees only the screen its
            // own item started.
            assertStarted(screen, home)
        }
    }

    @Test
    fun drawerHeaderShowsTheUserAndRole() {
        // Each round logs in with that designation and then starts a fresh activity.
        for ((desig, role) in listOf("2" to "Logged as Executive", "3" to "Logged as Customer")) {
            val header = categories(desig).findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
            assertEquals("user", header.findViewById<TextView>(R.id.tvUsername).text)
            assertEquals(role, header.findViewById<TextView>(R.id.textViewCustomer).text)
        }
    }

    @Test
    fun logoutForgetsTheLoginAndOpensLogin() {
        val home = categories()
        home.onNavigationItemSelected(home.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_logout))
        // The login flag lives in the same preferences file that logout clears.
        assertFalse(AppUtils.isLogin(context))
        assertStarted(LoginActivity::class.java, home)
        assertTrue(home.isFinishing)
    }

    @Test
    fun networkErrorShowsTheRetryViewWhichLoadsAgain() {
        // Nothing listens on port 1, so the loads made when categories() starts the screen fail
        // with a network error.
        AppUtils.API_URL = "http://127.0.0.1:1/"
        val home = categories()
        waitFor { home.texts().contains(context.getString(R.string.network_error_title)) }
        val list = home.findViewById<View>(R.id.llLayout)
        assertEquals(View.GONE, list.visibility)
        // Restarting the server sets API_URL to its new port, so the retry reaches it.
        stopServer()
        startServer()
        // The answers map survives the restart, so registering one category here replaces the
        // earlier two.
        answer("SelectAllCategorys", """[{"id":"1","mainlist":"Chains"}]""")
        answer("AddToCartCount", """{"success":true,"counts":"0"}""")
        // The Retry button belongs to the error view placed inside flLayout.
        home.findViewById<View>(R.id.flLayout).findButton("Retry").performClick()
        waitFor { home.findViewById<RecyclerView>(R.id.rvCategory).adapter?.itemCount == 1 }
        // The list container, hidden during the error, is visible again once the retry loads.
        assertEquals(View.VISIBLE, list.visibility)
    }
}
