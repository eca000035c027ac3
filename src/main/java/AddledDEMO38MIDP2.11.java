import java.util.Random;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The game state lives in private fields. The static methods below take the instance as their
 * first argument and hand single fields or private methods to code outside this instance.
 */
public class AddledDEMO38MIDP2 extends MIDlet implements CommandListener, Runnable {
  private boolean running;

  private boolean soundOn = false;

  private int screenWidth;

  private int screenHeight;

  /**
   * Starts at 4 and is counted down through decrementLives.
   */
  private int lives = 4;

  private int cursorIndex = 0;

  private int blockOffsetX = 23;

  private int blockOffsetY = 20;

  private int frameCount = 0;

  private int playerX;

  private int cameraY;

  private int cameraX;

  private int score = 0;

  private int levelTotal = 5;

  /**
   * Static, so one value is shared by all instances in the VM instead of being reset with each
   * MIDlet instance. It is 0 until something assigns it.
   */
  private static int highScore;

  private int playerY;

  private int targetY;

  private int targetX;

  private int counter = 0;

  private int bonus = 0;

  /**
   * Not initialized here, so it stays null until assigned.
   */
  private StringBuffer messageBuffer;

  private int hintCount = 0;

  private int messageX = 0;

  private int messageY = 0;

  private int scrollOffset = 0;

  private int helpPage = 0;

  private int menuIndex = 0;

  /**
   * lastKey, lastAction and pendingAction all start at -1 rather than 0.
   */
  private int lastKey = -1;

  private int lastAction = -1;

  /**
   * Null until assigned, so getMenuItems returns null before then.
   */
  private String[] menuItems;

  private int cursorX = 0;

  private int cursorY = 0;

  private int selectedLevel = 0;

  private int bestMoves = 99;

  private byte speed;

  private int energy;

  private int pendingAction = -1;

  private int targetCol;

  private int targetRow;

  /**
   * Stays 0 until setStartTime stores a value.
   */
  private long startTime = 0L;

  private boolean changed;

  private int elapsedTime;

  private boolean animating = false;

  private boolean downHeld = false;

  private boolean upHeld = false;

  private boolean leftHeld = false;

  private boolean rightHeld = false;

  private int bulletCount = 0;

  private int enemyCount = 0;

  private int boardWidth;

  private int boardHeight;

  private int boardSize;

  private byte difficulty = 1;

  private boolean levelDone = false;

  private byte fadeLevel = 0;

  private byte hoverRow = 0;

  private byte pendingState = 0;

  private byte resetFlag = 0;

  private int boardRows;

  private int boardCols;

  private byte[][] board;

  private int[][] savedBoard;

  private int originX;

  private int originY;

  private byte tileType;

  private byte hintPhase = 0;

  /**
   * Byte counter that starts at 4 and is stepped down through decrementClearCells.
   */
  private byte clearCells = 4;

  private String currentText;

  private int comboCount = 0;

  private int itemX = 0;

  private int animBudget = 0;

  private int moveDistance = 0;

  private GameCanvas canvas;

  /**
   * Created once with the instance using the default constructor, which seeds from the clock, so
   * draws differ between runs.
   */
  private Random random = new Random();

  private boolean introShown = false;

  private byte lastDirection;

  private int animFrame2;

  private int animStep;

  private int lastX;

  private int lastY;

  private boolean needsRepaint;

  private Image offscreenImage;

  private Image backgroundImage;

  private Image[] tileImages;

  private Image cardSheet;

  private Image[] cardImages;

  private Image titleImage;

  private Image logoImage;

  private Image enemySheet;

  private Image[] enemyFrames;

  private Image digitSheet;

  private Image panelImage;

  private Image frameImage;

  private Image[] digitImages2;

  private Image fontSheet;

  private Image cursorImage;

  private Image borderImage;

  private Image[] fontImages;

  private Image bonusSheet;

  private Image[] bonusImages;

  private Image playerSheet;

  private Image playerShadowImage;

  private Image playerIcon;

  private Image[] playerFrames;

  private Image boxSheet;

  private Image boxShadowImage;

  private Image boxIcon;

  private Image[] boxFrames;

  private Image wallSheet;

  private Image wallShadowImage;

  private Image wallIcon;

  private Image[] wallFrames;

  private Image goalSheet;

  private Image goalShadowImage;

  private Image goalIcon;

  private Image[] goalFrames;

  private Image arrowSheet;

  private Image arrowShadowImage;

