package com.taobao.appboard.leakcanary;

/** Provides access to debugger connection states. */
public interface DebuggerControl {

  /** Returns true when a debugger is attached to the VM. */
  boolean isDebuggerAttached();

  /**
   * Reports no debugger in every case.
   */
  DebuggerControl NONE = new DebuggerControl() {
    @Override
    public boolean isDebuggerAttached() {
      return false;
    }
  };
}
