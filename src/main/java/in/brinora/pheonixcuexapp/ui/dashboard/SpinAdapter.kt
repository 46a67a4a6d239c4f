/*
 * Shows AllCustomers names in a spinner. The closed spinner shows a row inflated from spinner_row,
 * while each drop-down entry uses item_spinner. Both paths ignore convertView and inflate a new
 * view on every call, reading the name by position from the list given to the constructor.
 */
package `in`.brinora.pheonixcuexapp.ui.dashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import `in`.brinora.pheonixcuexapp.R
import `in`.brinora.pheonixcuexapp.models.AllCustomers

class SpinAdapter(internal var context: Context, private var list: ArrayList<AllCustomers>) :
    ArrayAdapter<AllCustomers>(context, R.layout.item_spinner, list) {
    private var inflater: LayoutInflater

    init {
        // The inflater is fetched once from the context and reused for every row.
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup,
    ): View {
        return getCustomView(position,parent)
    }
    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        return FirstRow(position,parent)

    }

    private fun FirstRow(position: Int, parent: ViewGroup): View {

        val row: View =
            inflater.inflate(R.layout.spinner_row, parent, false)
        val label = row.findViewById<TextView>(R.id.row)
        // Position indexes the constructor list directly, so that list must be the same one
        // ArrayAdapter counts for the spinner.
        label.text = list[position].name
        return row
    }
    private fun getCustomView(position: Int, parent: ViewGroup): View {

        val row: View = inflater.inflate(R.layout.item_spinner, parent, false)
        val label = row.findViewById<TextView>(R.id.tvItem)
        label.text = list[position].name
        return row
    }
}
