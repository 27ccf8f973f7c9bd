/*
 * Runs the slot screen: it loads credits, bet and mute from the saved preferences, builds the
 * reels, dice and gamble helpers, and wires the buttons to them. A spin takes the bet and hands
 * control to ReelSet, whose callbacks end the turn, add a win or start the dice bonus; the bonus
 * then drives free spins through a delayed Runnable until the dice report no spins left. The flags
 * reelsMoving, diceBonus and collecting, together with the win total, decide which buttons are
 * enabled, so updateControls follows each change to them. Credits and bet are saved whenever they
 * change.
 */
package lanvelia.com.tripledice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The game screen: three reels, the dice bonus and the red/black gamble.
 */
public class SlotActivity extends AppCompatActivity {

    private Sound sound;
    ReelSet reelSet;
    Dice dice;
    Gambling gambling;

    private int credits;
    private int bet;
    private int win = 0;

    /**
     * True from a paid or free spin until a ReelSet callback reports that the turn has ended;
     * while it is set, isIdle and canCollect are false.
     */
    private Boolean reelsMoving = false;
    /**
     * Set when three dice land outside a bonus and cleared once the free spins run out; while set,
     * Spin only stops the die and each finished turn schedules the next free spin.
     */
    private Boolean diceBonus = false;
    private Boolean collecting = false;
    private List<Symbol[]> blinkingLines = new ArrayList<>();
    /**
     * Raised by each blinkLines and stopBlinking call; a blink Runnable that sees a different
     * value stops rescheduling itself, which ends old blinks without removing them from the
     * handler.
     */
    private int blinkRound = 0;
    /**
     * Created on the main thread with the activity, so the collect steps, blink toggles and
     * free-spin delays all run on the UI thread.
     */
    private Handler handler = new Handler();

    private ButtonView buttonSpin;
    private ButtonView buttonClear;
    private ButtonView buttonCollect;
    private ButtonView buttonGamble;
    private ButtonView buttonBet;
    private ButtonView buttonMaxBet;

    private TextView creditsText;
    private TextView betText;
    private TextView winText;

    /**
     * Used only when preferences are not ready in onCreate; startGame then runs once they are.
     */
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

        // The activity is registered with the application before the shared Sound is read from it.
        TripleDiceApplication.setActivity(this);
        sound = TripleDiceApplication.sound;

        creditsText = findViewById(R.id.credits);
        betText = findViewById(R.id.bet);
        winText = findViewById(R.id.win);

