/*
 * Credit total with its currency and earliest invalid date, without Gson mapping.
 */
package de.fenvonia.aping.model.customer.contract

import java.util.Calendar

class SummedCredit
    (var value: Double = 0.0,
     var firstInvalidFrom: Calendar? = null,
     var currency: String? = null
)
