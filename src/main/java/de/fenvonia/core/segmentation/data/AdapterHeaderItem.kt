/*
 * Segment title row: title string resource plus its text color resource.
 */
package de.fenvonia.core.segmentation.data

import androidx.annotation.ColorRes
import androidx.annotation.StringRes

class AdapterHeaderItem(@StringRes val title: Int, @ColorRes val textColor: Int) : IAdapterDataItem
