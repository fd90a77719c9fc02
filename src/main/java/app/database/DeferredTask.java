package app.database;

import app.callback.Device;

import java.util.Collections;

import k3.w_2;

import pl.dorretia.isblemesh.AppDatabase;
import pl.dorretia.isblemesh.fragments.AddDevicesFragment;

public final class DeferredTask implements Runnable {
    public final Object first;
    public final int kind;
    public final Object second;

    public DeferredTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ((EmptyDatabase) this.first).getClass();
                Collections.emptyList();
                throw new NullPointerException();
            case 1:
                w_2 optionalProvider = (w_2) this.first;
                q3.b_2 provider = (q3.b_2) this.second;
                // provide() works once only: b must still be the sentinel w_2.d, and a second call
                // throws IllegalStateException.
                if (optionalProvider.b == w_2.d) {
                    q3.a_2.a_3 handler;
                    // The swap happens under the lock. The handler is called after the lock is
                    // released, so the monitor is not held during the callback.
                    synchronized (optionalProvider) {
                        handler = optionalProvider.a;
                        optionalProvider.a = null;
                        optionalProvider.b = provider;
                    }
                    handler.b(provider);
                    return;
                }
                throw new IllegalStateException("provide() can be called only once.");
            default:
                Device device = (Device) this.second;
                // first must be an AddDevicesFragment and second a Device. The insert runs on
                // whatever thread runs this task.
                AppDatabase.getInstance(((AddDevicesFragment) this.first).activity).deviceDao().insert(device.toPersistData());
                return;
        }
    }
}
