/*
 * Starts the AddledDEMO38MIDP2 MIDlet in MicroEmulator's headless runner and drives it with keys
 * for the tests. start launches the runner on a daemon thread, then polls until a new instance has
 * finished loading into state 4. press sends each key as a press and a release through the display
 * access. waitFor polls any condition every 20 ms. record reads the game's record store, and
 * pageToTheExit turns text pages until another MIDlet is current.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.function.BooleanSupplier;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Test helper: starts AddledDEMO38MIDP2 headless in MicroEmulator and presses its keys. */
final class Emulator {
    /**
     * Negative key codes for the arrows, fire and the two soft keys, passed unchanged to
     * keyPressed and keyReleased.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private Emulator() {}

    /** Starts a fresh MIDlet (a new start replaces the running one) and waits for its main menu. */
    static AddledDEMO38MIDP2 start() {
        // The current MIDlet is kept so the wait below skips an instance that an earlier test left
        // running.
        final MIDlet before = MIDletBridge.getCurrentMIDlet();
        // The runner gets its own thread so start can go on polling. The arguments give a 240 by
        // 320 screen and an in-memory record store. They also pick the system class loader,
        // without which the instanceof and the cast below would not match the test's
        // AddledDEMO38MIDP2 class.
        Thread thread = new Thread(() -> Headless.main(new String[] {"--resizableDevice", "240", "320",
                "--rms", "memory", "--appclassloader", "system", "AddledDEMO38MIDP2"}));
        // A daemon thread does not keep the JVM alive once the tests end.
        thread.setDaemon(true);
        thread.start();
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof AddledDEMO38MIDP2
                && MIDletBridge.getCurrentMIDlet() != before);
        AddledDEMO38MIDP2 game = (AddledDEMO38MIDP2) MIDletBridge.getCurrentMIDlet();
        // Loading runs in steps; state 4 with no steps left is the main menu ready for keys.
        waitFor(() -> AddledDEMO38MIDP2.getGameState(game) == 4 && AddledDEMO38MIDP2.getLoadingStepsLeft(game) == 0);
        return game;
    }

    /** Presses one key and gives the game's frame loop time to take it. */
    static void press(int... keyCodes) {
        // The 150 ms after each key lets several keys given in one call be taken as separate
        // presses, in order.
        for (int keyCode : keyCodes) {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
            pause(150);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set; the sleep only ends early.
            Thread.currentThread().interrupt();
        }
    }

    static void waitFor(BooleanSupplier condition) {
        // After 20 seconds a condition that never holds fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            pause(20);
        }
    }

    static void waitForState(AddledDEMO38MIDP2 game, int state) {
        waitFor(() -> AddledDEMO38MIDP2.getGameState(game) == state);
    }

    /** Reads a record of the game's store once its pending write has been served. */
    static DataInputStream record(int id) throws Exception {
        // Gives the game 300 ms to write the record before it is read.
        pause(300);
        // The store stays open: closing it here would close the game's store too.
        RecordStore store = RecordStore.openRecordStore("AddledDEMO38c", false);
        return new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
    }

    /** Pages through the text shown in state 15 with FIRE and waits for the MIDlet to leave. */
    static void pageToTheExit(AddledDEMO38MIDP2 game) {
        // At most five pages are turned, and fewer once state 25 shows the exit has begun. Each
        // FIRE waits until the text is drawn up to its '%' page end, plus 200 ms.
        for (int page = 0; page < 5 && AddledDEMO38MIDP2.getGameState(game) != 25; page++) {
            waitFor(() -> AddledDEMO38MIDP2.getHelpText(game).charAt(AddledDEMO38MIDP2.getHelpTextPos(game)) == '%');
            pause(200);
            press(FIRE);
        }
        // The exit is over once this game is no longer the emulator's current MIDlet.
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != game);
    }
}
