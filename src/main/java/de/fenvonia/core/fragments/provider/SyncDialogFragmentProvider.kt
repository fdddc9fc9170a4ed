package de.fenvonia.core.fragments.provider

/**
 * For dialogs needing no fetching: loading counts as complete and shown from construction on.
 */
abstract class SyncDialogFragmentProvider : AsyncDialogFragmentProvider() {

    override fun loadData() {
        // Nothing to do here, synchronous fetching
    }

    /**
     * Runs in the base constructor chain, so any use() call always takes the immediate show path.
     */
    init {
        completeLoading(true)
    }
}
