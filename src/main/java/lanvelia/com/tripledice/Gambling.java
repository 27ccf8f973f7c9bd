/*
 * Runs a red-or-black double-up round. start swaps the control row for the gamble row, enables
 * both buttons and flashes the two colours until one is pressed. doGamble picks the outcome, shows
 * it and reports a win or a loss. After 600 ms it either restarts the round or ends it through
 * stop, which restores the control row and calls onStop. The isGambling flag links these steps,
 * because the flash loop ends itself on the first tick that finds it false.
 */
package lanvelia.com.tripledice;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class Gambling {

    private Sound sound;
    private OnGamblingAction callback;
    private Activity activity;

    private LinearLayout lineGamble;
    private LinearLayout lineControl;

    private Boolean isGambling = false;

    private ButtonView buttonRed;
    private ButtonView buttonBlack;

    private ImageView lightBlack;
    private ImageView lightRed;

    Gambling(Sound sound, OnGamblingAction callback) {
        this.sound = sound;
        this.callback = callback;
        this.activity = TripleDiceApplication.getActivity();

        this.lineControl = this.activity.findViewById(R.id.line_control);
        this.lineGamble = this.activity.findViewById(R.id.line_gamble);

        this.lightBlack = this.activity.findViewById(R.id.gamble_light_black);
        this.lightRed = this.activity.findViewById(R.id.gamble_light_red);

        this.buttonRed = this.activity.findViewById(R.id.button_red);
        // The pushed image is passed as the active one, so it shows while the finger is down;
        // after release ButtonView shows the plain button.
        this.buttonRed.setImages(R.drawable.button_red_pushed, R.drawable.button_red);
        this.buttonRed.setOnButtonClicked(new ButtonView.OnButtonClicked() {
            @Override
            public void onButtonClicked() {
                doGamble("red");
            }
        });

        this.buttonBlack = this.activity.findViewById(R.id.button_black);
        this.buttonBlack.setImages(R.drawable.button_black_pushed, R.drawable.button_black);
        this.buttonBlack.setOnButtonClicked(new ButtonView.OnButtonClicked() {
            @Override
            public void onButtonClicked() {
                doGamble("black");
            }
        });
    }

    public Boolean isGambling() {
        return this.isGambling;
    }

    private void highlightGambleWinner(int winner) {
        // 0 - black
        // 1 - red
        if (winner == 0) {
            lightBlack.setImageResource(R.drawable.gamble_black_active);
            lightRed.setImageResource(R.drawable.gamble_red_inactive);
        } else {
            lightBlack.setImageResource(R.drawable.gamble_black_inactive);
            lightRed.setImageResource(R.drawable.gamble_red_active);
        }
    }

    private void doGamble(String color) {
        // Clearing the flag first makes the flash loop quit on its next tick, so it cannot paint
        // over the result shown below.
        isGambling = false;

        int gambledInt = color.equals("red") ? 1 : 0;
        int winner = gambledInt;

        // A roll at or below Constants.GAMBLE_CHANCE makes the winner the opposite of the chosen
        // colour, so the player loses; any other roll lets the chosen colour win.
        Boolean cheat = Utils.randInt(1, 100) <= Constants.GAMBLE_CHANCE;

        if (cheat) {
            winner = Math.abs(gambledInt - 1); // 1 -> 0, 0 -> 1
        }

        // Disables both buttons without changing their images, so further taps are ignored until
        // start enables them again.
        buttonRed.setActive(false, false);
        buttonBlack.setActive(false, false);

        this.sound.stopSound("gamble");

        highlightGambleWinner(winner);

        if (gambledInt == winner) {
            callback.onWin();
            this.sound.playSound("gamble_win");
        } else {
            callback.onLose();
            this.sound.playSound("gamble_lose");
        }

        // winner may be reassigned above, so the delayed Runnable needs a final copy of it.
        final int finalWinner = winner;
        final Handler handler = new Handler();
        // The 600 ms pause keeps the winning light visible before a win starts another round or a
        // loss closes the gamble row.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gambledInt == finalWinner) {
                    start();
                } else {
                    stop();
                }
            }
        }, 600);
    }

    /**
     * Safe to call again after a win. The previous flash loop has already stopped because doGamble
     * cleared isGambling.
     */
    public void start() {
        isGambling = true;

        this.lineControl.setVisibility(View.GONE);
        this.lineGamble.setVisibility(View.VISIBLE);

        this.buttonRed.setActive(true, false);
        this.buttonBlack.setActive(true, false);

        this.sound.playSound("gamble");

        final Handler handler = new Handler();
        // Alternates every 150 ms after a first 100 ms delay: odd frames light black and dim red,
        // and even frames do the reverse.
        handler.postDelayed(new Runnable() {
            int frame = 0;
            public void run() {
                // Returning without reposting is the only way this loop ends, which relies on
                // doGamble or stop clearing isGambling.
                if (!isGambling) {
                    return;
                } else {
                    frame++;
                }

                if (frame % 2 == 0) {
                    buttonBlack.setImageResource(R.drawable.button_black_inactive);
                    buttonRed.setImageResource(R.drawable.button_red);

                    lightBlack.setImageResource(R.drawable.gamble_black_inactive);
                    lightRed.setImageResource(R.drawable.gamble_red_active);
                } else {
                    buttonBlack.setImageResource(R.drawable.button_black);
                    buttonRed.setImageResource(R.drawable.button_red_inactive);

                    lightBlack.setImageResource(R.drawable.gamble_black_active);
                    lightRed.setImageResource(R.drawable.gamble_red_inactive);
                }

                handler.postDelayed(this, 150);
            }
        }, 100);
    }

    public void stop() {
        this.sound.stopSound("gamble");

        // clean up visuals
        isGambling = false;
        // With isGambling already cleared, the flash loop's next tick returns without repainting,
        // so these reset images stay.
        buttonBlack.setImageResource(R.drawable.button_black);
        buttonRed.setImageResource(R.drawable.button_red);

        lineGamble.setVisibility(View.GONE);
        lineControl.setVisibility(View.VISIBLE);

        lightBlack.setImageResource(R.drawable.gamble_black_inactive);
        lightRed.setImageResource(R.drawable.gamble_red_inactive);

        callback.onStop();
    }

    public interface OnGamblingAction {
        void onWin();
        void onLose();
        void onStop();
    }

}
