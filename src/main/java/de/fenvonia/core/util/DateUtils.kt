package de.fenvonia.core.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources

import de.fenvonia.core.R
import de.fenvonia.core.time.RealTimeUtil

import java.text.DateFormat
import java.text.DateFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Calendar.DAY_OF_YEAR
import java.util.Calendar.HOUR_OF_DAY
import java.util.Calendar.MINUTE
import java.util.Calendar.SECOND
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

open class DateUtils(private val realTimeUtil: RealTimeUtil) {
    private val MINUTE_MILLIS = 60000L
    private val HOUR_MINUTES = 60L

    private val BERLIN: TimeZone = TimeZone.getTimeZone("Europe/Berlin")
    private val UTC: TimeZone = TimeZone.getTimeZone("UTC")

    private val DEFAULT_ISO_PATTERN = "yyyy-MM-dd'T'HH:mm:ss"
    private val SHORT_ISO_PATTERN = "yyyy-MM-dd'T'HH:mm"
    private val LONG_ISO_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SS"
    private val COMPLETE_ISO_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS"
    private val SERIALIZE_ISO_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZ"

    private val TIME_24_FORMAT_STRING = "HH:mm"
    private val TIME_12_FORMAT_STRING = "h:mm a"
    private val DATE_STRING = "dd.MM.yyyy"
    private val SHORT_DATE_STRING = "dd"
    private val SHORT_MONTH_STRING = "MMM"

    /**
     * Returns the format represented by the corresponding [pattern] string.
     */
    @SuppressLint("SimpleDateFormat")
    private fun getFormat(pattern: String): DateFormat = SimpleDateFormat(pattern).apply {
        // All display formatting uses Berlin time whatever the device zone is.
        timeZone = BERLIN
    }

    /**
     * Picks the ISO pattern matching the length of the date string to parse.
     */
    @SuppressLint("SimpleDateFormat")
    private fun getIsoFormat(stringLength: Int): DateFormat {
        return SimpleDateFormat(
            when (stringLength) {
                16 -> SHORT_ISO_PATTERN
                22 -> LONG_ISO_PATTERN
                23 -> COMPLETE_ISO_PATTERN
                else -> DEFAULT_ISO_PATTERN
            }
        ).apply {
            timeZone = UTC
        }
    }

    private fun getSerializeIsoFormat() =
        getFormat(SERIALIZE_ISO_PATTERN).apply { timeZone = UTC }

    /**
     * @return the current date
     */
    open fun now(): Calendar =
        //Realtime source falls back to system time if unavailable
        GregorianCalendar.getInstance(BERLIN).apply {
            // Falls back to device time when no real time is known.
            realTimeUtil.getCurrentTime()?.let(this::setTimeInMillis)
        }

    fun getMonthYearString(month: Int, year: Int): String {
        val monthNames = DateFormatSymbols(Locale.getDefault()).months
        // month is zero-based here, as in Calendar.MONTH.
        val newMonth = monthNames[month]
        // Some locales have month names of at most one character; the 1-based month number padded
        // to two digits is used instead, e.g. month 2 gives "03".
        return (if (newMonth.length <= 1) "${month + 1}".padStart(2, '0') else newMonth) + " $year"
    }

    /**
     * Transforms the passed calendar instance to a date time string.
     *
     * @param calendar the calendar
     */
    private fun format(calendar: Calendar, pattern: String) =
        getFormat(pattern).format(calendar.time)

    fun toISO8601String(calendar: Calendar): String {
        val timestampString = getSerializeIsoFormat().format(calendar.time)
        // The "Z" pattern emits offsets like "+0200"; index 22 splits before the minutes so a
        // colon can be inserted, e.g. "...:31+0200" becomes "...:31+02:00".
        val beforeMiddle = timestampString.substring(0, 22)
        val afterMiddle = timestampString.substring(22)
        //The resulting string is in ISO 8601 format aka 2015-10-01T15:45:31+02:00
        return "$beforeMiddle:$afterMiddle"
    }

    @Throws(ParseException::class)
    fun parseISO8601ToCalendar(dateString: String): Calendar {
        // A trailing "Z" becomes "+00:00" so every input ends in a six-character offset that the
        // code below can cut off.
        val zonedString = dateString.replace("Z", "+00:00")
        // Strings of five characters or fewer cannot hold the six-character offset and would make
        // the substring below fail.
        if (zonedString.length <= 5) throw ParseException("String is too short!", 0)

        //Get Time Zone
        val zoneString = zonedString.substring(zonedString.length - 6, zonedString.length)

        val fixedString = zonedString
            .substring(0, zonedString.length - 6)
            .let { newString ->
                // SimpleDateFormat reads the fraction of a second as milliseconds, so it is padded on the right to 3 digits
                val fraction = newString
                    .substring(
                        newString.lastIndexOf('.') + 1,
                        newString.length
                    )
                    .padEnd(3, '0')
                // Without a '.' the fraction is the whole string, but replaceAfterLast then leaves
                // the string unchanged, so only strings with a fraction are altered.
                newString.replaceAfterLast('.', fraction)
            }

        return now().apply {
            // The base string is parsed as UTC, so this yields the wall-clock time as if it were
            // UTC; the offset shift below corrects it. The pattern is chosen by length, e.g. 19
            // chars for seconds, 23 for padded milliseconds.
            timeInMillis = getIsoFormat(fixedString.length)
                .parse(fixedString)
                ?.time
                ?: throw ParseException("Failed to parse as ISO-8601!", 0)

            // Shift the UTC-parsed time by the offset of the time zone
            timeInMillis += (
                    zoneString.substring(1, 3).toLong() * HOUR_MINUTES
                            + zoneString.substring(
                        zoneString.length - 2,
                        zoneString.length
                    ).toLong()
                    ) * (
                    if (zoneString[0] == '-') MINUTE_MILLIS else -MINUTE_MILLIS
                    )
        }
    }

