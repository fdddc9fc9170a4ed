/*
 * Chip content: an icon resource, label text and an optional click handler.
 */
package de.fenvonia.bookings.model

import android.view.View

data class ChipData(val icon: Int, val text: String, val clickListener: ((View) -> Unit)?)
