package de.fenvonia.testing

import android.Manifest
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.inputmethodservice.KeyboardView
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.keystore.AndroidKeyStoreProvider
import java.io.File
import java.time.Duration

/**
 * Uses the running app as a person would: finds a view by its id name or its text in every
 * window (dialogs included, the top one first), taps, types, goes back, lets time pass (the main
 * looper runs while background threads do their work), sets the device location, and prints or
 * photographs the screen.
 */
class AppDriver(private val context: Context) {

    /** The visible windows, the top one first. */
    val windows: List<View>
        get() = WindowManagerGlobal.getInstance().windowViews.filter { it.isShown }.reversed()

    fun find(target: String): View? {
        val id = context.resources.getIdentifier(target, "id", context.packageName)
        for (window in windows) {
            val views = window.allViews().filter { it.isShown }
            (views.firstOrNull { id != 0 && it.id == id }
                ?: views.firstOrNull { (it as? TextView)?.text?.toString().equals(target, ignoreCase = true) }
                ?: views.firstOrNull { (it as? TextView)?.text?.contains(target, ignoreCase = true) == true })
                ?.let { return it }
        }
        return null
    }

    fun view(target: String): View = find(target) ?: error("no view '$target' on screen:\n${dump()}")

    fun tap(target: String) {
        var view: View? = view(target)
        while (view != null && !view.isClickable) view = view.parent as? View
        (view ?: error("nothing clickable at '$target'")).performClick()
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
        val x = (pad.paddingLeft + key.x + key.width / 2).toFloat()
        val y = (pad.paddingTop + key.y + key.height / 2).toFloat()
        val time = SystemClock.uptimeMillis()
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        pause(SETTLE_MS)
    }

    fun back() {
        val window = windows.first()
        window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        pause(SETTLE_MS)
    }

    /**
     * Lets [millis] pass on the app's clock, in steps, giving background threads real time too.
     * At least as much passes on the wall clock, which the app's click limits read, even where the
     * app's clock runs ahead.
     */
    fun pause(millis: Long) {
        val end = SystemClock.uptimeMillis() + millis
        val wallEnd = System.currentTimeMillis() + millis
        while (SystemClock.uptimeMillis() < end || System.currentTimeMillis() < wallEnd) {
            Thread.sleep(STEP_MS)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS))
        }
    }

    /** Waits until [condition] holds, at most [timeoutMillis]. */
    fun waitFor(timeoutMillis: Long = 10_000, condition: () -> Boolean): Boolean {
        val end = SystemClock.uptimeMillis() + timeoutMillis
        while (!condition()) {
            if (SystemClock.uptimeMillis() >= end) return false
            pause(STEP_MS)
        }
        return true
    }

    fun waitForView(target: String, timeoutMillis: Long = 10_000): View =
        if (waitFor(timeoutMillis) { find(target) != null }) view(target) else error("'$target' did not appear:\n${dump()}")

    fun location(latitude: Double, longitude: Double) {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setLocationEnabled(true)
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).forEach { provider ->
            shadowOf(manager).setProviderEnabled(provider, true)
            shadowOf(manager).simulateLocation(Location(provider).apply {
                this.latitude = latitude
                this.longitude = longitude
                accuracy = 10f
                time = System.currentTimeMillis()
                elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
        }
        pause(SETTLE_MS)
    }

    /** The visible texts and ids of every window, the top one first. */
    fun dump(): String = windows.joinToString("\n") { window ->
        "[window ${window.javaClass.simpleName}]\n" + window.allViews().filter { it.isShown }.mapNotNull { view ->
            val id = if (view.id > 0) runCatching { context.resources.getResourceEntryName(view.id) }.getOrNull() else null
            val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
            if (id == null && text == null) null else "  ${view.javaClass.simpleName}" + (id?.let { " #$it" } ?: "") + (text?.let { " \"$it\"" } ?: "")
        }.joinToString("\n")
    }

    /** A PNG of the top window. */
    fun shot(file: File) {
        val window = windows.first()
        val bitmap = Bitmap.createBitmap(window.width.coerceAtLeast(1), window.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun View.allViews(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).allViews() } } ?: emptyList())

    companion object {
        const val STEP_MS = 20L
        const val SETTLE_MS = 300L

        /**
         * What a device gives the app: its key store, the location permission and a network with
         * internet.
         */
        fun prepareDevice(context: Context) {
            AndroidKeyStoreProvider.install()
            shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            val connectivity = context.getSystemService(ConnectivityManager::class.java)
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        }
    }
}
