/*
 * Turns a booking JSON object into one of four IBooking kinds, chosen by its status and
 * reservation data. The fields begin, uid and status are required and throw ValidationException
 * when absent. Nested objects such as reservation, rentalObject, area, areaEnd, startPosition and
 * endPosition are optional and are parsed through the Gson context as Calendar, RentalObject, Area
 * or GeoJson. CONFIRMED and CREATED give a Reservation or an on-going booking; any other status
 * gives a CompletedBooking with its prices and a summed cost.
 */
package de.fenvonia.aping.apiclient.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import de.fenvonia.aping.error.ValidationException
import de.fenvonia.aping.model.booking.Area
import de.fenvonia.aping.model.booking.BookingErrorKey
import de.fenvonia.aping.model.booking.BookingStatus
import de.fenvonia.aping.model.booking.CompletedBooking
import de.fenvonia.aping.model.booking.DefaultOnGoingBooking
import de.fenvonia.aping.model.booking.GeoJson
import de.fenvonia.aping.model.booking.IBooking
import de.fenvonia.aping.model.booking.OnGoingCargoBooking
import de.fenvonia.aping.model.booking.Price
import de.fenvonia.aping.model.booking.PriceType
import de.fenvonia.aping.model.booking.Reservation
import de.fenvonia.aping.model.search.rentalobject.RentalObject
import de.fenvonia.aping.model.search.rentalobject.RentalObjectType
import de.fenvonia.aping.util.getAsNullableString
import de.fenvonia.aping.util.getAsString
import de.fenvonia.core.util.formatToEURSymbol
import java.lang.reflect.Type
import java.util.Calendar

internal class BookingDeserializer : JsonDeserializer<IBooking> {
    override fun deserialize(
        element: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext
    ): IBooking? {
        val jsonBooking = element?.asJsonObject ?: return null

        val reservation = jsonBooking.getAsJsonObjectOrNull("reservation")
        val rentalObject = jsonBooking.getAsJsonObjectOrNull("rentalObject")
        // Runs before any other field is read, so an unknown rental object type rejects the whole
        // booking; a booking without rentalObject skips the check.
        rentalObject?.validateBooking()

        // A missing begin throws, while end below simply stays null when its key is absent.
        val begin = context.deserialize<Calendar>(jsonBooking["begin"], Calendar::class.java)
            ?: throw ValidationException("booking.begin is missing!")
        val end = jsonBooking["end"]?.let {
            context.deserialize<Calendar>(it, Calendar::class.java)
        }
        val uid = jsonBooking.getAsString("uid") ?: throw ValidationException("booking.uid is missing!")
        // BookingStatus.valueOf throws IllegalArgumentException, not ValidationException, for a
        // status string that names no constant.
        val status = jsonBooking.getAsString("status")?.let {
            BookingStatus.valueOf(it)
        } ?: throw ValidationException("booking.status is missing!")

        // A reservation without expiresAt gives null here, which rules out the Reservation branch
        // below.
        val reservationExpiresAt = reservation?.let {
            context.deserialize<Calendar>(it["expiresAt"], Calendar::class.java)
        }
        // isActivated is false when the reservation or its flag is absent.
        val isActivated = reservation?.get("isActivated")?.asBoolean ?: false
        val rentalObjectModel = rentalObject?.let {
            context.deserialize<RentalObject>(it, RentalObject::class.java)
        }

        val area = jsonBooking.getAsJsonObjectOrNull("area")?.let {
            context.deserialize<Area>(it, Area::class.java)
        }
        val areaEnd = jsonBooking.getAsJsonObjectOrNull("areaEnd")?.let {
            context.deserialize<Area>(it, Area::class.java)
        }

        val startPosition = jsonBooking.getAsJsonObjectOrNull("startPosition")?.let {
            context.deserialize<GeoJson>(it, GeoJson::class.java)
        }
        val endPosition = jsonBooking.getAsJsonObjectOrNull("endPosition")?.let {
            context.deserialize<GeoJson>(it, GeoJson::class.java)
        }
        // Example: CREATED with reservation.expiresAt set, isActivated false and a rentalObject
        // gives a Reservation; the same booking with isActivated true falls to the on-going
        // branch.
        return if (status == BookingStatus.CONFIRMED || status == BookingStatus.CREATED) {
            // A reservation has an expiry, is not yet activated and has a rental object
            if (reservationExpiresAt != null && !isActivated && rentalObjectModel != null) {
                Reservation(
                    begin,
                    reservationExpiresAt,
                    uid,
                    status,
                    null,
                    rentalObject = rentalObjectModel,
                    homeStation = area,
                )
            } else {
                // A cargo rental object gives OnGoingCargoBooking only when an area is present;
                // otherwise, including when rentalObjectModel is null, a DefaultOnGoingBooking is
                // built.
                val isCargo = rentalObjectModel?.type?.isCargo == true
                if (isCargo && area != null)
                    OnGoingCargoBooking(begin, uid, status, null, rentalObjectModel, area)
                else
                    DefaultOnGoingBooking(begin, uid, status, null, rentalObjectModel)
            }
        } else {
            // statusInfo falls back to an empty string when the key is absent or its value reads
            // as null.
            val statusInfo = jsonBooking["statusInfo"]?.getAsNullableString() ?: ""
            val errorKey = BookingErrorKey.valueOf(jsonBooking["errorKey"]?.getAsNullableString())
            // A missing "prices" key gives an empty list of prices.
            val priceArray = jsonBooking.getAsJsonArray("prices")
            val prices = priceArray?.mapSafe {
                context.deserialize<Price>(it, Price::class.java)
            } ?: emptyList()

            // Sums grossAmount over prices whose type matches CHANGE_FEES, DISTANCE, TIME or
            // BOOKING_FEE by name, ignoring case, while any other type adds 0.0; no prices at all
            // gives null rather than 0.0. Example: TIME 2.5, BOOKING_FEE 1.0 and one other type at
            // 4.0 sum to 3.5.
            val topLevelCost =
                if (prices.isEmpty()) null
                else prices.sumOf { price ->
                    when {
                        price.type.equals(
                            PriceType.CHANGE_FEES.name,
                            ignoreCase = true
                        ) -> price.grossAmount
                        price.type.equals(
                            PriceType.DISTANCE.name,
                            ignoreCase = true
                        ) -> price.grossAmount
                        price.type.equals(PriceType.TIME.name, ignoreCase = true) -> price.grossAmount
                        price.type.equals(PriceType.BOOKING_FEE.name, ignoreCase = true) -> price.grossAmount
                        else -> 0.0
                    }
                }

            // The currency comes from the first price whose currency is neither missing nor empty,
            // and is an empty string when there is none.
            val currency =
                prices.firstOrNull { !it.currency.isNullOrEmpty() }?.let {
                    it.currency?.formatToEURSymbol()
                } ?: ""

            // Only this branch keeps end, statusInfo, errorKey, prices, areaEnd and both
            // positions; the other branches drop them.
            CompletedBooking(
                begin,
                end,
                uid,
                status,
                statusInfo,
                errorKey,
                rentalObjectModel,
                topLevelCost,
                prices,
                currency
            ,
                area,
                areaEnd,
                startPosition,
                endPosition
            )
        }
    }

    /**
     * Compares the rental object's "type" with each RentalObjectType.typeName, ignoring case, and
     * throws ValidationException when none matches.
     */
    private fun JsonObject.validateBooking() {
        RentalObjectType.values().firstOrNull {
            it.typeName.equals(this.getAsString("type"), true)
        } ?: throw ValidationException("the booking is not of a bike!")
    }
}
