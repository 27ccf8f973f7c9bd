/*
 * Checks, under Robolectric, how Utils formats seconds as text and how it schedules, stores and
 * counts down the bonus deadline kept under nextBonus in TripleDiceApplication.sp.
 */
package lanvelia.com.tripledice;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void secondsShowAsHoursMinutesAndSecondsAndADueBonusAsNothing() {
        // 3725 seconds is 1 hour, 2 minutes and 5 seconds.
        assertEquals("01:02:05", Utils.secondsToText(null, 3725));
        assertEquals("", Utils.secondsToText(null, 0));
    }

    @Test
    public void theFirstBonusIsScheduledAndKeptThenCountsDown() {
        long now = System.currentTimeMillis() / 1000L;
        long next = Utils.getNextBonus();
        // With nothing stored, the deadline is set 7200 seconds (two hours) ahead.
        assertEquals(now + 2 * 3600, next);
        assertEquals(next, (long) TripleDiceApplication.sp.get("nextBonus", -1L));

        // A stored deadline is returned as it stands, not rescheduled.
        TripleDiceApplication.sp.put("nextBonus", now + 90);
        assertEquals(now + 90, Utils.getNextBonus());
        assertEquals(90, Utils.secondsRemainings());
    }
}
