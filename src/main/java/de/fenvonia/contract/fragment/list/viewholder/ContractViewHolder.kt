/*
 * Shows the main contract card. It displays the contract name, a status badge coloured from the
 * status value, the contract number, the customer's name and mail, the optional validity dates,
 * and the tariff with its HTML description and a list of input parameters. All views are looked up
 * once in init. Each bind then overwrites or hides every one of them, so a recycled holder never
 * keeps the previous contract's content. Dates are formatted through the injected DateUtils.
 */
package de.fenvonia.contract.fragment.list.viewholder

import android.content.res.ColorStateList
import android.text.Editable
import android.view.View
import android.widget.ListView
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat

import de.fenvonia.aping.model.customer.Customer
import de.fenvonia.aping.model.customer.contract.IContract
import de.fenvonia.aping.model.customer.contract.InputParameter
import de.fenvonia.contract.R
import de.fenvonia.core.list.SimpleListAdapter
import de.fenvonia.core.util.DateUtils
import de.fenvonia.core.util.getColorCompat

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.xml.sax.XMLReader

internal class ContractViewHolder(itemView: View) : AbstractContractViewHolder(itemView), KoinComponent {

    /**
     * This adapter feeds the nested ListView, showing each input parameter as a name and value
     * pair. Its items are replaced on every bind.
     */
    private val detailsAdapter: SimpleListAdapter<InputParameter>
    private val title: TextView
    private val status: TextView
    private val number: TextView
    private val customer: TextView
    private val email: TextView
    private val validFromTitle: TextView
    private val validFrom: TextView
    private val validToTitle: TextView
    private val validTo: TextView
    private val detailTitle: TextView
    private val detail: TextView
    /**
     * The injection is lazy, so DateUtils is resolved the first time a date is formatted in bind.
     */
    private val dateUtils: DateUtils by inject()

    init {
        detailsAdapter =
            SimpleListAdapter(itemView.context, R.layout.item_contract_detail) { view: View, item: InputParameter ->
                view.findViewById<TextView>(R.id.contract_detail_value_title).text = item.name
                view.findViewById<TextView>(R.id.contract_detail_value).text = item.value
            }

        title = itemView.findViewById(R.id.contract_title)
        status = itemView.findViewById(R.id.contract_status)
        number = itemView.findViewById(R.id.contract_number)
        customer = itemView.findViewById(R.id.contract_customer)
        email = itemView.findViewById(R.id.contract_email)
        validFromTitle = itemView.findViewById(R.id.contract_valid_from_title)
        validFrom = itemView.findViewById(R.id.contract_valid_from)
        validToTitle = itemView.findViewById(R.id.contract_valid_to_title)
        validTo = itemView.findViewById(R.id.contract_valid_to)
        detailTitle = itemView.findViewById(R.id.contract_detail_title)
        detail = itemView.findViewById(R.id.contract_detail)
        itemView.findViewById<ListView>(R.id.contract_detail_values).adapter = detailsAdapter
    }

    override fun bind(data: Pair<IContract, Customer>) {
        title.text = data.first.name
        status.text = data.first.status.description
        // The badge background comes from the status value's colorResource and the text from its
        // textColorResource, so both are set together on each bind.
        ViewCompat.setBackgroundTintList(
            status,
            ColorStateList.valueOf(status.resources.getColorCompat(data.first.status.value.colorResource))
        )
        status.setTextColor(
            status.resources.getColorCompat(data.first.status.value.textColorResource)
        )
        number.text = data.first.contractNumber

        // First and last name are joined with one space.
        customer.text = data.second.firstName + " " + data.second.lastName

        email.text = data.second.mail

        // The title and the value are shown or hidden together. Visibility is set in both branches
        // because a recycled holder may have been hidden for a previous contract.
        if (data.first.validFrom != null) {
            validFromTitle.visibility = View.VISIBLE
            validFrom.visibility = View.VISIBLE
            validFrom.text = dateUtils.toDateString(data.first.validFrom!!)
        } else {
            validFromTitle.visibility = View.GONE
            validFrom.visibility = View.GONE
        }

        if (data.first.validTo != null) {
            validToTitle.visibility = View.VISIBLE
            validTo.visibility = View.VISIBLE
            validTo.text = dateUtils.toDateString(data.first.validTo!!)
        } else {
            validToTitle.visibility = View.GONE
            validTo.visibility = View.GONE
        }

        detailTitle.text = data.first.tariff.name
        // A null description becomes "". Otherwise the HTML is parsed in compact mode, and the
        // handler adds a blank line before each opening li tag it is passed. trim then drops
        // surrounding whitespace, including the break added before a list that starts the text.
        detail.text = data.first.tariff.description
            ?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT, null) { opening: Boolean, tag: String?, output: Editable, _: XMLReader? ->
                // separate list entries by a blank line
                if (tag == "li" && opening) {
                    output.append("\n\n")
                }
            } }
            ?.trim()
                ?: ""
        // The tariff's parameters replace the nested list's items each time, so no rows from an
        // earlier contract remain.
        detailsAdapter.setItems(data.first.tariff.inputParameters)
    }

}
