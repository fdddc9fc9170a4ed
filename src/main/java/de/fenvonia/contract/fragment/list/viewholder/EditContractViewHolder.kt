/*
 * Binds a row button that opens the contract editing page in the browser. recycle drops the click
 * listener, so bind must run again before the holder is reused.
 */
package de.fenvonia.contract.fragment.list.viewholder

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import de.fenvonia.aping.util.AppModeProvider
import de.fenvonia.contract.R
import de.fenvonia.core.navigation.outbound.OutboundNavigation
import de.fenvonia.core.segmentation.IRecyclable
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class EditContractViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView), IRecyclable, KoinComponent {
    private val button: Button = itemView.findViewById(R.id.contract_edit)

    fun bind(outboundNavigation: OutboundNavigation) {
        button.setOnClickListener {
            // The mode provider is looked up through Koin inside the click handler, so the base
            // URL is read on each click, not once at bind time.
            val baseUrl = get<AppModeProvider>().getCurrentApingModeBaseUrl()
            // The resource string is a format pattern, and the base URL fills its placeholder.
            val url = String.format(it.context.getString(R.string.edit_contract_url), baseUrl)

            outboundNavigation.openBrowser(url)
        }
    }

    override fun recycle() {
        // Clearing the listener releases the outboundNavigation captured by the click lambda.
        button.setOnClickListener(null)
    }
}
