import java.util.Random;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * This is the game's MIDlet. It holds the board, score, menus, images and music player, and it
 * runs the state machine driven by gameState.
 */
public class AddledDEMO38MIDP2 extends MIDlet implements CommandListener, Runnable {
    private boolean active;
    private Display display;
    private boolean screenSizeKnown = false;
    private int screenWidth;
    private int screenHeight;
    private int speed = 4;
    private int frame = 0;
    private int tileOffsetX = 23;
    private int tileOffsetY = 20;
    private int slotIndex = 0;
    private int vendorType;
    private int levelNumber;
    private int soundSetting;
    private static int sessionCount;
    RecordStore recordStore;
    private String statusText;
    private int leftSoftKey = 0;
    private int rightSoftKey = 0;
    private StringBuffer textBuffer;
    private int step = 0;
    private int leftIcon = -1;
    private int rightIcon = -1;
    private String[] menuItems;
    private int menuItemCount = 0;
    private int selectedMenuItem = 0;
    private byte gameState = -1;
    private byte pendingState;
    private boolean repaintNeeded = false;
    private int outcome = -1;
    private int selectedX;
    private int selectedY;
    private long lastTime = 0L;
    private boolean dragActive;
    private boolean swapInProgress = false;
    private boolean dropInProgress = false;
    private boolean hintActive = false;
    private boolean paintLocked = false;
    private boolean clearInProgress = false;
    private boolean keyRepeat = false;
    private boolean keyPressed = false;
    private int scrollX = 0;
    private int scrollY = 0;
    private int animX;
    private int animY;
    private int animFrame;
    private byte levelMode = 1;
    private boolean menuShown = false;
    private Image[][] tileImages;
    private int boardWidth;
    private int boardHeight;
    private Graphics graphics;
    private Player player;
    private byte[][] matches;
    private int offsetX;
    private int offsetY;
    private byte flashFrame = 0;
    private byte flashTimer = 4;
    private String message;
    private int score = 0;
    private int bonus = 0;
    private int multiplier = 1;
    private int pendingPoints = 0;
    private AddledCanvas canvas;
    private Random random = new Random();
    private byte musicPlaying;
    private int dragStartX;
    private int dragStartY;
    private boolean boardLocked;
    private Image[] softkeyIcons;
    private Image[] pieceImages;
    private Image[] selectedPieceImages;
    private Image[] fallingPieceImages;
    private Image[] explodingPieceImages;
    private Image[] borderImages;
    private Image[] backgroundImages;
    private Image[] titleImages;
    private Image[] digitImages;
    private Image[] arrowImages;
    private Image[] cursorImages;
    private Image[] menuImages;
    private Image[] iconImages;
    private Image[] effectImages;
    private Image[] sparkleImages;
    private Image[] frameImages;
    private Image[] logoImages;
    private Image[] buttonImages;
    private int[][] palette;
    private Image[] overlayImages;
    private int[][] board;
    private int[][] previousBoard;
    private int[] levelProgress;

    private void completeLevel() {
        this.levelNumber++;
        // Levels 50, 100 and 150 set the score back to 0. Any other level adds one more than the
        // board's cell count, so a 6x6 board adds 37.
        if (this.levelNumber != 50 && this.levelNumber != 100 && this.levelNumber != 150) {
            this.score = this.score + (boardWidth * boardHeight + 1);
        } else {
            this.score = 0;
        }
        levelProgress[slotIndex] = this.levelNumber;
        try {
            // Each save slot takes a block of 12 record positions, and the level sits at offset 3,
            // so slot 2 writes position 27. If the write fails, the in-memory progress is still
            // kept.
            saveRecordValue(this.levelNumber, slotIndex * 12 + 3);
        } catch (Exception e) {
            System.out.println("Error updating RMS");
        }
        // Reaching level 20 goes straight to state 15 with menu item 7 selected.
        if (this.levelNumber == 20) {
            selectedMenuItem = 7;
            repaintNeeded = true;
            gameState = 15;
            refreshDisplay();
        }
    }

