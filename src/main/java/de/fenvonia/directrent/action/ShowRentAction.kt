/*
 * Single-method contract for opening a rent screen from an origin view.
 */
package de.fenvonia.directrent.action

import android.view.View

import androidx.appcompat.app.AppCompatActivity

fun interface ShowRentAction {

    fun showRent(
        activity: AppCompatActivity,
        origin: View,
    )

}
