/*
 * Tests screens the demo does not open from its menu by setting the game's state directly. State
 * 13 leads to the name keyboard (14), state 11 to a skip and the next intro (9), and state 10 to
 * the slot list. Keys then drive each screen, and the test checks the fields and records it
 * changes. Each test starts a new MIDlet, so the in-memory records begin fresh. playLevelOne and
 * replaySelectedLevelOne bring the game to the board and back to the slot list, and selectedSlot
 * turns the slot cursor into a slot index.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/** The screens behind the demo's FULL GAME ONLY gate, entered by setting their state. */
public class FullGameScreensTest {
    /**
     * A new instance for each test, set by start.
     */
    private AddledDEMO38MIDP2 game;

    @Before
    public void start() {
        game = Emulator.start();
    }

    private void key(int keyCode, int times) {
        for (int i = 0; i < times; i++) {
            Emulator.press(keyCode);
        }
    }

    /** Player 1 is put on level 1 and plays it. */
    private void playLevelOne() {
        // The first FIRE opens the player stats. The reached level is set before the next FIRE so
        // that the intro shows level index 0.
        Emulator.press(Emulator.FIRE);
        AddledDEMO38MIDP2.getReachedLevels(game)[0] = 0;
        Emulator.press(Emulator.FIRE, Emulator.FIRE);
        Emulator.waitForState(game, 5);
    }

    /** Plays the selected slot's level 1 from the skip page and solves it. */
    private void replaySelectedLevelOne() {
        // The left soft key opens the intro of the selected slot's level, so index 0 shows the
        // slot holds level 1.
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitForState(game, 9);
        assertEquals(0, AddledDEMO38MIDP2.getLevelIndex(game));
        Emulator.press(Emulator.FIRE);
        Emulator.waitForState(game, 5);
        // Level 1: the block at row 1, column 1 slides right onto its pair.
        Emulator.press(Emulator.DOWN, Emulator.RIGHT, Emulator.FIRE, Emulator.RIGHT);
        Emulator.waitForState(game, 10);
    }

    private int selectedSlot() {
        // Two slots to a row: for example, row 4, column 0 gives 0 + 4 * 2 = 8, the ninth slot.
        return AddledDEMO38MIDP2.getSlotColumn(game) + AddledDEMO38MIDP2.getSlotRow(game) * 2;
    }

    @Test
    public void theNameKeyboardWrapsTypesSevenCharactersDeletesAndKeepsTheName() throws Exception {
        // Empty text, so the typed letters make up the whole name.
        AddledDEMO38MIDP2.setNameEntryText(game, "");
        AddledDEMO38MIDP2.setGameState(game, (byte) 13);
        Emulator.waitForState(game, 14);
        // Moves the keyboard cursor to row 0, column 0 from wherever it started, one press per
        // step.
        key(Emulator.LEFT, AddledDEMO38MIDP2.getNameKeyColumn(game));
        key(Emulator.UP, AddledDEMO38MIDP2.getNameKeyRow(game));
        // Left from column 0 wraps to the last column, 7.
        Emulator.press(Emulator.LEFT);
        assertEquals(7, AddledDEMO38MIDP2.getNameKeyColumn(game));
        // Right wraps back to column 0, and up from row 0 wraps to the last row, 4.
        Emulator.press(Emulator.RIGHT, Emulator.UP);
        assertEquals(4, AddledDEMO38MIDP2.getNameKeyRow(game));
        // Down returns to row 0, FIRE types A and Right moves onto B. Of the seven FIREs that
        // follow, the last is refused at seven characters, so only six Bs are typed.
        Emulator.press(Emulator.DOWN, Emulator.FIRE, Emulator.RIGHT);
        key(Emulator.FIRE, 7);
        assertEquals("ABBBBBB", AddledDEMO38MIDP2.getNameEntryText(game));
        // Row 4: left of column 0 wraps to 7, a blank key that is stepped over onto "del".
        Emulator.press(Emulator.UP, Emulator.LEFT, Emulator.LEFT, Emulator.FIRE);
        assertEquals(6, AddledDEMO38MIDP2.getNameKeyColumn(game));
        assertEquals("ABBBBB", AddledDEMO38MIDP2.getNameEntryText(game));
        // The left soft key stores the name as player 1's and writes it as UTF to record 2.
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals("ABBBBB", AddledDEMO38MIDP2.getPlayerNames(game)[0]);
        assertEquals("ABBBBB", Emulator.record(2).readUTF());

        AddledDEMO38MIDP2.setGameState(game, (byte) 13);
        Emulator.waitForState(game, 14);
        // After FIRE, the right soft key leaves with the entry text cleared, while player 1's
        // stored name stays.
        Emulator.press(Emulator.FIRE, Emulator.RIGHT_SOFT);
        assertEquals("", AddledDEMO38MIDP2.getNameEntryText(game));
        assertEquals("ABBBBB", AddledDEMO38MIDP2.getPlayerNames(game)[0]);
    }

