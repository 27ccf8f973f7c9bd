package lanvelia.com.tripledice;

/**
 * Game settings shared by the screens and the reels.
 */
public class Constants {

    /**
     * Percent of gambles that are lost whatever colour the player picks.
     */
    public static final int GAMBLE_CHANCE = 50;

    /**
     * Paying kinds on the pay table: the first letter upper-cased is the Symbol kind and
     * "payout_" + kind the view that shows its payout.
     */
    public static final String kinds[] = {"x", "7", "star", "melon", "grape", "bell", "plum", "orange", "lemon", "cherry"};

    /**
     * One string of Symbol kinds per reel. Dice stand at least four places apart, so a reel never
     * shows two at once.
     */
    public static final String reelSequences[] = {
        "CLODCPLOBCXLGCDOPMC7LS",
        "LCPDOCLBCOGLXCDPLMC7OS",
        "OCLDPCOLBCGXCLDOPCM7LS"
    };

    /**
     * [reel, row] of each line: the top, middle and bottom rows, then the diagonal that rises from
     * the bottom left and the one that falls from the top left.
     */
    public static final int winLines[][][] = {
        {{0, 0}, {1, 0}, {2, 0}},
        {{0, 1}, {1, 1}, {2, 1}},
        {{0, 2}, {1, 2}, {2, 2}},
        {{0, 2}, {1, 1}, {2, 0}},
        {{0, 0}, {1, 1}, {2, 2}}
    };

    /**
     * Rows that the first moving reel travels, the rows that each later reel adds, and the width
     * of the random spread around both.
     */
    public static final int MAJOR_OFFSET = 40;
    public static final int MINOR_OFFSET = 15;
    public static final int RANDOM_WINDOW = 10;

    public static final int BONUS_AMOUNT = 1000;
    public static final int PRO_BONUS_AMOUNT = 2000;
    public static final int CHARTBOOST_BONUS = 500;
    public static final String CHARTBOOST_APP_ID = "";
    public static final String CHARTBOOST_SIGNATURE = "";

    /**
     * Bet steps, lowest first; the first is the default bet.
     */
    public static final int bets[] = {10, 20, 50, 100, 200, 500};
}
