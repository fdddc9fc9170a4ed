/*
 * JSON model of a damage type that can also travel in Android bundles: writeToParcel stores value
 * then description, and createFromParcel reads them back in that same order.
 */
package de.fenvonia.aping.model.damage

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DamageType
    (@Expose @SerializedName("value") var value: String,
     @Expose @SerializedName("description") var description: String
) :
    Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
        parcel.writeString(description)
    }

    companion object CREATOR : Parcelable.Creator<DamageType> {

        override fun createFromParcel(parcel: Parcel): DamageType {
            // Reads in the order written; each !! throws if the parcel gives back a null string.
            return DamageType(value = parcel.readString()!!, description = parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<DamageType?> = arrayOfNulls(size)
    }
}
