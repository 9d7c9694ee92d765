/*
 * Single-method callback passing the position of the item acted on.
 */
package com.soldetor.ketban.util;

public interface PhotoInterface {
    
  public void action(int position);
}
