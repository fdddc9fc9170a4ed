/*
 * Binds one credit entry into a list row. The three text views are looked up once per holder. Each
 * bindCurrent call applies the item's color to all three views, then writes the value formatted
 * with its currency and the validity date formatted by the injected DateUtils. Every bind
 * overwrites both texts and all three colors, so nothing from an item a reused holder showed
 * before remains.
 */
package de.fenvonia.contract.credit.list.viewholder

import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.recyclerview.widget.RecyclerView
import de.fenvonia.contract.R
import de.fenvonia.contract.credit.list.data.CreditItem
import de.fenvonia.core.util.DateUtils
import de.fenvonia.core.util.formatWithCurrency
import de.fenvonia.core.util.setTextColorByRes
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class CreditViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    KoinComponent {

    private val creditTextView = itemView.findViewById<TextView>(R.id.credit_text_view)
    private val validToTextView = itemView.findViewById<TextView>(R.id.valid_to_text_view)
    private val validToLabel = itemView.findViewById<TextView>(R.id.valid_to_label)
    /**
     * Resolved lazily from Koin on first access, which is the first bind.
     */
    private val dateUtils: DateUtils by inject()

    fun bindCurrent(credit: CreditItem) {
        initTextColor(credit.textColor)
        creditTextView.text = credit.value.formatWithCurrency(credit.currency)
        validToTextView.text = dateUtils.toDateString(credit.validTo)
    }

    private fun initTextColor(@ColorRes textColor: Int) {
        validToLabel.setTextColorByRes(textColor)
        creditTextView.setTextColorByRes(textColor)
        validToTextView.setTextColorByRes(textColor)
    }
}
