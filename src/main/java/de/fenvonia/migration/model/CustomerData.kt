/*
 * Holds a customer's email, password and optional SEPA mandate reference, mapped to JSON by Gson
 * and flattened into a Parcel as three strings in field order, which MigrationData also embeds
 * inline.
 */
package de.fenvonia.migration.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CustomerData(
        @Expose
        @SerializedName("email")
        var email: String,

        @Expose
        @SerializedName("password")
        var password: String,

        @Expose
        @SerializedName("sepaMandateReference")
        var sepaMandateReference: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
        parcel.writeString(password)
        parcel.writeString(sepaMandateReference)
    }

    companion object CREATOR : Parcelable.Creator<CustomerData> {
        override fun createFromParcel(parcel: Parcel): CustomerData {
            // Reads in write order; the first two reads are asserted non-null, so a null email or
            // password in the Parcel throws here.
            return CustomerData(parcel.readString()!!, parcel.readString()!!, parcel.readString())
        }

        override fun newArray(size: Int): Array<CustomerData?> {
            return arrayOfNulls(size)
        }
    }
}
