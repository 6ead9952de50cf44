// Stand-in of the store's install referrer service (a host that is not here): a binder that checks
// the interface token and answers transaction 1 with a bundle made from its own data, or with the
// exception a request without the caller's package name earns.
package referrer

import android.os.Binder
import android.os.Bundle
import android.os.Parcel
import app.referrer.aidl.ParcelUtils

class ReferrerService(
    private val referrer: String,
    private val clickSeconds: Long,
    private val installSeconds: Long,
) : Binder() {
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != 1) return super.onTransact(code, data, reply, flags)
        data.enforceInterface(DESCRIPTOR)
        val params = ParcelUtils.readParcelable(data, Bundle.CREATOR)
        val packageName = params?.getString("package_name")
        if (packageName.isNullOrEmpty()) {
            reply?.writeException(SecurityException("package_name is required"))
            return true
        }
        reply?.writeNoException()
        // Only these three keys are put here, so the server-side timestamps, the install version
        // and the instant-app flag that the real service also sends read back as Bundle defaults
        // (0, null or false).
        ParcelUtils.writeParcelable(reply!!, Bundle().apply {
            putString("install_referrer", "$referrer&package=$packageName")
            putLong("referrer_click_timestamp_seconds", clickSeconds)
            putLong("install_begin_timestamp_seconds", installSeconds)
        })
        return true
    }

    companion object {
        const val DESCRIPTOR = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService"
    }
}
