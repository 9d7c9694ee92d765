/*
 * Builds a plain alert with a title, a message and an OK button whose null listener only dismisses
 * it; getActivity is its context, so it must be attached to an activity when built.
 */
package com.soldetor.ketban.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.soldetor.ketban.R;

/**
 * Tells the user that the site is under maintenance.
 */
public class SiteMainternaceDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.label_site_maintenance_title)
                .setMessage(R.string.msg_site_maintenance)
                .setPositiveButton(R.string.action_ok, null)
                .create();
    }
}
