/*
 * A binder interface with one incoming call, requestUnusedAppRestrictions, which carries a
 * callback. The Stub's constructor registers it under DESCRIPTOR so that local lookups return the
 * object itself. onTransact checks the interface token, turns the incoming strong binder into a
 * callback through UnusedAppRestrictionsCallback.Stub.asInterface, and passes it to the subclass's
 * implementation.
 */
package app.obtator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder service interface that takes an {@link UnusedAppRestrictionsCallback}.
 */
public interface UnusedAppRestrictionsService extends IInterface {
    /**
     * Built by replacing each '$' with '.', and both sides have to compute the same string for the
     * token check to pass.
     */
    String DESCRIPTOR =
            "androidx$core$app$unusedapprestrictions$IUnusedAppRestrictionsBackportService".replace('$', '.');

    void requestUnusedAppRestrictions(UnusedAppRestrictionsCallback callback);

    abstract class Stub extends Binder implements UnusedAppRestrictionsService{
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder(){
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                        throws RemoteException{

            String descriptor = DESCRIPTOR;
            // The token is checked only for call codes, so INTERFACE_TRANSACTION is answered
            // without it.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch(code){
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                // Nothing is written to reply, so the caller gets no result back from this call.
                case TRANSACTION_requestUnusedAppRestrictions: {
                    UnusedAppRestrictionsCallback _arg0;
                    _arg0 = UnusedAppRestrictionsCallback.Stub.asInterface(data.readStrongBinder());
                    this.requestUnusedAppRestrictions(_arg0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The first call code. A client must send this exact value to reach
         * requestUnusedAppRestrictions.
         */
        static final int TRANSACTION_requestUnusedAppRestrictions
                = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }




}
