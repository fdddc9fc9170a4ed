package de.fenvonia.camerarent.util

import de.fenvonia.core.util.DefaultErrorDisplayBehavior
import de.fenvonia.core.views.ErrorDisplayView

/** Error behavior that drops all errors added to it */
class CameraRentErrorBehavior(errorDisplayView: ErrorDisplayView) :
    DefaultErrorDisplayBehavior(errorDisplayView) {

    /** Errors are ignored and never added */
    override fun addError(message: String) {}
}
