/*
 * Puts a string on the system clipboard as a plain-text clip labelled "msg", using the clipboard
 * service from the application context.
 */
package com.soldetor.ketban.MoreClass;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * set CIP Board data.
 */
public class ClipBoardSet extends Activity {

    /**
     * Each call replaces whatever primary clip the clipboard held before.
     */
    public void setCipboardData(String msg) {
        ClipboardManager clipboard = (ClipboardManager) getApplicationContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData
                .newPlainText("msg", msg);
        clipboard.setPrimaryClip(clip);
    }

}
