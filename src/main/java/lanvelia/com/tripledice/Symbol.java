/*
 * Maps a one-character kind code to a pair of drawable ids, one active and one inactive, and to a
 * fixed number returned by value(). Each instance starts inactive with max set to 15. A kind not
 * in the switches keeps both drawable ids at 0, the int default, and value() returns 0.
 */
package lanvelia.com.tripledice;

public class Symbol {
    public char kind;

    public int drawableActive;
    public int drawableInactive;

    /**
     * Boxed Boolean, starts false in the constructor.
     */
    public Boolean isActive;
    /**
     * Set to 15 for every kind, by setMax.
     */
    public int max;

    /**
     * The kind must be set before the setters run, because they switch on it.
     */
    Symbol(char k) {
        kind = k;

        isActive = false;
        setMax();

        setDrawableActive();
        setDrawableInactive();
    }

    private void setDrawableActive() {
        // There is no default case, so an unknown kind leaves drawableActive at 0.
        switch(kind) {
            case 'B' : drawableActive = R.drawable.symbol_bell_active;          break;
            case 'C' : drawableActive = R.drawable.symbol_cherry_active;        break;
            case 'S' : drawableActive = R.drawable.symbol_star_active;          break;
            case 'G' : drawableActive = R.drawable.symbol_grape_active;         break;
            case 'L' : drawableActive = R.drawable.symbol_lemon_active;         break;
            case 'O' : drawableActive = R.drawable.symbol_orange_active;        break;
            case 'M' : drawableActive = R.drawable.symbol_melon_active;         break;
            case 'D' : drawableActive = R.drawable.symbol_dice_active;          break;
            case 'X' : drawableActive = R.drawable.symbol_clock_active;         break;
            case '7' : drawableActive = R.drawable.symbol_seven_active;         break;
            case 'P' : drawableActive = R.drawable.symbol_plum_active;          break;
        }
    }

    private void setDrawableInactive() {
        switch(kind) {
            case 'B' : drawableInactive = R.drawable.symbol_bell_inactive;       break;
            case 'C' : drawableInactive = R.drawable.symbol_cherry_inactive;     break;
            case 'S' : drawableInactive = R.drawable.symbol_star_inactive;       break;
            case 'G' : drawableInactive = R.drawable.symbol_grape_inactive;      break;
            case 'L' : drawableInactive = R.drawable.symbol_lemon_inactive;      break;
            case 'O' : drawableInactive = R.drawable.symbol_orange_inactive;     break;
            case 'M' : drawableInactive = R.drawable.symbol_melon_inactive;      break;
            case 'D' : drawableInactive = R.drawable.symbol_dice_inactive;       break;
            case 'X' : drawableInactive = R.drawable.symbol_clock_inactive;      break;
            case '7' : drawableInactive = R.drawable.symbol_seven_inactive;      break;
            case 'P' : drawableInactive = R.drawable.symbol_plum_inactive;       break;
        }
    }

    private void setMax() {
        max = 15;
    }

    /**
     * Fixed per kind. Example: 'S', 'M' and '7' each return 25, 'X' returns 1000, and 'D' or any
     * unknown code returns 0.
     */
    public int value() {
        int res;

        switch(kind) {
            case 'B' : res = 14;            break;
            case 'C' : res = 3;             break;
            case 'S' : res = 25;            break;
            case 'G' : res = 20;            break;
            case 'L' : res = 4;             break;
            case 'O' : res = 6;             break;
            case 'M' : res = 25;            break;
            case 'D' : res = 0;             break;
            case 'X' : res = 1000;          break;
            case '7' : res = 25;            break;
            case 'P' : res = 10;            break;
            default  : res = 0;             break;
        }

        return res;
    }

}
