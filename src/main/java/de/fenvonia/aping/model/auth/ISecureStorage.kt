/*
 * Alias-keyed string storage whose retrieve returns a nullable String and takes an optional
 * defaultValue, null unless given.
 */
package de.fenvonia.aping.model.auth

interface ISecureStorage {
    fun store(alias: String, value: String)
    fun retrieve(alias: String, defaultValue: String? = null): String?
    fun contains(alias: String): Boolean
    fun remove(alias: String)
}
