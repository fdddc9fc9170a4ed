/*
 * Row type carrying only a height value.
 */
package de.fenvonia.core.segmentation.data

class AdapterSpacerItem(val height: Int) : IAdapterDataItem
