/*
 * Shows a customer's credits and lets a voucher code be redeemed. The contract is loaded through
 * CreditViewModel and handed to a shared subscriber, which fills a Koin-provided sum widget placed
 * under the toolbar and tells the adapter segments whether loading finished or failed. The toolbar
 * refresh action, pull-to-refresh and a confirmed voucher redemption all reload through
 * refreshViewModel. The first load starts in getAdapter instead. Redemption runs inside a
 * CallResultDialogFragment, and for each outcome the dialog's state is switched only after its
 * button observers are registered.
 */
package de.fenvonia.contract.credit

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.fenvonia.aping.error.ApingErrorSubscriber
import de.fenvonia.aping.error.ApingUnauthorizedErrorSubscriber
import de.fenvonia.aping.model.customer.contract.Credit
import de.fenvonia.aping.model.customer.contract.IContract
import de.fenvonia.contract.R
import de.fenvonia.contract.credit.list.CreditAdapter
import de.fenvonia.core.R as coreR
import de.fenvonia.core.eventbus.subscribeOnUi
import de.fenvonia.core.navigation.INavigationActivity
import de.fenvonia.core.segmentation.IAdapterSegment
import de.fenvonia.core.segmentation.SegmentedAdapter
import de.fenvonia.core.segmentation.SegmentedDataFragment
import de.fenvonia.core.util.IFormattedMessage
import de.fenvonia.core.util.formatWithCurrency
import de.fenvonia.core.util.hideKeyboard
import de.fenvonia.core.views.CallResultDialogFragment
import de.fenvonia.core.views.ToolbarView
import de.fenvonia.core.views.dialog.state.DialogState
import de.fenvonia.core.views.dialog.state.DialogStateKey
import de.fenvonia.tracking.TrackingController
import org.koin.android.ext.android.inject

/**
 * Declared open, with the refresh and contract-result handlers protected open, so a subclass can
 * replace how data is reloaded and shown.
 */
open class CreditFragment : SegmentedDataFragment(R.layout.fragment_credit) {

    private val viewModel: CreditViewModel by inject()

    internal val trackingController: TrackingController by inject()

