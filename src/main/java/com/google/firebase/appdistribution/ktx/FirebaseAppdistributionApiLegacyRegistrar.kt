/*
 * Registers a single component with the component framework: a library entry that pairs the name
 * "fire-appdistribution-ktx" with a version string.
 */
package com.google.firebase.appdistribution.ktx

import androidx.annotation.Keep
import com.google.firebase.components.ComponentRegistrar
import components.Component
import platforminfo.Library

@Keep
class FirebaseAppdistributionApiLegacyRegistrar : ComponentRegistrar {
  override fun getComponents(): List<Component<*>> {
    return listOf(
      Library.create("fire-appdistribution-ktx", "16.0.0-beta15")
    )
  }
}