  private Image arrowIcon;

  private Image[] arrowImages;

  private Image[] bushFrames;

  private Image[] buffers;

  private Image[] smallImages;

  private Image[] chestFrames;

  private Image[] menuImages;

  private int[][] levelSizes;

  private int[][][] animationFrames;

  private int[] levelHeights;

  private String[] textLines;

  private int[] timeTable;

  /**
   * Setters in this group return the value they just stored, so a call can sit inside a larger
   * expression.
   */
  static int setMoveDistance(AddledDEMO38MIDP2 midp, int moveDistance) {
    return midp.moveDistance = moveDistance;
  }

  static int setAnimBudget(AddledDEMO38MIDP2 midp, int animBudget) {
    return midp.animBudget = animBudget;
  }

  static long getStartTime(AddledDEMO38MIDP2 midp) {
    return midp.startTime;
  }

  static void movePlayerFor(AddledDEMO38MIDP2 midp, int dx, int dy) {
    midp.movePlayer(dx, dy);
  }

  static boolean setAnimating(AddledDEMO38MIDP2 midp, boolean animating) {
    return midp.animating = animating;
  }

  static boolean isDownHeld(AddledDEMO38MIDP2 midp) {
    return midp.downHeld;
  }

  static int getBoardRows(AddledDEMO38MIDP2 midp) {
    return midp.boardRows;
  }

  static boolean setDownHeld(AddledDEMO38MIDP2 midp, boolean downHeld) {
    return midp.downHeld = downHeld;
  }

  static boolean isLevelDone(AddledDEMO38MIDP2 midp) {
    return midp.levelDone;
  }

  static int getLastX(AddledDEMO38MIDP2 midp) {
    return midp.lastX;
  }

  static int getLastY(AddledDEMO38MIDP2 midp) {
    return midp.lastY;
  }

  static void updateGame(AddledDEMO38MIDP2 midp) {
    midp.drawPlayer();
  }

  static int setCameraY(AddledDEMO38MIDP2 midp, int cameraY) {
    return midp.cameraY = cameraY;
  }

  /**
   * Returns the stored array itself, not a copy, so element changes made by a caller show up here.
   * The same holds for every array getter below.
   */
  static int[] getLevelHeights(AddledDEMO38MIDP2 midp) {
    return midp.levelHeights;
  }

  static int getFrameCount(AddledDEMO38MIDP2 midp) {
    return midp.frameCount;
  }

  static void loadHeader(AddledDEMO38MIDP2 midp) {
    midp.readLevelHeader();
  }

  static byte setDifficulty(AddledDEMO38MIDP2 midp, byte difficulty) {
    return midp.difficulty = difficulty;
  }

  static int setCursorY(AddledDEMO38MIDP2 midp, int cursorY) {
    return midp.cursorY = cursorY;
  }

  static void showStats(AddledDEMO38MIDP2 midp) {
    midp.drawPlayerStats();
  }

  static int getCameraY(AddledDEMO38MIDP2 midp) {
    return midp.cameraY;
  }

  static void runVictory(AddledDEMO38MIDP2 midp) {
    midp.showVictory();
  }

  static void startLevel(AddledDEMO38MIDP2 midp) {
    midp.loadLevel();
  }

  static void drawIntro(AddledDEMO38MIDP2 midp) {
    midp.drawLevelIntro();
  }

  static int[][][] getAnimationFrames(AddledDEMO38MIDP2 midp) {
    return midp.animationFrames;
  }

  static int getCameraX(AddledDEMO38MIDP2 midp) {
    return midp.cameraX;
  }

  static void drawMap(AddledDEMO38MIDP2 midp) {
    midp.renderMap();
  }

  static int setPendingAction(AddledDEMO38MIDP2 midp, int pendingAction) {
    return midp.pendingAction = pendingAction;
  }

  static String getCurrentText(AddledDEMO38MIDP2 midp) {
    return midp.currentText;
  }

  static void showText(AddledDEMO38MIDP2 midp, String text, int mode) {
    midp.showMessage(text, mode);
  }

  static String[] getTextLines(AddledDEMO38MIDP2 midp) {
    return midp.textLines;
  }

  static String setCurrentText(AddledDEMO38MIDP2 midp, String currentText) {
    return midp.currentText = currentText;
  }

  static byte setFadeLevel(AddledDEMO38MIDP2 midp, byte fadeLevel) {
    return midp.fadeLevel = fadeLevel;
  }

