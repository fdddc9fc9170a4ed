/*
 * A Parcelable message with a numeric code and a resource id, resolved to text through getMessage.
 */
package de.fenvonia.core.util

import android.content.res.Resources
import android.os.Parcelable
import androidx.annotation.StringRes

interface IFormattedMessage : Parcelable {

    var code: Long
    var messageRes: Int
    fun getMessage(
        resources: Resources,
        @StringRes fallback: Int? = null
    ): String
}
