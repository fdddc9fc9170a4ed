package de.fenvonia.contract

import de.fenvonia.contract.credit.CreditFragment
import de.fenvonia.contract.credit.CreditSumView
import de.fenvonia.contract.credit.CreditViewModel
import de.fenvonia.contract.dialog.ContractDialogFragmentProvider
import de.fenvonia.contract.fragment.ContractFragment
import de.fenvonia.contract.fragment.ContractViewModel
import de.fenvonia.contract.model.ContractStore
import de.fenvonia.contract.model.CustomerStore
import de.fenvonia.core.viewModelScopeId

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.fragment.dsl.fragment
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Implemented as a function so callers invoke it to obtain the module.
 */
object ContractModule : () -> Module {
    override fun invoke(): Module = module {
       // tools
       factory { ContractDialogFragmentProvider() }

       // ui
       fragment { ContractFragment() }
       fragment { CreditFragment() }
       // A factory builds a new view on every lookup, using the application context from
       // androidContext rather than an activity context.
       factory { CreditSumView(androidContext()) }

       // data
       // The stores are resolved with plain get()/inject(), outside any ViewModelStore, so they
       // live in the shared view model scope: every lookup gets the same (preloaded) instance
       // until clearViewModels() closes the scope.
       scope(viewModelScopeId) {
           scoped { ContractStore(get()) }
           scoped { CustomerStore(get()) }
       }
       factory { getScope(viewModelScopeId.value).get<ContractStore>() }
       factory { getScope(viewModelScopeId.value).get<CustomerStore>() }

       // viewmodels
       factory { CreditViewModel(get(), get()) }
       // A factory yields a fresh instance per injection, so these are not shared between
       // fragments.
       factory { ContractViewModel(get(), get()) }
    }
}
