/*
 * Tests the in-game menu, state 17, which the left soft key opens during play (state 5) on level
 * 2. choose always returns to the first entry before moving down. Entries 0 to 3 are restart,
 * undo, sound and quit. slideOffTheLedge makes one move so that restart and undo have something to
 * put back. The pause test reads the private tiles field by reflection and compares its identity.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The in-game menu, pause and resume, from level 2 (a block on a ledge over an empty row). */
public class InGameMenuTest {
    private AddledDEMO38MIDP2 game;

    @Before
    public void playLevelTwo() {
        game = Emulator.start();
        Emulator.press(Emulator.FIRE);
        // Level index 1 is level 2.
        AddledDEMO38MIDP2.getReachedLevels(game)[0] = 1;
        Emulator.press(Emulator.FIRE, Emulator.FIRE);
        Emulator.waitForState(game, 5);
    }

    private void choose(int entry) {
        Emulator.press(Emulator.LEFT_SOFT);
        // Fails at once if the left soft key did not open the menu.
        assertEquals(17, AddledDEMO38MIDP2.getGameState(game));
        // Four ups reach entry 0 from any of the four entries, because up stops at the first one.
        for (int i = 0; i < 4; i++) {
            Emulator.press(Emulator.UP);
        }
        for (int i = 0; i < entry; i++) {
            Emulator.press(Emulator.DOWN);
        }
        Emulator.press(Emulator.FIRE);
    }

    /** Slides the block on the ledge at row 0, column 0 right, so that it falls to row 2. */
    private void slideOffTheLedge() {
        // The cursor starts on the first empty cell, right of the block.
        Emulator.press(Emulator.LEFT);
        Emulator.waitForState(game, 5);
        Emulator.press(Emulator.FIRE, Emulator.RIGHT);
        // The fall is over when row 2, column 1 holds the block and the board has stopped
        // settling. The 200 ms after it lets the following frame pass.
        Emulator.waitFor(() -> AddledDEMO38MIDP2.getBoard(game)[2][1] == 1 && !AddledDEMO38MIDP2.isBoardSettling(game));
        Emulator.pause(200);
    }

    @Test
    public void upAndDownStayWithinTheEntriesAndTheRightSoftKeyCloses() {
        Emulator.press(Emulator.LEFT_SOFT);
        // With four entries, six presses past either end leave the selection at 3 or at 0, because
        // it does not wrap.
        assertEquals(4, AddledDEMO38MIDP2.getMenuItemCount(game));
        for (int i = 0; i < 6; i++) {
            Emulator.press(Emulator.DOWN);
        }
        assertEquals(3, AddledDEMO38MIDP2.getMenuSelection(game));
        for (int i = 0; i < 6; i++) {
            Emulator.press(Emulator.UP);
        }
        assertEquals(0, AddledDEMO38MIDP2.getMenuSelection(game));
        // The right soft key closes the menu back to play.
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(5, AddledDEMO38MIDP2.getGameState(game));
    }

    @Test
    public void restartReloadsTheLevel() {
        slideOffTheLedge();
        choose(0);
        Emulator.waitForState(game, 5);
        // Restart puts the block back on the ledge and empties the cell it fell into.
        assertEquals(1, AddledDEMO38MIDP2.getBoard(game)[0][0]);
        assertEquals(0, AddledDEMO38MIDP2.getBoard(game)[2][1]);
    }

    @Test
    public void undoPutsTheBoardBackAndPlayGoesOn() {
        slideOffTheLedge();
        choose(1);
        Emulator.waitForState(game, 5);
        assertEquals(1, AddledDEMO38MIDP2.getBoard(game)[0][0]);
        assertEquals(0, AddledDEMO38MIDP2.getBoard(game)[2][1]);
        // Undo also lets go of the block, unlike a slide, which keeps it held.
        assertFalse(AddledDEMO38MIDP2.isBlockHeld(game));
    }

    @Test
    public void soundOnAndOffSwapTheLabelAndWriteRecordOne() throws Exception {
        // The label names the change the entry would make, so it reads "Sound On" while the
        // setting is 0.
        assertEquals("Sound On", AddledDEMO38MIDP2.getMenuItems(game)[2]);
        choose(2);
        assertEquals(5, AddledDEMO38MIDP2.getGameState(game));
        assertEquals(1, AddledDEMO38MIDP2.getSoundSetting(game));
        assertEquals("Sound Off", AddledDEMO38MIDP2.getMenuItems(game)[2]);
        // Record 1 holds the setting as an int, rewritten on each toggle.
        assertEquals(1, Emulator.record(1).readInt());
        choose(2);
        assertEquals(0, AddledDEMO38MIDP2.getSoundSetting(game));
        assertEquals("Sound On", AddledDEMO38MIDP2.getMenuItems(game)[2]);
        assertEquals(0, Emulator.record(1).readInt());
    }

    @Test
    public void quitGameShowsTheBuyPagesAndThenExits() {
        choose(3);
        assertEquals(15, AddledDEMO38MIDP2.getGameState(game));
        // Quit opens the same buy text (state 15) as the main menu's right soft key.
        assertTrue(AddledDEMO38MIDP2.getHelpText(game).toString().startsWith("BUY THE GAME#"));
        Emulator.pageToTheExit(game);
    }

    @Test
    public void pauseAndResumeParkTheBoardAndTheMenuAndTheNextPaintRedrawsThem() throws Exception {
        // Only the redraw of a parked state (renderBoard) makes a new tile cache, so a new cache and
        // the old state back show that the state was parked and resumed.
        Object tiles = tiles();
        game.pauseApp();
        // The wait passes only once the tile cache has been replaced and play is current again.
        Emulator.waitFor(() -> tiles() != tiles && AddledDEMO38MIDP2.getGameState(game) == 5);
        Emulator.press(Emulator.LEFT_SOFT);
        Object menuTiles = tiles();
        // With the menu open, resuming has to bring back state 17, again with a new tile cache.
        game.startApp();
        Emulator.waitFor(() -> tiles() != menuTiles && AddledDEMO38MIDP2.getGameState(game) == 17);
    }

    private Object tiles() {
        try {
            // Read by reflection; only its identity is compared.
            java.lang.reflect.Field field = AddledDEMO38MIDP2.class.getDeclaredField("tiles");
            field.setAccessible(true);
            return field.get(game);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
