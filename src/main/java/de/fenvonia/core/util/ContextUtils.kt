package de.fenvonia.core.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AlertDialog
import androidx.core.content.pm.PackageInfoCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import de.fenvonia.core.R

fun Context.versionInfoString(): String {
    var version = "?"
    var code = "?"
    // If the lookup fails, "?" stays in place for both fields instead of throwing.
    tryLog {
        val info = packageManager.getPackageInfo(packageName, 0)
        PackageInfoCompat.getLongVersionCode(info).let { code = "$it" }
        info.versionName?.let { version = it }
    }
    return "${getString(R.string.app_name)} Version $version-$code"
}

/**
 * Builds an [AlertDialog] bound to the passed context.
 */
fun Context.getAlertDialogBuilder(style: Int = R.style.AppTheme_AlertDialog): AlertDialog.Builder =
    MaterialAlertDialogBuilder(this, style)

/**
 * @param view pass a view or null if existent
 * Hides the software keyboard.
 */
private fun hideKeyboard(context: Context, binder: IBinder, view: View?) {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
    inputMethodManager.hideSoftInputFromWindow(binder, 0)
    view?.clearFocus()
}

/**
 * Hides the software keyboard for the current [View].
 */
fun View.hideKeyboard() = hideKeyboard(context, windowToken, null)

/**
 * Hides the software keyboard for the current [Dialog].
 *
 * @param clearFocus optionally clear the focus of the currently focused view
 */
fun Dialog.hideKeyboard(clearFocus: Boolean = false) {
    // The focused view's token is tried first, then the decor view's; with neither there is no
    // window, so nothing happens.
    val binder = currentFocus?.windowToken ?: window?.decorView?.windowToken ?: return
    hideKeyboard(this.context, binder, if (clearFocus) currentFocus else null)
}

/**
 * Hides the software keyboard for the current [FragmentActivity].
 *
 * @param clearFocus optionally clear the focus of the currently focused view
 */
fun FragmentActivity.hideKeyboard(clearFocus: Boolean = false) {
    // For an Activity, window cannot be null, unlike Dialog.window.
    val binder = currentFocus?.windowToken ?: window.decorView.windowToken ?: return
    hideKeyboard(this, binder, if (clearFocus) currentFocus else null)
}

fun Activity.callHotline() {
    // The string resource has to hold a full URI, such as a tel: scheme, for ACTION_VIEW to open a
    // dialer.
    val hotlineNumberUri = Uri.parse(getString(R.string.call_hotline_number)) ?: return
    startActivity(Intent(Intent.ACTION_VIEW).apply {
        data = hotlineNumberUri
    })
}

/**
 * childFragmentManager throws when the fragment is not attached; null is returned then, so callers
 * need to handle it.
 */
val Fragment.safeChildFragmentManager: FragmentManager?
    get() = if (!this.isAdded) null else childFragmentManager
