/*
 * Global switch, on by default, that gates crash reporting; only setAnalyticMode changes it.
 */
package de.fenvonia.tracking

object AnalyticMode {
    var isEnable = true
        private set

    fun setAnalyticMode(isEnable: Boolean) {
        this.isEnable = isEnable
    }
}
