/*
 * Dispatches lifecycle events to AdPresentationLifecycleObserver through direct calls. Only
 * ON_START reaches onStart, and calls flagged onAny are ignored.
 */
package net.quavitix.android.xmlparser.application;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AdPresentationLifecycleObserver_LifecycleAdapter implements GeneratedAdapter {
  final AdPresentationLifecycleObserver observer;

  AdPresentationLifecycleObserver_LifecycleAdapter(AdPresentationLifecycleObserver observer) {
    this.observer = observer;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean
      onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      // With a logger present, onStart runs only if approveCall allows it; with no logger it runs
      // on every ON_START.
      if (!hasLogger || logger.approveCall("onStart", 1)) {
        observer.onStart();
      }
    }
  }
}
