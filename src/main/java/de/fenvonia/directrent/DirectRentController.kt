/*
 * Runs a bike-number entry dialog: a digit display, an on-screen keyboard that feeds it, and a
 * confirm button that appears once enough digits are entered. The confirm button then opens a
 * booking dialog, or first the GPS prompt when the feature flag asks for it. onViewCreated must
 * run only after the fragment's view exists, because every setup step force-unwraps views found on
 * it. The dialog closes on the keyboard's escape key or on a CloseBookingsBus event.
 */
package de.fenvonia.directrent

import android.inputmethodservice.KeyboardView
import android.view.KeyEvent
import android.view.View
import androidx.annotation.XmlRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import de.fenvonia.bookings.BookingDialogFragment
import de.fenvonia.bookings.util.BookingMethod
import de.fenvonia.core.application.FeatureToggle
import de.fenvonia.core.eventbus.CloseBookingsBus
import de.fenvonia.core.eventbus.subscribeWithUiSubscriber
import de.fenvonia.core.lifecycle.LifecycleSubscribable
import de.fenvonia.core.location.ILocationProvider
import de.fenvonia.core.location.UserLocationProvider
import de.fenvonia.core.util.setLimitedOnClickListener
import de.fenvonia.core.views.AnimatedEditNumbersView
import de.fenvonia.core.views.android.CustomKeyboardView
import de.fenvonia.core.views.android.VectorKeyboard
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import timber.log.Timber

class DirectRentController(private val fragment: DialogFragment, @XmlRes private val keyboardXml: Int) :
	KoinComponent {

	private var userLocationProvider: UserLocationProvider
	private val locationProvider : ILocationProvider by inject()
	private val featureToggle: FeatureToggle by inject()

	init {
		// locationProvider is a lazy inject, so reading it here resolves it from Koin while the
		// controller is being constructed.
		userLocationProvider = UserLocationProvider(fragment, locationProvider)
	}

	/**
	 * The bus subscription is tied to the fragment's lifecycle only if the fragment is a
	 * LifecycleSubscribable. Otherwise an error is logged, and the dialog will not close on bus
	 * events.
	 */
	fun onViewCreated() {
		setupDigits()
		setupKeyboard()
		setupConfirmButton()

		(fragment as? LifecycleSubscribable)?.registerLifecycleForSubscription(
			CloseBookingsBus.observable.subscribeWithUiSubscriber {
				dismiss()
			})
			?: Timber.e(IllegalArgumentException("Could not cast $fragment to LifecycleSubscribable"))

	}

	private fun showBookingDialog(parentFragmentManager: FragmentManager, bicycleNumber: String) {
		// A fresh BookingDialogFragment is taken from Koin on each call. The booking starts in the
		// callback handed to show, not before it.
		val bookingDialog: BookingDialogFragment = get()
		bookingDialog.show(parentFragmentManager, BookingDialogFragment.TAG) {
			bookingDialog.book(bicycleNumber, BookingMethod.NUMBERINPUT)
		}
	}

	private fun setupDigits() {
		fragment.view?.findViewById<AnimatedEditNumbersView>(R.id.direct_rent_digits)!!.setInputData(5, R.layout.view_huge_number)
		fragment.view?.findViewById<AnimatedEditNumbersView>(R.id.direct_rent_digits)!!.setTextChangedListener(object : AnimatedEditNumbersView.TextChangeListener {
			override fun textChanged(s: String?) {
				// The confirm button shows from four characters upward. For example, "123" hides
				// it and "1234" shows it, and a null string counts as length 0.
				showConfirmButton((s?.length ?: 0) >= 4)
			}

		})
		// consume all touches on the top background
		// noinspection AndroidLintClickableViewAccessibility
		fragment.view?.findViewById<View>(R.id.direct_rent_top_bg)!!.setOnTouchListener { _, _ -> true }
	}

	private fun setupKeyboard() {
		// The keyboard layout comes from the keyboardXml resource given to the constructor.
		fragment.view?.findViewById<CustomKeyboardView>(R.id.direct_rent_keyboard)!!.keyboard = VectorKeyboard(fragment.context, keyboardXml)
		fragment.view?.findViewById<CustomKeyboardView>(R.id.direct_rent_keyboard)!!.isPreviewEnabled = false
		fragment.view?.findViewById<CustomKeyboardView>(R.id.direct_rent_keyboard)!!.setOnKeyboardActionListener(object : KeyboardView.OnKeyboardActionListener {

			override fun onKey(primaryCode: Int, keyCodes: IntArray) {
				// The keyboard's cancel key (code 111) closes the dialog instead of entering a
				// digit.
				if (primaryCode == KeyEvent.KEYCODE_ESCAPE) {
					dismiss()
				} else {
					// Every key other than escape goes to the digit view, which handles the input
					// itself.
					fragment.view?.findViewById<AnimatedEditNumbersView>(R.id.direct_rent_digits)!!.onKeyPress(primaryCode)
				}
			}

			// The remaining listener callbacks do nothing, so only onKey changes the input.
			override fun swipeRight() {
			}

			override fun swipeUp() {
			}

			override fun onRelease(primaryCode: Int) {
			}

			override fun onPress(primaryCode: Int) {
			}

			override fun swipeLeft() {
			}

			override fun swipeDown() {
			}

			override fun onText(text: CharSequence) {
			}
		})
	}

	private fun setupConfirmButton() {
		fragment.view?.findViewById<View>(R.id.direct_rent_confirm)!!.setLimitedOnClickListener {
			// The number is read through the digit view's toString. An empty result ends the click
			// with no action.
			val bicycleNumber = fragment.view?.findViewById<AnimatedEditNumbersView>(R.id.direct_rent_digits)!!.toString()
			if (bicycleNumber == "") {
				return@setLimitedOnClickListener
			}
			val showNewDialogFlag = featureToggle.showNewDisabledGpsDialog
			// Because of the short-circuit, showGpsEnableDialog is called only when the flag is
			// on. When it returns true, userLocation is subscribed with an empty handler and no
			// booking dialog opens on this click.
			if (showNewDialogFlag && userLocationProvider.showGpsEnableDialog()) {
				userLocationProvider
					.userLocation
					.subscribeWithUiSubscriber { }
			} else {
				showBookingDialog(fragment.parentFragmentManager, bicycleNumber)
			}
		}
	}

	private fun showConfirmButton(show: Boolean) {
		if (show) {
			fragment.view?.findViewById<FloatingActionButton>(R.id.direct_rent_confirm)!!.show()
		} else {
			fragment.view?.findViewById<FloatingActionButton>(R.id.direct_rent_confirm)!!.hide()
		}
	}

	/**
	 * Unlike the setup methods, this uses a safe call, so it does nothing when the view is absent.
	 * getBikeNumber likewise returns null in that case.
	 */
	fun setBikeNumber(bikeNumber: String?){
		fragment.view?.findViewById<AnimatedEditNumbersView>(R.id.direct_rent_digits)?.setNumbers(bikeNumber)
	}

	fun getBikeNumber(): String? {
		return fragment.view?.findViewById<AnimatedEditNumbersView>(R.id.direct_rent_digits)?.toString()
	}

	/**
	 * Both the escape key and the CloseBookingsBus event close the dialog through this method.
	 */
	private fun dismiss() {
		fragment.dismiss()
	}

}
