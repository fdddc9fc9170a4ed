package de.fenvonia.core.eventbus

/**
 * Signals that end or advance the splash screen.
 */
enum class SplashScreenEvent {

    // Background network task finished
    BACKGROUND_COMPLETED,

    MANDATORY,

    TIMEOUT
}
