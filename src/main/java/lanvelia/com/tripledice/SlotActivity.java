package lanvelia.com.tripledice;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

/**
 * The game screen: three reels, the dice bonus and the red/black gamble.
 */
public class SlotActivity extends AppCompatActivity {

    private Sound sound;
    private ReelSet reelSet;
    private Dice dice;
    private Gambling gambling;

    private int credits;
    private int bet;
    private int win = 0;

    private TextView creditsText;
    private TextView betText;
    private TextView winText;

    private SharedPrefs.OnPreferences preferencesCallback = new SharedPrefs.OnPreferences() {
        @Override
        public void onReady() {
            startGame();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideUIActions();
        setContentView(R.layout.activity_slot);

        TripleDiceApplication.setActivity(this);
        sound = TripleDiceApplication.sound;

        creditsText = (TextView) findViewById(R.id.credits);
        betText = (TextView) findViewById(R.id.bet);
        winText = (TextView) findViewById(R.id.win);

        if (TripleDiceApplication.arePreferencesReady()) {
            startGame();
        } else {
            TripleDiceApplication.addPreferencesCallback(preferencesCallback);
        }
    }

    private void startGame() {
        credits = TripleDiceApplication.sp.get("credits", 3000);
        bet = TripleDiceApplication.sp.get("bet", 10);
        sound.setMute(TripleDiceApplication.sp.get("mute", false));

        reelSet = new ReelSet(3, reelSetCallback, sound);
        dice = new Dice(sound, reelSet, diceCallback);
        gambling = new Gambling(sound, gamblingCallback);

        showNumbers();
    }

    private void showNumbers() {
        creditsText.setText(String.valueOf(credits));
        betText.setText(String.valueOf(bet));
        winText.setText(String.valueOf(win));
    }

    private ReelSet.OnReelSetAction reelSetCallback = new ReelSet.OnReelSetAction() {
        @Override
        public void onWin(int points, List<Symbol[]> winningLines) {
        }

        @Override
        public void onJackpot(List<Symbol[]> winningLines) {
        }

        @Override
        public void onTurnOver() {
        }

        @Override
        public void onAutoHold() {
        }

        @Override
        public void onDices() {
        }

        @Override
        public void onTwoDices() {
        }
    };

    private Dice.OnDiceAction diceCallback = new Dice.OnDiceAction() {
        @Override
        public void onDicesSet(int spins) {
        }

        @Override
        public void onSpinningStarted() {
        }
    };

    private Gambling.OnGamblingAction gamblingCallback = new Gambling.OnGamblingAction() {
        @Override
        public void onWin() {
        }

        @Override
        public void onLose() {
        }

        @Override
        public void onStop() {
        }
    };

    private void hideUIActions() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onResume() {
        super.onResume();
        hideUIActions();
    }
}
