/*
 * Builds the two ad view models, drawing shared services from SdkContainer and others from a
 * ServiceFactory created on each call. Every create call first makes sure SdkContainer has an
 * application, taking it from the given activity. It then picks the view model by class and casts
 * it to the requested type.
 */
package app.ui.adoptions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.ad.viewmodel.AdViewModel
import app.ads.di.SdkContainer
import app.ads.di.ServiceFactory
import app.ui.mraid.MraidBridge
import app.ui.mraid.viewmodels.MraidViewModel

class AdOptionsViewModelFactory (val activity: AdOptionsActivity): ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        //Make sure SDK is initialized
        if (SdkContainer.application == null) {
            SdkContainer.setApplication(activity.application)
        }

        val serviceFactory = ServiceFactory()

        //check modelClass and return instantiate VM
        val viewModel = when {
            // isAssignableFrom is true when modelClass is AdViewModel or one of its supertypes.
            // Asking for ViewModel itself therefore returns an AdViewModel, because this branch is
            // tested first, and a class matching neither branch throws.
            modelClass.isAssignableFrom(AdViewModel::class.java) -> {
                AdViewModel(
                    app = SdkContainer.application(),
                    metadataRepository = SdkContainer.adManager,
                    eventRepository = serviceFactory.eventTracker(),
                    billingRepository = serviceFactory.billingNotifier(),
                    s2sRepository = serviceFactory.clickService.value,
                    executor = SdkContainer.executor,
                    notifyRepository = SdkContainer.showListenerDispatcher
                )
            }

            modelClass.isAssignableFrom(MraidViewModel::class.java) -> {
                // Each MraidViewModel built here receives a new MraidBridge.
                MraidViewModel(
                    app = SdkContainer.application(),
                    eventTrackingRepository = serviceFactory.eventTracker(),
                    s2sRepository = serviceFactory.clickService.value,
                    executor = SdkContainer.executor,
                    metadataRepository = SdkContainer.adManager,
                    notifyRepository = SdkContainer.showListenerDispatcher,
                    bridge = MraidBridge(),
                    billingRepository = serviceFactory.billingNotifier()
                )
            }
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
        //return the result of type
        @Suppress("UNCHECKED_CAST")
        return viewModel as T
    }
}
