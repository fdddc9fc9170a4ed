package de.fenvonia.aping.model.auth

/**
 * Immutable bundle for one token request; username and password are empty strings in the
 * client_credentials flow.
 */
class AuthData 
/**
 * part of KC data which is needed for login
 * @property grantType KC data to be hardcoded in resources
 * @property clientId KC data to be hardcoded in resources
 * @property clientSecret KC data to be hardcoded in resources
 * @property username APP password/username may be user email
 * @property password APP data to edit
 */
(val grantType: String,
 val clientId: String,
 val clientSecret: String,
 val username: String,
 val password: String
)
