/*
 * Picks the StateTransition for a dialog moving from one DialogStateKey to another, using a fixed
 * two-level table. The outer level is keyed by the current state and holds a lazily built map
 * keyed by the target state. findTransition walks both levels and throws DialogStateException when
 * either level has no entry, so any pair absent from the table is an illegal move. Pairs mapped to
 * RejectingTransition are still found and returned rather than thrown.
 */
package de.fenvonia.core.views.dialog.transition

import de.fenvonia.core.views.dialog.state.DialogStateException
import de.fenvonia.core.views.dialog.state.DialogStateKey

/**
 * Provides transitions for the dialogs state machine based on its current and new state.
 */
object TransitionFactory {

   /**
    * Each inner map is wrapped in lazy, so its transition objects are built on the first lookup
    * from that current state and then cached. Later calls for the same pair return the same
    * instance. POSITIVE_BUTTON and NEGATIVE_BUTTON are never outer keys, so every lookup starting
    * from them throws.
    */
   private val transitionMap = mapOf(
      DialogStateKey.LOADING to lazy {
         // Button keys are absent here, so a button press while LOADING throws instead of
         // resolving to RejectingTransition.
         mapOf(
            DialogStateKey.ERROR to AnyToErrorTransition(),
            DialogStateKey.ERROR_REJECTED to AnyToErrorTransition(),
            DialogStateKey.ERROR_RETRY to AnyToErrorTransition(),
            DialogStateKey.ERROR_CONTRACT to AnyToErrorTransition(),
            DialogStateKey.SUCCESS to AnyToSuccessTransition(),
            DialogStateKey.UNAUTHORIZED to AnyToUnauthorizedTransition(),
            DialogStateKey.REQUEST_TIMEOUT to AnyToErrorTransition(),
            DialogStateKey.DISMISS to AnyToDismissTransition(),
         )
      },
      DialogStateKey.INITIAL to lazy {
         // Moving from INITIAL straight to an error, SUCCESS or UNAUTHORIZED (as a restored dialog
         // does) wraps the usual transition in InitialToAnyTransition, while LOADING and INPUT use
         // the plain one.
         mapOf(
            DialogStateKey.LOADING to AnyToLoadingTransition(),
            DialogStateKey.INPUT to AnyToInputTransition(),
            DialogStateKey.ERROR to InitialToAnyTransition(AnyToErrorTransition()),
            DialogStateKey.ERROR_REJECTED to InitialToAnyTransition(AnyToErrorTransition()),
            DialogStateKey.ERROR_RETRY to InitialToAnyTransition(AnyToErrorTransition()),
            DialogStateKey.ERROR_CONTRACT to InitialToAnyTransition(AnyToErrorTransition()),
            DialogStateKey.REQUEST_TIMEOUT to InitialToAnyTransition(AnyToErrorTransition()),
            DialogStateKey.SUCCESS to InitialToAnyTransition(AnyToSuccessTransition()),
            DialogStateKey.DISMISS to AnyToDismissTransition(),
            DialogStateKey.MESSAGE to AnyToMessageTransition(),
            DialogStateKey.CONFIRM to AnyToConfirmTransition(),
            DialogStateKey.UNAUTHORIZED to InitialToAnyTransition(AnyToUnauthorizedTransition()),
            DialogStateKey.INITIAL to RejectingTransition,
         )
      },
      DialogStateKey.INPUT to lazy {
         // INPUT reaches LOADING through InputToLoadingTransition, while every other state that
         // can reach LOADING uses AnyToLoadingTransition.
         mapOf(
            DialogStateKey.LOADING to InputToLoadingTransition(),
            DialogStateKey.DISMISS to AnyToDismissTransition(),
            DialogStateKey.POSITIVE_BUTTON to RejectingTransition,
            DialogStateKey.NEGATIVE_BUTTON to RejectingTransition
         )
      },
      DialogStateKey.SUCCESS to lazy {
         // Apart from DISMISS, only the button keys are listed, and they resolve to
         // RejectingTransition rather than throwing.
         mapOf(
            DialogStateKey.DISMISS to AnyToDismissTransition(),
            DialogStateKey.POSITIVE_BUTTON to RejectingTransition,
            DialogStateKey.NEGATIVE_BUTTON to RejectingTransition
         )
      },
      DialogStateKey.ERROR to lazy {
         // Unlike the other error keys, ERROR can also return to INPUT.
         mapOf(
            DialogStateKey.DISMISS to AnyToDismissTransition(),
            DialogStateKey.INPUT to AnyToInputTransition(),
            DialogStateKey.POSITIVE_BUTTON to RejectingTransition,
            DialogStateKey.NEGATIVE_BUTTON to RejectingTransition
         )
      },
      DialogStateKey.ERROR_REJECTED to lazy {
         mapOf(
            DialogStateKey.DISMISS to AnyToDismissTransition(),
            DialogStateKey.POSITIVE_BUTTON to RejectingTransition,
            DialogStateKey.NEGATIVE_BUTTON to RejectingTransition
         )
      },
      DialogStateKey.ERROR_RETRY to lazy {
         // ERROR_RETRY is the only error key that can restart LOADING or move on to
         // ERROR_REJECTED.
         mapOf(
            DialogStateKey.DISMISS to AnyToDismissTransition(),
            DialogStateKey.ERROR_REJECTED to AnyToErrorTransition(),
            DialogStateKey.POSITIVE_BUTTON to RejectingTransition,
            DialogStateKey.NEGATIVE_BUTTON to RejectingTransition,
            DialogStateKey.LOADING to AnyToLoadingTransition()
         )
      },
      DialogStateKey.ERROR_CONTRACT to lazy {
         mapOf(
            DialogStateKey.DISMISS to AnyToDismissTransition(),
            DialogStateKey.POSITIVE_BUTTON to RejectingTransition,
            DialogStateKey.NEGATIVE_BUTTON to RejectingTransition
         )
      },
      DialogStateKey.MESSAGE to lazy {
         // Only POSITIVE_BUTTON is listed, so findTransition(MESSAGE, NEGATIVE_BUTTON) throws
         // DialogStateException.
         mapOf(
            DialogStateKey.DISMISS to AnyToDismissTransition(),
            DialogStateKey.POSITIVE_BUTTON to RejectingTransition,
         )
      },
      DialogStateKey.UNAUTHORIZED to lazy {
         mapOf(
            DialogStateKey.DISMISS to AnyToDismissTransition(),
            DialogStateKey.POSITIVE_BUTTON to RejectingTransition,
            DialogStateKey.NEGATIVE_BUTTON to RejectingTransition
         )
      },
      DialogStateKey.REQUEST_TIMEOUT to lazy {
         mapOf(
            DialogStateKey.DISMISS to AnyToDismissTransition(),
            DialogStateKey.POSITIVE_BUTTON to RejectingTransition,
            DialogStateKey.NEGATIVE_BUTTON to RejectingTransition
         )
      },
      DialogStateKey.CONFIRM to lazy {
         // Like ERROR_RETRY, CONFIRM can move on to LOADING as well as be dismissed.
         mapOf(
            DialogStateKey.DISMISS to AnyToDismissTransition(),
            DialogStateKey.LOADING to AnyToLoadingTransition(),
            DialogStateKey.POSITIVE_BUTTON to RejectingTransition,
            DialogStateKey.NEGATIVE_BUTTON to RejectingTransition,
         )
      },
      DialogStateKey.DISMISS to lazy {
         // DISMISS can still lead to LOADING or ERROR_REJECTED, and a repeated DISMISS resolves to
         // RejectingTransition.
         mapOf(
            DialogStateKey.LOADING to AnyToLoadingTransition(),
            DialogStateKey.ERROR_REJECTED to AnyToErrorTransition(),
            DialogStateKey.DISMISS to RejectingTransition,
         )
      },
   )

   /**
    * Both a missing current state and a missing target throw the same exception type with both
    * state names, so callers cannot tell the two cases apart by type.
    */
   @Throws(DialogStateException::class)
   fun findTransition(currentState: DialogStateKey, newState: DialogStateKey): StateTransition {
      val transitionMapForState = transitionMap[currentState]
         ?: throw DialogStateException(currentState.name, newState.name)
      // Reading value builds the inner map on first access. For example, findTransition(INPUT,
      // LOADING) returns InputToLoadingTransition, while findTransition(INPUT, ERROR) finds the
      // INPUT map but no ERROR key, so it throws.
      return transitionMapForState.value[newState] ?: throw DialogStateException(currentState.name, newState.name)
   }

}
