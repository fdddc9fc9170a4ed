package de.fenvonia.core.navigation.outbound

import de.fenvonia.core.lifecycle.ActivityLifecycleObserver

/**
 * Contract to open outer components like mail, applications or web components.
 */
interface OutboundNavigation : ActivityLifecycleObserver {

    /**
     * Each method opens an external app; callers get no result back.
     */
    fun mailTo(email: String)

    fun openPlayStore(packageName: String)

    fun openTel(url: String)

    fun openBrowser(url: String)
}
