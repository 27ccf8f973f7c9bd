/*
 * Exercises TopupActivity's ways to add credits: the timed free bonus with its follow-up alarm and
 * notification, a store credit pack and a rewarded video. Each case opens a screen through
 * Robolectric and checks the saved credits and, where a request is refused, the latest toast.
 */
package lanvelia.com.tripledice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopupTest {

    private TopupActivity open() {
        // setup drives the screen through create, start and resume, so its views are filled before
        // the checks.
        return Robolectric.buildActivity(TopupActivity.class).setup().get();
    }

    private static String text(TopupActivity topup, int id) {
        return ((TextView) topup.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        return TripleDiceApplication.getContext().getString(id);
    }

    @Test
    public void theFreeBonusWaitsItsTimeThenAddsCreditsAndPostsANotificationWhenDueAgain() {
        TopupActivity topup = open();
        // With no saved bonus time a fresh player waits two hours for a bonus of 1000; claiming
        // early shows the not-so-fast toast and leaves credits at 3000.
        assertEquals("02:00:00", text(topup, R.id.bonus_ticker));
        assertEquals("1000", text(topup, R.id.bonus_value));
        topup.findViewById(R.id.button_bonus).performClick();
        assertEquals(string(R.string.not_so_fast), ShadowToast.getTextOfLatestToast());
        assertEquals(3000, (int) TripleDiceApplication.sp.get("credits", 3000));

        // nextBonus is kept in epoch seconds; a time one second past makes the bonus due, the
        // claim adds 1000 and the next one is set 7200 seconds, two hours, ahead.
        long now = System.currentTimeMillis() / 1000L;
        TripleDiceApplication.sp.put("nextBonus", now - 1);
        topup.findViewById(R.id.button_bonus).performClick();
        assertEquals(4000, (int) TripleDiceApplication.sp.get("credits", 3000));
        assertEquals(now + 7200, (long) TripleDiceApplication.sp.get("nextBonus", 0L));

        // the alarm reaches AlarmReceiver through the manifest's filter
        ShadowAlarmManager alarms = shadowOf((AlarmManager) topup.getSystemService(Context.ALARM_SERVICE));
        // Firing the next scheduled alarm and idling the looper delivers the broadcast that posts
        // the notification.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf((NotificationManager) topup.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals(string(R.string.your_bonus_is_ready), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(string(R.string.tap_to_claim), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Uri sound = notification.sound;
        // The notification sound's last path segment is a resource id of raw type.
        assertEquals("raw", topup.getResources().getResourceTypeName(Integer.parseInt(sound.getLastPathSegment())));
        // The tap opens a stack of two intents, the slot screen below and the top-up screen on
        // top.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(SlotActivity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(TopupActivity.class.getName(), stack[1].getComponent().getClassName());
    }

    @Test
    public void aProBonusIsLargerAndComesSooner() {
        // A pro player waits one hour and gets 2000, so 3000 becomes 5000.
        TripleDiceApplication.sp.put("hasPro", true);
        TopupActivity topup = open();
        assertEquals("01:00:00", text(topup, R.id.bonus_ticker));
        assertEquals("2000", text(topup, R.id.bonus_value));

        TripleDiceApplication.sp.put("nextBonus", System.currentTimeMillis() / 1000L - 1);
        topup.findViewById(R.id.button_bonus).performClick();
        assertEquals(5000, (int) TripleDiceApplication.sp.get("credits", 3000));
    }

    @Test
    public void aCreditPackIsSoldOnlyWhenTheStoreOffersIt() {
        TopupActivity topup = open();
        // With no pack offered the price is empty and a tap shows the no-store toast with credits
        // unchanged.
        assertEquals("", text(topup, R.id.price_credits_20000));
        topup.findViewById(R.id.button_credits_20000).performClick();
        assertEquals(string(R.string.no_google_play), ShadowToast.getTextOfLatestToast());
        assertEquals(3000, (int) TripleDiceApplication.sp.get("credits", 3000));

        // Once the store offers the pack with a price, a new screen shows that price and the
        // purchase adds 20000 credits.
        BillingClient.offer("credits_20000", "$4.99");
        topup = open();
        assertEquals("$4.99", text(topup, R.id.price_credits_20000));
        topup.findViewById(R.id.button_credits_20000).performClick();
        assertEquals(23000, (int) TripleDiceApplication.sp.get("credits", 3000));
        // acknowledged and consumed: nothing is left owned
        BillingClient client = BillingClient.newBuilder(topup).build();
        assertTrue(client.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty());
    }

    @Test
    public void aWatchedVideoAddsCreditsAndThenNoneIsLeft() {
        TopupActivity topup = open();
        // The first video adds the video bonus; the second finds no ad, shows the no-ads toast and
        // adds nothing.
        topup.findViewById(R.id.button_video).performClick();
        assertEquals(3000 + Constants.CHARTBOOST_BONUS, (int) TripleDiceApplication.sp.get("credits", 3000));

        topup.findViewById(R.id.button_video).performClick();
        assertEquals(string(R.string.no_ads), ShadowToast.getTextOfLatestToast());
        assertEquals(3000 + Constants.CHARTBOOST_BONUS, (int) TripleDiceApplication.sp.get("credits", 3000));
    }
}
