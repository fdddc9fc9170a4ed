/*
 * Carries one validation failure, an optional Field and its message, read through Gson and
 * parcelled as a null flag, the Field name, then the message. toErrorType reduces a list of these
 * to one ValidationErrorType according to which fields are affected.
 */
package de.fenvonia.migration.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import de.fenvonia.migration.model.type.Field

class ValidationError(

    @Expose
    @SerializedName("field")
    var field: Field?,

    @Expose
    @SerializedName("errorMessage")
    var errorMessage: String
) : Parcelable {
    /**
     * The Field is restored by its enum name, so a name that matches no constant throws.
     */
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else Field.valueOf(parcel.readString()!!),
        parcel.readString()!!
    )

    override fun describeContents(): Int {
        return 0
    }

    @SuppressLint("WriteToParcel")
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The flag lets a null field be restored as null, since no name is written for it.
        if (field == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(field!!.name)
        }
        dest.writeString(errorMessage)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ValidationError> =
            object : Parcelable.Creator<ValidationError> {
                override fun createFromParcel(parcel: Parcel): ValidationError? {
                    return ValidationError(parcel)
                }

                override fun newArray(size: Int): Array<ValidationError?> {
                    return arrayOfNulls(size)
                }
            }
    }
}

/**
 * A null or empty list gives EMPTY. Otherwise both PASSWORD and EMAIL give BOTH, and a single one
 * gives its own type. For example, [EMAIL, null] gives EMAIL, while only other or null fields give
 * BOTH.
 */
fun List<ValidationError>?.toErrorType() =
    this?.map { it.field }?.let {
        when {
            it.isEmpty() -> ValidationErrorType.EMPTY
            it.containsAll(listOf(Field.PASSWORD, Field.EMAIL)) -> ValidationErrorType.BOTH
            it.contains(Field.EMAIL) -> ValidationErrorType.EMAIL
            it.contains(Field.PASSWORD) -> ValidationErrorType.PASSWORD
            else -> ValidationErrorType.BOTH
        }
    } ?: ValidationErrorType.EMPTY
