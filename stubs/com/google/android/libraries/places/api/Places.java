// Stand-in for the Places SDK's Places: a local place "server" over the places listed in places.tsv (next to this
// class on the classpath). Predictions: case-insensitive prefix match on a word of the name, at most 5.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Places {
    private static final int MAX_PREDICTIONS = 5;
    private static final int STATUS_ERROR = 13;
    private static volatile boolean initialized;
    private static List<Entry> entries;

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
        if (apiKey == null || apiKey.isEmpty()) throw new IllegalArgumentException("API key must not be null or empty");
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static PlacesClient createClient(Context context) {
        if (!initialized) throw new IllegalStateException("Places must be initialized first");
        return new LocalPlacesClient(entries());
    }

    private record Entry(String id, String name, String address, String country, LatLng latLng) {
    }

    /** Columns: id, name, address (secondary text), ISO country code, latitude, longitude. */
    private static synchronized List<Entry> entries() {
        if (entries != null) return entries;
        // Predictions and places come only from the rows of this resource, not from Google's
        // Places service, so no other place can ever be found.
        InputStream in = Places.class.getResourceAsStream("places.tsv");
        if (in == null) throw new IllegalStateException("places.tsv is not on the classpath");
        List<Entry> list = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] c = line.split("\t");
                list.add(new Entry(c[0], c[1], c[2], c[3], new LatLng(Double.parseDouble(c[4]), Double.parseDouble(c[5]))));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return entries = list;
    }

    private static final class LocalPlacesClient implements PlacesClient {
        private final List<Entry> entries;

        LocalPlacesClient(List<Entry> entries) {
            this.entries = entries;
        }

        @Override
        public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
            String query = request.getQuery() == null ? "" : request.getQuery().trim().toLowerCase(Locale.ROOT);
            String country = request.getCountry();
            List<AutocompletePrediction> predictions = new ArrayList<>();
            for (Entry entry : entries) {
                if (query.isEmpty() || predictions.size() == MAX_PREDICTIONS) break;
                if (country != null && !country.equalsIgnoreCase(entry.country())) continue;
                int at = wordStartMatch(entry.name(), query);
                if (at >= 0) {
                    predictions.add(new AutocompletePrediction(entry.id(), entry.name(), entry.address(), at, at + query.length()));
                }
            }
            // The task is already complete on return, so its listeners are posted to the main
            // looper at once, while the SDK's task completes only after its network request.
            return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(predictions));
        }

        /** Where {@code query} (lower case) starts a word of {@code name}, or -1. */
        private static int wordStartMatch(String name, String query) {
            String lower = name.toLowerCase(Locale.ROOT);
            for (int i = 0; i < lower.length(); i++) {
                boolean wordStart = i == 0 || !Character.isLetterOrDigit(lower.charAt(i - 1));
                if (wordStart && lower.startsWith(query, i)) return i;
            }
            return -1;
        }

        @Override
        public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
            List<Place.Field> fields = request.getPlaceFields();
            for (Entry entry : entries) {
                if (entry.id().equals(request.getPlaceId())) {
                    return Tasks.forResult(FetchPlaceResponse.newInstance(new Place(
                            fields.contains(Place.Field.ID) ? entry.id() : null,
                            fields.contains(Place.Field.NAME) ? entry.name() : null,
                            fields.contains(Place.Field.LAT_LNG) ? entry.latLng() : null)));
                }
            }
            return Tasks.forException(new ApiException(new Status(STATUS_ERROR, "unknown place id " + request.getPlaceId())));
        }
    }
}
