/*
 * Holds process-wide statics: the SharedPrefs built at startup, the current context and activity,
 * and a Sound instance. SharedPrefs calls preferencesCallback when ready; that sets a flag and
 * forwards the event to at most one activity callback. Registering a callback replaces the
 * previous one, and a callback added after readiness is never called, so callers check
 * arePreferencesReady first. setActivity builds a new Sound on each call, which loads every sample
 * again. onCreate also installs a default font through ViewPump.
 */
package lanvelia.com.tripledice;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

public class TripleDiceApplication extends Application {
	private static Context mContext;
    private static Activity mActivity;

    public static SharedPrefs sp;
    private static String androidId;

    public static Sound sound;

    private static Boolean preferencesReady = false;

    private static SharedPrefs.OnPreferences preferencesCallback = new SharedPrefs.OnPreferences(){
        public void onReady(){
            // The flag is set before forwarding, so the forwarded callback already sees the
            // preferences as ready.
            preferencesReady = true;

            if (activityPreferencesCallback != null) {
                activityPreferencesCallback.onReady();
            }
        }
    };

    private static SharedPrefs.OnPreferences activityPreferencesCallback;

    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();

        // The application context is passed here. Later calls to setContext replace only the
        // static field.
        sp = new SharedPrefs(mContext, preferencesCallback);

        // custom font
        ViewPump.init(ViewPump.builder()
            .addInterceptor(new CalligraphyInterceptor(
                    new CalligraphyConfig.Builder()
                            .setDefaultFontPath("fonts/AardvarkBold.ttf")
                            .setFontAttrId(R.attr.fontPath)
                            .build()))
            .build());
    }

    public static void addPreferencesCallback(SharedPrefs.OnPreferences callback){
        activityPreferencesCallback = callback;
    }

    public static Boolean arePreferencesReady(){
        return preferencesReady;
    }

    public static void setContext(Context context) {
        // Replaces the context that onCreate stored. TopupActivity, for example, passes itself.
        mContext = context;
    }

    public static void setActivity(Activity activity) {
        mActivity = activity;
        // Each call replaces the previous Sound without stopping it.
        sound = new Sound(mActivity);
    }

    public static Context getContext() {
        return mContext;
    }

    public static Activity getActivity() {
        return mActivity;
    }

}
