/*
 * Drives one on-screen reel: it builds the reel's symbol strip from its sequence string, binds a
 * RecyclerView found by resource name to a ReelAdapter and ReelLayoutManager, and scrolls that
 * view to a target position when spun. The first layout records the reel height. After a short
 * delay the reel sets its adapter again and starts listening for the scroll to go idle, which it
 * reports to its owner as a stop. Taps toggle hold while the owning ReelSet allows it. Hold and
 * highlight state is drawn through isActive flags on the shared Symbol objects plus the adapter's
 * in-motion flag.
 */
package lanvelia.com.tripledice;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

public class Reel {

    public ReelLayoutManager layoutManager;
    public RecyclerView view;
    public ReelAdapter adapter;
    private LinearLayout container;
    private LinearLayout holdContainer;
    private TextView holdLabel;
    private View.OnLayoutChangeListener layoutChangeListener;
    /**
     * Full strip built from the sequence string; the adapter reads this same list, so a flag set
     * on one of these Symbol objects shows wherever that symbol is drawn.
     */
    public List<Symbol> symbols;
    /**
     * Top, middle and bottom symbols of the visible window, refreshed by getSymbols; null until
     * activateReel's delayed task has run, so highlight must not be called earlier.
     */
    public List<Symbol> reelSymbols;
    /**
     * Measured once on first layout; stays 0 before that, which is why rows created earlier get
     * zero height.
     */
    public int reelHeight = 0;
    private int id;
    /**
     * Adapter index shown in the middle row; starts at 1 so rows 0, 1 and 2 form the first window.
     */
    private int position = 1;
    private ReelSet reelSet;
    private Boolean isInMotion = false;
    private Boolean isHeld = false;
    private final OnReelAction callback;

