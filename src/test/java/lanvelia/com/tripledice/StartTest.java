/*
 * Checks the launch path: SplashActivity starts SlotActivity, and the slot screen built from that
 * intent shows the default 3000 credits and bet 10 with each reel laid out at a height above zero.
 */
package lanvelia.com.tripledice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheSlotScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SlotActivity.class.getName(), next.getComponent().getClassName());

        SlotActivity slot = Robolectric.buildActivity(SlotActivity.class, next).setup().get();
        // The idle second lets startup work posted to the main looper run before the texts and
        // sizes are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("3000", ((TextView) slot.findViewById(R.id.credits)).getText().toString());
        assertEquals("10", ((TextView) slot.findViewById(R.id.bet)).getText().toString());
        for (int id : new int[]{R.id.reel_1, R.id.reel_2, R.id.reel_3}) {
            assertTrue(slot.findViewById(id).getHeight() > 0);
        }
    }
}
