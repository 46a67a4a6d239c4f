/*
 * Drives the dashboard and customer registration screens under Robolectric. Each test logs in with
 * a role and registers a canned reply for the endpoint the screen calls. It then checks the form
 * fields the screen sent, the stored preferences, the toast and which activity started next.
 * Picking a customer goes through a dialog whose spinner is filled from the customer list reply.
 * Registering goes through the six-field form, whose validation must stop before any request is
 * sent.
 */
package `in`.brinora.pheonixcuexapp

import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.AppCompatSpinner
import `in`.brinora.pheonixcuexapp.AppUtils.PreferenceUtils
import `in`.brinora.pheonixcuexapp.ui.dashboard.DashboardActivity
import `in`.brinora.pheonixcuexapp.ui.product.category.CategoryActivity
import `in`.brinora.pheonixcuexapp.ui.register.RegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class DashboardTest : AppTest() {

    @Test
    fun selectingACustomerStoresItAndOpensCategories() {
        // Designation "2" is the role the splash routes to the dashboard, and userId "1" is what
        // should come back as emp_id in the request below.
        loginAs("2", userId = "1")
        answer("AllCustomers", """[{"id":"12","name":"Anita Stores"},{"id":"13","name":"Bala Traders"}]""")
        val dashboard = start<DashboardActivity>().get()
        dashboard.findViewById<View>(R.id.select_customer).performClick()
        // emp_id carries the user id given to loginAs, and the list is only requested once the
        // button is clicked.
        assertEquals("1", waitForRequest("AllCustomers")["emp_id"])
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        val spinner = dialog.findViewById<AppCompatSpinner>(R.id.acsGetallCustomers)
        // Index 1 is the second customer in the reply, so id "13" is what must be stored when OK
        // is pressed.
        spinner.setSelection(1)
        // Lets the spinner lay out its new selection before its selected view is read.
        idle()
        assertEquals("Bala Traders", spinner.selectedView.texts().single())
        dialog.findViewById<Button>(R.id.dialogButtonOK).performClick()
        assertEquals("13", PreferenceUtils.getCustomerId(context))
        assertStarted(CategoryActivity::class.java, dashboard)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun addCustomerOpensRegister() {
        loginAs("2")
        val dashboard = start<DashboardActivity>().get()
        dashboard.findViewById<View>(R.id.add_customer).performClick()
        assertStarted(RegisterActivity::class.java, dashboard)
    }

    /**
     * Fills the form fields in screen order with as many values as are given. zip stops at the
     * shorter list, so fewer than six values leave the later fields empty, which is how the
     * validation order is probed. Clicks add and returns the screen for later checks.
     */
    private fun register(vararg values: String): RegisterActivity {
        val register = start<RegisterActivity>().get()
        listOf(R.id.name, R.id.address, R.id.gstno, R.id.phone, R.id.etusername, R.id.etpassword).zip(values)
            .forEach { (id, value) -> register.findViewById<EditText>(id).setText(value) }
        register.findViewById<View>(R.id.add).performClick()
        return register
    }

    @Test
    fun registeringSendsTheCustomerAndGoesBack() {
        loginAs("2", userId = "1")
        // The branch field of the request comes from this stored preference, so it is set before
        // the form is submitted.
        PreferenceUtils.setBranchId(context, "4")
        answer("Insert_Customer", """{"success":true,"message":"Customer added"}""")
        val register = register("Chitra", "1 Main Road", "GST1", "9000000009", "chitra", "pw")
        val sent = waitForRequest("Insert_Customer")
        // executive is the logged-in user id, not a typed value, and the username and password
        // fields go out as username and password.
        assertEquals(mapOf("branch" to "4", "name" to "Chitra", "address" to "1 Main Road", "gstno" to "GST1", "phone" to "9000000009",
            "executive" to "1", "username" to "chitra", "password" to "pw"), sent)
        waitFor { register.isFinishing }
        assertEquals("Customer added", toast())
    }

    @Test
    fun registerChecksTheFieldsInOrder() {
        val fields = listOf("name", "address", "gstno", "phone", "username", "password")
        // With filled = k, the first k fields get "x" and field k is the first empty one. For k =
        // 2 the expected toast is "enter your gstno".
        for (filled in fields.indices) {
            register(*Array(filled) { "x" })
            assertEquals("enter your " + fields[filled], toast())
        }
        // A short wait gives any stray request time to arrive before asserting that none was sent.
        idle(100)
        assertTrue(requests.isEmpty())
    }

    @Test
    fun aUsedPhoneIsReported() {
        answer("Insert_Customer", """{"success":false,"message":"Phone number already used"}""")
        val register = register("a", "b", "c", "9000000002", "e", "f")
        waitFor { toast() == "Phone number already used" }
        // A refused insert keeps the form open, so the data can be corrected and sent again.
        assertFalse(register.isFinishing)
    }
}
