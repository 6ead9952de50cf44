package app.util

import android.content.Context
import app.ads.runtime.PrefsStore

/**
 * The application context with the SDK's preferences.
 */
class AppStorage(
    val context: Context,
    val sharedPref: PrefsStore
)
