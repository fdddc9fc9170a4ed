/*
 * Builds the Koin dependency graph for the bookings feature, exposed as a function object that
 * yields the Module when invoked. Evaluators and list segments are singletons shared by every
 * consumer, fragments go through Koin's fragment factory, and the view model gets both list
 * segments plus a repeatable coroutine.
 */
package de.fenvonia.bookings

import de.fenvonia.bookings.evaluator.BookAttempt
import de.fenvonia.bookings.evaluator.ErrorMessageCalculator
import de.fenvonia.bookings.evaluator.ExpiredBookingEvaluator
import de.fenvonia.bookings.list.CurrentBookingsAdapterSegment
import de.fenvonia.bookings.list.PastBookingsAdapterSegment
import de.fenvonia.bookings.reservation.OpenBikeDialogFragment
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.fragment.dsl.fragment
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

object BookingsModule : () -> Module {
    override fun invoke(): Module = module {
        fragment { BookingsFragment() }
        // Registered as a factory, so each injection receives a new BookAttempt instead of a
        // shared one.
        factory { BookAttempt() }
        single { ErrorMessageCalculator(androidContext()) }
        fragment { BookingDialogFragment() }
        single { ExpiredBookingEvaluator(get(), get(), get()) }
        single { PastBookingsAdapterSegment(get(), get()) }
        single { CurrentBookingsAdapterSegment(get(), get(), get()) }
        viewModel { BookingsViewModel(get(), get(), get()) }
        fragment { OpenBikeDialogFragment() }
    }
}
