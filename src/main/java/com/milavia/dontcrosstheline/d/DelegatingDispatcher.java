/*
 * Forwards posted runnables to a replaceable delegate Dispatcher, or runs them at once on the
 * calling thread when none is set.
 */
package com.milavia.dontcrosstheline.d;

public class DelegatingDispatcher implements Dispatcher {
  private Dispatcher delegate;

  public DelegatingDispatcher() {}

  public void setDelegate(Dispatcher p_delegate) {
    delegate = p_delegate;
  }

  public void post(Runnable p_r) {
    if (delegate != null) {
      delegate.post(p_r);
    } else {
      p_r.run();
    }
  }
}
