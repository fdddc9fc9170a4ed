/*
 * Checks the contract screen, the credit screen with voucher redemption, and the contract dialog
 * shown after login, all reached through the More tab. Expected values come from the backend's
 * seeded user. The max getter reads that user anew on each use, so assertions see changes such as
 * a redeemed credit. Dates are formatted in the Berlin zone, as on the screens. Each helper
 * replaces non-breaking spaces, so euro amounts compare with plain spaces. beside() reads a value
 * in the same row as a label.
 */
package de.fenvonia.contract

import android.content.Intent
import android.view.View
import android.widget.TextSwitcher
import android.widget.TextView
import de.fenvonia.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/** The contract screen, credit and vouchers, and the startup contract dialog. */
class ContractTest : AppTest() {
    /**
     * A getter, so after a redemption it returns the user's updated credits list.
     */
    private val max get() = backend.state.user("max@fenvonia.test")

    /**
     * Formats as dd.MM.yyyy in Berlin time, as the screens do; another zone could shift the day
     * near midnight.
     */
    private fun date(millis: Long) = SimpleDateFormat("dd.MM.yyyy").apply { timeZone = TimeZone.getTimeZone("Europe/Berlin") }.format(Date(millis))

    /**
     * Non-breaking spaces become plain ones, so an amount like 5,00 € compares as typed.
     */
    private fun text(target: String) = (driver.view(target) as TextView).text.toString().replace('\u00a0', ' ')

    /** The text of view [id] in the row that shows [label]. */
    private fun beside(label: String, id: Int) = (driver.view(label).parent as View).findViewById<TextView>(id)!!.text.toString().replace('\u00a0', ' ')

    /** The sum on the credit screen (the More menu's credit row lies below it). */
    private fun creditSum() = driver.view("menu_more_container").findViewById<TextView>(R.id.credit_value_text)!!.text.toString().replace('\u00a0', ' ')

    /**
     * Taps the More tab and then the item, found by its text or its id name.
     */
    private fun openMore(item: String) {
        driver.tap("navigation_more")
        driver.tap(item)
    }

    /** Finger swipes up the list until its last row shows. */
    private fun scrollToEnd() = repeat(2) { driver.swipe("historic_item_list", 0f, -600f) }

    @Test
    fun contractScreenShowsTheContract() {
        launchLoggedIn()
        openMore("Contract")
        driver.waitForView("contract_number")
        // Each field is checked against the seeded contract, and the dates are formatted from its
        // validFrom and validTo.
        assertEquals("100001", text("contract_number"))
        assertEquals("Max Mustermann", text("contract_customer"))
        assertEquals("Aktiv", text("contract_status"))
        assertEquals(date(max.contract.validFrom), text("contract_valid_from"))
        assertEquals(date(max.contract.validTo!!), text("contract_valid_to"))
        assertEquals("Basis", text("contract_detail_title"))
        assertEquals("1 € je angefangene 30 Minuten, Pedelec 2 €, Lastenrad 3 €", text("contract_detail"))
        // every input parameter of the tariff is on screen, not only the first
        assertEquals("0 €", beside("Jahresgebühr", R.id.contract_detail_value))
        assertEquals("0", beside("Freiminuten", R.id.contract_detail_value))
        // without status messages there are no ban reasons, nor a contract dialog at start
        assertNull(driver.find("view_ban_reason"))
        assertNull(driver.find("There is a problem"))
        // The rows for the bike limit and the lock code sit at the end of the list, below the
        // first screen.
        scrollToEnd()
        assertEquals("2", beside("You can rent up to 2 bikes at the same time.", R.id.contract_extra_value))
        assertEquals("2468", beside("Your code for opening the bike locks", R.id.contract_extra_value))
    }

    @Test
    fun editContractOpensTheBrowser() {
        // Makes an app available for https ACTION_VIEW intents, so the tap can start one and
        // Robolectric records it.
        installAppFor(Intent.ACTION_VIEW, "https")
        launchLoggedIn()
        openMore("Contract")
        driver.waitForView("contract_number")
        scrollToEnd()
        driver.tap("Edit contract")
        // The intent the tap started, as Robolectric records it.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://www.service.example/web-prod/account/contract", intent.dataString)
    }

    @Test
    fun redeemedVoucherRaisesTheCredit() {
        launchLoggedIn()
        // Opens the credit screen through the More menu's credit row, found by its id name.
        openMore("credit_value_text")
        driver.waitForView("voucher_code_edit")
        // The sum is 5,00 € although the rows show 5,00 € and 3,00 €, so one of them is not
        // counted; an expired-credit label is also shown.
        assertEquals("5,00 €", creditSum())
        // Each credit row is found by its validTo date in the backend's credits list.
        assertEquals("5,00 €", beside(date(max.contract.credits[0].validTo), R.id.credit_text_view))
        assertEquals("Expired credit", text("Expired credit"))
        assertEquals("3,00 €", beside(date(max.contract.credits[1].validTo), R.id.credit_text_view))
        driver.type("voucher_code_edit", "WILLKOMMEN5")
        driver.tap("voucher_button")
        driver.waitForView("Voucher redeemed")
        val validTo = date(max.contract.credits.last().validTo)
        // The dialog's valid-until date is the validTo of the newest credit the backend appended.
        assertEquals("5,00 € have been added to your credit, valid until $validTo.", text("message"))
        driver.tap("OK")
        // 5,00 € + 5,00 € = 10,00 €; the sum updates after the dialog closes, so it is polled.
        assertTrue(driver.waitFor { creditSum() == "10,00 €" })
        // The backend stores the uid of the customer who redeemed the voucher.
        assertEquals("U-1", backend.state.vouchers.getValue("WILLKOMMEN5").redeemedBy)
        assertEquals("5,00 €", beside(validTo, R.id.credit_text_view))
        // After a successful redemption the code field is emptied.
        assertEquals("", text("voucher_code_edit"))
        // the More menu's credit row follows
        driver.tap("toolbar_back")
        // Going back shows the More menu, whose credit row must also read 10,00 €.
        assertTrue(driver.waitFor { driver.find("voucher_code_edit") == null && text("credit_value_text") == "10,00 €" })
    }

