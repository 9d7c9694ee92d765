/*
 * Runs the main screen: onCreate sets the toolbar, hides the ad banner when the stored admob flag
 * is 0 and, on a fresh start only, puts the rate-photos screen in the container. Every screen
 * switch goes through showFragment, which replaces the container at once and then rebuilds the
 * options menu, and hideAds rebuilds the menu too. That order matters to onPrepareOptionsMenu,
 * which shows the disable-ads item only while the banner is visible and the container holds an
 * UpgradesFragment; selecting that item casts the container's fragment to that type.
 */
package com.soldetor.ketban;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.soldetor.ketban.app.App;
import com.soldetor.ketban.common.ActivityBase;
import com.soldetor.ketban.dialogs.SearchSettingsDialog;

/**
 * The launcher: the toolbar, the ad banner and one screen at a time in the container, rate photos
 * first. The options menu switches the screen or opens the settings; on the upgrades screen, while
 * the banner shows, it also offers to disable ads.
 */
public class MainActivity extends ActivityBase implements SearchSettingsDialog.AlertPositiveListener {

    /**
     * Its visibility is the ads state the menu reads: VISIBLE offers the disable-ads item, GONE
     * after hideAds does not.
     */
    View adBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setSupportActionBar(findViewById(R.id.toolbar));

        adBanner = findViewById(R.id.adBanner);
        // getAdmob reads 1 when nothing is stored, so the banner shows until setAdmob has stored
        // 0.
        if (App.getInstance().getAdmob() == 0) {
            hideAds();
        }

        // On recreation the fragment manager restores the screen that was shown, so adding one
        // here would replace it with rate photos.
        if (savedInstanceState == null) {
            showFragment(new RatePhotoFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // For example, with the banner visible but RatePhotoFragment in the container, the item
        // stays hidden.
        menu.findItem(R.id.action_disable_ads).setVisible(adBanner.getVisibility() == View.VISIBLE
                && getSupportFragmentManager().findFragmentById(R.id.container) instanceof UpgradesFragment);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_rate_photos:
                showFragment(new RatePhotoFragment());
                return true;
            case R.id.action_upgrades:
                showFragment(new UpgradesFragment());
                return true;
            case R.id.action_search_settings:
                // This activity implements the dialog's AlertPositiveListener, whose
                // onCloseSettingsDialog below only shows a toast.
                new SearchSettingsDialog().show(getFragmentManager(), "alert_dialog_search_settings");
                return true;
            case R.id.action_account_settings:
                startActivity(new Intent(this, AccountSettingsActivity.class));
                return true;
            // The item is visible only while the container holds an UpgradesFragment, which is
            // what lets the cast below hold.
            case R.id.action_disable_ads:
                ((UpgradesFragment) getSupportFragmentManager().findFragmentById(R.id.container)).setDisableAds();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showFragment(Fragment fragment) {
        // commitNow applies the replace before invalidateOptionsMenu, so the rebuilt menu sees the
        // new fragment; a plain commit would still leave the old one in the container at that
        // moment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
        invalidateOptionsMenu();
    }

    /**
     * Public so other code can hide the banner; invalidating the menu drops the disable-ads item
     * once the banner is GONE.
     */
    public void hideAds() {
        adBanner.setVisibility(View.GONE);
        invalidateOptionsMenu();
    }

    @Override
    public void onCloseSettingsDialog(int gender, int Online, int AgeFrom, int AgeTo) {
        // The chosen values are not used here; the activity only confirms with a toast.
        Toast.makeText(this, getString(R.string.msg_settings_saved), Toast.LENGTH_SHORT).show();
    }
}