    fun toTimeString(calendar: Calendar, context: Context): String {
        return format(
            calendar,
            if (android.text.format.DateFormat.is24HourFormat(context)) {
                // The hour word is quoted so SimpleDateFormat prints it as text and does not read
                // it as pattern letters.
                TIME_24_FORMAT_STRING + context.resources.getLocalisedHourText()
            } else
                TIME_12_FORMAT_STRING
        )
    }

    fun toDateString(calendar: Calendar): String {
        return format(calendar, DATE_STRING)
    }

    fun toDateMonthString(calendar: Calendar): String {
        // Abbreviations are cut to three characters and any dot is dropped, because a dot is
        // appended afterwards, e.g. "Sept." gives "Sep.".
        val monthString = format(calendar, SHORT_MONTH_STRING)
            // Month abbreviation is cut to 3 characters and before the first dot
            .take(3)
            .let { truncated ->
                val indexOfDot = truncated.indexOfFirst { char -> char == '.' }
                if (indexOfDot > -1) truncated.substring(0, indexOfDot) else truncated
            }
        return format(calendar, SHORT_DATE_STRING) +
                ". $monthString."
    }

    fun toDateTimeString(calendar: Calendar, context: Context): String {
        return context.resources.getString(
            R.string.date_time_template,
            toDateMonthString(calendar),
            toTimeString(calendar, context)
        )
    }

    // Booking duration as String

    fun displayBookingDuration(
        start: Calendar, end: Calendar?, resources: Resources, completed: Boolean = true, bothAreCalendarDays: Boolean = false
    ): String {

        if (end == null) return resources.getString(R.string.unknown_duration)

        // Create durationCalendar with duration in ms
        val duration =
            now().apply { // create a calendar instance that spans from start to end
                // The duration is stored as an instant counted from epoch, so the calendar fields
                // then read as elapsed days, hours and minutes.
                time = Date( // if duration above zero take it else take zero
                    maxOf(end.timeInMillis - start.timeInMillis, 0L)
                )
                // Berlin is one hour ahead of UTC at epoch, so the hour field would read one hour
                // too many; this removes it. Durations beyond a year wrap in DAY_OF_YEAR.
                add(HOUR_OF_DAY, -1)
            }

        return if (completed) {
            displayBookingDurationCompleted(duration, resources, bothAreCalendarDays)
        } else {
            displayBookingDurationOngoing(duration, resources)
        }
    }

    /* Returns the duration string in the format "[n Day(s)] xx min" or "[n Different Tag(e)] xx min" in case of bothAreCalendarDays */
    private fun displayBookingDurationCompleted(duration: Calendar, resources: Resources, bothAreCalendarDays: Boolean): String {
        // Any started minute counts as a full minute, e.g. 4 min 1 s shows as 5 min.
        if (duration.get(SECOND) > 0)
            duration.add(MINUTE, 1) // round up started minutes

        val timeString = StringBuilder()

        // Epoch is day 1 of the year, so one is subtracted to count whole elapsed days.
        val days = duration.get(DAY_OF_YEAR) - 1
        val hours = duration.get(HOUR_OF_DAY)
        val minutes = duration.get(MINUTE)

        // Check if days are ahead for different singular and plural text
        if (days > 0) {
            if (!bothAreCalendarDays) {
                // Day(s) + Time
                timeString.append(resources.getQuantityString(R.plurals.days, days, days))
                timeString.append(" ")
            } else {
                // Different Tag(e) + Time
                timeString.append(resources.getQuantityString(R.plurals.days_dative, days, days))
                timeString.append(" ")
            }
        }

        if (hours > 0) {
            // "H:mm" prints only the hours within the day; whole days were already written above.
            timeString.append(resources.getQuantityString(R.plurals.hour, hours, format(duration, "H:mm")))
        } else {
            timeString.append(resources.getQuantityString(R.plurals.minute, minutes, format(duration, "m")))
        }

        return timeString.toString()
    }

    /* Return remaining ongoing duration in the format "in x Day(s) x Hour x min X seconds" and add the corresponding days and hours*/
    private fun displayBookingDurationOngoing(duration: Calendar, resources: Resources): String {

        val timeString = StringBuilder()

        val days = duration.get(DAY_OF_YEAR) - 1
        val hours = duration.get(HOUR_OF_DAY)
        val minutes = duration.get(MINUTE)
        val seconds = duration.get(SECOND)

        if (days > 0) {
            timeString.append(resources.getQuantityString(R.plurals.days_since, days, days))
            timeString.append(" ")
        }

        // In case of hours
        if (days > 0 || hours > 0) {
            timeString.append(resources.getQuantityString(R.plurals.hour_since, hours, format(duration, "H")))
            timeString.append(", ")
        }

        // In case of minutes
        if (days > 0 || hours > 0 || minutes > 0) {
            timeString.append(resources.getQuantityString(R.plurals.minute_since, minutes, format(duration, "m")))
            // With days or hours use the localised separator, else a comma
            if (days > 0 || hours > 0) {
                timeString.append(resources.getString(R.string.min_and_sec_separation))
                timeString.append(" ")
            } else
                timeString.append(", ")
        }
        // In case of seconds
        timeString.append(resources.getQuantityString(R.plurals.second_since, seconds, format(duration, "s")))

        return timeString.toString()
    }

    private fun Resources.getLocalisedHourText() = " \'${getString(R.string.hour_text)}\'"
}
