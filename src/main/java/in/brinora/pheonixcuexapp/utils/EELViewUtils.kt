package `in`.brinora.pheonixcuexapp.utils

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * Shows exactly one of: a loading view, the content, an empty view or an error view with a retry
 * button. The other views are added to container beside the content.
 */
class EELViewUtils(container: ViewGroup, private val content: View) {

    private val context = container.context
    private val loadingView = ProgressBar(context)
    private val emptyView = TextView(context)
    private val errorText1 = TextView(context)
    private val errorText2 = TextView(context)
    private val errorButton = Button(context)
    private val errorView = LinearLayout(context)

    init {
        emptyView.gravity = Gravity.CENTER
        errorView.orientation = LinearLayout.VERTICAL
        errorView.gravity = Gravity.CENTER
        errorButton.text = "Retry"
        errorView.addView(errorText1)
        errorView.addView(errorText2)
        errorView.addView(errorButton)
        for (view in listOf(loadingView, emptyView, errorView)) {
            view.visibility = View.GONE
            container.addView(view, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            // A CoordinatorLayout drops the FrameLayout gravity when it converts the params.
            (view.layoutParams as? CoordinatorLayout.LayoutParams)?.gravity = Gravity.CENTER
        }
    }

    private fun show(view: View) {
        for (each in listOf(content, loadingView, emptyView, errorView)) {
            each.visibility = if (each === view) View.VISIBLE else View.GONE
        }
    }

    fun showLoadingView() = show(loadingView)

    fun showContentView() = show(content)

    fun showEmptyView() = showEmpty("Nothing here yet")

    fun showProductsEmptyView() = showEmpty("No products found")

    fun showWishlistEmptyView() = showEmpty("Your wishlist is empty")

    private fun showEmpty(text: String) {
        emptyView.text = text
        show(emptyView)
    }

    fun showErrorView() = show(errorView)

    fun setErrorText1(text: String) {
        errorText1.text = text
    }

    fun setErrorText2(text: String) {
        errorText2.text = text
    }

    /**
     * Sets what the error view's retry button does.
     */
    fun setErrorButtonListener(listener: View.OnClickListener) {
        errorButton.setOnClickListener(listener)
    }
}
