package de.fenvonia.testing

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.Rect
import android.inputmethodservice.KeyboardView
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewRootImpl
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.qrcode.QRCodeWriter
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.keystore.AndroidKeyStoreProvider
import java.io.File
import java.time.Duration

/**
 * Uses the running app as a person would: finds a view by its id name or its text in every
 * window (dialogs included, the top one first), touches it with a finger, swipes, types, goes
 * back, lets time pass (the main looper runs while background threads do their work), shows the
 * camera a QR code, answers the app's permission requests, sets or switches off the device
 * location, and prints or photographs the screen. [host] is the launched activity.
 */
class AppDriver(private val context: Context, private val host: () -> ActivityController<out Activity>) {

    /** The visible windows, the top one first. */
    val windows: List<View>
        get() = WindowManagerGlobal.getInstance().windowViews.filter { it.isShown }.reversed()

    /** The view with the id name (the app's or the framework's) or the text [target]; of views with one text, a clickable one. */
    fun find(target: String): View? {
        // getIdentifier gives 0 for a name it does not know; dropping the zeros keeps an unknown
        // name from matching a view by id.
        val ids = listOf(context.packageName, "android").map { context.resources.getIdentifier(target, "id", it) }.filter { it != 0 }
        // Among views with the same text, the clickable one wins, so a button beats a label that
        // repeats its words.
        fun List<View>.pick(match: (View) -> Boolean) = firstOrNull { match(it) && it.isClickable } ?: firstOrNull(match)
        // Windows are searched top first, so even a partial text match in a dialog wins over an
        // exact match in the window below.
        for (window in windows) {
            val views = window.allViews().filter { it.isShown }
            (views.firstOrNull { it.id in ids }
                ?: views.pick { (it as? TextView)?.text?.toString().equals(target, ignoreCase = true) }
                ?: views.pick { (it as? TextView)?.text?.contains(target, ignoreCase = true) == true })
                ?.let { return it }
        }
        return null
    }

    /**
     * Fails with the screen's dump, so a failed test shows what was on screen instead.
     */
    fun view(target: String): View = find(target) ?: error("no view '$target' on screen:\n${dump()}")

    /** A finger's tap on the middle of what shows of [target], through its window as the screen delivers it. */
    fun tap(target: String) {
        val view = view(target)
        val middle = middle(view, target)
        // The touch goes through the window's root view because getGlobalVisibleRect gives window
        // pixels, not the view's own coordinates.
        finger(view.rootView, middle, middle)
    }

    /** A finger's tap at the pixel ([x], [y]) of the top window, as [shot] saves it. */
    fun touch(x: Float, y: Float) = finger(windows.first(), PointF(x, y), PointF(x, y))

    /** A finger dragged across the top window from ([x1], [y1]) to ([x2], [y2]), pixels as [shot] saves them. */
    fun swipe(x1: Float, y1: Float, x2: Float, y2: Float) = drag(windows.first(), PointF(x1, y1), PointF(x2, y2))

    /** A finger dragged by ([dx], [dy]) across the middle of what shows of [target], through its window. */
    fun swipe(target: String, dx: Float, dy: Float) {
        val view = view(target)
        val middle = middle(view, target)
        // The drag is centred on the middle: dx = -400 runs from middle.x + 200 to middle.x - 200.
        drag(view.rootView, PointF(middle.x - dx / 2, middle.y - dy / 2), PointF(middle.x + dx / 2, middle.y + dy / 2))
    }

    /** A finger put on the middle of what shows of [target], moved sideways to each of [dxs] (from the middle) in turn, lifted at the last. */
    fun swipeThrough(target: String, vararg dxs: Float) {
        val view = view(target)
        val middle = middle(view, target)
        finger(view.rootView, middle, *dxs.map { PointF(middle.x + it, middle.y) }.toTypedArray())
    }

    /** The middle of the part of [view] that its parents leave visible, in its window's pixels. */
    private fun middle(view: View, target: String): PointF {
        val shown = Rect()
        // getGlobalVisibleRect is false when the view is clipped away entirely or not shown; a
        // touch there would land on something else.
        check(view.getGlobalVisibleRect(shown)) { "'$target' has no visible part on screen" }
        return PointF(shown.exactCenterX(), shown.exactCenterY())
    }

    /**
     * SWIPE_STEPS + 1 points include both ends: 11 points, 10 moves STEP_MS apart, so a 400-pixel
     * drag takes about 200 ms.
     */
    private fun drag(root: View, from: PointF, to: PointF) =
        finger(root, *Array(SWIPE_STEPS + 1) { PointF(from.x + (to.x - from.x) * it / SWIPE_STEPS, from.y + (to.y - from.y) * it / SWIPE_STEPS) })

