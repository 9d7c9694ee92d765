/*
 * Callback for removing the list item at a given position.
 */
package com.soldetor.ketban.util;

public interface BlacklistItemInterface {

    public void remove(int position);
}
