/*
 * Single-method callback that passes an item position to the implementer.
 */
package com.soldetor.ketban.util;

public interface GiftInterface {

    public void action(int position);
}
