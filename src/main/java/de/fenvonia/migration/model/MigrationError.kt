/*
 * Holds an error returned during migration, readable from JSON through Gson and passable between
 * Android components as a Parcelable. The constructor reading a Parcel and writeToParcel must keep
 * the same field order: code, message, a null flag, a detail count, each detail, then messageRes.
 * getMessage builds the text shown to the user, preferring a local string resource over the
 * message and details.
 */
package de.fenvonia.migration.model

import android.annotation.SuppressLint
import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import de.fenvonia.core.util.IFormattedMessage
import de.fenvonia.migration.R

data class MigrationError(
    @Expose
    @SerializedName("code")
    override var code: Long = 0L,

    @Expose
    @SerializedName("message")
    var message: String? = null,

    @Expose
    @SerializedName("details")
    var details: List<MigrationErrorDetail>? = null,

    override var messageRes: Int = 0

) : IFormattedMessage, Parcelable {
    /**
     * Arguments are evaluated top to bottom, so each read consumes the Parcel in the order
     * writeToParcel wrote it.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.run {
            // A flag of 0 means details was null; otherwise a count follows, then that many
            // details, each read through its own CREATOR.
            if (parcel.readInt() == 0) {
                null
            } else {
                val detailSize = parcel.readInt()
                buildList(detailSize) {
                    repeat(detailSize) {
                        add(MigrationErrorDetail.CREATOR.createFromParcel(parcel))
                    }
                }
            }
        },
        parcel.readInt()
    )

    /**
     * An optional action message comes first, on its own line.
     */
    override fun getMessage(resources: Resources, actionMessage: Int?) = StringBuilder().apply {
        actionMessage?.let {
            appendLine(resources.getString(it))
        }

        // A non-zero messageRes replaces both message and details, so the server text is skipped
        // entirely.
        if (messageRes != 0) {
            append(resources.getString(messageRes))
            return@apply
        }

        // The message is followed directly by the detail messages joined with newlines; for
        // example, details "a" and "b" with no message give "a\nb".
        append(message ?: "")
        details?.asSequence()?.mapNotNull {
            it.message
        }?.joinToString("\n")?.let {
            append(it)
        }
    }.toString().ifBlank {
        resources.getString(
            R.string.login_error_during_migration
        )
    }

    override fun describeContents() = 0

    @SuppressLint("WriteToParcel")
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(code)
        dest.writeString(message)
        // The 0/1 flag keeps a null list apart from an empty one, which writes 1 and then a size
        // of 0.
        details.apply {
            if (this == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(this.size)
                this.forEach {
                    it.writeToParcel(dest, flags)
                }
            }
        }
        dest.writeInt(messageRes)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MigrationError> =
            object : Parcelable.Creator<MigrationError> {
                override fun createFromParcel(parcel: Parcel): MigrationError? {
                    return MigrationError(parcel)
                }

                override fun newArray(size: Int): Array<MigrationError?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
