/*
 * Defines a Koin string qualifier and routes otherwise unhandled RxJava 1 errors to Timber error
 * logs.
 */
package de.fenvonia.core

import org.koin.core.qualifier.StringQualifier
import rx.plugins.RxJavaHooks
import timber.log.Timber

val viewModelScopeId = StringQualifier("viewModels")

fun setupRxErrorHandler() {
    RxJavaHooks.setOnError { e: Throwable ->
        Timber.e(e, "Uncaught exception on ${Thread.currentThread().name}")
    }
}
