package de.fenvonia.aping.model.customer.contract

import java.util.Calendar

/**
 * Validity and the summed credit may be missing; everything else is always set.
 */
interface IContract {

    val id: String
    val name: String
    val validFrom: Calendar?
    val validTo: Calendar?
    val status: ContractStatus
    val tariff: ContractTariff
    val currentCredits: List<Credit>
    val expiredCredits: List<Credit>
    val summedCredit: SummedCredit?
    /**
     * Returned as a String rather than a number, so callers must parse it before comparing counts.
     */
    val simultaneousRentals: String
    val customerPin: String
    val contractNumber: String
}
