/*
 * Vertical LinearLayoutManager whose programmatic smooth scrolls run at an adjustable speed and
 * stop with the target row aligned to the top where the list allows it.
 */
package lanvelia.com.tripledice;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ReelLayoutManager extends LinearLayoutManager {

    /**
     * Milliseconds per inch of scrolling; dividing by densityDpi in calculateSpeedPerPixel turns
     * it into milliseconds per pixel.
     */
    private float speed = 25.0F;

    public ReelLayoutManager(Context context) {
        super(context);
    }

    public ReelLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ReelLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setSpeed(float s) {
        speed = s;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // Direction comes from the layout manager's own vector for the target.
                        return ReelLayoutManager.this
                                .computeScrollVectorForPosition(targetPosition);
                    }

                    //This returns the milliseconds it takes to
                    //scroll one pixel.
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // E.g. 25 at 400 dpi gives 0.0625 ms per pixel, so a 3200 pixel scroll
                        // takes about 200 ms; a larger speed value means a slower scroll.
                        return speed/displayMetrics.densityDpi;
                    }

                    @Override
                    protected int getVerticalSnapPreference() {
                        // Top alignment is only reachable when enough rows follow the target;
                        // Reel.spinTo limits the item count so the scroll stops at the end of the
                        // list instead.
                        return LinearSmoothScroller.SNAP_TO_START;
                    }

                };

        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }


}
