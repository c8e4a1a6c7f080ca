/*
 * Keeps libgdx Array storage but tells registered listeners about each change made through add,
 * insert, removeIndex and clear, always after the superclass has applied it, so a listener reading
 * the array sees the new state. removeValue finds its target with a pluggable Equality and then
 * goes through removeIndex, so listeners get onRemoved with the position the element had. The same
 * Equality drives contains and indexOf whenever identity is false and the value is non-null. The
 * no-argument constructor uses reference comparison, so both modes then behave alike.
 */
package com.milavia.dontcrosstheline.d;

import com.badlogic.gdx.utils.Array;

/**
 * Just adds ability to listen to the content update of the Array so
 * we can update the view based on assigned view as long as each view
 * is associated with only one model element.
 */
public class ObservableArray<T> extends Array<T> {
  public interface Listener<T> {
    void onAdded(T p_t);
    void onInserted(T p_t, int p_position);
    void onRemoved(T p_t, int p_position);
    void onCleared();
  }

  /**
   * Each listener is held once; addListener checks by reference, so two distinct but equal
   * listeners are both registered.
   */
  private Array<Listener<T>> listeners;
  /**
   * Public so observers, such as PagedGrid clearing its selection, can match elements the same way
   * the array does.
   */
  public final Equality<? super T> elementEquality;

  @SuppressWarnings("unchecked")
  public static <T> Equality<T> identityEquality() {
    return new Equality<T>() {
      @Override
      public boolean equals(T p_lhs, T p_rhs) {
        return p_lhs == p_rhs;
      }
    };
  }

  public ObservableArray() {
    this(identityEquality());
  }

  public ObservableArray(Equality<? super T> p_elementEquality) {
    elementEquality = p_elementEquality;
    listeners = new Array<>();
  }

  private void notifyAdded(T p_element) {
    for (Listener<T> listener : listeners) {
      listener.onAdded(p_element);
    }
  }

  private void notifyInserted(T p_element, int p_position) {
    for (Listener<T> listener : listeners) {
      listener.onInserted(p_element, p_position);
    }
  }

  private void notifyCleared() {
    for (Listener<T> listener : listeners) {
      listener.onCleared();
    }
  }

  private void notifyRemoved(T p_element, int p_position) {
    for (Listener<T> listener : listeners) {
      listener.onRemoved(p_element, p_position);
    }
  }

  public void addListener(Listener<T> p_listener) {
    if (!listeners.contains(p_listener, true)) {
      listeners.add(p_listener);
    }
  }

  public void add(T p_t) {
    super.add(p_t);
    notifyAdded(p_t);
  }

  public void clear() {
    super.clear();
    notifyCleared();
  }

  public boolean contains(T value, boolean identity) {
    T[] items = this.items;
    int i = size - 1;
    // A null value is always compared by reference, so the Equality never gets null as its first
    // argument; the scan runs from the end toward the start.
    if (identity || value == null) {
      while (i >= 0) if (items[i--] == value) return true;
    } else {
      while (i >= 0) if (elementEquality.equals(value,items[i--])) return true;
    }
    return false;
  }

  public int indexOf(T value, boolean identity) {
    T[] items = this.items;
    // Returns the first match from the front, or -1; e.g. with items [a, b, a] and an Equality
    // matching a, the result is 0.
    if (identity || value == null) {
      for (int i = 0, n = size; i < n; i++)
        if (items[i] == value) return i;
    } else {
      for (int i = 0, n = size; i < n; i++)
        if (elementEquality.equals(value,items[i])) return i;
    }
    return -1;
  }

  public void insert(int p_position, T p_t) {
    super.insert(p_position, p_t);
    notifyInserted(p_t, p_position);
  }

  /**
   * Listeners receive the removed element together with the index it occupied before removal.
   */
  public T removeIndex(int p_index) {
    T removed = super.removeIndex(p_index);
    notifyRemoved(removed, p_index);
    return removed;
  }

  public boolean removeValue(T value, boolean identity) {
    T[] items = this.items;
    if (identity || value == null) {
      for (int i = 0, n = size; i < n; i++) {
        if (items[i] == value) {
          removeIndex(i);
          return true;
        }
      }
    } else {
      for (int i = 0, n = size; i < n; i++) {
        if (elementEquality.equals(value,items[i])) {
          removeIndex(i);
          return true;
        }
      }
    }
    return false;
  }
}
