/*
 * Placeholder row holding the string resource shown for an empty segment.
 */
package de.fenvonia.core.segmentation.data

import androidx.annotation.StringRes

class AdapterEmptyItem(@StringRes val emptyText: Int) : IAdapterDataItem
