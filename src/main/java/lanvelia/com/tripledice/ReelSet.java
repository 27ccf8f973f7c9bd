/*
 * Runs a three-reel round. spin starts each unheld reel toward a new position, each reel's stop
 * callback records its window, and once no reel is moving evaluateReels reads the win lines. It
 * then auto-holds dice or a promising pair of reels, or reports three dice, a win, a jackpot or
 * the end of the turn. Shared state across these calls is the held and moving flags per reel, the
 * running positions, turn and holdable, which Reel checks before letting a tap toggle hold.
 * Highlights are drawn by setting isActive on the Symbol objects in a reel's window and asking
 * that reel to redraw.
 */
package lanvelia.com.tripledice;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ReelSet {

    public List<Reel> reels = new ArrayList<>();
    /**
     * Indexed by reel; the fixed length of three, like the loops below, assumes three reels.
     */
    private Boolean heldReels[] = new Boolean[]{false,false,false};
    private Boolean movingReels[] = new Boolean[]{false,false,false};
    /**
     * Adapter position each reel is centred on; it only grows, and the adapter wraps it onto the
     * symbol list.
     */
    public int positions[] = new int[]{1,1,1};
    private OnReelSetAction mainCallback;
    /**
     * Indexed [reel][row] and filled column by column as reels stop.
     */
    private Symbol currentGrid[][] = new Symbol[3][3];
    private List<Symbol[]> lines;
    /**
     * 1 for a fresh spin, 2 while reels are held; onHold and onUnHold keep it in step with
     * heldReels.
     */
    private int turn = 1;

    /**
     * Read by Reel's touch listener: taps hold or release a reel only while this is true.
     */
    public Boolean holdable = false;
    private Sound sound;

    ReelSet(int numOfReels, OnReelSetAction callback, Sound snd) {
        Log.e("triple", "REELSET INIT");
        this.mainCallback = callback;
        this.sound = snd;

        for (int i = 0; i < numOfReels; i++) {
           // reelCallback is a field initializer, so it is already set when the constructor body
           // passes it here.
           reels.add(new Reel(i, this, reelCallback));
        }
    }

    private Boolean hasHeld () {
        for (int i = 0; i < 3; i++) {
            if (heldReels[i]) return true;
        }

        return false;
    }

    private void printGrid () {
        //debug grid
        for (int i = 0; i < 3; i++) {    //i == row

            // Prints row by row across the reel columns; every column must have been filled by a
            // stop first.
            Log.e("triple", String.valueOf(currentGrid[0][i].kind)+
                    String.valueOf(currentGrid[1][i].kind)+
                    String.valueOf(currentGrid[2][i].kind));
        }
    }

    private void lightDownReels () {
        for (int i = 0; i < 3; i++) {
            reels.get(i).lightDown();
        }
    }

    private List<Symbol[]> getLines () {
        List<Symbol[]> lines = new ArrayList<>();
        Symbol[] line;

        // Each win line lists its cells as {reel index, row index}, with row 0 at the top; the
        // array holds three cells per line.
        for (int i = 0; i < Constants.winLines.length; i++) {
            line = new Symbol[3];
            for (int j = 0; j < Constants.winLines[i].length; j++) {
                line[j] = reels.get(Constants.winLines[i][j][0]).reelSymbols.get(Constants.winLines[i][j][1]);
            }

            lines.add(line);
        }

        return lines;
    }

    private int countDices () {
        int num = 0;

        // Only the first three win lines are scanned, and a cell lying on more than one of them is
        // counted once per line.
        for (int i = 0; i < 3; i++) {
            //line
            for (int j = 0; j < 3; j++) {
                if (lines.get(i)[j].kind == 'D') num++;
            }
        }

        return num;
    }

    private void holdDices () {
        int r1 = -1;
        int r2 = -1;

        // Per reel, holds the reel at its first die from the top and marks that die active;
        // hold(false) keeps that mark instead of lighting the whole window.
        for (int i = 0; i < 3; i++) {    //i == reel
            for (int j = 0; j < 3; j++) {   //j == position in the reel
                if (reels.get(i).reelSymbols.get(j).kind == 'D') {
                    if (r1 == -1) r1 = i;
                    else r2 = i;

                    reels.get(i).reelSymbols.get(j).isActive = true;
                    reels.get(i).hold(false);
                    break;
                }
            }
        }

        // r1 is the first reel with a die and r2 the last one after it, e.g. dice on reels 0 and 2
        // play hold1_3.
        sound.playSound("hold"+String.valueOf(r1+1)+"_"+String.valueOf(r2+1));
    }

    public void clearHighlights () {
        for (int i = 0; i < 3; i++) {    //i == reel
            for (int j = 0; j < 3; j++) {   //j == position in the reel
                reels.get(i).reelSymbols.get(j).isActive = false;
            }

            reels.get(i).notifyAdapter();
        }
    }

    public void clearHold () {
        clearHighlights();
        for (int i = 0; i < 3; i++) {    //i == reel
            reels.get(i).unHold();
        }
    }

    public void highlightDice (int reelId) {
        for (int j = 0; j < 3; j++) {   //j == position in the reel
            // Marks every die in the reel's window and redraws the reel once per die found.
            if (reels.get(reelId).reelSymbols.get(j).kind == 'D') {
                reels.get(reelId).reelSymbols.get(j).isActive = true;
                reels.get(reelId).notifyAdapter();
            }
        }


    }

    public int getTurn () {
        return turn;
    }

    private Evaluation evaluateLine (Symbol[] line) {
        Evaluation evaluation = new Evaluation();

        //check for direct match
        if (line[0].kind == line[1].kind && line[2].kind == line[1].kind) {

            evaluation.winningKind = line[0].kind;

        } else if (line[0].kind == line[1].kind) {
            evaluation.potentialKind = line[0].kind;
            evaluation.potentialReelCombo = 0;
        }  else if (line[0].kind == line[2].kind) {
            evaluation.potentialKind = line[0].kind;
            evaluation.potentialReelCombo = 2;
        } else if (line[1].kind == line[2].kind) {
            evaluation.potentialKind = line[1].kind;
            evaluation.potentialReelCombo = 1;
        }

        return evaluation;
    }

    private class Evaluation {
        public char winningKind = '0';
        public char potentialKind = '0';
        public int potentialReelCombo;
    }

    public void highlightLine (Symbol[] line) {
        for (int i = 0; i < 3; i++) {    //i == reel
            line[i].isActive = true;
            reels.get(i).notifyAdapter();
        }
    }

    public void lightDownLine (Symbol[] line) {
        for (int i = 0; i < 3; i++) {    //i == reel
            line[i].isActive = false;
            reels.get(i).notifyAdapter();
        }
    }

    /**
     * Besides same-row matches, checks only the diagonal cells each pair can share: for reels 0
     * and 1, the top or bottom of reel 0 against the middle of reel 1; for 1 and 2, the middle of
     * reel 1 against the top or bottom of reel 2; otherwise the top of reel 0 against the bottom
     * of reel 2 and the reverse.
     */
    private void holdReels (int reelId1, int reelId2) {
        sound.playSound("hold"+String.valueOf(reelId1+1)+"_"+String.valueOf(reelId2+1));

        // toArray copies references, so the flags set below land on the reels' own symbols.
        Symbol[] reel1 = reels.get(reelId1).reelSymbols.toArray(new Symbol[reels.get(reelId1).reelSymbols.size()]);
        Symbol[] reel2 = reels.get(reelId2).reelSymbols.toArray(new Symbol[reels.get(reelId2).reelSymbols.size()]);

        for (int i = 0; i < 3; i ++) {
            if (reel1[i].kind == reel2[i].kind) {
                reel1[i].isActive = true;
                reel2[i].isActive = true;
            }
        }

        if (reelId1 == 0 && reelId2 == 1) {
            if (reel1[0].kind == reel2[1].kind) {
                reel1[0].isActive = true;
                reel2[1].isActive = true;

            }
            if (reel1[2].kind == reel2[1].kind) {
                reel1[2].isActive = true;
                reel2[1].isActive = true;
            }
        } else if (reelId1 == 1 && reelId2 == 2) {
            if (reel1[1].kind == reel2[0].kind) {
                reel1[1].isActive = true;
                reel2[0].isActive = true;
            }
            if (reel1[1].kind == reel2[2].kind) {
                reel1[1].isActive = true;
                reel2[2].isActive = true;
            }

        } else {
            if (reel1[0].kind == reel2[2].kind) {
                reel1[0].isActive = true;
                reel2[2].isActive = true;
            }
            if (reel1[2].kind == reel2[0].kind) {
                reel1[2].isActive = true;
                reel2[0].isActive = true;
            }
        }

        // hold(false) keeps the marks just set instead of lighting whole windows.
        reels.get(reelId1).hold(false);
        reels.get(reelId2).hold(false);
    }

    private void evaluateReels () {
        // Runs once every moving reel has stopped, starting from unlit reels.
        lightDownReels();

        int potentialPoints[] = new int[]{0,0,0};
        Boolean hasPotential = false;
        Boolean hasWin = false;

        int totalPoints = 0;

        lines = getLines();
        int numOfDices = countDices();

        // Two dice on the first turn hold their reels for a second turn; three dice at any point
        // end the round, and the unhold callbacks from resetReels set turn back to 1.
        if (turn == 1 && numOfDices == 2) {
            //hold two dice reels
            holdDices();
            mainCallback.onTwoDices();
            turn = 2;
            holdable = true;
            mainCallback.onAutoHold();
        }else if (numOfDices == 3) {
            resetReels();
            holdable = false;
            mainCallback.onDices();
        }
        else {
            List<Symbol[]> winningLines = new ArrayList<>();
            Boolean hasJackpot = false;
            Evaluation evaluation;

            for (Symbol[] ln: lines) {

                evaluation = evaluateLine(ln);

                if (evaluation.winningKind != '0') {
                    // A line scores its first symbol's value, and a value of 1000 marks a jackpot.
                    if (ln[0].value() == 1000) hasJackpot = true;
                    totalPoints += ln[0].value();
                    winningLines.add(ln);
                    hasWin = true;
                } else if (turn == 1  && !hasWin) {
                    if (evaluation.potentialKind != '0') {
                        hasPotential = true;
                        Symbol potentialSymbol = new Symbol(evaluation.potentialKind);
                        potentialPoints[evaluation.potentialReelCombo] += potentialSymbol.value();
                    }
                }
            }

            //if potential and no win and first turn
            if (hasPotential && !hasWin && turn == 1) {
                //find best combo (which reel pair)
                int best = 0;
                int bestVal = 0;
                // The strict comparison sends ties to the lower index, e.g. {50, 50, 200} picks 2
                // (reels 0 and 2) and {80, 80, 0} picks 0.
                for (int i = 0; i < 3; i++) {
                    if (potentialPoints[i] > bestVal) {
                        bestVal = potentialPoints[i];
                        best = i;
                    }
                }

                turn = 2;
                holdable = true;

                if (best == 0) {
                    holdReels(0,1);
                } else if (best == 1) {
                    holdReels(1,2);
                } else {
                    holdReels(0,2);
                }

                mainCallback.onAutoHold();
            } else {
                holdable = false;
                // After a losing first turn holdable is set true so the player may hold reels
                // before the next spin; after a second turn or any win it stays false.
                if (!hasWin) {
                    //if it is the first turn - next turn is second
                    if (turn == 1) holdable = true;

                    mainCallback.onTurnOver();

                } else {
                    if (hasJackpot) {
                        Log.e("triple", String.valueOf(winningLines.size()));
                        mainCallback.onJackpot(winningLines);

                    } else mainCallback.onWin(totalPoints, winningLines);
                }

                // Every outcome in this branch releases all reels and makes the next spin turn 1.
                resetReels();
                turn = 1;
            }
        }
    }

    private void resetReels() {
        for (int i = 0; i < 3; i++) {
            reels.get(i).unHold();
        }
    }

    private Boolean reelsMoving() {
        for (int i = 0; i < 3; i++) {    //i == reel
            if (movingReels[i])  return true;
        }

        return false;
    }

    /**
     * With every reel held nothing moves, so no stop arrives and no evaluation runs.
     */
    public void spin () {
        sound.playSound("reel_start");
        sound.playSound("reel_spin");

        // On turn 1 all holds are cleared first, which also clears heldReels through the unhold
        // callback.
        if (turn == 1) resetReels();
        int totalOffset = 0;
        int randomOffset;

        int offset;

        if (turn == 2) offset = Constants.MINOR_OFFSET;
        else offset = Constants.MAJOR_OFFSET;


        // The first moving reel travels about MAJOR_OFFSET rows on turn 1, or MINOR_OFFSET on turn
        // 2, and each later one adds about MINOR_OFFSET to the running total. Later reels
        // therefore travel further and, at the same speed per pixel, stop later when the offsets
        // are positive.
        for (int i = 0; i < 3; i++) {    //i == reel
            if (!heldReels[i]) {
                movingReels[i] = true;
                randomOffset = Utils.randInt(offset-(Constants.RANDOM_WINDOW/2), offset+(Constants.RANDOM_WINDOW/2));
                totalOffset += randomOffset;
                offset = Constants.MINOR_OFFSET;
                positions[i] += totalOffset;

                reels.get(i).spinTo(positions[i]);
            } else {
                movingReels[i] = false;
            }
        }
    }

    /**
     * Spins all reels so that the given letter lands on a chosen row of each. Each reel picks a
     * random distance, steps forward until the symbol there is the letter, then adds
     * getExtraOffset to choose the row. Each reel's distance builds on the previous reel's, and
     * the search loop only ends if the letter occurs in the reel's sequence.
     */
    public void moveToWin (char letter, int shift) {
        resetReels();
        sound.playSound("reel_start");
        sound.playSound("reel_spin");

        turn = 2;
        holdable = false;
        int offset = 0;
        int defaultPosition = 43;


        for (int i = 0; i < 3; i++) {    //i == reel
            movingReels[i] = true;
            // E.g. from position 1, reel 0 draws a distance between 28 and 43, say 40; if the
            // letter first appears 42 rows ahead and shift is 1, the reel moves to 43. Reel 1 then
            // starts its search 8 to 23 rows beyond 42.
            defaultPosition = offset + Utils.randInt(defaultPosition-15, defaultPosition);
            while (reels.get(i).adapter.getSymbolAtPosition(positions[i]+defaultPosition).kind != letter) {
                defaultPosition++;
            }

            offset = defaultPosition + getExtraOffset(shift, i);
            positions[i] += offset;

            reels.get(i).spinTo(positions[i]);
            defaultPosition = 23;
        }
    }

    /**
     * The letter sits at the new position minus this value, so -1 puts it in the bottom row, 0 in
     * the middle and 1 at the top. Shift 3 runs bottom, middle, top across reels 0 to 2, shift 4
     * runs top, middle, bottom, and any other shift is used as the value itself.
     */
    private int getExtraOffset (int shift, int reelId) {
        if (shift == 0) {
            return -1;
        } else if (shift == 1) {
            return 0;
        } else if (shift == 2) {
            return 1;
        } else if (shift == 3) {
            return reelId - 1;
        } else if (shift == 4) {
            return 1 - reelId;
        } else  return shift;
    }

    public interface OnReelSetAction {

        void onWin(int points, List<Symbol[]> winningLines);
        void onJackpot(List<Symbol[]> winningLines);
        void onTurnOver();
        void onAutoHold ();
        void onDices();
        void onTwoDices();
    }

    private Reel.OnReelAction reelCallback = new Reel.OnReelAction() {

        @Override
        public void onStop(int reelId) {
            // Stores this reel's new window as its grid column; evaluation waits until no reel is
            // still marked as moving.
            movingReels[reelId] = false;

            List<Symbol> symbols = reels.get(reelId).getSymbols();
            currentGrid[reelId] = new Symbol[]{
              symbols.get(0),
              symbols.get(1),
              symbols.get(2)
            };

            sound.playSound("reel_stop");

            if (!reelsMoving()) {
                sound.stopSound("reel_spin");
                evaluateReels();
            }
        }

        @Override
        public void onHold(int reelId) {
            heldReels[reelId] = true;
            turn = 2;
        }

        @Override
        public void onUnHold(int reelId) {
            heldReels[reelId] = false;

            // turn follows holds: any held reel makes the next spin turn 2.
            if (!hasHeld()) {
                turn = 1;
            } else {
                turn = 2;
            }
        }
    };


}
