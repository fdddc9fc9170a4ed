/*
 * Builds a damage report from the form and posts it while a progress dialog shows the outcome.
 * onViewCreated fills the form and loads the damage types. sendReport collects the fields into a
 * DamagesRequest, optionally waits for a single location fix, and only then hands the request to
 * postReport. postReport drives the dialog through its success or error state, and onReportSent
 * either navigates back or clears the form. The loaded damageTypes are shared between the loading
 * callback and sendReport.
 */
package de.fenvonia.damages

import android.os.Bundle
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText

import com.google.android.material.textfield.TextInputLayout

import de.fenvonia.aping.error.ApingErrorSubscriber
import de.fenvonia.aping.model.booking.GeoJson
import de.fenvonia.aping.model.damage.DamageType
import de.fenvonia.aping.model.damage.DamagesRequest
import de.fenvonia.aping.model.damage.Location
import de.fenvonia.core.eventbus.subscribeOnUi
import de.fenvonia.core.eventbus.subscribeWithUiSubscriber
import de.fenvonia.core.fragments.BasePhoneFragment
import de.fenvonia.core.location.LatLng
import de.fenvonia.core.navigation.INavigationActivity
import de.fenvonia.core.navigation.NavigableFragmentType
import de.fenvonia.core.util.IFormattedMessage
import de.fenvonia.core.util.hideKeyboard
import de.fenvonia.core.views.CallResultDialogFragment
import de.fenvonia.core.views.ToolbarView
import de.fenvonia.core.views.dialog.state.DialogState
import de.fenvonia.core.views.dialog.state.DialogStateKey

import org.koin.android.ext.android.getDefaultScope

import rx.Observable

/**
 * Damages tab: reports a damage of a bike by its number, with a damage type from the backend, a
 * description and, if checked, the user's location. Opened from a booking card, the bike number is
 * pre-filled and a sent report leads back to the tab that opened it.
 */
class DamageReportFragment : BasePhoneFragment(R.layout.fragment_damage_report) {

    /**
     * Resolved on first use from the fragment's Koin default scope, so it is not looked up before
     * the fragment is attached.
     */
    private val viewModel: DamageReportViewModel by lazy { getDefaultScope().get() }
    /**
     * Stays empty until the types arrive; a report sent before then carries a null type.
     */
    private var damageTypes: List<DamageType> = emptyList()

    override fun getTrackingName(): String = "damage_report"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ToolbarView>(R.id.toolbar).setCurrentTitle(R.string.damage_title)
        // Only on first creation, so a restored instance keeps the bike number the user may have
        // edited.
        if (savedInstanceState == null) {
            arguments?.getString(BIKE_NUMBER_ARG)?.let { view.findViewById<EditText>(R.id.bike_number).setText(it) }
        }
        view.findViewById<Button>(R.id.send_button).setOnClickListener { sendReport() }

