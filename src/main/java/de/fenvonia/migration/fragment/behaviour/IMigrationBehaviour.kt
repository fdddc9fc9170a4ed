/*
 * Defines one step of the migration flow: invoke drives the fragment, and saveInstance records the
 * step in a Bundle. restoreInstance reads the saved type ordinal and calls the Bundle constructor
 * of the matching class, which reads its own data key. Implementations get Koin injection through
 * KoinComponent.
 */
package de.fenvonia.migration.fragment.behaviour

import android.os.Bundle

import de.fenvonia.migration.fragment.MigrationFragment

import org.koin.core.component.KoinComponent

interface IMigrationBehaviour : KoinComponent {
    /**
     * Ordinals are stored in bundles, so reordering or inserting entries changes which class an
     * existing saved bundle restores to.
     */
    enum class MigrationBehaviourTypes {
        LOGIN,
        START,
        VALIDATION,
        FINISH,
        COMPLETE
    }

    operator fun invoke(fragment: MigrationFragment)
    fun saveInstance(bundle: Bundle)

    companion object {
        fun restoreInstance(bundle: Bundle): IMigrationBehaviour {
            // A bundle without a type key restores as LOGIN.
            val type = bundle.getInt(
                "migration.behaviour.type",
                MigrationBehaviourTypes.LOGIN.ordinal
            )
            // An ordinal outside the enum's range throws from the array index before the when
            // expression runs.
            return when (MigrationBehaviourTypes.values()[type]) {
                MigrationBehaviourTypes.LOGIN -> LoginMigrationBehaviour(bundle)
                MigrationBehaviourTypes.START -> LoginMigrationBehaviour(bundle)
                MigrationBehaviourTypes.VALIDATION -> ValidationMigrationBehaviour(bundle)
                MigrationBehaviourTypes.FINISH -> FinishMigrationBehaviour(bundle)
                MigrationBehaviourTypes.COMPLETE -> CompleteMigrationBehaviour(bundle)
            }
        }
    }
}
