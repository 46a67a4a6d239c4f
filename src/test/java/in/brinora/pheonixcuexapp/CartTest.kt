/*
 * Drives the cart and OTP screens as an executive (desig "2", user "1", customer "12"). It checks
 * the form each endpoint receives and the gram figures and badges shown. It also checks that a
 * change reloads the cart by starting CartActivity again, closing the old screen only once the
 * server has answered. The OTP tests cover the countdown and both outcomes of the code check.
 */
package `in`.brinora.pheonixcuexapp

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.refactor.lib.colordialog.PromptDialog
import com.steelkiwi.library.view.BadgeHolderLayout
import `in`.brinora.pheonixcuexapp.ui.cart.CartActivity
import `in`.brinora.pheonixcuexapp.ui.otp.OtpActivity
import `in`.brinora.pheonixcuexapp.ui.product.category.CategoryActivity
import `in`.brinora.pheonixcuexapp.ui.wishlist.WishListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

class CartTest : AppTest() {

    /**
     * Each row's grams are qty times quantity: 2.5 × 4 = 10.0 gm and 12.25 × 1 = 12.25 gm, so the
     * total is 22.25 gm.
     */
    private fun cart(): Pair<CartActivity, List<View>> {
        loginAs("2", userId = "1", customerId = "12")
        // Only the first row has an img. Rebinding its view to the second row below must leave the
        // image with no drawable, so a recycled row never shows the previous product's picture.
        answer("DisplayCart", """[{"id":"0","productid":"5","title":"Rope chain","quantity":"4","qty":"2.5","img":"http://127.0.0.1:1/r.png"},
            {"id":"1","productid":"9","title":"Box chain","quantity":"1","qty":"12.25"}]""")
        answer("AddToCartCount", """{"success":true,"counts":"2"}""")
        answer("AddToWishCount", """{"success":true,"counts":"3"}""")
        val screen = start<CartActivity>().get()
        val list = screen.findViewById<RecyclerView>(R.id.cartRv)
        waitFor { list.adapter?.itemCount == 2 }
        return screen to list.rows()
    }

    @Test
    fun showsTheGramsOfEachRowAndTheTotal() {
        val (screen, rows) = cart()
        // The cart is fetched by emp_id, which comes from the user id "1", not from the chosen
        // customer "12".
        assertEquals(listOf("desig" to "2", "emp_id" to "1"), waitForRequest("DisplayCart").toList())
        assertEquals(listOf("Rope chain", "10.0 gm", "4"), rows[0].texts().take(3))
        assertEquals(listOf("Box chain", "12.25 gm", "1"), rows[1].texts().take(3))
        assertEquals("22.25 gm", screen.text(R.id.tvTotalQuantity))
        val cartBadge = screen.findViewById<BadgeHolderLayout>(R.id.view_cart)
        val wishBadge = screen.findViewById<BadgeHolderLayout>(R.id.view_wishlist)
        waitFor { cartBadge.count() == "2" && wishBadge.count() == "3" }
        wishBadge.performClick()
        assertStarted(WishListActivity::class.java, screen)
        val image = rows[0].findViewById<ImageView>(R.id.iv_cart_product_image)
        assertNotNull(image.drawable)
        screen.findViewById<RecyclerView>(R.id.cartRv).rebind(0, 1)
        assertNull(image.drawable)
    }

    @Test
    fun changingACountUpdatesTheRowAndReloadsOnceAnswered() {
        val (screen, rows) = cart()
        // Pressing plus on a row of 4 pieces sends quantity 5, along with that row's product and
        // cart ids.
        rows[0].findViewById<View>(R.id.ivPlus).performClick()
        // The screen stays open until the update is answered.
        assertFalse(screen.isFinishing)
        assertEquals(mapOf("product" to "5", "cartid" to "0", "desig" to "2", "emp_id" to "1", "quantity" to "5"),
            waitForRequest("UpdateCartQ"))
        waitFor { screen.isFinishing }
        assertStarted(CartActivity::class.java, screen)
    }

