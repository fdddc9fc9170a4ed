/*
 * Holds one rental vehicle's details and writes them into an Android Parcel so they can be passed
 * between components. writeToParcel and createFromParcel must handle the fields in the same order.
 * The lock type, charging flag and fill level are each preceded by a 0/1 presence flag.
 */
package de.fenvonia.aping.model.search.rentalobject

import android.os.Parcel
import android.os.Parcelable

data class RentalObject(
    var type: RentalObjectType,
    var lockType: LockType?,
    var name: String,
    var licensePlate: String,
    var charging: Boolean? = null,
    var fillLevel: Int? = null,
    var openingCode: String? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)

        // A 0 flag means absent; otherwise 1 is followed by the enum constant name, which the
        // reader passes to LockType.valueOf.
        if (lockType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(lockType!!.name)
        }
        parcel.writeString(name)
        parcel.writeString(licensePlate)

        if (charging == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Written as a second int, 1 for true, so a non-null false writes 1 then 0.
            parcel.writeInt(if (charging!!) 1 else 0)
        }

        if (fillLevel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(fillLevel!!)
        }

        parcel.writeString(openingCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RentalObject> {
        override fun createFromParcel(parcel: Parcel): RentalObject {
            // Kotlin evaluates arguments left to right, so each flag is read directly before its
            // value.
            return RentalObject(
                RentalObjectType.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else LockType.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<RentalObject?> {
            return arrayOfNulls(size)
        }
    }
}
