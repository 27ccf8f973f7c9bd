/*
 * Drives SlotActivity through Robolectric with touch events and by advancing the main looper's
 * clock, then checks the shown texts, the saved preferences, the reels' scroll offsets and the
 * buttons' states. setReels swaps in each reel's symbols so a test decides which kinds can land.
 */
package lanvelia.com.tripledice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The slot screen's controls, driven by touch as a player would.
 */
@RunWith(RobolectricTestRunner.class)
public class SlotTest {

    private ActivityController<SlotActivity> controller;
    private SlotActivity slot;

    @Before
    public void start() {
        // setup takes the activity through create, start and resume; the idle second lets work
        // posted at start run.
        controller = Robolectric.buildActivity(SlotActivity.class).setup();
        slot = controller.get();
        idle(1);
    }

    /**
     * Advances the paused main looper's clock and runs every task that falls due, so delayed
     * Runnables such as reel stops and blinks fire.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same instant inside the view make a tap through the view's touch
        // handling rather than performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Gives each reel its own symbols, one kind a letter.
     */
    private void setReels(String... sequences) {
        // Three reels are assumed; a one-letter string makes that reel show the same kind on every
        // row.
        for (int i = 0; i < 3; i++) {
            List<Symbol> symbols = slot.reelSet.reels.get(i).symbols;
            symbols.clear();
            for (char kind : sequences[i].toCharArray()) {
                symbols.add(new Symbol(kind));
            }
        }
    }

    private void spinAndWait() {
        tap(R.id.button_spin);
        // Five seconds is enough here for the reels to stop and the turn to end.
        idle(5);
    }

    private void tap(int id) {
        tap(slot.findViewById(id));
    }

    private String text(int id) {
        return ((TextView) slot.findViewById(id)).getText().toString();
    }

    private Boolean active(int id) {
        return ((ButtonView) slot.findViewById(id)).isActive;
    }

    private int scrolled(int reel) {
        // The scroll offset stands for the reel's position: an equal offset means the reel did not
        // move.
        return ((RecyclerView) slot.findViewById(reel)).computeVerticalScrollOffset();
    }

    @Test
    public void spinTakesTheBetAndIgnoresTapsWhileTheReelsMove() {
        // Three different kinds, so no line can pay.
        setReels("B", "C", "L");
        tap(R.id.button_spin);
        // The second tap falls while the reels move and must not take another bet: credits drop by
        // one bet only.
        tap(R.id.button_spin);
        assertEquals("2990", text(R.id.credits));
        assertEquals(2990, (int) TripleDiceApplication.sp.get("credits", 0));
        idle(5);
        assertTrue(scrolled(R.id.reel_1) > 0);
        // After the turn ends Spin charges again.
        tap(R.id.button_spin);
        assertEquals("2980", text(R.id.credits));
    }

    @Test
    public void spinWithTooFewCreditsOpensTopup() {
        // Saved before a new screen is built so it starts with 5 credits, below the bet of 10.
        TripleDiceApplication.sp.put("credits", 5);
        slot = Robolectric.buildActivity(SlotActivity.class).setup().get();
        idle(1);
        tap(R.id.button_spin);
        assertEquals(TopupActivity.class.getName(), shadowOf(slot).getNextStartedActivity().getComponent().getClassName());
        assertEquals("5", text(R.id.credits));
    }

    @Test
    public void aTappedReelStaysHeldForTheNextSpinAndClearReleasesHolds() {
        setReels("B", "C", "L");
        spinAndWait();
        tap(R.id.reel_3);
        assertEquals("HOLD", text(R.id.hold_label3));
        tap(R.id.button_clear);
        assertEquals("", text(R.id.hold_label3));

        // The held reel keeps its offset while a free reel moves, and the hold label is cleared,
        // so a hold lasts one spin.
        tap(R.id.reel_2);
        int held = scrolled(R.id.reel_2);
        int free = scrolled(R.id.reel_1);
        spinAndWait();
        assertEquals(held, scrolled(R.id.reel_2));
        assertNotEquals(free, scrolled(R.id.reel_1));
        assertEquals("", text(R.id.hold_label2));
    }

