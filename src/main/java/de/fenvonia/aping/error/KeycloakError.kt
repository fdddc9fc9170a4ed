/*
 * Turns a Keycloak error into display text: getMessage builds an optional title line, then a body
 * taken from a string resource, the parsed error_description or a generic unknown error, in that
 * priority. The object also travels as a Parcelable, writing and reading code, message and
 * messageRes in one fixed order.
 */
package de.fenvonia.aping.error

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import de.fenvonia.aping.R
import de.fenvonia.core.util.IFormattedMessage

data class KeycloakError(
    override var code: Long = 0,
    @SerializedName("error_description")
    @Expose
    private val message: String? = null,
    override var messageRes: Int = 0
) : IFormattedMessage {

    /**
     * With errorStringRes set, the result is that string, a line break, then the body; with null,
     * it is the body alone.
     */
    override fun getMessage(resources: Resources, errorStringRes: Int?): String {

        val errorDetailsTitle = StringBuilder()
        if (errorStringRes != null) {
            errorDetailsTitle.append(resources.getString(errorStringRes))
            errorDetailsTitle.appendLine()
        }

        // A nonzero messageRes wins, so a parsed description is ignored once a resource is set.
        return if (messageRes != 0) {
            errorDetailsTitle.append(resources.getString(messageRes)).toString()
        } else {
            // A null message with no messageRes shows the generic unknown error.
            errorDetailsTitle.append(message ?: resources.getString(R.string.error_unknown)).toString()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(code)
        dest.writeString(message)
        dest.writeInt(messageRes)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<KeycloakError> {
            override fun createFromParcel(parcel: Parcel): KeycloakError {
                return KeycloakError(parcel.readLong(), parcel.readString(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<KeycloakError?> {
                return arrayOfNulls(size)
            }
        }
    }

}
