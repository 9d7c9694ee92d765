package com.soldetor.ketban;

import android.os.Bundle;
import android.view.Menu;

import com.soldetor.ketban.common.ActivityBase;

/**
 * Hosts the profile settings form. Its save item is handled by the fragment, which sets the
 * result and finishes this activity after a successful save.
 */
public class AccountSettingsActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHostContent(new AccountSettingsFragment(), savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_account_settings, menu);
        return true;
    }
}
