package de.fenvonia.aping.util

import de.fenvonia.aping.model.base.Page

class PagingLoader {

    var lastPage: Page? = null
    private var pageCounter = 0

    fun canLoadMore() = synchronized(this) {
        // Before any page is known loading is allowed; blockLoading sets a default Page so this
        // compares against its totalPages.
        lastPage == null || pageCounter < lastPage!!.totalPages
    }

    fun nextPage(): Int = synchronized(this) {
        // Returns the value before incrementing, so the first call yields 0.
        pageCounter++
    }

    fun reset() {
        synchronized(this) {
            lastPage = null
            pageCounter = 0
        }
    }

    /**
     * Blocks further loading
     */
    fun blockLoading() {
        // A default Page has totalPages 0, which no page counter is below, so canLoadMore answers
        // false.
        lastPage = Page()
    }
}
