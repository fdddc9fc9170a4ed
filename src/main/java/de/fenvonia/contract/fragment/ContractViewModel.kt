/*
 * Loads a contract together with the customer and passes each pair to the contract segment of a
 * two-segment list. refreshData reloads both stores and getData reads their stored items. Both
 * pair the results with zipWith and send them through mapToAdapterSegments, which emits only the
 * contract. refreshSegments swaps in a fresh pair of segments for the next result to fill.
 */
package de.fenvonia.contract.fragment

import de.fenvonia.aping.model.customer.Customer
import de.fenvonia.aping.model.customer.contract.IContract
import de.fenvonia.contract.fragment.list.ContractAdapterSegment
import de.fenvonia.contract.model.ContractStore
import de.fenvonia.contract.model.CustomerStore
import de.fenvonia.core.eventbus.mapOnComputation
import de.fenvonia.core.segmentation.HeaderAdapterSegment
import de.fenvonia.core.segmentation.IAdapterSegment

import rx.Observable

class ContractViewModel(
    private val contractStore: ContractStore,
    private val customerStore: CustomerStore
) {
    private fun createNewContractSegment(): ArrayList<IAdapterSegment> = arrayListOf(
        HeaderAdapterSegment(),
        ContractAdapterSegment()
    )

    /**
     * Always a header followed by a contract segment. It is read at emission time, so after
     * refreshSegments a later result fills the new segments.
     */
    var contractAdapterSegments: List<IAdapterSegment> = createNewContractSegment()
        private set

    fun refreshSegments() {
        contractAdapterSegments = createNewContractSegment()
    }

    fun refreshData(): Observable<IContract> {
        val obs: Observable<Pair<IContract, Customer>> = contractStore
            .refreshData()
            .zipWith(customerStore.refreshData()) { contract, customer ->
                Pair(contract, customer)
            }
        return mapToAdapterSegments(obs)
    }

    fun getData(): Observable<IContract> {
        val obs = contractStore.item.zipWith(
            customerStore.item
        ) { contract, customer -> Pair(contract, customer) }
        return mapToAdapterSegments(obs)
    }

    private fun mapToAdapterSegments(obs: Observable<Pair<IContract, Customer>>): Observable<IContract> {
        return obs.mapOnComputation { item ->
            contractAdapterSegments.forEach { segment ->
                if (segment is ContractAdapterSegment) {
                    segment.processContract(item)
                }
            }
            item.first
        }
    }
}
