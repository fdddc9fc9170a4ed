package de.fenvonia.core.databinding

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import de.fenvonia.core.R

/**
 * View binding of the layout fragment_segmented_data, for the views its users touch.
 */
class FragmentSegmentedDataBinding private constructor(val historicItemList: RecyclerView) {

    companion object {
        fun inflate(inflater: LayoutInflater): FragmentSegmentedDataBinding {
            val root = inflater.inflate(R.layout.fragment_segmented_data, null, false)
            return FragmentSegmentedDataBinding(root.findViewById(R.id.historic_item_list))
        }
    }
}
