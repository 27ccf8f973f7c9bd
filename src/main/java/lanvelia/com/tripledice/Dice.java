/*
 * Drives the dice reel, a RecyclerView that steps one item at a time while spinning, plus six
 * indicator lights that show how many spins were won. initiate runs a highlight sequence over the
 * reels and then starts the spin and the light chase. stop reads the face at the final position,
 * lights that many indicators and reports the count through OnDiceAction. The spinning and
 * blinking flags are shared by the scroll listener and the Handler loops, each of which reposts
 * itself only while its flag holds.
 */
package lanvelia.com.tripledice;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class Dice {
    private Sound sound;
    private ReelSet reelSet;
    private Activity activity;

    private Boolean blinking;

    private ReelLayoutManager layoutManager;

    private RecyclerView view;
    private DiceAdapter adapter;

    /**
     * The chained assignment is the only place blinking gets a start value, so it reads false
     * rather than null before any animation runs.
     */
    private Boolean spinning = blinking = false;
    private int position = 0;
    private int spins = 0;

    private OnDiceAction callback;

    Dice(Sound sound, ReelSet reelSet, OnDiceAction callback) {
        this.sound = sound;
        this.reelSet = reelSet;

        // The views below are looked up in this activity, so it must already show the layout
        // holding dice_reel and the indicator views, or the calls on them fail.
        this.activity = TripleDiceApplication.getActivity();

        this.callback = callback;

        adapter = new DiceAdapter(this.activity);
        adapter.setHasStableIds(true);

        view = this.activity.findViewById(R.id.dice_reel);

        layoutManager = new ReelLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSpeed(85);

        view.setAdapter(adapter);
        this.view.setLayoutManager(layoutManager);
        // Consumes every touch so the player cannot scroll the reel by hand; the reel moves only
        // through spin().
        this.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.view.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Each smooth scroll ends in the idle state. While spinning is still true the next
                // step starts at once, which chains single-item scrolls into one continuous spin
                // until stop() clears the flag.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (spinning) {
                        spin();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public Boolean isSpinning() {
        return this.spinning;
    }

    public Boolean isBlinking() {
        return this.blinking;
    }

    public int getSpins() {
        return this.spins;
    }

    public void stop() {
        this.spinning = false;

        this.sound.stopSound("dice_spin");
        this.sound.playSound("dice_stop");

        // position is the last item scrolled to, and its face digit becomes the number of spins
        // won. For example, position 9 gives 9 % 6 = 3, the fourth character of the order, which
        // is '5'.
        spins = adapter.getNumberAtPosition(position);
        showIndicators(spins);
    }

    public void initiate() {
        this.sound.playSound("dice_win");

        // blinking loop - go through the reels
        final Handler handler = new Handler();
        // Highlights reels 0, 1 and 2 in turn, 200 ms apart, for three full rounds. After the
        // ninth highlight it switches to the active background, sets spinning, starts the light
        // chase and the sound, and makes the first reel step.
        final Runnable r = new Runnable() {

            private int rounds = 0;
            private int currentReel = 0;

            public void run() {

                // clear earlier animations
                reelSet.clearHighlights();
                // Show zoom / flash effect on current reel
                reelSet.highlightDice(currentReel);

                // rounds is counted only when the index wraps from 2 back to 0, so the check below
                // first sees 3 after the ninth highlight.
                if (currentReel == 2) {
                    currentReel = 0;
                    rounds++;
                } else {
                    currentReel++;
                }

                if (rounds < 3) {
                    handler.postDelayed(this, 200);
                } else {
                    ImageView bgBig = activity.findViewById(R.id.dice_background_big);
                    bgBig.setImageResource(R.drawable.background_dice_active);

                    blinking = false;

                    spinning = true;
                    wave();

                    callback.onSpinningStarted();

                    sound.stopSound("dice_win");
                    sound.playSound("dice_spin");
                    spin();
                }
            }
        };

        blinking = true;
        handler.postDelayed(r, 200);
    }

    public void deactivate() {
        ImageView bgBig = activity.findViewById(R.id.dice_background_big);
        bgBig.setImageResource(R.drawable.background_dice_big);

        adapter.setActive(false);
    }

    public interface OnDiceAction {
        void onDicesSet(int spins);
        void onSpinningStarted();
    }

    /**
     * Maps a draw from Utils.randInt(0, 88) onto letters by range: 0-25 'C', 26-45 'L', 46-59 'O',
     * 60-69 'P', 70-75 'B', 76-79 'G', 80-82 'M', 83-85 '7', and anything higher 'S'. For example,
     * 50 falls in 46-59 and gives 'O'; the wider early ranges make those letters come up more
     * often.
     */
    public char getRandomWinner() {
        int randomNum = Utils.randInt(0, 88);

        if (randomNum <= 25) {
            return 'C';
        }

        if (randomNum > 25 && randomNum <= 45) {
            return 'L';
        }

        if (randomNum > 45 && randomNum <= 59) {
            return 'O';
        }

        if (randomNum > 59 && randomNum <= 69) {
            return 'P';
        }

        if (randomNum > 69 && randomNum <= 75) {
            return 'B';
        }

        if (randomNum > 75 && randomNum <= 79) {
            return 'G';
        }

        if (randomNum > 79 && randomNum <= 82) {
            return 'M';
        }

        if (randomNum > 82 && randomNum <= 85) {
            return '7';
        }

        return 'S';
    }

    /**
     * Blinks the light matching the current count before decrementing, so with 3 spins left
     * indicator 3 blinks and the count drops to 2.
     */
    public void useSpin() {
        blinkIndicator(this.spins);

        this.spins--;
    }

    /**
     * The blinking field is shared with the rest of the class, so setting it false elsewhere ends
     * this loop on its next tick with the light switched off.
     */
    private void blinkIndicator(final int indicatorId) {
        this.blinking = true;

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            private int frame = 1;

            public void run() {
                int imageResource;

                int indicator = activity.getResources().getIdentifier("dice_indicator_" + String.valueOf(indicatorId), "id", activity.getPackageName());
                int activeIndicator = activity.getResources().getIdentifier("dice_active_" + String.valueOf(indicatorId), "drawable", activity.getPackageName());
                int inactiveIndicator = activity.getResources().getIdentifier("dice_inactive_" + String.valueOf(indicatorId), "drawable", activity.getPackageName());

                // Odd frames show the lit drawable and even frames the unlit one. Frame 6 is even,
                // so after three on/off cycles 250 ms apart the light ends off.
                if (frame % 2 == 0 || !blinking) {
                    imageResource = inactiveIndicator;
                } else {
                    imageResource = activeIndicator;
                }

                ImageView imageView = activity.findViewById(indicator);
                imageView.setImageResource(imageResource);

                if (frame == 6) {
                    blinking = false;
                }

                frame++;

                if (blinking) {
                    handler.postDelayed(this, 250);
                }
            }
        }, 100);
    }

    /**
     * Lights indicators 1 up to the given count, one every 350 ms with a sound for each, and calls
     * onDicesSet only after the last one. A count of 0 reports right after the first 100 ms delay.
     */
    public void showIndicators(final int _diceSpins) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            private int index = 1;

            public void run() {
                if (index <= _diceSpins) {
                    sound.playSound("dice_add");

                    int indicator = activity.getResources().getIdentifier("dice_indicator_" + String.valueOf(index), "id", activity.getPackageName());
                    int activeIndicator = activity.getResources().getIdentifier("dice_active_" + String.valueOf(index), "drawable", activity.getPackageName());

                    ImageView imageView = activity.findViewById(indicator);
                    imageView.setImageResource(activeIndicator);

                    index++;

                    handler.postDelayed(this, 350);
                } else {
                    // Passes the spins field rather than the parameter; stop() sets both to the
                    // same value.
                    callback.onDicesSet(spins);
                }
            }
        }, 100);
    }


    private void spin() {
        this.adapter.setActive(true);
        this.position = this.position + 1;

        // increase size so there is always a next item to scroll to
        this.adapter.increaseSize();
        this.adapter.notifyItemChanged(this.position);
        this.view.smoothScrollToPosition(this.position);
    }

    /**
     * Runs a light chase every 50 ms while spinning: step walks from 1 to 6, and wave advances
     * after each sixth step. Waves 1 and 2 run forward, and waves 3 and 4 run backward because 7 -
     * step maps 1 to 6. Odd waves light and even waves darken, giving light up, clear up, light
     * down, clear down, then a repeat.
     */
    public void wave() {

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            private int wave = 1;
            private int step = 1;

            public void run() {

                int imageResource;
                int indicatorItem = step;

                if (wave % 4 == 3 || wave % 4 == 0) {
                    indicatorItem = 7 - indicatorItem;
                }

                int indicator = activity.getResources().getIdentifier("dice_indicator_" + String.valueOf(indicatorItem), "id", activity.getPackageName());
                int activeIndicator = activity.getResources().getIdentifier("dice_active_" + String.valueOf(indicatorItem), "drawable", activity.getPackageName());
                int inactiveIndicator = activity.getResources().getIdentifier("dice_inactive_" + String.valueOf(indicatorItem), "drawable", activity.getPackageName());

                if (wave % 2 == 0) {
                    imageResource = inactiveIndicator;
                } else {
                    imageResource = activeIndicator;
                }

                ImageView imageView = activity.findViewById(indicator);
                imageView.setImageResource(imageResource);

                if (step == 6) {
                    wave++;
                    step = 1;
                } else {
                    step++;
                }

                // Once spinning is false the loop stops reposting and turns all six indicators
                // off, so the chase leaves no lights on.
                if (spinning) {
                    handler.postDelayed(this, 50);
                } else {
                    // clear the lights
                    for (int i = 1; i <= 6; i++) {
                        int lightIndicator = activity.getResources().getIdentifier("dice_indicator_" + String.valueOf(i), "id", activity.getPackageName());
                        int lightInactive = activity.getResources().getIdentifier("dice_inactive_" + String.valueOf(i), "drawable", activity.getPackageName());

                        ImageView imageLight = activity.findViewById(lightIndicator);
                        imageLight.setImageResource(lightInactive);
                    }
                }
            }
        }, 50);
    }

}
