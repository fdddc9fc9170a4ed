package de.fenvonia.aping.model.customer.contract

import java.util.Calendar

/**
 * A contract of the customer
 */
data class Contract(
    override val id: String,
    override val contractNumber: String,
    override val name: String,
    override val status: ContractStatus,
    override val tariff: ContractTariff,
    override val simultaneousRentals: String,
    override val customerPin: String,
    override val validFrom: Calendar?,
    override val validTo: Calendar?,
    override val currentCredits: List<Credit>,
    override val expiredCredits: List<Credit>,
    override val summedCredit: SummedCredit?
) : IContract
