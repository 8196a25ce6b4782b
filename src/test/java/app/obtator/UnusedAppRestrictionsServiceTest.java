/*
 * Drives UnusedAppRestrictionsService.Stub through raw binder transactions. A first-call parcel
 * with the interface token and a callback binder must reach requestUnusedAppRestrictions with that
 * binder wrapped, and an interface transaction must reply with the descriptor string.
 */
package app.obtator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The binder stub hands a transaction's callback on and answers its descriptor. */
@RunWith(RobolectricTestRunner.class)
public class UnusedAppRestrictionsServiceTest {

    private UnusedAppRestrictionsCallback received;

    private final UnusedAppRestrictionsService.Stub service = new UnusedAppRestrictionsService.Stub() {
        @Override
        public void requestUnusedAppRestrictions(UnusedAppRestrictionsCallback callback) {
            received = callback;
        }
    };

    @Test
    public void transactionReachesTheServiceWithItsCallback() throws Exception {
        IBinder callback = new Binder();
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(UnusedAppRestrictionsService.DESCRIPTOR);
        data.writeStrongBinder(callback);
        // Rewinding to position 0 lets the stub read back the token and binder just written.
        data.setDataPosition(0);
        service.transact(IBinder.FIRST_CALL_TRANSACTION, data, Parcel.obtain(), 0);
        assertSame(callback, received.asBinder());

        Parcel reply = Parcel.obtain();
        service.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0);
        reply.setDataPosition(0);
        assertEquals("androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportService", reply.readString());
        // Within one process the lookup returns the stub itself.
        assertSame(service, service.queryLocalInterface(UnusedAppRestrictionsService.DESCRIPTOR));
    }
}
