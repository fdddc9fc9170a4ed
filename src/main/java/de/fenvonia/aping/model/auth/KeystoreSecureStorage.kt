/*
 * Encrypts strings with an RSA key pair held in the Android Keystore and keeps the Base64
 * ciphertext in default SharedPreferences under the caller's alias. Construction loads the
 * keystore and creates the key pair under a fixed alias if it is missing, so later store and
 * retrieve calls can find it. Storing encrypts with the certificate's public key, and retrieving
 * decrypts with the private key. contains and remove act on the preferences only, and encryption
 * and decryption run inside tryLog.
 */
package de.fenvonia.aping.model.auth

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.security.KeyPairGeneratorSpec
import android.util.Base64
import de.fenvonia.core.util.DateUtils
import de.fenvonia.core.util.tryLog
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.nio.charset.Charset
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.util.Calendar
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.security.auth.x500.X500Principal

/**
 * A container for strings that will be encrypted with the Android Keystore mechanism.
 */
class KeystoreSecureStorage(
    context: Context,
    private val dateUtils: DateUtils,
) : ISecureStorage {

    private val keyStore: KeyStore = KeyStore.getInstance("AndroidKeyStore")
    private val keyStoreAlias = "CryptKey"
    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    private val dateParsingHotfix = KeyPairGeneratorDateParsingHotfix(context)

    init {
        // load(null) initialises the Android Keystore, which must happen before verifyKey calls
        // containsAlias or getKey is used.
        keyStore.load(null)
        verifyKey(context)
    }

    /**
     * Stores an encrypted value in shared preferences.
     */
    override fun store(alias: String, value: String) {
        encrypt(alias, value)
    }

    /**
     * Loads an encrypted value by alias.
     */
    override fun retrieve(alias: String, defaultValue: String?): String? {
        return decrypt(alias, defaultValue)
    }

    override fun contains(alias: String): Boolean {
        return preferences.contains(alias);
    }

    override fun remove(alias: String) {
        preferences.edit().remove(alias).apply()
    }

    private fun verifyKey(context: Context) {
        // A key is generated only when the alias is absent, so an existing pair, and the values
        // encrypted with it, survive restarts.
        if (!keyStore.containsAlias(keyStoreAlias)) {
            val start = dateUtils.now()
            // The certificate is valid from start until 20 years later; add mutates the Calendar
            // returned by this second now() call.
            val end = dateUtils.now().apply { add(Calendar.YEAR, 20) }
            val spec: KeyPairGeneratorSpec =
                KeyPairGeneratorSpec.Builder(context)
                    .setAlias(keyStoreAlias)
                    .setSubject(X500Principal("CN=Sample Name, O=Android Authority"))
                    .setSerialNumber(BigInteger.ONE)
                    .setStartDate(start.time)
                    .setEndDate(end.time)
                    .build()
            // Generation is wrapped by dateParsingHotfix.applyTo, and the new pair is stored in
            // the keystore under keyStoreAlias, the spec's alias.
            dateParsingHotfix.applyTo {
                KeyPairGenerator.getInstance("RSA", "AndroidKeyStore").apply {
                    initialize(spec)
                    generateKeyPair()
                }
            }
        }
    }

    private fun encrypt(alias: String, decrypted: String) {
        tryLog {
            val publicKey = keyStore.getCertificate(keyStoreAlias).publicKey

            // decrypt uses the same transformation string, and changing it here would make
            // previously stored values unreadable.
            val inputCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply {
                init(Cipher.ENCRYPT_MODE, publicKey)
            }

            val outputStream = ByteArrayOutputStream()
            val cipherOutputStream = CipherOutputStream(outputStream, inputCipher)
            cipherOutputStream.write(decrypted.toByteArray(Charset.defaultCharset()))
            // Closing the stream calls doFinal, which emits the RSA block, so the buffer must be
            // read only after close.
            cipherOutputStream.close()
            val byteArray = outputStream.toByteArray()
            val encrypted = Base64.encodeToString(byteArray, Base64.DEFAULT)

            preferences.edit().putString(alias, encrypted).apply()
        }
    }

    private fun decrypt(alias: String, defaultValue: String? = null): String? {
        return tryLog {
            val privateKey =
                (keyStore.getKey(keyStoreAlias, null))

            val outputCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply {
                init(Cipher.DECRYPT_MODE, privateKey)
            }

            // If no preference exists and defaultValue is null, this returns null without
            // decrypting.
            preferences.getString(alias, defaultValue)?.let {
                val bytes = Base64.decode(it, Base64.DEFAULT)
                val encryptedStream = ByteArrayInputStream(bytes)
                val inputStream = CipherInputStream(encryptedStream, outputCipher)
                val values = mutableListOf<Byte>()
                // read returns 0..255 or -1 at end, so toByte maps values above 127 to negative
                // bytes without losing bits.
                var i = inputStream.read()
                while (i != -1) {
                    values.add(i.toByte())
                    i = inputStream.read()
                }
                // The platform default charset is used here, matching the encoding in encrypt.
                values.toByteArray().toString(Charset.defaultCharset())
            }
        }
    }
}
