package de.fenvonia.aping.model.customer.contract

import de.fenvonia.aping.R

/**
 * statusName holds the wire string; BLOCKED and IN_PREPARATION share the error colours.
 */
enum class StatusValue constructor(val statusName: String, val colorResource: Int, val textColorResource: Int) {
    ACTIVE("active", R.color.active, R.color.text_on_active),
    BLOCKED("blocked", R.color.error, R.color.text_on_error),
    IN_PREPARATION("in_preparation", R.color.error, R.color.text_on_error)
}
