// Ad stand-in for the AppLovin MAX SDK: initialisation does nothing but report that it is done.
package com.applovin.sdk

import android.content.Context

class AppLovinSdk private constructor() {
    fun interface SdkInitializationListener {
        fun onSdkInitialized()
    }

    fun setMediationProvider(provider: String) {}

    /**
     * Calls back at once inside initializeSdk. The SDK calls back later, once initialised.
     */
    fun initializeSdk(listener: SdkInitializationListener) = listener.onSdkInitialized()

    companion object {
        private val instance = AppLovinSdk()

        @JvmStatic
        fun getInstance(context: Context): AppLovinSdk = instance
    }
}
