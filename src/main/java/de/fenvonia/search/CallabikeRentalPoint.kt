/*
 * Map-displayable, parcelable model of one rental point with its position, rental objects, name,
 * provider and station type. It is built from an API RentalPoint, which derives the station flag
 * and type, or from a Parcel written by writeToParcel. sortedRentalObjects gives a cached display
 * order of the objects. Equality and hash depend only on the object count and station flag.
 */
package de.fenvonia.search

import android.os.Parcel
import android.os.Parcelable
import de.fenvonia.aping.model.search.Provider
import de.fenvonia.aping.model.search.RentalPoint
import de.fenvonia.aping.model.search.RentalPointType
import de.fenvonia.aping.model.search.rentalobject.RentalObject
import de.fenvonia.aping.model.search.rentalobject.RentalObjectType
import de.fenvonia.core.location.LatLng
import de.fenvonia.search.map.genericlayer.IMapDisplayable

class CallabikeRentalPoint: IMapDisplayable, Parcelable {
    val latitude: Double
    val longitude: Double
    val isStation: Boolean
    val rentalObjects: List<RentalObject>
    val locationName: String
    val provider: Provider
    val stationType: RentalPointType

    /**
     * Computed once: by type, then fill level descending with a missing level as 0, then license
     * plate; same-type levels 80, null and 30 sort as 80, 30, null.
     */
    val sortedRentalObjects: List<RentalObject> by lazy {
        rentalObjects.sortedWith(compareBy<RentalObject> { it.type }.thenBy { -(it.fillLevel ?: 0) }.thenBy { it.licensePlate } )
    }

    constructor(
        latitude: Double,
        longitude: Double,
        isStation: Boolean,
        rentalObjects: List<RentalObject>,
        locationName: String,
        provider: Provider,
        stationType: RentalPointType
    ) {
        this.latitude = latitude
        this.longitude = longitude
        this.isStation = isStation
        this.rentalObjects = rentalObjects
        this.locationName = locationName
        this.provider = provider
        this.stationType = stationType
    }

    /**
     * Must read in exactly the order writeToParcel writes; each !! throws if a null was written.
     */
    private constructor(inParcel: Parcel) {
        latitude = inParcel.readDouble()
        longitude = inParcel.readDouble()
        isStation = inParcel.readInt() != 0
        val count = inParcel.readInt()
        rentalObjects = ArrayList<RentalObject>(count).apply {
            for (i in 0 until count) {
                add(inParcel.readParcelable(CallabikeRentalPoint::class.java.classLoader)!!)
            }
        }
        locationName = inParcel.readString()!!
        provider = inParcel.readParcelable(CallabikeRentalPoint::class.java.classLoader)!!
        // The enum is carried by name, not ordinal; an unknown name makes valueOf throw.
        stationType = RentalPointType.valueOf(inParcel.readString()!!)
    }

    constructor(rentalPoint: RentalPoint) {
        // Uses the first pair of the first coordinate list, first component as latitude, second as
        // longitude.
        this.latitude = rentalPoint.position.coordinates[0][0].first
        this.longitude = rentalPoint.position.coordinates[0][0].second
        // Only the exact locationType "area" counts as a station.
        this.isStation = rentalPoint.locationType == "area"
        this.rentalObjects = rentalPoint.rentalObjects
        this.locationName = rentalPoint.locationName
        this.provider = rentalPoint.provider
        // Cargo wins over electric, electric over bike: PEDELEC with CARGOBIKE gives CARGO,
        // PEDELEC alone gives ELECTRIC.
        this.stationType = if (rentalPoint.rentalObjectTypes.contains(RentalObjectType.CARGOBIKE) ||
            rentalPoint.rentalObjectTypes.contains(RentalObjectType.CARGOPEDELEC)) RentalPointType.CARGO
        else if (rentalPoint.rentalObjectTypes.contains(RentalObjectType.PEDELEC)) RentalPointType.ELECTRIC
        else RentalPointType.BIKE
    }

    override val geoPos: LatLng get() {
        return LatLng(latitude, longitude)
    }

    override val drawableId: Int get() {
        // The enum position is the value, so reordering RentalPointType changes it.
        return stationType.ordinal
    }

    /**
     * Equal when both are exactly this class with the same object count and station flag;
     * coordinates, name and provider are not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (CallabikeRentalPoint::class.java != other?.javaClass) {
            return false
        }
        if (this.rentalObjects.size != (other as CallabikeRentalPoint).rentalObjects.size) {
            return false
        }
        return this.isStation == other.isStation
    }

    /**
     * Uses the same fields as equals, so equal points hash alike; 3 objects at a station give 31*3
     * + 1231 = 1324.
     */
    override fun hashCode(): Int {
        return 31 * this.rentalObjects.size + this.isStation.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(this.latitude)
        out.writeDouble(this.longitude)
        out.writeInt(if (isStation) 1 else 0)
        // The count precedes the objects so the parcel constructor knows how many to read.
        out.writeInt(this.rentalObjects.size)
        rentalObjects.forEach {
            out.writeParcelable(it, flags)
        }
        out.writeString(locationName)
        out.writeParcelable(provider, flags)
        out.writeString(stationType.name)
    }

    /**
     * Android finds the creator through the static CREATOR field that this named companion
     * provides.
     */
    companion object CREATOR : Parcelable.Creator<CallabikeRentalPoint> {
        override fun createFromParcel(parcel: Parcel): CallabikeRentalPoint {
            return CallabikeRentalPoint(parcel)
        }

        override fun newArray(size: Int): Array<CallabikeRentalPoint?> {
            return Array<CallabikeRentalPoint?>(size) { null }
        }
    }
}