    /** A finger put down on [root] at the first point, moved through the others and lifted at the last. */
    private fun finger(root: View, vararg points: PointF) {
        // Every event of one gesture shares this down time, as on a device.
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, point: PointF) =
            MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, point.x, point.y, 0).also { root.dispatchTouchEvent(it); it.recycle() }
        // With a single point this is a tap: down and up in one place, with no move. At least one
        // point is required.
        send(MotionEvent.ACTION_DOWN, points.first())
        points.drop(1).forEach { pause(STEP_MS); send(MotionEvent.ACTION_MOVE, it) }
        send(MotionEvent.ACTION_UP, points.last())
        pause(SETTLE_MS)
    }

    fun type(target: String, text: String) {
        (view(target) as EditText).setText(text)
        pause(SETTLE_MS)
    }

    /** Presses the key labelled [label] of the on-screen keyboard (a KeyboardView): a touch on its middle. */
    fun key(label: String) {
        val (pad, key) = windows.asSequence().flatMap { it.allViews() }.filter { it.isShown }.filterIsInstance<KeyboardView>()
            .firstNotNullOfOrNull { pad -> pad.keyboard?.keys?.firstOrNull { it.label?.toString() == label }?.let { pad to it } }
            ?: error("no key '$label' on screen:\n${dump()}")
        // Key positions are measured inside the keyboard's padding, and the touch goes to the pad
        // itself, so the padding is added.
        val middle = PointF((pad.paddingLeft + key.x + key.width / 2).toFloat(), (pad.paddingTop + key.y + key.height / 2).toFloat())
        finger(pad, middle, middle)
    }

    fun back() {
        val window = windows.first()
        // Both down and up are sent because Back is acted on at key up.
        window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        pause(SETTLE_MS)
    }

    /**
     * Lets [millis] pass on the app's clock, in steps, giving background threads real time too.
     * At least as much passes on the wall clock, which the app's click limits read, even where the
     * app's clock runs ahead. Each step is a device's frame for the views that scroll on by
     * themselves (a fling in a scroll view): the host draws none, so it asks them to move on.
     */
    fun pause(millis: Long) {
        // Both deadlines must pass. The app's clock moves only through idleFor, and the wall clock
        // only through the sleep. For example, pause(300) takes at least 15 steps.
        val end = SystemClock.uptimeMillis() + millis
        val wallEnd = System.currentTimeMillis() + millis
        while (SystemClock.uptimeMillis() < end || System.currentTimeMillis() < wallEnd) {
            // The real sleep gives background threads time to run, since they do not follow the
            // app's clock.
            Thread.sleep(STEP_MS)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS))
            // computeScroll moves flings and other self-scrolling views on by one frame.
            windows.flatMap { it.allViews() }.filter { it.isShown }.forEach { it.computeScroll() }
        }
    }

    /** Waits until [condition] holds, at most [timeoutMillis]. */
    fun waitFor(timeoutMillis: Long = 10_000, condition: () -> Boolean): Boolean {
        val end = SystemClock.uptimeMillis() + timeoutMillis
        // The condition is checked before any pause, so one that already holds returns at once.
        // Each pause moves the app's clock, so the timeout is always reached.
        while (!condition()) {
            if (SystemClock.uptimeMillis() >= end) return false
            pause(STEP_MS)
        }
        return true
    }

    /** Swipes [target] by [dy] again and again, a second apart, until [done] holds, at most [timeoutMillis]. */
    fun swipeUntil(target: String, dy: Float, timeoutMillis: Long = 10_000, done: () -> Boolean): Boolean =
        waitFor(timeoutMillis) { done() || run { swipe(target, 0f, dy); pause(1_000); false } }

    /** Waits until [target] is on screen and laid out (a window opens at the next frame). */
    fun waitForView(target: String, timeoutMillis: Long = 10_000): View =
        if (waitFor(timeoutMillis) { find(target)?.isLaidOut == true }) view(target) else error("'$target' did not appear:\n${dump()}")

    fun location(latitude: Double, longitude: Double) {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Location is switched on, and the fix is given to both GPS and network providers, so a
        // listener on either one gets it.
        shadowOf(manager).setLocationEnabled(true)
        PROVIDERS.forEach { provider ->
            shadowOf(manager).setProviderEnabled(provider, true)
            shadowOf(manager).simulateLocation(Location(provider).apply {
                this.latitude = latitude
                this.longitude = longitude
                accuracy = 10f
                // The fix is stamped with the current time on both clocks; the stub fused client
                // picks the newest fix by this time.
                time = System.currentTimeMillis()
                elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
        }
        pause(SETTLE_MS)
    }

    /** The device's location switched off (location() switches it on again). */
    fun locationOff() {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setLocationEnabled(false)
        PROVIDERS.forEach { shadowOf(manager).setProviderEnabled(it, false) }
        pause(SETTLE_MS)
    }

    /**
     * The camera sees a QR code holding [text]. The host's camera gives no frames: the code's
     * image goes through the decoder the camera screen installed, and its result to the callback
     * the camera would call (none while the screen is not decoding).
     */
    fun qr(text: String) {
        // The code is drawn 300 × 300 pixels, row after row: pixel 301 is x = 1, y = 1. Black is
        // 0xFF000000 and white is -1 (0xFFFFFFFF).
        val size = 300
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
        val pixels = IntArray(size * size) { if (matrix.get(it % size, it / size)) 0xFF000000.toInt() else -1 }
        val preview = view("view_camera_preview") as BarcodeView
        // The !! makes the test fail when the installed decoder reads nothing from the image.
        val result = preview.decoderFactory.createDecoder(emptyMap<DecodeHintType, Any>()).decode(RGBLuminanceSource(size, size, pixels))!!
        // The private callback field of BarcodeView is read by reflection.
        val callback = BarcodeView::class.java.getDeclaredField("callback").apply { isAccessible = true }.get(preview) as BarcodeCallback?
        callback?.barcodeResult(BarcodeResult(result, null))
        pause(SETTLE_MS)
    }

    /**
     * The person's answer to the app's last permission request: the system's dialog covers the
     * app (it pauses), grants or denies every permission asked for, and the app resumes. A
     * denied permission gets its rationale shown on the next request, as on a device.
     */
    fun permission(allow: Boolean) {
        val controller = host()
        val request = pendingRequest() ?: error("no permission request to answer")
        // The request is marked before it is answered, because lastRequestedPermission still
        // returns it afterwards.
        answered = request
        val permissions = request.requestedPermissions
        if (allow) {
            shadowOf(context as Application).grantPermissions(*permissions)
        } else {
            shadowOf(context as Application).denyPermissions(*permissions)
            // On the next request, the app's rationale check returns true for each denied
            // permission.
            permissions.forEach { shadowOf(context.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        }
        // The pause, then the result, then the resume keep a device's order; the app gets the
        // answer while paused.
        controller.pause()
        val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        controller.get().onRequestPermissionsResult(request.requestCode, permissions, IntArray(permissions.size) { result })
        controller.resume()
        pause(SETTLE_MS)
    }

    private var answered: Any? = null

    /**
     * Requests are compared by identity, not by their contents.
     */
    private fun pendingRequest() = shadowOf(host().get()).lastRequestedPermission?.takeIf { it !== answered }

    /** The system's permission question, if one is open, and the visible texts and ids of every window, the top one first. */
    fun dump(): String = (runCatching { pendingRequest() }.getOrNull()?.let { "[permission request] ${it.requestedPermissions.joinToString()}\n" } ?: "") +
        windows.joinToString("\n") { window ->
        "[window ${window.javaClass.simpleName}]\n" + window.allViews().filter { it.isShown }.mapNotNull { view ->
            val id = if (view.id > 0) runCatching { context.resources.getResourceEntryName(view.id) }.getOrNull() else null
            val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
            if (id == null && text == null) null else "  ${view.javaClass.simpleName}" + (id?.let { " #$it" } ?: "") + (text?.let { " \"$it\"" } ?: "")
        }.joinToString("\n")
    }

    /** A PNG of the top window. */
    fun shot(file: File) {
        val window = windows.first()
        // createBitmap throws on a zero width or height, as with a window not yet laid out; at
        // least 1 × 1 is used.
        val bitmap = Bitmap.createBitmap(window.width.coerceAtLeast(1), window.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * The list holds the view itself first, then its children depth-first, in drawing order.
     */
    private fun View.allViews(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).allViews() } } ?: emptyList())

    companion object {
        // One step is 20 ms, 50 frames a second. SETTLE_MS is the pause after each action.
        const val STEP_MS = 20L
        const val SETTLE_MS = 300L
        const val SWIPE_STEPS = 10
        private val PROVIDERS = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)

        /**
         * What a device gives the app: its key store, the location permission, a network with
         * internet and focused windows.
         */
        fun prepareDevice(context: Context) {
            AndroidKeyStoreProvider.install()
            shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            val connectivity = context.getSystemService(ConnectivityManager::class.java)
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            // The capabilities belong to the active network, the one the app asks about.
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
            context.registerActivityLifecycleCallbacks(FocusResumedWindows)
        }
    }

    /**
     * The window manager gives each resumed activity's window the focus; the host leaves it
     * unfocused (an AutoCompleteTextView shows no new suggestions then).
     */
    private object FocusResumedWindows : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            // The post runs after the resume, once the decor view hangs under its ViewRootImpl;
            // before that its parent is not a ViewRootImpl.
            activity.window.decorView.post { (activity.window.decorView.parent as? ViewRootImpl)?.windowFocusChanged(true) }
        }
        override fun onActivityCreated(activity: Activity, state: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
