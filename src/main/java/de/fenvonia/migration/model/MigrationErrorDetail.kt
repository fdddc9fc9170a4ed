/*
 * Holds one field-level problem inside a MigrationError: the field name, its message and the
 * rejected value, all read from JSON through Gson. It is parcelled as three strings in a fixed
 * order, and both the Parcel constructor and writeToParcel rely on that order.
 */
package de.fenvonia.migration.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MigrationErrorDetail(
    @Expose
    @SerializedName("field")
    var field: String,

    @Expose
    @SerializedName("message")
    var message: String,

    @Expose
    @SerializedName("rejectedValue")
    var rejectedValue: String
) : Parcelable {
    /**
     * Reads in the order writeToParcel writes; a null string read from the Parcel throws here,
     * because every property is non-null.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!, parcel.readString()!!, parcel.readString()!!
    )

    override fun describeContents() = 0

    @SuppressLint("WriteToParcel")
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(field)
        dest.writeString(message)
        dest.writeString(rejectedValue)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MigrationErrorDetail> =
            object : Parcelable.Creator<MigrationErrorDetail> {
                override fun createFromParcel(parcel: Parcel): MigrationErrorDetail? {
                    return MigrationErrorDetail(parcel)
                }

                override fun newArray(size: Int): Array<MigrationErrorDetail?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
