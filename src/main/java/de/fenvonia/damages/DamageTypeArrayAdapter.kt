/*
 * Shows each damage type's description as a string and keeps the original items public, in the
 * same order as the strings shown.
 */
package de.fenvonia.damages

import android.content.Context
import android.widget.ArrayAdapter

import de.fenvonia.aping.model.damage.DamageType

class DamageTypeArrayAdapter(context: Context, resource: Int, val items: List<DamageType>) : ArrayAdapter<String>(context, resource, items.map { it.description
    })
