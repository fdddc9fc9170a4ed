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
        // Registered as a single, so every ShowRentAction shares the one CameraRentFragment it
        // receives at first resolution, even though the fragment is bound as a factory.
        single<ShowRentAction> {
            ShowCameraRentAction(cameraRentFragment = get())
        }
    }

}