  static byte getPendingState(AddledDEMO38MIDP2 midp) {
    return midp.pendingState;
  }

  static byte setHoverRow(AddledDEMO38MIDP2 midp, byte hoverRow) {
    return midp.hoverRow = hoverRow;
  }

  static byte getResetFlag(AddledDEMO38MIDP2 midp) {
    return midp.resetFlag;
  }

  /**
   * Post-decrement on a byte field, so the value from before the step is returned. Going below
   * -128 wraps to 127 because the result is narrowed back to byte.
   */
  static byte decrementPendingState(AddledDEMO38MIDP2 midp) {
    return midp.pendingState--;
  }

  static byte setPendingState(AddledDEMO38MIDP2 midp, byte pendingState) {
    return midp.pendingState = pendingState;
  }

  /**
   * Returns the old value. A pendingState of 127 reads as -128 afterwards, since byte arithmetic
   * wraps.
   */
  static byte incrementPendingState(AddledDEMO38MIDP2 midp) {
    return midp.pendingState++;
  }

  /**
   * Same old-value return and byte wrap as the pendingState counters, applied to resetFlag.
   */
  static byte decrementResetFlag(AddledDEMO38MIDP2 midp) {
    return midp.resetFlag--;
  }

  static byte setResetFlag(AddledDEMO38MIDP2 midp, byte resetFlag) {
    return midp.resetFlag = resetFlag;
  }

  /**
   * Returns resetFlag as it was before the increment. A value of 127 becomes -128.
   */
  static byte incrementResetFlag(AddledDEMO38MIDP2 midp) {
    return midp.resetFlag++;
  }

  static void applyKey(AddledDEMO38MIDP2 midp) {
    midp.applyNameKey();
  }

  static void drawName(AddledDEMO38MIDP2 midp) {
    midp.drawNameEntry();
  }

  static int getBoardWidth(AddledDEMO38MIDP2 midp) {
    return midp.boardWidth;
  }

  static int getBoardHeight(AddledDEMO38MIDP2 midp) {
    return midp.boardHeight;
  }

  /**
   * Returns boardWidth from before the step. The int wraps at its limits, which also applies to
   * the other int post-increment and post-decrement accessors.
   */
  static int decrementBoardWidth(AddledDEMO38MIDP2 midp) {
    return midp.boardWidth--;
  }

  static int setBoardWidth(AddledDEMO38MIDP2 midp, int boardWidth) {
    return midp.boardWidth = boardWidth;
  }

  static int incrementBoardWidth(AddledDEMO38MIDP2 midp) {
    return midp.boardWidth++;
  }

  /**
   * Like the width counters, this returns boardHeight as it was before the decrement.
   */
  static int decrementBoardHeight(AddledDEMO38MIDP2 midp) {
    return midp.boardHeight--;
  }

  static int getEnemyCount(AddledDEMO38MIDP2 midp) {
    return midp.enemyCount;
  }

  static int setEnemyCount(AddledDEMO38MIDP2 midp, int enemyCount) {
    return midp.enemyCount = enemyCount;
  }

  static int incrementBoardHeight(AddledDEMO38MIDP2 midp) {
    return midp.boardHeight++;
  }

  static void drawSelect(AddledDEMO38MIDP2 midp) {
    midp.drawLevelSelect();
  }

  static void selectSlot(AddledDEMO38MIDP2 midp) {
    midp.selectEmptySlot();
  }

  static int[] getTimeTable(AddledDEMO38MIDP2 midp) {
    return midp.timeTable;
  }

  static int getCursorY(AddledDEMO38MIDP2 midp) {
    return midp.cursorY;
  }

  /**
   * Returns cursorY before it moves. A caller wanting the new position must read getCursorY
   * afterwards.
   */
  static int decrementCursorY(AddledDEMO38MIDP2 midp) {
    return midp.cursorY--;
  }

  static int getCursorX(AddledDEMO38MIDP2 midp) {
    return midp.cursorX;
  }

  static int incrementCursorY(AddledDEMO38MIDP2 midp) {
    return midp.cursorY++;
  }

  static String[] getMenuItems(AddledDEMO38MIDP2 midp) {
    return midp.menuItems;
  }

  static int setCameraX(AddledDEMO38MIDP2 midp, int cameraX) {
    return midp.cameraX = cameraX;
  }

  static void moveCursor(AddledDEMO38MIDP2 midp, int x, int y) {
    midp.setCursor(x, y);
  }

