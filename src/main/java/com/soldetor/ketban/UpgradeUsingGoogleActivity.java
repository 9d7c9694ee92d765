package com.soldetor.ketban;

import android.os.Bundle;

import com.soldetor.ketban.common.ActivityBase;

/**
 * Stand-in for the Google Play billing screen, a payment service that this
 * build does not hold. It takes no payment: it only says that the service is missing.
 */
public class UpgradeUsingGoogleActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHostContent(null, savedInstanceState);
        getSupportActionBar().setSubtitle(R.string.label_payment_service_missing);
    }
}
