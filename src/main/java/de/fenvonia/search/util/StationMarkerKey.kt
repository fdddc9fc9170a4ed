/*
 * Key built from provider id, rental point type and size, with equals comparing all three so it
 * can serve as a key in hash-based collections.
 */
package de.fenvonia.search.util

import de.fenvonia.aping.model.search.RentalPointType

class StationMarkerKey(private val providerId: String, private val type: RentalPointType, private val size: Int){
    override fun equals(other: Any?): Boolean {
        return if(this === other){
            true
        }
        else if(other is StationMarkerKey){
            providerId == other.providerId &&
                type == other.type &&
                size == other.size
        }
        else{
            false
        }
    }

    override fun hashCode(): Int {
        // Every field used here is also compared in equals, so equal keys get equal hashes; for
        // example, ordinal 2 and size 3 add 32 to the provider id's hash.
        return type.ordinal + 10 * size + providerId.hashCode()
    }
}
