/*
 * Connects the autocomplete UI to the Google Places SDK. The constructor initialises Places from
 * the manifest API key if needed and creates a client. getAdapter starts a session token and hands
 * this facade to the adapter, autoCompleteFor turns typed text into prediction items, and
 * onItemClick fetches the chosen place and passes it to autoCompleteLocationListener. The
 * predictions and the place fetch of one selection share the same session token, which is replaced
 * after each click.
 */
package de.fenvonia.search.autocomplete.google

import android.content.Context
import android.content.pm.PackageManager

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient

import de.fenvonia.core.util.tryLog
import de.fenvonia.search.autocomplete.IAutoCompleteFacade
import de.fenvonia.search.autocomplete.IAutoCompleteItem
import de.fenvonia.search.autocomplete.IAutoCompleteResult
import de.fenvonia.search.autocomplete.LocationsAutoCompleteAdapter
import de.fenvonia.tracking.TrackingErrorLogging

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import timber.log.Timber

/**
 * Wrapper for google places sdk.
 */
internal class GoogleAutoCompleteFacade(context: Context) : IAutoCompleteFacade {
    /**
     * Called asynchronously from onItemClick with the fetched place; while it is null, results are
     * dropped.
     */
    override var autoCompleteLocationListener: ((IAutoCompleteResult?) -> Unit)? = null
    /**
     * Stays null if the setup block does not complete, in which case autoCompleteFor returns null
     * and onItemClick reports a null result.
     */
    internal var placesClient: PlacesClient? = null
    /**
     * Assigned only by startNewSession, so getAdapter must run before autoCompleteFor or
     * onItemClick touch the token.
     */
    private lateinit var token: AutocompleteSessionToken

    init {
        tryLog {
            if (!Places.isInitialized()) {
                val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                // If the meta-data entry is absent, the !! below throws, and placesClient is left
                // unset.
                val googleKey = applicationInfo.metaData.getString("com.google.android.geo.API_KEY")
                Places.initialize(context, googleKey!!)
            }
            placesClient = Places.createClient(context)
        }
    }

    override fun getAdapter(context: Context): LocationsAutoCompleteAdapter {
        startNewSession()
        return LocationsAutoCompleteAdapter(context, this)
    }

    override fun onAutoCompletion() {
        // ignore
    }

    override fun autoCompleteFor(input: String): List<IAutoCompleteItem>? {
        val request = FindAutocompletePredictionsRequest.builder()
                .setCountry("de")
                .setSessionToken(token)
                .setQuery(input)
                .build()

        val autocompletePredictionTask = placesClient?.findAutocompletePredictions(request) ?: return null

        // Blocks the calling thread for up to 60 seconds, so this must not run on the main thread;
        // a failed or timed-out task surfaces as an exception from await, not as null.
        val resultAutoCompletePredictionResponse = Tasks.await(autocompletePredictionTask, 60, TimeUnit.SECONDS)

        val result = ArrayList<IAutoCompleteItem>()
        for (prediction in resultAutoCompletePredictionResponse.autocompletePredictions) {
            result.add(GoogleAutoCompleteItem(prediction))
        }
        return result
    }

    override fun onItemClick(autoCompleteItem: IAutoCompleteItem) {
        // Items of another type, or items without a place id, are ignored, and the listener is not
        // called.
        val googleItem = autoCompleteItem as? GoogleAutoCompleteItem ?: return
        val placeId = googleItem.prediction?.placeId ?: return

        // Only the id, name and coordinates are requested; GoogleAutoCompleteResult reads just the
        // coordinates.
        val placeFields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG)
        val request = FetchPlaceRequest.builder(placeId, placeFields)
                .setSessionToken(token)
                .build()

        // On success the listener receives the place; on failure the code only tracks and logs the
        // error, so the listener is never invoked.
        val fetchTask = placesClient?.fetchPlace(request)?.addOnSuccessListener { response ->
            autoCompleteLocationListener?.invoke(GoogleAutoCompleteResult(response?.place))
        }?.addOnFailureListener { exception ->
            if (exception is ApiException) {
                exception.statusCode.let {
                    // Errorcode 7 is NETWORK_ERROR
                    if (it == 7) {
                        TrackingErrorLogging.trackExceptionAsEvent("places_no_internet", exception)
                    } else if (it == Status.RESULT_TIMEOUT.statusCode) {
                        TrackingErrorLogging.trackExceptionAsEvent("places_slow_internet", exception)
                    }
                }
                Timber.w(exception)
            } else {
                Timber.w(exception)
            }
        }
        // The task is null only when placesClient is null, so an empty result is reported instead.
        if (fetchTask == null) {
            autoCompleteLocationListener?.invoke(GoogleAutoCompleteResult(null))
        }

        // Starts a fresh token so the next round of typing does not reuse the session that ended
        // with this fetch.
        startNewSession()
    }

    private fun startNewSession() {
        token = AutocompleteSessionToken.newInstance()
    }
}
