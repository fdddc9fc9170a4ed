/*
 * Shows the free bikes of a rental point as RecyclerView rows. It uses ListAdapter, so each
 * submitted list is diffed against the previous one by BikesDiffCallback. setData turns each
 * RentalObject into a BikeItem, and clear submits an empty list. Rows are either bikes, bound by
 * BikeViewHolder with name, license plate, battery state and icon, or spacers bound by
 * SpacerViewHolder. getItemViewType picks the kind, and onCreateViewHolder and onBindViewHolder
 * follow that choice.
 */
package de.fenvonia.search.bottomsheet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.fenvonia.aping.model.search.rentalobject.RentalObject
import de.fenvonia.aping.model.search.rentalobject.RentalObjectType
import de.fenvonia.core.list.SpacerViewHolder
import de.fenvonia.core.segmentation.data.AdapterSpacerItem
import de.fenvonia.core.segmentation.data.IAdapterDataItem
import de.fenvonia.core.views.LottieBatteryView
import de.fenvonia.search.R

class FreeBikesAdapter(
	private val onBikeClickListener: (String) -> Unit
) : ListAdapter<IAdapterDataItem, RecyclerView.ViewHolder>(BikesDiffCallback()) {

	override fun onCreateViewHolder(
		parent: ViewGroup,
		viewType: Int
	): RecyclerView.ViewHolder {
		val inflater = LayoutInflater.from(parent.context)

		// Any view type other than the bike ordinal gets a spacer holder.
		return if (viewType == BikeItemType.Bike.ordinal) {
			val view = inflater.inflate(R.layout.bottom_sheet_detail_item, parent, false)
			BikeViewHolder(view, onBikeClickListener)
		} else {
			val view = inflater.inflate(de.fenvonia.core.R.layout.item_spacer, parent, false)
			SpacerViewHolder(view)
		}
	}

	override fun onBindViewHolder(
		holder: RecyclerView.ViewHolder,
		position: Int
	) {
		// Each branch casts the item to the class that getItemViewType chose; the safe cast on the
		// holder skips binding when the holder does not match.
		when (getItemViewType(position)) {
			BikeItemType.Bike.ordinal -> {
				val bikeItem = getItem(position) as BikeItem
				(holder as? BikeViewHolder)?.bind(bikeItem)
			}
			BikeItemType.Spacer.ordinal -> {
				val adapterSpacerItem = getItem(position) as AdapterSpacerItem
				(holder as? SpacerViewHolder)?.set(adapterSpacerItem.height)
			}
		}
	}

	override fun getItemViewType(position: Int): Int {
		// Every item that is not a BikeItem is treated as a spacer, so lists may hold only
		// BikeItem and AdapterSpacerItem entries, or the cast in onBindViewHolder fails.
		return if (getItem(position) is BikeItem) {
			BikeItemType.Bike.ordinal
		} else {
			BikeItemType.Spacer.ordinal
		}
	}

	fun clear() {
		submitList(mutableListOf())
	}

	fun setData(dataList: List<RentalObject>) {
		// Both bikeType and bikeName take the name, and bikeNumber takes the license plate.
		submitList(dataList.map {
			BikeItem(
				bikeType = it.name,
				bikeNumber = it.licensePlate,
				bikeName = it.name,
				type = it.type,
				fillLevel = it.fillLevel,
				charging = it.charging
			)
		})
	}

	class BikeViewHolder(
		itemView: View,
		private val onBikeClickListener: (String) -> Unit,
	) : RecyclerView.ViewHolder(itemView) {

		private val bikeTypeTextView: TextView = itemView.findViewById(R.id.free_bikes_type)
		private val bikeNumberTextView: TextView = itemView.findViewById(R.id.free_bikes_number)
		private val bikeItemLayout: ViewGroup = itemView.findViewById(R.id.free_bike_item)
		private val batteryLayout: ViewGroup = itemView.findViewById(R.id.free_bikes_battery_layout)
		private val fillLevelTextView: TextView = itemView.findViewById(R.id.fill_level_txt)
		private val fillLevelLottieView: LottieBatteryView = itemView.findViewById(R.id.fill_level_lottie)
		private val bikeIcon: ImageView = itemView.findViewById(R.id.free_bikes_icon)

		fun bind(bikeItem: BikeItem) {
			bikeTypeTextView.text = bikeItem.bikeType
			bikeNumberTextView.text = bikeItem.bikeNumber

			// The listener is set again on each bind because holders are reused for other bikes; a
			// null plate makes the click do nothing.
			bikeItemLayout.setOnClickListener {
				bikeItem.bikeNumber?.let(onBikeClickListener)
			}

			initBatteryView(bikeItem)
			initIcon(bikeItem)
		}

		private fun initBatteryView(bikeItem: BikeItem) {
			// differentiate if electric bike by type
			if (bikeItem.getType()?.hasBattery() != true) {
				batteryLayout.isGone = true
				return
			}

			// fill ui battery layout
			val fillLevel = bikeItem.getFillLevel()
			batteryLayout.isVisible = true

			// A missing fill level is shown as 0.
			fillLevelTextView.text = String.format(
				bikeItemLayout.context.getString(R.string.charging_percentage),
				fillLevel ?: 0
			)

			// While charging, the animation shows the charging state instead of the level, but the
			// text still shows the level.
			if (bikeItem.getCharging() == true) {
				fillLevelLottieView.setCharging()
			} else {
				fillLevelLottieView.setChargeLevel(fillLevel ?: 0)
			}
		}

		private fun initIcon(bikeItem: BikeItem) {
			// The cargo check comes first, so a cargo type wins over the PEDELEC check; every
			// other type, including null, gets the plain bike icon.
			val bikeIconId = when {
				bikeItem.getType()?.isCargo == true -> R.drawable.bike_cargo
				bikeItem.getType() == RentalObjectType.PEDELEC -> R.drawable.bike_pedelec
				else -> R.drawable.bike_bike
			}
			bikeIcon.setImageResource(bikeIconId)
		}
	}

	class BikesDiffCallback : DiffUtil.ItemCallback<IAdapterDataItem>() {

		/**
		 * Identity rests on equality of the items themselves, so areContentsTheSame is reached
		 * only for items already judged the same here.
		 */
		override fun areItemsTheSame(oldItem: IAdapterDataItem, newItem: IAdapterDataItem): Boolean {
			return oldItem == newItem
		}

		override fun areContentsTheSame(oldItem: IAdapterDataItem, newItem: IAdapterDataItem): Boolean {
			// Bikes compare license plate, fill level, charging and name. Any two spacers count as
			// unchanged, and a bike paired with a spacer counts as changed.
			return if (oldItem is BikeItem && newItem is BikeItem) {
				oldItem.bikeNumber == newItem.bikeNumber
						&& oldItem.getFillLevel() == newItem.getFillLevel()
						&& oldItem.getCharging() == newItem.getCharging()
						&& oldItem.bikeName == newItem.bikeName
			} else {
				(oldItem is AdapterSpacerItem && newItem is AdapterSpacerItem)
			}
		}
	}
}
