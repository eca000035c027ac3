import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import javax.microedition.rms.RecordStore;
import org.junit.Before;
import org.junit.Test;

/** The in-game menu, pause and resume, from level 2 (a block on a ledge over an empty row). */
public class InGameMenuTest {
    private AddledDEMO38MIDP2 game;

    @Before
    public void playLevelTwo() {
        game = Emulator.start();
        Emulator.press(Emulator.FIRE);
        AddledDEMO38MIDP2.getLevelHeights(game)[0] = 1;
        Emulator.press(Emulator.FIRE, Emulator.FIRE);
        Emulator.waitForState(game, 5);
    }

    private void choose(int entry) {
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(17, AddledDEMO38MIDP2.getGameState(game));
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
        Emulator.waitFor(() -> AddledDEMO38MIDP2.getBoard(game)[2][1] == 1 && !AddledDEMO38MIDP2.isDragActive(game));
        Emulator.pause(200);
    }

    @Test
    public void upAndDownStayWithinTheEntriesAndTheRightSoftKeyCloses() {
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(4, AddledDEMO38MIDP2.getCursorX(game));
        for (int i = 0; i < 6; i++) {
            Emulator.press(Emulator.DOWN);
        }
        assertEquals(3, AddledDEMO38MIDP2.getCursorY(game));
        for (int i = 0; i < 6; i++) {
            Emulator.press(Emulator.UP);
        }
        assertEquals(0, AddledDEMO38MIDP2.getCursorY(game));
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(5, AddledDEMO38MIDP2.getGameState(game));
    }

    @Test
    public void restartReloadsTheLevel() {
        slideOffTheLedge();
        choose(0);
        Emulator.waitForState(game, 5);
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
        assertFalse(AddledDEMO38MIDP2.isBoardLocked(game));
    }

    @Test
    public void soundOnAndOffSwapTheLabelAndWriteRecordOne() throws Exception {
        assertEquals("Sound On", AddledDEMO38MIDP2.getMenuItems(game)[2]);
        choose(2);
        assertEquals(5, AddledDEMO38MIDP2.getGameState(game));
        assertEquals(1, AddledDEMO38MIDP2.getCameraX(game));
        assertEquals("Sound Off", AddledDEMO38MIDP2.getMenuItems(game)[2]);
        assertEquals(1, soundRecord());
        choose(2);
        assertEquals(0, AddledDEMO38MIDP2.getCameraX(game));
        assertEquals("Sound On", AddledDEMO38MIDP2.getMenuItems(game)[2]);
        assertEquals(0, soundRecord());
    }

    private int soundRecord() throws Exception {
        Emulator.pause(300);
        // The store stays open: closing it here would close the game's store too.
        RecordStore store = RecordStore.openRecordStore("AddledDEMO38c", false);
        return new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt();
    }

    @Test
    public void quitGameShowsTheBuyPagesAndThenExits() {
        choose(3);
        assertEquals(15, AddledDEMO38MIDP2.getGameState(game));
        assertTrue(AddledDEMO38MIDP2.getMessageBuffer(game).toString().startsWith("BUY THE GAME#"));
        for (int page = 0; page < 5 && AddledDEMO38MIDP2.getGameState(game) != 25; page++) {
            Emulator.waitFor(() -> AddledDEMO38MIDP2.getMessageBuffer(game).charAt(AddledDEMO38MIDP2.getHintCount(game)) == '%');
            Emulator.pause(200);
            Emulator.press(Emulator.FIRE);
        }
        Emulator.waitFor(() -> org.microemu.MIDletBridge.getCurrentMIDlet() != game);
    }

    @Test
    public void pauseParksTheBoardAndTheNextPaintResumesIt() {
        Emulator.press(Emulator.LEFT_SOFT);
        game.pauseApp();
        assertTrue(seen(23));
        Emulator.waitForState(game, 17);
        Emulator.press(Emulator.RIGHT_SOFT);
        game.startApp();
        assertTrue(seen(22));
        Emulator.waitForState(game, 5);
    }

    /** The parked state lasts until the next paint, so it is watched for closely. */
    private boolean seen(int state) {
        long end = System.nanoTime() + 1000000000L;
        while (System.nanoTime() < end) {
            if (AddledDEMO38MIDP2.getGameState(game) == state) {
                return true;
            }
        }
        return false;
    }
}