    @Test
    fun deleteAsksFirstThenRemovesTheRowAndReloadsOnceAnswered() {
        val (screen, rows) = cart()
        rows[1].findViewById<View>(R.id.iv_remove).performClick()
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(ask.window!!.decorView.texts().contains("Are you sure do you want to delete?"))
        // Cancelling must send nothing, and idle(100) gives any stray request time to show up.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle(100)
        assertFalse(requests.any { it.first == "DeleteCart" })
        rows[1].findViewById<View>(R.id.iv_remove).performClick()
        // The 500 ms delay holds the answer back, so the screen can be seen still open after the
        // request has gone out.
        answer("DeleteCart", """{"success":true,"message":"Removed from cart"}""", delayMillis = 500)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(screen.isFinishing)
        assertEquals(mapOf("cartid" to "1", "desig" to "2", "emp_id" to "1"), waitForRequest("DeleteCart"))
        waitFor { screen.isFinishing }
        assertEquals("Removed from cart", toast())
    }

    @Test
    fun checkoutSendsAnOtpAndOpensTheOtpScreen() {
        val (screen, _) = cart()
        answer("SendOtp", """{"success":true,"message":"OTP sent"}""")
        screen.findViewById<View>(R.id.btnProceedCheckout).performClick()
        assertEquals(mapOf("desig" to "2", "emp_id" to "1"), waitForRequest("SendOtp"))
        waitFor { screen.isFinishing }
        assertStarted(OtpActivity::class.java, screen)
        assertEquals("OTP sent", toast())
    }

    @Test
    fun anEmptyCartShowsTheEmptyViewAndAServerErrorAToast() {
        // An empty array shows the empty view's default text.
        answer("DisplayCart", "[]")
        val screen = start<CartActivity>().get()
        waitFor { screen.texts().contains("Nothing here yet") }
        // A 500 with a body that is not JSON must end in this toast, leading space included.
        answer("DisplayCart", "boom", 500)
        start<CartActivity>()
        waitFor { toast() == " Internal Server Error. Please try again later" }
    }

    @Test
    fun otpCountsDownAndClosesAtTheEnd() {
        val otp = start<OtpActivity>().get()
        // The counter starts at 01 : 59. After 36 seconds it reads 01 : 23 (119 − 36 = 83 s), and
        // 84 more seconds, 120 in all, close the screen.
        assertEquals("01 : 59 ", otp.text(R.id.tvCounter))
        idle(36_000)
        assertEquals("01 : 23 ", otp.text(R.id.tvCounter))
        idle(84_000)
        assertTrue(otp.isFinishing)
    }

    @Test
    fun theRightCodePlacesTheOrderForTheChosenCustomer() {
        loginAs("2", userId = "1", customerId = "12")
        answer("VerifyOtp", """{"success":true,"message":"1001"}""")
        val otp = start<OtpActivity>().get()
        otp.findViewById<EditText>(R.id.firstPinView).setText("4321")
        otp.findViewById<View>(R.id.btnSubmit).performClick()
        // The customer field carries the customer id saved at login, while emp_id is the user's
        // own id.
        assertEquals(mapOf("desig" to "2", "emp_id" to "1", "otp" to "4321", "customer" to "12"), waitForRequest("VerifyOtp"))
        // The progress dialog shows until the answer arrives; wait for the order dialog itself.
        waitFor { (ShadowDialog.getLatestDialog() as? PromptDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        val texts = dialog.window!!.decorView.texts()
        // On success the server's message is the order id, which the dialog shows.
        assertTrue(texts.containsAll(listOf("Success", "Your Order ID is: 1001")))
        dialog.window!!.decorView.findButton("OK").performClick()
        assertStarted(CategoryActivity::class.java, otp)
        assertTrue(otp.isFinishing)
    }

    @Test
    fun aWrongCodeShowsTheServersMessage() {
        answer("VerifyOtp", """{"success":false,"message":"Invalid OTP"}""")
        val otp = start<OtpActivity>().get()
        otp.findViewById<View>(R.id.btnSubmit).performClick()
        // A failed check shows the server's message and keeps the screen open.
        waitFor { toast() == "Invalid OTP" }
        assertFalse(otp.isFinishing)
    }
}
