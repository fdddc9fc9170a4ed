/*
 * Lists the environments the client can target, each pairing the base URL for API calls with the
 * base URL of that environment's token service.
 */
package de.fenvonia.aping.apiclient.service

enum class ApingMode(val endPoint: String, val tokenEndPoint: String) {
    /**
     * Production environment
     */
    Prod("https://broker-prod.service.example/api/", "https://auth-prod.service.example/"),

    /**
     * Integration test environment
     */
    Int("https://broker-test.service.example/api/", "https://auth-test.service.example/"),

    /**
     * Demo environment
     */
    Demo("https://broker-demo.service.example/api/", "https://auth-demo.service.example/")
}
