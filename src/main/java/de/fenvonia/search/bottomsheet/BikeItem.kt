package de.fenvonia.search.bottomsheet

import de.fenvonia.aping.model.search.rentalobject.RentalObjectType
import de.fenvonia.core.segmentation.data.IAdapterDataItem

/**
 * Uiwrapper for bike entity for ui.
 *
 * @property bikeType bike type
 * @property bikeNumber bike number
 * @property bikeName name of bike
 * @property type for battery level display etc.
 * @property fillLevel for battery level display etc.
 * @property charging for battery charging display etc.
 */
data class BikeItem(val bikeType: String?, val bikeNumber: String?, val bikeName: String?, private var type: RentalObjectType?, private var fillLevel: Int?, private var charging: Boolean?) : IAdapterDataItem {

    /**
     * Returns the value held in the private property; the data class still compares it in equals.
     */
    fun getType(): RentalObjectType? {
        return type
    }

    /**
     * Null when no fill level is known.
     */
    fun getFillLevel(): Int? {
        return fillLevel
    }

    fun getCharging(): Boolean? {
        return charging
    }
}
