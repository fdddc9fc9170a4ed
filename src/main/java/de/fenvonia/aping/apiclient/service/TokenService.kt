package de.fenvonia.aping.apiclient.service

import de.fenvonia.aping.model.auth.AccessToken

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * OAuth2 token endpoint of the auth server, for the grant types client_credentials (try-out) and
 * password (registered user). A refused request carries a KeycloakError body.
 */
interface TokenService {
    /**
     * The fields go form-encoded, not as JSON. All five parameters are non-null, so username and
     * password are always sent, also for client_credentials.
     */
    @FormUrlEncoded
    @POST("protocol/openid-connect/token")
    fun requestAccessToken(
        @Field("client_id") clientId: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("client_secret") clientSecret: String,
        @Field("grant_type") grantType: String
    ): Call<AccessToken>
}
