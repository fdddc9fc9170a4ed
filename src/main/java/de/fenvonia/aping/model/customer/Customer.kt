package de.fenvonia.aping.model.customer

import com.google.gson.annotations.Expose

/**
 * customer data
 *
 * @property firstName first name of the customer
 * @property lastName last name of the customer
 * @property mail mail address of the customer
 */
data class Customer(
        @Expose
        val firstName: String,

        @Expose
        val lastName: String,

        @Expose
        val mail: String
)
