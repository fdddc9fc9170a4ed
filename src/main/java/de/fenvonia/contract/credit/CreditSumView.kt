/*
 * Shows a credit total and its first expiry date, and inflates view_credit_sum into itself on
 * construction. Callers pick one of two entry points: setupCreditWidgetData for data, or
 * showEmptyCreditWidget for missing credit or an error. Both end by hiding the loading overlay, so
 * the loading state stays until one of them runs.
 */
package de.fenvonia.contract.credit

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import de.fenvonia.contract.R
import de.fenvonia.core.util.DateUtils
import de.fenvonia.core.util.IFormattedMessage
import de.fenvonia.core.util.formatWithCurrency
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.Calendar

class CreditSumView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), KoinComponent {
	private val dateUtils by inject<DateUtils>()

	init {
		LayoutInflater.from(context).inflate(R.layout.view_credit_sum, this, true)
	}

	fun setupCreditWidgetData(value: Double?, firstInvalidFrom: Calendar?, currency: String?) {
		if (value == null && firstInvalidFrom == null) {
			// credit empty -> just show the missing credit data
			showEmptyCreditWidget()
			return
		}
		val creditAmountView = findViewById<TextView>(R.id.credit_value_text)
		// With value null but a date present, the amount view stays visible with empty text, and
		// only the expiry line carries information.
		creditAmountView.text = if (value != null) value.formatWithCurrency(currency) else null
		creditAmountView.visibility = VISIBLE
		if (firstInvalidFrom != null) {
			findViewById<TextView>(R.id.credit_detail_text).let {
				it.text = context.getString(R.string.credit_expires, dateUtils.toDateString(firstInvalidFrom))
				it.visibility = VISIBLE
			}
		} else {
			findViewById<TextView>(R.id.credit_detail_text).visibility = GONE
		}
		stopLoading()
	}

	fun showEmptyCreditWidget(errorMessage: IFormattedMessage? = null) {
		findViewById<TextView>(R.id.credit_value_text).visibility = GONE
		findViewById<TextView>(R.id.credit_detail_text).let { detailTextView ->
			val errorText = errorMessage?.getMessage(detailTextView.resources, R.string.credit_error_pre_message)
			detailTextView.text = errorText ?: detailTextView.context.getString(R.string.credit_missing)
			detailTextView.visibility = VISIBLE
		}
		stopLoading()
	}

	private fun stopLoading() {
		// The safe call allows a layout without the loading overlay.
		findViewById<FrameLayout>(R.id.loading_credit_view)?.visibility = GONE
	}
}
