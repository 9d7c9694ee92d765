/*
 * Callback receiving the position of the item whose comment action fired.
 */
package com.soldetor.ketban.util;

public interface CommentInterface {

    public void commentAction(int position);
}
