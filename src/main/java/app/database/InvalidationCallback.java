/*
 * Defines a Binder interface for a multi-instance invalidation callback. The nested proxy wraps a
 * remote IBinder and sends the names of changed tables to it as a one-way transaction under the
 * Room callback descriptor.
 */
package app.database;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface InvalidationCallback extends IInterface {

    public abstract class InvalidationCallbackStub extends Binder implements InvalidationCallback {
        public static final int TRANSACTION_onInvalidated;

        public static final class InvalidationCallbackProxy implements InvalidationCallback {
            public IBinder remote;

            public InvalidationCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override // android.os.IInterface
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override // app.database.InvalidationCallback
            public final void onInvalidated(String[] tables) throws RemoteException {
                // The parcel comes from Android's pool and is recycled in the finally block, even
                // when writing or transact throws.
                Parcel parcel = Parcel.obtain();
                try {
                    // The receiving stub checks this descriptor, so it must match the remote
                    // side's interface name or the call is rejected.
                    parcel.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationCallback");
                    parcel.writeStringArray(tables);
                    // One-way call; a failed transaction is ignored.
                    if (!this.remote.transact(1, parcel, null, 1)) {
                        int code = InvalidationCallbackStub.TRANSACTION_onInvalidated;
                    }
                } finally {
                    parcel.recycle();
                }
            }
        }

        static {
            TRANSACTION_onInvalidated = 0;
        }
    }

    void onInvalidated(String[] tables) throws RemoteException;
}
