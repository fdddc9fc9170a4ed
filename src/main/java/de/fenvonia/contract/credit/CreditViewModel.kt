/*
 * Holds a list of credit segments and runs each contract emitted by ContractStore through them
 * before passing the same contract on. refreshData and getData differ only in their source stream,
 * and both are wrapped by mapToAdapterSegments. redeemVoucher delegates straight to
 * ApingDataProvider. refreshSegments swaps in a fresh list, which later emissions then process.
 */
package de.fenvonia.contract.credit

import de.fenvonia.aping.apiclient.ApingDataProvider
import de.fenvonia.aping.model.customer.contract.Credit
import de.fenvonia.aping.model.customer.contract.IContract
import de.fenvonia.contract.credit.list.AbstractCreditAdapterSegment
import de.fenvonia.contract.credit.list.ActiveCreditAdapterSegment
import de.fenvonia.contract.credit.list.ExpiredCreditAdapterSegment
import de.fenvonia.contract.credit.list.VoucherAdapterSegment
import de.fenvonia.contract.model.ContractStore
import de.fenvonia.core.eventbus.mapOnComputation
import de.fenvonia.core.segmentation.HeaderAdapterSegment
import de.fenvonia.core.segmentation.IAdapterSegment
import rx.Observable

class CreditViewModel(private val apingDataProvider: ApingDataProvider, private val contractStore: ContractStore) {
	/**
	 * Built at construction and rebuilt only by refreshSegments; getCreditsAdapterSegments hands
	 * out whichever list is current.
	 */
	private var creditsAdapterSegments: List<IAdapterSegment> = createNewCreditSegments()

	fun getCreditsAdapterSegments(): List<IAdapterSegment> = creditsAdapterSegments

	private fun createNewCreditSegments(): ArrayList<IAdapterSegment> {
		return arrayListOf(
				HeaderAdapterSegment(),
				VoucherAdapterSegment(),
				ActiveCreditAdapterSegment(),
				ExpiredCreditAdapterSegment()
		)
	}

	fun refreshSegments() {
		creditsAdapterSegments = createNewCreditSegments()
	}

	fun redeemVoucher(contractId: String, voucherCode: String): Observable<Credit> = apingDataProvider.redeemVoucher(contractId, voucherCode)

	fun refreshData(): Observable<IContract> = mapToAdapterSegments(contractStore.refreshData())

	fun getData(): Observable<IContract> = mapToAdapterSegments(contractStore.item)

	private fun mapToAdapterSegments(contract: Observable<IContract>): Observable<IContract> {
		return contract.mapOnComputation { originalContract ->
			for (segment in creditsAdapterSegments) {
				// Segments that are not AbstractCreditAdapterSegment are skipped and see no
				// contract.
				if (segment !is AbstractCreditAdapterSegment) continue
				segment.processContract(originalContract)
			}
			originalContract
		}
	}
}
