/*
 * Checks the SMS VIP payment screen. It asks the stub for phone plans and builds the message text
 * from the chosen plan and carrier. It hands that text to the messaging app through a VIEW intent.
 * It also makes App reload its stored settings when the screen is left by back or by the up arrow.
 */
package com.soldetor.ketban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.soldetor.ketban.app.App;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UpgradeUsingSMSTest extends StubTest {

    @Test
    public void showsTheMessageOfThePlanAndCarrierAndComposesIt() {
        UpgradeUsingSMS activity = Robolectric.setupActivity(UpgradeUsingSMS.class);
        Spinner plans = activity.findViewById(R.id.spnVipPackage);
        Spinner carriers = activity.findViewById(R.id.spnMobileCarrier);
        TextView message = activity.findViewById(R.id.textSMSMessage);
        assertTrue(idleUntil(() -> plans.getCount() == 3));
        // The plan request carried usingPhoneAccount=1, which makes the stub answer its two phone
        // plans.
        assertEquals("1", stub.lastParams("upgradeVip.getVIpPackage.inc.php").get("usingPhoneAccount"));
        assertEquals(activity.getString(R.string.select), plans.getItemAtPosition(0).toString());

        select(plans, 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mobileCarrierContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.textMessageGuideContainer).getVisibility());
        select(carriers, 1);
        // Carrier 1 gets one message form, while carriers 2 and 3 share another. The guide
        // container, hidden right after the plan choice, shows by the time carrier 3 is chosen.
        assertEquals("MW 50000 DS NAP VIP1", message.getText().toString());
        select(carriers, 2);
        assertEquals("MW DS NAP50 VIP1", message.getText().toString());
        select(carriers, 3);
        assertEquals("MW DS NAP50 VIP1", message.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textMessageGuideContainer).getVisibility());

        activity.findViewById(R.id.btnComposeSMS).performClick();
        // The intent reaches the SMS composer by its MIME type, with the short number in address
        // and the text in sms_body.
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("9029", sms.getStringExtra("address"));
        assertEquals("MW DS NAP50 VIP1", sms.getCharSequenceExtra("sms_body").toString());

        // The balance is written straight into the settings, so getBalance returns 7 only if
        // leaving the screen made App reload.
        activity.getSharedPreferences(App.SETTINGS, Context.MODE_PRIVATE).edit().putInt("balance", 7).commit();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(7, App.getInstance().getBalance());
    }

    @Test
    public void upArrowReloadsAppAndCloses() {
        UpgradeUsingSMS activity = Robolectric.setupActivity(UpgradeUsingSMS.class);
        // The balance of 9 written here reaches App only through the reload that the up arrow
        // triggers.
        activity.getSharedPreferences(App.SETTINGS, Context.MODE_PRIVATE).edit().putInt("balance", 9).commit();

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertEquals(9, App.getInstance().getBalance());
    }
}