    // Each bit of the mask selects a softkey icon or adds a menu entry.
    private void setSoftkeys(int mask) {
        // The count is reset first, so each call rebuilds the menu rather than appending to it.
        menuItemCount = 0;
        leftIcon = -1;
        rightIcon = -1;
        if ((mask & 1) == 1) {
            leftIcon = 0;
        }
        if ((mask & 2) == 2) {
            rightIcon = 1;
        }
        if ((mask & 4) == 4) {
            leftIcon = 2;
        }
        if ((mask & 8) == 8) {
            leftIcon = 3;
        }
        if ((mask & 0x10) == 16) {
            leftIcon = 4;
        }
        if ((mask & 0x20) == 32) {
            leftIcon = 2;
            addMenuItem("Restart");
        }
        if ((mask & 0x40) == 64) {
            leftIcon = 2;
            addMenuItem("Undo");
        }
        if ((mask & 0x80) == 128) {
            leftIcon = 2;
            addMenuItem("Skip");
        }
        if ((mask & 0x100) == 256) {
            leftIcon = 2;
            addMenuItem("Sound On");
        }
        if ((mask & 0x200) == 512) {
            leftIcon = 2;
            addMenuItem("Sound Off");
        }
        if ((mask & 0x400) == 1024) {
            leftIcon = 2;
            addMenuItem("Quit Game");
        }
        drawSoftkeys();
    }

    private void addMenuItem(String item) {
        // No bounds check is made here. menuItems must have room for every entry the mask can add.
        menuItems[menuItemCount] = item;
        menuItemCount++;
    }

    private void drawMenu() {
        // This is a proportional, bold, small font.
        Font font = Font.getFont(64, 1, 8);
        this.graphics.setFont(font);
        this.graphics.setColor(this.palette[0][0], this.palette[0][1], this.palette[0][2]);
        // Each entry is 30 pixels tall. The panel ends 30 pixels above the bottom, which leaves
        // room for the softkeys. With 3 entries on a 320-pixel screen, the panel runs from y = 200
        // to y = 290.
        this.graphics.fillRect(0, screenHeight - menuItemCount * 30 - 30, 100, menuItemCount * 30);
        for (int i = 0; i < menuItemCount; i++) {
            // The selected entry uses the highlight colour.
            int[] colour = (selectedMenuItem == i) ? this.palette[2] : this.palette[1];
            this.graphics.setColor(colour[0], colour[1], colour[2]);
            this.graphics.fillRect(2, screenHeight - (menuItemCount - i) * 30 - 28, 96, 26);
            // The label is drawn twice: first in palette[0] at a 2-pixel offset, then in doubled
            // palette[3] on top of it.
            this.graphics.setColor(this.palette[0][0], this.palette[0][1], this.palette[0][2]);
            this.graphics.drawString(menuItems[i], 6, screenHeight - (menuItemCount - i) * 30 - 24 + 0, 20);
            this.graphics.setColor(limitColour(this.palette[3][0] * 2), limitColour(this.palette[3][1] * 2),
                    limitColour(this.palette[3][2] * 2));
            this.graphics.drawString(menuItems[i], 4, screenHeight - (menuItemCount - i) * 30 - 26 + 0, 20);
        }
    }

    private void checkBoardCleared() {
        int remaining = 0;
        for (int row = 0; row < boardHeight; row++) {
            for (int col = 0; col < boardWidth; col++) {
                // Only values 1 to 4 count as pieces still on the board. Other values are ignored.
                if (board[col][row] > 0 && board[col][row] < 5) {
                    remaining++;
                }
            }
        }
        if (remaining == 0) {
            repaintNeeded = true;
            tileImages = null;
            setSoftkeys(3);
            // In level mode 1, a level below 20 first passes through state 6, with state 5 queued
            // and a 20-tick flash. From level 20 on, the level is completed at once. Any other
            // mode deletes the skipped record instead.
            if (levelMode == 1) {
                outcome = 2;
                if (this.levelNumber < 20) {
                    gameState = 6;
                    pendingState = 5;
                    flashTimer = 20;
                    return;
                }
                completeLevel();
                return;
            }
            System.out.println("Deleting skipped record.");
            deleteSkippedRecord();
        }
    }

