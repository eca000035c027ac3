/*
 * Tests the main menu's seven entries and the screens behind them, starting each test from a new
 * MIDlet on the main menu (state 4). select steps the selection with Right or Left until it equals
 * the wanted entry. The tests then check the game's state, its help text and position, the icons,
 * and records read back from the store. The last test stops the frame loop and calls the text
 * drawing directly, checking the markup and the line wrapping.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.Before;
import org.junit.Test;

/** The main menu and its screens, driven by key presses from the program's start. */
public class MenuTest {
    private AddledDEMO38MIDP2 game;

    @Before
    public void start() {
        game = Emulator.start();
    }

    private void select(int entry) {
        // One press per step and no timeout of its own: select relies on the selection moving by
        // one and stopping at the ends, and a target outside 0 to 6 would never be reached.
        while (AddledDEMO38MIDP2.getMenuSelection(game) < entry) {
            Emulator.press(Emulator.RIGHT);
        }
        while (AddledDEMO38MIDP2.getMenuSelection(game) > entry) {
            Emulator.press(Emulator.LEFT);
        }
    }

    @Test
    public void leftAndRightMoveOverTheSevenEntriesAndStopAtTheEnds() {
        // Left at entry 0 stays on 0.
        Emulator.press(Emulator.LEFT);
        assertEquals(0, AddledDEMO38MIDP2.getMenuSelection(game));
        // The number key 6 moves right like the arrow, and 4 moves left.
        Emulator.press(Canvas.KEY_NUM6, Canvas.KEY_NUM6);
        assertEquals(2, AddledDEMO38MIDP2.getMenuSelection(game));
        for (int i = 0; i < 6; i++) {
            Emulator.press(Emulator.RIGHT);
        }
        assertEquals(6, AddledDEMO38MIDP2.getMenuSelection(game));
        Emulator.press(Canvas.KEY_NUM4);
        assertEquals(5, AddledDEMO38MIDP2.getMenuSelection(game));
    }

    @Test
    public void helpShowsATopicPageByPageAndReturnsToTheTopics() {
        select(1);
        // FIRE on entry 1 opens the help topics, state 21, where Down moves over the topics.
        Emulator.press(Emulator.FIRE);
        assertEquals(21, AddledDEMO38MIDP2.getGameState(game));
        Emulator.press(Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.DOWN);
        assertEquals(4, AddledDEMO38MIDP2.getMenuSelection(game));
        // The left soft key opens the selected topic.
        Emulator.press(Emulator.LEFT_SOFT);
        // THIN WALLS has two pages: the first ends with more to come, the second is the last.
        Emulator.waitFor(() -> AddledDEMO38MIDP2.getHelpText(game).charAt(AddledDEMO38MIDP2.getHelpTextPos(game)) == '%');
        assertTrue(AddledDEMO38MIDP2.getHelpText(game).toString().startsWith("THIN WALLS#"));
        // The 200 ms lets the icon be set after the text reaches its '%'.
        Emulator.pause(200);
        assertEquals(3, AddledDEMO38MIDP2.getLeftIcon(game));
        // Kept so that the wait below finds the next page's '%', not this one.
        int firstPageEnd = AddledDEMO38MIDP2.getHelpTextPos(game);
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitFor(() -> AddledDEMO38MIDP2.getHelpTextPos(game) > firstPageEnd
                && AddledDEMO38MIDP2.getHelpText(game).charAt(AddledDEMO38MIDP2.getHelpTextPos(game)) == '%');
        Emulator.pause(200);
        assertEquals(0, AddledDEMO38MIDP2.getLeftIcon(game));
        // On the last page the left soft key goes back to the topics, and the right soft key goes
        // back from there to the main menu.
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitForState(game, 21);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForState(game, 4);
    }

