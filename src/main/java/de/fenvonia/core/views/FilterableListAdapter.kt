package de.fenvonia.core.views

import android.widget.Filterable
import android.widget.ListAdapter

/**
 * [ListAdapter] which also implements [Filterable]
 */
interface FilterableListAdapter : ListAdapter, Filterable