    @Test
    fun wrongVoucherShowsTheBackendsError() {
        launchLoggedIn()
        openMore("credit_value_text")
        driver.waitForView("voucher_code_edit")
        // an empty code is refused on the spot
        driver.tap("voucher_button")
        assertEquals("Please enter a voucher code.", text("Please enter a voucher code."))
        // No wait dialog appears, so no request was sent for the empty code.
        assertNull(driver.find("Please wait"))
        driver.type("voucher_code_edit", "FALSCH")
        driver.tap("voucher_button")
        driver.waitForView("Error")
        // The backend's reason is appended on a new line after the app's own sentence.
        assertEquals("The voucher could not be redeemed:\nDer Gutscheincode FALSCH ist ungültig.", text("message"))
        driver.tap("OK")
        assertTrue(driver.waitFor { driver.find("Error") == null })
        assertEquals("5,00 €", creditSum())
        // The refused code left the backend's credits at their two seeded entries.
        assertEquals(2, max.contract.credits.size)
    }

    @Test
    fun startupDialogShowsTheContractMessages() {
        // Blocks the contract with two messages before login, so the startup dialog must list
        // both.
        backend.state.setContractStatus("max@fenvonia.test", "blocked",
            listOf("Bitte begleiche die offene Rechnung.", "Hinterlege eine neue Zahlungsart."))
        launchLoggedIn()
        driver.waitForView("Hinterlege eine neue Zahlungsart")
        // The dialog joins the intro sentence and each message with line breaks.
        assertEquals("There is a problem with your contract:\nBitte begleiche die offene Rechnung.\nHinterlege eine neue Zahlungsart.",
            text("There is a problem"))
        driver.tap("OK")
        assertTrue(driver.waitFor { driver.find("There is a problem") == null })
        // the contract screen shows them as ban reasons, with the blocked status
        openMore("Contract")
        driver.waitForView("contract_number")
        // The blocked status is shown as the text Gesperrt.
        assertEquals("Gesperrt", text("contract_status"))
        assertTrue(driver.find("view_ban_reason") != null)
        assertEquals("Bitte begleiche die offene Rechnung.", text("Bitte begleiche"))
    }

    @Test
    fun loadErrorsShowOnContractAndCredit() {
        launchLoggedIn()
        openMore("Contract")
        driver.waitForView("contract_number")
        // Stops the backend after the first load has filled the screen.
        backend.stop()
        // a failed reload shows its error, with no spinner left over the screen
        driver.tap("toolbar_action")
        driver.waitForView("error_display")
        val error = ((driver.view("error_text") as TextSwitcher).currentView as TextView).text
        assertTrue(error.isNotBlank())
        assertTrue(driver.waitFor { driver.find("loading_view") == null })
        // the credit screen (and the menu's credit row) give the same error
        driver.tap("toolbar_back")
        // Gives the navigation back to the menu time to finish.
        driver.pause(500)
        // The menu's credit row shows the same error, with its own prefix.
        assertEquals("Your credit could not be loaded:\n$error", text("credit_detail_text"))
        driver.tap("credit_detail_text")
        driver.waitForView("Credit")
        // The credit screen shows the same error and no loading view is left over it.
        assertTrue(driver.waitFor { driver.find("error_display") != null })
        assertEquals("Your credit could not be loaded:\n$error",
            driver.view("menu_more_container").findViewById<TextView>(R.id.credit_detail_text)!!.text.toString())
        assertTrue(driver.waitFor { driver.find("loading_view") == null })
    }

    @Test
    fun contractFollowsRefreshAndNextLogin() {
        launchLoggedIn()
        openMore("Contract")
        driver.waitForView("contract_number")
        assertEquals("Aktiv", text("contract_status"))
        // a change on the backend shows after the refresh action
        backend.state.setContractStatus("max@fenvonia.test", "blocked", listOf("Vertrag gesperrt."))
        driver.tap("toolbar_action")
        // The status view can be missing while the screen reloads, so a missing view counts as not
        // there yet.
        assertTrue(driver.waitFor { driver.find("contract_status")?.let { text("contract_status") } == "Gesperrt" })
        assertEquals("Vertrag gesperrt.", text("Vertrag gesperrt."))
        // after a logout the next user gets their own startup dialog, customer and contract
        driver.tap("toolbar_back")
        driver.pause(500)
        driver.tap("Log out")
        // button1 is the positive button of the platform's alert dialog and confirms the logout.
        driver.tap("button1")
        driver.waitForView("onboarding_login")
        driver.tap("onboarding_login")
        driver.type("username", "gesperrt@fenvonia.test")
        driver.type("password", "Gesperrt1")
        driver.tap("login_button")
        driver.waitForView("navigation_search", 20_000)
        driver.waitForView("There is a problem")
        // The second user's contract has a single message, so the dialog shows one line after the
        // intro.
        assertEquals("There is a problem with your contract:\nBitte begleiche die offene Rechnung vom 01.03.", text("There is a problem"))
        driver.tap("OK")
        openMore("Contract")
        driver.waitForView("contract_number")
        assertEquals("100004", text("contract_number"))
        assertEquals("Bernd Sperling", text("contract_customer"))
        // The More menu's name row follows the new customer as well.
        assertEquals("Bernd", text("menu_more_name"))
    }
}
