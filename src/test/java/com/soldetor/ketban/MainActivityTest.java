/*
 * Starts MainActivity against the stub server set up by StubTest and checks the rate-photo card it
 * opens with: once the name-and-age label has text, the card must be visible and its ten vote
 * buttons must read 1 to 10 in order.
 */
package com.soldetor.ketban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends StubTest {

    @Test
    public void launcherShowsTheRatePhotoCardWithTenVotes() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextView nameAge = activity.findViewById(R.id.nameAgeTxt);

        assertTrue(idleUntil(() -> nameAge.getText().length() > 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardViewRatePhoto).getVisibility());
        int[] votes = {R.id.ratephoto1, R.id.ratephoto2, R.id.ratephoto3, R.id.ratephoto4, R.id.ratephoto5,
                R.id.ratephoto6, R.id.ratephoto7, R.id.ratephoto8, R.id.ratephoto9, R.id.ratephoto10};
        for (int i = 0; i < votes.length; i++) {
            RadioButton vote = activity.findViewById(votes[i]);
            // Button i of the array must show i + 1; for example, ratephoto7 at index 6 reads "7".
            assertEquals(Integer.toString(i + 1), vote.getText().toString());
        }
    }
}
