/*
 * Supplies customer data to PreloadingViewModel by returning the provider's customers observable.
 * Loading behaviour lives in the base class.
 */
package de.fenvonia.contract.model

import de.fenvonia.aping.apiclient.ApingDataProvider
import de.fenvonia.aping.model.customer.Customer
import de.fenvonia.core.eventbus.PreloadingViewModel
import rx.Observable

class CustomerStore(
    private val apingDataProvider: ApingDataProvider
) : PreloadingViewModel<Customer>() {
    override fun loadData(): Observable<Customer> {
        return apingDataProvider.getCustomers()
    }
}
