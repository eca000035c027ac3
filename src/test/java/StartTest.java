import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void reachesTheMainMenuWithLoadingFinished() {
        AddledDEMO38MIDP2 game = Emulator.start();
        assertEquals(4, AddledDEMO38MIDP2.getGameState(game));
        assertEquals(0, AddledDEMO38MIDP2.getBlockOffsetY(game));
        assertEquals(0, AddledDEMO38MIDP2.getCursorY(game));
    }
}
