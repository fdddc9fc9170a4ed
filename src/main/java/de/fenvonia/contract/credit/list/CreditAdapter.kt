/*
 * Creates a view holder for each CreditListItemType ordinal that the segments report. The segment
 * list and the loading and error callbacks are passed on to SegmentedAdapter. The redeem and focus
 * callbacks stay here and reach only the VoucherViewHolder instances. Any type without its own
 * branch, Spacer included, inflates item_spacer.
 */
package de.fenvonia.contract.credit.list

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import de.fenvonia.contract.R
import de.fenvonia.contract.credit.list.viewholder.CreditViewHolder
import de.fenvonia.contract.credit.list.viewholder.VoucherViewHolder
import de.fenvonia.core.list.SpacerViewHolder
import de.fenvonia.core.segmentation.IAdapterSegment
import de.fenvonia.core.segmentation.SegmentedAdapter
import de.fenvonia.core.segmentation.viewholders.HeaderViewHolder
import de.fenvonia.core.util.IFormattedMessage

/**
 * Adapter consisting of multiple segments of different types, e.g. header, credit, voucherRedeem, spacer.
 *
 * @param segmentList the segments of adapter items
 * @param redeemVoucherCallback callback for redeeming a voucher
 */
open class CreditAdapter(
    segmentList: List<IAdapterSegment>,
    loadingFinishedCallback: (segment: IAdapterSegment) -> Unit,
    errorCallback: (error: IFormattedMessage) -> Unit,
    private val redeemVoucherCallback: (contractId: String, voucherCode: String) -> Unit,
    private val voucherFocusChangeCallback: (focused: Boolean) -> Unit
    ) : SegmentedAdapter(segmentList, loadingFinishedCallback, errorCallback) {

    /**
     * Matches the Spacer fallback that the segments use for unknown items.
     */
    override fun getDefaultItemViewType() = CreditListItemType.Spacer.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The parent's context is used so that the inflated rows pick up its theme.
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // Views are inflated with attachToRoot false because RecyclerView attaches them
            // itself; the parent still supplies the layout params.
            CreditListItemType.Credit.ordinal -> CreditViewHolder(inflater.inflate(R.layout.item_credit, parent, false))
            CreditListItemType.Header.ordinal -> HeaderViewHolder(inflater.inflate(R.layout.item_header, parent, false))
            // Each voucher row gets both callbacks, so a redeem request with its contractId and
            // voucherCode goes straight back to whoever built the adapter.
            CreditListItemType.Voucher.ordinal -> VoucherViewHolder(inflater.inflate(R.layout.item_redeem_voucher, parent, false), redeemVoucherCallback, voucherFocusChangeCallback)
            else -> SpacerViewHolder(inflater.inflate(R.layout.item_spacer, parent, false))
        }
    }

}
