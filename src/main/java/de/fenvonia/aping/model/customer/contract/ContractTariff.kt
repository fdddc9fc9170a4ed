package de.fenvonia.aping.model.customer.contract

/**
 * The tariff of a contract
 */
data class ContractTariff(
    var name: String,
    var description: String?,
    var inputParameters: List<InputParameter>
)
