package `in`.brinora.pheonixcuexapp.ui.product.subcategory

import android.app.Activity
import android.app.AlertDialog

/**
 * Shows a two-button dialog whose buttons report to the activity, which must be an
 * AlertDialogListener, with the code the dialog was opened with.
 */
class AlertDialogHelper(private val activity: Activity) {

    private val listener = activity as AlertDialogListener

    fun showAlertDialog(title: String, message: String, positive: String, negative: String, from: Int, cancelable: Boolean) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton(positive) { _, _ -> listener.onPositiveClick(from) }
            .setNegativeButton(negative) { _, _ -> listener.onNegativeClick(from) }
            .show()
    }

    interface AlertDialogListener {
        fun onPositiveClick(from: Int)
        fun onNegativeClick(from: Int)
        fun onNeutralClick(from: Int)
    }
}
