/*
 * Feeds a reel's RecyclerView a finite run of rows that wrap around the reel's symbol list,
 * drawing each symbol with its active or inactive image.
 */
package lanvelia.com.tripledice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ReelAdapter extends RecyclerView.Adapter<ReelAdapter.EntryHolder> {

    private List<Symbol> entryList;
    private Reel reel;
    private Boolean reelInMotion = false;
     /**
      * Item count; 25 until Reel.spinTo sets it to its target plus two.
      */
     private int size = 25;

    public ReelAdapter(Reel parentReel) {
        entryList = parentReel.symbols;
        reel = parentReel;
    }

    public void setSize (int s) {
        size = s;
    }

    public void setReelInMotion (Boolean b) {
        reelInMotion = b;
    }

    public void setEntryList (List<Symbol> symbols) {
        entryList = symbols;
    }

    @Override
    public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_reel, parent, false);

        // Each row gets a third of the reel height so that three rows fill the reel; before the
        // reel is measured this height is 0.
        EntryHolder eh = new EntryHolder(view);
        //set container height to one third of reel view

        eh.container.getLayoutParams().height = (reel.reelHeight/3);
        return eh;
    }

    public Symbol getSymbolAtPosition(int position) {
        // Positions wrap by modulo, e.g. with 20 symbols position 43 maps to index 3; the list
        // must not be empty.
        return entryList.get(position % entryList.size());
    }

    @Override
    public void onBindViewHolder(EntryHolder viewHolder, int position) {
        int innerPosition = position % entryList.size();
        Symbol symbol = entryList.get(innerPosition);

        // Every row shows the active image while the reel is marked in motion; otherwise only
        // symbols whose isActive flag is set do.
        if (reelInMotion || symbol.isActive) viewHolder.symbol.setImageResource(symbol.drawableActive);
        else viewHolder.symbol.setImageResource(symbol.drawableInactive);

    }

    @Override
    public long getItemId(int position) {

        // The position itself serves as the stable id, unique across the list.
        return position;
    }

    @Override
    public int getItemCount() {

        return size;
    }


    public class EntryHolder extends RecyclerView.ViewHolder {
        public ImageView symbol;
        public LinearLayout container;

        public EntryHolder(View itemView) {
            super(itemView);
            this.symbol = itemView.findViewById(R.id.symbol);
            this.container = itemView.findViewById(R.id.container);
        }

    }
}
