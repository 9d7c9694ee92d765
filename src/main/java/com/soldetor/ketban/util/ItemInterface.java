/*
 * Callback with three position-based actions: act on, report, or remove.
 */
package com.soldetor.ketban.util;

public interface ItemInterface {
  public void action(int position);

  public void report(int position);

  public void remove(int position);
}
