/*
 * Checks, on the helpers AppTest provides, that screens set up their toolbar and their network
 * alert, that CountPicker keeps its count within its bounds and reports only clicks, and that the
 * Flower and Poster models survive Java serialization and a Parcel.
 */
package `in`.brinora.pheonixcuexapp

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Parcel
import android.view.View
import androidx.appcompat.app.ActionBar
import `in`.brinora.pheonixcuexapp.models.Flower
import `in`.brinora.pheonixcuexapp.models.Poster
import `in`.brinora.pheonixcuexapp.ui.MainActivity
import `in`.brinora.pheonixcuexapp.ui.newArrivals.NewArrivalActivity
import `in`.brinora.pheonixcuexapp.views.CountPicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

class ScreensAndModelsTest : AppTest() {

    @Test
    fun everyScreenSetsItsToolbarAndChecksForUpdatesWhenOnline() {
        val screen = start<MainActivity>().get()
        // The AND is 0 only when the title flag is off, so the toolbar shows no title.
        assertEquals(0, screen.supportActionBar!!.displayOptions and ActionBar.DISPLAY_SHOW_TITLE)
        assertNotNull(screen.appUpdateManager)
        // There is no call to offline() here, so no alert may have been shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun offlineScreensShowTheNoConnectionAlert() {
        // offline() comes from AppTest; the screen opened next must then show the network error
        // alert with its message.
        offline()
        start<NewArrivalActivity>()
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(alert.isShowing)
        assertEquals(context.getString(R.string.network_error_msg), shadowOf(alert).message)
    }

    @Test
    fun countPickerStaysWithinOneToTenAndReportsOnlyClicks() {
        val picker = CountPicker(context)
        val reported = mutableListOf<Int>()
        picker.setOnChangeListener { reported.add(it) }
        val plus = picker.findViewById<View>(R.id.ivPlus)
        val minus = picker.findViewById<View>(R.id.ivMinus)
        assertFalse(minus.isEnabled)
        minus.performClick()
        assertEquals(1, picker.count)
        // Nine clicks reach 10; the tenth, with plus disabled, is still expected to report 10.
        repeat(10) { plus.performClick() }
        assertEquals(10, picker.count)
        assertFalse(plus.isEnabled)
        assertTrue(minus.isEnabled)
        picker.setCount(42)
        assertEquals("10", picker.findViewById<android.widget.TextView>(R.id.tvCount).text)
        // Traced: the minus click at the floor reports 1, the plus clicks report 2 to 10 and then
        // 10 again, and setCount adds no report.
        assertEquals(listOf(1) + (2..10) + listOf(10), reported)
    }

    @Test
    fun mainActivityShowsTheMainLayout() {
        val main = start<MainActivity>().get()
        assertNotNull(main.findViewById(R.id.rvCategory))
        assertNotNull(main.findViewById(R.id.drawer_layout))
    }

    @Test
    fun flowerSerializesItsFieldsAndPicture() {
        val flower = Flower().apply {
            name = "Rose"; instructions = "Water daily"; category = "Red"; price = 2.5; productId = 7; photo = "rose.png"
            picture = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        }
        // A local function, so the same flower can be copied again after its strings are cleared
        // below.
        fun copy(): Flower {
            val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(flower) } }.toByteArray()
            return ObjectInputStream(ByteArrayInputStream(bytes)).readObject() as Flower
        }
        val copy = copy()
        assertEquals(listOf("Rose", "Water daily", "Red", 2.5, 7, "rose.png"),
            listOf(copy.name, copy.instructions, copy.category, copy.price, copy.productId, copy.photo))
        // Bitmap is not Serializable, so a copy that is still 2 wide and red at (1, 1) shows that
        // Flower carries its pixels across itself.
        assertEquals(2, copy.picture.width)
        assertEquals(Color.RED, copy.picture.getPixel(1, 1))
        // A second copy checks that null strings come back as null.
        flower.apply { name = null; instructions = null; category = null; photo = null }
        assertEquals(listOf(null, null, null, null), copy().run { listOf(name, instructions, category, photo) })
    }

    @Test
    fun posterTravelsThroughAParcel() {
        val parcel = Parcel.obtain()
        parcel.writeTypedList(listOf(Poster().apply { photos = "a.png" }))
        // Rewinds so that createTypedArrayList reads from where writeTypedList began.
        parcel.setDataPosition(0)
        assertEquals("a.png", parcel.createTypedArrayList(Poster.CREATOR)!!.single().photos)
    }
}
