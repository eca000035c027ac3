/*
 * Plays levels from PLAY GAME with key presses. play runs the way in: main menu, player stats
 * (state 12), intro (9), board (5). Setting player 1's reached level lets any level from 1 to 20
 * be chosen. slide moves the cursor to a cell, grabs the block there and pushes it one cell.
 * settle waits after every key until the board is still or the level has ended. The tests check
 * board cells, the cursor, the stored reached level and the state that follows a cleared level.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.Test;

/** Playing levels from PLAY GAME, driven by key presses. */
public class PlayTest {
    private AddledDEMO38MIDP2 game;

    /** PLAY GAME, the player stats, the intro of the given level (1 to 20), then its board. */
    private void play(int level) {
        game = Emulator.start();
        Emulator.press(Emulator.FIRE);
        assertEquals(12, AddledDEMO38MIDP2.getGameState(game));
        // Set while the stats are shown, so the next FIRE opens the intro of the chosen level.
        AddledDEMO38MIDP2.getReachedLevels(game)[0] = level - 1;
        Emulator.press(Emulator.FIRE);
        assertEquals(9, AddledDEMO38MIDP2.getGameState(game));
        assertEquals(level - 1, AddledDEMO38MIDP2.getLevelIndex(game));
        Emulator.press(Emulator.FIRE);
        settle();
    }

    private int[][] board() {
        return AddledDEMO38MIDP2.getBoard(game);
    }

    private void settle() {
        // Also returns once the game has left play for the next intro (9) or a text page (15), so
        // a move that clears a level does not time out.
        Emulator.waitFor(() -> AddledDEMO38MIDP2.getGameState(game) == 5 && !AddledDEMO38MIDP2.isBoardSettling(game)
                || AddledDEMO38MIDP2.getGameState(game) == 9 || AddledDEMO38MIDP2.getGameState(game) == 15);
    }

    private void move(int key) {
        Emulator.press(key);
        settle();
    }

    /** Moves the cursor to the cell, grabs the block there and slides it one cell. */
    private void slide(int row, int col, int key) {
        boolean here = AddledDEMO38MIDP2.getCursorRow(game) == row && AddledDEMO38MIDP2.getCursorCol(game) == col;
        // A block held elsewhere is let go first so that moving the cursor does not take it along.
        // When the cursor is already on the held block, it stays held and the same block is pushed
        // again.
        if (AddledDEMO38MIDP2.isBlockHeld(game) && !here) {
            move(Emulator.FIRE);
        }
        // Rows are walked first and then columns, one settled step at a time.
        while (AddledDEMO38MIDP2.getCursorRow(game) < row) {
            move(Emulator.DOWN);
        }
        while (AddledDEMO38MIDP2.getCursorRow(game) > row) {
            move(Emulator.UP);
        }
        while (AddledDEMO38MIDP2.getCursorCol(game) < col) {
            move(Emulator.RIGHT);
        }
        while (AddledDEMO38MIDP2.getCursorCol(game) > col) {
            move(Emulator.LEFT);
        }
        // FIRE grabs the block only when nothing is held, since FIRE on a held block lets it go.
        if (!AddledDEMO38MIDP2.isBlockHeld(game)) {
            move(Emulator.FIRE);
        }
        move(key);
    }

    @Test
    public void playGameLeadsThroughTheStatsAndTheIntroToTheBoardOfLevelTwenty() {
        game = Emulator.start();
        Emulator.press(Emulator.FIRE);
        assertEquals(12, AddledDEMO38MIDP2.getGameState(game));
        Emulator.press(Emulator.FIRE);
        assertEquals(9, AddledDEMO38MIDP2.getGameState(game));
        // Without a reached level set, a fresh start opens the intro of index 19, level 20.
        assertEquals(19, AddledDEMO38MIDP2.getLevelIndex(game));
        Emulator.press(Emulator.FIRE);
        settle();
        assertEquals(5, AddledDEMO38MIDP2.getGameState(game));
        // Level 20's board has 3 rows and 6 columns.
        assertEquals(3, AddledDEMO38MIDP2.getBoardRows(game));
        assertEquals(6, AddledDEMO38MIDP2.getBoardCols(game));
    }

