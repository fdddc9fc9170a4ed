/*
 * Parcelable error model that Gson fills from an API error body; getMessage turns it into display
 * text, preferring a set string resource, then the server's attribute messages, then its plain
 * message.
 */
package de.fenvonia.aping.error

import android.content.res.Resources

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import de.fenvonia.core.R
import de.fenvonia.core.util.IFormattedMessage

import kotlinx.parcelize.Parcelize

@Parcelize
data class ApingError(@Expose @SerializedName("code")
                 override var code: Long = 0,
                 @Expose @SerializedName("message")
                 val message: String? = null,
                 override var messageRes: Int = 0,
                 @Expose @SerializedName("errorAttributes")
                 private val errorAttributes: MutableList<ErrorAttribute>? = null) : IFormattedMessage {

    override fun getMessage(resources: Resources, messagePrefix: Int?): String
    {
        return buildString {
            // Prefix message
            if (messagePrefix != null) {
                // The prefix resource gets a line of its own above the message.
                appendLine(resources.getString(messagePrefix))
            }

            if (messageRes != 0) {
                // Use the predefined resource message
                append(resources.getString(messageRes))
            } else {
                // Use errorAttribute if exists
                val customErrorMessage = errorAttributes?.asSequence()?.mapNotNull { it.message }?.joinToString(separator = " ", limit = 3, truncated = " …")

                when {
                    !customErrorMessage.isNullOrBlank() -> append(customErrorMessage)
                    this@ApingError.message  != null -> append(this@ApingError.message )
                    else -> append(resources.getString(R.string.error_unknown))
                }
            }
        }
    }
}