    // Records each pair of equal neighbouring pieces as two (row, column) entries.
    private void findMatches() {
        // A byte count is enough. The worst case is a 6x6 board of one colour, which gives 30
        // vertical and 30 horizontal pairs, so 120 entries, below the byte limit of 127. matches
        // must have at least that many rows.
        byte count = 0;
        // Only the first six rows are reset to -1. Rows past the entries written in this pass keep
        // whatever they held before.
        for (int i = 0; i < 6; i++) {
            matches[i][0] = -1;
        }
        // The scan always covers a fixed 6x6 area, whatever boardWidth and boardHeight are. The
        // board is indexed [col][row]. A piece that matches in two directions is recorded more
        // than once.
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 6; col++) {
                if (board[col][row] > 0 && board[col][row] < 5) {
                    if (row < 5 && board[col][row + 1] == board[col][row]) {
                        matches[count][0] = (byte) row;
                        matches[count][1] = (byte) col;
                        count++;
                        matches[count][0] = (byte) (row + 1);
                        matches[count][1] = (byte) col;
                        count++;
                    }
                    if (col < 5 && board[col][row] == board[col + 1][row]) {
                        matches[count][0] = (byte) row;
                        matches[count][1] = (byte) col;
                        count++;
                        matches[count][0] = (byte) row;
                        matches[count][1] = (byte) (col + 1);
                        count++;
                    }
                }
            }
        }
        flashTimer = 4;
        flashFrame = 0;
    }

    public void startApp() {
        // This uses the same state mapping as pauseApp. Resuming also moves running states 5, 6
        // and 17 to 22, 24 and 23.
        Display.getDisplay(this).setCurrent(canvas);
        if (gameState == 5) {
            gameState = 22;
        }
        if (gameState == 6) {
            gameState = 24;
        }
        if (gameState == 17) {
            gameState = 23;
        }
        canvas.repaint();
    }

    public void pauseApp() {
        if (gameState == 5) {
            gameState = 22;
        }
        if (gameState == 6) {
            gameState = 24;
        }
        if (gameState == 17) {
            gameState = 23;
        }
        canvas.repaint();
    }

    public final void releaseImages() {
        // Dropping these references lets the images be garbage-collected. tileImages and palette
        // are not released here.
        softkeyIcons = null;
        pieceImages = null;
        selectedPieceImages = null;
        fallingPieceImages = null;
        explodingPieceImages = null;
        borderImages = null;
        backgroundImages = null;
        titleImages = null;
        digitImages = null;
        arrowImages = null;
        cursorImages = null;
        menuImages = null;
        iconImages = null;
        effectImages = null;
        sparkleImages = null;
        frameImages = null;
        logoImages = null;
        buttonImages = null;
        overlayImages = null;
        repaintNeeded = true;
        gameState = 25;
    }

    public void destroyApp(boolean unconditional) {
        try {
            // A failure to close the store is ignored, so the player is still stopped.
            recordStore.closeRecordStore();
        } catch (Exception e) {}
        // The player is stopped only if a tune actually started.
        if (musicPlaying == 1 && vendorType >= 10) {
            try {
                player.stop();
                player = null;
                return;
            } catch (Exception e) {
                System.err.println("Problem stopping midi player");
                return;
            }
        }
    }

    public void commandAction(Command command, Displayable displayable) {}

    /**
     * The remainder of nextInt() lies strictly between -bound and bound, so the result is in
     * 0..bound-1. For example, -7 % 5 = -2, which becomes 2. A bound of 0 throws
     * ArithmeticException.
     */
    private int randomInt(int bound) {
        return Math.abs(random.nextInt() % bound);
    }

    private void drawSoftkeys() {
        this.graphics.setColor(255, 255, 255);
        switch (gameState) {
            case 3:
            case 4:
                this.graphics.setColor(128, 128, 128);
                break;
            case 5:
            case 6:
            case 22:
            case 23:
            case 24:
                this.graphics.setColor(limitColour(palette[1][0]), limitColour(palette[1][1]),
                        limitColour(palette[1][2]));
                break;
            case 9:
            case 10:
            case 12:
            case 13:
            case 15:
            case 18:
            case 21:
                this.graphics.setColor(24, 48, 128);
                break;
            default:
                break;
        }
        // Whenever an icon index is set, softkeyIcons must be loaded. The boxes are 20x15 in the
        // bottom-left and bottom-right corners.
        if (leftIcon > -1) {
            this.graphics.drawRect(1, screenHeight - 17, 20, 15);
            this.graphics.drawImage(softkeyIcons[leftIcon], 2, screenHeight - 16, 20);
        }
        if (rightIcon > -1) {
            this.graphics.drawRect(screenWidth - 22, screenHeight - 17, 20, 15);
            this.graphics.drawImage(softkeyIcons[rightIcon], screenWidth - 21, screenHeight - 16, 20);
        }
    }

    private void findSoftKeyCodes() {
        int leftFound = 0;
        int rightFound = 0;
        for (int code = 0; code < 25; code++) {
            try {
                // Codes 0 to 24 are tried as both positive and negative values. getKeyName rejects
                // codes it does not know by throwing, and that is ignored. The first key named
                // "SOFT" becomes the left softkey and the second becomes the right.
                if (canvas.getKeyName(code).toUpperCase().indexOf("SOFT") >= 0) {
                    if (leftFound == 0) {
                        leftSoftKey = code;
                        leftFound = 1;
                    } else if (rightFound == 0) {
                        rightSoftKey = code;
                        rightFound = 1;
                    }
                }
            } catch (Exception e) {}
            try {
                if (canvas.getKeyName(-code).toUpperCase().indexOf("SOFT") >= 0) {
                    if (leftFound == 0) {
                        leftSoftKey = -code;
                        leftFound = 1;
                    } else if (rightFound == 0) {
                        rightSoftKey = -code;
                        rightFound = 1;
                    }
                }
            } catch (Exception e) {}
        }
        // The scan's results are not what the method ends with, because the two fields are set to
        // -6 and -7 here on every run.
        leftSoftKey = -6;
        rightSoftKey = -7;
    }

    private void detectVendor() {
        // The type is fixed at 10, which meets the vendorType >= 10 test in destroyApp.
        vendorType = 10;
        System.out.println(new StringBuffer().append("Vendor identified as type ").append(vendorType).toString());
    }

    // Cuts the 38x38 tile with the given index out of a vertical strip.
    private static Image cropTile(Image image, int index) {
        // A 38x38 mutable image starts filled with white. Drawing the strip shifted up by 38 *
        // index puts tile number index at the origin, so index 2 is drawn at y = -76. Anchor 20 is
        // TOP|LEFT.
        Image tile = Image.createImage(38, 38);
        Graphics tileGraphics = tile.getGraphics();
        tileGraphics.drawImage(image, 0, -38 * index, 20);
        return tile;
    }

    /**
     * The region outside the source image stays white, because a new mutable image starts filled
     * with white.
     */
    private static Image cropImage(Image image, int x, int y, int width, int height) {
        Image part = Image.createImage(width, height);
        Graphics partGraphics = part.getGraphics();
        partGraphics.drawImage(image, -x, -y, 20);
        return part;
    }

    private void stopPlayer() {
        try {
            if (player != null) {
                try {
                    // Player states step down one at a time. stop() leaves STARTED (400),
                    // deallocate() leaves PREFETCHED (300), and close() leaves REALIZED (200) or
                    // UNREALIZED (100). Each stage has its own try, so a failure in one stage
                    // still lets the later stages run.
                    while (player.getState() == 400) {
                        player.stop();
                    }
                } catch (Exception e) {
                    System.out.println(new StringBuffer().append("Problem stopping player. ").append(e).toString());
                }
                try {
                    while (player.getState() == 300) {
                        player.deallocate();
                    }
                } catch (Exception e) {
                    System.out.println(new StringBuffer().append("Problem deallocating player. ").append(e).toString());
                }
                try {
                    while (player.getState() == 200 || player.getState() == 100) {
                        player.close();
                    }
                } catch (Exception e) {
                    System.out.println(new StringBuffer().append("Problem closing player. ").append(e).toString());
                }
            }
            // The reference is dropped even if stopping or closing failed.
            player = null;
            return;
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("Problem stopping / deallocating player. ").append(e)
                    .toString());
            return;
        }
    }

    private void playTune(int tune, int loopCount) {
        System.out.println("Play MIDI tune?");
        // Music plays only when soundSetting is 1. Otherwise musicPlaying is cleared.
        if (soundSetting == 1) {
            System.out.println("Sound's on");
            try {
                Class resourceClass;
                String resource;
                switch (tune) {
                    case 0:
                        resourceClass = this.getClass();
                        resource = "spf.mid";
                        player = Manager.createPlayer(resourceClass.getResourceAsStream(resource), "audio/midi");
                        // In the MIDP media API, a loop count of -1 repeats forever and 0 is
                        // rejected.
                        player.setLoopCount(loopCount);
                        break;
                    case 1:
                        resourceClass = this.getClass();
                        resource = "otj.mid";
                        player = Manager.createPlayer(resourceClass.getResourceAsStream(resource), "audio/midi");
                        player.setLoopCount(loopCount);
                        break;
                    case 2:
                        resourceClass = this.getClass();
                        resource = "smsg.mid";
                        player = Manager.createPlayer(resourceClass.getResourceAsStream(resource), "audio/midi");
                        player.setLoopCount(loopCount);
                        break;
                    case 3:
                        resourceClass = this.getClass();
                        resource = "gym.mid";
                        player = Manager.createPlayer(resourceClass.getResourceAsStream(resource), "audio/midi");
                        player.setLoopCount(loopCount);
                        break;
                    default:
                        break;
                }
                player.prefetch();
                player.realize();
                VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
                if (control != null) {
                    // 100 is the highest volume level.
                    control.setLevel(100);
                }
                player.start();
                // This flag is set only after start() returns. If any step throws, it keeps its
                // earlier value.
                musicPlaying = 1;
                return;
            } catch (Exception e) {
                System.err.println("Problem creating player");
                return;
            }
        }
        musicPlaying = 0;
    }

    /**
     * These static helpers give code outside this class access to private fields. Each setter
     * returns the value it stored, so a call can stand where an assignment expression would.
     */
    static byte getGameState(AddledDEMO38MIDP2 midp) {
        return midp.gameState;
    }

    static byte setGameState(AddledDEMO38MIDP2 midp, byte gameState) {
        midp.gameState = gameState;
        return gameState;
    }

    static AddledCanvas getCanvas(AddledDEMO38MIDP2 midp) {
        return midp.canvas;
    }

    static Graphics setGraphics(AddledDEMO38MIDP2 midp, Graphics graphics) {
        midp.graphics = graphics;
        return graphics;
    }

    static int setScreenWidth(AddledDEMO38MIDP2 midp, int screenWidth) {
        midp.screenWidth = screenWidth;
        return screenWidth;
    }

    static int setScreenHeight(AddledDEMO38MIDP2 midp, int screenHeight) {
        midp.screenHeight = screenHeight;
        return screenHeight;
    }

    static boolean setScreenSizeKnown(AddledDEMO38MIDP2 midp, boolean known) {
        midp.screenSizeKnown = known;
        return known;
    }

    static boolean isKeyRepeat(AddledDEMO38MIDP2 midp) {
        return midp.keyRepeat;
    }

    static boolean setKeyRepeat(AddledDEMO38MIDP2 midp, boolean keyRepeat) {
        midp.keyRepeat = keyRepeat;
        return keyRepeat;
    }

    static boolean isKeyPressed(AddledDEMO38MIDP2 midp) {
        return midp.keyPressed;
    }

    static boolean setRepaintNeeded(AddledDEMO38MIDP2 midp, boolean repaintNeeded) {
        midp.repaintNeeded = repaintNeeded;
        return repaintNeeded;
    }

    static boolean setKeyPressed(AddledDEMO38MIDP2 midp, boolean keyPressed) {
        midp.keyPressed = keyPressed;
        return keyPressed;
    }

    static void invokeSetSoftkeys(AddledDEMO38MIDP2 midp, int mask) {
        midp.setSoftkeys(mask);
    }

    static byte getLevelMode(AddledDEMO38MIDP2 midp) {
        return midp.levelMode;
    }

    static int getPendingPoints(AddledDEMO38MIDP2 midp) {
        return midp.pendingPoints;
    }

    /**
     * This returns the remaining total after the subtraction.
     */
    static int subtractPendingPoints(AddledDEMO38MIDP2 midp, int amount) {
        return midp.pendingPoints -= amount;
    }

    static int addBonus(AddledDEMO38MIDP2 midp, int amount) {
        return midp.bonus += amount;
    }

    static int getMultiplier(AddledDEMO38MIDP2 midp) {
        return midp.multiplier;
    }

    static int getBonus(AddledDEMO38MIDP2 midp) {
        return midp.bonus;
    }

    static int setMultiplier(AddledDEMO38MIDP2 midp, int multiplier) {
        midp.multiplier = multiplier;
        return multiplier;
    }

    static int setPendingPoints(AddledDEMO38MIDP2 midp, int pendingPoints) {
        midp.pendingPoints = pendingPoints;
        return pendingPoints;
    }

    static boolean setMenuShown(AddledDEMO38MIDP2 midp, boolean menuShown) {
        midp.menuShown = menuShown;
        return menuShown;
    }

    static boolean isBoardLocked(AddledDEMO38MIDP2 midp) {
        return midp.boardLocked;
    }

    static boolean isDragActive(AddledDEMO38MIDP2 midp) {
        return midp.dragActive;
    }

    static int[][] getBoard(AddledDEMO38MIDP2 midp) {
        return midp.board;
    }

    static int getDragStartY(AddledDEMO38MIDP2 midp) {
        return midp.dragStartY;
    }

    static int getDragStartX(AddledDEMO38MIDP2 midp) {
        return midp.dragStartX;
    }

    static boolean setBoardLocked(AddledDEMO38MIDP2 midp, boolean boardLocked) {
        midp.boardLocked = boardLocked;
        return boardLocked;
    }

    static boolean isSwapInProgress(AddledDEMO38MIDP2 midp) {
        return midp.swapInProgress;
    }

    static int[][] getPreviousBoard(AddledDEMO38MIDP2 midp) {
        return midp.previousBoard;
    }

    static int getBoardHeight(AddledDEMO38MIDP2 midp) {
        return midp.boardHeight;
    }

    static byte[][] getMatches(AddledDEMO38MIDP2 midp) {
        return midp.matches;
    }

    static void invokeProcessMove(AddledDEMO38MIDP2 midp, int i, int i1, int i2) {
        midp.processMove(i, i1, i2);
    }

    static byte setPendingState(AddledDEMO38MIDP2 midp, byte pendingState) {
        midp.pendingState = pendingState;
        return pendingState;
    }

    static byte setFlashTimer(AddledDEMO38MIDP2 midp, byte flashTimer) {
        midp.flashTimer = flashTimer;
        return flashTimer;
    }

    static void invokeSelectTile(AddledDEMO38MIDP2 midp, int i, int i1) {
        midp.selectTile(i, i1);
    }

    static int setScrollX(AddledDEMO38MIDP2 midp, int scrollX) {
        midp.scrollX = scrollX;
        return scrollX;
    }

    static boolean setSwapInProgress(AddledDEMO38MIDP2 midp, boolean swapInProgress) {
        midp.swapInProgress = swapInProgress;
        return swapInProgress;
    }

    static boolean isDropInProgress(AddledDEMO38MIDP2 midp) {
        return midp.dropInProgress;
    }

    static Image invokeCreatePieceImage(AddledDEMO38MIDP2 midp, int i, int i1) {
        return midp.createPieceImage(i, i1);
    }

    static int getSelectedX(AddledDEMO38MIDP2 midp) {
        return midp.selectedX;
    }

    static int getSelectedY(AddledDEMO38MIDP2 midp) {
        return midp.selectedY;
    }

    static Graphics getGraphics(AddledDEMO38MIDP2 midp) {
        return midp.graphics;
    }

    static boolean setDropInProgress(AddledDEMO38MIDP2 midp, boolean dropInProgress) {
        midp.dropInProgress = dropInProgress;
        return dropInProgress;
    }

    static boolean isClearInProgress(AddledDEMO38MIDP2 midp) {
        return midp.clearInProgress;
    }

    static boolean setClearInProgress(AddledDEMO38MIDP2 midp, boolean clearInProgress) {
        midp.clearInProgress = clearInProgress;
        return clearInProgress;
    }

    static boolean isHintActive(AddledDEMO38MIDP2 midp) {
        return midp.hintActive;
    }
}