    @Test
    public void aPairOnTheFirstSpinIsHeldForTheNext() {
        // Matching kinds on the outer reels make every line a pair, so those two reels are held
        // automatically and Spin stays available.
        setReels("S", "L", "S");
        spinAndWait();
        assertEquals("HOLD", text(R.id.hold_label1));
        assertEquals("", text(R.id.hold_label2));
        assertEquals("HOLD", text(R.id.hold_label3));

        int first = scrolled(R.id.reel_1);
        int middle = scrolled(R.id.reel_2);
        spinAndWait();
        assertEquals(first, scrolled(R.id.reel_1));
        assertNotEquals(middle, scrolled(R.id.reel_2));
        assertEquals("", text(R.id.hold_label1));
        assertTrue(active(R.id.button_spin));
    }

    @Test
    public void twoDiceOnTheFirstSpinAreHeld() {
        // The first two reels can show a die, the third cannot.
        setReels("DCL", "DOP", "G");
        spinAndWait();
        assertEquals("HOLD", text(R.id.hold_label1));
        assertEquals("HOLD", text(R.id.hold_label2));
        assertEquals("", text(R.id.hold_label3));
    }

    @Test
    public void aWinIsCountedIntoTheCreditsByCollect() {
        setReels("B", "B", "B");
        spinAndWait();
        // all five lines pay a bell: 5 x 14 x bet 10
        assertEquals("700", text(R.id.win));
        // With a win pending Spin is disabled, so the tap takes no bet.
        tap(R.id.button_spin);
        assertEquals("2990", text(R.id.credits));

        tap(R.id.button_collect);
        // Five seconds covers the whole counted transfer of 700.
        idle(5);
        assertEquals("0", text(R.id.win));
        assertEquals("3690", text(R.id.credits));
        assertEquals(3690, (int) TripleDiceApplication.sp.get("credits", 0));
    }

    @Test
    public void aJackpotPaysTheLinesValues() {
        setReels("X", "X", "X");
        spinAndWait();
        assertEquals("50000", text(R.id.win));
    }

    @Test
    public void threeOfAKindPaysOnARowAndOnBothDiagonals() {
        // each reel has S once, with other neighbours, so only the line that S lands on pays
        setReels("SCL", "SOP", "SGM");
        slot.reelSet.moveToWin('S', 1);
        idle(5);
        assertEquals("250", text(R.id.win));
        slot.reelSet.moveToWin('S', 3);
        idle(5);
        assertEquals("500", text(R.id.win));
        slot.reelSet.moveToWin('S', 4);
        idle(5);
        assertEquals("750", text(R.id.win));
    }

    @Test
    public void gambleDoublesTheWinOrLosesIt() {
        setReels("B", "B", "B");
        Boolean won = false;
        Boolean lost = false;
        // The gamble's outcome is random, so rounds repeat, up to 40, until a win and a loss have
        // both been seen.
        for (int round = 0; round < 40 && !(won && lost); round++) {
            // After a loss the win is zero and a new spin is needed to have something to gamble.
            if (text(R.id.win).equals("0")) {
                spinAndWait();
            }
            int before = Integer.parseInt(text(R.id.win));
            tap(R.id.button_gamble);
            assertEquals(View.VISIBLE, slot.findViewById(R.id.line_gamble).getVisibility());
            idle(1);
            tap(R.id.button_red);
            int after = Integer.parseInt(text(R.id.win));
            idle(1);
            if (after > 0) {
                // A won gamble doubles the win; Take ends it and Collect becomes available.
                assertEquals(2 * before, after);
                won = true;
                tap(R.id.button_take);
                assertTrue(active(R.id.button_collect));
            } else {
                // A lost gamble leaves nothing to collect, so Spin is enabled again.
                lost = true;
                assertTrue(active(R.id.button_spin));
            }
            assertEquals(View.VISIBLE, slot.findViewById(R.id.line_control).getVisibility());
        }
        assertTrue(won && lost);
    }

