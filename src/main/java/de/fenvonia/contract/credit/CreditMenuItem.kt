/*
 * Shows a contract's summed credit as a menu entry and opens CreditFragment from the caller's
 * default Koin scope. createView builds a CreditSumView, adds it to the parent, then subscribes to
 * the view model's contract stream. Each emitted contract fills the view, and an error shows the
 * empty widget with its message. destroyView cancels the subscription and drops the view, so late
 * callbacks change nothing.
 */
package de.fenvonia.contract.credit

import android.content.ComponentCallbacks
import android.view.ViewGroup
import de.fenvonia.aping.error.ApingErrorSubscriber
import de.fenvonia.aping.model.customer.contract.IContract
import de.fenvonia.core.eventbus.subscribeOnUi
import de.fenvonia.core.fragments.BasePhoneFragment
import de.fenvonia.core.menu.AbstractComplexMenuItem
import de.fenvonia.core.menu.FragmentMenuItem
import de.fenvonia.core.util.IFormattedMessage
import org.koin.android.ext.android.getDefaultScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import rx.Subscription

class CreditMenuItem : AbstractComplexMenuItem(), FragmentMenuItem, KoinComponent {
	private var subscription: Subscription? = null

	private val viewModel by inject<CreditViewModel>()
	private var creditSumView: CreditSumView? = null

	/**
	 * The fragment comes from the default Koin scope of the passed component, not from this item's
	 * own injection.
	 */
	override fun getFragment(injectionPoint: ComponentCallbacks): BasePhoneFragment = injectionPoint.getDefaultScope().get<CreditFragment>()

	init {
		viewModel.refreshData()
	}

	override fun createView(parent: ViewGroup) {
		creditSumView = CreditSumView(parent.context).apply {
			layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		}
		parent.addView(creditSumView)
		loadData()
	}

	override fun destroyView() {
		subscription?.unsubscribe()
		creditSumView = null
	}

	private fun loadData() {
		subscription = viewModel.getData().subscribeOnUi(object : ApingErrorSubscriber<IContract>() {
			override fun onNext(contract: IContract) {
				// A contract without summedCredit passes three nulls, so the view falls back to
				// its empty widget.
				val summedCredit = contract.summedCredit
				creditSumView?.setupCreditWidgetData(
						summedCredit?.value,
						summedCredit?.firstInvalidFrom,
						summedCredit?.currency
				)
			}

			override fun onErrorMessage(message: IFormattedMessage) {
				creditSumView?.showEmptyCreditWidget(message)
			}
		})
	}
}
