package com.soldetor.ketban.common;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.soldetor.ketban.R;
import com.soldetor.ketban.constants.Constants;

/**
 * Base of the app's activities: a progress dialog that the user cannot cancel, shown while a
 * request runs, and the host layout of the screens opened on top of the main one.
 */
public class ActivityBase extends AppCompatActivity implements Constants {

    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initpDialog();
    }

    /**
     * Shows the toolbar as the action bar with the up arrow and, on a fresh start, puts the given
     * fragment, if any, in the container.
     */
    protected void setHostContent(Fragment fragment, Bundle savedInstanceState) {
        setContentView(R.layout.activity_host);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (fragment != null && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    /**
     * The up arrow closes the screen; other items go on to the fragments.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void initpDialog() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.msg_loading));
        pDialog.setCancelable(false);
    }

    protected void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    protected void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
