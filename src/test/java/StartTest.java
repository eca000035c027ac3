import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void reachesTheMainMenuWithLoadingFinishedAndEveryRecordCreated() throws Exception {
        AddledDEMO38MIDP2 game = Emulator.start();
        assertEquals(4, AddledDEMO38MIDP2.getGameState(game));
        assertEquals(0, AddledDEMO38MIDP2.getBlockOffsetY(game));
        assertEquals(0, AddledDEMO38MIDP2.getCursorY(game));
        // Record 1 is the sound setting; each of the 4 players has 12 records from 2 on.
        assertEquals(0, Emulator.record(1).readInt());
        assertEquals("P 4", Emulator.record(3 * 12 + 2).readUTF());
        assertEquals(19, Emulator.record(3 * 12 + 3).readInt());
        assertEquals(-1, Emulator.record(3 * 12 + 13).readInt());
    }
}
