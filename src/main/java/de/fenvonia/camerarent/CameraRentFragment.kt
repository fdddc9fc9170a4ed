/*
 * Shows a full-screen dialog that scans QR codes from the camera and opens a booking confirmation
 * for any scanned text that is a 4- or 5-digit number. An optional reveal setting from the
 * arguments drives a circular reveal on open and on close, and the camera preview stays invisible
 * while either animation runs. Camera permission controls a "camera disabled" overlay. onResume
 * starts the preview and continuous decoding, and onPause pauses the preview. Decoding stops while
 * the booking or direct-rent dialog is open and restarts when that dialog is cancelled, errors out
 * or is dismissed.
 */
package de.fenvonia.camerarent

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory

import de.fenvonia.bookings.BookingDialogFragment
import de.fenvonia.bookings.util.BookingMethod
import de.fenvonia.camerarent.permissions.UserCameraProvider
import de.fenvonia.camerarent.util.CameraRentErrorBehavior
import de.fenvonia.camerarent.util.CameraRentVisibleBus
import de.fenvonia.core.eventbus.CloseBookingsBus
import de.fenvonia.core.eventbus.subscribeWithUiSubscriber
import de.fenvonia.core.fragments.FullScreenDialogFragment
import de.fenvonia.core.permission.PermissionUtil
import de.fenvonia.core.util.getSharedLimit
import de.fenvonia.core.util.setLimitedOnClickListener
import de.fenvonia.core.util.setSharedLimitedOnClickListener
import de.fenvonia.core.views.ErrorDisplayView
import de.fenvonia.core.views.dialog.state.DialogStateKey
import de.fenvonia.directrent.action.ShowDirectRentAction
import de.fenvonia.directrent.animation.CircularRevealAnimation
import de.fenvonia.directrent.animation.RevealAnimationSetting
import de.fenvonia.tracking.TrackingController

import org.koin.android.ext.android.inject
import org.koin.core.component.KoinComponent

