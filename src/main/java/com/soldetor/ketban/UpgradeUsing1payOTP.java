package com.soldetor.ketban;

import android.os.Bundle;

import com.soldetor.ketban.common.ActivityBase;

/**
 * Stand-in for the 1pay one-time-password payment screen, a payment service that this
 * build does not hold. It takes no payment: it only says that the service is missing.
 */
public class UpgradeUsing1payOTP extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHostContent(null, savedInstanceState);
        getSupportActionBar().setSubtitle(R.string.label_payment_service_missing);
    }
}
