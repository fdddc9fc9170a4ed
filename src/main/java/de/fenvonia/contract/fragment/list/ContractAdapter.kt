/*
 * Builds the view holders for the contract list, choosing the layout and holder type from an
 * integer view type that is the ordinal of a ContractListItemType constant. These are the same
 * ordinals that ContractAdapterSegment.getItemViewType returns for its rows. The segments, the
 * loading callback and the error callback all go straight to SegmentedAdapter. Each row's id is
 * its position.
 */
package de.fenvonia.contract.fragment.list

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import de.fenvonia.contract.R
import de.fenvonia.contract.fragment.list.data.ContractListItemType
import de.fenvonia.contract.fragment.list.viewholder.BikeLimitViewHolder
import de.fenvonia.contract.fragment.list.viewholder.ContractViewHolder
import de.fenvonia.contract.fragment.list.viewholder.EditContractViewHolder
import de.fenvonia.contract.fragment.list.viewholder.OpeningCodeViewHolder
import de.fenvonia.core.list.SpacerViewHolder
import de.fenvonia.core.segmentation.IAdapterSegment
import de.fenvonia.core.segmentation.SegmentedAdapter
import de.fenvonia.core.segmentation.viewholders.EmptyViewHolder
import de.fenvonia.core.segmentation.viewholders.HeaderViewHolder
import de.fenvonia.core.util.IFormattedMessage

import org.koin.core.component.KoinComponent

internal class ContractAdapter(
    segmentList: List<IAdapterSegment>,
    loadingFinishedCallback: (IAdapterSegment) -> Unit,
    errorCallback: (IFormattedMessage) -> Unit
) : SegmentedAdapter(segmentList, loadingFinishedCallback, errorCallback), KoinComponent {

    init {
        // RecyclerView throws if stable ids are switched on after an observer is registered, so
        // this is set in init, before the adapter can be attached to a list.
        setHasStableIds(true)
    }

    /**
     * Spacer's ordinal is 5, the same type that the else branch below inflates as a spacer.
     */
    override fun getDefaultItemViewType() = ContractListItemType.Spacer.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            ContractListItemType.Header.ordinal -> {
                val view = inflater.inflate(R.layout.item_header, parent, false)
                HeaderViewHolder(view)
            }

            ContractListItemType.Contract.ordinal -> {
                val view = inflater.inflate(R.layout.item_contract, parent, false)
                ContractViewHolder(view)
            }

            ContractListItemType.BikeLimit.ordinal -> {
                // BikeLimit and OpeningCode share one layout. The holder class created here
                // decides what goes into it.
                val view = inflater.inflate(R.layout.item_contract_extra, parent, false)
                BikeLimitViewHolder(view)
            }

            ContractListItemType.OpeningCode.ordinal -> {
                val view = inflater.inflate(R.layout.item_contract_extra, parent, false)
                OpeningCodeViewHolder(view)
            }

            ContractListItemType.EditContract.ordinal -> {
                val view = inflater.inflate(R.layout.item_contract_edit, parent, false)
                EditContractViewHolder(view)
            }

            ContractListItemType.Empty.ordinal -> {
                val view = inflater.inflate(R.layout.item_empty, parent, false)
                EmptyViewHolder(view)
            }

            else -> {
                // This branch catches Spacer and also any view type not matched above, so an
                // unknown type shows an empty spacer row instead of failing.
                val view = inflater.inflate(R.layout.item_spacer, parent, false)
                SpacerViewHolder(view)
            }
        }
    }

    override fun getItemId(position: Int): Long {
        // The id is the position itself, so row 3 gets id 3L and the id moves with the position
        // when rows shift.
        return position.toLong()
    }
}
