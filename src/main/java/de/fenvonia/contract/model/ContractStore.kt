/*
 * Supplies the contract to PreloadingViewModel by returning the provider's contract observable.
 * Loading behaviour lives in the base class.
 */
package de.fenvonia.contract.model

import de.fenvonia.aping.apiclient.ApingDataProvider
import de.fenvonia.aping.model.customer.contract.IContract
import de.fenvonia.core.eventbus.PreloadingViewModel
import rx.Observable

class ContractStore(
    private val apingDataProvider: ApingDataProvider
) : PreloadingViewModel<IContract>() {
    override fun loadData(): Observable<IContract> {
        return apingDataProvider.getContract()
    }
}
