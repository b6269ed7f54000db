/*
 * Commands only: every method returns void and declares RemoteException, the checked exception of
 * binder calls, so callers must catch it even when the call stays in-process.
 */
package com.taobao.monitor.ipc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The calls the board makes on PrettyfishService through its binder (see MonitorClient).
 */
public interface IMonitorService extends IInterface {

    void attachApplication() throws RemoteException;

    void setPid(int pid) throws RemoteException;

    void setMainActivity(String activity) throws RemoteException;

    void hideTool() throws RemoteException;

    void setFps(int fps) throws RemoteException;

    void startRecording() throws RemoteException;

    void showTool(int type) throws RemoteException;

    void stopRecording() throws RemoteException;
}
