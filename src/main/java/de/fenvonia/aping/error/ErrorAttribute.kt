/*
 * Holds one error attribute, a constraint element name and a message, filled from JSON through
 * Gson's serialized names and passed between Android components as a Parcelable.
 */
package de.fenvonia.aping.error

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ErrorAttribute(
    @SerializedName("constraintElementName")
    @Expose
    private val constraintElementName: String? = null,
    @SerializedName("message")
    @Expose
    val message: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in the same order createFromParcel reads them back; swapping either side
     * would mix up the two strings.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(constraintElementName)
        dest.writeString(message)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ErrorAttribute> {
            override fun createFromParcel(parcel: Parcel): ErrorAttribute {
                return ErrorAttribute(parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<ErrorAttribute?> {
                return arrayOfNulls(size)
            }
        }
    }
}
