package de.fenvonia.camerarent.util

import de.fenvonia.core.eventbus.HotRxBus

/** Eventbus carrying the visibility state of CameraRent */
object CameraRentVisibleBus : HotRxBus<Boolean>()
