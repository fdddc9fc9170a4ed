/*
 * Two field identifiers that Gson reads and writes as "email" and "password".
 */
package de.fenvonia.migration.model.type

import com.google.gson.annotations.SerializedName

enum class Field {
    @SerializedName("email")
    EMAIL,

    @SerializedName("password")
    PASSWORD
}