    private val creditSumView: CreditSumView by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // keep the layout unchanged when the soft keyboard opens
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupCreditWidget()
    }

    private fun setupCreditWidget() {
        // The Koin-made sum widget is not part of the layout, so it is placed below the toolbar
        // (and taken from an earlier view first, as the fragment keeps it across views).
        val toolbar = requireView().findViewById<View>(coreR.id.toolbar)
        (creditSumView.parent as? ViewGroup)?.removeView(creditSumView)
        (toolbar.parent as ViewGroup).let { it.addView(creditSumView, it.indexOfChild(toolbar) + 1) }
        creditSumView.findViewById<ImageView>(R.id.credit_arrow)?.visibility = View.GONE
        // Stays hidden until handleOnGetContractsSuccess or handleOnGetContractsError makes it
        // visible, so no empty widget shows while the first request is running.
        creditSumView.visibility = View.GONE
    }

    /**
     * Each call subscribes again and hands the new subscription to registerLifecycle.
     * contractSubscriber is a getter that builds a fresh subscriber object on every access, so
     * repeated refreshes never share a subscriber.
     */
    protected open fun refreshViewModel() {
        registerLifecycle(
            viewModel.refreshData().subscribeOnUi(contractSubscriber))
    }

    override fun setupToolbar(toolbar: ToolbarView) {
        toolbar.showBackButton(true, false)
        // Back dismisses the fragment first and then closes any open soft keyboard.
        toolbar.setOnBackPressedListener {
            dismissFragment()
            activity?.hideKeyboard()
        }
        toolbar.setTitle(R.string.navigation_credit)
        // The list is reset before the keyboard is hidden and the new request is started, so stale
        // rows are cleared while the reload runs.
        toolbar.setAction(coreR.drawable.ic_refresh) {
            resetList()
            activity?.hideKeyboard()
            refreshViewModel()
        }
    }

    override fun getPullToRefreshListener(): SwipeRefreshLayout.OnRefreshListener {
        return SwipeRefreshLayout.OnRefreshListener {
            updateForPullToRefresh()
        }
    }

    /**
     * Segments are refreshed and then all of them get the same reloading observer before the
     * request starts. This order matters: the result handlers reach the segments only through
     * segment.observer, so the observer must be in place by the time the contract arrives.
     */
    private fun updateForPullToRefresh() {
        viewModel.refreshSegments()

        val loadingObserver = getReloadingSegmentObserver(0)
        viewModel.getCreditsAdapterSegments().forEach { it.observer = loadingObserver }

        refreshViewModel()
    }

    override fun getAdapter(
            loadingFinishedCallback: (IAdapterSegment) -> Unit,
            errorCallback: (IFormattedMessage) -> Unit
    ): SegmentedAdapter {
        // The initial contract load starts here, before the adapter exists. The result arrives
        // later on the UI thread and notifies the same segment list that is passed to
        // CreditAdapter below.
        viewModel.getData()
                .subscribeOnUi(contractSubscriber)
                .let { disposable -> registerLifecycle(disposable) }

        return CreditAdapter(
                viewModel.getCreditsAdapterSegments(),
                loadingFinishedCallback,
                errorCallback,
                this::onRedeemVoucher,
                this::onVoucherFocusChange
        )
    }

    /**
     * When the voucher field gains focus, the list scrolls to its first position. Losing focus
     * does nothing.
     */
    internal fun onVoucherFocusChange(hasFocus: Boolean) {
        if (hasFocus) {
            scrollToFirstPosition()
        }
    }

    /**
     * The keyboard is hidden and a please-wait dialog is shown. The redemption request starts
     * inside the block given to show, where the "_redeem_begin" event is tracked first.
     */
    internal fun onRedeemVoucher(contractId: String, voucherCode: String) {
        activity?.hideKeyboard(true)

        val redeemVoucherDialog = CallResultDialogFragment.newInstance(R.string.credit_voucher, R.string.please_wait)
        redeemVoucherDialog.show(childFragmentManager, "RedeemVoucherResultDialog") {
            trackingController.trackEvent(getTrackingName() + "_redeem_begin")

            viewModel.redeemVoucher(contractId, voucherCode)
                    .subscribeOnUi(object : ApingUnauthorizedErrorSubscriber<Credit>() {

                        // Pressing the positive button while in the error state dismisses the
                        // dialog. The observer is added before the state changes so it is in place
                        // when the error state appears. The message falls back to
                        // credit_voucher_error.
                        override fun onErrorMessage(message: IFormattedMessage) {
                            redeemVoucherDialog.addDismissTransitionObserver(
                                    DialogStateKey.ERROR,
                                    DialogStateKey.POSITIVE_BUTTON
                            )
                            redeemVoucherDialog.state = DialogState.ErrorDialogState(
                                    R.string.error,
                                    message.getMessage(redeemVoucherDialog.resources, R.string.credit_voucher_error),
                                    R.string.util_ok
                            )
                        }

                        // The screen is tracked only while the fragment is attached to an
                        // activity. The negative button dismisses the dialog. The positive button
                        // opens onboarding when the dialog's activity is an INavigationActivity,
                        // and then dismisses the dialog either way.
                        override fun onUnauthorized() {
                            activity?.let {
                                trackingController.setFragmentAsCurrentScreen(it, "unauthorized_dialog")
                            }

                            redeemVoucherDialog.addDismissTransitionObserver(
                                    DialogStateKey.UNAUTHORIZED,
                                    DialogStateKey.NEGATIVE_BUTTON
                            )

                            redeemVoucherDialog.addTransitionObserver(
                                    DialogStateKey.UNAUTHORIZED,
                                    DialogStateKey.POSITIVE_BUTTON
                            ) {
                                (redeemVoucherDialog.activity as? INavigationActivity)?.showOnboarding()
                                redeemVoucherDialog.state = DialogState.DismissDialogState
                            }

                            redeemVoucherDialog.state = DialogState.UnauthorizedDialogState
                        }

                        // The "_redeem_end" event is tracked only on this success path. The amount
                        // is formatted with currency, and validTo is formatted as a date string
                        // for the success message.
                        override fun onNext(value: Credit) {
                            trackingController.trackEvent(getTrackingName() + "_redeem_end")
                            val amount = value.value.formatWithCurrency()
                            val validTo = dateUtils.toDateString(value.validTo)
                            val successState = DialogState.SuccessDialogState(
                                    R.string.credit_voucher_redeemed,
                                    getString(R.string.credit_voucher_success, amount, validTo),
                                    R.string.util_ok
                            )
                            redeemVoucherDialog.addTransitionObserver(
                                    DialogStateKey.SUCCESS,
                                    DialogStateKey.POSITIVE_BUTTON
                            ) {
                                // The entered code is cleared before the reload. The safe calls
                                // skip this step if the fragment's view is already gone.
                                this@CreditFragment.view?.findViewById<EditText>(R.id.voucher_code_edit)?.text?.clear()
                                refreshViewModel()
                                redeemVoucherDialog.state = DialogState.DismissDialogState
                            }
                            redeemVoucherDialog.state = successState
                        }
                    })
        }
    }

    /**
     * Failures are routed to handleOnGetContractsError, and results to
     * handleOnGetContractsSuccess.
     */
    private val contractSubscriber: ApingErrorSubscriber<IContract>
        get() = object : ApingErrorSubscriber<IContract>() {

            override fun onNext(contract: IContract) {
                handleOnGetContractsSuccess(contract)
            }

            override fun onErrorMessage(message: IFormattedMessage) {
                handleOnGetContractsError(message)
            }
        }


    protected open fun handleOnGetContractsSuccess(contract: IContract) {
        creditSumView.visibility = View.VISIBLE

        // summedCredit may be null. In that case value, first invalid date and currency are all
        // passed to the widget as null.
        val summedCredit = contract.summedCredit
        creditSumView.setupCreditWidgetData(
                summedCredit?.value,
                summedCredit?.firstInvalidFrom,
                summedCredit?.currency
        )
        // first() needs at least one segment, otherwise it throws. Only the first segment is told
        // that loading finished.
        val segment = viewModel.getCreditsAdapterSegments().first()
        segment.observer?.onLoadingFinished(segment)
    }

    /**
     * Unlike the success path, the error path works on the last segment. It calls
     * onLoadingFinished and then onError on that same segment.
     */
    protected open fun handleOnGetContractsError(message: IFormattedMessage) {
        creditSumView.visibility = View.VISIBLE
        creditSumView.showEmptyCreditWidget(message)
        // Loading is marked finished before the error is reported, on a segment that got no data
        // (the header would hand loading on to them), so the spinner stops when the request fails.
        viewModel.getCreditsAdapterSegments().last().observer?.onLoadingFinished(viewModel.getCreditsAdapterSegments().last())
        viewModel.getCreditsAdapterSegments().last().observer?.onError(message)
    }

    /**
     * Used as the prefix of the tracked redemption events, which gives "credit_redeem_begin" and
     * "credit_redeem_end".
     */
    override fun getTrackingName(): String {
        return "credit"
    }
}
