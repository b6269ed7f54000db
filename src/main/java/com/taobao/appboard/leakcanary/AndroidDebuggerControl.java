/*
 * Reports whether a debugger is connected by asking android.os.Debug on each call.
 */
package com.taobao.appboard.leakcanary;

import android.os.Debug;

/** Android implementation of {@link DebuggerControl}. */
public final class AndroidDebuggerControl implements DebuggerControl {
  @Override
  public boolean isDebuggerAttached() {
    return Debug.isDebuggerConnected();
  }
}
