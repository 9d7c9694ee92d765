/*
 * Drives the mobile-card VIP payment screen against the stub backend. It checks that the plan list
 * is loaded from the server and that choosing a plan and then a carrier shows the carrier row and
 * the card inputs. It checks that serial and PIN are tested locally before any request is sent,
 * and it checks the form fields the request carries. It also covers the unpaid and the paid
 * answers. The second test makes every request fail with HTTP 403 and checks that the waiting
 * dialog closes after one request.
 */
package com.soldetor.ketban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.time.LocalDate;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UpgradeUsingMobileCardTest extends StubTest {

    @Test
    public void choosesAPlanAndCarrierAndPaysWithACard() {
        UpgradeUsingMobileCard activity = Robolectric.setupActivity(UpgradeUsingMobileCard.class);
        Spinner plans = activity.findViewById(R.id.spnVipPackage);
        Spinner carriers = activity.findViewById(R.id.spnMobileCarrier);
        View carrierRow = activity.findViewById(R.id.mobileCarrierContainer);
        View cardInputs = activity.findViewById(R.id.cardNumberInputContainer);
        // Three entries are the leading "select" item plus the stub's two card plans. The carrier
        // row stays hidden until a plan is chosen.
        assertTrue(idleUntil(() -> plans.getCount() == 3));
        assertEquals(activity.getString(R.string.select), plans.getItemAtPosition(0).toString());
        assertEquals(View.GONE, carrierRow.getVisibility());

        select(plans, 1);
        select(carriers, 2);
        assertEquals(View.VISIBLE, cardInputs.getVisibility());
        // Changing the plan puts the carrier spinner back to position 0 and hides the card inputs,
        // so a carrier must be chosen again after each plan change.
        select(plans, 2);
        assertEquals(View.VISIBLE, carrierRow.getVisibility());
        assertEquals(0, carriers.getSelectedItemPosition());
        assertEquals(View.GONE, cardInputs.getVisibility());
        select(carriers, 1);
        assertEquals(View.VISIBLE, cardInputs.getVisibility());
        // Position 0 hides the inputs again, the same as after a plan change.
        select(carriers, 0);
        assertEquals(View.GONE, cardInputs.getVisibility());
        select(carriers, 1);

        View pay = activity.findViewById(R.id.btn1MobileCardProcess);
        EditText serial = activity.findViewById(R.id.textCardSerialNumber);
        EditText number = activity.findViewById(R.id.textCardNumber);
        // With both fields empty, only the serial error is shown, so the serial is checked first
        // and the card number second.
        pay.performClick();
        assertEquals(activity.getString(R.string.upgrade_invalid_card_serial_number), ShadowToast.getTextOfLatestToast());
        serial.setText("12345678901");
        pay.performClick();
        assertEquals(activity.getString(R.string.upgrade_invalid_card_number), ShadowToast.getTextOfLatestToast());
        // Neither failed local check reached the server: the stub has recorded no params for the
        // card endpoint.
        assertNull(stub.lastParams("upgradeVip.mobilecard.inc.php"));

        number.setText("9876543210987");
        pay.performClick();
        String unpaid = activity.getString(R.string.upgrade_error_occur_check_card_information);
        // The stub answers mobilecard_success false until setAcceptCards(true), so even
        // well-formed input gives the check-card toast. idleUntil waits for that reply.
        assertTrue(idleUntil(() -> unpaid.equals(ShadowToast.getTextOfLatestToast())));
        Map<String, String> sent = stub.lastParams("upgradeVip.mobilecard.inc.php");
        // Plan position 2 sent planId 2 and carrier position 1 sent VIETTEL. txtSoSeri and
        // txtSoPin carry the typed serial and PIN unchanged.
        assertEquals("2", sent.get("item"));
        assertEquals("VIETTEL", sent.get("select_method"));
        assertEquals("12345678901", sent.get("txtSoSeri"));
        assertEquals("9876543210987", sent.get("txtSoPin"));
        assertNull(stub.account(1).vipTill);

        // Once cards are accepted, plan 2 adds its 90 days counted from today, because account 1
        // was not VIP. On success the screen also starts UpgradeActivity.
        stub.setAcceptCards(true);
        pay.performClick();
        String paid = activity.getString(R.string.upgrade_success_notice);
        assertTrue(idleUntil(() -> paid.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(UpgradeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(LocalDate.now().plusDays(90), stub.account(1).vipTill);

        // The home (up) item finishes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedPaymentIsSentOnceAndEndsTheWait() {
        UpgradeUsingMobileCard activity = Robolectric.setupActivity(UpgradeUsingMobileCard.class);
        Spinner plans = activity.findViewById(R.id.spnVipPackage);
        assertTrue(idleUntil(() -> plans.getCount() == 3));
        select(plans, 1);
        select(activity.findViewById(R.id.spnMobileCarrier), 1);
        ((EditText) activity.findViewById(R.id.textCardSerialNumber)).setText("12345678901");
        ((EditText) activity.findViewById(R.id.textCardNumber)).setText("9876543210987");
        // From here the stub answers every API request with HTTP 403 and {"error":true} and
        // changes no account.
        stub.setRefusal(403);

        activity.findViewById(R.id.btn1MobileCardProcess).performClick();
        // The waiting dialog is read right after the click, before the looper has run, so it is
        // still showing.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        assertTrue(idleUntil(() -> !wait.isShowing()));
        // A single request shows the refused payment was not retried.
        assertEquals(1, stub.requests("upgradeVip.mobilecard.inc.php"));
    }
}
