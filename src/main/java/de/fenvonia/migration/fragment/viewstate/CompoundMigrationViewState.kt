/*
 * Holds an ordered list of child view states and acts as one state: setupView applies each child
 * to the fragment in list order, so a later child can change views an earlier one set.
 * saveInstance stores the children's type ordinals and then lets every child write into the same
 * bundle. The bundle constructor reads the ordinals back and rebuilds each child from that bundle.
 */
package de.fenvonia.migration.fragment.viewstate

import android.os.Bundle

import de.fenvonia.migration.fragment.MigrationFragment

class CompoundMigrationViewState : IMigrationViewState {

    constructor()
    /**
     * Delegating to this() runs the viewStateList initializer first, so addViewState has a list to
     * add to.
     */
    constructor(bundle: Bundle) : this() {
        bundle.getIntegerArrayList(STATE_COMPOUND_VIEW)?.forEach {
            addViewState(IMigrationViewState.restoreInstance(bundle, it))
        }
    }

    private val viewStateList: ArrayList<IMigrationViewState> = arrayListOf()

    fun addViewState(viewState: IMigrationViewState) {
        viewStateList.add(viewState)
    }

    override val type: IMigrationViewState.MigrationViewStateTypes
        get() = IMigrationViewState.MigrationViewStateTypes.COMPOUND

    override fun setupView(fragment: MigrationFragment) {
        viewStateList.forEach { it.setupView(fragment) }
    }

    override fun saveInstance(bundle: Bundle) {
        // Example: children [ERROR, SEPA] are stored as [1, 4]. Children write their own fixed
        // keys into the shared bundle, so two children of one type share one saved key.
        bundle.putIntegerArrayList(STATE_COMPOUND_VIEW, ArrayList(viewStateList.map { it.type.ordinal }))
        viewStateList.forEach { it.saveInstance(bundle) }

    }

    companion object {
        const val STATE_COMPOUND_VIEW = "migration.state.compound"
    }


}
