/*
 * Single shared loading marker row, matched by identity in lists.
 */
package de.fenvonia.core.segmentation.data

internal object AdapterLoadingItem : IAdapterDataItem