        registerLifecycle(
            viewModel.loadDamageTypes().subscribeOnUi(object : ApingErrorSubscriber<List<DamageType>>() {
                override fun onNext(types: List<DamageType>) {
                    damageTypes = types
                    // The fragment may be detached when the types arrive; they are still stored so
                    // that sendReport can match against them.
                    val context = context ?: return
                    view.findViewById<AutoCompleteTextView>(R.id.damage_type)
                        .setAdapter(DamageTypeArrayAdapter(context, R.layout.dropdown_menu_popup_item, types))
                }

                override fun onErrorMessage(errorMessage: IFormattedMessage) {
                    // The load error is shown on the damage type field, since that is the field
                    // that depends on the loaded data.
                    view.findViewById<TextInputLayout>(R.id.damage_type_input_layout).error = errorMessage.getMessage(resources)
                }
            })
        )
    }

    private fun sendReport() {
        val view = view ?: return
        activity?.hideKeyboard(true)

        // The dropdown shows descriptions, so the chosen type is found by its description.
        val damageTypeText = view.findViewById<AutoCompleteTextView>(R.id.damage_type).text.toString()
        // The type is null when the text matches no loaded description, for example when no type
        // was picked or the types failed to load.
        val request = DamagesRequest(
            report = view.findViewById<EditText>(R.id.description).text.toString(),
            type = damageTypes.firstOrNull { it.description == damageTypeText }?.value,
            reportType = getReportType().damageType,
            licensePlate = view.findViewById<EditText>(R.id.bike_number).text.toString()
        )

        // The location is asked for first, as that may show the permission and GPS dialogs.
        val userLocation: Observable<LatLng?> = if (view.findViewById<CheckBox>(R.id.location_check_box).isChecked) {
            // take(1) makes the stream complete after the first fix, so the report is posted once.
            viewModel.getUserLocation(this).take(1)
        } else {
            // A single null lets the unchecked case follow the same path, so the request is posted
            // without a location.
            Observable.just(null)
        }
        registerLifecycle(
            userLocation.subscribeWithUiSubscriber { latLng ->
                request.location = latLng?.let { Location(position = GeoJson(it)) }
                postReport(request)
            }
        )
    }

    private fun postReport(request: DamagesRequest) {
        // The location may arrive after the fragment has left its activity, and then no dialog can
        // be shown.
        if (!isAdded) return
        val dialog = CallResultDialogFragment.newInstance(R.string.reporting_damage, R.string.please_wait)
        dialog.show(childFragmentManager, "DamageReportDialog") {
            registerLifecycle(
                viewModel.postRentalObjectDamages(request).subscribeOnUi(object : ApingErrorSubscriber<Unit>() {
                    override fun onNext(value: Unit) {
                        // The observer is added before the state change, so the OK press on the
                        // success state closes the dialog and runs onReportSent.
                        dialog.addTransitionObserver(DialogStateKey.SUCCESS, DialogStateKey.POSITIVE_BUTTON) {
                            dialog.state = DialogState.DismissDialogState
                            onReportSent()
                        }
                        dialog.state = DialogState.SuccessDialogState(
                            R.string.damage_reported,
                            getString(R.string.damage_report_sent),
                            R.string.util_ok
                        )
                    }

                    override fun onErrorMessage(errorMessage: IFormattedMessage) {
                        // On error, OK only dismisses the dialog, and the form keeps its input for
                        // another try.
                        dialog.addDismissTransitionObserver(DialogStateKey.ERROR, DialogStateKey.POSITIVE_BUTTON)
                        dialog.state = DialogState.ErrorDialogState(
                            R.string.error,
                            errorMessage.getMessage(resources, R.string.damage_report_error),
                            R.string.util_ok
                        )
                    }

                    // The login prompt comes through UnauthorizedBus, so the progress dialog goes.
                    override fun onUnauthorized() {
                        dialog.state = DialogState.DismissDialogState
                        super.onUnauthorized()
                    }
                })
            )
        }
    }

    /**
     * Back to the tab that opened this screen; opened as a tab, the form is emptied for the next
     * report.
     */
    private fun onReportSent() {
        // Both missing arguments and a missing key give -1, which lies outside every index.
        val invokedBy = arguments?.getInt(INVOKED_BY_ARG, -1) ?: -1
        // INVOKED_BY_ARG holds an index into NavigableFragmentType.values(). For example, 0
        // navigates to the first type, while -1 falls through to clearing the form.
        if (invokedBy in NavigableFragmentType.values().indices) {
            (activity as? INavigationActivity)?.navigateToFragment(NavigableFragmentType.values()[invokedBy])
        } else {
            view?.findViewById<EditText>(R.id.bike_number)?.text?.clear()
            // The false argument sets the text without filtering, so the dropdown does not pop up
            // again.
            view?.findViewById<AutoCompleteTextView>(R.id.damage_type)?.setText("", false)
            view?.findViewById<EditText>(R.id.description)?.text?.clear()
            view?.findViewById<CheckBox>(R.id.location_check_box)?.isChecked = false
        }
    }

    /**
     * A report from a booking card is about the booked bike; one from the tab has no booking.
     */
    private fun getReportType(): DamageReportType =
        if (arguments?.containsKey(BIKE_NUMBER_ARG) == true) {
            // The mere presence of a bike number argument selects this type, whatever its value.
            DamageReportType.AFTER_START_OF_USAGE
        } else {
            DamageReportType.WITHOUT_BOOKING
        }

    companion object {
        // Written by bookings' BookingCardDelegate.
        private const val BIKE_NUMBER_ARG = "damage.fragment.bike.number.arg"
        /**
         * Read with a default of -1, so an absent value means the screen was opened as a tab.
         */
        private const val INVOKED_BY_ARG = "damage.fragment.invoked.by"
    }
}
