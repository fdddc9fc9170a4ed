/*
 * Decides asynchronously whether the contract problem dialog is needed. loadData subscribes this
 * object to contractStore.item. onNext keeps each emitted contract, and onCompleted reports true
 * only if the last one has a non-empty message list. onError clears the contract and reports
 * false. getFragment hands the kept contract to a new ContractDialogFragment, and destroy cancels
 * the subscription.
 */
package de.fenvonia.contract.dialog

import de.fenvonia.aping.model.customer.contract.IContract
import de.fenvonia.contract.model.ContractStore
import de.fenvonia.core.eventbus.subscribeOnDefaults
import de.fenvonia.core.fragments.CompletableDialogFragment
import de.fenvonia.core.fragments.provider.AsyncDialogFragmentProvider
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import rx.Observer
import rx.Subscription

/**
 * This provider tries to load the contract and checks its status messages.
 * If we get a contract where the status messages are set, we show a dialog
 * (see [ContractDialogFragment]).
 */
internal class ContractDialogFragmentProvider : AsyncDialogFragmentProvider(),
    Observer<IContract>, KoinComponent {

    private val contractStore: ContractStore by inject()
    private var subscription: Subscription? = null
    private var contract: IContract? = null

    override fun loadData() {
        // The subscription is kept so destroy can cancel it. completeLoading runs only on
        // completion or error, so a stream that does neither never reports a result.
        subscription = contractStore.item.subscribeOnDefaults(this)
    }

    private fun skip() {
        contract = null
        completeLoading(false)
    }

    override fun getFragment(): CompletableDialogFragment {
        return ContractDialogFragment().also { fragment ->
            fragment.setContract(contract)
        }
    }

    override fun destroy() {
        subscription?.unsubscribe()
        subscription = null
        super.destroy()
    }

    override fun onError(error: Throwable) {
        skip()
    }

    override fun onNext(contract: IContract) {
        // Each emission overwrites the previous one, so only the last contract before completion
        // counts.
        this.contract = contract
    }

    override fun onCompleted() {
        // For example, null or empty messages give false and no dialog, while one message gives
        // true.
        completeLoading(contract?.status?.messages?.isNotEmpty() == true)
    }
}
