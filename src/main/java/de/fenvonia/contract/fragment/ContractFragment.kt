/*
 * Shows the contract screen as a segmented list built from the view model's segments, with a
 * BanReasonView above it for status messages. getAdapter subscribes to the stored data and builds
 * the adapter. The toolbar action and pull-to-refresh both subscribe to refreshData, and
 * pull-to-refresh first replaces the segments. Every result passes through one subscriber: a
 * contract shows its messages and ends loading, and an error hides the messages and is reported on
 * the contract segment.
 */
package de.fenvonia.contract.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import de.fenvonia.aping.error.ApingErrorSubscriber
import de.fenvonia.aping.model.customer.contract.IContract
import de.fenvonia.contract.R
import de.fenvonia.contract.fragment.list.ContractAdapter
import de.fenvonia.core.eventbus.subscribeOnUi
import de.fenvonia.core.segmentation.IAdapterSegment
import de.fenvonia.core.segmentation.SegmentedAdapter
import de.fenvonia.core.segmentation.SegmentedDataFragment
import de.fenvonia.core.util.IFormattedMessage
import de.fenvonia.core.views.ToolbarView

import org.koin.android.ext.android.inject

open class ContractFragment : SegmentedDataFragment(R.layout.fragment_contract) {
    private val viewModel: ContractViewModel by inject()

    override fun setupToolbar(toolbar: ToolbarView) {
        toolbar.apply {
            showBackButton(true, false)
            setOnBackPressedListener {
                dismissFragment()
            }
            setTitle(R.string.navigation_contract)
            setAction(de.fenvonia.core.R.drawable.ic_refresh) {
                resetList()
                refreshViewModel()
            }
        }
    }

    private fun refreshViewModel() {
        // Each call registers a new subscription with the fragment's lifecycle, and its result
        // goes to the same success and error handlers as the first load.
        registerLifecycle(viewModel.refreshData().subscribeOnUi(getContractSubscriber()))
    }

    override fun getAdapter(
        loadingFinishedCallback: (IAdapterSegment) -> Unit,
        errorCallback: (IFormattedMessage) -> Unit
    ): SegmentedAdapter {
        // Results reach the handlers only after mapToAdapterSegments has passed the data to the
        // view model's current contract segment.
        registerLifecycle(viewModel.getData().subscribeOnUi(getContractSubscriber()))

        return ContractAdapter(viewModel.contractAdapterSegments, loadingFinishedCallback, errorCallback)
    }

    override fun getPullToRefreshListener(): SwipeRefreshLayout.OnRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        updateForPullToRefresh()
    }

    private fun updateForPullToRefresh() {
        // The segments are replaced before observers are attached and data is requested. This puts
        // the reloading observer on the new segments, which the next result then fills.
        viewModel.refreshSegments()
        val reloadingSegmentObserver = getReloadingSegmentObserver(1)
        viewModel.contractAdapterSegments.forEach {
            it.observer = reloadingSegmentObserver
        }
        refreshViewModel()
    }

    /**
     * The view model always builds a header plus a contract segment, so last() is the contract
     * segment, which got no data.
     */
    protected open fun handleOnGetContractsError(message: IFormattedMessage) {
        view!!.findViewById<BanReasonView>(R.id.view_ban_reason).hideMessages()
        with(viewModel.contractAdapterSegments.last()) {
            // Loading is marked finished before the error is shown, on the segment still loading
            // (the header would hand loading on to it), so the spinner stops in both outcomes.
            observer?.onLoadingFinished(this)
            observer?.onError(message)
        }
    }

    private fun getContractSubscriber() = object : ApingErrorSubscriber<IContract>() {
        override fun onErrorMessage(message: IFormattedMessage) = handleOnGetContractsError(message)

        override fun onNext(contract: IContract) = handleOnGetContractsSuccess(contract)
    }

    protected open fun handleOnGetContractsSuccess(contract: IContract) {
        view!!.findViewById<BanReasonView>(R.id.view_ban_reason).showMessages(contract.status.messages)
        // On success, only the first segment (the header) is reported finished, while the error
        // path reports on the last one.
        with(viewModel.contractAdapterSegments.first()) {
            observer?.onLoadingFinished(this)
        }
    }

    override fun getTrackingName(): String = "contract"
}
