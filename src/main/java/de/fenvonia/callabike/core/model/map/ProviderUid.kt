package de.fenvonia.callabike.core.model.map

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Enum class representing various providers for rental objects.
 *
 * Each provider is serialized as its [value].
 */
@Keep
@Serializable
internal enum class ProviderUid(val value: String) {
    /**
     * The SerialName and the value string must match, since value is used outside serialization;
     * changing one without the other breaks decoding of payloads that use the other.
     */
    @SerialName("msp_bike_call_a_bike") CAB("msp_bike_call_a_bike"),
    @SerialName("msp_bike_ice") ICE("msp_bike_ice"),
    @SerialName("msp_bike_stadtrad_lueneburg") SRLG("msp_bike_stadtrad_lueneburg"),
    @SerialName("msp_bike_stadtrad_hamburg") SRHH("msp_bike_stadtrad_hamburg"),
    @SerialName("msp_bike_regiorad_stuttgart") RRS("msp_bike_regiorad_stuttgart"),
    @SerialName("msp_bike_airbus") AIRBUS("msp_bike_airbus"),
}
