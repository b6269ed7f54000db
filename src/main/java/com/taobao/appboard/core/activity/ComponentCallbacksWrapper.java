/*
 * Forwards component callbacks to the delegate given to AppLifecycleMonitor.register. On each
 * configuration change it first raises the isConfigurationChanged flag, so the activity listener
 * holds back the stop and destroy events the change causes.
 */
package com.taobao.appboard.core.activity;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import com.taobao.appboard.util.Logger;

final class ComponentCallbacksWrapper implements ComponentCallbacks {

  final ComponentCallbacks delegate;

  ComponentCallbacksWrapper(final ComponentCallbacks delegate) {
    this.delegate = delegate;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    Logger.log("", "newConfig.orientation", newConfig.orientation);
    AppLifecycleMonitor.isConfigurationChanged = true;
    // The delegate is called unconditionally, so register needs a non-null one.
    delegate.onConfigurationChanged(newConfig);
  }

  @Override
  public void onLowMemory() {
    Logger.trace();
    delegate.onLowMemory();
  }
}
