/*
 * Turns an incoming broadcast into a status-bar notification announcing a bonus. Tapping it opens
 * TopupActivity with that screen's parent activities rebuilt on the back stack, and the alert
 * plays a bundled sound with the device's default vibration and lights.
 */
package lanvelia.com.tripledice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

public class AlarmReceiver extends BroadcastReceiver {
    @SuppressWarnings({"deprecation"})
    @Override
    public void onReceive(Context context, Intent intent) {
        // create the intent
        Intent newIntent = new Intent(context, TopupActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the declared parent chain of TopupActivity, so Back from the opened screen returns
        // through its parents instead of leaving the app.
        stackBuilder.addParentStack(TopupActivity.class);
        stackBuilder.addNextIntent(newIntent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        // create notification
        Notification n = new NotificationCompat.Builder(context)
                .setContentTitle(context.getResources().getText(R.string.your_bonus_is_ready))
                .setContentText(context.getResources().getText(R.string.tap_to_claim))
                .setTicker(context.getResources().getText(R.string.your_bonus_is_ready))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent).build();

        n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.gamble_win);
        // DEFAULT_SOUND is left out of the defaults, so the custom sound set above plays instead
        // of the system one.
        n.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;

        // show notification
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id of 0 makes a new bonus notification replace any earlier one still showing
        // instead of stacking.
        nm.notify(0, n);
    }
}
