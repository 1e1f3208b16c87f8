/*
 * Sets AppLovin's mediation provider when the app process starts, then initializes the SDK with a
 * callback that does nothing.
 */
package com.example.allnetworkadslibrary

import android.app.Application

import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration

class MyApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // The provider is set before initializeSdk so that initialization runs with MAX mediation.
        AppLovinSdk.getInstance(applicationContext).mediationProvider = "max"
        // The completion callback ignores the configuration, so no code waits for initialization
        // to finish.
        AppLovinSdk.getInstance(applicationContext).initializeSdk { _: AppLovinSdkConfiguration ->
        }
    }

}
