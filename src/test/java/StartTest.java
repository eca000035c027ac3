/*
 * Checks the game's start. After loading, it reads back the settings and player records written to
 * the store. It also runs the back image transition's last step directly on the event thread, then
 * checks that the step throws nothing and that the game ends in the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import org.junit.Test;

public class StartTest {
    @Test
    public void reachesTheMainMenuWithLoadingFinishedAndEveryRecordCreated() throws Exception {
        AddledDEMO38MIDP2 game = Emulator.start();
        assertEquals(4, AddledDEMO38MIDP2.getGameState(game));
        assertEquals(0, AddledDEMO38MIDP2.getLoadingStepsLeft(game));
        assertEquals(0, AddledDEMO38MIDP2.getMenuSelection(game));
        // Record 1 is the sound setting; each of the 4 players has 12 records from 2 on.
        assertEquals(0, Emulator.record(1).readInt());
        assertEquals("P 4", Emulator.record(3 * 12 + 2).readUTF());
        assertEquals(19, Emulator.record(3 * 12 + 3).readInt());
        assertEquals(-1, Emulator.record(3 * 12 + 13).readInt());
    }

    @Test
    public void theBackImageTransitionEndsWithoutAnotherStepWhenFrameTimeIsLeft() throws Exception {
        AddledDEMO38MIDP2 game = Emulator.start();
        Throwable[] thrown = {null};
        boolean[] done = {false};
        // On the event thread, between two paints: the last step of the back image, with the
        // budget of five steps.
        Display.getDisplay(game).callSerially(() -> {
            try {
                set(game, "transitionFrame", 31);
                set(game, "transitionEndFrame", 31);
                set(game, "backImage", Image.createImage(96, 65));
                // Drawing goes to an offscreen 240 by 320 image instead of the screen.
                AddledDEMO38MIDP2.setGraphics(game, Image.createImage(240, 320).getGraphics());
                AddledDEMO38MIDP2.setAnimBudget(game, 100);
                // State 2 is the one playTransition runs in; the test checks that it moves on to
                // 4.
                AddledDEMO38MIDP2.setGameState(game, (byte) 2);
                AddledDEMO38MIDP2.invokePlayTransition(game);
            } catch (Throwable t) {
                thrown[0] = t;
            }
            done[0] = true;
        });
        Emulator.waitFor(() -> done[0]);
        assertNull(thrown[0]);
        // After the call the running frame loop has to bring the game to the main menu.
        Emulator.waitForState(game, 4);
    }

    private static void set(AddledDEMO38MIDP2 game, String name, Object value) throws Exception {
        // Writes a private field of the game by reflection.
        Field field = AddledDEMO38MIDP2.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(game, value);
    }
}
