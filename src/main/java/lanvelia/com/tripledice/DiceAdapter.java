/*
 * Feeds the dice reel an endlessly repeating sequence of six faces in the order held by diceOrder,
 * drawn from either an active or an inactive image set. The reported size grows by one each time
 * Dice steps the reel, so there is always a next item to scroll to.
 */
package lanvelia.com.tripledice;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class DiceAdapter extends RecyclerView.Adapter<DiceAdapter.EntryHolder> {

    private Activity activity;
    private String diceOrder = "243516";
    private int size = 6;
    private Boolean active = false;

    public DiceAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public long getItemId(int position) {
        return position % 6;
    }

    public void setActive(Boolean active) {
        this.active = active;
        // Rebinds every item so the visible faces switch image set immediately.
        notifyDataSetChanged();
    }

    public void increaseSize() {
        this.size++;
    }

    public int getNumberAtPosition(int position) {
        // Converts the face digit at a position, wrapping every six items; position 8 gives index
        // 2, which holds the number 3.
        return Integer.parseInt(String.valueOf(diceOrder.charAt(position % 6)));
    }

    public class EntryHolder extends RecyclerView.ViewHolder {
        public ImageView dice;

        public EntryHolder(View view) {
            super(view);
            dice = view.findViewById(R.id.dice);
        }
    }

    @Override
    public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.entry_dice, parent, false);
        return new EntryHolder(view);
    }

    @Override
    public void onBindViewHolder(EntryHolder holder, int position) {

        // Wrapping makes positions 0, 6 and 12 show the same face. Drawable names join the prefix
        // and the digit, so an active reel at position 8 binds dice_spinner_active_3.
        position = position % 6;

        String diceDrawable = this.active == true ? "dice_spinner_active_" : "dice_spinner_inactive_";

        int id = activity.getBaseContext().getResources()
                .getIdentifier(
                        diceDrawable + String.valueOf(diceOrder.charAt(position)),
                        "drawable",
                        activity.getBaseContext().getPackageName()
                );

        holder.dice.setImageResource(id);
    }

    @Override
    public int getItemCount() {
        return this.size;
    }
}
