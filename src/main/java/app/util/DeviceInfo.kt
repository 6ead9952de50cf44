/*
 * Builds the Device record from the app's display metrics, the Build fields, the default locale
 * and an advertising id passed in. getAdvertisingId fetches that id and is marked for a worker
 * thread, since AdvertisingIdClient blocks.
 */
package app.util

import android.content.Context
import android.os.Build
import androidx.annotation.WorkerThread
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.privonor.programmatic.api.shared.device.v1.Device
import java.util.Locale

/**
 * Describes the device for the back end: the advertising id and what the system tells of the
 * device and its screen.
 */
class DeviceInfo(private val context: Context) {

    /**
     * The Google advertising id, or null where Google Play services is absent or tracking is
     * limited.
     */
    @WorkerThread
    fun getAdvertisingId(): String? = try {
        AdvertisingIdClient.getAdvertisingIdInfo(context)
            .takeUnless { it.isLimitAdTrackingEnabled }?.id
    } catch (e: Exception) {
        Logger.warning("getAdvertisingId: not available", e)
        null
    }

    /**
     * ifa comes from ext.gaid and then the whole ext is attached, so the caller's Ext decides both
     * fields.
     */
    fun getDevice(ext: Device.Ext): Device = buildDevice(ext.gaid).copy(ext = ext)

    fun buildDevice(advertiserId: String?): Device {
        val metrics = context.resources.displayMetrics
        return Device(
            ifa = advertiserId,
            os = "android",
            osv = Build.VERSION.RELEASE,
            make = Build.MANUFACTURER,
            model = Build.MODEL,
            language = Locale.getDefault().language,
            w = metrics.widthPixels,
            h = metrics.heightPixels,
        )
    }
}
