/*
 * Defines the contract for one screen state of the migration fragment: a type tag, a method that
 * applies the state to the fragment's views, and a method that writes its data into a Bundle.
 * restoreInstance turns a stored type ordinal back into a concrete state, which then reads its own
 * data from the same bundle.
 */
package de.fenvonia.migration.fragment.viewstate

import android.os.Bundle

import de.fenvonia.migration.fragment.MigrationFragment

interface IMigrationViewState {

    val type: MigrationViewStateTypes

    fun setupView(fragment: MigrationFragment)

    fun saveInstance(bundle: Bundle)

    companion object {

        const val STATE_MIGRATION_VIEW_STATE = "migration.viewstate"

        // Unless a number is passed, it reads the one stored under STATE_MIGRATION_VIEW_STATE and
        // falls back to START's ordinal.
        fun restoreInstance(
            bundle: Bundle,
            viewStateNumber: Int = bundle.getInt(
                STATE_MIGRATION_VIEW_STATE,
                MigrationViewStateTypes.START.ordinal
            )
        ): IMigrationViewState {
            // An out-of-range number, such as 9, gives null from getOrNull and becomes START.
            return when (MigrationViewStateTypes.values().getOrNull(viewStateNumber)
                ?: MigrationViewStateTypes.START) {
                MigrationViewStateTypes.SEPA -> SepaViewState(bundle)
                MigrationViewStateTypes.SHOW_EMAIL -> ShowEmailViewState(bundle)
                MigrationViewStateTypes.NO_SEPA_NEEDED -> NoSepaNeededViewState()
                MigrationViewStateTypes.VALIDATION_ERRORS -> ValidationErrorsViewState(bundle)
                MigrationViewStateTypes.ERROR -> MigrationErrorViewState(bundle)
                MigrationViewStateTypes.COMPOUND -> CompoundMigrationViewState(bundle)
                else -> MigrationLoadingViewState()
            }
        }
    }

    /**
     * Ordinals are what gets saved, so reordering or inserting entries changes which state an
     * existing bundle restores.
     */
    enum class MigrationViewStateTypes {
        START, ERROR, LOADING, NO_SEPA_NEEDED, SEPA, SHOW_EMAIL, VALIDATION_ERRORS, COMPOUND
    }
}
