package de.fenvonia.aping.model.customer.contract

/**
 * The status of a contract
 */
data class ContractStatus(
    var description: String,
    var value: StatusValue,
    var messages: List<String>
)
