/*
 * Holds the bike number from the latest item click and exposes it read-only as LiveData for
 * observers.
 */
package de.fenvonia.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class BottomSheetViewModel: ViewModel() {

    private val _bikeNumber = MutableLiveData<String>()
    val bikeNumber: LiveData<String> = _bikeNumber

    fun onItemClick(bikeNumber: String) {
        _bikeNumber.value = bikeNumber
    }
}
