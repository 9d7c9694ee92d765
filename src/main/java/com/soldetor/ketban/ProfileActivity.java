package com.soldetor.ketban;

import android.os.Bundle;

import com.soldetor.ketban.common.ActivityBase;

/**
 * The profile screen of the user whose id comes in the long extra "profileId". The profile itself
 * belongs to the rest of the app, which this code does not hold: the screen shows the toolbar.
 */
public class ProfileActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHostContent(null, savedInstanceState);
    }
}