    Reel (int reelId, ReelSet rSet, OnReelAction reelAction) {

        id = reelId;
        reelSet = rSet;
        callback = reelAction;
        // Must run before the adapter is built, since ReelAdapter takes this reel's symbols list
        // in its constructor.
        generateSymbols();


        adapter = new ReelAdapter(this);
        adapter.setHasStableIds(true);

        //layoutmanager
        layoutManager = new ReelLayoutManager(TripleDiceApplication.getActivity(), LinearLayoutManager.VERTICAL, false);
        //get recyclerview id by reel id
        int recyclerId = TripleDiceApplication.getActivity().getResources().getIdentifier("reel_"+String.valueOf(id+1), "id", TripleDiceApplication.getActivity().getPackageName());

        // Views are looked up by name with the one-based reel number, e.g. reel id 0 uses reel_1,
        // reel1_container, hold_container1 and hold_label1.
        view = TripleDiceApplication.getActivity().findViewById(recyclerId);
        ((SimpleItemAnimator) view.getItemAnimator()).setSupportsChangeAnimations(false);
        view.setHasFixedSize(true);
        view.setLayoutManager(layoutManager);
        view.setItemViewCacheSize(20);
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        int containerId = TripleDiceApplication.getActivity().getResources().getIdentifier("reel"+String.valueOf(id+1)+"_container", "id", TripleDiceApplication.getActivity().getPackageName());
        container = TripleDiceApplication.getActivity().findViewById(containerId);

        int holdContainerId = TripleDiceApplication.getActivity().getResources().getIdentifier("hold_container"+String.valueOf(id+1), "id", TripleDiceApplication.getActivity().getPackageName());
        holdContainer = TripleDiceApplication.getActivity().findViewById(holdContainerId);

        int holdLabelId = TripleDiceApplication.getActivity().getResources().getIdentifier("hold_label"+String.valueOf(id+1), "id", TripleDiceApplication.getActivity().getPackageName());
        holdLabel = TripleDiceApplication.getActivity().findViewById(holdLabelId);




        view.setAdapter(adapter);

        view.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true consumes every touch, so the user cannot drag the reel; only a
                // finger lift counts, and it toggles hold only while reelSet.holdable is set.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (reelSet.holdable) {
                        if (!isHeld) {
                            hold(true);
                        } else {
                            unHold();
                        }
                    }
                }

                return true;
            }
        });


        layoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Acts while reelHeight is still 0; once a height is stored, activateReel also
                // removes this listener.
                if (reelHeight == 0) {
                    reelHeight = v.getHeight();
                    activateReel();
                }
            }
        };

        view.addOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * Redraws the three rows on screen: the last visible item and the two above it, which after a
     * spin are position+1, position and position-1.
     */
    public void notifyAdapter () {
        adapter.notifyItemChanged(layoutManager.findLastVisibleItemPosition());
        adapter.notifyItemChanged((layoutManager.findLastVisibleItemPosition())-1);
        adapter.notifyItemChanged((layoutManager.findLastVisibleItemPosition())-2);
    }

    /**
     * Sets the in-motion flag and the isActive flag of the three window symbols, then redraws
     * them; with false, rows fall back to each symbol's own flag.
     */
    public void highlight (Boolean reelActive) {
        adapter.setReelInMotion(reelActive);
        for (int i = 0; i < 3; i++) {
            reelSymbols.get(i).isActive = reelActive;

        }
        notifyAdapter();
    }

    public void lightUp (Boolean reelActive) {
        container.setBackgroundResource(R.drawable.reel_active);

        // With false only the background changes and the rows are redrawn, keeping whatever
        // isActive flags ReelSet has already set.
        if (reelActive)  highlight(true);
        else notifyAdapter();
    }

    public void lightDown() {
        adapter.setReelInMotion(false);
        container.setBackgroundResource(R.drawable.reel_inactive);
        highlight(false);
    }

    /**
     * A tap calls hold(true), which lights the whole window; ReelSet calls hold(false) after
     * marking the matching symbols itself, so its marks are kept.
     */
    public void hold(Boolean reelActive) {
        isHeld = true;
        holdContainer.setBackgroundResource(R.drawable.hold_active);
        holdLabel.setText(R.string.hold);
       lightUp(reelActive);

        if (callback != null) callback.onHold(id);
    }

    public void unHold() {
        isHeld = false;
        holdContainer.setBackgroundResource(0);
        holdLabel.setText("");
        lightDown();

        if (callback != null) callback.onUnHold(id);
    }

    /**
     * Scrolls to an absolute adapter position; lightUp(true) draws every row active while the reel
     * moves.
     */
    public void spinTo (int spin) {
        position = spin;
        lightUp(true);

        // Item count spin+2 ends the list one row below the target, so the scroll bottoms out with
        // spin in the middle row, e.g. spinTo(43) sets 45 items and shows rows 42 to 44.
        adapter.setSize(spin+2);
        adapter.notifyDataSetChanged();
        view.smoothScrollToPosition(spin);
    }

    /**
     * Rebuilds the window from the adapter's wrapping lookup; index 0 is the top row, 1 the middle
     * and 2 the bottom.
     */
    public List<Symbol> getSymbols() {
        reelSymbols = new ArrayList<>();

        reelSymbols.add(adapter.getSymbolAtPosition(position-1));
        reelSymbols.add(adapter.getSymbolAtPosition(position));
        reelSymbols.add(adapter.getSymbolAtPosition(position+1));

        return reelSymbols;
    }

    /**
     * Removes the layout listener first so later layouts cannot trigger this again. After 50 ms it
     * sets the adapter again so rows are rebuilt with a third of the measured height, fills
     * reelSymbols and adds the scroll listener.
     */
    private void activateReel() {
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                view.setAdapter(adapter);
                getSymbols();

                //add on scroll action to recyclerview
                view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Idle marks the end of a spin; onStop lets ReelSet read this reel's new
                        // window.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            isInMotion = false;
                            if (callback != null) callback.onStop(id);

                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                });

            }
        };

       view.removeOnLayoutChangeListener(layoutChangeListener);

        handler.postDelayed(runnable, 50);
    }

    private void generateSymbols() {
        // Each character of this reel's sequence becomes one Symbol, in order.
        String sequence = Constants.reelSequences[id];

        symbols = new ArrayList<>();
        for (int i = 0; i < sequence.length(); i++) {

            char kind = sequence.charAt(i);
            Symbol symbol = new Symbol(kind);
            symbols.add(symbol);
        }
    }

    /**
     * Reports hold, unhold and stop events, with this reel's id, to its owner.
     */
    public interface OnReelAction {

        void onHold(int reelId);
        void onStop(int reelId);
        void onUnHold(int reelId);
    }


}
