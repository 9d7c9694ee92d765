package com.soldetor.ketban;

import android.os.Bundle;

import com.soldetor.ketban.common.ActivityBase;

/**
 * Hosts the upgrades screen on its own, above the screen that opened it.
 */
public class UpgradeActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHostContent(new UpgradesFragment(), savedInstanceState);
    }
}
