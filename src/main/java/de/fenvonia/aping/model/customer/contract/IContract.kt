package de.fenvonia.aping.model.customer.contract

import java.util.Calendar

/**
 * Every getter returns a non-null value, so implementations must supply defaults instead of null.
 */
interface IContract {

    fun getId(): String
    fun getName(): String
    fun getValidFrom(): Calendar
    fun getValidTo(): Calendar
    fun getStatus(): ContractStatus
    fun getTariff(): ContractTariff
    fun getCurrentCredits(): List<Credit>
    fun getExpiredCredits(): List<Credit>
    fun getSummedCredit(): SummedCredit
    /**
     * Returned as a String rather than a number, so callers must parse it before comparing counts.
     */
    fun getSimultaneousRentals(): String
    fun getCustomerPin(): String
    fun getContractNumber(): String
}