    @Test
    public void soundTogglesTheSettingAndWritesRecordOne() throws Exception {
        select(5);
        // The toggle is checked against the starting value: 1 - before flips 0 to 1 and 1 to 0.
        int before = AddledDEMO38MIDP2.getSoundSetting(game);
        Emulator.press(Emulator.FIRE);
        assertEquals(1 - before, AddledDEMO38MIDP2.getSoundSetting(game));
        assertEquals(1 - before, Emulator.record(1).readInt());
        Emulator.press(Emulator.FIRE);
        assertEquals(before, AddledDEMO38MIDP2.getSoundSetting(game));
        assertEquals(before, Emulator.record(1).readInt());
    }

    @Test
    public void aboutShowsTheCreditsAndTheRightSoftKeyReturns() {
        select(6);
        Emulator.press(Emulator.FIRE);
        assertEquals(18, AddledDEMO38MIDP2.getGameState(game));
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForState(game, 4);
    }

    @Test
    public void fullGameOnlyEntriesOpenNothing() {
        // Entries 2 to 4: neither FIRE nor the left soft key leaves the main menu.
        for (int entry = 2; entry <= 4; entry++) {
            select(entry);
            Emulator.press(Emulator.FIRE, Emulator.LEFT_SOFT);
            assertEquals(4, AddledDEMO38MIDP2.getGameState(game));
        }
    }

    @Test
    public void rightSoftKeyShowsTheBuyPagesAndThenExits() {
        // The right soft key on the main menu opens the buy text in state 15.
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(15, AddledDEMO38MIDP2.getGameState(game));
        assertTrue(AddledDEMO38MIDP2.getHelpText(game).toString().startsWith("BUY THE GAME#"));
        Emulator.pageToTheExit(game);
    }

    @Test
    public void textPagesFollowTheirMarkupAndWrapLongLines() throws Exception {
        // The frame pump is stopped so that the test itself draws the text, one word a call.
        AddledDEMO38MIDP2.setRunning(game, false);
        // The 300 ms lets the last running frame finish before the test takes over.
        Emulator.pause(300);
        // Sets up a help page; its text is then replaced by test markup with two pages, each ended
        // by '%'.
        AddledDEMO38MIDP2.invokeStartHelpPage(game);
        StringBuffer text = AddledDEMO38MIDP2.getHelpText(game);
        text.setLength(0);
        text.append("HEAD#one^two ");
        for (int i = 0; i < 12; i++) {
            text.append("word ");
        }
        text.append("end%next%");
        // One call takes the heading and the '^' along with "one" and "two ", stopping at the
        // first "word".
        AddledDEMO38MIDP2.invokeDrawNextHelpWord(game);
        // '#' makes the heading and '^' a new line, each four font heights lower.
        assertEquals(3 + 32 + 32, field("helpTextY"));
        assertEquals("HEAD#one^two ".length(), AddledDEMO38MIDP2.getHelpTextPos(game));
        while (text.charAt(AddledDEMO38MIDP2.getHelpTextPos(game)) != '%') {
            AddledDEMO38MIDP2.invokeDrawNextHelpWord(game);
        }
        // Twelve words do not fit one line: each word that overran starts a line two font
        // heights and 4 pixels lower.
        int wrapped = field("helpTextY") - (3 + 32 + 32);
        // Each wrap adds 20, so the extra height is a positive multiple of 20.
        assertTrue(wrapped > 0 && wrapped % 20 == 0);
        // Drawing at a '%' that has more text after it sets the left icon to 3. Moving one past
        // the '%' starts the next page.
        AddledDEMO38MIDP2.invokeDrawNextHelpWord(game);
        assertEquals(3, AddledDEMO38MIDP2.getLeftIcon(game));
        AddledDEMO38MIDP2.incrementHelpTextPos(game);
        while (text.charAt(AddledDEMO38MIDP2.getHelpTextPos(game)) != '%') {
            AddledDEMO38MIDP2.invokeDrawNextHelpWord(game);
        }
        // This '%' is the last, so the left icon goes back to 0.
        AddledDEMO38MIDP2.invokeDrawNextHelpWord(game);
        assertEquals(0, AddledDEMO38MIDP2.getLeftIcon(game));
    }

    private int field(String name) throws Exception {
        java.lang.reflect.Field field = AddledDEMO38MIDP2.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(game);
    }
}
