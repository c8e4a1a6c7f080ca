/*
 * Pluggable two-argument equality test that ObservableArray uses in place of equals.
 */
package com.milavia.dontcrosstheline.d;

public interface Equality<T> {
  boolean equals(T p_lhs, T p_rhs);
}