    @Test
    public void threeDiceGiveAsManyFreeWinSpinsAsTheDieShows() {
        // A die on every reel so the first spin starts the bonus.
        setReels("DCL", "DOP", "DGM");
        tap(R.id.button_spin);
        while (!slot.dice.isBlinking()) idle(1);
        tap(R.id.button_spin);
        // Spin during the bonus does not start the die or take a bet.
        assertFalse(slot.dice.isSpinning());
        // step by step: idling while the die spins would never end
        while (!slot.dice.isSpinning()) shadowOf(Looper.getMainLooper()).runOneTask();

        // Reels with no die, so the free spins cannot start a second bonus.
        setReels("CLOPBGM7S", "CLOPBGM7S", "CLOPBGM7S");
        // Spin now stops the die; the spins it gives must match the number the die reel shows
        // fully.
        tap(R.id.button_spin);
        int spins = slot.dice.getSpins();
        idle(1);
        RecyclerView die = slot.findViewById(R.id.dice_reel);
        int shown = ((LinearLayoutManager) die.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        assertEquals(((DiceAdapter) die.getAdapter()).getNumberAtPosition(shown), spins);

        // A minute lets every free spin run; only the first bet was taken, the wins add up, and
        // the total waits for Collect while Spin stays off.
        idle(60);
        assertEquals(0, slot.dice.getSpins());
        assertEquals("2990", text(R.id.credits));
        assertTrue(Integer.parseInt(text(R.id.win)) > 0);
        assertTrue(active(R.id.button_collect));
        assertFalse(active(R.id.button_spin));
    }

    @Test
    public void betStepsUpAndWrapsAndMaxBetTakesTheHighest() {
        // Bet steps 10 to 20; Max Bet jumps to 500 and saves it; from 500 the next step wraps to
        // 10.
        tap(R.id.button_bet);
        assertEquals("20", text(R.id.bet));
        tap(R.id.button_max_bet);
        assertEquals("500", text(R.id.bet));
        assertEquals(500, (int) TripleDiceApplication.sp.get("bet", 0));
        tap(R.id.button_bet);
        assertEquals("10", text(R.id.bet));
    }

    @Test
    public void muteTogglesAndIsSaved() {
        tap(R.id.button_mute);
        assertTrue(TripleDiceApplication.sp.get("mute", false));
        tap(R.id.button_mute);
        assertFalse(TripleDiceApplication.sp.get("mute", true));
    }

    @Test
    public void soundsPlayAtTheMediaVolumeRaisedAfterTheStart() throws Exception {
        // Built without setup so the stream volume can be set to zero before the screen is
        // created, then raised to the maximum after.
        ActivityController<SlotActivity> next = Robolectric.buildActivity(SlotActivity.class);
        AudioManager audio = (AudioManager) next.get().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        slot = next.setup().get();
        idle(1);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

        // Reflection reaches Sound's private soundPool in the shared Sound instance.
        Field pool = Sound.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        ShadowSoundPool sounds = shadowOf((SoundPool) pool.get(TripleDiceApplication.sound));
        // Marks the reel start sound as loaded so the shadow pool records its playback.
        sounds.notifyResourceLoaded(R.raw.reel_start, true);
        tap(R.id.button_spin);
        // the system applies the stream's volume; the game plays at its full share of it
        assertEquals(1f, sounds.getResourcePlaybacks(R.raw.reel_start).get(0).leftVolume, 0f);
    }

    @Test
    public void payTableAndTopupOpenAndCreditsAreReadOnReturn() {
        tap(R.id.button_paytable);
        assertEquals(PayTableActivity.class.getName(), shadowOf(slot).getNextStartedActivity().getComponent().getClassName());
        tap(R.id.button_topup);
        assertEquals(TopupActivity.class.getName(), shadowOf(slot).getNextStartedActivity().getComponent().getClassName());

        // Credits saved while the screen is paused must show after resume, since onResume reads
        // them back.
        controller.pause();
        TripleDiceApplication.sp.put("credits", 4000);
        controller.resume();
        assertEquals("4000", text(R.id.credits));
    }
}
