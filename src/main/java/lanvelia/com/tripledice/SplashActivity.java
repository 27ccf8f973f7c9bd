/*
 * Starts SlotActivity and finishes at once, so this screen exists only to show the splash theme
 * during launch and keep the system bars hidden while it is up.
 */
package lanvelia.com.tripledice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.SplashTheme);

        Intent mainIntent = new Intent(SplashActivity.this, SlotActivity.class);
        startActivity(mainIntent);
        // Finishing takes the splash off the back stack, so Back from the slot screen does not
        // return here.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideUIActions();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sticky immersive mode can be cleared while another window holds focus, so the flags are
        // set again whenever focus comes back.
        if(hasFocus) {
            hideUIActions();
        }
    }

    private void hideUIActions() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
    }

}
