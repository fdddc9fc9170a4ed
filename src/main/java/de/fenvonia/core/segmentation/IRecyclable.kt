/*
 * Marks view holders on which SegmentedAdapter calls recycle() when RecyclerView recycles them.
 */
package de.fenvonia.core.segmentation

interface IRecyclable {
    fun recycle()
}
