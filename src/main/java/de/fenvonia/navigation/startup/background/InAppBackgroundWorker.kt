/*
 * Does blocking startup loading as an RxJava Single source. It reads the contract and customer
 * store items through Koin, then creates each lazy in-app dialog provider and calls its loadData,
 * and finally emits Unit. Touching each Lazy here means later reads of the same Lazy reuse the
 * instance it already created.
 */
package de.fenvonia.navigation.startup.background

import de.fenvonia.contract.model.ContractStore
import de.fenvonia.contract.model.CustomerStore
import de.fenvonia.core.fragments.provider.IDialogFragmentProvider

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

import rx.Single
import rx.SingleSubscriber

internal class InAppBackgroundWorker(
        private val inAppProviders: Array<Lazy<IDialogFragmentProvider>>
) : Single.OnSubscribe<Unit>, KoinComponent {

    override fun call(subscriber: SingleSubscriber<in Unit>?) {
        // Inject store stuff
        get<ContractStore>().item
        get<CustomerStore>().item

        // Load in app provider instances
        for (inAppProvider in inAppProviders) {
            inAppProvider.value.also {
                // Load related data
                it.loadData()
            }
        }
        subscriber?.onSuccess(Unit)
    }
}