        // startGame reads from the preferences, so it has to wait until they are ready.
        if (TripleDiceApplication.arePreferencesReady()) {
            startGame();
        } else {
            TripleDiceApplication.addPreferencesCallback(preferencesCallback);
        }
    }

    private void startGame() {
        // Defaults are 3000 credits and a bet of 10, the first bet step.
        credits = TripleDiceApplication.sp.get("credits", 3000);
        bet = TripleDiceApplication.sp.get("bet", 10);
        sound.setMute(TripleDiceApplication.sp.get("mute", false));

        // The ReelSet is built first because Dice takes it.
        reelSet = new ReelSet(3, reelSetCallback, sound);
        dice = new Dice(sound, reelSet, diceCallback);
        gambling = new Gambling(sound, gamblingCallback);

        buttonSpin = setUpButton(R.id.button_spin, R.drawable.button_spin_pushed, R.drawable.button_spin, new ButtonView.OnButtonClicked() {
            @Override
            public void onButtonClicked() {
                spin();
            }
        });
        buttonClear = setUpButton(R.id.button_clear, R.drawable.button_clear_pushed, R.drawable.button_clear, new ButtonView.OnButtonClicked() {
            @Override
            public void onButtonClicked() {
                reelSet.clearHold();
                sound.playSound("clear");
            }
        });
        buttonCollect = setUpButton(R.id.button_collect, R.drawable.button_collect_pushed, R.drawable.button_collect, new ButtonView.OnButtonClicked() {
            @Override
            public void onButtonClicked() {
                collect();
            }
        });
        buttonGamble = setUpButton(R.id.button_gamble, R.drawable.button_gamble_pushed, R.drawable.button_gamble, new ButtonView.OnButtonClicked() {
            @Override
            public void onButtonClicked() {
                stopBlinking();
                gambling.start();
            }
        });
        setUpButton(R.id.button_take, R.drawable.button_collect_pushed, R.drawable.button_collect, new ButtonView.OnButtonClicked() {
            @Override
            public void onButtonClicked() {
                if (gambling.isGambling()) gambling.stop();
            }
        });
        buttonBet = setUpButton(R.id.button_bet, R.drawable.button_bet_pushed, R.drawable.button_bet, new ButtonView.OnButtonClicked() {
            @Override
            public void onButtonClicked() {
                // The bet moves one step up and wraps: bet 20 at index 1 gives index 2 and bet 50;
                // bet 500 at index 5 gives (5 + 1) % 6 = 0 and bet 10.
                int next = (Utils.getArrayIndex(Constants.bets, bet) + 1) % Constants.bets.length;
                setBet(Constants.bets[next]);
                sound.playSound("stake");
            }
        });
        buttonMaxBet = setUpButton(R.id.button_max_bet, R.drawable.button_max_bet_pushed, R.drawable.button_max_bet, new ButtonView.OnButtonClicked() {
            @Override
            public void onButtonClicked() {
                setBet(Constants.bets[Constants.bets.length - 1]);
                sound.playSound("stake_max");
            }
        });
        // Built with no listener first so the toggle mode and the saved mute state are set up
        // before the listener is attached; the listener then copies isActive into Sound and the
        // preferences, so the saved value follows the button.
        final ButtonView buttonMute = setUpButton(R.id.button_mute, R.drawable.button_mute_pushed, R.drawable.button_mute, null);
        buttonMute.setToggle(true);
        buttonMute.setActive(TripleDiceApplication.sp.get("mute", false), true);
        buttonMute.setOnButtonClicked(new ButtonView.OnButtonClicked() {
            @Override
            public void onButtonClicked() {
                sound.setMute(buttonMute.isActive);
                TripleDiceApplication.sp.put("mute", buttonMute.isActive);
            }
        });
        setUpButton(R.id.button_paytable, R.drawable.button_paytable_pushed, R.drawable.button_paytable, new ButtonView.OnButtonClicked() {
            @Override
            public void onButtonClicked() {
                openScreen(PayTableActivity.class);
            }
        });
        setUpButton(R.id.button_topup, R.drawable.button_topup_pushed, R.drawable.button_topup, new ButtonView.OnButtonClicked() {
            @Override
            public void onButtonClicked() {
                openScreen(TopupActivity.class);
            }
        });

        // Runs after all buttons exist, since updateControls calls setActive on them.
        showNumbers();
        updateControls();
    }

    private ButtonView setUpButton(int viewId, int pushed, int normal, ButtonView.OnButtonClicked listener) {
        ButtonView button = findViewById(viewId);
        button.setImages(pushed, normal);
        button.setOnButtonClicked(listener);
        return button;
    }

    /**
     * Spin takes the bet and spins the reels; while the dice spin, it stops them.
     */
    private void spin() {
        // During the bonus Spin never charges the bet; it only stops the die if it is spinning.
        if (diceBonus) {
            if (dice.isSpinning()) dice.stop();
            updateControls();
            return;
        }

        // With fewer credits than the bet, the top-up screen opens and credits stay as they are.
        if (credits < bet) {
            openScreen(TopupActivity.class);
            return;
        }

        // The bet is taken and saved before the reels start, so it stays taken whatever the turn
        // pays.
        setCredits(credits - bet);
        // The flag is set before updateControls so Spin is disabled while the reels move and
        // another tap cannot charge a second bet.
        reelsMoving = true;
        updateControls();
        reelSet.spin();
    }

    private void collect() {
        stopBlinking();
        // While collecting is set, every control that isIdle or canCollect guards stays off until
        // the transfer ends.
        collecting = true;
        updateControls();
        sound.playSound("transfer");

        // The win is counted over about 25 ticks of 40 ms: win 700 gives a step of 28, and a win
        // under 25 gives a step of 1.
        final int step = Math.max(1, win / 25);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The last step is cut to what is left: win 710 with step 28 takes 25 steps of 28
                // for 700, then a final 10.
                int amount = Math.min(step, win);
                win -= amount;
                setCredits(credits + amount);

                if (win > 0) {
                    // The same Runnable is posted again until the win reaches zero; only then are
                    // the sound and the flag reset.
                    handler.postDelayed(this, 40);
                } else {
                    sound.stopSound("transfer");
                    collecting = false;
                    updateControls();
                }
            }
        });
    }

    private void addWin(int points, List<Symbol[]> winningLines, String soundKey) {
        reelsMoving = false;
        // Points are scaled by the bet now in force and added to any win not yet collected, so
        // free-spin wins add up: 5 lines of 14 points at bet 10 give 700.
        win += points * bet;
        showNumbers();
        sound.playSound(soundKey);
        blinkLines(winningLines);

        // During the bonus each win is followed 1.5 s later by the next free spin.
        if (diceBonus) handler.postDelayed(freeSpin, 1500);
        updateControls();
    }

    /**
     * One free win spin of the dice bonus a run; after the last, the total waits for Collect or
     * Gamble.
     */
    private Runnable freeSpin = new Runnable() {
        @Override
        public void run() {
            // With spins left, one is used and the reels are driven to the winner the dice pick,
            // on the line index Utils.randInt(0, 4) returns.
            if (dice.getSpins() > 0) {
                stopBlinking();
                dice.useSpin();
                reelsMoving = true;
                reelSet.moveToWin(dice.getRandomWinner(), Utils.randInt(0, 4));
            } else {
                // With no spins left the bonus ends and controls update, so a collected-up win
                // enables Collect and Gamble.
                diceBonus = false;
                dice.deactivate();
                sound.playSound("winspin_stop");
                updateControls();
            }
        }
    };

    private void blinkLines(final List<Symbol[]> lines) {
        // The round number is captured so this Runnable can tell whether a newer blink or a stop
        // has replaced it.
        final int round = ++blinkRound;
        blinkingLines = lines;
        handler.postDelayed(new Runnable() {
            private Boolean lit = false;

            @Override
            public void run() {
                if (round != blinkRound) return;

                // The first toggle comes 400 ms after the call and lights the lines; each later
                // one, 400 ms apart, flips between lit and unlit.
                lit = !lit;
                for (Symbol[] line : lines) {
                    if (lit) reelSet.highlightLine(line);
                    else reelSet.lightDownLine(line);
                }
                handler.postDelayed(this, 400);
            }
        }, 400);
    }

    private void stopBlinking() {
        // Raising the round makes the pending blink Runnable return; the lines are then lit down
        // in case they stopped while lit.
        blinkRound++;
        for (Symbol[] line : blinkingLines) {
            reelSet.lightDownLine(line);
        }
        blinkingLines = new ArrayList<>();
    }

    private Boolean isIdle() {
        // Idle also needs a win of zero, so a pending win has to be collected or gambled away
        // before the next spin or bet change.
        return !reelsMoving && !diceBonus && !collecting && win == 0;
    }

    private Boolean canCollect() {
        return !reelsMoving && !diceBonus && !collecting && win > 0;
    }

    private void updateControls() {
        // Spin stays enabled during the bonus only while the die spins, because a tap then stops
        // it.
        setActive(buttonSpin, isIdle() || (diceBonus && dice.isSpinning()));
        setActive(buttonClear, isIdle());
        setActive(buttonBet, isIdle());
        setActive(buttonMaxBet, isIdle());
        setActive(buttonCollect, canCollect());
        setActive(buttonGamble, canCollect());
    }

    private void setActive(ButtonView button, Boolean active) {
        button.setActive(active, false);
        // Disabled buttons are dimmed to 40% opacity.
        button.setAlpha(active ? 1f : 0.4f);
    }

    private void setCredits(int value) {
        credits = value;
        // Each change is saved at once, so onResume and other screens read the current credits.
        TripleDiceApplication.sp.put("credits", credits);
        showNumbers();
    }

    private void setBet(int value) {
        bet = value;
        TripleDiceApplication.sp.put("bet", bet);
        showNumbers();
    }

    /**
     * The fade transition replaces the default one for the screen that opens.
     */
    private void openScreen(Class<?> screen) {
        startActivity(new Intent(this, screen));
        overridePendingTransition(R.transition.fade_in, R.transition.fade_out);
    }

    private void showNumbers() {
        creditsText.setText(String.valueOf(credits));
        betText.setText(String.valueOf(bet));
        winText.setText(String.valueOf(win));
    }

    private ReelSet.OnReelSetAction reelSetCallback = new ReelSet.OnReelSetAction() {
        @Override
        public void onWin(int points, List<Symbol[]> winningLines) {
            addWin(points, winningLines, "winlines");
        }

        @Override
        public void onJackpot(List<Symbol[]> winningLines) {
            // A jackpot sums the value of each winning line's first symbol; addWin then multiplies
            // the sum by the bet.
            int points = 0;
            for (Symbol[] ln : winningLines) {
                points += ln[0].value();
            }
            addWin(points, winningLines, "jackpot");
        }

        @Override
        public void onTurnOver() {
            // A turn with no win; during the bonus it still schedules the next free spin.
            reelsMoving = false;
            if (diceBonus) handler.postDelayed(freeSpin, 1500);
            updateControls();
        }

        @Override
        public void onAutoHold() {
            // The turn stops with reels held for the next spin, so the controls open again with no
            // win added.
            reelsMoving = false;
            updateControls();
        }

        @Override
        public void onDices() {
            reelsMoving = false;
            if (diceBonus) {
                // three dice in a free win spin count as a spin with no win
                handler.postDelayed(freeSpin, 1500);
            } else {
                // Outside a bonus, three dice start it; the dice report back through diceCallback.
                diceBonus = true;
                dice.initiate();
            }
            updateControls();
        }

        @Override
        public void onTwoDices() {
        }
    };

    private Dice.OnDiceAction diceCallback = new Dice.OnDiceAction() {
        @Override
        public void onDicesSet(int spins) {
            sound.playSound("winspin_start");
            // The first free spin runs at once; later ones follow each turn's end after 1.5 s.
            freeSpin.run();
        }

        @Override
        public void onSpinningStarted() {
            // Refreshing the controls here enables Spin so the player can stop the die.
            updateControls();
        }
    };

    private Gambling.OnGamblingAction gamblingCallback = new Gambling.OnGamblingAction() {
        @Override
        public void onWin() {
            // A won gamble doubles the pending win.
            win *= 2;
            showNumbers();
        }

        @Override
        public void onLose() {
            // A lost gamble clears the win, which makes the screen idle once controls update.
            win = 0;
            showNumbers();
        }

        @Override
        public void onStop() {
            // Controls are refreshed only when the gamble ends, so Collect or Spin come back after
            // it.
            updateControls();
        }
    };

    private void hideUIActions() {
        // Hides the status and navigation bars in sticky immersive mode; onResume applies it again
        // after another screen has been shown.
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
        // Wrapping the base context lets ViewPump act on the views this screen inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onResume() {
        super.onResume();
        hideUIActions();

        // the top-up screen may have added credits
        if (reelSet != null) {
            credits = TripleDiceApplication.sp.get("credits", 3000);
            showNumbers();
        }
    }
}
