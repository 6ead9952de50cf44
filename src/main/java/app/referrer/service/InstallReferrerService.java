/*
 * Declares the install referrer call and its binder plumbing. asInterface turns an IBinder into an
 * InstallReferrerService: it returns the same-process implementation when the binder holds one for
 * the descriptor, and otherwise wraps the binder in ServiceProxy. ServiceProxy writes the
 * interface token and the request Bundle into a parcel, runs the blocking transaction through
 * ReferrerBinderProxy, and reads the reply Bundle.
 */
package app.referrer.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.referrer.aidl.BinderBase;
import app.referrer.aidl.ParcelUtils;
import app.referrer.aidl.ReferrerBinderProxy;

/**
 * Install referrer service AIDL.
 */
public interface InstallReferrerService extends IInterface {

    /**
     * Requests install referrer details from the remote service.
     * @param params Request bundle.
     * @return Bundle returned by the service.
     */
    Bundle getInstallReferrer(Bundle params) throws RemoteException;

    abstract class InstallReferrerStub extends BinderBase implements InstallReferrerService {
        public static InstallReferrerService asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy, so callers must check the result.
            if (obj == null) {
                return null;
            } else {
                IInterface iface = obj.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
                return (iface instanceof InstallReferrerService) ? (InstallReferrerService)iface : new ServiceProxy(obj);
            }
        }

        public static class ServiceProxy extends ReferrerBinderProxy implements InstallReferrerService {
            ServiceProxy(IBinder obj) {
                super(obj);
            }

            @Override
            public final Bundle getInstallReferrer(Bundle params) throws RemoteException {
                Parcel data = this.obtainInterfaceParcel();
                ParcelUtils.writeParcelable(data, params);
                Parcel reply = this.transactForReply(data);
                Bundle result = ParcelUtils.readParcelable(reply, Bundle.CREATOR);
                // The reply is recycled here because transactForReply hands it over only on
                // success, having already recycled the request parcel itself.
                reply.recycle();
                return result;
            }
        }
    }
}