  static void restoreBoard(AddledDEMO38MIDP2 midp) {
    midp.restoreBoardState();
  }

  static void startHelp(AddledDEMO38MIDP2 midp) {
    midp.startHelpPage();
  }

  static void showMenu(AddledDEMO38MIDP2 midp) {
    midp.drawMenu();
  }

  static byte getSpeed(AddledDEMO38MIDP2 midp) {
    return midp.speed;
  }

  static int getMoveDistance(AddledDEMO38MIDP2 midp) {
    return midp.moveDistance;
  }

  /**
   * animFrame2 and animStep share this old-value return style for both directions.
   */
  static int decrementAnimFrame2(AddledDEMO38MIDP2 midp) {
    return midp.animFrame2--;
  }

  static int incrementAnimFrame2(AddledDEMO38MIDP2 midp) {
    return midp.animFrame2++;
  }

  static int decrementAnimStep(AddledDEMO38MIDP2 midp) {
    return midp.animStep--;
  }

  static int incrementAnimStep(AddledDEMO38MIDP2 midp) {
    return midp.animStep++;
  }

  static byte getClearCells(AddledDEMO38MIDP2 midp) {
    return midp.clearCells;
  }

  static Image[] getDigitImages2(AddledDEMO38MIDP2 midp) {
    return midp.digitImages2;
  }

  static Image[] getEnemyFrames(AddledDEMO38MIDP2 midp) {
    return midp.enemyFrames;
  }

  static Image[] getFontImages(AddledDEMO38MIDP2 midp) {
    return midp.fontImages;
  }

  static Image[] getBonusImages(AddledDEMO38MIDP2 midp) {
    return midp.bonusImages;
  }

  static Image[] getArrowImages(AddledDEMO38MIDP2 midp) {
    return midp.arrowImages;
  }

  static Image[] getSmallImages(AddledDEMO38MIDP2 midp) {
    return midp.smallImages;
  }

  static Image[] getChestFrames(AddledDEMO38MIDP2 midp) {
    return midp.chestFrames;
  }

  static Image[] getMenuImages(AddledDEMO38MIDP2 midp) {
    return midp.menuImages;
  }

  static int randomIntFor(AddledDEMO38MIDP2 midp, int limit) {
    return midp.randomInt(limit);
  }

  static int setAnimFrame2(AddledDEMO38MIDP2 midp, int animFrame2) {
    return midp.animFrame2 = animFrame2;
  }

  static boolean setChanged(AddledDEMO38MIDP2 midp, boolean changed) {
    return midp.changed = changed;
  }

  static void pushBox(AddledDEMO38MIDP2 midp, int x, int y) {
    midp.tryPushBox(x, y);
  }

  /**
   * clearCells starts at 4. The first call returns 4 and leaves 3, and it wraps past -128 like the
   * other byte counters.
   */
  static byte decrementClearCells(AddledDEMO38MIDP2 midp) {
    return midp.clearCells--;
  }

  static void renderTileAt(AddledDEMO38MIDP2 midp, int x, int y) {
    midp.renderTile(x, y);
  }

  static byte getHintPhase(AddledDEMO38MIDP2 midp) {
    return midp.hintPhase;
  }

  static int getEnergy(AddledDEMO38MIDP2 midp) {
    return midp.energy;
  }

  static long setStartTime(AddledDEMO38MIDP2 midp, long startTime) {
    return midp.startTime = startTime;
  }

  static void redrawBoard(AddledDEMO38MIDP2 midp) {
    midp.redrawTiles();
  }

  static void checkCleared(AddledDEMO38MIDP2 midp) {
    midp.checkBoardCleared();
  }

  static Image[] getBushFrames(AddledDEMO38MIDP2 midp) {
    return midp.bushFrames;
  }

  static Image[] getBuffers(AddledDEMO38MIDP2 midp) {
    return midp.buffers;
  }

  static int getScreenWidth(AddledDEMO38MIDP2 midp) {
    return midp.screenWidth;
  }

  static int getScreenHeight(AddledDEMO38MIDP2 midp) {
    return midp.screenHeight;
  }

  static Image[] getCardImages(AddledDEMO38MIDP2 midp) {
    return midp.cardImages;
  }

  static void advance(AddledDEMO38MIDP2 midp) {
    midp.advanceTick();
  }

  static int getComboCount(AddledDEMO38MIDP2 midp) {
    return midp.comboCount;
  }

