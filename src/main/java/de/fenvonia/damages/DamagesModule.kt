/*
 * Builds a Koin module where the fragment is created anew on each request, the view model is held
 * once per viewModelScopeId scope, and a factory resolves it from that scope.
 */
package de.fenvonia.damages

import de.fenvonia.aping.apiclient.ApingDataProvider
import de.fenvonia.core.location.ILocationProvider
import de.fenvonia.core.viewModelScopeId
import org.koin.core.module.Module
import org.koin.dsl.module

object DamagesModule : () -> Module {
	override fun invoke(): Module {
		return module {
			factory { DamageReportFragment() }
			
			scope(viewModelScopeId) {
				scoped { DamageReportViewModel(get<ApingDataProvider>(), get<ILocationProvider>()) }
			}
			factory { getScope(viewModelScopeId.value).get<DamageReportViewModel>() }
		}
	}
}
