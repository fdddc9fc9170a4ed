/*
 * Empty marker interface shared by all segment row types.
 */
package de.fenvonia.core.segmentation.data

interface IAdapterDataItem
