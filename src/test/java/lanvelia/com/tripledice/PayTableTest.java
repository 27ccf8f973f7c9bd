/*
 * Saves a bet of 500 and opens the pay table, checking that payouts are shown scaled by that bet
 * with thousands separators, that the top-up button starts the top-up screen and that back
 * finishes the pay table.
 */
package lanvelia.com.tripledice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayTableTest {

    @Test
    public void showsEachPayoutForTheSavedBetAndOpensTopup() {
        // The bet is saved before the screen is built, since the payouts come from the saved bet.
        TripleDiceApplication.sp.put("bet", 500);
        PayTableActivity payTable = Robolectric.buildActivity(PayTableActivity.class).setup().get();

        assertEquals("500,000", ((TextView) payTable.findViewById(R.id.payout_x)).getText().toString());
        assertEquals("12,500", ((TextView) payTable.findViewById(R.id.payout_7)).getText().toString());
        assertEquals("1,500", ((TextView) payTable.findViewById(R.id.payout_cherry)).getText().toString());

        payTable.findViewById(R.id.button_topup).performClick();
        assertEquals(TopupActivity.class.getName(), shadowOf(payTable).getNextStartedActivity().getComponent().getClassName());
        payTable.findViewById(R.id.button_back).performClick();
        assertTrue(payTable.isFinishing());
    }
}
