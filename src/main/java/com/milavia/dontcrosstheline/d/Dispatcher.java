/*
 * Accepts a Runnable to run however an implementation chooses.
 */
package com.milavia.dontcrosstheline.d;

public interface Dispatcher {
  void post(Runnable p_r);
}