  static int setComboCount(AddledDEMO38MIDP2 midp, int comboCount) {
    return midp.comboCount = comboCount;
  }

  static int setBoardRows(AddledDEMO38MIDP2 midp, int i) {
    return midp.boardRows = i;
  }

  static int setBoardCols(AddledDEMO38MIDP2 midp, int i) {
    return midp.boardCols = i;
  }

  static void drawCursor(AddledDEMO38MIDP2 midp) {
    midp.drawSelectedCursor();
  }

  static void eraseCursor(AddledDEMO38MIDP2 midp) {
    midp.clearCursor();
  }

  static byte setHintPhase(AddledDEMO38MIDP2 midp, byte hintPhase) {
    return midp.hintPhase = hintPhase;
  }

  static void wipeScreen(AddledDEMO38MIDP2 midp) {
    midp.clearScreen();
  }

  /**
   * Returns the count before the loss. With the starting 4 lives, the first call returns 4 and
   * leaves 3, so callers testing the result see the old value.
   */
  static int decrementLives(AddledDEMO38MIDP2 midp) {
    return midp.lives--;
  }

  static int getLives(AddledDEMO38MIDP2 midp) {
    return midp.lives;
  }

  static void runTransition(AddledDEMO38MIDP2 midp) {
    midp.playTransition();
  }

  static void wipeScreen2(AddledDEMO38MIDP2 midp) {
    midp.clearScreen2();
  }

  static void freeResources(AddledDEMO38MIDP2 midp) {
    midp.releaseResources();
  }

  static void tickTimer(AddledDEMO38MIDP2 midp, Graphics graphics) {
    midp.updateTimer();
  }

  static void displayCredits(AddledDEMO38MIDP2 midp) {
    midp.showCredits();
  }

  static void displayHelp(AddledDEMO38MIDP2 midp) {
    midp.showHelp();
  }

  static void animateVictory(AddledDEMO38MIDP2 midp) {
    midp.updateVictoryAnimation();
  }

  static int getBlockOffsetY(AddledDEMO38MIDP2 midp) {
    return midp.blockOffsetY;
  }

  static void paintMainMenu(AddledDEMO38MIDP2 midp) {
    midp.paintMenu();
  }

  static void scrollHelp(AddledDEMO38MIDP2 midp) {
    midp.scrollHelpText();
  }

  static int getHintCount(AddledDEMO38MIDP2 midp) {
    return midp.hintCount;
  }

  /**
   * Hands out the one buffer directly. Appending or deleting through it changes the text for every
   * holder, and it is null until the field is assigned.
   */
  static StringBuffer getMessageBuffer(AddledDEMO38MIDP2 midp) {
    return midp.messageBuffer;
  }

  static int getLastKey(AddledDEMO38MIDP2 midp) {
    return midp.lastKey;
  }

  static int incrementHintCount(AddledDEMO38MIDP2 midp) {
    return midp.hintCount++;
  }

  static boolean setRunning(AddledDEMO38MIDP2 midp, boolean running) {
    return midp.running = running;
  }

  /**
   * The sum is computed as a long, then cut to int. A total outside the int range keeps only its
   * low 32 bits. For itemX 10 and amount 5, the field becomes 15 and 15 is returned.
   */
  static int addItemX(AddledDEMO38MIDP2 midp, long amount) {
    return midp.itemX = (int)(midp.itemX + amount);
  }

  /**
   * Same long-then-int narrowing as addItemX. For animBudget 3 and amount -5, the field and the
   * result are -2.
   */
  static int addAnimBudget(AddledDEMO38MIDP2 midp, long amount) {
    return midp.animBudget = (int)(midp.animBudget + amount);
  }

  static void resolveBoardFor(AddledDEMO38MIDP2 midp) {
    midp.resolveBoard();
  }

  static void saveBoard(AddledDEMO38MIDP2 midp) {
    midp.saveBoardState();
  }

  static int getCounter(AddledDEMO38MIDP2 midp) {
    return midp.counter;
  }

  static int getBonus(AddledDEMO38MIDP2 midp) {
    return midp.bonus;
  }

  static int getCursorIndex(AddledDEMO38MIDP2 midp) {
    return midp.cursorIndex;
  }

  static int setCursorIndex(AddledDEMO38MIDP2 midp, int cursorIndex) {
    return midp.cursorIndex = cursorIndex;
  }

  static int getBulletCount(AddledDEMO38MIDP2 midp) {
    return midp.bulletCount;
  }
}
