import java.util.Random;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The platform creates this class through a public no-argument constructor and drives it through
 * the MIDlet lifecycle. Implementing CommandListener and Runnable lets the same object receive
 * command events and serve as a thread body.
 */
public class AddledDEMO38MIDP2 extends MIDlet implements CommandListener, Runnable {
   private boolean running;
   private Display display;
   private boolean busy = false;
   private int screenWidth;
   private int screenHeight;
   private int lives = 4;
   private int cursor = 0;
   private int blockOffsetX = 23;
   private int blockOffsetY = 20;
   private int currentLevel = 0;
   private int levelCountX;
   private int tick;
   private int cameraX;
   private int cameraY = 0;
   private int levelNumber = 5;
   /**
    * This is static, so every instance shares one value, and it lasts as long as the class stays
    * loaded rather than per object.
    */
   private static int instanceCount;
   /**
    * Each openRecordStore call has to be matched by its own closeRecordStore before the store is
    * actually released.
    */
   RecordStore recordStore;
   private int cursorX2;
   private int cursorY2;
   private int animationFrame;
   private String statusText;
   private int counter = 0;
   private int bonus = 0;
   private StringBuffer messageBuffer;
   private int hintCount = 0;
   private int rowCount = 0;
   private int elapsed = 0;
   private int lastSpacePos = 0;
   private int lastSpaceX = 0;
   private int idleCount = 0;
   private int lastKey = -1;
   private int lastAction = -1;
   private String[] menuItems;
   private int cursorX = 0;
   private int cursorY = 0;
   private byte state = -1;
   private int animFrame = 0;
   private int backgroundType = 99;
   private byte direction;
   private int energy;
   private boolean gameOver = false;
   private int pendingAction = -1;
   private int offsetX;
   private int offsetY;
   private long startTime = 0L;
   private boolean changed;
   private int hudHeight;
   private boolean firing = false;
   private boolean bonusActive = false;
   private boolean animating = false;
   private boolean downHeld = false;
   private boolean blinking = false;
   private boolean confirmPressed = false;
   private boolean cancelPressed = false;
   private int bulletCount = 0;
   private int enemyCount = 0;
   private int boardWidth;
   private int boardHeight;
   private int mapWidth;
   private byte difficulty = 1;
   private boolean gameOver2 = false;
   private byte fadeLevel = 0;
   private byte hoverRow = 0;
   private byte pendingState = 0;
   private byte resetFlag = 0;
   /**
    * Array fields without an initializer start as null and must be allocated before they are
    * indexed. Nested arrays may also have rows of different lengths.
    */
   private Image[][] tileImages;
   private int boardRows;
   private int boardCols;
   /**
    * A Graphics passed to paint is valid only during that call. One taken from getGraphics on a
    * mutable Image stays usable for drawing into that image.
    */
   private Graphics graphics;
   /**
    * A Player keeps device audio resources until close() is called, and a closed Player cannot be
    * started again.
    */
   private Player midiPlayer;
   private byte[][] tileMap;
   private int[][] boardCells;
   private int burstFrames;
   private int burstRed;
   private int burstGreen;
   private int burstBlue;
   private int bgX;
   private int bgY;
   private int burstBlueStep;
   private int playerY;
   private int enemyX;
   private int enemyY;
   private byte cellType;
   private byte hintPhase = 0;
   private byte animSpeed = 4;
   private String currentText;
   private int comboCount = 0;
   private int bossHp = 0;
   private int multiplier = 1;
   private int itemX = 0;
   private int animBudget = 0;
   private int moveDistance = 0;
   private AddledDEMO38MIDP2$1 canvas;
   /**
    * Created once with the default seed, so each run gives a different sequence.
    */
   private Random random = new Random();
   private boolean assetsInitialized = false;
   private byte difficulty2;
   private int animFrame2;
   private int animStep;
   private int lastX;
   private int lastY;
   private boolean dirty;
   private Image logoImage;
   private Image cursorImage;
   private Image[] digitImages;
   private Image backgroundImage2;
   private Image[] cardImages;
   private Image blockTile0;
   private Image goalImageA;
   private Image crateOnGoalImageA;
   private Image[] enemyFrames;
   private Image blockTile1;
   private Image explosionImage;
   private Image playerLeftImage;
   private Image[] digitImages2;
   private Image blockTile3;
   private Image bossShadow;
   private Image crateImageA;
   private Image[] fontImages;
   private Image blockTile2;
   private Image cursorImage2;
   private Image buttonImage;
   private Image[] bonusImages;
   private Image iconImage;
   private Image frameImage;
   private Image crateImageC;
   private Image[] hintImages;
   private Image floorImageB;
   private Image floorImageC;
   private Image crateImageD;
   private Image[] explosionImages;
   private Image coinImage;
   private Image gemImage;
   private Image crateImageE;
   private Image[] horizontalFramesG;
   private Image doorImage;
   private Image cornerSmallImage;
   private Image crateImageF;
   private Image[] horizontalFramesH;
   private Image backgroundImage;
   private Image cornerBlockB;
   private Image cornerImageA;
   private Image cornerImageB;
   private Image cellImageA;
   private Image cellImageB;
   private Image bufferA;
   private Image bufferB;
   private Image blockTile4;
   private Image horizontalEdgeE;
   private Image goalImageE;
   private Image[] arrowImages;
   private Image[] cornerFramesA;
   private Image[] bushFrames;
   private Image[] buffers;
   private Image[] bigImages;
   private Image blockTile5;
   private Image blockTile6;
   private Image goalImageG;
   private Image[] smallImages;
   private Image goalImageF;
   private Image crateImageH;
   private Image blockTile7;
   private Image[] chestFrames;
   private Image goalImageH;
   private Image crateImageJ;
   private Image bottomEdge;
   private Image[] menuImages;
   private int[][] colorTable;
   private Image bottomEdgeTile;
   private Image leftEdgeTile;
   private Image bridgeImage;
   private Image cornerSmallImage2;
   private Image cornerLargeImage;
   private Image frontScreenImage;
   private Image[] gateFrames;
   private Image chestImage;
   private int[][] board;
   private int[][] boardBackup;
   private int[][] boardPrev;
   private int[][] wallFlags;
   private int[][][] animationFrames;
   private int[] levelHeights;
   private String[] levelNames;
   private int[] attemptsLeft;
}
