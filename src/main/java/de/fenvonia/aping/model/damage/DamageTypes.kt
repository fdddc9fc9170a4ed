/*
 * Gson model mapping each key to a list of damage types; an empty map by default.
 */
package de.fenvonia.aping.model.damage

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DamageTypes
    (@Expose @SerializedName("damageTypeMap") var damageTypeMap: Map<String,List<DamageType>> = mapOf()
)