    @Test
    public void aSkippedLevelIsStoredReplayedFromTheStoreAndGivesItsTokenBack() throws Exception {
        playLevelOne();
        // State 11 skips the level being played and passes to the next level's intro.
        AddledDEMO38MIDP2.setGameState(game, (byte) 11);
        Emulator.waitForState(game, 9);
        // Player 1's slot 0 now holds level index 0, one skip is counted, and record 4 holds the
        // slot's level.
        assertEquals(0, AddledDEMO38MIDP2.getSkipSlots(game)[0][0][0]);
        assertEquals(1, AddledDEMO38MIDP2.getSkipsUsed(game)[0]);
        assertEquals(0, Emulator.record(4).readInt());
        assertEquals(1, AddledDEMO38MIDP2.getLevelIndex(game));

        AddledDEMO38MIDP2.setGameState(game, (byte) 10);
        // Downs stop at row 4 rather than wrap. Four ups then return to row 0, and after two
        // rights the selection is slot 0.
        key(Emulator.DOWN, 6);
        assertEquals(4, AddledDEMO38MIDP2.getSlotRow(game));
        key(Emulator.UP, 4);
        Emulator.press(Emulator.RIGHT, Emulator.RIGHT);
        assertEquals(0, selectedSlot());
        replaySelectedLevelOne();
        // Solving the replayed level empties the slot to -1, gives the skip back and writes -1 to
        // record 4.
        assertEquals(-1, AddledDEMO38MIDP2.getSkipSlots(game)[0][0][0]);
        assertEquals(0, AddledDEMO38MIDP2.getSkipsUsed(game)[0]);
        assertEquals(-1, Emulator.record(4).readInt());
    }

    @Test
    public void theLastRowIsSelectedWhenTheSkipGoesToSlotNineAndWhenItsLevelIsReplayed() throws Exception {
        playLevelOne();
        int[][] slots = AddledDEMO38MIDP2.getSkipSlots(game)[0];
        // Slots 0 to 7 are filled with level index 1, so the skip has to take slot 8, the last-row
        // slot.
        for (int slot = 0; slot < 8; slot++) {
            slots[slot][0] = 1;
        }
        AddledDEMO38MIDP2.setGameState(game, (byte) 11);
        Emulator.waitForState(game, 9);
        assertEquals(0, slots[8][0]);
        // The slot list opens on the new skip, row 4, column 0.
        assertEquals(8, selectedSlot());

        AddledDEMO38MIDP2.setGameState(game, (byte) 10);
        // Downs stop at the last row, so slot 8 stays selected.
        key(Emulator.DOWN, 4);
        replaySelectedLevelOne();
        // Replaying from slot 8 empties it and leaves the selection on the last row.
        assertEquals(-1, slots[8][0]);
        assertEquals(8, selectedSlot());
    }
}
