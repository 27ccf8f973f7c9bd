package lanvelia.com.tripledice;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Statics Utils
 */
public class Utils {

    /**
     * Get random int
     * @param min
     * @param max
     * @return
     */
    public static int randInt(int min, int max) {
        // Both bounds are inclusive, so randInt(1, 6) returns 1 through 6.
        return min + (int)(Math.random() * ((max - min) + 1));
    }

    /**
     * Get Index of value in array
     * @param array
     * @param value
     * @return
     */
    public static int getArrayIndex(int[] array, int value) {
        for (int i = 0; i < array.length; i++) {
            if(array[i] == value) {
       /* a match!*/
                return i;
            }
        }
        // Only the first match is returned, or -1 if there is none.
        return -1;
    }

    /**
     * Convert seconds to text as 00:00:00, hours, minutes, seconds
     * @param seconds
     * @return
     */
    public static String secondsToText(Activity activity, long seconds) {
        // A due bonus displays as an empty string.
        if (seconds <= 0) {
            return "";
        }

        // For example, 3725 seconds gives 01:02:05.
        int hours = (int) seconds / 3600;

        int remainder = (int) seconds - hours * 3600;

        int minutes = remainder / 60;

        remainder = remainder - minutes * 60;

        int secs = remainder;

        return String.format("%02d:%02d:%02d", hours, minutes, secs);
    }

    /**
     * Get the bonus offset in seconds
     * for the given hours
     * @return
     */
    public static long getBonusOffset(int hours) {
        return hours * 3600;
    }

    /**
     * Get bonus hours based
     * on pro / free
     * @return
     */
    public static int getBonusHours() {
        // Pro users wait 1 hour, free users 2.
        return (TripleDiceApplication.sp.get("hasPro", false)) ? 1 : 2;
    }
    /**
     * Set next bonus schedule
     */
    public static long setNextBonus(int hours) {
        // Stored as epoch seconds, not milliseconds.
        long calc = System.currentTimeMillis() / 1000L + getBonusOffset(hours);
        TripleDiceApplication.sp.put("nextBonus", calc);
        return calc;
    }
    public static Boolean isBonusSet() {
        long calc = TripleDiceApplication.sp.get("nextBonus", -1L);
        return calc != -1;
    }

    /**
     * Get next bonus or set it if not exists
     * @return
     */
    public static long getNextBonus() {
        int bonusHours = getBonusHours();
        long res;
        // A stored -1 means no bonus is pending, so the first call schedules one and persists it.
        if (TripleDiceApplication.sp.get("nextBonus", -1L) == -1) {
            res = setNextBonus(bonusHours);
        } else {
            res = TripleDiceApplication.sp.get("nextBonus", -1L);
        }
        return res;
    }

    /**
     * Get the seconds remainings for bonus
     * @return
     */
    public static long secondsRemainings() {
        long now = System.currentTimeMillis() / 1000L;
        long next = getNextBonus();
        // Zero or negative once the bonus is due.
        long remain = next - now;
        return remain;
    }

    /**
     * Schedule an alarm
     * to display notification for the user
     * once the bonus is available
     */
    public static void scheduleBonusNotification(Activity activity) {
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("lanvelia.com.tripledice.DISPLAY_NOTIFICATION");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The fixed request code 100 and FLAG_UPDATE_CURRENT reuse one PendingIntent, so
        // scheduling again replaces the earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity.getBaseContext(), 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendar = Calendar.getInstance();
        // The alarm time is a fresh offset from now, not the stored nextBonus value.
        calendar.add(Calendar.SECOND, (int)getBonusOffset(getBonusHours()));
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }
}
