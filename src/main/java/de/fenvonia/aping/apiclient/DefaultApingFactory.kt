/*
 * Builds an ApingDataProvider for the aping mode current at call time: a token validator over the
 * saved auth data, an OkHttp client using it, and a broker service on that mode's endpoint.
 */
package de.fenvonia.aping.apiclient

import de.fenvonia.aping.model.auth.AuthDataValues
import de.fenvonia.aping.util.AppModeProvider
import de.fenvonia.core.util.DateUtils
import okhttp3.Interceptor
import de.fenvonia.aping.ApingNetworkModule
import de.fenvonia.aping.apiclient.service.TokenValidator
import org.koin.core.component.get

class DefaultApingFactory(
    private val interceptor: Interceptor?,
    private val authDataValues: AuthDataValues,
    private val dateUtils: DateUtils,
) : ApingFactory() {

    /**
     * Fills the lateinit provider at construction, so it can be read before any updateCurrentMode
     * call.
     */
    init {
        currentDataProvider = newDataProvider()
    }

    override fun newDataProvider(): ApingDataProvider {
        val apingMode = get<AppModeProvider>().getCurrentApingMode()
        val savedData = authDataValues.getSavedData()

        val tokenValidator = TokenValidator(savedData, ApingNetworkModule.buildTokenService(apingMode.tokenEndPoint))
        // A given interceptor is added to a rebuilt copy of the client; without one, the base
        // client is used as is.
        val httpClient = ApingNetworkModule.buildOkHttpClient(tokenValidator).let { client ->
            interceptor?.let { client.newBuilder().addInterceptor(it).build() } ?: client
        }
        val brokerService = ApingNetworkModule.buildBrokerService(httpClient, apingMode.endPoint, ApingNetworkModule.createGson(dateUtils))
        return ApingDataProvider(brokerService, tokenValidator, authDataValues)
    }
}
