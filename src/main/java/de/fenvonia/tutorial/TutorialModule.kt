/*
 * Registers the tutorial fragments and view model with Koin, and none of them is created at start.
 */
package de.fenvonia.tutorial

import de.fenvonia.core.viewModelScopeId
import de.fenvonia.tutorial.bottomsheet.TutorialBottomsheetDialogFragment
import de.fenvonia.tutorial.fragment.TutorialDialogFragment
import de.fenvonia.tutorial.fragment.TutorialViewModel

import org.koin.core.module.Module
import org.koin.dsl.module

object TutorialModule : () -> Module {

    override fun invoke(): Module = module(createdAtStart = false) {
        factory { TutorialDialogFragment() }
        factory { TutorialBottomsheetDialogFragment() }

        scope(viewModelScopeId) {
            scoped { TutorialViewModel() }
        }
        // Lookups outside the scope still get the one scoped TutorialViewModel from the
        // viewModelScopeId scope.
        factory { getScope(viewModelScopeId.value).get<TutorialViewModel>() }
    }
}
