package app.obtator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder callback interface paired with {@link UnusedAppRestrictionsService}.
 */
public interface UnusedAppRestrictionsCallback extends IInterface {
    /**
     * The '$' to '.' replace gives a dotted descriptor, and both sides of the binder must use the
     * same string.
     */
    static String DESCRIPTOR =
            "androidx$core$app$unusedapprestrictions$IUnusedAppRestrictionsBackportCallback".replace('$', '.');


    /**
     * Stub only turns incoming binders into this interface; a proxy is used when the binder lives
     * in another process.
     */
    abstract class Stub extends Binder implements UnusedAppRestrictionsCallback
    {


        /**
         * Cast an IBinder object into an UnusedAppRestrictionsCallback interface, generating
         * a proxy if needed.
         * @param binder Binder to transform to an interface
         * @return IUnusedAppRestrictionsBackportCallback interface
         */
        public static UnusedAppRestrictionsCallback asInterface(IBinder binder) {
            // A null binder from the parcel maps to a null callback rather than a proxy.
            if (binder == null) {
                return null;
            }

            // A binder from this process returns its local object here, so calls skip parceling.
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof UnusedAppRestrictionsCallback) {
                return (UnusedAppRestrictionsCallback) iInterface;
            } else {
                // A remote binder gets a proxy that only wraps the binder and has no transact
                // calls of its own.
                return new UnusedAppRestrictionsCallback.Stub.Proxy(binder);
            }
        }

        private static class Proxy implements UnusedAppRestrictionsCallback {
            private IBinder remote;

            Proxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder(){
                return remote;
            }


        }

    }
}
