/*
 * Exposes one Rx scheduler built on the main thread's Looper.
 */
package de.fenvonia.core.eventbus.rxandroid

import android.os.Looper

import rx.Scheduler

object AndroidSchedulers {

    val mainThread: Scheduler = LooperScheduler(Looper.getMainLooper())
}
