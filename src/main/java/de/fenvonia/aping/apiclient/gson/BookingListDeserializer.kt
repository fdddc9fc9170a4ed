/*
 * Builds a BookingList from a paged response: each entry of the "bookings" array under "_embedded"
 * is deserialized as IBooking through the Gson context, and the "page" object as Page.
 */
package de.fenvonia.aping.apiclient.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import de.fenvonia.aping.model.base.Page
import de.fenvonia.aping.model.booking.BookingList
import de.fenvonia.aping.model.booking.IBooking
import java.lang.reflect.Type

internal class BookingListDeserializer : JsonDeserializer<BookingList> {

    override fun deserialize(
        element: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext
    ): BookingList? {
        val json = element?.asJsonObject ?: return null

        val bookingsJson = json.getAsJsonObject("_embedded")
        val bookingsArray = bookingsJson?.getAsJsonArray("bookings")
        // A missing "_embedded" object or "bookings" array gives an empty list instead of failing.
        val items = bookingsArray?.mapSafe { b ->
            context.deserialize<IBooking>(b, IBooking::class.java)
        } ?: emptyList()
        // A missing "page" gives a default Page.
        val page: Page = context.deserialize<Page>(json["page"], Page::class.java) ?: Page()

        return BookingList(items, page)
    }
}