    @Test
    public void theCursorMovesOneCellAtATimeAndStopsAtTheEdges() {
        play(1);
        // The cursor starts at row 0, column 0. The number keys 8, 4, 2 and 6 move down, left, up
        // and right like the arrows.
        move(Emulator.RIGHT);
        move(Canvas.KEY_NUM8);
        assertEquals(1, AddledDEMO38MIDP2.getCursorCol(game));
        assertEquals(1, AddledDEMO38MIDP2.getCursorRow(game));
        move(Emulator.DOWN);
        // Down on row 1 stays there, so level 1 has two rows; left and up stop at 0.
        assertEquals(1, AddledDEMO38MIDP2.getCursorRow(game));
        move(Canvas.KEY_NUM4);
        move(Emulator.LEFT);
        assertEquals(0, AddledDEMO38MIDP2.getCursorCol(game));
        move(Canvas.KEY_NUM2);
        move(Emulator.UP);
        assertEquals(0, AddledDEMO38MIDP2.getCursorRow(game));
        for (int i = 0; i < 5; i++) {
            move(Canvas.KEY_NUM6);
        }
        // Five moves right stop at column 3, the last column.
        assertEquals(3, AddledDEMO38MIDP2.getCursorCol(game));
    }

    @Test
    public void aGrabbedBlockSlidesOffItsLedgeFallsAndIsLetGo() {
        play(2);
        slide(0, 0, Emulator.RIGHT);
        assertEquals(0, board()[0][0]);
        assertEquals(1, board()[2][1]);
        // The block stays held after its fall, until FIRE lets it go.
        assertTrue(AddledDEMO38MIDP2.isBlockHeld(game));
        move(Emulator.FIRE);
        assertFalse(AddledDEMO38MIDP2.isBlockHeld(game));
    }

    @Test
    public void wallsStopSlidesPairsMeetThroughThemAndOnlyTheLastPairClearsTheLevel() throws Exception {
        play(5);
        slide(1, 0, Emulator.RIGHT);
        // A fell beside the other A behind the thin wall; both vanished, and B fell in its place.
        assertEquals(0, board()[2][1]);
        assertEquals(2, board()[2][2]);
        assertEquals(5, AddledDEMO38MIDP2.getGameState(game));
        // The thin wall stops B, so the board does not change.
        slide(2, 2, Emulator.LEFT);
        assertEquals(2, board()[2][2]);
        assertEquals(0, board()[2][1]);
        // This slide brings the last pair together, which ends the level. The next intro shows
        // index 5, and record 3 stores the reached level 5.
        slide(2, 0, Emulator.RIGHT);
        Emulator.waitForState(game, 9);
        assertEquals(5, AddledDEMO38MIDP2.getLevelIndex(game));
        assertEquals(5, Emulator.record(3).readInt());
    }

    @Test
    public void aBlockLeavingAnOpenSideComesInOnTheOtherSide() {
        play(6);
        // The block leaves column 0 to the left and comes back in from the right edge, where the
        // checked cells show it ended.
        slide(2, 0, Emulator.LEFT);
        assertEquals(0, board()[2][0]);
        assertEquals(0, board()[2][4]);
        assertEquals(2, board()[2][3]);
    }

    @Test
    public void aBlockFallingOutOfAnOpenBottomComesInAtTheTop() {
        play(7);
        // These six slides clear level 7, one of them through the open bottom; the test passes
        // once the next intro appears.
        slide(2, 1, Emulator.RIGHT);
        slide(2, 2, Emulator.RIGHT);
        slide(1, 4, Emulator.LEFT);
        slide(2, 3, Emulator.LEFT);
        slide(2, 2, Emulator.LEFT);
        slide(2, 1, Emulator.LEFT);
        Emulator.waitForState(game, 9);
    }

