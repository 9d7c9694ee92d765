/*
 * Callback receiving the text of a tag that was clicked.
 */
package com.soldetor.ketban.util;

public interface TagClick {
  public void clickedTag(CharSequence tagName);
}
