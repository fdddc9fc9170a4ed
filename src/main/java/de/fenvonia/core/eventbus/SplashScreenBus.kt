package de.fenvonia.core.eventbus

// should be cached, bcs. it's used at app start; MUST not be hot subject => loss of events!
class SplashScreenBus : ColdRxBus<SplashScreenEvent>()
