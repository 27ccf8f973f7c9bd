/*
 * Full-screen pay table that shows, for each symbol kind, the payout at the saved bet. It has a
 * button back to the previous screen and one that opens TopupActivity, and screen changes use a
 * fade transition.
 */
package lanvelia.com.tripledice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.DecimalFormat;

public class PayTableActivity extends AppCompatActivity {

    private LinearLayout buttonBack;
    private LinearLayout buttonTopup;

    private SharedPrefs.OnPreferences preferencesCallback = new SharedPrefs.OnPreferences() {

        @Override
        public void onReady() {
            Log.e("triple", "preferences are ready");
        }
    };

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // System UI flags are applied before the layout is set and reapplied in onResume, since
        // they can be cleared while the activity is away.
        hideUIActions();

        setContentView(R.layout.activity_paytable);

        this.buttonBack = findViewById(R.id.button_back);
        this.buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.transition.fade_in, R.transition.fade_out);
            }
        });

        this.buttonTopup = findViewById(R.id.button_topup);
        this.buttonTopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(PayTableActivity.this, TopupActivity.class);
                startActivity(i);
                overridePendingTransition(R.transition.fade_in, R.transition.fade_out);
            }
        });

        updateNumbers();
    }

    private void updateNumbers() {
        // The bet comes from the app's shared preferences wrapper, falling back to 10 when none
        // has been saved.
        int bet = TripleDiceApplication.sp.get("bet", 10);
        for (String s : Constants.kinds) {
            int itemId = getResources().getIdentifier(
                    "payout_" + s,
                    "id",
                    getPackageName());
            // getIdentifier returns 0 for a kind with no payout_ view in this layout, so such
            // kinds are skipped instead of failing the lookup.
            if (itemId != 0) {
                TextView textView = findViewById(itemId);
                Symbol sym = new Symbol(s.toUpperCase().charAt(0));
                // The payout shown is the symbol value times the bet, grouped with commas; a
                // product of 2500 prints as 2,500.
                textView.setText(new DecimalFormat("#,###,###,##0").format(sym.value() * bet));
            }
        }
    }

    private void hideUIActions() {
        View decorView = getWindow().getDecorView();
        int UI_OPTIONS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(UI_OPTIONS);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes this activity's view inflation through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onResume() {
        super.onResume();

        hideUIActions();
    }

    /**
     * Back behaves like the on-screen back button, closing with the same fade.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.transition.fade_in, R.transition.fade_out);
    }

}
