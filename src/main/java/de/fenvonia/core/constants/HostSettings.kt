package de.fenvonia.core.constants

/**
 * Settings of the machine that runs the app, given as system properties. They point the app's
 * servers at other hosts, such as stand-ins on this machine; unset, the app keeps its own.
 */
object HostSettings {
    /**
     * Base URL, ending in "/", of a server that answers the broker calls under api/, the token
     * requests under auth/ and the migration calls under migration/.
     */
    val backendUrl: String?
        get() = System.getProperty("fenvonia.backend")

    /**
     * The NTP server as host or host:port.
     */
    val ntpHost: String?
        get() = System.getProperty("fenvonia.ntp")
}
