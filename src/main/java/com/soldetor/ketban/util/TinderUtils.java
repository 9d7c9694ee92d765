package com.soldetor.ketban.util;

import android.content.res.Resources;
import android.graphics.Point;
import android.view.WindowManager;

public class TinderUtils {

    /**
     * Converts density-independent pixels to pixels of this display.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Width (x) and height (y) of the display in pixels.
     */
    public static Point getDisplaySize(WindowManager windowManager) {
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }
}