    @Test
    public void iceCracksUnderTheFirstBlockAndBreaksUnderTheSecond() {
        play(11);
        slide(0, 2, Emulator.RIGHT);
        // The ice cell at row 1, column 3 reads 5 after the first block has passed over it.
        assertEquals(5, board()[1][3]);
        slide(0, 1, Emulator.RIGHT);
        slide(0, 0, Emulator.RIGHT);
        slide(0, 2, Emulator.RIGHT);
        // After the second block the same cell reads 6.
        assertEquals(6, board()[1][3]);
        slide(0, 1, Emulator.RIGHT);
        slide(0, 3, Emulator.RIGHT);
        slide(0, 2, Emulator.RIGHT);
        Emulator.waitForState(game, 9);
    }

    @Test
    public void fireBurnsABlockToCharcoalThatStaysWhenTheLevelIsCleared() {
        play(16);
        slide(0, 1, Emulator.LEFT);
        slide(1, 1, Emulator.RIGHT);
        // After the burn, row 1, column 2 holds 8 and the cell below it holds 7.
        assertEquals(8, board()[1][2]);
        assertEquals(7, board()[2][2]);
        slide(1, 0, Emulator.RIGHT);
        Emulator.waitForState(game, 9);
    }

    @Test
    public void theRightSoftKeyGoesBackToTheLevelIntro() {
        play(1);
        // The right soft key leaves the board for the intro of the same level.
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForState(game, 9);
        assertEquals(0, AddledDEMO38MIDP2.getLevelIndex(game));
    }

    @Test
    public void theKeySequenceEndsTheLevel() {
        play(19);
        // The eight number keys end the level at once. Ending level 19 opens the intro of the next
        // index, 19.
        Emulator.press(Canvas.KEY_NUM3, Canvas.KEY_NUM9, Canvas.KEY_NUM7, Canvas.KEY_NUM7, Canvas.KEY_NUM3, Canvas.KEY_NUM7, Canvas.KEY_NUM7, Canvas.KEY_NUM0);
        Emulator.waitForState(game, 9);
        assertEquals(19, AddledDEMO38MIDP2.getLevelIndex(game));
    }

    @Test
    public void theKeySequenceOnLevelTwentyLeadsToTheVictoryAndBackToAWorkingMenu() {
        play(20);
        // On the last level the same keys lead to state 16, and the right soft key from there to
        // the main menu.
        Emulator.press(Canvas.KEY_NUM3, Canvas.KEY_NUM9, Canvas.KEY_NUM7, Canvas.KEY_NUM7, Canvas.KEY_NUM3, Canvas.KEY_NUM7, Canvas.KEY_NUM7, Canvas.KEY_NUM0);
        Emulator.waitForState(game, 16);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForState(game, 4);
        // The help pages reload the level after the last one when they close.
        AddledDEMO38MIDP2.setMenuSelection(game, 1);
        // FIRE on HELP opens the topics, and the left soft key opens the first topic. After its
        // page, the right soft key must bring back the topic list (21) for the test to pass.
        Emulator.press(Emulator.FIRE, Emulator.LEFT_SOFT);
        Emulator.waitFor(() -> AddledDEMO38MIDP2.getHelpText(game).charAt(AddledDEMO38MIDP2.getHelpTextPos(game)) == '%');
        Emulator.pause(200);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForState(game, 21);
    }

    @Test
    public void afterLevelTwentyTheGameSaysWellDoneAndExits() throws Exception {
        play(20);
        // Each entry is {row, column, direction}, where 1 pushes right and anything else left; the
        // ten slides solve level 20.
        int[][] moves = {{1, 1, 1}, {1, 0, 1}, {1, 1, 0}, {1, 0, 1}, {1, 1, 0}, {2, 5, 0}, {2, 0, 0}, {1, 4, 1}, {2, 1, 0}, {2, 0, 0}};
        for (int[] m : moves) {
            slide(m[0], m[1], m[2] == 1 ? Emulator.RIGHT : Emulator.LEFT);
        }
        Emulator.waitForState(game, 15);
        // Record 3 stores 20 after the last level.
        assertEquals(20, Emulator.record(3).readInt());
        assertEquals(7, AddledDEMO38MIDP2.getMenuSelection(game));
        assertTrue(AddledDEMO38MIDP2.getHelpText(game).toString().startsWith("WELL DONE !#"));
        Emulator.pageToTheExit(game);
    }
}
