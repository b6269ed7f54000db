/*
 * Registers itself under a fixed descriptor so that queryLocalInterface can return it to callers
 * in the same process; subclasses supply the IMonitorService methods.
 */
package com.taobao.monitor.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The service side's binder. PrettyfishService runs in the app's own process, so a client gets
 * this same object back from asInterface and calls it directly.
 */
public abstract class MonitorServiceStub extends Binder implements IMonitorService {

    /**
     * asInterface looks the interface up by this exact string, so it has to match what the
     * constructor attaches.
     */
    private static final String DESCRIPTOR = "com.taobao.monitor.ipc.IMonitorService";

    public MonitorServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    /** The service behind the binder, or null for a null binder or one from another process. */
    public static IMonitorService asInterface(IBinder binder) {
        // queryLocalInterface only finds an object attached in this process, so a proxy from
        // another process yields null and callers must handle null.
        IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof IMonitorService ? (IMonitorService) local : null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
