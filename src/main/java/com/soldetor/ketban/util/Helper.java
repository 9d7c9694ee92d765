package com.soldetor.ketban.util;

import android.content.Context;

public class Helper {

    /**
     * Side of a square spotlight cell: four cells fill the width of the display.
     */
    public static int spotlightCellWith(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels / 4;
    }
}
