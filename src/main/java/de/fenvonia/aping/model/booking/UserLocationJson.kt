/*
 * Location data marked with Gson's @Expose for serialization.
 */
package de.fenvonia.aping.model.booking

import com.google.gson.annotations.Expose

/**
 * Only licensePlateInputType is required; position and accuracy default to null.
 */
data class UserLocationJson(
		@Expose val licensePlateInputType: String,
		@Expose val position: GeoJson? = null,
		@Expose val positionAccuracy: Float? = null
)
