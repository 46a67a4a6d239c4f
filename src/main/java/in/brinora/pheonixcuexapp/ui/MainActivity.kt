/*
 * Shows the main layout and keeps one shared, mutable customer record in a companion field that
 * any code can set or read.
 */
package `in`.brinora.pheonixcuexapp.ui

import android.os.Bundle
import `in`.brinora.pheonixcuexapp.R
import `in`.brinora.pheonixcuexapp.models.AllCustomers
import `in`.brinora.pheonixcuexapp.ui.base.BaseActivity

class MainActivity :  BaseActivity(){
    companion object {
        /**
         * Static for the whole process, so it stays set across screens until reassigned; it starts
         * out null.
         */
        var SelectedCustomerData: AllCustomers? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

    }
}