open class CameraRentFragment : FullScreenDialogFragment(
    R.layout.fragment_camera_rent,
    R.style.AppTheme_FullScreenDialog_NoAnimations
), KoinComponent {

    /**
     * Created in setupErrorDisplay during onViewCreated, so it is null before then; every use goes
     * through a safe call.
     */
    private var errorBehavior: CameraRentErrorBehavior? = null
    private var revealAnimationSetting: RevealAnimationSetting? = null
    private val permissionUtil: PermissionUtil by inject()
    private val trackingController: TrackingController by inject()

    /**
     * Holds the last decoded text so that repeated callbacks for the same code are dropped.
     * startScanning resets it to empty, so the same code can trigger again after a dialog closes.
     */
    private var cachedScanResult = ""

    override fun getTrackingName(): String = "camera_rent"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the argument is missing or is not a RevealAnimationSetting, this stays null and both
        // show and hide skip the animation.
        revealAnimationSetting = arguments?.getParcelable<Parcelable>("reveal_animation") as? RevealAnimationSetting
        // A close-bookings event runs the overridden dismiss, so the hide animation still plays.
        registerLifecycle(CloseBookingsBus.observable.subscribeWithUiSubscriber { dismiss() })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)?.also {
            setupCircularReveal(it)
        }
    }

    private fun setupCircularReveal(view: View) {
        val onAnimationComplete = ShowAnimationListener()

        // With no setting, onComplete is called directly, which makes the preview visible at once.
        revealAnimationSetting?.let {
            CircularRevealAnimation.setupShow(
                view = view,
                revealSettings = it,
                listener = onAnimationComplete
            )
        } ?: onAnimationComplete.onComplete()
    }

    /**
     * Dismissal is deferred: HideAnimationListener.onComplete calls dismissParent when the
     * animation ends. With no view or no setting, that completion runs at once.
     */
    override fun dismiss() {
        val onAnimationComplete = HideAnimationListener()

        view?.let {
            revealAnimationSetting?.let { animationSetting ->
                CircularRevealAnimation.performHide(
                    view = it,
                    revealSettings = animationSetting,
                    animationListener = onAnimationComplete
                )
            } ?: onAnimationComplete.onComplete()
        } ?: onAnimationComplete.onComplete()
    }

    private fun dismissParent() {
        // Calls super to reach the real dismissal, because calling the overridden dismiss would
        // start the hide animation again.
        super.dismissAllowingStateLoss()
    }

    override fun onBackPressed(): Boolean {
        // take over customization of dismiss
        dismiss()
        // Returning true consumes the back press, so closing always goes through the animated
        // dismiss.
        return true
    }

    /**
     * Only the group and its direct children are changed; deeper descendants keep their own
     * visibility.
     */
    private fun setVisibilityWithChildren(groupView: ViewGroup, visibility: Int) {
        groupView.visibility = visibility
        val childCount = groupView.childCount
        if (childCount > 0) {
            for (index in 0 until childCount) {
                groupView.getChildAt(index)
                    .visibility = visibility
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        checkPermissions()

        val flashlightToggleView = requireView().findViewById<FlashlightToggleView>(R.id.flashlight_toggle)
        val cameraPreview = requireView().findViewById<BarcodeView>(R.id.view_camera_preview)

        flashlightToggleView.setFlashlightToggleListener { isOn ->
            cameraPreview.setTorch(isOn)
        }

        setupErrorDisplay()
        setupDirectRent()

        requireView().findViewById<View>(R.id.camera_rent_close).setLimitedOnClickListener { dismiss() }

        // Announces that the scanner is visible; onDestroyView sends false.
        CameraRentVisibleBus.send(true)
    }

    private fun checkPermissions() {
        // Each emission checks permissions again and toggles the disabled overlay to match.
        registerLifecycle(UserCameraProvider(this).cameraPermit.subscribeWithUiSubscriber {
            if (hasCameraPermissions()) {
                hideCameraDisabled()
            } else {
                showCameraDisabled()
            }
        })
    }

    private fun setupDirectRent() {
        val sharedView = requireView().findViewById<View>(R.id.camera_rent_by_number)
        // The time limit comes from an integer resource and is passed to the shared-limited click
        // listener.
        val sharedElementTimeLimit = resources.getSharedLimit(R.integer.anim_direct_rent_reveal)
        sharedView.setSharedLimitedOnClickListener(sharedElementTimeLimit) { openDirectRent() }
    }

    private fun openDirectRent() {
        // Scanning restarts through startScanning when the direct-rent dialog is dismissed;
        // decoding is stopped right after the dialog is shown.
        ShowDirectRentAction.showRentDialog(
            requireActivity().supportFragmentManager,
            onDismissListener = { startScanning() })
        stopScanning()

        trackingController.trackEvent("rent_nr_open")
    }

    private fun setupErrorDisplay() {
        val errorDisplayView = requireView().findViewById<ErrorDisplayView>(R.id.camera_rent_error_display)
        errorBehavior = CameraRentErrorBehavior(errorDisplayView)
    }

    override fun onResume() {
        super.onResume()
        // Each resume with permission resumes the preview and reinstalls the QR decoder before
        // continuous decoding starts. Without permission, only the overlay is shown and no
        // decoding starts.
        if (hasCameraPermissions()) {
            requireView().findViewById<BarcodeView>(R.id.view_camera_preview).resume()
            setupQRCodeScanner()
            hideCameraDisabled()
        } else {
            showCameraDisabled()
        }
    }

    protected fun hasCameraPermissions() = permissionUtil.hasPermissions(this, PermissionUtil.cameraPermissions)

    private fun showCameraDisabled() {
        view?.findViewById<FrameLayout>(R.id.view_camera_disabled)?.visibility = View.VISIBLE
    }

    private fun hideCameraDisabled() {
        view?.findViewById<FrameLayout>(R.id.view_camera_disabled)?.visibility = View.GONE
    }

    override fun onPause() {
        // The preview is paused before the superclass pause runs.
        requireView().findViewById<BarcodeView>(R.id.view_camera_preview).pause()
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        CameraRentVisibleBus.send(false)
    }

    private fun setupQRCodeScanner() {
        val codeFormats = listOf(BarcodeFormat.QR_CODE)
        val scanner = requireView().findViewById<BarcodeView>(R.id.view_camera_preview)
        // Restricts decoding to QR codes only.
        scanner.decoderFactory = DefaultDecoderFactory(codeFormats)
        startScanning()
    }

    private fun stopScanning() = requireView().findViewById<BarcodeView>(R.id.view_camera_preview).stopDecoding()

    private fun startScanning() {
        // For example, if "12345" is scanned and its dialog is cancelled, scanning "12345" again
        // opens a new dialog because the cache was cleared here.
        cachedScanResult = ""

        // If the view is already gone, nothing happens, so callbacks from dialogs that close later
        // do not fail.
        view?.findViewById<BarcodeView>(R.id.view_camera_preview)
            ?.decodeContinuous { handleBarcodeResult(it) }
    }

    protected open fun handleBarcodeResult(result: BarcodeResult) {
        // ignore repeated scans of the same code
        if (cachedScanResult == result.text) {
            return
        }

        val scannedNumber = result.text
        cachedScanResult = scannedNumber

        // The pattern is anchored, so "1234" and "12345" pass, while "123", "123456" and "A1234"
        // show the invalid-number error.
        if (!bikeNumberRegex.matches(scannedNumber)) {
            errorBehavior?.showError(getString(R.string.not_valid_bike_number))
            return
        }

        // If the fragment is detached, the result is dropped; otherwise the host activity is cast
        // to AppCompatActivity to reach its fragment manager.
        val activity = this.activity ?: return
        showBookingDialog(activity as AppCompatActivity, cachedScanResult)
    }

    private fun showBookingDialog(activity: AppCompatActivity, scannedNumber: String) {
        // Pending errors are cleared and decoding stops, so no further results arrive while the
        // confirmation dialog is shown.
        errorBehavior?.clearPendingErrors()
        view?.findViewById<BarcodeView>(R.id.view_camera_preview)?.stopDecoding()
        val confirmBookingDialog = ConfirmationBookingDialogFragment.newInstance(scannedNumber)
        // Scanning restarts when the user cancels in the confirm state or acknowledges the error
        // state.
        confirmBookingDialog.addTransitionObserver(DialogStateKey.CONFIRM, DialogStateKey.NEGATIVE_BUTTON) {
            startScanning()
        }
        confirmBookingDialog.addTransitionObserver(DialogStateKey.ERROR, DialogStateKey.POSITIVE_BUTTON) {
            startScanning()
        }
        // The booking is deferred until the dialog invokes startBookingAction, and it uses the
        // scanned number with the QR code method.
        confirmBookingDialog.startBookingAction = {
            confirmBookingDialog.book(scannedNumber, BookingMethod.QRCODE)
        }
        confirmBookingDialog.show(activity.supportFragmentManager, BookingDialogFragment.TAG)
    }

    /**
     * Keeps the preview invisible while the reveal runs and shows it when the reveal finishes.
     */
    private inner class ShowAnimationListener : CircularRevealAnimation.AnimationListener() {
        override fun onStart() {
            view?.findViewById<BarcodeView>(R.id.view_camera_preview)?.let {
                setVisibilityWithChildren(it, View.INVISIBLE)
            }
        }

        override fun onComplete() {
            view?.findViewById<BarcodeView>(R.id.view_camera_preview)?.let {
                setVisibilityWithChildren(it, View.VISIBLE)
            }
        }
    }

    private inner class HideAnimationListener : CircularRevealAnimation.AnimationListener() {

        override fun onStart() {
            view?.findViewById<BarcodeView>(R.id.view_camera_preview)?.let {
                setVisibilityWithChildren(it, View.INVISIBLE)
                // The camera is paused as the hide animation starts, so the preview stops before
                // the dialog goes away.
                it.pause()
            }
        }

        override fun onComplete() {
            // The root view is hidden before the actual dismissal removes the dialog.
            view?.visibility = View.INVISIBLE
            dismissParent()
        }
    }

    companion object {
        /**
         * Matches only whole strings of four or five ASCII digits.
         */
        private val bikeNumberRegex = "^([0-9]{4,5})$".toRegex()
    }
}
