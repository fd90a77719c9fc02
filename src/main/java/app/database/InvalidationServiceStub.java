package app.database;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.room.MultiInstanceInvalidationService$b;

/**
 * Code 1 reads a callback and a name, then replies with an int. Code 2 unregisters a callback and
 * a client id. Code 3 passes a client id and table names on and writes no reply.
 */
public abstract class InvalidationServiceStub extends Binder implements IInterface {
    public InvalidationServiceStub() {
        // Lets same-process callers get this object from queryLocalInterface instead of a proxy.
        attachInterface(this, "androidx.room.IMultiInstanceInvalidationService");
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    @Override // android.os.Binder
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        InvalidationCallback callback = null;
        if (code != 1) {
            if (code != 2) {
                if (code != 3) {
                    // 1598968902 is the interface descriptor query
                    if (code != 1598968902) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString("androidx.room.IMultiInstanceInvalidationService");
                    return true;
                }
                // enforceInterface throws SecurityException when the caller's token differs.
                data.enforceInterface("androidx.room.IMultiInstanceInvalidationService");
                int clientId = data.readInt();
                // Read order must match the writer: the int first, then the string array.
                String[] tables = data.createStringArray();
                ((MultiInstanceInvalidationService$b) this).b(clientId, tables);
                return true;
            }
            data.enforceInterface("androidx.room.IMultiInstanceInvalidationService");
            IBinder binder = data.readStrongBinder();
            // A null binder leaves callback null, and that null is passed on.
            if (binder != null) {
                IInterface localInterface = binder.queryLocalInterface("androidx.room.IMultiInstanceInvalidationCallback");
                // A local object is used directly; a remote binder is wrapped in a proxy.
                if (localInterface != null && localInterface instanceof InvalidationCallback) {
                    callback = (InvalidationCallback) localInterface;
                } else {
                    callback = new InvalidationCallback.InvalidationCallbackStub.InvalidationCallbackProxy(binder);
                }
            }
            int clientId = data.readInt();
            MultiInstanceInvalidationService$b service = (MultiInstanceInvalidationService$b) this;
            // Both removals happen under the lock of e, so code synchronizing on e never sees only
            // one of them.
            synchronized (service.this$0.e) {
                service.this$0.e.unregister(callback);
                service.this$0.d.remove(Integer.valueOf(clientId));
            }
            reply.writeNoException();
            return true;
        }
        data.enforceInterface("androidx.room.IMultiInstanceInvalidationService");
        IBinder binder = data.readStrongBinder();
        if (binder != null) {
            IInterface localInterface = binder.queryLocalInterface("androidx.room.IMultiInstanceInvalidationCallback");
            if (localInterface != null && localInterface instanceof InvalidationCallback) {
                callback = (InvalidationCallback) localInterface;
            } else {
                callback = new InvalidationCallback.InvalidationCallbackStub.InvalidationCallbackProxy(binder);
            }
        }
        String name = data.readString();
        int clientId = ((MultiInstanceInvalidationService$b) this).c(callback, name);
        reply.writeNoException();
        // writeNoException must come before the result, or the client's exception check reads the
        // wrong data.
        reply.writeInt(clientId);
        return true;
    }
}
