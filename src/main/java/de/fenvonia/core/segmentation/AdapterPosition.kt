package de.fenvonia.core.segmentation

/**
 * Marks a position that counts in the whole adapter, not within one segment.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class AdapterPosition
