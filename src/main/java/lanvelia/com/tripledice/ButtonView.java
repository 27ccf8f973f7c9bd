/*
 * Image-based button that swaps between a pressed and a released drawable on touch and reports
 * each release to a single listener. Touches are handled only while the button is active or works
 * as a toggle. In toggle mode each release flips the active flag together with its image.
 */
package lanvelia.com.tripledice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class ButtonView extends AppCompatImageView {

    private OnButtonClicked mListener;

    public Boolean isActive = true;
    private Boolean isToggle = false;

    private int active;
    private int inactive;

    public interface OnButtonClicked {
        void onButtonClicked();
    }

    public ButtonView(Context context) {
        super(context);
    }

    public ButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnButtonClicked(OnButtonClicked listener) {
        mListener = listener;
    }

    /**
     * The first drawable shows while the button is pressed, or while a toggle is on; the second
     * shows after release or when switched off.
     */
    public void setImages(int active, int inactive) {
        this.active = active;
        this.inactive = inactive;
    }

    /**
     * With performSwap false only the flag changes, which enables or disables touch handling
     * without altering the current image.
     */
    public void setActive(Boolean active, Boolean performSwap) {
        this.isActive = active;
        if (performSwap) {
            if (!active) {
                this.setImageResource(inactive);
            } else {
                this.setImageResource(this.active);
            }
        }
    }

    public void setToggle(Boolean isToggle) {
        this.isToggle = isToggle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.isActive || this.isToggle) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (this.isToggle) {
                    this.setActive(!this.isActive, true);
                } else {
                    this.setImageResource(inactive);
                }
                if (mListener != null) {
                    mListener.onButtonClicked();
                }
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.setImageResource(active);
            }
        }

        // Every event is consumed, even while the button is inactive, so touches never reach views
        // behind it.
        return true;
    }
}
