/*
 * Builds one IContract from a JSON response that holds a "contracts" array, and reads only its
 * first entry. deserialize reads the top-level fields itself and passes status and tariff parsing
 * to private JsonObject extensions. The Gson context handles Credit and Calendar values. Credits
 * are split at the clock time from the injected DateUtils into current ones (soonest expiry first)
 * and expired ones (latest expiry first), and only the current ones feed the summed credit. A
 * missing required member fails the whole parse with an exception from the Gson accessors.
 */
package de.fenvonia.aping.apiclient.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException

import de.fenvonia.aping.model.customer.contract.Contract
import de.fenvonia.aping.model.customer.contract.ContractStatus
import de.fenvonia.aping.model.customer.contract.ContractTariff
import de.fenvonia.aping.model.customer.contract.Credit
import de.fenvonia.aping.model.customer.contract.IContract
import de.fenvonia.aping.model.customer.contract.InputParameter
import de.fenvonia.aping.model.customer.contract.StatusValue
import de.fenvonia.aping.model.customer.contract.SummedCredit
import de.fenvonia.core.util.DateUtils
import de.fenvonia.core.util.formatToEURSymbol

import java.lang.reflect.Type
import java.util.Calendar

class ContractDeserializer(
    private val dateUtils: DateUtils
) : JsonDeserializer<IContract> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): IContract {
        // A null element raises JsonParseException, and a non-object element makes Gson's
        // asJsonObject throw.
        val root = json?.asJsonObject ?: throw JsonParseException("root json object is missing!")
        // An absent or empty "contracts" array gives JsonParseException, and any contracts after
        // the first are ignored.
        val contract = root.getAsJsonArray("contracts")?.firstOrNull()?.asJsonObject ?: throw JsonParseException("contract is missing!")
        val attributes = contract.getAsJsonObject("attributes")

        // Each credit is deserialized by the context and then has its currency rewritten. mapSafe
        // keeps only non-null results, and an absent "credits" array gives an empty list.
        val credits = contract.getAsJsonArray("credits")?.mapSafe {
            val credit = context.deserialize<Credit>(it, Credit::class.java)
            credit.currency = credit.currency?.formatToEURSymbol()
            credit
        } ?: emptyList()

        // Both filters take the same instant, and their tests are exact opposites, so each credit
        // lands in exactly one of the two lists.
        val now = dateUtils.now()
        val currentCredits = credits.filterCurrentCredits(now)

        // Each required member read through get(...).asString throws if it is absent. customerPin
        // falls back to an empty string when the member is missing or is not an object.
        return Contract(
            id = contract.get("id").asString,
            contractNumber = contract.get("contractNumber").asString,
            name = contract.get("name").asString,
            status = contract.extractStatus(),
            tariff = contract.extractTariff(),

            simultaneousRentals = attributes.getAsJsonObject("simultaneousRentals").get("description").asString,
            customerPin = attributes.getAsJsonObjectOrNull("customerPin")?.get("value")?.asString ?: "",

            validFrom = context.deserialize(contract.get("validFrom"), Calendar::class.java),
            validTo = context.deserialize(contract.get("validTo"), Calendar::class.java),

            currentCredits = currentCredits,
            expiredCredits = credits.filterExpiredCredits(now),

            summedCredit = currentCredits.calculateSummedCredit()
        )
    }

    private fun JsonObject.extractStatus(): ContractStatus {
        val statusObject = getAsJsonObject("status")

        val statusString = statusObject.get("value").asString
        val description = statusObject.get("description").asString

        // The status must match a statusName exactly, case included, or the whole contract fails.
        // "messages" is optional.
        val status = StatusValue.values().firstOrNull { it.statusName == statusString } ?: throw Exception("Contract status is wrong!")
        val messages = statusObject.get("messages")?.asJsonArray?.mapSafe { it.asString } ?: emptyList()

        return ContractStatus(
            description = description,
            value = status,
            messages = messages
        )
    }

    private fun JsonObject.extractTariff(): ContractTariff {
        val tariffObject = getAsJsonObject("tariff")

        val inputParameters = tariffObject.getAsJsonArray("inputParameters")?.mapSafe {
            // An element that is not an object fails this cast inside mapSafe.
            val inputParamObject = it as JsonObject
            InputParameter(
                name = inputParamObject.get("name").asString,
                value = inputParamObject.get("value").asString
            )
        }

        return ContractTariff(
            name = tariffObject.get("name").asString,
            description = tariffObject.get("description")?.asString,
            inputParameters = inputParameters ?: emptyList()
        )
    }

    /**
     * A credit is current only while validTo is strictly after now. A credit whose validTo equals
     * now counts as expired.
     */
    private fun List<Credit>.filterCurrentCredits(now: Calendar): List<Credit> {
        return filter { now.before(it.validTo) }.sortedBy { it.validTo }
    }

    private fun List<Credit>.filterExpiredCredits(now: Calendar): List<Credit> {
        return filter { !now.before(it.validTo) }.sortedByDescending { it.validTo }
    }

    /**
     * An empty list gives null rather than a zero sum.
     */
    private fun List<Credit>.calculateSummedCredit(): SummedCredit? {
        if (isEmpty())
            return null

        val summedCredit = SummedCredit()

        for (credit in this) {
            summedCredit.value += credit.value
            // Only the first non-empty currency is used, with "eur" in any case turned into the
            // euro sign. Values in later, different currencies are still added.
            if (summedCredit.currency == null && !credit.currency.isNullOrEmpty()) {
                if (credit.currency.equals("eur", ignoreCase = true))
                    summedCredit.currency = "\u20AC"
                else
                    summedCredit.currency = credit.currency
            }
            // keep the earliest expiry date of all credits
            if (summedCredit.firstInvalidFrom == null || !summedCredit.firstInvalidFrom!!.before(credit.validTo))
                summedCredit.firstInvalidFrom = credit.validTo
        }
        return summedCredit
    }
}
