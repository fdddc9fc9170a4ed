package de.fenvonia.camerarent

import de.fenvonia.camerarent.action.ShowCameraRentAction
import de.fenvonia.camerarent.permissions.CameraPermissionsProvider
import de.fenvonia.camerarent.permissions.CameraPermissionsRationaleProvider
import de.fenvonia.directrent.action.ShowRentAction
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Koin module for camera rent.
 */
object CameraRentModule : () -> Module {

    override fun invoke(): Module = module {
        // A factory, so each newInstance call gets a fresh fragment and arguments are never shared
        // between dialogs.
        factory<ConfirmationBookingDialogFragment> {
            ConfirmationBookingDialogFragment()
        }
        factory {
            CameraPermissionsRationaleProvider(permissionUtil = get())
        }
        factory {
            CameraPermissionsProvider(permissionUtil = get())
        }
        factory {
            CameraRentFragment()
        }
        // The Rent button's action. A factory, so each resolution brings a new CameraRentFragment:
        // a dismissed one has ended its subscriptions for good, so it must not be shown again.
        factory<ShowRentAction> {
            ShowCameraRentAction(cameraRentFragment = get())
        }
    }

}
