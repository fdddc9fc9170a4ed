/*
 * Dialog that fills the window with a transparent background and lets an optional callback take
 * over the back press.
 */
package de.fenvonia.core.fragments

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup

class FullScreenDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    internal var onBackPressedCallback: (() -> Boolean)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window is sized before super.onCreate runs the base setup.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        super.onCreate(savedInstanceState)
    }

    override fun onBackPressed() {
        // The callback returning true consumes the press. A null callback or a false result falls
        // back to the default back handling.
        if (onBackPressedCallback?.invoke() != true) {
            super.onBackPressed()
        }
    }
}
