/*
 * A puzzle game MIDlet whose canvas runs the game as a state machine, one step per paint, keyed on
 * gameState: splash, logo and back-image reveals, main menu, level intro, board play, animations,
 * help pages, name entry, skip slots, victory and exit. keyPressed only raises input flags, and
 * the next paint consumes them. A second thread started in the constructor forces repaints during
 * start-up, cuts every tile and strip out of the resource images, and then loops serving one
 * queued record-store write, a music stop request and a tune request before forcing the next
 * repaint. Play state is shared through board, wallFlags and the tiles image cache: loadLevel
 * decodes packed level bytes, renderBoard builds the cache, setCell, renderTile and drawCachedTile
 * keep it current, and advanceBoard applies one step of matching or falling per frame. The static
 * accessors at the end are how the anonymous canvas reaches the private fields and methods.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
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
 * The demo edition of the puzzle game. The canvas runs the game as a state machine in paint(), and
 * the MIDlet's own thread (run) loads the images, plays the tunes and writes the record store.
 */
public class AddledDEMO38MIDP2 extends MIDlet implements CommandListener, Runnable {
   /**
    * Loop flag for run()'s service loop. startThread sets it before the thread starts, and state
    * 25 clears it when the MIDlet exits.
    */
   private boolean running;
   /**
    * Kept so that run() can queue itself again with callSerially after an exception.
    */
   private Display display;
   /**
    * Set by every paint. run() spins on repaint requests until the first paint has set it, so
    * screenWidth and screenHeight are real values before any image work starts.
    */
   private boolean screenSizeKnown = false;
   /**
    * Copied from the canvas at the start of every paint, together with screenHeight, so the
    * drawing helpers always see the current canvas size.
    */
   private int screenWidth;
   private int screenHeight;
   private int logoDelayFrames = 4; // splash countdown: starts at 4 and is counted down in state 0
   /**
    * How far keyPressed has matched the numeric key sequence, 0 to 7. Any wrong key before stage 7
    * drops it back to 0.
    */
   private int keySequenceStep = 0;
   /**
    * Last frame index of the running reveal: 23 for the 48-row logo, set to 31 for the 65-row back
    * image when the logo finishes.
    */
   private int transitionEndFrame = 23;
   private int loadingStepsLeft = 20; // loading progress, menu shows once it reaches 0
   private int currentPlayer = 0; // player profile, 0 to 3
   /**
    * Set to 10 by detectVendor. destroyApp stops the player only when it is at least 10.
    */
   private int vendorType;
   /**
    * Zero-based level number. Screens show levelIndex + 1, and a value of 20 ends the demo.
    */
   private int levelIndex;
   private int soundSetting; // 1 = sound on
   private int arrowFlashLevel = 0; // flash level of the menu arrows
   /**
    * Added to arrowFlashLevel on each menu paint. paintMenu flips it between +5 and -5 at the ends
    * of the range.
    */
   private int arrowFlashStep = 5;
   /**
    * Picks the heading that drawSkippedLevels draws. drawPlayerStats sets 0 or 1, selectEmptySlot
    * sets 2 and recoverSkipToken sets 4.
    */
   private static int skipMessageIndex;
   /**
    * Opened in the constructor. If opening fails it stays null, and every later record call throws
    * and is caught by its caller.
    */
   RecordStore recordStore;
   /**
    * A one-entry queue for record writes. The request methods fill it, run() serves it on its next
    * pass and serveRecordRequest then sets it back to 0. A second request made before that pass
    * replaces the first.
    */
   private int pendingRecordOp;
   /**
    * Record id, int value and text of the pending write. Which of them is read depends on
    * pendingRecordOp.
    */
   private int pendingRecordId;
   private int pendingRecordInt;
   private String pendingRecordText;
   /**
    * Key codes that keyPressed compares with to raise the soft key flags. findSoftKeyCodes assigns
    * them.
    */
   private int leftSoftKey = 0;
   private int rightSoftKey = 0;
   /**
    * Page text with '#', '^' and '%' markup. startHelpPage builds it and closeHelpText drops it.
    */
   private StringBuffer helpText;
   /**
    * Index in helpText of the next character drawNextHelpWord draws. Between pages it rests on a
    * '%'.
    */
   private int helpTextPos = 0;
   /**
    * Pen position for drawNextHelpWord, moved right per character and down per line.
    */
   private int helpTextX = 0;
   private int helpTextY = 0;
   /**
    * Index and pen x of the last space drawn. When a word runs past the margin it is erased back
    * to here and drawn again on the next line.
    */
   private int lastSpaceIndex = 0;
   private int lastSpaceX = 0;
   /**
    * Start of the text that the next '#' turns into a centred heading.
    */
   private int headingStart = 0;
   /**
    * Indices into softkeyIcons for the left and right soft key icons, or -1 for none. setSoftkeys
    * sets them and drawSoftkeys draws them. State 15 also reads leftIcon: 0 means finish and 3
    * means next page.
    */
   private int leftIcon = -1;
   private int rightIcon = -1;
   /**
    * Entries of the in-game menu in state 17, filled by setSoftkeys in bit order. State 17 acts on
    * an entry by comparing its text.
    */
   private String[] menuItems;
   private int menuItemCount = 0;
   private int menuSelection = 0; // selected menu option
   private byte gameState = -1; // 1 = logo transition, 2 = back transition, 3 = menu
   /**
    * Number of reveal steps done by playTransition. Each step reveals two image rows.
    */
   private int transitionFrame = 0;
   /**
    * The background set loadLevel built last: 0, 6, 1 or 2. The starting value 99 matches none of
    * them, so the first loadLevel always builds a set.
    */
   private int backgroundType = 99;
   /**
    * Picks the branch of state 6: 0 match flash, 1 and 2 ice under a landed piece, 3 burn, 4 melt,
    * 5 level-clear banner, 6 and 7 skip-slot blinks, 8 and 9 block slides, 10 to 13 cursor slides.
    */
   private byte animationType;
   /**
    * Piece type, 1 to 4, of the pair that started the match flash. The flash alternates between
    * this value and the value plus 8.
    */
   private int matchedPieceType;
   /**
    * Set by paint-side code and served by run(), which stops the player and then clears the flag.
    */
   private boolean stopMusicRequested = false;
   /**
    * Tune queued for run() to start, 0 to 3, or -1 for none.
    */
   private int pendingTune = -1;
   /**
    * Screen position of the top-left corner of board cell (0,0), computed by computeOffsets.
    */
   private int boardOriginX;
   private int boardOriginY;
   /**
    * Length in ms of the last frame. Paint feeds it to the cursor pulse and to the animation
    * budget. The busy-wait loops in paint and playTransition also use it for a moment as an
    * absolute deadline.
    */
   private long lastFrameMillis = 0L;
   /**
    * True while the board may still change through falls or matches. While it is set in state 5,
    * paint runs advanceBoard after each frame and a held block cannot be slid.
    */
   private boolean boardSettling;
   /**
    * Set to 8 in the constructor. drawNextHelpWord spaces its lines from it.
    */
   private int fontHeight;
   /**
    * One flag per input, set by keyPressed and cleared by the state that consumes it. keyPressed
    * clears every flag before setting the new one, so only the latest key is pending.
    */
   private boolean leftPressed = false;
   private boolean rightPressed = false;
   private boolean upPressed = false;
   private boolean downPressed = false;
   private boolean firePressed = false;
   private boolean leftSoftKeyPressed = false;
   private boolean rightSoftKeyPressed = false;
   /**
    * Game action of the last key, or 0. Paint sets it back to 0 after it handles a move.
    */
   private int lastGameAction = 0;
   /**
    * Slot number shown in the top-left box of the skip screen. It is always even, so a page shows
    * rows firstVisibleSlot / 2 and the row below.
    */
   private int firstVisibleSlot = 0;
   /**
    * Selected skip slot as column 0 or 1 and row 0 to 4. The slot number is slotColumn + slotRow *
    * 2.
    */
   private int slotColumn;
   private int slotRow;
   /**
    * Level held by the last non-empty slot that the skip screen selected.
    */
   private int selectedSlotLevel;
   /**
    * 1 for normal play from reachedLevels, 0 while replaying a level taken from a skip slot. It
    * decides what clearing the board does and where the right soft key leads during play.
    */
   private byte levelMode = 1;
   /**
    * Set when the cursor or the held block has just changed. It is cleared at the start of each
    * state 5 frame and again at the end of every paint.
    */
   private boolean cursorChanged = false;
   /**
    * Key under the name-entry cursor before the last move. drawNameEntry redraws it unselected.
    */
   private byte prevNameKeyColumn = 0;
   private byte prevNameKeyRow = 0;
   /**
    * Name-entry keyboard cursor, column 0 to 7 and row 0 to 4. The key index is column + row * 8.
    */
   private byte nameKeyColumn = 0;
   private byte nameKeyRow = 0;
   private Image[][] tiles; // cached image of each board cell, [col][row]
   /**
    * Size of the current level, 1 to 6 each, read from the level's size byte.
    */
   private int boardRows;
   private int boardCols;
   /**
    * The Graphics handed to the current paint. Every helper draws through it, so they may only run
    * inside paint.
    */
   private Graphics graphics;
   /**
    * MIDI player started by playTune and torn down by stopPlayer.
    */
   private Player player;
   /**
    * Six (column, row) entries for the match flash, where column -1 marks an unused entry. Other
    * animations use entry 0 for a column and either a row or a piece value.
    */
   private byte[][] animationTargets;
   private int[][] rocketTrail;
   /**
    * Frames left in the current firework burst. 0 means a rocket is in flight.
    */
   private int burstFrames;
   /**
    * Current burst colour. Each burst frame raises it by the three step values.
    */
   private int burstRed;
   private int burstGreen;
   private int burstBlue;
   private int burstRedStep;
   private int burstGreenStep;
   private int burstBlueStep;
   /**
    * Rocket velocity in pixels per frame.
    */
   private int rocketDx;
   private int rocketDy;
   /**
    * Index in rocketTrail of the next point to write. The point just before it is the rocket's
    * head.
    */
   private int trailHead;
   /**
    * Frames until the rocket's velocity changes next.
    */
   private byte rocketStepTimer;
   /**
    * Flips between 0 and 1 at the end of every state 6 frame, so blinking animations alternate
    * their images.
    */
   private byte blinkPhase = 0;
   /**
    * Phase counter of the running state 6 animation. Each branch decrements it once per frame and
    * finishes at 0 or below.
    */
   private byte animFramesLeft = 4;
   /**
    * Name being typed in state 14, at most 7 characters.
    */
   private String nameEntryText;
   /**
    * Offset in the packed level data of the current level's size byte.
    */
   private int levelDataOffset = 0;
   /**
    * Inset in pixels of the pulsing cursor bars, 0 to 8.
    */
   private int cursorPulse = 0;
   /**
    * +1 or -1, the direction in which cursorPulse moves.
    */
   private int cursorPulseStep = 1;
   /**
    * Milliseconds gathered toward the next pulse step. Paint adds the frame time every frame.
    */
   private int cursorPulseMillis = 0;
   /**
    * Milliseconds banked for playTransition and animateCursorMove, spent in steps of 20 ms and 4
    * ms.
    */
   private int animBudget = 0;
   /**
    * How far in pixels the cursor has slid toward the next cell. The slide ends at 34 or more.
    */
   private int cursorSlideOffset = 0;
   private Canvas canvas; // The screen canvas for drawing in the game.
   /**
    * Source for randomInt.
    */
   private Random random = new Random();
   /**
    * Set once initPlayerData has run, so a repeated load does not run it again.
    */
   private boolean levelDataLoaded = false;
   /**
    * 1 after playTune has started a player, 0 when sound is off. destroyApp stops the player only
    * when it is 1.
    */
   private byte musicPlaying;
   /**
    * Board cell under the cursor, as column and row.
    */
   private int cursorCol;
   private int cursorRow;
   /**
    * Cell where drawBoardCursor last drew the cursor. State 5 redraws that cell's tile when the
    * cursor changes.
    */
   private int lastCursorCol;
   private int lastCursorRow;
   /**
    * True while the player holds the piece under the cursor. Left and right then slide that piece
    * instead of moving the cursor.
    */
   private boolean blockHeld;
   private Image logoImage; // The logo image
   private Image backImage; // The back screen image
   /**
    * Five 19x14 icons cut from the logo sheet, indexed by leftIcon and rightIcon.
    */
   private Image[] softkeyIcons;
   /**
    * Whole level-clear banner, cut into clearBannerRows during loading.
    */
   private Image clearBannerImage;
   /**
    * The banner's 42 one-pixel rows. The higher a row is in the banner, the further left it is
    * shifted.
    */
   private Image[] clearBannerRows;
   /**
    * Each piece type has a 38x38 tile, a 33x5 horizontal strip, a 5x33 vertical strip and a
    * 20-entry array of small edge frames, all cut from the block strips in run(). The Flash
    * variants are the alternate images for types 1 to 4.
    */
   private Image block2Tile;
   private Image block2StripH;
   private Image block2StripV;
   private Image[] block2StripEnds;
   private Image block1Tile;
   private Image block1StripH;
   private Image block1StripV;
   private Image[] block1StripEnds;
   private Image block3Tile;
   private Image block3StripH;
   private Image block3StripV;
   private Image[] block3StripEnds;
   private Image block4Tile;
   private Image block4StripH;
   private Image block4StripV;
   private Image[] block4StripEnds;
   private Image block2FlashTile;
   private Image block2FlashStripH;
   private Image block2FlashStripV;
   private Image[] block2FlashStripEnds;
   private Image block1FlashTile;
   private Image block1FlashStripH;
   private Image block1FlashStripV;
   private Image[] block1FlashStripEnds;
   private Image block3FlashTile;
   private Image block3FlashStripH;
   private Image block3FlashStripV;
   private Image[] block3FlashStripEnds;
   private Image block4FlashTile;
   private Image block4FlashStripH;
   private Image block4FlashStripV;
   private Image[] block4FlashStripEnds;
   /**
    * 38x38 picture of an empty cell in the current background set.
    */
   private Image backgroundTile;
   /**
    * 38x38 picture for solid cells (-1) and for the area around the board, painted by
    * paintSolidTile.
    */
   private Image solidTile;
   /**
    * Ledge strips laid on empty cells under top walls (H) and beside left walls (V). The Start
    * pieces skip the first 6 pixels and the Corner pieces keep only the first 9.
    */
   private Image backgroundStripV;
   private Image backgroundStripH;
   private Image backgroundStripVCorner;
   private Image backgroundStripHCorner;
   private Image backgroundStripVStart;
   private Image backgroundStripHStart;
   private Image iceTile;
   private Image iceStripH;
   private Image iceStripV;
   private Image[] iceStripEnds;
   /**
    * Two 4x8 pieces, one from the cracked ice tile and one from the charcoal tile.
    */
   private Image[] iceCharcoalChips;
   /**
    * 2x4 chips scattered by the burn animation: one from the fire tile, one from the charcoal
    * tile.
    */
   private Image[] burnChips;
   /**
    * 2x4 chips for the melt animation. Entry 0 copies the background in renderBoard and entry 1
    * copies cracked ice.
    */
   private Image[] meltChips;
   /**
    * Wall edge images painted by paintWallImages: entries 0 to 2 horizontal, 3 to 5 vertical, 6
    * the 4x4 joint.
    */
   private Image[] wallBevels;
   private Image crackedIceTile;
   private Image crackedIceStripH;
   private Image crackedIceStripV;
   private Image[] crackedIceStripEnds;
   private Image fireTile;
   private Image fireStripH;
   private Image fireStripV;
   private Image[] fireStripEnds;
   private Image charcoalTile;
   private Image charcoalStripH;
   private Image charcoalStripV;
   private Image[] charcoalStripEnds;
   private int[][] palette; // RGB rows used for wall shading, each read as red, green, blue
   /**
    * 38x4 and 4x38 wall halves in the level's palette. A wall between two cells is drawn as one
    * half on each side.
    */
   private Image wallLowerHalf;
   private Image wallUpperHalf;
   private Image wallRightHalf;
   private Image wallLeftHalf;
   /**
    * Small bevelled caps drawn where walls end on the board border.
    */
   private Image verticalWallEndCap;
   private Image horizontalWallEndCap;
   /**
    * Six bevelled bars that make up the three cursor styles, built by buildCursorImages.
    */
   private Image[] cursorFrameImages;
   /**
    * Title picture on the main menu, loaded when the back-image reveal ends.
    */
   private Image frontScreenImage;
   /**
    * Indexed [row][col], as is wallFlags, while tiles is [column][row]. 0 is empty, 1 to 5 and 7
    * are pieces, -1 comes from type bits 112, and 112 lies outside the play area.
    */
   private int[][] board;
   /**
    * Board as it was two settled states ago. Undo copies it back.
    */
   private int[][] undoBoard;
   /**
    * Board as it was at the last settled state.
    */
   private int[][] lastSettledBoard;
   /**
    * Bits 1 to 8 are walls (1 top, 2 bottom, 4 left, 8 right), 16 to 128 inner corner points, and
    * 256 to 32768 wall ends on the border.
    */
   private int[][] wallFlags;
   /**
    * For each player, ten skip slots of two ints: [0] is the skipped level or -1 for empty, and
    * [1] is written by the skip animations.
    */
   private int[][][] skipSlots;
   private int[] reachedLevels; // reached level for each save slot
   /**
    * Display name of each player. They start as "P 1" to "P 4" and change through name entry.
    */
   private String[] playerNames;
   /**
    * Counter of skips for each player.
    */
   private int[] skipsUsed;

   /**
    * Builds the canvas, sizes every buffer and blank image and opens the record store. The loader
    * thread is started last.
    */
   public AddledDEMO38MIDP2() {
      // Canvas overrides: paint drives the whole game, keyPressed only records input, and the
      // visibility callbacks park the play states.
      canvas = new Canvas() {
         private final AddledDEMO38MIDP2 game;

         {
            game = AddledDEMO38MIDP2.this;
         }

         // States 5, 6 and 17 are parked in 24, 22 and 23 on any visibility change. Paint maps 22
         // back to 5, 23 back to 17 and 24 back to 6, calling invokeRenderBoard on the way, so resumed
         // play gets one pass through invokeRenderBoard first.
         protected final void showNotify() {
            if (AddledDEMO38MIDP2.getGameState(game) == 5) {
               AddledDEMO38MIDP2.setGameState(game, (byte) 22);
            }

            if (AddledDEMO38MIDP2.getGameState(game) == 6) {
               AddledDEMO38MIDP2.setGameState(game, (byte) 24);
            }

            if (AddledDEMO38MIDP2.getGameState(game) == 17) {
               AddledDEMO38MIDP2.setGameState(game, (byte) 23);
            }

            AddledDEMO38MIDP2.getCanvas(game).repaint();
         }

         // Parks the same three states as showNotify, so hiding the canvas also makes the next
         // paint rebuild the board before play resumes.
         protected final void hideNotify() {
            if (AddledDEMO38MIDP2.getGameState(game) == 5) {
               AddledDEMO38MIDP2.setGameState(game, (byte) 22);
            }

            if (AddledDEMO38MIDP2.getGameState(game) == 6) {
               AddledDEMO38MIDP2.setGameState(game, (byte) 24);
            }

            if (AddledDEMO38MIDP2.getGameState(game) == 17) {
               AddledDEMO38MIDP2.setGameState(game, (byte) 23);
            }

            AddledDEMO38MIDP2.getCanvas(game).repaint();
         }

         // This is the whole game loop. Each repaint runs one step of the state machine named by
         // getGameState, then does the timing and commit bookkeeping below it.
         protected final void paint(Graphics graphics) {
            // Each paint is one frame. Any exception inside is swallowed by the catch at the end,
            // which also skips the timing and settling bookkeeping for that frame.
            try {
               // The Graphics and canvas size are stored before the switch because every helper
               // method draws through these shared fields.
               AddledDEMO38MIDP2.setGraphics(game, graphics);
               AddledDEMO38MIDP2.setScreenWidth(game, AddledDEMO38MIDP2.getCanvas(game).getWidth());
               AddledDEMO38MIDP2.setScreenHeight(game, AddledDEMO38MIDP2.getCanvas(game).getHeight());
               AddledDEMO38MIDP2.setScreenSizeKnown(game, true);
               // Start time used to measure this frame's length.
               long paintStart = System.currentTimeMillis();
               // Set to 1 when a move hands drawing to an animation, so that invokeDrawBoardCursor
               // does not paint over it this frame.
               int moved = 0;

               switch (AddledDEMO38MIDP2.getGameState(game)) {
                  case 0:
                     // State 0 is a short black splash before the logo, counted down from
                     // logoDelayFrames 4.
                     AddledDEMO38MIDP2.invokeClearScreen(game);
                     AddledDEMO38MIDP2.decrementLogoDelayFrames(game);

                     // The game stays in state 0, running invokeClearScreen and
                     // decrementLogoDelayFrames each frame, until getLogoDelayFrames returns 0 or
                     // less. Only then does it move to state 1.
                     if (AddledDEMO38MIDP2.getLogoDelayFrames(game) > 0) {
                        break;
                     }

                     AddledDEMO38MIDP2.setGameState(game, (byte) 1);
                     break;

                  // State 1 reveals the logo and state 2 the back image. invokePlayTransition
                  // changes the state from 1 to 2 and then to 3 by itself.
                  case 1:
                  case 2:
                     AddledDEMO38MIDP2.invokePlayTransition(game);
                     break;

                  // State 3 runs invokeRequestMenuTune once and moves straight to state 4 in the
                  // same frame.
                  case 3:
                     // While loading is still running the tune request does nothing. run() queues
                     // tune 0 itself once loading ends.
                     AddledDEMO38MIDP2.invokeRequestMenuTune(game);

                     AddledDEMO38MIDP2.setGameState(game, (byte) 4);
                     break;

                  case 4:
                     // Main menu input is handled only while getLoadingStepsLeft returns 0.
                     if (AddledDEMO38MIDP2.getLoadingStepsLeft(game) == 0) {
                        if (AddledDEMO38MIDP2.isLeftSoftKeyPressed(game)) {
                           AddledDEMO38MIDP2.setLeftSoftKeyPressed(game, false);

                           // The left soft key flag, also raised by FIRE, opens the
                           // selected entry. Index 0 goes to state 12, 1 to help in state 21, 5
                           // toggles sound by mode, and 6 goes to state 18. Other indices do
                           // nothing.
                           switch (AddledDEMO38MIDP2.getMenuSelection(game)) {
                              // Index 0, play, opens the player stats screen in state 12, where
                              // the left soft key starts the level.
                              case 0:
                                 AddledDEMO38MIDP2.setGameState(game, (byte) 12);

                                 break;

                              // Index 1 opens the help menu in state 21 with topic 0 selected.
                              case 1:
                                 AddledDEMO38MIDP2.setGameState(game, (byte) 21);
                                 AddledDEMO38MIDP2.setMenuSelection(game, 0);

                                 break;

                              // Index 5 toggles sound. The setting changes in memory at once and a
                              // write to record 1 is queued (1 for on, 0 for off). run() then
                              // stops the player or starts tune 0.
                              case 5:
                                 if (AddledDEMO38MIDP2.getSoundSetting(game) == 1) {
                                    AddledDEMO38MIDP2.setSoundSetting(game, 0);
                                    AddledDEMO38MIDP2.setStopMusicRequested(game, true);

                                    try {
                                       AddledDEMO38MIDP2.invokeRequestSetIntRecord(game, 0, 1);
                                    } catch (Exception exception) {}

                                 } else {
                                    AddledDEMO38MIDP2.setSoundSetting(game, 1);
                                    AddledDEMO38MIDP2.setPendingTune(game, 0);

                                    try {
                                       AddledDEMO38MIDP2.invokeRequestSetIntRecord(game, 1, 1);
                                    } catch (Exception exception) {}
                                 }

                                 break;

                              // Index 6 shows the credits in state 18.
                              case 6:
                                 AddledDEMO38MIDP2.setGameState(game, (byte) 18);

                                 break;

                              default:
                                 break;
                           }

                        }

                        // The right soft key leaves the game. With menuSelection 8 the buy page is
                        // shown, and closing it leads to state 25 because the selection is above
                        // 6.
                        if (AddledDEMO38MIDP2.isRightSoftKeyPressed(game)) {
                           AddledDEMO38MIDP2.setStopMusicRequested(game, true);
                           AddledDEMO38MIDP2.setMenuSelection(game, 8);
                           AddledDEMO38MIDP2.setGameState(game, (byte) 15);
                           AddledDEMO38MIDP2.setRightSoftKeyPressed(game, false);
                           AddledDEMO38MIDP2.invokeStartHelpPage(game);
                           break;
                        }

                        // Left and right step through options 0 to 6. At an end the flag is not
                        // cleared, so the press stays pending.
                        if (AddledDEMO38MIDP2.isLeftPressed(game) && AddledDEMO38MIDP2.getMenuSelection(game) > 0) {
                           AddledDEMO38MIDP2.decrementMenuSelection(game);
                           AddledDEMO38MIDP2.setLeftPressed(game, false);
                        }

                        if (AddledDEMO38MIDP2.isRightPressed(game) && AddledDEMO38MIDP2.getMenuSelection(game) < 6) {
                           AddledDEMO38MIDP2.incrementMenuSelection(game);
                           AddledDEMO38MIDP2.setRightPressed(game, false);
                        }
                     }
                     // The menu is redrawn every frame, the loading bar included.
                     AddledDEMO38MIDP2.invokePaintMenu(game);
                     break;

                  // State 5 is the board. Cells are addressed as board[cursorRow][cursorCol],
                  // row first and column second, and each cell is 38 pixels square.
                  case 5: {
                     // The left soft key opens the in-game menu in state 17 with the entries from
                     // the last setSoftkeys call, such as the one made when play starts from state
                     // 9.
                     if (AddledDEMO38MIDP2.isLeftSoftKeyPressed(game)) {
                        AddledDEMO38MIDP2.setGameState(game, (byte) 17);
                        AddledDEMO38MIDP2.setLeftSoftKeyPressed(game, false);
                     }

                     // The right soft key leaves the level. A replayed skipped level returns to
                     // the slot screen in state 10. Normal play goes to state 8, which reloads the
                     // same level and shows its intro again.
                     if (AddledDEMO38MIDP2.isRightSoftKeyPressed(game)) {
                        AddledDEMO38MIDP2.setStopMusicRequested(game, true);
                        AddledDEMO38MIDP2.setRightSoftKeyPressed(game, false);
                        AddledDEMO38MIDP2.invokeSetSoftkeys(game, 3);

                        if (AddledDEMO38MIDP2.getLevelMode(game) == 0) {
                           AddledDEMO38MIDP2.setGameState(game, (byte) 10);
                        } else {
                           AddledDEMO38MIDP2.setGameState(game, (byte) 8);
                        }
                     }

                     // Once more than 20 ms have gathered, the cursor pulse takes one step of
                     // getCursorPulseStep, the step turns to -1 at 8 and to 1 at 0, and the
                     // gathered time is dropped.
                     if (AddledDEMO38MIDP2.getCursorPulseMillis(game) > 20) {
                        AddledDEMO38MIDP2.addCursorPulse(game, AddledDEMO38MIDP2.getCursorPulseStep(game));

                        if (AddledDEMO38MIDP2.getCursorPulse(game) == 8) {
                           AddledDEMO38MIDP2.setCursorPulseStep(game, -1);
                        }

                        if (AddledDEMO38MIDP2.getCursorPulse(game) == 0) {
                           AddledDEMO38MIDP2.setCursorPulseStep(game, 1);
                        }

                        AddledDEMO38MIDP2.setCursorPulseMillis(game, 0);
                     }

                     // Cleared here so that the end-of-frame check sees only a change made by this
                     // frame's FIRE handling.
                     AddledDEMO38MIDP2.setCursorChanged(game, false);

                     // The first branch handles a held piece, the else branch moves the cursor.
                     if (AddledDEMO38MIDP2.isBlockHeld(game) && !AddledDEMO38MIDP2.isBoardSettling(game)) {
                        // An empty cell under the cursor lets go of the block instead of trying to move
                        // anything.
                        if (AddledDEMO38MIDP2.getBoard(game)[AddledDEMO38MIDP2.getCursorRow(game)][AddledDEMO38MIDP2.getCursorCol(game)] == 0) {
                           AddledDEMO38MIDP2.setBlockHeld(game, false);
                        } else {
                           if (AddledDEMO38MIDP2.isLeftPressed(game)) {
                              // In wallFlags, bit 4 marks a wall on a cell's left side and bit 8 a
                              // wall on its right side. A leftward move is blocked by bit 4 on
                              // this cell or by bit 8 on the cell to its left.
                              if ((AddledDEMO38MIDP2.getWallFlags(game)[AddledDEMO38MIDP2.getCursorRow(game)][AddledDEMO38MIDP2.getCursorCol(game)] & 4) == 4
                                      || AddledDEMO38MIDP2.getCursorCol(game) > 0 && (AddledDEMO38MIDP2.getWallFlags(game)[AddledDEMO38MIDP2.getCursorRow(game)][AddledDEMO38MIDP2.getCursorCol(game) - 1] & 8) == 8) {
                                 // This break leaves the whole state switch, so a blocked move also
                                 // skips the level-done check and invokeDrawBoardCursor for this
                                 // frame.
                                 break;
                              }

                              // A move left from column 0 wraps to the last column, getBoardCols()
                              // - 1. At column 0 only this cell's own bit 4 is tested.
                              int target = AddledDEMO38MIDP2.getCursorCol(game) - 1;

                              if (target == -1) {
                                 target = AddledDEMO38MIDP2.getBoardCols(game) - 1;
                              }

                              // The piece moves only into an empty target. animationTargets[0] then
                              // holds the target column and the piece value for the slide
                              // animation.
                              if (AddledDEMO38MIDP2.getBoard(game)[AddledDEMO38MIDP2.getCursorRow(game)][target] == 0) {
                                 AddledDEMO38MIDP2.getAnimationTargets(game)[0][0] = (byte) target;
                                 AddledDEMO38MIDP2.getAnimationTargets(game)[0][1] = (byte) AddledDEMO38MIDP2.getBoard(game)[AddledDEMO38MIDP2.getCursorRow(game)][AddledDEMO38MIDP2.getCursorCol(game)];

                                 // invokeSetCell empties the source cell and re-renders its image
                                 // together with its empty right and lower neighbours.
                                 AddledDEMO38MIDP2.invokeSetCell(game, AddledDEMO38MIDP2.getCursorCol(game), AddledDEMO38MIDP2.getCursorRow(game), 0);

                                 moved = 1;

                                 // Switching to state 6 with animation type 8 hands drawing to the
                                 // animation. Setting moved keeps invokeDrawBoardCursor from
                                 // running in this frame.
                                 AddledDEMO38MIDP2.setGameState(game, (byte) 6);
                                 AddledDEMO38MIDP2.setAnimationType(game, (byte) 8);
                                 AddledDEMO38MIDP2.setAnimFramesLeft(game, (byte) 1);

                                 // The empty right neighbour was just re-rendered by
                                 // invokeSetCell, so its fresh image is put on screen.
                                 if (AddledDEMO38MIDP2.getCursorCol(game) < AddledDEMO38MIDP2.getBoardCols(game) - 1 && AddledDEMO38MIDP2.getBoard(game)[AddledDEMO38MIDP2.getCursorRow(game)][AddledDEMO38MIDP2.getCursorCol(game) + 1] == 0) {
                                    AddledDEMO38MIDP2.invokeDrawCachedTile(game, AddledDEMO38MIDP2.getCursorCol(game) + 1, AddledDEMO38MIDP2.getCursorRow(game));
                                 }

                                 // The piece value goes back into board without a re-render. The
                                 // cached tile therefore shows an empty cell while the board still
                                 // holds the piece. Animation 8 draws the piece itself, and its
                                 // last frame moves it with invokeSetCell.
                                 AddledDEMO38MIDP2.getBoard(game)[AddledDEMO38MIDP2.getCursorRow(game)][AddledDEMO38MIDP2.getCursorCol(game)] = AddledDEMO38MIDP2.getAnimationTargets(game)[0][1];
                              }

                              // The key is consumed whether or not the target cell was free.
                              AddledDEMO38MIDP2.setLastGameAction(game, 0);
                              AddledDEMO38MIDP2.setLeftPressed(game, false);

                           }
                           // A rightward move is blocked by bit 8 on this cell or bit 4 on the
                           // cell to its right. At the last column only this cell's own bit 8 is
                           // tested before the wrap.
                           if (AddledDEMO38MIDP2.isRightPressed(game)) {
                              if ((AddledDEMO38MIDP2.getWallFlags(game)[AddledDEMO38MIDP2.getCursorRow(game)][AddledDEMO38MIDP2.getCursorCol(game)] & 8) == 8
                                      || AddledDEMO38MIDP2.getCursorCol(game) < AddledDEMO38MIDP2.getBoardCols(game) - 1 && (AddledDEMO38MIDP2.getWallFlags(game)[AddledDEMO38MIDP2.getCursorRow(game)][AddledDEMO38MIDP2.getCursorCol(game) + 1] & 4) == 4) {
                                 break;
                              }

                              int target = AddledDEMO38MIDP2.getCursorCol(game) + 1;

                              // Moving right from the last column wraps to column 0.
                              if (target == AddledDEMO38MIDP2.getBoardCols(game)) {
                                 target = 0;
                              }

                              if (AddledDEMO38MIDP2.getBoard(game)[AddledDEMO38MIDP2.getCursorRow(game)][target] == 0) {
                                 AddledDEMO38MIDP2.getAnimationTargets(game)[0][0] = (byte) target;
                                 AddledDEMO38MIDP2.getAnimationTargets(game)[0][1] = (byte) AddledDEMO38MIDP2.getBoard(game)[AddledDEMO38MIDP2.getCursorRow(game)][AddledDEMO38MIDP2.getCursorCol(game)];

                                 AddledDEMO38MIDP2.invokeSetCell(game, AddledDEMO38MIDP2.getCursorCol(game), AddledDEMO38MIDP2.getCursorRow(game), 0);
                                 // For a right move the board cell stays 0. The emptied source
                                 // tile is put on screen first, and the piece is drawn over it
                                 // half a cell further right.
                                 AddledDEMO38MIDP2.invokeDrawCachedTile(game, AddledDEMO38MIDP2.getCursorCol(game), AddledDEMO38MIDP2.getCursorRow(game));

                                 // The piece is drawn half a cell (19 px) right of its column.
                                 // With boardOriginX 23 and column 2, x is 2*38 + 23 + 19 = 118.
                                 AddledDEMO38MIDP2.getGraphics(game).drawImage(AddledDEMO38MIDP2.invokeGetPieceImage(game, AddledDEMO38MIDP2.getAnimationTargets(game)[0][1], 0), AddledDEMO38MIDP2.getCursorCol(game) * 38 + AddledDEMO38MIDP2.getBoardOriginX(game) + 19, AddledDEMO38MIDP2.getCursorRow(game) * 38 + AddledDEMO38MIDP2.getBoardOriginY(game), Graphics.LEFT | Graphics.TOP);

                                 moved = 1;

                                 // Animation 9 carries the slide on for one more phase and then
                                 // commits it.
                                 AddledDEMO38MIDP2.setGameState(game, (byte) 6);
                                 AddledDEMO38MIDP2.setAnimationType(game, (byte) 9);
                                 AddledDEMO38MIDP2.setAnimFramesLeft(game, (byte) 1);
                              }

                              AddledDEMO38MIDP2.setLastGameAction(game, 0);
                              AddledDEMO38MIDP2.setRightPressed(game, false);

                           }
                           if (AddledDEMO38MIDP2.isFirePressed(game)) {
                              // FIRE while holding lets go. cursorChanged makes the end-of-frame
                              // check redraw the cell under the old cursor.
                              AddledDEMO38MIDP2.setBlockHeld(game, false);
                              AddledDEMO38MIDP2.setCursorChanged(game, true);
                              AddledDEMO38MIDP2.setLastGameAction(game, 0);
                              AddledDEMO38MIDP2.setFirePressed(game, false);
                           }
                        }

                     } else {
                        // Cursor moves need room on the board: up needs row above 0, down needs
                        // row below getBoardRows() - 1, left needs column above 0, right needs
                        // column below getBoardCols() - 1. The cursor itself never wraps.
                        if (AddledDEMO38MIDP2.isUpPressed(game) && AddledDEMO38MIDP2.getCursorRow(game) > 0) {
                           AddledDEMO38MIDP2.setGameState(game, (byte) 6);
                           AddledDEMO38MIDP2.setAnimationType(game, (byte) 12);
                           AddledDEMO38MIDP2.setCursorSlideOffset(game, 4);
                           AddledDEMO38MIDP2.invokeDrawCachedTile(game, AddledDEMO38MIDP2.getCursorCol(game), AddledDEMO38MIDP2.getCursorRow(game));

                           moved = 1;

                           // The slide budget is seeded with the last frame's length, so the first
                           // step of the slide is drawn in this same frame.
                           AddledDEMO38MIDP2.setAnimBudget(game, (int) AddledDEMO38MIDP2.getLastFrameMillis(game));
                           // Sprite position is the cell's top-left corner. Row 1 with boardOriginY 20
                           // gives y = 38 + 20 = 58.
                           AddledDEMO38MIDP2.invokeAnimateCursorMove(game, AddledDEMO38MIDP2.getCursorCol(game) * 38 + AddledDEMO38MIDP2.getBoardOriginX(game), AddledDEMO38MIDP2.getCursorRow(game) * 38 + AddledDEMO38MIDP2.getBoardOriginY(game));
                           // The budget is zeroed after that first step. Later frames refill it
                           // from the frame time at the end of paint.
                           AddledDEMO38MIDP2.setAnimBudget(game, 0);
                           AddledDEMO38MIDP2.setLastGameAction(game, 0);
                           AddledDEMO38MIDP2.setUpPressed(game, false);

                        }
                        if (AddledDEMO38MIDP2.isDownPressed(game) && AddledDEMO38MIDP2.getCursorRow(game) < AddledDEMO38MIDP2.getBoardRows(game) - 1) {
                           // Moving down starts animation 13. The cursor row itself only changes
                           // when the slide finishes in state 6.
                           AddledDEMO38MIDP2.setGameState(game, (byte) 6);
                           AddledDEMO38MIDP2.setAnimationType(game, (byte) 13);
                           AddledDEMO38MIDP2.setCursorSlideOffset(game, 4);
                           AddledDEMO38MIDP2.invokeDrawCachedTile(game, AddledDEMO38MIDP2.getCursorCol(game), AddledDEMO38MIDP2.getCursorRow(game));

                           moved = 1;

                           AddledDEMO38MIDP2.setAnimBudget(game, (int) AddledDEMO38MIDP2.getLastFrameMillis(game));
                           AddledDEMO38MIDP2.invokeAnimateCursorMove(game, AddledDEMO38MIDP2.getCursorCol(game) * 38 + AddledDEMO38MIDP2.getBoardOriginX(game), AddledDEMO38MIDP2.getCursorRow(game) * 38 + AddledDEMO38MIDP2.getBoardOriginY(game));
                           AddledDEMO38MIDP2.setAnimBudget(game, 0);
                           AddledDEMO38MIDP2.setLastGameAction(game, 0);
                           AddledDEMO38MIDP2.setDownPressed(game, false);

                        }
                        if (AddledDEMO38MIDP2.isLeftPressed(game) && AddledDEMO38MIDP2.getCursorCol(game) > 0) {
                           // Moving left starts animation 10. The check above keeps the cursor off
                           // column -1, so animateCursorMove never draws the tile at column -1.
                           AddledDEMO38MIDP2.setGameState(game, (byte) 6);
                           AddledDEMO38MIDP2.setAnimationType(game, (byte) 10);
                           AddledDEMO38MIDP2.setCursorSlideOffset(game, 4);
                           AddledDEMO38MIDP2.invokeDrawCachedTile(game, AddledDEMO38MIDP2.getCursorCol(game), AddledDEMO38MIDP2.getCursorRow(game));

                           moved = 1;

                           AddledDEMO38MIDP2.setAnimBudget(game, (int) AddledDEMO38MIDP2.getLastFrameMillis(game));
                           AddledDEMO38MIDP2.invokeAnimateCursorMove(game, AddledDEMO38MIDP2.getCursorCol(game) * 38 + AddledDEMO38MIDP2.getBoardOriginX(game), AddledDEMO38MIDP2.getCursorRow(game) * 38 + AddledDEMO38MIDP2.getBoardOriginY(game));
                           AddledDEMO38MIDP2.setAnimBudget(game, 0);
                           AddledDEMO38MIDP2.setLastGameAction(game, 0);
                           AddledDEMO38MIDP2.setLeftPressed(game, false);

                        }
                        if (AddledDEMO38MIDP2.isRightPressed(game) && AddledDEMO38MIDP2.getCursorCol(game) < AddledDEMO38MIDP2.getBoardCols(game) - 1) {
                           // Moving right starts animation 11, limited to columns below
                           // getBoardCols() - 1.
                           AddledDEMO38MIDP2.setGameState(game, (byte) 6);
                           AddledDEMO38MIDP2.setAnimationType(game, (byte) 11);
                           AddledDEMO38MIDP2.setCursorSlideOffset(game, 4);
                           AddledDEMO38MIDP2.invokeDrawCachedTile(game, AddledDEMO38MIDP2.getCursorCol(game), AddledDEMO38MIDP2.getCursorRow(game));

                           moved = 1;

                           AddledDEMO38MIDP2.setAnimBudget(game, (int) AddledDEMO38MIDP2.getLastFrameMillis(game));
                           AddledDEMO38MIDP2.invokeAnimateCursorMove(game, AddledDEMO38MIDP2.getCursorCol(game) * 38 + AddledDEMO38MIDP2.getBoardOriginX(game), AddledDEMO38MIDP2.getCursorRow(game) * 38 + AddledDEMO38MIDP2.getBoardOriginY(game));
                           AddledDEMO38MIDP2.setAnimBudget(game, 0);
                           AddledDEMO38MIDP2.setLastGameAction(game, 0);
                           AddledDEMO38MIDP2.setRightPressed(game, false);

                        }

                        // FIRE on a non-empty cell picks that piece up. The blockHeld flag set here
                        // routes the next direction into the move branch above.
                        if (AddledDEMO38MIDP2.isFirePressed(game)) {
                           if (AddledDEMO38MIDP2.getBoard(game)[AddledDEMO38MIDP2.getCursorRow(game)][AddledDEMO38MIDP2.getCursorCol(game)] > 0) {
                              AddledDEMO38MIDP2.setBlockHeld(game, true);
                           }

                           AddledDEMO38MIDP2.setLastGameAction(game, 0);
                           AddledDEMO38MIDP2.setCursorChanged(game, true);
                           AddledDEMO38MIDP2.setFirePressed(game, false);
                        }

                     }

                     // With the level done and nothing held, the pending cell is drawn and the
                     // frame ends without invokeDrawBoardCursor.
                     if (AddledDEMO38MIDP2.isCursorChanged(game) && !AddledDEMO38MIDP2.isBlockHeld(game)) {
                        AddledDEMO38MIDP2.invokeDrawCachedTile(game, AddledDEMO38MIDP2.getLastCursorCol(game), AddledDEMO38MIDP2.getLastCursorRow(game));
                        break;
                     }

                     // On an idle frame invokeDrawBoardCursor draws the piece under the cursor and
                     // the pulsing frame.
                     if (moved == 0) {
                        AddledDEMO38MIDP2.invokeDrawBoardCursor(game);
                     }

                     break;
                  }

                  case 6:
                     // animationType picks the running animation. Each branch counts
                     // animFramesLeft down and moves to a later state when it runs out.
                     switch (AddledDEMO38MIDP2.getAnimationType(game)) {
                        case 0: {
                           // All six animationTargets entries are scanned, and a column of -1 marks
                           // an unused entry. Each drawn entry also redraws the right and lower
                           // neighbours when those cells are empty.
                           for (int index = 0; index < 6; index++) {
                              byte column = AddledDEMO38MIDP2.getAnimationTargets(game)[index][0];
                              byte row = AddledDEMO38MIDP2.getAnimationTargets(game)[index][1];

                              if (column != -1) {
                                 if (AddledDEMO38MIDP2.getBlinkPhase(game) == 0) {
                                    // On blinkPhase 0 the frame index is shifted by 8 from
                                    // matchedPieceType, so the two phases draw from different frame
                                    // ranges.
                                    AddledDEMO38MIDP2.invokeSetCell(game, column, row, AddledDEMO38MIDP2.getMatchedPieceType(game) + 8);
                                 } else {
                                    AddledDEMO38MIDP2.invokeSetCell(game, column, row, AddledDEMO38MIDP2.getMatchedPieceType(game));
                                 }

                                 AddledDEMO38MIDP2.invokeDrawCachedTile(game, column, row);

                                 if (column < AddledDEMO38MIDP2.getBoardCols(game) - 1 && AddledDEMO38MIDP2.getBoard(game)[row][column + 1] == 0) {
                                    AddledDEMO38MIDP2.invokeDrawCachedTile(game, column + 1, row);
                                 }

                                 if (row < AddledDEMO38MIDP2.getBoardRows(game) - 1 && AddledDEMO38MIDP2.getBoard(game)[row + 1][column] == 0) {
                                    AddledDEMO38MIDP2.invokeDrawCachedTile(game, column, row + 1);
                                 }

                                 // findMatches starts the phase at 4 with blinkPhase 0. Phases 4
                                 // and 2 draw the flash image (value 10 for type 2) and phases 3
                                 // and 1 the plain piece. On phase 1 each cell is also emptied.
                                 if (AddledDEMO38MIDP2.getAnimFramesLeft(game) == 1) {
                                    AddledDEMO38MIDP2.invokeSetCell(game, column, row, 0);
                                 }

                                 // lastFrameMillis is used as a deadline 50 ms ahead. The
                                 // frame-length bookkeeping at the end of paint overwrites it
                                 // afterwards.
                                 AddledDEMO38MIDP2.setLastFrameMillis(game, System.currentTimeMillis() + 50L);

                                 // busy-wait for 50 ms between cells
                                 while (AddledDEMO38MIDP2.getLastFrameMillis(game) > System.currentTimeMillis()) {
                                 }
                              }
                           }

                           // decrementAnimFramesLeft runs after all entries are drawn. Once the phase
                           // reaches 0 or below, play returns to state 5 and both finish steps run.
                           AddledDEMO38MIDP2.decrementAnimFramesLeft(game);

                           if (AddledDEMO38MIDP2.getAnimFramesLeft(game) <= 0) {
                              AddledDEMO38MIDP2.setBlockHeld(game, false);
                              AddledDEMO38MIDP2.setGameState(game, (byte) 5);
                              // invokeRedrawTiles puts the emptied cells on screen.
                              // invokeCheckBoardCleared may then start the level-clear banner or
                              // end the level.
                              AddledDEMO38MIDP2.invokeRedrawTiles(game);
                              AddledDEMO38MIDP2.invokeCheckBoardCleared(game);
                           }

                           break;
                        }

                        case 1:
                        case 2: {
                           // For stages 1 and 2, animationTargets[0] holds the column and row of
                           // the ice cell below the landed piece, set by checkFireAndIce.
                           byte column = AddledDEMO38MIDP2.getAnimationTargets(game)[0][0];
                           byte row = AddledDEMO38MIDP2.getAnimationTargets(game)[0][1];

                           if (column != -1) {
                              for (int index = 0; index < 5; index++) {
                                 // Stage 1 draws its fragments in blue 155 and stage 2 in blue 55.
                                 // Each phase the five 2x8 fragments fall 8 pixels and spread
                                 // wider: at phase 4 they fall in a 4-pixel band right of the
                                 // cell's middle, at phase 1 in a 13-pixel band around it.
                                 AddledDEMO38MIDP2.getGraphics(game).setColor(0, 0, 255 - AddledDEMO38MIDP2.getAnimationType(game) * 100);
                                 AddledDEMO38MIDP2.getGraphics(game).fillRect(column * 38 + AddledDEMO38MIDP2.getBoardOriginX(game) + 19 + AddledDEMO38MIDP2.invokeRandomInt(game, 16 - AddledDEMO38MIDP2.getAnimFramesLeft(game) * 3) - (8 - AddledDEMO38MIDP2.getAnimFramesLeft(game) * 2), row * 38 + AddledDEMO38MIDP2.getBoardOriginY(game) + (4 - AddledDEMO38MIDP2.getAnimFramesLeft(game)) * 8, 2, 8);
                              }
                           }

                           AddledDEMO38MIDP2.decrementAnimFramesLeft(game);

                           if (AddledDEMO38MIDP2.getAnimFramesLeft(game) <= 0) {
                              AddledDEMO38MIDP2.setGameState(game, (byte) 5);

                              // Stage 1 turns intact ice (5) into cracked ice (6). Any other
                              // value, normally cracked ice, is emptied.
                              if (AddledDEMO38MIDP2.getBoard(game)[row][column] == 5) {
                                 AddledDEMO38MIDP2.invokeSetCell(game, column, row, 6);
                              } else {
                                 AddledDEMO38MIDP2.invokeSetCell(game, column, row, 0);
                              }

                              AddledDEMO38MIDP2.invokeRedrawTiles(game);
                           }

                           break;
                        }

                        // Burn of a piece that touched fire. Chips are scattered across the cell
                        // in 2-pixel steps, rise 4 pixels per phase, and the cell finally becomes
                        // charcoal, 8.
                        case 3: {
                           byte column = AddledDEMO38MIDP2.getAnimationTargets(game)[0][0];
                           byte row = AddledDEMO38MIDP2.getAnimationTargets(game)[0][1];

                           // Stages 3 and 4 animate only when animationTargets[0] names a cell. With
                           // column -1 the phase never advances and the state stays 6.
                           if (column != -1) {
                              for (int index = 0; index < 19; index++) {
                                 AddledDEMO38MIDP2.getGraphics(game).drawImage(AddledDEMO38MIDP2.getBurnChips(game)[0], column * 38 + AddledDEMO38MIDP2.getBoardOriginX(game) + index * 2, row * 38 + AddledDEMO38MIDP2.getAnimFramesLeft(game) * 4 + AddledDEMO38MIDP2.invokeRandomInt(game, 4) + AddledDEMO38MIDP2.getBoardOriginY(game), Graphics.LEFT | Graphics.TOP);
                                 AddledDEMO38MIDP2.getGraphics(game).drawImage(AddledDEMO38MIDP2.getBurnChips(game)[1], column * 38 + AddledDEMO38MIDP2.getBoardOriginX(game) + index * 2, row * 38 + 4 + AddledDEMO38MIDP2.getAnimFramesLeft(game) * 4 + AddledDEMO38MIDP2.invokeRandomInt(game, 4) + AddledDEMO38MIDP2.getBoardOriginY(game), Graphics.LEFT | Graphics.TOP);
                              }

                              AddledDEMO38MIDP2.decrementAnimFramesLeft(game);

                              if (AddledDEMO38MIDP2.getAnimFramesLeft(game) <= 0) {
                                 AddledDEMO38MIDP2.setGameState(game, (byte) 5);
                                 AddledDEMO38MIDP2.invokeSetCell(game, column, row, 8);
                                 AddledDEMO38MIDP2.invokeRedrawTiles(game);
                                 AddledDEMO38MIDP2.invokeCheckBoardCleared(game);
                              }
                           }

                           break;
                        }

                        // Melt of ice that touched fire. The chips start near the top of the cell
                        // and sink 8 pixels per phase. The cell is emptied at the end and leaves
                        // no charcoal.
                        case 4: {
                           byte column = AddledDEMO38MIDP2.getAnimationTargets(game)[0][0];
                           byte row = AddledDEMO38MIDP2.getAnimationTargets(game)[0][1];

                           if (column != -1) {
                              for (int index = 0; index < 19; index++) {
                                 AddledDEMO38MIDP2.getGraphics(game).drawImage(AddledDEMO38MIDP2.getMeltChips(game)[0], column * 38 + AddledDEMO38MIDP2.getBoardOriginX(game) + index * 2, (row + 1) * 38 - AddledDEMO38MIDP2.getAnimFramesLeft(game) * 8 - AddledDEMO38MIDP2.invokeRandomInt(game, 8) - 4 + AddledDEMO38MIDP2.getBoardOriginY(game), Graphics.LEFT | Graphics.TOP);
                                 AddledDEMO38MIDP2.getGraphics(game).drawImage(AddledDEMO38MIDP2.getMeltChips(game)[1], column * 38 + AddledDEMO38MIDP2.getBoardOriginX(game) + index * 2, (row + 1) * 38 - AddledDEMO38MIDP2.getAnimFramesLeft(game) * 8 - AddledDEMO38MIDP2.invokeRandomInt(game, 8) + AddledDEMO38MIDP2.getBoardOriginY(game), Graphics.LEFT | Graphics.TOP);
                              }

                              AddledDEMO38MIDP2.decrementAnimFramesLeft(game);

                              if (AddledDEMO38MIDP2.getAnimFramesLeft(game) <= 0) {
                                 AddledDEMO38MIDP2.setGameState(game, (byte) 5);
                                 AddledDEMO38MIDP2.invokeSetCell(game, column, row, 0);
                                 AddledDEMO38MIDP2.invokeRedrawTiles(game);
                              }
                           }

                           break;
                        }

                        case 5: {
                           // This centres a 100 by 44 panel. With screenWidth 176 and screenHeight
                           // 208, left is 38 and top is 82.
                           int left = (AddledDEMO38MIDP2.getScreenWidth(game) - 100) / 2;
                           int top = (AddledDEMO38MIDP2.getScreenHeight(game) - 44) / 2;

                           // checkBoardCleared starts this stage at 20, so the banner builds up
                           // over 20 frames.
                           AddledDEMO38MIDP2.decrementAnimFramesLeft(game);

                           // State 8 is set as soon as the phase reaches 0, but the last frame is
                           // still drawn before invokeCompleteLevel runs.
                           if (AddledDEMO38MIDP2.getAnimFramesLeft(game) == 0) {
                              AddledDEMO38MIDP2.setGameState(game, (byte) 8);
                           }

                           // Two banner rows are drawn per frame, each shifted left by a quarter
                           // of its index. At phase 19 these are rows 3 and 38, at phase 0 rows 41
                           // and 0.
                           AddledDEMO38MIDP2.getGraphics(game).drawImage(AddledDEMO38MIDP2.getClearBannerRows(game)[41 - AddledDEMO38MIDP2.getAnimFramesLeft(game) * 2], left - (41 - AddledDEMO38MIDP2.getAnimFramesLeft(game) * 2) / 4, top + (41 - AddledDEMO38MIDP2.getAnimFramesLeft(game) * 2), Graphics.LEFT | Graphics.TOP);
                           AddledDEMO38MIDP2.getGraphics(game).drawImage(AddledDEMO38MIDP2.getClearBannerRows(game)[AddledDEMO38MIDP2.getAnimFramesLeft(game) * 2], left - AddledDEMO38MIDP2.getAnimFramesLeft(game) * 2 / 4, top + AddledDEMO38MIDP2.getAnimFramesLeft(game) * 2, Graphics.LEFT | Graphics.TOP);

                           if (AddledDEMO38MIDP2.getAnimFramesLeft(game) > 0) {
                              break;
                           }

                           // With the banner done, invokeCompleteLevel advances levelIndex and
                           // queues the reached-level record. Paint then runs state 8 on the next
                           // frame.
                           AddledDEMO38MIDP2.invokeCompleteLevel(game);

                           break;
                        }

                        case 6: {
                           // levelIndex, levelDataOffset, boardRows and boardCols are saved before
                           // invokeDrawSkippedLevels and written back after it, so those four
                           // values from before the reset stay in effect.
                           int level = AddledDEMO38MIDP2.getLevelIndex(game);
                           int savedLevelDataOffset = AddledDEMO38MIDP2.getLevelDataOffset(game);
                           int savedBoardRows = AddledDEMO38MIDP2.getBoardRows(game);
                           int savedBoardCols = AddledDEMO38MIDP2.getBoardCols(game);

                           int[] slot;

                           if (AddledDEMO38MIDP2.getBlinkPhase(game) == 1) {
                              // skipSlots is player, then slot 0 to 9, then two values. The slot
                              // index comes from animationTargets[0][0], so that column must stay
                              // below 10 here.
                              slot = AddledDEMO38MIDP2.getSkipSlots(game)[AddledDEMO38MIDP2.getCurrentPlayer(game)][AddledDEMO38MIDP2.getAnimationTargets(game)[0][0]];

                              // On blinkPhase 1 the saved level goes into the slot; otherwise the
                              // slot is marked empty with -1.
                              slot[0] = level;
                           } else {
                              slot = AddledDEMO38MIDP2.getSkipSlots(game)[AddledDEMO38MIDP2.getCurrentPlayer(game)][AddledDEMO38MIDP2.getAnimationTargets(game)[0][0]];

                              slot[0] = -1;
                           }

                           AddledDEMO38MIDP2.invokeDrawSkippedLevels(game);
                           AddledDEMO38MIDP2.setLevelIndex(game, level);
                           AddledDEMO38MIDP2.setLevelDataOffset(game, savedLevelDataOffset);
                           AddledDEMO38MIDP2.setBoardRows(game, savedBoardRows);
                           AddledDEMO38MIDP2.setBoardCols(game, savedBoardCols);
                           AddledDEMO38MIDP2.decrementAnimFramesLeft(game);

                           // The slot's record write is queued at phase 1, one frame before the
                           // slot arrays get their final values.
                           if (AddledDEMO38MIDP2.getAnimFramesLeft(game) == 1) {
                              AddledDEMO38MIDP2.invokeStoreSkipSlotRecord(game);
                           }

                           // When the phase ends, the slot keeps the current levelIndex and
                           // levelDataOffset, and the game moves to state 8 through
                           // invokeCompleteLevel.
                           if (AddledDEMO38MIDP2.getAnimFramesLeft(game) == 0) {
                              AddledDEMO38MIDP2.getSkipSlots(game)[AddledDEMO38MIDP2.getCurrentPlayer(game)][AddledDEMO38MIDP2.getAnimationTargets(game)[0][0]][0] = AddledDEMO38MIDP2.getLevelIndex(game);
                              AddledDEMO38MIDP2.getSkipSlots(game)[AddledDEMO38MIDP2.getCurrentPlayer(game)][AddledDEMO38MIDP2.getAnimationTargets(game)[0][0]][1] = AddledDEMO38MIDP2.getLevelDataOffset(game);
                              AddledDEMO38MIDP2.setGameState(game, (byte) 8);
                              AddledDEMO38MIDP2.invokeCompleteLevel(game);
                           }

                           break;
                        }

                        // Stage 7 blinks a slot out after its level has been cleared in a replay,
                        // as set up by recoverSkipToken.
                        case 7: {
                           int level = AddledDEMO38MIDP2.getLevelIndex(game);
                           int savedLevelDataOffset = AddledDEMO38MIDP2.getLevelDataOffset(game);
                           int[] slot;

                           if (AddledDEMO38MIDP2.getBlinkPhase(game) == 1) {
                              slot = AddledDEMO38MIDP2.getSkipSlots(game)[AddledDEMO38MIDP2.getCurrentPlayer(game)][AddledDEMO38MIDP2.getAnimationTargets(game)[0][0]];

                              slot[0] = -1;
                           } else {
                              slot = AddledDEMO38MIDP2.getSkipSlots(game)[AddledDEMO38MIDP2.getCurrentPlayer(game)][AddledDEMO38MIDP2.getAnimationTargets(game)[0][0]];

                              slot[1] = level;
                           }

                           AddledDEMO38MIDP2.invokeDrawSkippedLevels(game);
                           AddledDEMO38MIDP2.setLevelIndex(game, level);
                           AddledDEMO38MIDP2.setLevelDataOffset(game, savedLevelDataOffset);
                           AddledDEMO38MIDP2.decrementAnimFramesLeft(game);

                           // After four phases the slot is empty, play returns to the slot screen
                           // in state 10, and a -1 write for the slot's record is queued.
                           if (AddledDEMO38MIDP2.getAnimFramesLeft(game) == 0) {
                              AddledDEMO38MIDP2.getSkipSlots(game)[AddledDEMO38MIDP2.getCurrentPlayer(game)][AddledDEMO38MIDP2.getAnimationTargets(game)[0][0]][0] = -1;
                              AddledDEMO38MIDP2.setGameState(game, (byte) 10);
                              AddledDEMO38MIDP2.invokeClearSkipSlotRecord(game);
                           }

                           break;
                        }

                        // Left slide, started from state 5 with animFramesLeft 1. At phase 1 the
                        // piece is drawn 14 pixels left of its cell. The next frame, at phase 0,
                        // moves it in the board, and the final decrement leaves -1.
                        case 8: {
                           if (AddledDEMO38MIDP2.getAnimFramesLeft(game) > 0) {
                              AddledDEMO38MIDP2.invokeDrawCachedTile(game, AddledDEMO38MIDP2.getCursorCol(game), AddledDEMO38MIDP2.getCursorRow(game));

                              // The tile is drawn together with its vertical strip just past its
                              // right edge, 6 pixels lower, as pieces next to empty cells look on
                              // the board.
                              AddledDEMO38MIDP2.getGraphics(game).drawImage(AddledDEMO38MIDP2.invokeGetPieceImage(game, AddledDEMO38MIDP2.getAnimationTargets(game)[0][1], 0), AddledDEMO38MIDP2.getCursorCol(game) * 38 + AddledDEMO38MIDP2.getBoardOriginX(game) - 14 * (2 - AddledDEMO38MIDP2.getAnimFramesLeft(game)), AddledDEMO38MIDP2.getCursorRow(game) * 38 + AddledDEMO38MIDP2.getBoardOriginY(game), Graphics.LEFT | Graphics.TOP);
                              AddledDEMO38MIDP2.getGraphics(game).drawImage(AddledDEMO38MIDP2.invokeGetPieceImage(game, AddledDEMO38MIDP2.getAnimationTargets(game)[0][1], 1), AddledDEMO38MIDP2.getCursorCol(game) * 38 + AddledDEMO38MIDP2.getBoardOriginX(game) + 38 - 14 * (2 - AddledDEMO38MIDP2.getAnimFramesLeft(game)), AddledDEMO38MIDP2.getCursorRow(game) * 38 + AddledDEMO38MIDP2.getBoardOriginY(game) + 6, Graphics.LEFT | Graphics.TOP);

                              Image[] images = new Image[24];

                              // The colour picked here is used for the speed lines below. The
                              // strip-end array supplies the small diagonal corner pieces.
                              switch (AddledDEMO38MIDP2.getAnimationTargets(game)[0][1]) {
                                 case 1:
                                    AddledDEMO38MIDP2.getGraphics(game).setColor(128, 240, 0);

                                    images = AddledDEMO38MIDP2.getBlock1StripEnds(game);

                                    break;

                                 case 2:
                                    AddledDEMO38MIDP2.getGraphics(game).setColor(192, 192, 64);

                                    images = AddledDEMO38MIDP2.getBlock2StripEnds(game);

                                    break;

                                 case 3:
                                    AddledDEMO38MIDP2.getGraphics(game).setColor(224, 96, 48);

                                    images = AddledDEMO38MIDP2.getBlock3StripEnds(game);

                                    break;

                                 case 4:
                                    AddledDEMO38MIDP2.getGraphics(game).setColor(192, 64, 224);

                                    images = AddledDEMO38MIDP2.getBlock4StripEnds(game);

                                    break;

                                 case 5:
                                    AddledDEMO38MIDP2.getGraphics(game).setColor(32, 32, 192);

                                    images = AddledDEMO38MIDP2.getIceStripEnds(game);

                                    break;

                                 case 6:
                                    AddledDEMO38MIDP2.getGraphics(game).setColor(16, 16, 128);

                                    images = AddledDEMO38MIDP2.getCrackedIceStripEnds(game);

                                    break;

                                 case 7:
                                    AddledDEMO38MIDP2.getGraphics(game).setColor(224, 192, 32);

                                    images = AddledDEMO38MIDP2.getFireStripEnds(game);

                                    break;

                                 case 8:
                                    AddledDEMO38MIDP2.getGraphics(game).setColor(64, 64, 64);

                                    images = AddledDEMO38MIDP2.getCharcoalStripEnds(game);

                                    break;

                                 default:
                                    break;
                              }

                              // Entries 12 to 17 of the strip-end array are drawn one pixel
                              // further right and one further down each, at the strip's top
                              // corner.
                              for (int index = 0; index < 6; index++) {
                                 AddledDEMO38MIDP2.getGraphics(game).drawImage(images[index + 12], AddledDEMO38MIDP2.getCursorCol(game) * 38 + AddledDEMO38MIDP2.getBoardOriginX(game) + 38 - 14 * (2 - AddledDEMO38MIDP2.getAnimFramesLeft(game)) + index, AddledDEMO38MIDP2.getCursorRow(game) * 38 + AddledDEMO38MIDP2.getBoardOriginY(game) + index, Graphics.LEFT | Graphics.TOP);
                              }

                              for (int index = 0; index < 5; index++) {
                                 // The trail line ends shift with 3 - phase. Phase 1 gives a
                                 // 20-pixel pullback from the cell's right edge and an 8-pixel
                                 // invokeRandomInt input.
                                 int lineEnd = AddledDEMO38MIDP2.invokeRandomInt(game, (3 - AddledDEMO38MIDP2.getAnimFramesLeft(game)) * 8) + (AddledDEMO38MIDP2.getCursorCol(game) + 1) * 38 + AddledDEMO38MIDP2.getBoardOriginX(game) - 10 * (3 - AddledDEMO38MIDP2.getAnimFramesLeft(game));
                                 int lineY = AddledDEMO38MIDP2.invokeRandomInt(game, 37) + AddledDEMO38MIDP2.getCursorRow(game) * 38 + AddledDEMO38MIDP2.getBoardOriginY(game);

                                 AddledDEMO38MIDP2.getGraphics(game).drawLine((AddledDEMO38MIDP2.getCursorCol(game) + 1) * 38 + AddledDEMO38MIDP2.getBoardOriginX(game) - 10 * (3 - AddledDEMO38MIDP2.getAnimFramesLeft(game)), lineY, lineEnd, lineY);
                                 AddledDEMO38MIDP2.getGraphics(game).drawLine((AddledDEMO38MIDP2.getCursorCol(game) + 1) * 38 + AddledDEMO38MIDP2.getBoardOriginX(game) - 10 * (3 - AddledDEMO38MIDP2.getAnimFramesLeft(game)), lineY + 1, lineEnd, lineY + 1);
                              }
                           } else {
                              byte target = AddledDEMO38MIDP2.getAnimationTargets(game)[0][0];

                              // The piece is written into the target column and the source is
                              // emptied. Both cells are re-rendered through invokeSetCell.
                              AddledDEMO38MIDP2.invokeSetCell(game, target, AddledDEMO38MIDP2.getCursorRow(game), AddledDEMO38MIDP2.getAnimationTargets(game)[0][1]);
                              AddledDEMO38MIDP2.invokeSetCell(game, AddledDEMO38MIDP2.getCursorCol(game), AddledDEMO38MIDP2.getCursorRow(game), 0);

                              AddledDEMO38MIDP2.setCursorChanged(game, true);
                              AddledDEMO38MIDP2.setCursorCol(game, target);

                              // Leaving from the last column also runs invokeRenderBoard, the edge
                              // reached by the right-to-left wrap.
                              if (AddledDEMO38MIDP2.getCursorCol(game) == AddledDEMO38MIDP2.getBoardCols(game) - 1) {
                                 AddledDEMO38MIDP2.invokeRenderBoard(game);
                              }

                              // boardSettling makes the end of this frame run advanceBoard while
                              // the state is 5. If invokeCheckFireAndIce below starts an animation
                              // it sets state 6 again, and settling waits until that animation has
                              // returned to state 5.
                              AddledDEMO38MIDP2.setBoardSettling(game, true);
                              AddledDEMO38MIDP2.setGameState(game, (byte) 5);
                              AddledDEMO38MIDP2.invokeCheckFireAndIce(game, AddledDEMO38MIDP2.getCursorCol(game), AddledDEMO38MIDP2.getCursorRow(game));
                           }

                           // This decrement also runs on the committing frame and leaves the phase
                           // at -1.
                           AddledDEMO38MIDP2.decrementAnimFramesLeft(game);
                           break;
                        }

                        // Right slide, the mirror of stage 8. Phase 1 draws the piece 14 pixels
                        // right and phase 0 commits it. The board cell was already emptied when
                        // the slide began.
                        case 9: {
                           if (AddledDEMO38MIDP2.getAnimFramesLeft(game) > 0) {
                              AddledDEMO38MIDP2.getGraphics(game).drawImage(AddledDEMO38MIDP2.invokeGetPieceImage(game, AddledDEMO38MIDP2.getAnimationTargets(game)[0][1], 0), AddledDEMO38MIDP2.getCursorCol(game) * 38 + AddledDEMO38MIDP2.getBoardOriginX(game) + 14 * (2 - AddledDEMO38MIDP2.getAnimFramesLeft(game)), AddledDEMO38MIDP2.getCursorRow(game) * 38 + AddledDEMO38MIDP2.getBoardOriginY(game), Graphics.LEFT | Graphics.TOP);
                              AddledDEMO38MIDP2.getGraphics(game).drawImage(AddledDEMO38MIDP2.invokeGetPieceImage(game, AddledDEMO38MIDP2.getAnimationTargets(game)[0][1], 1), AddledDEMO38MIDP2.getCursorCol(game) * 38 + AddledDEMO38MIDP2.getBoardOriginX(game) + 38 + 14 * (2 - AddledDEMO38MIDP2.getAnimFramesLeft(game)), AddledDEMO38MIDP2.getCursorRow(game) * 38 + AddledDEMO38MIDP2.getBoardOriginY(game) + 6, Graphics.LEFT | Graphics.TOP);

                              Image[] images = new Image[24];

                              switch (AddledDEMO38MIDP2.getAnimationTargets(game)[0][1]) {
                                 case 1:
                                    AddledDEMO38MIDP2.getGraphics(game).setColor(128, 240, 0);

                                    images = AddledDEMO38MIDP2.getBlock1StripEnds(game);

                                    break;

                                 case 2:
                                    AddledDEMO38MIDP2.getGraphics(game).setColor(192, 192, 64);

                                    images = AddledDEMO38MIDP2.getBlock2StripEnds(game);

                                    break;

                                 case 3:
                                    AddledDEMO38MIDP2.getGraphics(game).setColor(224, 96, 48);

                                    images = AddledDEMO38MIDP2.getBlock3StripEnds(game);

                                    break;

                                 case 4:
                                    AddledDEMO38MIDP2.getGraphics(game).setColor(192, 64, 224);

                                    images = AddledDEMO38MIDP2.getBlock4StripEnds(game);

                                    break;

                                 case 5:
                                    AddledDEMO38MIDP2.getGraphics(game).setColor(32, 32, 192);

                                    images = AddledDEMO38MIDP2.getIceStripEnds(game);

                                    break;

                                 case 6:
                                    AddledDEMO38MIDP2.getGraphics(game).setColor(16, 16, 128);

                                    images = AddledDEMO38MIDP2.getCrackedIceStripEnds(game);

                                    break;

                                 case 7:
                                    AddledDEMO38MIDP2.getGraphics(game).setColor(224, 192, 32);

                                    images = AddledDEMO38MIDP2.getFireStripEnds(game);

                                    break;

                                 case 8:
                                    AddledDEMO38MIDP2.getGraphics(game).setColor(64, 64, 64);

                                    images = AddledDEMO38MIDP2.getCharcoalStripEnds(game);

                                    break;

                                 default:
                                    break;
                              }

                              for (int index = 0; index < 6; index++) {
                                 AddledDEMO38MIDP2.getGraphics(game).drawImage(images[index + 12], AddledDEMO38MIDP2.getCursorCol(game) * 38 + AddledDEMO38MIDP2.getBoardOriginX(game) + 38 + 14 * (2 - AddledDEMO38MIDP2.getAnimFramesLeft(game)) + index, AddledDEMO38MIDP2.getCursorRow(game) * 38 + AddledDEMO38MIDP2.getBoardOriginY(game) + index, Graphics.LEFT | Graphics.TOP);
                              }

                              for (int index = 0; index < 5; index++) {
                                 // Speed lines trail to the left of the piece, up to (3 - phase) *
                                 // 8 pixels long.
                                 int lineStart = AddledDEMO38MIDP2.getCursorCol(game) * 38 + AddledDEMO38MIDP2.getBoardOriginX(game) + 10 * (3 - AddledDEMO38MIDP2.getAnimFramesLeft(game)) - AddledDEMO38MIDP2.invokeRandomInt(game, (3 - AddledDEMO38MIDP2.getAnimFramesLeft(game)) * 8);
                                 int lineY = AddledDEMO38MIDP2.invokeRandomInt(game, 37) + AddledDEMO38MIDP2.getCursorRow(game) * 38 + AddledDEMO38MIDP2.getBoardOriginY(game);

                                 AddledDEMO38MIDP2.getGraphics(game).drawLine(lineStart, lineY, AddledDEMO38MIDP2.getCursorCol(game) * 38 + AddledDEMO38MIDP2.getBoardOriginX(game) + 10 * (3 - AddledDEMO38MIDP2.getAnimFramesLeft(game)), lineY);
                                 AddledDEMO38MIDP2.getGraphics(game).drawLine(lineStart, lineY + 1, AddledDEMO38MIDP2.getCursorCol(game) * 38 + AddledDEMO38MIDP2.getBoardOriginX(game) + 10 * (3 - AddledDEMO38MIDP2.getAnimFramesLeft(game)), lineY + 1);
                              }

                           } else {
                              byte target = AddledDEMO38MIDP2.getAnimationTargets(game)[0][0];

                              AddledDEMO38MIDP2.invokeSetCell(game, target, AddledDEMO38MIDP2.getCursorRow(game), AddledDEMO38MIDP2.getAnimationTargets(game)[0][1]);
                              AddledDEMO38MIDP2.invokeSetCell(game, AddledDEMO38MIDP2.getCursorCol(game), AddledDEMO38MIDP2.getCursorRow(game), 0);
                              AddledDEMO38MIDP2.setCursorChanged(game, true);

                              // An empty cell left of the source only has its cached image
                              // re-rendered here. It reaches the screen with the next
                              // invokeRedrawTiles.
                              if (AddledDEMO38MIDP2.getCursorCol(game) > 0 && AddledDEMO38MIDP2.getBoard(game)[AddledDEMO38MIDP2.getCursorRow(game)][AddledDEMO38MIDP2.getCursorCol(game) - 1] == 0) {
                                 AddledDEMO38MIDP2.invokeRenderTile(game, AddledDEMO38MIDP2.getCursorCol(game) - 1, AddledDEMO38MIDP2.getCursorRow(game));
                              }

                              AddledDEMO38MIDP2.setCursorCol(game, target);

                              // Leaving from column 0 also runs invokeRenderBoard, the edge reached
                              // by the left-to-right wrap.
                              if (AddledDEMO38MIDP2.getCursorCol(game) == 0) {
                                 AddledDEMO38MIDP2.invokeRenderBoard(game);
                              }

                              AddledDEMO38MIDP2.setBoardSettling(game, true);
                              AddledDEMO38MIDP2.setGameState(game, (byte) 5);
                              AddledDEMO38MIDP2.invokeCheckFireAndIce(game, AddledDEMO38MIDP2.getCursorCol(game), AddledDEMO38MIDP2.getCursorRow(game));
                           }

                           AddledDEMO38MIDP2.decrementAnimFramesLeft(game);

                           break;
                        }

                        case 10:
                        case 11:
                        case 12:
                        case 13:
                           // Stages 10 to 13 are cursor moves. The finish call runs once
                           // getCursorSlideOffset reaches 34, and then control returns to state 5.
                           AddledDEMO38MIDP2.invokeAnimateCursorMove(game, AddledDEMO38MIDP2.getCursorCol(game) * 38 + AddledDEMO38MIDP2.getBoardOriginX(game), AddledDEMO38MIDP2.getCursorRow(game) * 38 + AddledDEMO38MIDP2.getBoardOriginY(game));

                           // Slides start at 4 and animateCursorMove adds 4 pixels per 4 ms of
                           // budget, so reaching 34 takes eight steps, 32 ms of frame time. Only
                           // then do cursorCol and cursorRow change.
                           if (AddledDEMO38MIDP2.getCursorSlideOffset(game) >= 34) {
                              switch (AddledDEMO38MIDP2.getAnimationType(game)) {
                                 case 10:
                                    AddledDEMO38MIDP2.decrementCursorCol(game);
                                    break;

                                 case 11:
                                    AddledDEMO38MIDP2.incrementCursorCol(game);
                                    break;

                                 case 12:
                                    AddledDEMO38MIDP2.decrementCursorRow(game);
                                    break;

                                 case 13:
                                    AddledDEMO38MIDP2.incrementCursorRow(game);
                                    break;

                                 default:
                                    break;
                              }

                              AddledDEMO38MIDP2.setGameState(game, (byte) 5);
                              AddledDEMO38MIDP2.setCursorChanged(game, true);
                           }

                           break;

                        default:
                           break;
                     }

                     // blinkPhase flips between 0 and 1 on every frame.
                     if (AddledDEMO38MIDP2.getBlinkPhase(game) == 0) {
                        AddledDEMO38MIDP2.setBlinkPhase(game, (byte) 1);
                     } else {
                        AddledDEMO38MIDP2.setBlinkPhase(game, (byte) 0);
                     }

                     break;

                  // State 7 starts play of a level that is already loaded. The board is built and
                  // tune 3 is queued after a stop request, which run() serves first in the same
                  // pass.
                  case 7:
                     AddledDEMO38MIDP2.setGameState(game, (byte) 5);
                     AddledDEMO38MIDP2.invokeRenderBoard(game);
                     AddledDEMO38MIDP2.setStopMusicRequested(game, true);
                     AddledDEMO38MIDP2.setPendingTune(game, 3);
                     break;

                  case 8:
                     // A levelIndex of exactly 20 leads to state 16 and the start menu. Any other
                     // value goes to state 9 with restart and select shown.
                     if (AddledDEMO38MIDP2.getLevelIndex(game) == 20) {
                        AddledDEMO38MIDP2.setGameState(game, (byte) 16);
                        AddledDEMO38MIDP2.invokeShowVictory(game);
                     } else {
                        AddledDEMO38MIDP2.setGameState(game, (byte) 9);
                        AddledDEMO38MIDP2.invokeLoadLevel(game);
                        AddledDEMO38MIDP2.invokeDrawLevelIntro(game);
                     }
                     break;

                  // State 9 is the level intro, drawn every frame. The left soft key starts play
                  // and the right soft key shows the player stats.
                  case 9:
                     if (AddledDEMO38MIDP2.isLeftSoftKeyPressed(game)) {
                        AddledDEMO38MIDP2.setLeftSoftKeyPressed(game, false);
                        AddledDEMO38MIDP2.setGameState(game, (byte) 7);

                        // Counts the player's used skip slots.
                        int filledSlots = 0;

                        for (int slot = 0; slot < 10; slot++) {
                           if (AddledDEMO38MIDP2.getSkipSlots(game)[AddledDEMO38MIDP2.getCurrentPlayer(game)][slot][0] > -1) {
                              filledSlots++;
                           }
                        }

                        // Soft key masks for play. 1634 gives the entries Restart, Undo, Sound Off
                        // and Quit Game. 1378 gives the same entries with Sound On, so the sound
                        // entry always offers the opposite of the current setting.
                        if (AddledDEMO38MIDP2.getSoundSetting(game) == 1) {
                           if (AddledDEMO38MIDP2.getLevelMode(game) != 0 && filledSlots != 10) {
                              AddledDEMO38MIDP2.invokeSetSoftkeys(game, 1634);
                           } else {
                              AddledDEMO38MIDP2.invokeSetSoftkeys(game, 1634);
                           }
                        } else if (AddledDEMO38MIDP2.getLevelMode(game) != 0 && filledSlots != 10) {
                           AddledDEMO38MIDP2.invokeSetSoftkeys(game, 1378);
                        } else {
                           AddledDEMO38MIDP2.invokeSetSoftkeys(game, 1378);
                        }
                     }

                     if (AddledDEMO38MIDP2.isRightSoftKeyPressed(game)) {
                        AddledDEMO38MIDP2.setRightSoftKeyPressed(game, false);
                        // Back to the stats screen with both soft key icons.
                        AddledDEMO38MIDP2.setGameState(game, (byte) 12);
                        AddledDEMO38MIDP2.invokeSetSoftkeys(game, 3);
                     }

                     AddledDEMO38MIDP2.invokeDrawLevelIntro(game);

                     break;

                  // State 10 is the skip-slot screen. A used slot replays its level with levelMode
                  // 0.
                  case 10:
                     if (AddledDEMO38MIDP2.isLeftSoftKeyPressed(game)) {
                        AddledDEMO38MIDP2.setLeftSoftKeyPressed(game, false);

                        // The slot index is slotColumn + slotRow*2. Row 3, column 1 gives slot 7,
                        // so slotRow must stay 0 to 4 and slotColumn 0 to 1.
                        if (AddledDEMO38MIDP2.getSkipSlots(game)[AddledDEMO38MIDP2.getCurrentPlayer(game)][AddledDEMO38MIDP2.getSlotColumn(game) + AddledDEMO38MIDP2.getSlotRow(game) * 2][0] >= 0) {
                           AddledDEMO38MIDP2.setGameState(game, (byte) 8);
                           AddledDEMO38MIDP2.setLevelIndex(game, AddledDEMO38MIDP2.getSkipSlots(game)[AddledDEMO38MIDP2.getCurrentPlayer(game)][AddledDEMO38MIDP2.getSlotColumn(game) + AddledDEMO38MIDP2.getSlotRow(game) * 2][0]);
                           // invokeReadLevelHeader finds the slot level's data offset and size.
                           // State 8 then loads it and shows its intro.
                           AddledDEMO38MIDP2.invokeReadLevelHeader(game);
                           AddledDEMO38MIDP2.setLevelMode(game, (byte) 0);
                           break;
                        }
                     }

                     if (AddledDEMO38MIDP2.isRightSoftKeyPressed(game)) {
                        AddledDEMO38MIDP2.setRightSoftKeyPressed(game, false);
                        AddledDEMO38MIDP2.invokeSetSoftkeys(game, 3);
                        AddledDEMO38MIDP2.setGameState(game, (byte) 3);
                        AddledDEMO38MIDP2.setMenuSelection(game, 0);
                        break;
                     }

                     // Each move consumes its key and ends the frame without drawing. The screen
                     // is redrawn on the next frame with no key.
                     if (AddledDEMO38MIDP2.isLeftPressed(game)) {
                        AddledDEMO38MIDP2.setLeftPressed(game, false);

                        AddledDEMO38MIDP2.decrementSlotColumn(game);

                        // slotColumn wraps: -1 becomes 1 and 2 becomes 0, keeping two columns per
                        // row.
                        if (AddledDEMO38MIDP2.getSlotColumn(game) == -1) {
                           AddledDEMO38MIDP2.setSlotColumn(game, 1);
                        }
                        break;
                     }

                     if (AddledDEMO38MIDP2.isRightPressed(game)) {
                        AddledDEMO38MIDP2.setRightPressed(game, false);
                        AddledDEMO38MIDP2.incrementSlotColumn(game);

                        if (AddledDEMO38MIDP2.getSlotColumn(game) == 2) {
                           AddledDEMO38MIDP2.setSlotColumn(game, 0);
                        }
                        break;
                     }

                     if (AddledDEMO38MIDP2.isUpPressed(game)) {
                        AddledDEMO38MIDP2.setUpPressed(game, false);

                        if (AddledDEMO38MIDP2.getSlotRow(game) > 0) {
                           AddledDEMO38MIDP2.decrementSlotRow(game);
                        }

                        // Keeps the selected row on the two-row page. With firstVisibleSlot 4 the
                        // page shows rows 2 and 3, and moving up to row 1 makes firstVisibleSlot
                        // 2.
                        if (AddledDEMO38MIDP2.getSlotRow(game) < AddledDEMO38MIDP2.getFirstVisibleSlot(game) / 2) {
                           AddledDEMO38MIDP2.setFirstVisibleSlot(game, AddledDEMO38MIDP2.getFirstVisibleSlot(game) - 2);
                        }
                        break;
                     }

                     if (AddledDEMO38MIDP2.isDownPressed(game)) {
                        AddledDEMO38MIDP2.setDownPressed(game, false);

                        // slotRow is capped at 4 going down and at 0 going up, matching the 10
                        // slots.
                        if (AddledDEMO38MIDP2.getSlotRow(game) < 4) {
                           AddledDEMO38MIDP2.incrementSlotRow(game);
                        }

                        // Moving down from row 3 to row 4 with firstVisibleSlot 4 scrolls to 6, so
                        // the page shows rows 3 and 4.
                        if (AddledDEMO38MIDP2.getSlotRow(game) > AddledDEMO38MIDP2.getFirstVisibleSlot(game) / 2 + 1) {
                           AddledDEMO38MIDP2.setFirstVisibleSlot(game, AddledDEMO38MIDP2.getFirstVisibleSlot(game) + 2);
                        }
                        break;
                     }

                     AddledDEMO38MIDP2.invokeDrawSkippedLevels(game);

                     break;

                  case 11:
                     AddledDEMO38MIDP2.invokeSelectEmptySlot(game);
                     // The current player's counter in skipsUsed grows by one on every frame spent
                     // in state 11.
                     AddledDEMO38MIDP2.getSkipsUsed(game)[AddledDEMO38MIDP2.getCurrentPlayer(game)]++;
                     break;

                  // State 12 draws the player stats every frame. The left soft key starts the
                  // player's reached level in normal mode.
                  case 12:
                     if (AddledDEMO38MIDP2.isLeftSoftKeyPressed(game)) {
                        AddledDEMO38MIDP2.setLeftSoftKeyPressed(game, false);
                        AddledDEMO38MIDP2.setLevelIndex(game, AddledDEMO38MIDP2.getReachedLevels(game)[AddledDEMO38MIDP2.getCurrentPlayer(game)]);
                        AddledDEMO38MIDP2.invokeReadLevelHeader(game);
                        AddledDEMO38MIDP2.setLevelMode(game, (byte) 1);
                        AddledDEMO38MIDP2.setGameState(game, (byte) 8);
                     }

                     if (AddledDEMO38MIDP2.isRightSoftKeyPressed(game)) {
                        AddledDEMO38MIDP2.setRightSoftKeyPressed(game, false);
                        AddledDEMO38MIDP2.setGameState(game, (byte) 3);
                        AddledDEMO38MIDP2.setMenuSelection(game, 0);
                     }

                     AddledDEMO38MIDP2.invokeDrawPlayerStats(game);

                     break;

                  // State 13 goes straight on to name entry in state 14.
                  case 13:
                     AddledDEMO38MIDP2.setGameState(game, (byte) 14);
                     break;

                  // State 14 is name entry on an 8x5 keyboard: the left soft key saves, the right
                  // soft key cancels, the directions move the key cursor and FIRE types the key.
                  case 14:
                     if (AddledDEMO38MIDP2.isLeftSoftKeyPressed(game)) {
                        AddledDEMO38MIDP2.setLeftSoftKeyPressed(game, false);

                        try {
                           // invokeRequestSetStringRecord failures are ignored, so the text is
                           // still stored and play returns to state 3. With player index 1 the offset
                           // passed is 1*12 + 2 = 14.
                           AddledDEMO38MIDP2.invokeRequestSetStringRecord(game, AddledDEMO38MIDP2.getNameEntryText(game), AddledDEMO38MIDP2.getCurrentPlayer(game) * 12 + 2);
                        } catch (Exception exception) {}

                        AddledDEMO38MIDP2.invokeSetSoftkeys(game, 3);
                        // The in-memory name changes even if queuing the record failed.
                        AddledDEMO38MIDP2.getPlayerNames(game)[AddledDEMO38MIDP2.getCurrentPlayer(game)] = AddledDEMO38MIDP2.getNameEntryText(game);
                        AddledDEMO38MIDP2.setGameState(game, (byte) 3);
                     }

                     if (AddledDEMO38MIDP2.isRightSoftKeyPressed(game)) {
                        AddledDEMO38MIDP2.setRightSoftKeyPressed(game, false);
                        AddledDEMO38MIDP2.invokeSetSoftkeys(game, 3);
                        // Cancelling clears nameEntryText, so the next entry starts empty.
                        AddledDEMO38MIDP2.setNameEntryText(game, "");
                        AddledDEMO38MIDP2.setGameState(game, (byte) 3);
                     }

                     if (AddledDEMO38MIDP2.isLeftPressed(game)) {
                        AddledDEMO38MIDP2.setLeftPressed(game, false);
                        AddledDEMO38MIDP2.setPrevNameKeyColumn(game, AddledDEMO38MIDP2.getNameKeyColumn(game));
                        AddledDEMO38MIDP2.setPrevNameKeyRow(game, AddledDEMO38MIDP2.getNameKeyRow(game));
                        AddledDEMO38MIDP2.decrementNameKeyColumn(game);

                        // nameKeyColumn wraps over 0 to 7 and nameKeyRow over 0 to 4, with -1 and the
                        // one-past-end value snapping to the opposite edge.
                        if (AddledDEMO38MIDP2.getNameKeyColumn(game) == -1) {
                           AddledDEMO38MIDP2.setNameKeyColumn(game, (byte) 7);
                        }

                        // Positions 5 and 7 on row 4 get a second decrementNameKeyColumn or
                        // incrementNameKeyColumn, so the cursor never rests on them after a
                        // horizontal move. After vertical moves both cases step left.
                        if (AddledDEMO38MIDP2.getNameKeyRow(game) == 4 && (AddledDEMO38MIDP2.getNameKeyColumn(game) == 7 || AddledDEMO38MIDP2.getNameKeyColumn(game) == 5)) {
                           AddledDEMO38MIDP2.decrementNameKeyColumn(game);
                        }

                     } else if (AddledDEMO38MIDP2.isRightPressed(game)) {
                        AddledDEMO38MIDP2.setRightPressed(game, false);
                        AddledDEMO38MIDP2.setPrevNameKeyColumn(game, AddledDEMO38MIDP2.getNameKeyColumn(game));
                        AddledDEMO38MIDP2.setPrevNameKeyRow(game, AddledDEMO38MIDP2.getNameKeyRow(game));
                        AddledDEMO38MIDP2.incrementNameKeyColumn(game);

                        if (AddledDEMO38MIDP2.getNameKeyRow(game) == 4 && (AddledDEMO38MIDP2.getNameKeyColumn(game) == 7 || AddledDEMO38MIDP2.getNameKeyColumn(game) == 5)) {
                           AddledDEMO38MIDP2.incrementNameKeyColumn(game);
                        }

                        // The wrap test runs after the skip, so at row 4 a right move from column
                        // 6 goes to 7, then 8, then wraps to 0.
                        if (AddledDEMO38MIDP2.getNameKeyColumn(game) == 8) {
                           AddledDEMO38MIDP2.setNameKeyColumn(game, (byte) 0);
                        }

                     } else if (AddledDEMO38MIDP2.isUpPressed(game)) {
                        AddledDEMO38MIDP2.setUpPressed(game, false);
                        AddledDEMO38MIDP2.setPrevNameKeyColumn(game, AddledDEMO38MIDP2.getNameKeyColumn(game));
                        AddledDEMO38MIDP2.setPrevNameKeyRow(game, AddledDEMO38MIDP2.getNameKeyRow(game));
                        AddledDEMO38MIDP2.decrementNameKeyRow(game);

                        // Up from row 0 wraps to row 4. Column 5 or 7 is then stepped left to 4 or
                        // 6.
                        if (AddledDEMO38MIDP2.getNameKeyRow(game) == -1) {
                           AddledDEMO38MIDP2.setNameKeyRow(game, (byte) 4);
                        }

                        if (AddledDEMO38MIDP2.getNameKeyRow(game) == 4 && (AddledDEMO38MIDP2.getNameKeyColumn(game) == 7 || AddledDEMO38MIDP2.getNameKeyColumn(game) == 5)) {
                           AddledDEMO38MIDP2.decrementNameKeyColumn(game);
                        }

                     } else if (AddledDEMO38MIDP2.isDownPressed(game)) {
                        AddledDEMO38MIDP2.setDownPressed(game, false);
                        AddledDEMO38MIDP2.setPrevNameKeyColumn(game, AddledDEMO38MIDP2.getNameKeyColumn(game));
                        AddledDEMO38MIDP2.setPrevNameKeyRow(game, AddledDEMO38MIDP2.getNameKeyRow(game));
                        AddledDEMO38MIDP2.incrementNameKeyRow(game);

                        // Down from row 4 wraps to row 0.
                        if (AddledDEMO38MIDP2.getNameKeyRow(game) == 5) {
                           AddledDEMO38MIDP2.setNameKeyRow(game, (byte) 0);
                        }

                        if (AddledDEMO38MIDP2.getNameKeyRow(game) == 4 && (AddledDEMO38MIDP2.getNameKeyColumn(game) == 7 || AddledDEMO38MIDP2.getNameKeyColumn(game) == 5)) {
                           AddledDEMO38MIDP2.decrementNameKeyColumn(game);
                        }

                     } else if (AddledDEMO38MIDP2.isFirePressed(game)) {
                        AddledDEMO38MIDP2.setFirePressed(game, false);
                        AddledDEMO38MIDP2.invokeApplyNameKey(game);
                     } else {
                        AddledDEMO38MIDP2.invokeDrawNameEntry(game);
                     }

                     break;

                  // State 15 draws help or message text, one word per frame.
                  case 15:
                     AddledDEMO38MIDP2.invokeDrawNextHelpWord(game);

                     // The right soft key skips the rest of the text.
                     if (AddledDEMO38MIDP2.isRightSoftKeyPressed(game)) {
                        AddledDEMO38MIDP2.setRightSoftKeyPressed(game, false);
                        AddledDEMO38MIDP2.setLevelIndex(game, AddledDEMO38MIDP2.getReachedLevels(game)[AddledDEMO38MIDP2.getCurrentPlayer(game)]);

                        // A menuSelection above 6 leads to state 25, which exits the MIDlet,
                        // instead of state 20.
                        if (AddledDEMO38MIDP2.getMenuSelection(game) > 6) {
                           AddledDEMO38MIDP2.setGameState(game, (byte) 25);
                        } else {
                           AddledDEMO38MIDP2.setGameState(game, (byte) 20);
                        }
                     }

                     // A '%' at helpTextPos marks where the message ends. The left soft key flag
                     // then closes it by leftIcon: 0 finishes the instructions and 3 advances to
                     // state 19.
                     if (AddledDEMO38MIDP2.getHelpText(game).charAt(AddledDEMO38MIDP2.getHelpTextPos(game)) == '%' && AddledDEMO38MIDP2.isLeftSoftKeyPressed(game)) {
                        AddledDEMO38MIDP2.setLeftSoftKeyPressed(game, false);

                        if (AddledDEMO38MIDP2.getLeftIcon(game) == 0) {
                           System.out.println("ending inst");
                           AddledDEMO38MIDP2.setLevelIndex(game, AddledDEMO38MIDP2.getReachedLevels(game)[AddledDEMO38MIDP2.getCurrentPlayer(game)]);

                           if (AddledDEMO38MIDP2.getMenuSelection(game) > 6) {
                              AddledDEMO38MIDP2.setGameState(game, (byte) 25);
                           } else {
                              AddledDEMO38MIDP2.setGameState(game, (byte) 20);
                           }
                        }

                        if (AddledDEMO38MIDP2.getLeftIcon(game) == 3) {
                           // helpTextPos steps past the '%'. State 19 then clears the screen and
                           // starts the next page.
                           AddledDEMO38MIDP2.incrementHelpTextPos(game);
                           AddledDEMO38MIDP2.setGameState(game, (byte) 19);
                        }
                     }
                     break;

                  // State 16 is the victory screen after the last level. The right soft key
                  // returns to the main menu.
                  case 16:
                     if (AddledDEMO38MIDP2.isRightSoftKeyPressed(game)) {
                        AddledDEMO38MIDP2.setRightSoftKeyPressed(game, false);
                        AddledDEMO38MIDP2.setStopMusicRequested(game, true);
                        AddledDEMO38MIDP2.setGameState(game, (byte) 3);
                     }

                     AddledDEMO38MIDP2.invokeUpdateVictoryAnimation(game);

                     break;

                  // State 17 is the in-game menu, a column of menuItemCount entries drawn over the
                  // board.
                  case 17:
                     if (AddledDEMO38MIDP2.isUpPressed(game) && AddledDEMO38MIDP2.getMenuSelection(game) > 0) {
                        AddledDEMO38MIDP2.decrementMenuSelection(game);
                        AddledDEMO38MIDP2.setUpPressed(game, false);
                        break;
                     }

                     if (AddledDEMO38MIDP2.isDownPressed(game) && AddledDEMO38MIDP2.getMenuSelection(game) < AddledDEMO38MIDP2.getMenuItemCount(game) - 1) {
                        AddledDEMO38MIDP2.incrementMenuSelection(game);
                        AddledDEMO38MIDP2.setDownPressed(game, false);
                        break;
                     }

                     // Closing the menu rebuilds the whole board under it.
                     if (AddledDEMO38MIDP2.isRightSoftKeyPressed(game)) {
                        AddledDEMO38MIDP2.setRightSoftKeyPressed(game, false);
                        AddledDEMO38MIDP2.setGameState(game, (byte) 5);
                        AddledDEMO38MIDP2.invokeRenderBoard(game);
                        break;
                     }

                     // Entries are matched by their text, so changing a label in setSoftkeys needs
                     // the same change here.
                     if (AddledDEMO38MIDP2.isFirePressed(game) || AddledDEMO38MIDP2.isLeftSoftKeyPressed(game)) {
                        AddledDEMO38MIDP2.setFirePressed(game, false);
                        AddledDEMO38MIDP2.setLeftSoftKeyPressed(game, false);

                        // Restart reloads the level's cells from the level data. State 7 then
                        // renders them and restarts the tune.
                        if (AddledDEMO38MIDP2.getMenuItems(game)[AddledDEMO38MIDP2.getMenuSelection(game)].equals("Restart")) {
                           AddledDEMO38MIDP2.invokeLoadLevel(game);
                           AddledDEMO38MIDP2.setGameState(game, (byte) 7);
                           break;
                        }

                        // Choosing "Sound On" relabels the entry "Sound Off", switches to the
                        // sound-on soft key mask, queues tune 3 and a 1 for record 1, and returns
                        // to the board.
                        if (AddledDEMO38MIDP2.getMenuItems(game)[AddledDEMO38MIDP2.getMenuSelection(game)].equals("Sound On")) {
                           AddledDEMO38MIDP2.getMenuItems(game)[AddledDEMO38MIDP2.getMenuSelection(game)] = "Sound Off";

                           if (AddledDEMO38MIDP2.getSkipsUsed(game)[AddledDEMO38MIDP2.getCurrentPlayer(game)] == 10) {}

                           AddledDEMO38MIDP2.invokeSetSoftkeys(game, 1634);
                           AddledDEMO38MIDP2.setSoundSetting(game, 1);
                           AddledDEMO38MIDP2.setPendingTune(game, 3);

                           try {
                              AddledDEMO38MIDP2.invokeRequestSetIntRecord(game, 1, 1);
                           } catch (Exception exception) {}

                           AddledDEMO38MIDP2.setGameState(game, (byte) 5);
                           AddledDEMO38MIDP2.invokeRenderBoard(game);
                           break;
                        }

                        // Choosing "Sound Off" switches to the sound-off mask, queues a 0 for
                        // record 1, returns to the board and stops the music.
                        if (AddledDEMO38MIDP2.getMenuItems(game)[AddledDEMO38MIDP2.getMenuSelection(game)].equals("Sound Off")) {
                           System.out.println("Turning sound on");

                           if (AddledDEMO38MIDP2.getSkipsUsed(game)[AddledDEMO38MIDP2.getCurrentPlayer(game)] == 10) {}

                           AddledDEMO38MIDP2.invokeSetSoftkeys(game, 1378);
                           AddledDEMO38MIDP2.setSoundSetting(game, 0);

                           try {
                              AddledDEMO38MIDP2.invokeRequestSetIntRecord(game, 0, 1);
                           } catch (Exception exception) {}

                           AddledDEMO38MIDP2.setGameState(game, (byte) 5);
                           AddledDEMO38MIDP2.invokeRenderBoard(game);
                           AddledDEMO38MIDP2.setStopMusicRequested(game, true);
                           break;
                        }

                        if (AddledDEMO38MIDP2.getMenuItems(game)[AddledDEMO38MIDP2.getMenuSelection(game)].equals("Undo")) {
                           // Undo puts back the board from two settled states ago.
                           // invokeRenderBoard then rebuilds every tile from it.
                           AddledDEMO38MIDP2.invokeRestoreBoardState(game);
                           AddledDEMO38MIDP2.setGameState(game, (byte) 5);
                           AddledDEMO38MIDP2.invokeRenderBoard(game);

                           break;
                        }

                        // Skip stops the music and lets state 11 claim a free slot for this level.
                        if (AddledDEMO38MIDP2.getMenuItems(game)[AddledDEMO38MIDP2.getMenuSelection(game)].equals("Skip")) {
                           AddledDEMO38MIDP2.setStopMusicRequested(game, true);
                           AddledDEMO38MIDP2.setGameState(game, (byte) 11);
                           AddledDEMO38MIDP2.invokeSetSoftkeys(game, 3);

                           break;
                        }

                        // Quit Game shows the buy page and then exits, the same route as the main
                        // menu's right soft key.
                        if (AddledDEMO38MIDP2.getMenuItems(game)[AddledDEMO38MIDP2.getMenuSelection(game)].equals("Quit Game")) {
                           AddledDEMO38MIDP2.setStopMusicRequested(game, true);
                           AddledDEMO38MIDP2.setMenuSelection(game, 8);
                           AddledDEMO38MIDP2.setGameState(game, (byte) 15);
                           AddledDEMO38MIDP2.invokeStartHelpPage(game);
                           break;
                        }
                     }

                     // The menu is drawn over whatever is on screen.
                     AddledDEMO38MIDP2.invokeDrawMenu(game);

                     break;

                  // State 18 draws the credits every frame.
                  case 18:
                     if (AddledDEMO38MIDP2.isRightSoftKeyPressed(game)) {
                        AddledDEMO38MIDP2.setRightSoftKeyPressed(game, false);
                        AddledDEMO38MIDP2.setGameState(game, (byte) 3);
                     }

                     AddledDEMO38MIDP2.invokeShowCredits(game);
                     break;

                  // State 19 clears the screen, draws the start of the next page and returns to
                  // state 15.
                  case 19:
                     AddledDEMO38MIDP2.invokeTurnHelpPage(game);
                     AddledDEMO38MIDP2.setGameState(game, (byte) 15);
                     break;

                  // State 20 ends the text. The buffer is dropped, the level at levelIndex is
                  // loaded and its intro drawn, or the MIDlet exits when the text was an exit
                  // page.
                  case 20:
                     AddledDEMO38MIDP2.invokeCloseHelpText(game);

                     System.out.println("End Inst");

                     if (AddledDEMO38MIDP2.getMenuSelection(game) > 6) {
                        AddledDEMO38MIDP2.setGameState(game, (byte) 25);
                     } else {
                        AddledDEMO38MIDP2.setGameState(game, (byte) 21);
                     }

                     // Mask 18 shows left icon 4 and right icon 1.
                     AddledDEMO38MIDP2.invokeSetSoftkeys(game, 18);

                     break;

                  // State 21 is the help menu with seven topics, 0 to 6.
                  case 21:
                     if (AddledDEMO38MIDP2.isUpPressed(game) && AddledDEMO38MIDP2.getMenuSelection(game) > 0) {
                        AddledDEMO38MIDP2.setUpPressed(game, false);
                        AddledDEMO38MIDP2.decrementMenuSelection(game);
                     }

                     if (AddledDEMO38MIDP2.isDownPressed(game) && AddledDEMO38MIDP2.getMenuSelection(game) < 6) {
                        AddledDEMO38MIDP2.setDownPressed(game, false);
                        AddledDEMO38MIDP2.incrementMenuSelection(game);
                     }

                     // In help, the left soft key flag moves to state 15 with firstVisibleSlot reset to
                     // 0.
                     if (AddledDEMO38MIDP2.isLeftSoftKeyPressed(game)) {
                        AddledDEMO38MIDP2.setGameState(game, (byte) 15);
                        AddledDEMO38MIDP2.setFirstVisibleSlot(game, 0);
                        AddledDEMO38MIDP2.invokeStartHelpPage(game);
                     }

                     if (AddledDEMO38MIDP2.isRightSoftKeyPressed(game)) {
                        AddledDEMO38MIDP2.setRightSoftKeyPressed(game, false);
                        AddledDEMO38MIDP2.setGameState(game, (byte) 3);
                     }

                     AddledDEMO38MIDP2.invokeShowHelp(game);

                     break;

                  // States 22 to 24 exist only to resume a state parked by showNotify or
                  // hideNotify, after invokeRenderBoard.
                  case 22:
                     // The parked state's board is rebuilt from the cached level before play goes
                     // on.
                     AddledDEMO38MIDP2.invokeRenderBoard(game);
                     AddledDEMO38MIDP2.setGameState(game, (byte) 5);

                     break;

                  case 23:
                     AddledDEMO38MIDP2.invokeRenderBoard(game);
                     AddledDEMO38MIDP2.setGameState(game, (byte) 17);

                     break;

                  case 24:
                     AddledDEMO38MIDP2.invokeRenderBoard(game);
                     AddledDEMO38MIDP2.setGameState(game, (byte) 6);

                     break;

                  // State 25 stops the music and the service loop, drops the images and ends the
                  // MIDlet.
                  case 25:
                     System.out.println("Exiting from paint event");
                     AddledDEMO38MIDP2.setStopMusicRequested(game, true);
                     AddledDEMO38MIDP2.setRunning(game, false);
                     // releaseImages drops the image arrays, and destroyApp then closes the record
                     // store and stops the player.
                     game.releaseImages();
                     game.destroyApp(true);
                     game.notifyDestroyed();
                     break;

                  default:
                     break;
               }

               long frameTime;

               // Only frames longer than 1 ms overwrite lastFrameMillis. Shorter frames pass on the
               // previous value to addCursorPulseMillis and addAnimBudget.
               if ((frameTime = System.currentTimeMillis() - paintStart) > 1L) {
                  AddledDEMO38MIDP2.setLastFrameMillis(game, frameTime);
               }

               // Both timers get the frame length even when the current state does not use them,
               // so a state change can find a budget already banked.
               AddledDEMO38MIDP2.addCursorPulseMillis(game, AddledDEMO38MIDP2.getLastFrameMillis(game));
               AddledDEMO38MIDP2.addAnimBudget(game, AddledDEMO38MIDP2.getLastFrameMillis(game));

               // In state 5 while the board is settling, advanceBoard takes one step and the tiles are
               // redrawn. Once the board has settled, the undo snapshot is saved.
               if (AddledDEMO38MIDP2.isBoardSettling(game) && AddledDEMO38MIDP2.getGameState(game) == 5) {
                  AddledDEMO38MIDP2.invokeAdvanceBoard(game);
                  AddledDEMO38MIDP2.invokeRedrawTiles(game);

                  if (!AddledDEMO38MIDP2.isBoardSettling(game)) {
                     AddledDEMO38MIDP2.invokeSaveBoardState(game);
                  }
               }

               // cursorChanged is cleared after every frame, whichever state ran.
               AddledDEMO38MIDP2.setCursorChanged(game, false);
               // A garbage collection is requested after every frame.
               Runtime.getRuntime().gc();
               return;
            } catch (Exception exception) {
               return;
            }
         }

         // Only records input, and the next paint acts on it. getGameAction can throw for a code
         // that has no game action, which is treated as no action.
         protected final void keyPressed(int keyCode) {
            try {
               AddledDEMO38MIDP2.setLastGameAction(game, getGameAction(keyCode));
            } catch (Exception exception) {
               AddledDEMO38MIDP2.setLastGameAction(game, 0);
            }

            try {
               AddledDEMO38MIDP2.setLeftPressed(game, false);
               AddledDEMO38MIDP2.setRightPressed(game, false);
               AddledDEMO38MIDP2.setUpPressed(game, false);
               AddledDEMO38MIDP2.setDownPressed(game, false);
               AddledDEMO38MIDP2.setFirePressed(game, false);
               AddledDEMO38MIDP2.setLeftSoftKeyPressed(game, false);
               AddledDEMO38MIDP2.setRightSoftKeyPressed(game, false);

               // Soft keys return early, so they never feed the key sequence or the direction
               // flags.
               if (keyCode == AddledDEMO38MIDP2.getLeftSoftKey(game)) {
                  AddledDEMO38MIDP2.setLeftSoftKeyPressed(game, true);
                  return;
               }

               if (keyCode == AddledDEMO38MIDP2.getRightSoftKey(game)) {
                  AddledDEMO38MIDP2.setRightSoftKeyPressed(game, true);
                  return;
               }

               // key sequence 3-9-7-7-3-7-7-0 unlocks the level skip
               switch (AddledDEMO38MIDP2.getKeySequenceStep(game)) {
                  case 0:
                     // At stage 0 only 3 starts the sequence. Any other key leaves the stage at 0.
                     if (keyCode == Canvas.KEY_NUM3) {
                        AddledDEMO38MIDP2.setKeySequenceStep(game, 1);
                     }
                     break;

                  case 1:
                     if (keyCode == Canvas.KEY_NUM9) {
                        AddledDEMO38MIDP2.setKeySequenceStep(game, 2);
                     } else {
                        AddledDEMO38MIDP2.setKeySequenceStep(game, 0);
                     }
                     break;

                  case 2:
                     if (keyCode == Canvas.KEY_NUM7) {
                        AddledDEMO38MIDP2.setKeySequenceStep(game, 3);
                     } else {
                        AddledDEMO38MIDP2.setKeySequenceStep(game, 0);
                     }
                     break;

                  case 3:
                     if (keyCode == Canvas.KEY_NUM7) {
                        AddledDEMO38MIDP2.setKeySequenceStep(game, 4);
                     } else {
                        AddledDEMO38MIDP2.setKeySequenceStep(game, 0);
                     }
                     break;

                  case 4:
                     if (keyCode == Canvas.KEY_NUM3) {
                        AddledDEMO38MIDP2.setKeySequenceStep(game, 5);
                     } else {
                        AddledDEMO38MIDP2.setKeySequenceStep(game, 0);
                     }
                     break;

                  case 5:
                     if (keyCode == Canvas.KEY_NUM7) {
                        AddledDEMO38MIDP2.setKeySequenceStep(game, 6);
                     } else {
                        AddledDEMO38MIDP2.setKeySequenceStep(game, 0);
                     }
                     break;

                  case 6:
                     if (keyCode == Canvas.KEY_NUM7) {
                        AddledDEMO38MIDP2.setKeySequenceStep(game, 7);
                     } else {
                        AddledDEMO38MIDP2.setKeySequenceStep(game, 0);
                     }
                     break;

                  // A wrong key at stage 7 leaves the stage at 7, and nothing here resets it after
                  // the skip. Each further 0 press runs invokeCompleteLevel and state 8 again.
                  case 7:
                     // At stage 7 each 0 press stops the music and completes the current level at
                     // once.
                     if (keyCode == Canvas.KEY_NUM0) {
                        AddledDEMO38MIDP2.setStopMusicRequested(game, true);
                        AddledDEMO38MIDP2.invokeCompleteLevel(game);
                        AddledDEMO38MIDP2.setGameState(game, (byte) 8);
                     }
                     break;

                  default:
                     break;
               }

               // Number keys 4, 6, 2, 8 and 5 are accepted as the same five inputs as the game
               // actions.
               if (AddledDEMO38MIDP2.getLastGameAction(game) == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
                  AddledDEMO38MIDP2.setLeftPressed(game, true);
               }

               if (AddledDEMO38MIDP2.getLastGameAction(game) == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
                  AddledDEMO38MIDP2.setRightPressed(game, true);
               }

               if (AddledDEMO38MIDP2.getLastGameAction(game) == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
                  AddledDEMO38MIDP2.setUpPressed(game, true);
               }

               if (AddledDEMO38MIDP2.getLastGameAction(game) == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
                  AddledDEMO38MIDP2.setDownPressed(game, true);
               }

               if (AddledDEMO38MIDP2.getLastGameAction(game) == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
                  AddledDEMO38MIDP2.setFirePressed(game, true);

                  // Outside play (5 and 6) and name entry (14), FIRE also raises the left soft key
                  // flag, so menus and screens accept it as confirm.
                  if (AddledDEMO38MIDP2.getGameState(game) != 5 && AddledDEMO38MIDP2.getGameState(game) != 14 && AddledDEMO38MIDP2.getGameState(game) != 6) {
                     AddledDEMO38MIDP2.setLeftSoftKeyPressed(game, true);
                  }
               }
               return;
            } catch (Exception exception) {
               return;
            }
         }
      };
      display = Display.getDisplay(this);

      // Used by drawNextHelpWord for line spacing.
      fontHeight = 8;

      // Needs the canvas created above, since key names come from it.
      findSoftKeyCodes();

      // Full-screen mode gives the canvas the whole display, so the soft key icons can be drawn at
      // the very bottom.
      canvas.setFullScreenMode(true);

      detectVendor();
      cursorCol = 0;
      cursorRow = 0;
      blockHeld = false;

      // Opens the game's record store, creating it if it does not exist yet.
      try {
         recordStore = RecordStore.openRecordStore("AddledDEMO38c", true);
      } catch (Exception exception) {}

      // Blank mutable images that paintWallImages paints in the level's colours. They must exist
      // before loadLevel first runs.
      wallLowerHalf = Image.createImage(38, 4);
      wallUpperHalf = Image.createImage(38, 4);
      wallRightHalf = Image.createImage(4, 38);
      wallLeftHalf = Image.createImage(4, 38);
      verticalWallEndCap = Image.createImage(10, 5);
      horizontalWallEndCap = Image.createImage(5, 10);
      // Filled by buildCursorImages during loading.
      cursorFrameImages = new Image[6];
      // Seven wall edge images: three horizontal 38x4, three vertical 4x38 and one 4x4 joint.
      wallBevels = new Image[7];
      wallBevels[0] = Image.createImage(38, 4);
      wallBevels[1] = Image.createImage(38, 4);
      wallBevels[2] = Image.createImage(38, 4);
      wallBevels[3] = Image.createImage(4, 38);
      wallBevels[4] = Image.createImage(4, 38);
      wallBevels[5] = Image.createImage(4, 38);
      wallBevels[6] = Image.createImage(4, 4);
      // Painted by paintSolidTile for each background set.
      solidTile = Image.createImage(38, 38);
      // Target images for buildBackgroundStrips.
      backgroundStripVStart = Image.createImage(4, 32);
      backgroundStripHStart = Image.createImage(32, 4);
      backgroundStripVCorner = Image.createImage(4, 9);
      backgroundStripHCorner = Image.createImage(9, 4);
      // Four rows of red, green and blue, filled by fillColorTable.
      palette = new int[4][3];
      // All board arrays are 6x6, the largest level. Smaller levels use the top-left part and mark
      // the rest 112.
      board = new int[6][6];
      undoBoard = new int[6][6];
      lastSettledBoard = new int[6][6];
      wallFlags = new int[6][6];
      // Six (column, row) pairs.
      animationTargets = new byte[6][2];
      // This is 4 players of 10 slots of 2 values. reachedLevels, skipsUsed and playerNames also hold 4
      // entries, so the player number must stay 0 to 3.
      skipSlots = new int[4][10][2];
      reachedLevels = new int[4];
      skipsUsed = new int[4];
      playerNames = new String[4];
      // The in-game menu holds 5 entries, and getMenuItemCount bounds downward moves in state 17.
      menuItems = new String[5];
      // Runs last, so every array and image above exists before startThread runs.
      startThread();
   }

    /**
     * Queues the write, which run() performs later. Player 1 in slot 3 gives record 1*12 + 4 + 3 =
     * 19.
     */
    private void storeSkipSlotRecord() {
        // Each player has 12 records, and the ten skip slots start at the fifth.
        requestSetIntRecord(this.levelIndex, this.currentPlayer * 12 + 4 + this.animationTargets[0][0]);
    }

    private void clearSkipSlotRecord() {
        // Same position as storeSkipSlotRecord, with -1 passed in place of levelIndex.
        requestSetIntRecord(-1, this.currentPlayer * 12 + 4 + this.animationTargets[0][0]);
    }

    /**
     * Draws the level intro: title, level group, a preview of the board and a panel counting the
     * normal blocks. loadLevel must already have filled board and wallFlags.
     */
    private void drawLevelIntro() {
        int block1Count = 0;
        int block2Count = 0;
        int block3Count = 0;
        int block4Count = 0;
        // The preview starts 80 pixels from the right edge, room for six 10-pixel cells and a
        // margin.
        int previewX = this.screenWidth - 80;
        this.graphics.setColor(48, 16, 80);
        this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        drawShadowedText("LEVEL " + (this.levelIndex + 1), 192, 128, 255, 2, 2);
        String groupName = "";
        // Groups: levels 0 to 9, 10 to 14, and 15 and up.
        if(this.levelIndex < 10) {
            groupName = "Tutorial";
        }

        if(this.levelIndex > 9 && this.levelIndex < 15) {
            groupName = "Ice Levels";
        }

        if(this.levelIndex > 14) {
            groupName = "Fire Levels";
        }

        drawShadowedText(groupName, 192, 192, 192, 2, 30);
        drawBoardPreview(previewX, 15);
        for(int row = 0; row < 6; row++) {
            for(int col = 0; col < 6; col++) {
                // Counts only rows and columns 0 to 5 of board, whatever the grid size. Values 0
                // and 5 to 7 are not counted.
                switch(board[row][col]) {
                case 1:
                    block1Count++;
                    break;

                case 2:
                    block2Count++;
                    break;

                case 3:
                    block3Count++;
                    break;

                case 4:
                    block4Count++;
                    break;

                case 0:
                case 5:
                case 6:
                default:
                    break;
                }
            }

        }

        // Light panel 120 pixels tall from y 130 for the block counts.
        this.graphics.setColor(192, 192, 224);
        this.graphics.fillRect(0, 130, this.screenWidth, 120);
        this.graphics.setColor(0, 0, 0);
        this.graphics.drawRect(0, 130, this.screenWidth, 120);
        // Only block types present on the board take a slot, in the order 3, 1, 2, 4. A level with
        // types 1 and 4 puts type 1 in slot 0 and type 4 in slot 1.
        int nextSlot = 0;
        if(block3Count > 0) {
            drawBlockCount(3, block3Count, nextSlot, 130);
            nextSlot++;
        }
        if(block1Count > 0) {
            drawBlockCount(1, block1Count, nextSlot, 130);
            nextSlot++;
        }
        if(block2Count > 0) {
            drawBlockCount(2, block2Count, nextSlot, 130);
            nextSlot++;
        }
        if(block4Count > 0) {
            drawBlockCount(4, block4Count, nextSlot, 130);
        }
        drawSoftkeys();
    }

    /**
     * Draws one block type's icon and its count in one of the panel's four positions.
     */
    private void drawBlockCount(int blockType, int count, int slot, int panelTop) {
        int x;
        // Slot 0 goes to the top-left, 1 to the top-right, 2 to the bottom-left and 3 to the
        // bottom-right. The rows are at 10 and 70 below panelTop.
        if(slot == 0 || slot == 2) {
            x = 10;
        } else {
            x = this.screenWidth / 2;
        }
        int yOffset;
        if(slot == 0 || slot == 1) {
            yOffset = 10;
        } else {
            yOffset = 70;
        }
        // The icon is the full 38x38 tile. The count text sits 47 pixels to its right and 10
        // pixels lower.
        this.graphics.drawImage(getPieceImage(blockType, 0), x, panelTop + yOffset, Graphics.LEFT | Graphics.TOP);
        this.graphics.setColor(0, 0, 0);
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        this.graphics.setFont(font);
        this.graphics.drawString(" X " + count, x + 47, panelTop + yOffset + 10, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Draws text three times for a drop shadow: 2 pixels down-right at 1/8 brightness, 1 pixel at
     * 1/4, then at full colour on top. Red 192 gives shadows of red 24 and 48.
     */
    private void drawShadowedText(String text, int red, int green, int blue, int x, int y) {
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        this.graphics.setFont(font);
        int textWidth = font.stringWidth(text);
        this.graphics.setColor(red / 8, green / 8, blue / 8);
        // 1000 centres the text horizontally
        if(x == 1000) {
            x = this.screenWidth / 2 - textWidth / 2 - 1;
        }
        this.graphics.drawString(text, x + 2, y + 2, Graphics.LEFT | Graphics.TOP);
        this.graphics.setColor(red / 4, green / 4, blue / 4);
        this.graphics.drawString(text, x + 1, y + 1, Graphics.LEFT | Graphics.TOP);
        this.graphics.setColor(red, green, blue);
        this.graphics.drawString(text, x, y, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Draws the board as 10-pixel cells from (left, top), one colour per cell code, with each
     * cell's walls.
     */
    private void drawBoardPreview(int left, int top) {
        for(int row = 0; row < this.boardRows; row++) {
            for(int col = 0; col < this.boardCols; col++) {
                // board is indexed [row][column]. Value 6 and unknown values draw nothing, so
                // the background shows through.
                switch(board[row][col]) {
                case 0:
                    drawPreviewCell(255, 240, 224, col, row, left, top);
                    break;

                case 1:
                    drawPreviewCell(32, 255, 32, col, row, left, top);
                    break;

                case 2:
                    drawPreviewCell(192, 192, 32, col, row, left, top);
                    break;

                case 3:
                    drawPreviewCell(192, 32, 32, col, row, left, top);
                    break;

                case 4:
                    drawPreviewCell(160, 0, 255, col, row, left, top);
                    break;

                case 5:
                    drawPreviewCell(32, 32, 255, col, row, left, top);
                    break;

                case 7:
                    drawPreviewCell(255, 128, 32, col, row, left, top);
                    break;

                case 6:
                default:
                    break;
                }
            }

        }

    }

    /**
     * Fills one 10-pixel preview cell and marks its walls as thin bars on the matching edges.
     */
    private void drawPreviewCell(int red, int green, int blue, int col, int row, int left, int top) {
        this.graphics.setColor(red, green, blue);
        this.graphics.fillRect((col * 10) + left, (row * 10) + top, 10, 10);
        this.graphics.setColor(red / 2, green / 2, blue / 2);
        // The outline appears only when a channel is below 224. The empty-cell colour (255, 240,
        // 224) gets none, so empty cells run together.
        if(red < 224 || green < 224 || blue < 224) {
            this.graphics.drawRect((col * 10) + left, (row * 10) + top, 9, 9);
        }
        // wall bits: 1 top, 2 bottom, 4 left, 8 right
        if((wallFlags[row][col] & 1) == 1) {
            this.graphics.drawRect((col * 10) + left, (row * 10) + top, 10, 1);
        }
        if((wallFlags[row][col] & 2) == 2) {
            this.graphics.drawRect((col * 10) + left, (row * 10) + top + 9, 10, 1);
        }
        if((wallFlags[row][col] & 4) == 4) {
            this.graphics.drawRect((col * 10) + left, (row * 10) + top, 1, 10);
        }
        if((wallFlags[row][col] & 8) == 8) {
            this.graphics.drawRect((col * 10) + left + 9, (row * 10) + top, 1, 10);
        }
    }

    /**
     * Resets the text layout, fills helpText with the page text picked by menuSelection, enters
     * state 15 and clears the screen. Topics 0 to 6 come from the help menu, 7 follows the last
     * level and 8 comes before exit.
     */
    private void startHelpPage() {
        this.helpTextX = 3;
        this.helpTextY = 3;
        this.helpTextPos = 0;
        this.lastSpaceIndex = 0;
        this.lastSpaceX = 0;
        this.headingStart = 0;
        this.helpText = new StringBuffer();
        // Only menuSelection 0 to 8 fill the buffer. Text markup: the text before '#' is the page
        // heading, '^' forces a new line, '%' ends a page.
        switch(this.menuSelection) {
        case 0:
            this.helpText.append("ADDLED DEMO#These 20 demo levels range from the easy to the diabolical.^Are you up to the challenge ?%HOW TO PLAY.#The object of the game is to rid each level of the coloured blocks.^Bring two or more blocks of the same sort together to make them disappear.%CONTROLS#up-2 dwn-8 lft-4 rgt-6 select-5^Move the cursor over a block then press <select> to grab it.%Grabbed blocks can be slid left or right but cannot be lifted.%");
            break;

        case 1:
            this.helpText.append("LOADING & SAVING#Your progress in Addled is saved automatically.%In the full game there are 4 Save Slots so you and 3 friends can keep track of your own individual progress.%In demo mode you only get one.%");
            break;

        case 2:
            this.helpText.append("SKIPPING LEVELS#In the full game if you are stuck on a level you can choose to SKIP it.%This option uses one of your 10 skip tokens to store the current level in the Skip Store.%You can go back and play the skipped level later to reclaim your skip token.%Sorry, in this demo you've just got to persevere !%");
            break;

        case 3:
            this.helpText.append("TELEPORTS#Teleports are holes in the side of a level that permit the player to drag a block out one side to reappear on the other.%Or to drop out the bottom to reappear at the top...%A bottom teleport can be a nuisance if you want to move stuff along the bottom of a level.^But teleports can be blocked...%");
            break;

        case 4:
            this.helpText.append("THIN WALLS#The walls and ledges in Addled are so thin that blocks can touch each other through them.%You can use this feature to pair up similar blocks in some new and very handy ways...%");
            break;

        case 5:
            this.helpText.append("ICE BLOCKS#These are special blocks that do not have to be destroyed to finish the level, but can be moved around and used to help you destroy the normal blocks.%Ice blocks crack when another block is moved onto / dropped onto it. If an ice block cracks twice it disintegrates altogether.%Ice blocks can be moved and can be used to crack other ice blocks.%");
            break;

        case 6:
            this.helpText.append("FIRE BLOCKS#Like ice these blocks do not have to be destroyed to complete a level.%The opposite of ice, fire blocks burn any blocks you drop onto them.%The burned blocks are destroyed as surely as if they were paired up, so it's perfectly legal to burn all the normal blocks on a level to clear it.%Be warned, the burned blocks leave lumps of charcoal behind that can get in the way. But these can also be occasionally helpful...%Fire blocks can be moved and cannot burn each other. In the full game they don't play well with ice blocks.....%");
            break;

        case 7:
            this.helpText.append("WELL DONE !#You've finished the 20 demo levels.%But 20 is just too easy. Could you complete 200?%You can buy the full game with 200 all new levels from www.gameshop.example%- 200 all new levels^- SKIP up to 10 levels^RETRY skips later^SAVE files for up to 4 players.^buy at www.gameshop.example%");
            break;

        case 8:
            this.helpText.append("BUY THE GAME#You can buy the full 200 level game from www.gameshop.example%- 200 all new levels^- SKIP up to 10 levels^- RETRY skips later^- SAVE files for up to 4 players.^buy at www.gameshop.example%");
            break;
        }
        this.gameState = 15;
        this.graphics.setColor(48, 16, 80);
        this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        // Mask 2 shows only the right icon while text is appearing. drawNextHelpWord sets the left
        // icon at the end of each page.
        setSoftkeys(2);
    }

    // Draws the help text one word per call: '#' ends a heading, '^' breaks a line, '%' ends a page.
    private void drawNextHelpWord() {
        // The white frame is drawn again on every call because a heading clears the whole screen.
        this.graphics.setColor(255, 255, 255);
        this.graphics.drawRect(0, 0, this.screenWidth - 1, this.screenHeight - 20);
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        this.graphics.setFont(font);
        char chars[] = new char[1];
        char currentChar = this.helpText.charAt(this.helpTextPos);
        // At a page end the pen resets for the next page and the left icon becomes 0 (finish) on
        // the last page or 3 (next page) otherwise. helpTextPos stays on the '%' until state 15
        // moves past it.
        if(this.helpText.length() <= this.helpTextPos || currentChar == '%') {
            this.helpTextY = 20;
            this.helpTextX = 20;
            this.headingStart = this.helpTextPos + 1;
            if(this.helpText.length() <= this.helpTextPos + 1) {
                setSoftkeys(3);
            } else {
                setSoftkeys(10);
            }
            drawSoftkeys();
            return;
        }
        // Each call draws one word plus its trailing space, then stops with helpTextPos just past that
        // space. Everything drawn so far stays on screen.
        do {
            if(this.helpText.length() <= this.helpTextPos || currentChar == '%' || currentChar == ' ') {
                break;
            }
            currentChar = this.helpText.charAt(this.helpTextPos);
            chars = new char[1];
            chars[0] = currentChar;
            String word = new String(chars);
            // A '%' reached inside the loop stops before drawing. helpTextPos stays on it, so the
            // next call takes the page-end branch.
            if(currentChar == '%') {
                break;
            }
            // '#' and '^' draw nothing themselves. '#' clears the screen and draws the text since
            // headingStart as a centred heading. Both move the pen down 32 pixels (fontHeight 8
            // times 4) and back to x 20.
            if(currentChar == '#' || currentChar == '^') {
                if(currentChar == '#') {
                    this.graphics.setColor(48, 16, 80);
                    this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                    chars = new char[this.helpTextPos - this.headingStart];
                    this.helpText.getChars(this.headingStart, this.helpTextPos, chars, 0);
                    word = new String(chars);
                    drawShadowedText(word, 255, 224, 255, 1000, 2);
                    this.graphics.setFont(font);
                    this.helpTextY += this.fontHeight * 4;
                    this.helpTextX = 20;
                } else {
                    this.helpTextY += this.fontHeight * 4;
                    this.helpTextX = 20;
                }
                this.helpTextPos++;
                continue;
            }
            // The last space and its x are remembered for wrapping.
            if(currentChar == ' ') {
                this.lastSpaceIndex = this.helpTextPos;
                this.lastSpaceX = this.helpTextX;
            }
            this.graphics.setColor(224, 180, 255);
            this.graphics.drawString(word, this.helpTextX, this.helpTextY, Graphics.LEFT | Graphics.TOP);
            this.helpTextX += font.stringWidth(word);
            // Wrap: once x reaches screenWidth - 25 (151 on a 176-wide screen), the part of the
            // word after the last space is painted over, helpTextPos goes back to that space and
            // the pen moves to x 20 one line, 20 pixels, lower. The word is then drawn again
            // there.
            if(this.helpTextX >= (this.screenWidth - 5) - 20) {
                if(this.helpTextY < this.screenHeight - 20) {
                    this.graphics.setColor(48, 16, 80);
                    this.graphics.fillRect(this.lastSpaceX, this.helpTextY, this.screenWidth - this.lastSpaceX - 1, 20);
                }
                this.helpTextX = 20;
                this.helpTextPos = this.lastSpaceIndex;
                this.helpTextY += (this.fontHeight * 2) + 4;
            }
            this.helpTextPos++;
        } while(true);
    }

    /**
     * Draws the stats screen for currentPlayer. State 12 calls it every frame, so the stop request
     * is raised every frame too.
     */
    private void drawPlayerStats() {
        this.stopMusicRequested = true;
        this.musicPlaying = 0;
        this.graphics.setColor(48, 16, 80);
        this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        drawShadowedText("PLAYER STATS", 224, 180, 255, 1000, 10);
        int midX = this.screenWidth / 2;
        this.graphics.setColor(16, 0, 32);
        this.graphics.fillRect(1, 70, this.screenWidth - 2, 164);
        this.graphics.setColor(96, 48, 160);
        this.graphics.drawRect(1, 70, this.screenWidth - 2, 164);
        this.graphics.drawLine(midX + 6, 69, midX + 6, 234);
        drawShadowedText("Player " + (this.currentPlayer + 1) + ":", 224, 224, 255, 5, 90);
        drawShadowedText(playerNames[this.currentPlayer], 255, 248, 255, midX + 11, 90);
        // levelIndex is overwritten with this player's current level.
        this.levelIndex = reachedLevels[this.currentPlayer];
        drawShadowedText("Level:", 192, 192, 224, 5, 130);
        drawShadowedText("" + (this.levelIndex + 1), 255, 248, 255, midX + 11, 130);
        drawShadowedText("Skipped:", 192, 192, 224, 5, 170);
        int skippedCount = 0;
        for(int i = 0; i < 10; i++) {
            if(skipSlots[this.currentPlayer][i][0] > -1) {
                skippedCount++;
            }
        }

        drawShadowedText("" + skippedCount, 255, 248, 255, midX + 11, 170);
        // The skip screen's heading follows from whether this player has any used slot.
        skipMessageIndex = skippedCount != 0 ? 0 : 1;
        String skillName = "";
        // Skill names come from levelIndex in bands of five.
        if(this.levelIndex < 5) {
            skillName = "Doofus";
        }
        if(this.levelIndex > 4 && this.levelIndex < 10) {
            skillName = "Amateur";
        }
        if(this.levelIndex > 9 && this.levelIndex < 15) {
            skillName = "Good";
        }
        if(this.levelIndex > 14) {
            skillName = "Gifted";
        }
        drawShadowedText("Skill Level:", 192, 192, 224, 5, 210);
        drawShadowedText(skillName, 255, 248, 255, midX + 11, 210);
        drawSoftkeys();
    }

    /**
     * Applies the selected key to nameEntryText and redraws the entry screen.
     */
    private void applyNameKey() {
        // Index 36 is a space and 37 and 39 are empty, so typing them adds nothing. State 14 keeps
        // the cursor off 37 and 39.
        String keyLabels[] = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", 
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", 
            "U", "V", "W", "X", "Y", "Z", "0", "1", "2", "3", 
            "4", "5", "6", "7", "8", "9", " ", "", "del", ""
        };
        // Key index is column plus 8 per row, matching the 8-wide keyboard. Example: nameKeyColumn
        // 6, nameKeyRow 4 gives 38, the delete key.
        int i = this.nameKeyColumn + (this.nameKeyRow * 8);
        if(i == 38) {
            if(this.nameEntryText.length() > 0) {
                this.nameEntryText = this.nameEntryText.substring(0, this.nameEntryText.length() - 1);
            }
        } else if(this.nameEntryText.length() < 7) {
            this.nameEntryText = this.nameEntryText + keyLabels[i];
        }
        drawNameEntry();
    }

    /**
     * Draws the seven name boxes and the whole keyboard, with the selected key highlighted.
     */
    private void drawNameEntry() {
        // Same table as applyNameKey, except that index 36 shows "spc".
        String keyLabels[] = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", 
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", 
            "U", "V", "W", "X", "Y", "Z", "0", "1", "2", "3", 
            "4", "5", "6", "7", "8", "9", "spc", "", "del", ""
        };
        // Seven 24-pixel boxes make 168 pixels. This offset centres them.
        int pos = (this.screenWidth - 168) / 2;
        String paddedName = this.nameEntryText + " ";
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        this.graphics.setFont(font);
        this.graphics.setColor(32, 16, 64);
        this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        // Boxes up to the name's length show its characters and the rest are grey placeholders.
        for(int i = 0; i < 7; i++) {
            if(i < paddedName.length() - 1) {
                this.graphics.setColor(255, 255, 192);
                this.graphics.fillRect((i * 24) + pos, 30, 24, 24);
                this.graphics.setColor(192, 160, 64);
                this.graphics.drawRect((i * 24) + pos, 30, 23, 23);
                this.graphics.setColor(64, 64, 32);
                // By operator precedence x is box + 24 - width / 2 - 9, so a 10-pixel glyph starts
                // 10 pixels into its box.
                this.graphics.drawString(paddedName.substring(i, i + 1), ((i * 24) + pos + (24 - font.stringWidth(paddedName.substring(i, i + 1)) / 2)) - 9, 34, Graphics.LEFT | Graphics.TOP);
            } else {
                this.graphics.setColor(180, 180, 192);
                this.graphics.fillRect((i * 24) + pos, 30, 24, 24);
                this.graphics.setColor(128, 128, 64);
                this.graphics.drawRect((i * 24) + pos, 30, 23, 23);
            }
        }

        // The previous key is drawn unselected, the current key selected, and then the whole 8x5
        // grid is drawn with the current key highlighted.
        String keyLabel = keyLabels[this.prevNameKeyColumn + (this.prevNameKeyRow * 8)];
        drawKey(this.prevNameKeyColumn, this.prevNameKeyRow, keyLabel, false);
        keyLabel = keyLabels[this.nameKeyColumn + (this.nameKeyRow * 8)];
        drawKey(this.nameKeyColumn, this.nameKeyRow, keyLabel, true);
        for(int i = 0; i < 5; i++) {
            for(int ii = 0; ii < 8; ii++) {
                keyLabel = keyLabels[ii + (i * 8)];
                drawKey(ii, i, keyLabel, ii == this.nameKeyColumn && i == this.nameKeyRow);
            }

        }

        // Left and right soft key icons: save and cancel.
        setSoftkeys(3);
        drawSoftkeys();
    }

    /**
     * Draws one key at grid position (col, row). The keyboard is 8 keys of 24 pixels, centred,
     * with row 0 at y 124.
     */
    private void drawKey(int col, int row, String key, boolean selected) {
        int keyIndex = col + (row * 8);
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        this.graphics.setFont(font);
        int keySize = 24;
        // A 240-wide screen gives keyboardX 24.
        int keyboardX = (this.screenWidth - (8 * keySize)) / 2;
        // Keys 36 and 38 on row 4 are drawn 48 pixels wide and cover the unused positions 37 and
        // 39, which draw nothing.
        if(keyIndex > 35) {
            // only the double-width "spc" and "del" keys are drawn on the last row
            if(keyIndex == 36 || keyIndex == 38) {
                if(selected) {
                    this.graphics.setColor(80, 32, 16);
                    this.graphics.fillRect((col * 24) + keyboardX, (row * 24) + keySize + 100, 48, 24);
                    this.graphics.setColor(192, 180, 64);
                } else {
                    this.graphics.setColor(32, 96, 32);
                    this.graphics.fillRect((col * 24) + keyboardX, (row * 24) + keySize + 100, 48, 24);
                    this.graphics.setColor(64, 192, 64);
                }
                this.graphics.drawRect((col * 24) + keyboardX, (row * 24) + keySize + 100, 47, 23);
                this.graphics.setColor(192, 255, 192);
                this.graphics.drawString(key, (col * 24) + keyboardX + (keySize - font.stringWidth(key) / 2), (row * 24) + keySize + 6 + 100 - 3, Graphics.LEFT | Graphics.TOP);
            }
        } else {
            if(selected) {
                this.graphics.setColor(80, 32, 16);
                this.graphics.fillRect((col * 24) + keyboardX, (row * 24) + keySize + 100, 24, 24);
                this.graphics.setColor(192, 180, 64);
            } else {
                this.graphics.setColor(32, 96, 32);
                this.graphics.fillRect((col * 24) + keyboardX, (row * 24) + keySize + 100, 24, 24);
                this.graphics.setColor(64, 192, 64);
            }
            this.graphics.drawRect((col * 24) + keyboardX, (row * 24) + keySize + 100, 23, 23);
            this.graphics.setColor(192, 255, 192);
            this.graphics.drawString(key, (col * 24) + keyboardX + (keySize - font.stringWidth(key) / 2) - 10, (row * 24) + keySize + 6 + 100 - 2, Graphics.LEFT | Graphics.TOP);
        }
    }

	// Draws one page of the skip-slot screen: a message, a 2x2 grid of slots with
	// the selected one highlighted, a preview of the level held in each used slot,
	// and the scroll arrows.
	private void drawSkippedLevels() {
		graphics.setColor(16, 0, 48);
		graphics.fillRect(0, 0, screenWidth, screenHeight);

		// Heading picked by skipMessageIndex. Values outside 0 to 4 draw none.
		switch (skipMessageIndex) {
			case 0:
				drawShadowedText("Play a Skipped Level", 192, 160, 240, 1000, 1);
				break;
			case 1:
				drawShadowedText("No Levels Skipped", 192, 160, 240, 1000, 1);
				break;
			case 2:
				drawShadowedText("Skipping Current Level", 192, 160, 240, 1000, 1);
				break;
			case 3:
				drawShadowedText("ERROR: 10 skip tokens used", 192, 160, 240, 1000, 1);
				break;
			case 4:
				drawShadowedText("Skip Token Recovered", 192, 160, 240, 1000, 1);
				break;
		}
		int l;
		// The page is 2x2 boxes, 100 pixels apart across and 110 down. Box (k, j) shows slot
		// firstVisibleSlot + k + j*2.
		for (int j = 0; j < 2; j++) {
			for (int k = 0; k < 2; k++) {
				// Position of the selected row on the page, 0 or 1.
				l = (slotRow - (firstVisibleSlot / 2));

				if ((k == slotColumn) && (j == l)) {
					if (skipSlots[currentPlayer][(k + j * 2) + firstVisibleSlot][0] >= 0) {
						graphics.setColor(64, 32, 128);
					} else {
						graphics.setColor(96, 48, 16);
					}

					graphics.fillRect(k * 100 + 1, 40 + j * 110, 98, 108);
					graphics.setColor(128, 64, 224);
					graphics.drawRect(k * 100 + 1, 40 + j * 110, 98, 108);
					drawShadowedText(((k + j * 2) + firstVisibleSlot + 1) + ".", 224,
							160, 255, k * 100 + 4, 40 + j * 110);

					if (skipSlots[currentPlayer][(k + j * 2) + firstVisibleSlot][0] >= 0) {
						drawShadowedText(" lv. " + (skipSlots[currentPlayer][(k + j * 2) + firstVisibleSlot][0] + 1), 160,
								128, 224, (k * 100) + 18, 40 + j * 110);

						// Switches levelIndex to the slot's level only long enough to build the preview,
						// then puts the real level back before drawing the grid.
						int temp = levelIndex;
						levelIndex = skipSlots[currentPlayer][(k + j * 2) + firstVisibleSlot][0];
						// readLevelHeader and loadLevel replace board, wallFlags, boardRows,
						// boardCols, the cursor and levelDataOffset with the slot's level, and may
						// change the background images. Only levelIndex is put back here, so
						// callers that need the rest must save it, as state 6 does.
						readLevelHeader();
						loadLevel();
						levelIndex = temp;
						drawBoardPreview(20 + k * 100, 40 + j * 110 + 10 + 20);
					} else {
						drawShadowedText("< Empty >", 180, 144, 255, (k * 100) + 12, 40 + (j * 110) + 50);
					}

				} else {
					graphics.setColor(64, 32, 80);
					graphics.fillRect(k * 100 + 1, 40 + j * 110, 98, 108);
					graphics.setColor(128, 64, 160);
					graphics.drawRect(k * 100 + 1, 40 + j * 110, 98, 108);
					drawShadowedText(((k + j * 2) + firstVisibleSlot + 1) + ".",
							224, 160, 255, k * 100 + 4, 40 + j * 110);

					if (skipSlots[currentPlayer][(k + j * 2) + firstVisibleSlot][0] >= 0) {
						drawShadowedText(" lv. " + (skipSlots[currentPlayer][(k + j * 2) + firstVisibleSlot][0] + 1), 160,
								128, 224, (k * 100) + 18, 40 + j * 110);

						// draw a preview of the slot's level
						int temp = levelIndex;
						levelIndex = skipSlots[currentPlayer][(k + j * 2) + firstVisibleSlot][0];// go to level in question
						readLevelHeader();
						loadLevel(); // loads that level's screen
						levelIndex = temp; // levelIndex is restored
						drawBoardPreview(20 + k * 100, 40 + j * 110 + 10 + 20);
					} else {
						drawShadowedText("< Empty >", 180, 144, 255, (k * 100) + 12, 40 + (j * 110) + 50);
					}
				}
			}
		}
		// The up arrow is lit only when there is a row above the selection, and the down arrow
		// below only while slotRow < 4, which gives rows 0 to 4.
		if (slotRow > 0) {
			graphics.setColor(64, 64, 192);
		} else {
			graphics.setColor(64, 64, 64);
		}

		// Up arrow: five lines widening downward from y 20 form a small triangle near the right
		// edge.
		for (int j1 = 0; j1 < 5; j1++)
			graphics.drawLine((screenWidth - 11) - j1, 20 + j1, (screenWidth - 11) + (j1 + 1), 20 + j1);

		drawSoftkeys();

		// The down arrow has the same shape at screenHeight - 25, widening upward.
		l = screenHeight - 25;
		if (slotRow < 4) {
			graphics.setColor(64, 64, 192);
		} else {
			graphics.setColor(64, 64, 64);
		}

		for (int k1 = 0; k1 < 5; k1++)
			graphics.drawLine((screenWidth - 11) - k1, l - k1, (screenWidth - 11) + (k1 + 1), l - k1);

		// An empty selected slot leaves selectedSlotLevel at its previous value.
		if (skipSlots[currentPlayer][slotColumn + slotRow * 2][0] >= 0) {
			selectedSlotLevel = skipSlots[currentPlayer][slotColumn + slotRow * 2][0];
		}
		System.out.println("Selected = " + selectedSlotLevel);
	}

	/**
	 * Starts skipping the current level into the current player's first empty slot.
	 */
	private void selectEmptySlot() {
		int slot = 0;
		skipMessageIndex = 2;

		// The loop stops at slot 9 without testing it. The test below covers that slot.
		do {
			if (skipSlots[currentPlayer][slot][0] != -1) {
				slot++;
			} else {
				break;
			}
		} while ((slot < 9));

		// With no empty slot nothing else changes.
		if (skipSlots[currentPlayer][slot][0] == -1) {

			animationTargets[0][0] = (byte) slot;
			gameState = 6;
			// Animation 6 blinks the slot for four phases and then stores the level and completes
			// it through invokeCompleteLevel.
			animationType = 6;
			animFramesLeft = 4;

			// Scrolls the page so the chosen slot's row is on top, e.g. k = 5 gives firstVisibleSlot 4,
			// slotRow 2, slotColumn 1: slots 4 to 7 are shown and slot 5 is selected.
			if (slot < 8) {
				firstVisibleSlot = (slot / 2) * 2;
				slotRow = slot / 2;
			} else {
				firstVisibleSlot = 6;
				slotRow = 4;
			}
			slotColumn = slot % 2;
		}
	}

	/**
	 * Clears the slot that holds the replayed level and lowers the skip counter. checkBoardCleared
	 * calls it when a level played from a slot is cleared.
	 */
	private void recoverSkipToken() {
		int slot = 0;
		skipMessageIndex = 4;
		skipsUsed[currentPlayer]--;

		// Looks for the slot holding the current level (levelIndex).
		do {
			if (skipSlots[currentPlayer][slot][0] != levelIndex) {
				slot++;
				continue;
			}
			break;
		} while ((slot < 9));

		// When no slot holds levelIndex, only the counter and the message change.
		if (skipSlots[currentPlayer][slot][0] == levelIndex) {
			animationTargets[0][0] = (byte) slot;
			gameState = 6;
			// Animation 7 blinks the slot out and returns to the slot screen.
			animationType = 7;
			animFramesLeft = 4;

			if (slot < 8) {
				firstVisibleSlot = (slot / 2) * 2;
				slotRow = slot / 2;
			} else {
				firstVisibleSlot = 6;
				slotRow = 4;
			}
			slotColumn = slot % 2;
		}
	}

	// Show credits
	private void showCredits() {
		// Raised every frame, since state 18 redraws this screen every frame.
		stopMusicRequested = true;
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);

		drawShadowedText("A D D L E D", 160, 160, 192, 1000, 5);
		drawShadowedText("version 1.7.3", 160, 160, 192, 1000, 25);
		drawShadowedText("by Sample Studio", 128, 128, 160, 1000, 45);
		drawShadowedText("go to", 128, 128, 160, 1000, 100);
		drawShadowedText("www.studio.example", 160, 160, 160, 1000, 120);
		drawShadowedText("for level", 128, 128, 160, 1000, 140);
		drawShadowedText("hints and tips.", 128, 128, 160, 1000, 160);

		// Only the right icon, back, is shown.
		setSoftkeys(2);
		drawSoftkeys();
	}

	// Show help
	private void showHelp() {
		stopMusicRequested = true;
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);

		graphics.setColor(16, 48, 32);
		// The highlight bar sits behind topic menuSelection, 25 pixels per entry from y 50, lining
		// up with the text rows below.
		graphics.fillRect(0, menuSelection * 25 + 50, screenWidth - 1, 24);
		graphics.setColor(32, 128, 80);
		graphics.drawRect(0, menuSelection * 25 + 50, screenWidth - 1, 24);
		drawShadowedText("HELP", 160, 192, 160, 1000, 10);
		drawShadowedText("1. How to Play", 128, 160, 160, 5, 50);
		drawShadowedText("2. Loading & Saving", 128, 160, 160, 5, 75);
		drawShadowedText("3. Skipping Levels", 128, 160, 160, 5, 100);
		drawShadowedText("4. Teleports", 128, 160, 160, 5, 125);
		drawShadowedText("5. Thin Walls", 128, 160, 160, 5, 150);
		drawShadowedText("6. Ice", 128, 160, 160, 5, 175);
		drawShadowedText("7. Fire", 128, 160, 160, 5, 200);

		setSoftkeys(18);
		drawSoftkeys();
	}

	// Sets up the victory screen: starry background, title and the first firework rocket
	private void showVictory() {
		setSoftkeys(2);
		// Tune 1 loops until stopped.
		pendingTune = 1;
		// Row 0 holds x and row 1 holds y of an 8-point trail ring; trailHead is the next index to
		// write.
		rocketTrail = new int[2][8];
		// The rocket's velocity changes each time this timer runs out.
		rocketStepTimer = 5;
		burstFrames = 0;
		int launchX = randomInt(screenWidth);
		// All eight trail points start at the launch point on the bottom edge, so the first
		// segments have zero length.
		for (int point = 0; point < 8; point++) {
			rocketTrail[0][point] = launchX;
			rocketTrail[1][point] = screenHeight;
		}

		trailHead = 0;
		// The rocket drifts toward the middle of the screen. rocketDx starts at +1 or -1, so it is
		// never 0.
		rocketDx = launchX > screenWidth / 2 ? -1 : 1;
		// Launch speed: 5 pixels up per frame.
		rocketDy = -5;
		graphics.setColor(32, 16, 64);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		// 500 single-pixel stars in random pinkish colours.
		for (int star = 0; star < 500; star++) {
			graphics.setColor(255, 155 + randomInt(100), 155 + randomInt(100));
			int starX = randomInt(screenWidth);
			int starY = randomInt(screenHeight);
			graphics.drawLine(starX, starY, starX, starY);
		}

		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
		graphics.setFont(font);
		graphics.setColor(255, 255, 224);
		int titleX = (screenWidth / 2) - (font.stringWidth("VICTORY !!!") / 2);
		graphics.drawString("VICTORY !!!", titleX - 1, 0, Graphics.LEFT | Graphics.TOP);
		graphics.setColor(240, 224, 128);
		graphics.drawString("VICTORY !!!", titleX, 1, Graphics.LEFT | Graphics.TOP);
	}

	// Advances and draws one frame of the firework animation on the victory screen
	private void updateVictoryAnimation() {
		int burstX = 0;
		int burstY = 0;
		// While a burst runs it grows for ten frames. Otherwise the rocket moves one step.
		if (burstFrames > 0) {
			graphics.setColor(burstRed, burstGreen, burstBlue);
			burstRed += burstRedStep;
			burstGreen += burstGreenStep;
			burstBlue += burstBlueStep;
			// sparkStep runs 1 to 10 over the burst's 10 frames, so the 12 sparks move outward as the
			// colour brightens.
			int sparkStep = 11 - burstFrames;
			// The burst is centred on the newest trail point, the one before trailHead (index 7
			// when trailHead is 0).
			burstX = rocketTrail[0][trailHead - 1 != -1 ? trailHead - 1 : 7];
			burstY = rocketTrail[1][trailHead - 1 != -1 ? trailHead - 1 : 7];
			// Twelve sparks on rays of slope 1:3, 1:1 and 3:1 in each of the four quadrants.
			graphics.drawRect(burstX - sparkStep, burstY - 3 * sparkStep, 1, 1);
			graphics.drawRect(burstX - 2 * sparkStep, burstY - 2 * sparkStep, 1, 1);
			graphics.drawRect(burstX - 3 * sparkStep, burstY - sparkStep, 1, 1);
			graphics.drawRect(burstX + sparkStep, burstY - 3 * sparkStep, 1, 1);
			graphics.drawRect(burstX + 2 * sparkStep, burstY - 2 * sparkStep, 1, 1);
			graphics.drawRect(burstX + 3 * sparkStep, burstY - sparkStep, 1, 1);
			graphics.drawRect(burstX + sparkStep, burstY + 3 * sparkStep, 1, 1);
			graphics.drawRect(burstX + 2 * sparkStep, burstY + 2 * sparkStep, 1, 1);
			graphics.drawRect(burstX + 3 * sparkStep, burstY + sparkStep, 1, 1);
			graphics.drawRect(burstX - sparkStep, burstY + 3 * sparkStep, 1, 1);
			graphics.drawRect(burstX - 2 * sparkStep, burstY + 2 * sparkStep, 1, 1);
			graphics.drawRect(burstX - 3 * sparkStep, burstY + sparkStep, 1, 1);
			burstFrames--;
			// After the last burst frame its sparks are painted over in the background colour for
			// steps 0 to 11. A new rocket then launches with an upward speed of 3 to 6.
			if (burstFrames == 0) {
				graphics.setColor(32, 16, 64);
				for (int l1 = 0; l1 < 12; l1++) {
					burstX = rocketTrail[0][trailHead - 1 != -1 ? trailHead - 1 : 7];
					burstY = rocketTrail[1][trailHead - 1 != -1 ? trailHead - 1 : 7];
					graphics.drawRect(burstX - l1, burstY - 3 * l1, 1, 1);
					graphics.drawRect(burstX - 2 * l1, burstY - 2 * l1, 1, 1);
					graphics.drawRect(burstX - 3 * l1, burstY - l1, 1, 1);
					graphics.drawRect(burstX + l1, burstY - 3 * l1, 1, 1);
					graphics.drawRect(burstX + 2 * l1, burstY - 2 * l1, 1, 1);
					graphics.drawRect(burstX + 3 * l1, burstY - l1, 1, 1);
					graphics.drawRect(burstX + l1, burstY + 3 * l1, 1, 1);
					graphics.drawRect(burstX + 2 * l1, burstY + 2 * l1, 1, 1);
					graphics.drawRect(burstX + 3 * l1, burstY + l1, 1, 1);
					graphics.drawRect(burstX - l1, burstY + 3 * l1, 1, 1);
					graphics.drawRect(burstX - 2 * l1, burstY + 2 * l1, 1, 1);
					graphics.drawRect(burstX - 3 * l1, burstY + l1, 1, 1);
				}

				int i2 = randomInt(screenWidth);
				for (int point = 0; point < 8; point++) {
					rocketTrail[0][point] = i2;
					rocketTrail[1][point] = screenHeight;
				}

				trailHead = 0;
				rocketDx = i2 > screenWidth / 2 ? -1 : 1;
				rocketDy = -6 + randomInt(4);
			}
		} else {
			// Segments are drawn oldest first, brightening from the background colour by (30, 24,
			// 10) per segment, so the seventh segment is (212, 160, 124).
			int red = 32;
			int green = 16;
			int blue = 64;
			int previousPoint = trailHead - 1 != -1 ? trailHead - 1 : 7;
			// The new head is the previous point plus the velocity.
			rocketTrail[0][trailHead] = rocketTrail[0][previousPoint] + rocketDx;
			rocketTrail[1][trailHead] = rocketTrail[1][previousPoint] + rocketDy;
			// Drawing starts at the oldest point, the one after the head.
			int l1 = trailHead + 1 != 8 ? trailHead + 1 : 0;
			for (int i2 = 0; i2 < 7; i2++) {
				graphics.setColor(red, green, blue);
				red += 30;
				green += 24;
				blue += 10;
				int nextPoint = l1 + 1 != 8 ? l1 + 1 : 0;
				graphics.drawLine(rocketTrail[0][l1], rocketTrail[1][l1], rocketTrail[0][nextPoint], rocketTrail[1][nextPoint]);
				graphics.drawLine(1 + rocketTrail[0][l1], rocketTrail[1][l1], rocketTrail[0][nextPoint],
						1 + rocketTrail[1][nextPoint]);
				l1 = nextPoint;
			}

			trailHead++;
			if (trailHead == 8) {
				trailHead = 0;
			}
			// Each expiry slows the climb by 1 and raises the sideways speed by 1 in its current
			// direction. From rocketDy -5, four expiries reach -1, which starts the burst.
			if (rocketStepTimer == 0) {
				rocketStepTimer = 5;
				rocketDy++;
				rocketDx += rocketDx / Math.abs(rocketDx);
				if (rocketDy == -1) {
					burstFrames = 10;
					// Burst colours start at 50 to 99 and rise by 5 to 14 per frame, so red 60
					// with step 10 ends at 150.
					burstRed = randomInt(50) + 50;
					burstGreen = randomInt(50) + 50;
					burstBlue = randomInt(50) + 50;
					burstRedStep = randomInt(10) + 5;
					burstGreenStep = randomInt(10) + 5;
					burstBlueStep = randomInt(10) + 5;
					// The trail is painted over in the background colour before the burst is
					// drawn.
					graphics.setColor(32, 16, 64);
					for (int segment = 0; segment < 7; segment++) {
						graphics.drawLine(rocketTrail[0][segment], rocketTrail[1][segment], rocketTrail[0][segment + 1],
								rocketTrail[1][segment + 1]);
						graphics.drawLine(1 + rocketTrail[0][segment], rocketTrail[1][segment], rocketTrail[0][segment + 1],
								1 + rocketTrail[1][segment + 1]);
					}

				}
			}
			rocketStepTimer--;
		}
		drawSoftkeys();
	}

	/**
	 * Draws the main menu from scratch every frame: checkerboard background, title picture, a grid
	 * of bevelled squares, the loading bar or the selected option's text, the soft keys and the
	 * flashing side arrows.
	 */
	private void paintMenu()
	{
		int x = 0;
		int y = 0;
		
		int arrowY = 130;
		// Centers a 228-pixel span of six 38-pixel columns, of which columns 1 to 4 hold squares.
		// A 240-wide screen gives frameLeft 6.
		int frameLeft = (screenWidth - 228) / 2;
		int squareSize = 38;
		int rowShade = 0;
		int columnShade = 0;
		
		//font every screen...
		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
		graphics.setFont(font);
	
		//background:
		for (x = 0; x < screenWidth; x += 10)
		{
			// columnShade flips per column and rowShade per row, giving a 10-pixel
			// checkerboard of greys 240 and 250.
			columnShade = (columnShade == 0) ? 10 : 0;
			rowShade = columnShade;
			for (y = 0; y < screenHeight; y += 10)
			{
				graphics.setColor(240 + rowShade, 240 + rowShade, 240 + rowShade);
				graphics.fillRect(x, y, 10, 10);
				rowShade = (rowShade == 0) ? 10 : 0;
			}
		}
		// The 110-pixel title picture is centred at y 20.
		graphics.drawImage(frontScreenImage, (screenWidth - 110)/2, 20, Graphics.LEFT | Graphics.TOP);
		//menu frame squares
		for (y = 0; y < 4; y++)
		{
			for (x = 1; x < 5; x++)
			{
				graphics.setColor(240, 240, 240);
				graphics.fillRect(frameLeft + x * 38 + 7,  110 + 38 * y + 7, squareSize, squareSize);
				
				graphics.setColor(128, ((y == 0) ? 192 : 128), ((y == 0) ? 96 : 128));
				graphics.drawRect(frameLeft + x * 38 + 2,  110 + 38 * y + 2, squareSize, squareSize);
				graphics.drawRect(frameLeft + x * 38 + 3,  110 + 38 * y + 3, squareSize, squareSize);
			}
		}
		//corner lines
		for (y = 0; y < 4; y++)
		{
			for (x = 1; x < 5; x++)
			{
				graphics.setColor(((y == 0) ? 120 : 112), ((y == 0) ? 180 : 112), ((y == 0) ? 92 : 112));
				graphics.drawLine(frameLeft + x * 38 + 2, 110 + 38 * y + 2, frameLeft + x * 38 - 2, 110 + 38 * y - 2);
				graphics.drawLine(frameLeft + (x + 1) * 38 + 2, 110 + 38 * y + 2, frameLeft + (x + 1) * 38 - 2, 110 + 38 * y - 2);
				graphics.drawLine(frameLeft + x * 38 + 2, 110 + 38 * (y + 1) + 2, frameLeft + x * 38 - 2, 110 + 38 * (y + 1) - 2);
				graphics.drawLine(frameLeft + (x + 1) * 38 + 2, 110 + 38 * (y + 1) + 2, frameLeft + (x + 1) * 38 - 2, 110 + 38 * (y + 1) - 2);
			}
		}
		// A darker outline drawn 2 and 3 pixels up-left of each square.
		for (y = 0; y < 4; y++)
		{
			for (x = 1; x < 5; x++)
			{
				graphics.setColor(((y == 0) ? 112 : 96), ((y == 0) ? 160 : 96), ((y == 0) ? 80 : 96));
				graphics.drawRect(frameLeft + x * 38 - 2,  110 + 38 * y - 2, squareSize, squareSize);
				graphics.drawRect(frameLeft + x * 38 - 3,  110 + 38 * y - 3, squareSize, squareSize);
			}
		}
		
		//title box:
		graphics.setColor(224, 255, 192);
		graphics.fillRect(frameLeft + squareSize + 2, 112, 144, 30);
		graphics.setColor(192, 224, 160);
		graphics.drawRect(frameLeft + squareSize + 2, 112, 144, 30);
		//content box:
		graphics.setColor(224, 224, 224);
		graphics.fillRect(frameLeft + squareSize + 2, 150, 144, 106);
		graphics.setColor(192, 192, 192);
		graphics.drawRect(frameLeft + squareSize + 2, 150, 144, 106);
		
		graphics.setColor(192, 224, 192);
		graphics.drawLine(frameLeft + squareSize + 3, 183, frameLeft + squareSize + 152 - 7, 183);
		graphics.drawLine(frameLeft + squareSize + 3, 221, frameLeft + squareSize + 152 - 7, 221);
		for (x = 2; x < 5; x++)
		{
			graphics.drawLine(frameLeft + x * squareSize - 3, 151, frameLeft + x * squareSize - 3, 217);
		}
		
		graphics.setColor(96, 128, 80);
		
		if (loadingStepsLeft > 0)
		{
			graphics.drawString("Loading...", screenWidth/2 - font.stringWidth("Loading...")/2, 120, Graphics.LEFT | Graphics.TOP);
			graphics.drawRect(screenWidth/2 - 32, 188, 64, 20);
			for (x = 0; x < 4; x++)
			{
				// As loadingStepsLeft counts down, the bar widens and shifts from red to green. At 20
				// it is 1 pixel wide with red 200 and green 32; at 1 it is 58 wide with red 10 and
				// green 184.
				graphics.setColor(loadingStepsLeft * 10 + x * 5, 192 - loadingStepsLeft * 8 + x * 5, x * 20);
				graphics.fillRect(screenWidth/2 - 30 + x, 190 + x, 61 - loadingStepsLeft * 3 - x*2, 17 - x*2);
			}
		}
		else
		{
			// Each option also sets the soft keys: 3 shows both icons, 18 left icon 4, 10 left
			// icon 3.
			switch(menuSelection)
			{
				case 0:
					graphics.drawString("PLAY GAME", screenWidth/2 - font.stringWidth("PLAY GAME")/2, 120, Graphics.LEFT | Graphics.TOP);
					graphics.setColor(96, 128, 80);
					// A reached level of 0 shows as a new game. Any other value is shown
					// one-based.
					if (reachedLevels[currentPlayer] == 0)
					{
						graphics.drawString("[ NEW GAME ]", screenWidth/2 - font.stringWidth("[ NEW GAME ]")/2, 188, Graphics.LEFT | Graphics.TOP);
					}
					else
					{
						graphics.drawString("Level " + (reachedLevels[currentPlayer] + 1), screenWidth/2 - font.stringWidth("Level " + (reachedLevels[currentPlayer] + 1))/2, 188, Graphics.LEFT | Graphics.TOP);
					}
					setSoftkeys(3);
					break;
				case 1:
					graphics.drawString("HELP", screenWidth/2 - font.stringWidth("HELP")/2, 120, Graphics.LEFT | Graphics.TOP);
					graphics.setColor(96, 128, 80);
					graphics.drawString("How to Play &", screenWidth/2 - font.stringWidth("How to Play &")/2, 168, Graphics.LEFT | Graphics.TOP);
					graphics.drawString("Special Features", screenWidth/2 - font.stringWidth("Special Features")/2, 198, Graphics.LEFT | Graphics.TOP);
					setSoftkeys(18);
					break;
				case 2:
					graphics.drawString("SAVE SLOT " + (currentPlayer + 1), screenWidth/2 - font.stringWidth("SAVE SLOT " + (currentPlayer + 1))/2, 120, Graphics.LEFT | Graphics.TOP);
					graphics.setColor(96, 128, 80);
					graphics.drawString("FULL GAME", frameLeft + squareSize + 20, 168, Graphics.LEFT | Graphics.TOP);
					graphics.drawString("ONLY", frameLeft + squareSize + 40, 198, Graphics.LEFT | Graphics.TOP);
					setSoftkeys(10);
					break;
				case 3:
					graphics.drawString("EDIT NAME", screenWidth/2 - font.stringWidth("EDIT NAME")/2, 120, Graphics.LEFT | Graphics.TOP);
					graphics.setColor(96, 128, 80);
					graphics.drawString("FULL GAME", frameLeft + squareSize + 20, 168, Graphics.LEFT | Graphics.TOP);
					graphics.drawString("ONLY", frameLeft + squareSize + 40, 198, Graphics.LEFT | Graphics.TOP);
					setSoftkeys(3);
					break;
				case 4:
					graphics.drawString("SKIPPED LEVELS", screenWidth/2 - font.stringWidth("SKIPPED LEVELS")/2, 120, Graphics.LEFT | Graphics.TOP);
					graphics.setColor(96, 128, 80);
					graphics.drawString("FULL GAME", frameLeft + squareSize + 30, 178, Graphics.LEFT | Graphics.TOP);
					graphics.drawString("ONLY", frameLeft + squareSize + 50, 208, Graphics.LEFT | Graphics.TOP);
					setSoftkeys(3);
					break;
				case 5:
					if (soundSetting == 1)
					{
						graphics.drawString("MUTE SOUND", screenWidth/2 - font.stringWidth("MUTE SOUND")/2, 120, Graphics.LEFT | Graphics.TOP);
						graphics.setColor(96, 128, 80);
						graphics.drawString("sound is", frameLeft + squareSize + 20, 178, Graphics.LEFT | Graphics.TOP);
						graphics.drawString("ON", frameLeft + squareSize + 60, 208, Graphics.LEFT | Graphics.TOP);
					}
					else
					{
						graphics.drawString("PLAY SOUNDS", screenWidth/2 - font.stringWidth("PLAY SOUNDS")/2, 120, Graphics.LEFT | Graphics.TOP);
						graphics.setColor(96, 128, 80);
						graphics.drawString("sound is", frameLeft + squareSize + 20, 178, Graphics.LEFT | Graphics.TOP);
						graphics.drawString("OFF", frameLeft + squareSize + 60, 208, Graphics.LEFT | Graphics.TOP);
					}
					setSoftkeys(3);
					break;
				case 6:
					graphics.drawString("ABOUT", screenWidth/2 - font.stringWidth("ABOUT")/2, 120, Graphics.LEFT | Graphics.TOP);
					graphics.setColor(96, 128, 80);
					graphics.drawString("GO TO OUR", frameLeft + squareSize + 25, 168, Graphics.LEFT | Graphics.TOP);
					graphics.drawString("WEBSITE FOR", frameLeft + squareSize + 15, 188, Graphics.LEFT | Graphics.TOP);
					graphics.drawString("LEVEL HINTS", frameLeft + squareSize + 15, 208, Graphics.LEFT | Graphics.TOP);
					graphics.drawString("AND TIPS", frameLeft + squareSize + 35, 228, Graphics.LEFT | Graphics.TOP);
					setSoftkeys(18);
					break;
			}
			//softkeys
			graphics.setColor(255, 255, 255);
			// Clears the softkey strip to white before drawSoftkeys, so old labels do not show
			// through.
			graphics.fillRect(0, screenHeight - (fontHeight + 3), screenWidth, fontHeight + 3);
			drawSoftkeys();
			//left and right arrows, flashing while there is an option that way
			graphics.setColor((menuSelection > 0) ? 255 - arrowFlashLevel : 255, 255, (menuSelection > 0) ? 255 - arrowFlashLevel*2 : 255);
			for (x = 0; x < 11; x++)
			{
				graphics.drawLine(x, arrowY - x, x, arrowY + 1 + x);
			}
			graphics.setColor((menuSelection < 6) ? 255 - arrowFlashLevel : 255, 255, (menuSelection < 6) ? 255 - arrowFlashLevel*2 : 255);
			for (x = 0; x < 11; x++)
			{
				graphics.drawLine(screenWidth - x - 1, arrowY - x, screenWidth - x - 1, arrowY + 1 + x);
			}
			// arrowFlashLevel swings between 0 and 65 in steps of 5, one step per paint, so the
			// pulse speed follows the repaint rate. At 65, blue drops to 125.
			arrowFlashLevel += arrowFlashStep;
			if (arrowFlashLevel >= 64)	{	arrowFlashStep = -5;	}
			if (arrowFlashLevel <= 0)	{	arrowFlashStep = 5;		}
		}
	}
	
	/**
	 * Fills the whole canvas with black.
	 */
	private void clearScreen()
	{
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, screenWidth, canvas.getHeight());
	}
	
	/**
	 * Reveals the logo in state 1 or the back image in state 2, two rows per 20 ms step: one row
	 * moves down from the top and one moves up from the bottom. It then moves on to the next
	 * stage.
	 */
	private void playTransition()
	{
		//logo = 96x48, back = 96x65
		int imageX = (screenWidth - 96)/2;
		int imageY = (screenHeight - ((gameState == 1) ? 48 : 65))/2;
		boolean runAgain = true;
		Image rowImage = null;
		// The budget is capped at 100 ms, so a long frame adds at most five extra steps.
		if (animBudget > 100)
		{
			animBudget = 100;
		}
		// At least one step runs per call, even with no budget.
		while(runAgain || animBudget >= 20)
		{
			runAgain = false;
			animBudget -= 20;
			if (transitionFrame >= transitionEndFrame)
			{
				graphics.drawImage(((gameState == 1) ? logoImage : backImage), imageX, imageY, Graphics.LEFT | Graphics.TOP);	//whole image, the transition is over
			}
			else
			{
				//draw one line from the top and one from the bottom of the image
				rowImage = Image.createImage(96, 1);
				Graphics rowGraphics = rowImage.getGraphics();
				if (gameState == 1)
				{
					// A 96x1 image takes one row of the source: drawing the logo at y -2*frame
					// puts row 2*frame at its origin. The second copy takes row 47 - 2*frame, so
					// the two rows meet in the middle.
					rowGraphics.drawImage(logoImage, 0, 0 - transitionFrame * 2, Graphics.LEFT | Graphics.TOP);
					graphics.drawImage(rowImage, imageX, imageY + transitionFrame * 2, Graphics.LEFT | Graphics.TOP);
					rowGraphics.drawImage(logoImage, 0, transitionFrame * 2 - 47, Graphics.LEFT | Graphics.TOP);
					graphics.drawImage(rowImage, imageX, imageY + 47 - transitionFrame * 2, Graphics.LEFT | Graphics.TOP);
				}
				else
				{
					rowGraphics.drawImage(backImage, 0, 0 - transitionFrame * 2, Graphics.LEFT | Graphics.TOP);
					graphics.drawImage(rowImage, imageX, imageY + transitionFrame * 2, Graphics.LEFT | Graphics.TOP);
					rowGraphics.drawImage(backImage, 0, transitionFrame * 2 - 65, Graphics.LEFT | Graphics.TOP);
					graphics.drawImage(rowImage, imageX, imageY + 65 - transitionFrame * 2, Graphics.LEFT | Graphics.TOP);
				}
			}
			transitionFrame++;
			if (transitionFrame > transitionEndFrame)
			{
				if (gameState == 1)
				{
					//done with the logoImage!
					logoImage = null;
					gameState = 2;
					// lastFrameMillis serves as the deadline for a 100 ms pause between the two
					// images.
					lastFrameMillis = System.currentTimeMillis() + 100;
					while (lastFrameMillis > System.currentTimeMillis())
					{
						//wait
					}
					graphics.setColor(0, 0, 0);	//clean the whole screen in the MIDDLE of the transition
					graphics.fillRect(0, 0, screenWidth, canvas.getHeight());
					// The back image is 65 rows tall, so it gets more steps than the logo.
					transitionEndFrame = 31;
					transitionFrame = 0;
				}
				else	//BACK IMAGE
				{
					//your work here is done! load the front screen:
					lastFrameMillis = System.currentTimeMillis() + 200;
					while (lastFrameMillis > System.currentTimeMillis())
					{
						//wait
					}
					// The back image is released before the front screen loads, so the two are
					// never held at once.
					backImage = null;
					try
					{
						frontScreenImage = Image.createImage("/AddledFrontScreen.png");
					}
					catch(IOException e)
					{
						System.out.println("ERROR: front / back not found.");
					}
					
					// From here paintMenu takes over drawing. No step may follow, since the back
					// image is now null.
					gameState = 3;	//menu paint on
					break;
				}
			}
		}
	}

    /**
     * Rebuilds the whole board screen. The surround is tiled with solidTile, then every cell's
     * cached image is created, rendered and drawn, then the border walls and their corners are
     * drawn outside the grid, and finally the cursor and soft keys.
     */
    private void renderBoard() {
        int i, j;

        tiles = null;

        tiles = new Image[boardCols][boardRows];

        // The four ends start at the board origin and step outward by whole cells, so the
        // surround's tiles line up with the board cells. With boardOriginX 6 the left end becomes
        // -32.
        int left_end = boardOriginX;
        int top_end = boardOriginY;
        int right_end = boardOriginX;
        int bottom_end = boardOriginY;

        // Extend the block tiling past every edge of the screen
        for (; left_end >= 0; left_end -= 38)
            ;

        for (; top_end >= 0; top_end -= 38)
            ;

        for (; right_end <= screenWidth; right_end += 38)
            ;

        for (; bottom_end <= screenHeight; bottom_end += 38)
            ;

        // Above levelIndex 188 the surround uses a dark (32, 24, 16) tile, and solidTile is
        // refilled with a flat colour afterwards.
        if (levelIndex > 188) {
            paintSolidTile(32, 24, 16);
        }

        for (int x = left_end; x < right_end; x += 38)
            for (int y = top_end; y < bottom_end; y += 38)
                graphics.drawImage(solidTile, x, y, Graphics.LEFT | Graphics.TOP);

        if (levelIndex > 188) {
            Graphics solidGraphics = solidTile.getGraphics();
            solidGraphics.setColor(128, 192, 160); // RGB
            solidGraphics.fillRect(0, 0, 38, 38);
        }

        for (i = 0; i < boardCols; i++) {

            for (j = 0; j < boardRows; j++) {
                // A fresh 38x38 image must exist before renderTile paints into it and drawCachedTile
                // copies it to the screen.
                tiles[i][j] = Image.createImage(38, 38);

                int cellX = i * 38 + boardOriginX;
                int cellY = j * 38 + boardOriginY;

                renderTile(i, j);
                drawCachedTile(i, j);

                // Left border column
                if (i == 0) {

                    if ((wallFlags[j][i] & 4) == 4)
                        graphics.drawImage(wallLeftHalf, cellX - 4, cellY, Graphics.LEFT | Graphics.TOP);

                    if (((wallFlags[j][i] & 4) == 4) && ((wallFlags[j][i] & 1) == 1)) {
                        for (int k = 0; k < 4; k++) {
                            graphics.setColor(palette[3 - k][0], palette[3 - k][1], palette[3 - k][2]);

                            graphics.drawLine(cellX - 1, (cellY - k - 1), (cellX - k - 1), cellY - 1);

                        }
                    }
                    if (((wallFlags[j][i] & 4) == 4) && ((wallFlags[j][i] & 2) == 2)) {
                        for (int k = 0; k < 4; k++) {
                            graphics.setColor(palette[3 - k][0], palette[3 - k][1], palette[3 - k][2]);

                            graphics.drawLine(cellX, (cellY + 38 + k), (cellX - k), cellY + 38);

                        }
                    }

                }

                // Right border column
                if (i == boardCols - 1) {
                    // Right column: the outer half of a right wall, plus bevels that join right
                    // walls in neighbouring rows.
                    if ((wallFlags[j][i] & 8) == 8)
                        graphics.drawImage(wallRightHalf, cellX + 38, cellY, Graphics.LEFT | Graphics.TOP);

                    // 0x70 is 112, so bits 4 to 6 of the cell code must all be set. j > 0 keeps
                    // the wallFlags[j - 1] reads inside the array.
                    if (j > 0 && (board[j][i] & 0x70) == 112) {
                        if (((wallFlags[j][i] & 4) == 4) && ((wallFlags[j][i] & 1) == 1)) {
                            graphics.setColor(palette[1][0], palette[1][1], palette[1][2]);
                            graphics.fillRect(cellX + 4, cellY + 4, 4, 4);
                            graphics.setColor(palette[0][0], palette[0][1], palette[0][2]);
                            graphics.drawLine(cellX + 4, cellY + 4, cellX + 7, cellY + 7);

                            if (((wallFlags[j - 1][i] & 4) != 4) && ((wallFlags[j][i - 1] & 1) != 1)) {
                                graphics.drawLine(cellX, cellY - 4, cellX - 4, cellY);
                                graphics.setColor(palette[3][0], palette[3][1], palette[3][2]);
                                graphics.drawLine(cellX, cellY - 3, cellX - 3, cellY);
                                graphics.setColor(palette[2][0], palette[2][1], palette[2][2]);
                                graphics.drawLine(cellX + 2, cellY - 2, cellX - 2, cellY + 2);
                            }
                        }

                        // When the cell above has both right and bottom walls, a notch is drawn at
                        // this cell's top-right, outside the board.
                        if (((wallFlags[j - 1][i] & 8) == 8) && ((wallFlags[j - 1][i] & 2) == 2)) {
                            graphics.setColor(palette[1][0], palette[1][1], palette[1][2]);
                            for (int k = 0; k < 6; k++)
                                graphics.drawLine(cellX + 38 + k - 2, cellY + 6, cellX + 38 + 6, cellY + k - 2);
                            graphics.setColor(palette[0][0], palette[0][1], palette[0][2]);
                            graphics.drawLine(cellX + 38 - 2, cellY + 7, cellX + 38 + 4, cellY + 7);
                            graphics.drawLine(cellX + 38 + 4, cellY + 7, cellX + 38 + 7, cellY + 4);
                            graphics.drawLine(cellX + 38 + 7, cellY + 4, cellX + 38 + 7, cellY);

                        }
                    }

                    if ((wallFlags[j][i] & 8) == 8) {

                        // The first right wall of a run, at row 0 or below a cell without bit 8,
                        // gets a bevelled top whose lines start 1 to 4 pixels lower. A continuing
                        // wall is filled the full 38 pixels so it joins the one above. j == 0 is
                        // tested first, so wallFlags[j - 1] is never read at row 0.
                        if (j == 0 || (wallFlags[j - 1][i] & 8) != 8) {
                            graphics.setColor(palette[1][0], palette[1][1], palette[1][2]);
                            graphics.drawLine(cellX + 38 + 4, cellY + 1, cellX + 38 + 4, cellY + 38);
                            graphics.drawLine(cellX + 38 + 5, cellY + 2, cellX + 38 + 5, cellY + 38);
                            graphics.drawLine(cellX + 38 + 6, cellY + 3, cellX + 38 + 6, cellY + 38);
                            graphics.setColor(palette[0][0], palette[0][1], palette[0][2]);
                            graphics.drawLine(cellX + 38 + 7, cellY + 4, cellX + 38 + 7, cellY + 38);
                        } else {
                            graphics.setColor(palette[1][0], palette[1][1], palette[1][2]);
                            graphics.fillRect(cellX + 38 + 4, cellY, 3, 38);
                            graphics.setColor(palette[0][0], palette[0][1], palette[0][2]);
                            graphics.drawLine(cellX + 38 + 7, cellY, cellX + 38 + 7, cellY + 38);
                        }
                    }
                    // Top right corner
                    if (((wallFlags[j][i] & 8) == 8) && ((wallFlags[j][i] & 1) == 1))
                        for (int k = 0; k < 4; k++) {
                            graphics.setColor(palette[3 - k][0], palette[3 - k][1], palette[3 - k][2]);
                            graphics.drawLine(38 + cellX, (cellY - k), (38 + cellX + k), cellY);
                        }
                    // Bottom right corner
                    if (((wallFlags[j][i] & 8) == 8) && ((wallFlags[j][i] & 2) == 2))
                        for (int k = 0; k < 4; k++) {
                            graphics.setColor(palette[3 - k][0], palette[3 - k][1], palette[3 - k][2]);
                            graphics.drawLine(cellX + 38, (cellY + 38 + k), cellX + 38 + k, cellY + 38);
                        }
                }

                // Top border row
                if (j == 0) {

                    if ((wallFlags[j][i] & 1) == 1)
                        graphics.drawImage(wallUpperHalf, cellX, (cellY - 4), Graphics.LEFT | Graphics.TOP);

                    // Top left corner
                    if (((wallFlags[j][i] & 4) == 4) && ((wallFlags[j][i] & 1) == 1))
                        for (int k = 0; k < 4; k++) {
                            graphics.setColor(palette[3 - k][0], palette[3 - k][1], palette[3 - k][2]);
                            graphics.drawLine(cellX - 1, (cellY - k - 1), (cellX - k - 1), cellY - 1);
                        }
                    // Top right corner
                    if (((wallFlags[j][i] & 8) == 8) && ((wallFlags[j][i] & 1) == 1))
                        for (int k = 0; k < 4; k++) {
                            graphics.setColor(palette[3 - k][0], palette[3 - k][1], palette[3 - k][2]);
                            graphics.drawLine(38 + cellX, (cellY - k), (38 + cellX + k), cellY);
                        }

                }

                // Bottom border row
                if (j == boardRows - 1) {
                    if ((wallFlags[j][i] & 2) == 2)
                        graphics.drawImage(wallLowerHalf, cellX, (cellY + 38), Graphics.LEFT | Graphics.TOP);

                    // i > 0 keeps the wallFlags[j][i - 1] reads inside the array.
                    if (i > 0 && (board[j][i] & 0x70) == 112) {

                        if (((wallFlags[j][i] & 4) == 4) && ((wallFlags[j][i] & 1) == 1)) {

                            graphics.setColor(palette[1][0], palette[1][1], palette[1][2]);
                            graphics.fillRect(cellX + 4, cellY + 4, 4, 4);
                            graphics.setColor(palette[0][0], palette[0][1], palette[0][2]);
                            graphics.drawLine(cellX + 4, cellY + 4, cellX + 7, cellY + 7);

                            if (((wallFlags[j - 1][i] & 4) != 4) && ((wallFlags[j][i - 1] & 1) != 1)) {
                                graphics.drawLine(cellX, cellY - 4, cellX - 4, cellY);
                                graphics.setColor(palette[3][0], palette[3][1], palette[3][2]);
                                graphics.drawLine(cellX, cellY - 3, cellX - 3, cellY);
                                graphics.setColor(palette[2][0], palette[2][1], palette[2][2]);
                                graphics.drawLine(cellX + 2, cellY - 2, cellX - 2, cellY + 2);
                            }
                        }

                        if (((wallFlags[j][i - 1] & 8) == 8) && ((wallFlags[j][i - 1] & 2) == 2)) {
                            graphics.setColor(palette[1][0], palette[1][1], palette[1][2]);
                            for (int k = 0; k < 6; k++)
                                graphics.drawLine(cellX + k - 2, cellY + 38 + 6, cellX + 6, cellY + 38 + k - 2);
                            graphics.setColor(palette[0][0], palette[0][1], palette[0][2]);
                            graphics.drawLine(cellX - 2, cellY + 38 + 7, cellX + 4, cellY + 38 + 7);
                            graphics.drawLine(cellX + 4, cellY + 38 + 7, cellX + 7, cellY + 38 + 4);
                            graphics.drawLine(cellX + 7, cellY + 38 + 4, cellX + 7, cellY + 38);

                        }

                    }

                    if ((wallFlags[j][i] & 2) == 2) {
                        // Same joining rule for bottom walls along the row. The i > 0 test comes
                        // first, so column 0 never reads wallFlags[j][-1].
                        if (i > 0 && ((wallFlags[j][i - 1] & 2) == 2)) {
                            graphics.setColor(palette[1][0], palette[1][1], palette[1][2]);
                            graphics.fillRect(cellX, 4 + cellY + 38, 38, 3);
                            graphics.setColor(palette[0][0], palette[0][1], palette[0][2]);
                            graphics.drawLine(cellX, 7 + cellY + 38, cellX + 38, 7 + cellY + 38);

                        } else {
                            graphics.setColor(palette[1][0], palette[1][1], palette[1][2]);
                            graphics.drawLine(1 + cellX, 4 + cellY + 38, cellX + 38, 4 + cellY + 38);
                            graphics.drawLine(2 + cellX, 5 + cellY + 38, cellX + 38, 5 + cellY + 38);
                            graphics.drawLine(3 + cellX, 6 + cellY + 38, cellX + 38, 6 + cellY + 38);
                            graphics.setColor(palette[0][0], palette[0][1], palette[0][2]);
                            graphics.drawLine(4 + cellX, 7 + cellY + 38, cellX + 38, 7 + cellY + 38);
                        }
                    }
                    // Bottom right corner
                    if (((wallFlags[j][i] & 8) == 8) && ((wallFlags[j][i] & 2) == 2))
                        for (int k = 0; k < 4; k++) {
                            graphics.setColor(palette[3 - k][0], palette[3 - k][1], palette[3 - k][2]);
                            graphics.drawLine(cellX + 38, (cellY + 38 + k), cellX + 38 + k, cellY + 38);
                        }
                    // Bottom left corner
                    if (((wallFlags[j][i] & 4) == 4) && ((wallFlags[j][i] & 2) == 2))
                        for (int k = 0; k < 4; k++) {
                            graphics.setColor(palette[3 - k][0], palette[3 - k][1], palette[3 - k][2]);
                            graphics.drawLine(cellX, (cellY + k + 38), (cellX - k), cellY + 38);
                        }
                }

            } // j
        } // i

        // Outer bevel of the map's bottom-right corner, drawn past the last tile at boardCols * 38
        // and boardRows * 38 plus the origin. The first three lines use palette row 1 and the
        // fourth switches to row 0, like the straight edges.
        if (((wallFlags[boardRows - 1][boardCols - 1] & 8) == 8) && ((wallFlags[boardRows - 1][boardCols - 1] & 2) == 2)) {
            int cellX = boardCols * 38 + boardOriginX;
            int cellY = boardRows * 38 + boardOriginY;
            graphics.setColor(palette[1][0], palette[1][1], palette[1][2]);
            for (int k = 0; k < 4; k++) {
                if (k == 3) graphics.setColor(palette[0][0], palette[0][1], palette[0][2]);
                graphics.drawLine(cellX, cellY + 4 + k, cellX + 7 - k, cellY + 4 + k);
                graphics.drawLine(cellX + 7 - k, cellY + 4 + k, cellX + 4 + k, cellY + 7 - k);
                graphics.drawLine(cellX + k + 4, cellY + 7 - k, cellX + k + 4, cellY);
            }

        }

        // meltChips[0] must be a mutable image; backgroundTile is drawn 10 pixels left and 1 up of
        // its origin.
        Graphics meltChipGraphics = meltChips[0].getGraphics();
        meltChipGraphics.drawImage(backgroundTile, -10, -1, Graphics.LEFT | Graphics.TOP);

        // The cursor and soft keys go on last, over the tiles.
        drawBoardCursor();
        drawSoftkeys();
    }

    /**
     * Repaints the cached tile images without re-rendering them, then the character on top. A
     * changed map cell needs renderTile or setCell first.
     */
    private void redrawTiles() {
        for (int i = 0; i < boardCols; i++)
            for (int j = 0; j < boardRows; j++) {
                drawCachedTile(i, j);
            }
        drawBoardCursor();
    }

    private void requestMenuTune() {
        // The menu tune is requested only once loadingStepsLeft is 0; it starts at 20.
        if (loadingStepsLeft == 0) {
            pendingTune = 0;
        }
    }

    /**
     * Six bars: [0] 10x6 and [1] 6x25 in dark blue for an empty cell, [2] 19x6 and [3] 6x19 for a
     * piece, [4] 10x6 and [5] 6x29 in grey-green for a held piece.
     */
    private void buildCursorImages() {

        // Slots 0 and 1 feed drawCursorFrame, and slots 2 to 5 feed drawBoardCursor, so
        // cursorFrameImages needs at least six entries.
        cursorFrameImages[0] = createBevelImage(10, 6, 24, 32, 48);

        cursorFrameImages[1] = createBevelImage(6, 25, 24, 32, 48);

        cursorFrameImages[2] = createBevelImage(19, 6, 32, 48, 64);

        cursorFrameImages[3] = createBevelImage(6, 19, 32, 48, 64);

        cursorFrameImages[4] = createBevelImage(10, 6, 64, 80, 72);

        cursorFrameImages[5] = createBevelImage(6, 29, 64, 80, 72);
    }

    private void animateCursorMove(int cellX, int cellY) {

        // Converts banked animBudget into cursorSlideOffset in steps of 4 until cursorSlideOffset
        // reaches 34, and a remainder under 4 stays in animBudget. From cursorSlideOffset 0 it stops
        // at 36. From cursorSlideOffset 30 with animBudget 10 it gives cursorSlideOffset 34 and
        // animBudget 6.
        while (animBudget >= 4 && cursorSlideOffset < 34) {
            animBudget -= 4;
            cursorSlideOffset += 4;
        }

        drawCachedTile(cursorCol, cursorRow);

        // Direction 10 to 13 moves left, right, up or down. The neighbouring cell is repainted to
        // erase the earlier offset drawing, then the frame is shifted by cursorSlideOffset. Other
        // values leave the frame on the cell. The neighbour index is not range-checked, so the
        // caller must keep it inside the map.
        switch (animationType) {
            case 10:
                drawCachedTile(cursorCol - 1, cursorRow);
                cellX = cellX - cursorSlideOffset;
                break;
            case 11:
                drawCachedTile(cursorCol + 1, cursorRow);
                cellX = cellX + cursorSlideOffset;
                break;
            case 12:
                drawCachedTile(cursorCol, cursorRow - 1);
                cellY = cellY - cursorSlideOffset;
                break;
            case 13:
                drawCachedTile(cursorCol, cursorRow + 1);
                cellY = cellY + cursorSlideOffset;
                break;
        }

        drawCursorFrame(cellX, cellY);
    }

    /**
     * Draws the empty-cell cursor at (x, y): four 10x6 bars at the top and bottom corners and two
     * 6x25 bars down the sides.
     */
    private void drawCursorFrame(int x, int y) {
        graphics.drawImage(cursorFrameImages[0], x + 4, y + 2, Graphics.LEFT | Graphics.TOP);
        graphics.drawImage(cursorFrameImages[0], x + 38 - 14, y + 2, Graphics.LEFT | Graphics.TOP);
        graphics.drawImage(cursorFrameImages[0], x + 4, y + 38 - 11, Graphics.LEFT | Graphics.TOP);
        graphics.drawImage(cursorFrameImages[0], x + 38 - 14, y + 38 - 11, Graphics.LEFT | Graphics.TOP);

        graphics.drawImage(cursorFrameImages[1], x + 2, y + 5, Graphics.LEFT | Graphics.TOP);
        graphics.drawImage(cursorFrameImages[1], x + 38 - 8, y + 5, Graphics.LEFT | Graphics.TOP);
    }

    private void drawBoardCursor() {

        int cellX = cursorCol * 38 + boardOriginX;
        int cellY = cursorRow * 38 + boardOriginY;

        // blockHeld selects the cursorFrameImages[4] and [5] set, and cursorPulse moves the
        // horizontal pieces toward the middle. With cursorPulse 0 they sit at x 2 and 28, and the
        // side pieces at 0 and 32.
        if (blockHeld) {

            graphics.drawImage(getPieceImage(board[cursorRow][cursorCol], 0), cellX, cellY, Graphics.LEFT | Graphics.TOP);

            graphics.drawImage(cursorFrameImages[4], cellX + cursorPulse + 2, cellY, Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(cursorFrameImages[4], cellX + 38 - 10 - cursorPulse, cellY, Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(cursorFrameImages[4], cellX + cursorPulse + 2, cellY + 38 - 5, Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(cursorFrameImages[4], cellX + 38 - 10 - cursorPulse, cellY + 38 - 5, Graphics.LEFT | Graphics.TOP);

            graphics.drawImage(cursorFrameImages[5], cellX, cellY + 4, Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(cursorFrameImages[5], cellX + 38 - 6, cellY + 4, Graphics.LEFT | Graphics.TOP);

        } else {

            // Cells coded 0 or below fall back to their cached tile and the plain drawCursorFrame
            // outline instead of a getPieceImage picture.
            if (board[cursorRow][cursorCol] > 0) {

                graphics.drawImage(getPieceImage(board[cursorRow][cursorCol], 0), cellX, cellY, Graphics.LEFT | Graphics.TOP);

                // The four bars move diagonally with cursorPulse. At pulse 8 the top bar sits at
                // (10, 8) from the cell's corner.
                graphics.drawImage(cursorFrameImages[2], cellX + cursorPulse + 2, cellY + cursorPulse, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(cursorFrameImages[2], cellX + 19 - cursorPulse - 1, cellY + 38 - 6 - cursorPulse, Graphics.LEFT | Graphics.TOP);

                graphics.drawImage(cursorFrameImages[3], cellX + cursorPulse + 1, cellY + 2 + cursorPulse, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(cursorFrameImages[3], cellX + 38 - 7 - cursorPulse, cellY + 19 - 2 - cursorPulse, Graphics.LEFT | Graphics.TOP);

            } else {

                drawCachedTile(cursorCol, cursorRow);
                drawCursorFrame(cellX, cellY);

            }
        }

        // lastCursorCol and lastCursorRow keep cell indices, not pixels, of the last drawn position.
        lastCursorCol = cursorCol;
        lastCursorRow = cursorRow;

    }

    /**
     * Stores the code and re-renders the cell's cached image; nothing reaches the screen until
     * drawCachedTile is called for it. Of the right, lower and lower-right neighbours, only those
     * holding 0 are re-rendered, and the left and upper ones never are. The bound checks skip
     * neighbours past the last column or row.
     */
    private void setCell(int col, int row, int value) {
        board[row][col] = value;

        renderTile(col, row);

        // Re-render empty neighbours to the right and below
        if (col < boardCols - 1) {
            if (board[row][col + 1] == 0) {

                renderTile(col + 1, row);

            }
        }

        if (row < boardRows - 1) {
            if (board[row + 1][col] == 0) {

                renderTile(col, row + 1);
            }
        }

        if (col < boardCols - 1 && row < boardRows - 1) {
            if (board[row + 1][col + 1] == 0) {

                renderTile(col + 1, row + 1);

            }
        }
    }

    /**
     * Cell to screen: column 2 with boardOriginX -10 lands at 2 * 38 - 10 = 66.
     * tiles[column][row] must already have been created by renderBoard.
     */
    private void drawCachedTile(int column, int row) {
        int cellX = column * 38 + boardOriginX;
        int cellY = row * 38 + boardOriginY;

        graphics.drawImage(tiles[column][row], cellX, cellY, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Repaints cell (col, row)'s cached image from its board code and wall flags. Nothing is drawn
     * to the screen here.
     */
    private void renderTile(int col, int row) {

        Graphics tileGraphics;

        int value = board[row][col];

        tileGraphics = tiles[col][row].getGraphics();

        // -1 is a block cell with borders and 0 an empty cell; any other code takes its picture
        // from getPieceImage. drawTileWalls runs afterwards for every code.
        switch (value) {
            case -1:
                tileGraphics.drawImage(solidTile, 0, 0, Graphics.LEFT | Graphics.TOP);
                drawTileEdges(tileGraphics, col, row);
                break;
            case 0:
                tileGraphics.drawImage(backgroundTile, 0, 0, Graphics.LEFT | Graphics.TOP);
                drawEmptyTile(tileGraphics, col, row);
                break;

            default:
                tileGraphics.drawImage(getPieceImage(value, 0), 0, 0, Graphics.LEFT | Graphics.TOP);
                break;

        }

        drawTileWalls(tileGraphics, col, row);

    }

    /**
     * Draws the per-cell decorations selected by wallFlags bits. Cells are 38 pixels square, and
     * tileGraphics is drawn in cell-local coordinates. cellX and cellY place the same cell on the
     * screen graphics: col 2 with boardOriginX 10 gives cellX 86.
     */
    private void drawTileWalls(Graphics tileGraphics, int col, int row) {
        int cellX = col * 38 + boardOriginX;
        int cellY = row * 38 + boardOriginY;

        // Bits 1 to 8 draw the inner half of each wall just inside the tile edge: wallLowerHalf
        // along the top for a top wall, wallUpperHalf at y 34 for a bottom wall, and the side
        // halves likewise.
        if ((wallFlags[row][col] & 1) == 1) {
            tileGraphics.drawImage(wallLowerHalf, 0, 0, Graphics.LEFT | Graphics.TOP);
            if (row == 0) {
                tileGraphics.drawImage(wallUpperHalf, 0, -4, Graphics.LEFT | Graphics.TOP);
            }
        }
        if ((wallFlags[row][col] & 2) == 2) {
            tileGraphics.drawImage(wallUpperHalf, 0, 34, Graphics.LEFT | Graphics.TOP);
            if (row == boardRows - 1) {
                tileGraphics.drawImage(wallLowerHalf, 0, 38, Graphics.LEFT | Graphics.TOP);
            }
        }
        if ((wallFlags[row][col] & 4) == 4) {
            tileGraphics.drawImage(wallRightHalf, 0, 0, Graphics.LEFT | Graphics.TOP);
            if (col == 0) {
                tileGraphics.drawImage(wallLeftHalf, -4, 0, Graphics.LEFT | Graphics.TOP);
            }
        }
        if ((wallFlags[row][col] & 8) == 8) {
            tileGraphics.drawImage(wallLeftHalf, 34, 0, Graphics.LEFT | Graphics.TOP);
            if (col == boardCols - 1) {
                tileGraphics.drawImage(wallRightHalf, 38, 0, Graphics.LEFT | Graphics.TOP);
            }
        }
        // Bits 16, 32, 64 and 128 shade the four corners with four short diagonals, using
        // palette rows 3 down to 0. This needs at least four RGB rows.
        if ((wallFlags[row][col] & 16) == 16) {
            for (int k = 0; k < 4; k++) {
                tileGraphics.setColor(palette[3 - k][0], palette[3 - k][1], palette[3 - k][2]);
                tileGraphics.drawLine(0, k, k, 0);
            }
        }
        if ((wallFlags[row][col] & 32) == 32) {
            for (int k = 0; k < 4; k++) {
                tileGraphics.setColor(palette[3 - k][0], palette[3 - k][1], palette[3 - k][2]);
                tileGraphics.drawLine(38, k, 38 - k, 0);
            }
        }
        if ((wallFlags[row][col] & 64) == 64) {
            for (int k = 0; k < 4; k++) {
                tileGraphics.setColor(palette[3 - k][0], palette[3 - k][1], palette[3 - k][2]);
                tileGraphics.drawLine(0, 38 - k, k, 38);
            }
        }
        if ((wallFlags[row][col] & 128) == 128) {
            for (int k = 0; k < 4; k++) {
                tileGraphics.setColor(palette[3 - k][0], palette[3 - k][1], palette[3 - k][2]);
                tileGraphics.drawLine(38, 38 - k, 38 - k, 38);
            }
        }

        // End caps are drawn twice: straight onto the screen, where they reach 5 pixels outside
        // the cell, and into the tile image, where the part outside the image is clipped.
        if ((wallFlags[row][col] & 256) == 256) {
            graphics.drawImage(verticalWallEndCap, cellX - 5, cellY, Graphics.LEFT | Graphics.TOP);
            tileGraphics.drawImage(verticalWallEndCap, -5, 0, Graphics.LEFT | Graphics.TOP);
        }
        if ((wallFlags[row][col] & 1024) == 1024) {
            graphics.drawImage(verticalWallEndCap, cellX + 38 - 5, cellY, Graphics.LEFT | Graphics.TOP);
            tileGraphics.drawImage(verticalWallEndCap, 33, 0, Graphics.LEFT | Graphics.TOP);
        }
        if ((wallFlags[row][col] & 512) == 512) {
            graphics.drawImage(verticalWallEndCap, cellX - 5, cellY + 38 - 5, Graphics.LEFT | Graphics.TOP);
            tileGraphics.drawImage(verticalWallEndCap, -5, 33, Graphics.LEFT | Graphics.TOP);
        }
        if ((wallFlags[row][col] & 2048) == 2048) {
            graphics.drawImage(verticalWallEndCap, cellX + 38 - 5, cellY + 38 - 5, Graphics.LEFT | Graphics.TOP);
            tileGraphics.drawImage(verticalWallEndCap, 33, 33, Graphics.LEFT | Graphics.TOP);
        }

        if ((wallFlags[row][col] & 4096) == 4096) {
            graphics.drawImage(horizontalWallEndCap, cellX, cellY - 5, Graphics.LEFT | Graphics.TOP);
            tileGraphics.drawImage(horizontalWallEndCap, 0, -5, Graphics.LEFT | Graphics.TOP);
        }
        if ((wallFlags[row][col] & 16384) == 16384) {
            graphics.drawImage(horizontalWallEndCap, cellX, cellY + 38 - 5, Graphics.LEFT | Graphics.TOP);
            tileGraphics.drawImage(horizontalWallEndCap, 0, 33, Graphics.LEFT | Graphics.TOP);
        }
        if ((wallFlags[row][col] & 8192) == 8192) {
            graphics.drawImage(horizontalWallEndCap, cellX + 38 - 5, cellY - 5, Graphics.LEFT | Graphics.TOP);
            tileGraphics.drawImage(horizontalWallEndCap, 33, -5, Graphics.LEFT | Graphics.TOP);
        }
        if ((wallFlags[row][col] & 32768) == 32768) {
            graphics.drawImage(horizontalWallEndCap, cellX + 38 - 5, cellY + 38 - 5, Graphics.LEFT | Graphics.TOP);
            tileGraphics.drawImage(horizontalWallEndCap, 33, 33, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Maps a value from 1 to 12 to one image for group 0, 1 or 2. Any other value or group gives
     * backgroundTile.
     */
    private Image getPieceImage(int value, int part) {
        // Part 0 is the full tile, 1 the vertical strip and 2 the horizontal strip. Values 9 to 12
        // are the flash images of types 1 to 4.
        switch (part) {
            case 0:
                switch (value) {
                    case 1: return block1Tile;
                    case 2: return block2Tile;
                    case 3: return block3Tile;
                    case 4: return block4Tile;
                    case 5: return iceTile;
                    case 6: return crackedIceTile;
                    case 7: return fireTile;
                    case 8: return charcoalTile;
                    case 9: return block1FlashTile;
                    case 10: return block2FlashTile;
                    case 11: return block3FlashTile;
                    case 12: return block4FlashTile;
                    default: return backgroundTile;
                }
            case 1:
                switch (value) {
                    case 1: return block1StripV;
                    case 2: return block2StripV;
                    case 3: return block3StripV;
                    case 4: return block4StripV;
                    case 5: return iceStripV;
                    case 6: return crackedIceStripV;
                    case 7: return fireStripV;
                    case 8: return charcoalStripV;
                    case 9: return block1FlashStripV;
                    case 10: return block2FlashStripV;
                    case 11: return block3FlashStripV;
                    case 12: return block4FlashStripV;
                    default: return backgroundTile;
                }
            case 2:
                switch (value) {
                    case 1: return block1StripH;
                    case 2: return block2StripH;
                    case 3: return block3StripH;
                    case 4: return block4StripH;
                    case 5: return iceStripH;
                    case 6: return crackedIceStripH;
                    case 7: return fireStripH;
                    case 8: return charcoalStripH;
                    case 9: return block1FlashStripH;
                    case 10: return block2FlashStripH;
                    case 11: return block3FlashStripH;
                    case 12: return block4FlashStripH;
                    default: return backgroundTile;
                }
            default: break;
        }
        return backgroundTile;
    }

    /**
     * Value 0 and anything above 8 give block2StripEnds.
     */
    private Image[] getPieceStripEnds(int value) {
        switch (value) {
            case 1:
                return block1StripEnds;
            case 2:
                return block2StripEnds;
            case 3:
                return block3StripEnds;
            case 4:
                return block4StripEnds;
            case 5:
                return iceStripEnds;
            case 6:
                return crackedIceStripEnds;
            case 7:
                return fireStripEnds;
            case 8:
                return charcoalStripEnds;
            default:
                return block2StripEnds;
        }
    }

    /**
     * Draws bevelled wall edges inside a solid or empty tile, choosing run pieces or end pieces
     * from the neighbouring cell's walls.
     */
    private void drawTileEdges(Graphics tileGraphics, int col, int row) {
        // Horizontal run piece. wallBevels[0] is used when the cell on the left also has bit 1.
        // Otherwise an end piece is chosen by whether the cell holds -1, so column 0 always gets
        // an end piece.
        if ((wallFlags[row][col] & 1) == 1) {
            if (col > 0) {
                if ((wallFlags[row][col - 1] & 1) == 1) {
                    tileGraphics.drawImage(wallBevels[0], 0, 4, Graphics.LEFT | Graphics.TOP);
                } else if (board[row][col] == -1) {
                    tileGraphics.drawImage(wallBevels[2], 0, 4, Graphics.LEFT | Graphics.TOP);
                } else {
                    tileGraphics.drawImage(wallBevels[1], 0, 4, Graphics.LEFT | Graphics.TOP);
                }
            } else if (board[row][col] == -1) {
                tileGraphics.drawImage(wallBevels[2], 0, 4, Graphics.LEFT | Graphics.TOP);
            } else {
                tileGraphics.drawImage(wallBevels[1], 0, 4, Graphics.LEFT | Graphics.TOP);
            }
        }
        // The vertical counterpart checks the cell above and uses wallBevels 3 to 5.
        if ((wallFlags[row][col] & 4) == 4) {
            if (row > 0) {
                if ((wallFlags[row - 1][col] & 4) == 4) {
                    tileGraphics.drawImage(wallBevels[3], 4, 0, Graphics.LEFT | Graphics.TOP);
                } else if (board[row][col] == -1) {
                    tileGraphics.drawImage(wallBevels[5], 4, 0, Graphics.LEFT | Graphics.TOP);
                } else {
                    tileGraphics.drawImage(wallBevels[4], 4, 0, Graphics.LEFT | Graphics.TOP);
                }
            } else if (board[row][col] == -1) {
                tileGraphics.drawImage(wallBevels[5], 4, 0, Graphics.LEFT | Graphics.TOP);
            } else {
                tileGraphics.drawImage(wallBevels[4], 4, 0, Graphics.LEFT | Graphics.TOP);
            }
        }
        if (col > 0 && row > 0) {
            // wallBevels[6] joins both runs in one cell, so wallBevels needs at least seven entries.
            // It is skipped on the first row and the first column.
            if ((wallFlags[row][col] & 4) == 4 && (wallFlags[row][col] & 1) == 1) {
                tileGraphics.drawImage(wallBevels[6], 4, 4, Graphics.LEFT | Graphics.TOP);
            }
            // An inner notch where the wall above and the wall on the left meet at this cell's
            // top-left corner while this cell has neither wall.
            if ((wallFlags[row - 1][col] & 4) == 4 && (wallFlags[row][col - 1] & 1) == 1 && (wallFlags[row][col] & 4) != 4 && (wallFlags[row][col] & 1) != 1) {
                // -1 and 112 pass this test and piece codes do not. Solid cells get a filled
                // notch, other cells a lighter outline.
                if ((board[row][col] & 112) != 112) {
                    tileGraphics.setColor(palette[1][0], palette[1][1], palette[1][2]);
                    for (int k = 0; k < 2; k++) {
                        if (k == 1) {
                            tileGraphics.setColor(palette[0][0], palette[0][1], palette[0][2]);
                        }
                        tileGraphics.drawLine(0, 6 + k, 7 - k, 6 + k);
                        tileGraphics.drawLine(6 + k, 7 - k, 6 + k, 0);
                    }
                    tileGraphics.setColor(palette[1][0], palette[1][1], palette[1][2]);
                    for (int k = 0; k < 7; k++) {
                        tileGraphics.drawLine(k - 1, 6, k - 1, 4 - k);
                    }
                } else {
                    tileGraphics.setColor(palette[1][0], palette[1][1], palette[1][2]);
                    for (int k = 0; k < 6; k++) {
                        tileGraphics.drawLine(k - 2, 6, 6, k - 2);
                    }
                    tileGraphics.setColor(palette[0][0], palette[0][1], palette[0][2]);
                    tileGraphics.drawLine(-2, 7, 4, 7);
                    tileGraphics.drawLine(4, 7, 7, 4);
                    tileGraphics.drawLine(7, 4, 7, 0);
                }
            }
        }
    }

    /**
     * Builds an empty cell's picture: ledge strips under top walls and beside left walls, the wall
     * edges, then the side strips and corner pieces of pieces in the cells to the left, above and
     * above-left, so those pieces show their strips across this cell.
     */
    private void drawEmptyTile(Graphics tileGraphics, int col, int row) {
        if ((wallFlags[row][col] & 1) == 1) {
            // Unlike drawTileEdges, column 0 counts as continuing the run and takes backgroundStripH.
            if (col > 0 && (wallFlags[row][col - 1] & 1) != 1) {
                tileGraphics.drawImage(backgroundStripHStart, 6, 8, Graphics.LEFT | Graphics.TOP);
            } else {
                tileGraphics.drawImage(backgroundStripH, 0, 8, Graphics.LEFT | Graphics.TOP);
            }
        }
        if ((wallFlags[row][col] & 4) == 4) {
            if (row > 0 && (wallFlags[row - 1][col] & 4) != 4) {
                tileGraphics.drawImage(backgroundStripVStart, 8, 6, Graphics.LEFT | Graphics.TOP);
            } else {
                tileGraphics.drawImage(backgroundStripV, 8, 0, Graphics.LEFT | Graphics.TOP);
            }
        }
        if (col > 0 && row > 0 && (wallFlags[row - 1][col - 1] & 8) == 8 && (wallFlags[row - 1][col - 1] & 2) == 2) {
            tileGraphics.drawImage(backgroundStripVCorner, 8, 0, Graphics.LEFT | Graphics.TOP);
            tileGraphics.drawImage(backgroundStripHCorner, 0, 8, Graphics.LEFT | Graphics.TOP);
        }
        drawTileEdges(tileGraphics, col, row);

        int k;
        if (col > 0) {
            // A piece to the left shows its vertical strip at x 0, y 5 unless a left wall
            // separates them, followed by the five diagonal frames 10 to 14.
            if (board[row][col - 1] > 0 && (wallFlags[row][col] & 4) == 0) {
                tileGraphics.drawImage(getPieceImage(board[row][col - 1], 1), 0, 5, Graphics.LEFT | Graphics.TOP);
                Image[] stripEnds = new Image[20];
                // Only values 1 to 12 pick an array. This mapping differs from getPieceStripEnds,
                // where 9 to 12 fall to block2StripEnds.
                switch (board[row][col - 1]) {
                    case 1:
                        stripEnds = block1StripEnds;
                        break;
                    case 2:
                        stripEnds = block2StripEnds;
                        break;
                    case 3:
                        stripEnds = block3StripEnds;
                        break;
                    case 4:
                        stripEnds = block4StripEnds;
                        break;
                    case 5:
                        stripEnds = iceStripEnds;
                        break;
                    case 6:
                        stripEnds = crackedIceStripEnds;
                        break;
                    case 7:
                        stripEnds = fireStripEnds;
                        break;
                    case 8:
                        stripEnds = charcoalStripEnds;
                        break;
                    case 9:
                        stripEnds = block1FlashStripEnds;
                        break;
                    case 10:
                        stripEnds = block2FlashStripEnds;
                        break;
                    case 11:
                        stripEnds = block3FlashStripEnds;
                        break;
                    case 12:
                        stripEnds = block4FlashStripEnds;
                        break;
                    default:
                        break;
                }
                for (k = 0; k < 5; k++) {
                    tileGraphics.drawImage(stripEnds[k + 10], k, k, Graphics.LEFT | Graphics.TOP);
                }
            }

            // A piece up-left with no top or left wall on this cell adds its corner frames. When
            // the left cell is also empty a second set of frames is added.
            if (row > 0 && board[row - 1][col - 1] > 0 && (wallFlags[row][col] & 4) == 0 && (wallFlags[row][col] & 1) == 0) {
                drawImageRow(tileGraphics, 0, getPieceStripEnds(board[row - 1][col - 1]));
                if (board[row][col - 1] == 0) {
                    drawImageRow(tileGraphics, 1, getPieceStripEnds(board[row - 1][col - 1]));
                }
            }
        }

        // A piece above shows its horizontal strip at x 5 unless a top wall separates them. The
        // diagonal frames 15 to 19 are drawn either way.
        if (row > 0 && board[row - 1][col] > 0) {
            if ((wallFlags[row][col] & 1) == 0) {
                tileGraphics.drawImage(getPieceImage(board[row - 1][col], 2), 5, 0, Graphics.LEFT | Graphics.TOP);
            }
            Image[] stripEnds = new Image[20];
            switch (board[row - 1][col]) {
                case 1:
                    stripEnds = block1StripEnds;
                    break;
                case 2:
                    stripEnds = block2StripEnds;
                    break;
                case 3:
                    stripEnds = block3StripEnds;
                    break;
                case 4:
                    stripEnds = block4StripEnds;
                    break;
                case 5:
                    stripEnds = iceStripEnds;
                    break;
                case 6:
                    stripEnds = crackedIceStripEnds;
                    break;
                case 7:
                    stripEnds = fireStripEnds;
                    break;
                case 8:
                    stripEnds = charcoalStripEnds;
                    break;
                case 9:
                    stripEnds = block1FlashStripEnds;
                    break;
                case 10:
                    stripEnds = block2FlashStripEnds;
                    break;
                case 11:
                    stripEnds = block3FlashStripEnds;
                    break;
                case 12:
                    stripEnds = block4FlashStripEnds;
                    break;
                default:
                    break;
            }
            for (k = 0; k < 5; k++) {
                tileGraphics.drawImage(stripEnds[k + 15], k, k, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    /**
     * The fill comes first so drawNextHelpWord draws over the cleared screen.
     */
    private void turnHelpPage() {
        graphics.setColor(48, 16, 80);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        drawNextHelpWord();
    }

    /**
     * The buffer is dropped before the next level loads.
     */
    private void closeHelpText() {
        helpText = null;
        loadLevel();
        drawLevelIntro();
        Runtime.getRuntime().gc();
    }

    /**
     * Draws one 5-pixel strip from a frame array. Orientation 0 uses entries 0 to 4, each one
     * pixel further right; any other value uses entries 5 to 9, each one pixel further down. With
     * the 10 to 14 and 15 to 19 runs in drawEmptyTile, each frame array needs 20 entries.
     */
    private static void drawImageRow(Graphics tileGraphics, int orientation, Image[] stripEnds) {
        int k;
        if (orientation == 0) {
            for (k = 0; k < 5; k++) {
                tileGraphics.drawImage(stripEnds[k], k, 0, Graphics.LEFT | Graphics.TOP);
            }
        } else {
            for (k = 0; k < 5; k++) {
                tileGraphics.drawImage(stripEnds[k + 5], 0, k, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    /**
     * Checks what a piece that has just landed at (col, row) does to its neighbours and starts the
     * matching state 6 animation. Fire below burns or melts the piece, ice below cracks or
     * shatters, and a fire piece burns or melts the piece above it. Each match rebuilds the board
     * with renderBoard first.
     */
    private void checkFireAndIce(int col, int row) {
        // row + 1 is read only below row 5, the last row of the 6-row arrays.
        if (row < 5) {
            if (board[row + 1][col] == 7) {
                // Any value below 5, including 0 and negatives, takes this branch. It is the only
                // branch that sets animFramesLeft to 8.
                if (board[row][col] < 5) {
                    gameState = 6;
                    animationType = 3;
                    animFramesLeft = 8;
                    animationTargets[0][0] = (byte) col;
                    animationTargets[0][1] = (byte) row;
                    renderBoard();
                }
                if (board[row][col] == 5 || board[row][col] == 6) {
                    gameState = 6;
                    animationType = 4;
                    animFramesLeft = 4;
                    animationTargets[0][0] = (byte) col;
                    animationTargets[0][1] = (byte) row;
                    renderBoard();
                }
            }
            // This is reached even after a match above, so renderBoard can run a second time. The
            // last match leaves its values in gameState, animationType, animFramesLeft and
            // animationTargets.
            if ((wallFlags[row][col] & 2) != 2) {
                if (board[row + 1][col] == 5) {
                    gameState = 6;
                    animationType = 1;
                    animFramesLeft = 4;
                    animationTargets[0][0] = (byte) col;
                    animationTargets[0][1] = (byte) (row + 1);
                    renderBoard();
                } else if (board[row + 1][col] == 6) {
                    gameState = 6;
                    animationType = 2;
                    animFramesLeft = 4;
                    animationTargets[0][0] = (byte) col;
                    animationTargets[0][1] = (byte) (row + 1);
                    renderBoard();
                }
            }
        }
        // A fire piece burns a normal piece above it (1 to 4) or melts ice (5 or 6). Fire (7) and
        // charcoal (8) above are left alone, and the returns stop at the first match.
        if (row > 0 && board[row][col] == 7) {
            if (board[row - 1][col] > 0) {
                if (board[row - 1][col] < 5) {
                    gameState = 6;
                    animationType = 3;
                    animFramesLeft = 4;
                    animationTargets[0][0] = (byte) col;
                    animationTargets[0][1] = (byte) (row - 1);
                    renderBoard();
                    return;
                }
                if (board[row - 1][col] < 7) {
                    gameState = 6;
                    animationType = 4;
                    animFramesLeft = 4;
                    animationTargets[0][0] = (byte) col;
                    animationTargets[0][1] = (byte) (row - 1);
                    renderBoard();
                    return;
                }
            }
        }
    }

    /**
     * Cuts the back image (rows 0 to 64), the logo (rows 65 to 112) and five 19x14 soft key icons
     * (from y 113) out of one sheet, then sets state 0 to start the splash.
     */
    private void loadLogos() {
        try {
            Image sheet = Image.createImage("/logos.png");
            Graphics gfx;

            logoImage = Image.createImage(96, 48);
            gfx = logoImage.getGraphics();
            gfx.drawImage(sheet, 0, -65, Graphics.LEFT | Graphics.TOP);

            backImage = Image.createImage(96, 65);
            gfx = backImage.getGraphics();
            gfx.drawImage(sheet, 0, 0, Graphics.LEFT | Graphics.TOP);

            softkeyIcons = new Image[5];
            for (int k = 0; k < 5; k++) {
                softkeyIcons[k] = Image.createImage(19, 14);
                gfx = softkeyIcons[k].getGraphics();
                gfx.drawImage(sheet, -k * 19, -113, Graphics.LEFT | Graphics.TOP);
            }
            // If the sheet fails to load, gameState stays -1, which no state in paint handles.
            gameState = 0;
        } catch (IOException ex) {
            System.out.println("ERROR: Logo not found.");
        }
    }

   /**
    * Runs run() on a new thread. running is set first so that the service loop runs.
    */
   public final void startThread() {
      this.running = true;
      Thread thread = new Thread(this);
      thread.start();
   }

   /**
    * Loads all assets, then services queued storage writes, game resets and music requests on
    * every pass until running is cleared. loadingStepsLeft counts down by 2 from 20 to 0 as a loading
    * marker, and a repaint is forced after each step.
    */
   public void run() {
      try {
         // Keeps the canvas repainting until another thread sets screenSizeKnown, and then until
         // gameState reaches 3. Only after that does loading go on. The logos load once the first
         // paint is seen: this thread starts in the constructor, before the MIDlet is current, and
         // an image loaded then is looked up outside the MIDlet's resources.
         while(!this.screenSizeKnown) {
            this.canvas.repaint();
            this.canvas.serviceRepaints();
         }

         this.loadLogos();

         while(this.gameState < 3) {
            this.canvas.repaint();
            this.canvas.serviceRepaints();
         }

         // This block is skipped when loadingStepsLeft is already 0, which happens when run() is
         // entered again after a finished load. If it fails part way, loadingStepsLeft is still above
         // 0, so the whole block starts over from the first image.
         if(this.loadingStepsLeft > 0) {
            // Each edge-frame array gets 20 entries. buildEdgeFrames fills 5 to 9 and 15 to 19
            // from the horizontal strip, and 0 to 4 and 10 to 14 from the vertical one.
            this.block2StripEnds = new Image[20];
            this.block1StripEnds = new Image[20];
            this.block4StripEnds = new Image[20];
            this.block3StripEnds = new Image[20];
            this.iceStripEnds = new Image[20];
            this.crackedIceStripEnds = new Image[20];
            this.fireStripEnds = new Image[20];
            this.charcoalStripEnds = new Image[20];
            this.block2FlashStripEnds = new Image[20];
            this.block1FlashStripEnds = new Image[20];
            this.block4FlashStripEnds = new Image[20];
            this.block3FlashStripEnds = new Image[20];
            // Each group of work ends with a lower loadingStepsLeft and a forced repaint, so the
            // menu's loading bar grows while images load.
            this.loadingStepsLeft = 18;
            this.canvas.repaint();
            this.canvas.serviceRepaints();
            // The first strip holds eight tiles stacked 38 pixels apart, in the order block 2, 1,
            // 4, 3, ice, cracked ice, fire, charcoal. The second strip holds the flash tiles in
            // the same order.
            Image blockStrip1 = Image.createImage("/blockstrip1.png");
            this.block2Tile = cropTile(blockStrip1, 0);
            this.block1Tile = cropTile(blockStrip1, 1);
            this.block4Tile = cropTile(blockStrip1, 2);
            this.block3Tile = cropTile(blockStrip1, 3);
            this.iceTile = cropTile(blockStrip1, 4);
            this.crackedIceTile = cropTile(blockStrip1, 5);
            this.fireTile = cropTile(blockStrip1, 6);
            this.charcoalTile = cropTile(blockStrip1, 7);
            Image blockStrip2 = Image.createImage("/blockstrip2.png");
            this.block2FlashTile = cropTile(blockStrip2, 0);
            this.block1FlashTile = cropTile(blockStrip2, 1);
            this.block4FlashTile = cropTile(blockStrip2, 2);
            this.block3FlashTile = cropTile(blockStrip2, 3);
            this.loadingStepsLeft = 16;
            this.canvas.repaint();
            this.canvas.serviceRepaints();
            // every strip is cut from blockstrip2: horizontal ones are 38x9, vertical ones 9x38
            Image strip = cropImage(blockStrip2, 0, 152, 38, 9);
            // Horizontal strips lie 9 rows apart from y 152. Vertical ones lie at y 260, 298 and
            // 336 in columns 9 pixels apart.
            buildEdgeFrames(strip, this.block2StripEnds, 2);
            this.block2StripH = buildStripImage(strip, 2);
            strip = cropImage(blockStrip2, 0, 260, 9, 38);
            buildEdgeFrames(strip, this.block2StripEnds, 8);
            this.block2StripV = buildStripImage(strip, 8);
            strip = cropImage(blockStrip2, 0, 161, 38, 9);
            buildEdgeFrames(strip, this.block1StripEnds, 2);
            this.block1StripH = buildStripImage(strip, 2);
            strip = cropImage(blockStrip2, 9, 260, 9, 38);
            buildEdgeFrames(strip, this.block1StripEnds, 8);
            this.block1StripV = buildStripImage(strip, 8);
            this.loadingStepsLeft = 14;
            this.canvas.repaint();
            this.canvas.serviceRepaints();
            strip = cropImage(blockStrip2, 0, 170, 38, 9);
            buildEdgeFrames(strip, this.block4StripEnds, 2);
            this.block4StripH = buildStripImage(strip, 2);
            strip = cropImage(blockStrip2, 18, 260, 9, 38);
            buildEdgeFrames(strip, this.block4StripEnds, 8);
            this.block4StripV = buildStripImage(strip, 8);
            strip = cropImage(blockStrip2, 0, 179, 38, 9);
            buildEdgeFrames(strip, this.block3StripEnds, 2);
            this.block3StripH = buildStripImage(strip, 2);
            strip = cropImage(blockStrip2, 27, 260, 9, 38);
            buildEdgeFrames(strip, this.block3StripEnds, 8);
            this.block3StripV = buildStripImage(strip, 8);
            this.loadingStepsLeft = 12;
            this.canvas.repaint();
            this.canvas.serviceRepaints();
            strip = cropImage(blockStrip2, 0, 188, 38, 9);
            buildEdgeFrames(strip, this.iceStripEnds, 2);
            this.iceStripH = buildStripImage(strip, 2);
            strip = cropImage(blockStrip2, 0, 298, 9, 38);
            buildEdgeFrames(strip, this.iceStripEnds, 8);
            this.iceStripV = buildStripImage(strip, 8);
            strip = cropImage(blockStrip2, 0, 197, 38, 9);
            buildEdgeFrames(strip, this.crackedIceStripEnds, 2);
            this.crackedIceStripH = buildStripImage(strip, 2);
            strip = cropImage(blockStrip2, 9, 298, 9, 38);
            buildEdgeFrames(strip, this.crackedIceStripEnds, 8);
            this.crackedIceStripV = buildStripImage(strip, 8);
            this.loadingStepsLeft = 10;
            this.canvas.repaint();
            this.canvas.serviceRepaints();
            strip = cropImage(blockStrip2, 0, 206, 38, 9);
            buildEdgeFrames(strip, this.fireStripEnds, 2);
            this.fireStripH = buildStripImage(strip, 2);
            strip = cropImage(blockStrip2, 18, 298, 9, 38);
            buildEdgeFrames(strip, this.fireStripEnds, 8);
            this.fireStripV = buildStripImage(strip, 8);
            strip = cropImage(blockStrip2, 0, 215, 38, 9);
            buildEdgeFrames(strip, this.charcoalStripEnds, 2);
            this.charcoalStripH = buildStripImage(strip, 2);
            strip = cropImage(blockStrip2, 27, 298, 9, 38);
            buildEdgeFrames(strip, this.charcoalStripEnds, 8);
            this.charcoalStripV = buildStripImage(strip, 8);
            this.loadingStepsLeft = 8;
            this.canvas.repaint();
            this.canvas.serviceRepaints();
            strip = cropImage(blockStrip2, 0, 224, 38, 9);
            buildEdgeFrames(strip, this.block2FlashStripEnds, 2);
            this.block2FlashStripH = buildStripImage(strip, 2);
            strip = cropImage(blockStrip2, 0, 336, 9, 38);
            buildEdgeFrames(strip, this.block2FlashStripEnds, 8);
            this.block2FlashStripV = buildStripImage(strip, 8);
            strip = cropImage(blockStrip2, 0, 233, 38, 9);
            buildEdgeFrames(strip, this.block1FlashStripEnds, 2);
            this.block1FlashStripH = buildStripImage(strip, 2);
            strip = cropImage(blockStrip2, 9, 336, 9, 38);
            buildEdgeFrames(strip, this.block1FlashStripEnds, 8);
            this.block1FlashStripV = buildStripImage(strip, 8);
            this.loadingStepsLeft = 6;
            this.canvas.repaint();
            this.canvas.serviceRepaints();
            strip = cropImage(blockStrip2, 0, 242, 38, 9);
            buildEdgeFrames(strip, this.block4FlashStripEnds, 2);
            this.block4FlashStripH = buildStripImage(strip, 2);
            strip = cropImage(blockStrip2, 18, 336, 9, 38);
            buildEdgeFrames(strip, this.block4FlashStripEnds, 8);
            this.block4FlashStripV = buildStripImage(strip, 8);
            strip = cropImage(blockStrip2, 0, 251, 38, 9);
            buildEdgeFrames(strip, this.block3FlashStripEnds, 2);
            this.block3FlashStripH = buildStripImage(strip, 2);
            strip = cropImage(blockStrip2, 27, 336, 9, 38);
            buildEdgeFrames(strip, this.block3FlashStripEnds, 8);
            this.block3FlashStripV = buildStripImage(strip, 8);
            this.loadingStepsLeft = 4;
            this.canvas.repaint();
            this.canvas.serviceRepaints();
            this.iceCharcoalChips = new Image[2];
            // Takes the 4x8 block at pixels (10..13, 10..17) of the tile: a negative offset picks
            // which part of the source lands at (0,0).
            this.iceCharcoalChips[0] = Image.createImage(4, 8);
            this.iceCharcoalChips[1] = Image.createImage(4, 8);
            Graphics cornerGraphics0 = this.iceCharcoalChips[0].getGraphics();
            cornerGraphics0.drawImage(this.crackedIceTile, -10, -10, Graphics.LEFT | Graphics.TOP);
            Graphics cornerGraphics1 = this.iceCharcoalChips[1].getGraphics();
            cornerGraphics1.drawImage(this.charcoalTile, -10, -10, Graphics.LEFT | Graphics.TOP);
            this.burnChips = new Image[2];
            this.burnChips[0] = Image.createImage(2, 4);
            this.burnChips[1] = Image.createImage(2, 4);
            Graphics bushGraphics0 = this.burnChips[0].getGraphics();
            // burnChips[0] takes pixels (18..19, 0..3) of fireTile, and burnChips[1] takes
            // (20..21, 26..29) of charcoalTile.
            bushGraphics0.drawImage(this.fireTile, -18, 0, Graphics.LEFT | Graphics.TOP);
            Graphics bushGraphics1 = this.burnChips[1].getGraphics();
            bushGraphics1.drawImage(this.charcoalTile, -20, -26, Graphics.LEFT | Graphics.TOP);
            this.meltChips = new Image[2];
            // meltChips[0] gets its background pixels in renderBoard, once the level's background
            // is known.
            this.meltChips[0] = Image.createImage(2, 4);
            this.meltChips[1] = Image.createImage(2, 4);
            Graphics bufferGraphics = this.meltChips[1].getGraphics();
            bufferGraphics.drawImage(this.crackedIceTile, -10, -10, Graphics.LEFT | Graphics.TOP);
            this.loadingStepsLeft = 2;
            this.canvas.repaint();
            this.canvas.serviceRepaints();
            this.clearBannerImage = Image.createImage("/Clear.png");
            this.clearBannerRows = new Image[42];

            int i;
            Graphics g;
            for(i = 0; i < 42; ++i) {
               this.clearBannerRows[i] = Image.createImage(110, 1);
               g = this.clearBannerRows[i].getGraphics();
               // Row i is cut from row i of the banner and shifted left by (41 - i) / 5 pixels: 8
               // for row 0, none for row 41.
               g.drawImage(this.clearBannerImage, -(41 - i) / 5, -i, Graphics.LEFT | Graphics.TOP);
            }

            this.buildCursorImages();

            // Player data is set up once, even if loading runs again.
            if(!this.levelDataLoaded) {
               this.initPlayerData();
               this.levelDataLoaded = true;
            }

            // The menu tune is queued here, and loadingStepsLeft 0 lets the menu accept input.
            this.pendingTune = 0;
            this.loadingStepsLeft = 0;
         }

         // Each pass serves at most one record write, one stop request and one tune request, then
         // forces a repaint and waits for it, so this loop sets the frame rate.
         while(this.running) {
            // pending record store operation
            if(this.pendingRecordOp > 0) {
               this.serveRecordRequest();
            }

            // The stop is served before the tune, so setting both replaces the music.
            if(this.stopMusicRequested) {
               this.stopPlayer();
               this.stopMusicRequested = false;
            }

            if(this.pendingTune > -1) {
               // Tune 2 plays once. The others loop with a loop count of -1.
               switch(this.pendingTune) {
               case 0:
                  this.playTune(0, -1);
                  break;
               case 1:
                  this.playTune(1, -1);
                  break;
               case 2:
                  this.playTune(2, 1);
                  break;
               case 3:
                  this.playTune(3, -1);
               }

               this.pendingTune = -1;
            }

            this.canvas.repaint();
            this.canvas.serviceRepaints();
         }
      } catch (Exception e) {
         if(this.running) {
            this.display.callSerially(this);
         }
      }

   }

   /**
    * Serves the pending record store request that pendingRecordOp names, then clears it.
    */
   private void serveRecordRequest() {
      byte[] bytes;
      ByteArrayOutputStream byteStream;
      DataOutputStream dataStream;
      // pendingRecordOp codes: 1 adds an int record, 3 adds a string record, 5 overwrites record
      // pendingRecordId with a string, 6 overwrites it with an int. Any other positive value is
      // cleared with no action taken.
      switch(this.pendingRecordOp) {
      case 1:
         try {
            System.out.println("Writing int");
            byteStream = new ByteArrayOutputStream();
            dataStream = new DataOutputStream(byteStream);
            // writeInt stores the value as four big-endian bytes.
            dataStream.writeInt(this.pendingRecordInt);
            dataStream.flush();
            bytes = byteStream.toByteArray();
            // addRecord appends a new record, and the store assigns its id.
            this.recordStore.addRecord(bytes, 0, bytes.length);
            dataStream.close();
            byteStream.close();
         } catch (Exception e) {
            System.out.println("Error adding RMS int");
         }
         break;
      case 3:
         try {
            byteStream = new ByteArrayOutputStream();
            dataStream = new DataOutputStream(byteStream);
            // A null pendingRecordText throws here and only reaches the print in the catch.
            dataStream.writeUTF(this.pendingRecordText);
            dataStream.flush();
            bytes = byteStream.toByteArray();
            this.recordStore.addRecord(bytes, 0, bytes.length);
            dataStream.close();
            byteStream.close();
         } catch (Exception e) {
            System.out.println("Error adding RMS string");
         }
         break;
      case 5:
         try {
            byteStream = new ByteArrayOutputStream();
            dataStream = new DataOutputStream(byteStream);
            dataStream.writeUTF(this.pendingRecordText);
            dataStream.flush();
            bytes = byteStream.toByteArray();
            // setRecord needs pendingRecordId to be an existing record ID. Otherwise the
            // exception is printed and swallowed.
            this.recordStore.setRecord(this.pendingRecordId, bytes, 0, bytes.length);
            dataStream.close();
            byteStream.close();
         } catch (Exception e) {
            System.out.println("Error updating RMS string");
         }
         break;
      case 6:
         try {
            System.out.println("Update int");
            byteStream = new ByteArrayOutputStream();
            dataStream = new DataOutputStream(byteStream);
            System.out.println("Update 2");
            dataStream.writeInt(this.pendingRecordInt);
            dataStream.flush();
            bytes = byteStream.toByteArray();
            System.out.println("Update 3");
            this.recordStore.setRecord(this.pendingRecordId, bytes, 0, bytes.length);
            System.out.println("Update 4");
            dataStream.close();
            byteStream.close();
            System.out.println("Update 5");
         } catch (Exception e) {
            System.out.println("Error updating RMS int");
         }
      }

      this.pendingRecordOp = 0;
   }

   /**
    * Cuts 1-pixel edge pieces from a 38x9 (orientation 2) or 9x38 (orientation 8) strip into
    * frames. For orientation 8 and i = 0, frames[0] is the single pixel at (0, 37) and frames[10]
    * the 1x5 column from (0, 0).
    */
   private static void buildEdgeFrames(Image source, Image[] frames, int orientation) {
      for(int i = 0; i < 5; ++i) {
         Graphics g;
         if(orientation == 8) {
            frames[i] = Image.createImage(1, i + 1);
            g = frames[i].getGraphics();
            g.drawImage(source, -i, -(37 - i), Graphics.LEFT | Graphics.TOP);
            frames[i + 10] = Image.createImage(1, 5 - i);
            g = frames[i + 10].getGraphics();
            g.drawImage(source, -i, -i, Graphics.LEFT | Graphics.TOP);
         } else {
            frames[i + 5] = Image.createImage(i + 1, 1);
            g = frames[i + 5].getGraphics();
            g.drawImage(source, -(37 - i), -i, Graphics.LEFT | Graphics.TOP);
            frames[i + 15] = Image.createImage(5 - i, 1);
            g = frames[i + 15].getGraphics();
            g.drawImage(source, -i, -i, Graphics.LEFT | Graphics.TOP);
         }
      }

   }

   /**
    * Builds a 33x5 (orientation 2) or 5x33 strip by drawing the source five times, shifted 0 to 4
    * pixels left or up.
    */
   private static Image buildStripImage(Image source, int orientation) {
      Image result;
      if(orientation == 2) {
         result = Image.createImage(33, 5);
      } else {
         result = Image.createImage(5, 33);
      }

      Graphics g = result.getGraphics();

      for(int i = 0; i < 5; ++i) {
         if(orientation == 2) {
            g.drawImage(source, -i, 0, Graphics.LEFT | Graphics.TOP);
         } else {
            g.drawImage(source, 0, -i, Graphics.LEFT | Graphics.TOP);
         }
      }

      return result;
   }

   /**
    * Caps a colour channel at 255. Values below 0 pass through unchanged.
    */
   private static int clampColor(int value) {
      if(value > 255) {
         value = 255;
      }

      return value;
   }

   /**
    * Row i holds each channel times i + 1, capped at 255. For red 64 that gives 64, 128, 192 and
    * 255, since 256 is capped. palette must already have at least 4 rows of 3 ints.
    */
   private void fillColorTable(int red, int green, int blue) {
      for(int i = 0; i < 4; ++i) {
         palette[i][0] = clampColor(red * (i + 1));
         palette[i][1] = clampColor(green * (i + 1));
         palette[i][2] = clampColor(blue * (i + 1));
      }

   }

   /**
    * Repaints the panel edge tiles in shades of the given colour. For non-negative input, row 0 of
    * palette is the darkest shade and row 3 the lightest.
    */
   private void paintWallImages(int red, int green, int blue) {
      this.fillColorTable(red, green, blue);
      // Lower half: three rows in palette row 2 above one dark row in row 0.
      Graphics g0 = wallLowerHalf.getGraphics();
      g0.setColor(palette[2][0], palette[2][1], palette[2][2]);
      g0.drawLine(0, 0, 38, 0);
      g0.drawLine(0, 1, 38, 1);
      g0.drawLine(0, 2, 38, 2);
      g0.setColor(palette[0][0], palette[0][1], palette[0][2]);
      g0.drawLine(0, 3, 38, 3);
      // Upper half: a dark row, a light row in palette row 3, then two rows in row 2.
      Graphics g1 = wallUpperHalf.getGraphics();
      g1.setColor(palette[0][0], palette[0][1], palette[0][2]);
      g1.drawLine(0, 0, 38, 0);
      g1.setColor(palette[3][0], palette[3][1], palette[3][2]);
      g1.drawLine(0, 1, 38, 1);
      g1.setColor(palette[2][0], palette[2][1], palette[2][2]);
      g1.drawLine(0, 2, 38, 2);
      g1.drawLine(0, 3, 38, 3);
      Graphics g2 = wallRightHalf.getGraphics();
      g2.setColor(palette[2][0], palette[2][1], palette[2][2]);
      g2.drawLine(0, 0, 0, 38);
      g2.drawLine(1, 0, 1, 38);
      g2.drawLine(2, 0, 2, 38);
      g2.setColor(palette[0][0], palette[0][1], palette[0][2]);
      g2.drawLine(3, 0, 3, 38);
      Graphics g3 = wallLeftHalf.getGraphics();
      g3.setColor(palette[0][0], palette[0][1], palette[0][2]);
      g3.drawLine(0, 0, 0, 38);
      g3.setColor(palette[3][0], palette[3][1], palette[3][2]);
      g3.drawLine(1, 0, 1, 38);
      g3.setColor(palette[2][0], palette[2][1], palette[2][2]);
      g3.drawLine(2, 0, 2, 38);
      g3.drawLine(3, 0, 3, 38);
      Graphics g4 = wallBevels[0].getGraphics();
      g4.setColor(palette[1][0], palette[1][1], palette[1][2]);
      g4.fillRect(0, 0, 38, 3);
      g4.setColor(palette[0][0], palette[0][1], palette[0][2]);
      g4.drawLine(0, 3, 38, 3);
      // wallBevels 1 and 2 copy four rows of the background or solid tile, then draw a bevel whose
      // rows start 1 to 4 pixels in, for the ends of wall runs.
      Graphics g5 = wallBevels[1].getGraphics();
      g5.drawImage(backgroundTile, 0, -4, Graphics.LEFT | Graphics.TOP);
      g5.setColor(palette[1][0], palette[1][1], palette[1][2]);
      g5.drawLine(1, 0, 38, 0);
      g5.drawLine(2, 1, 38, 1);
      g5.drawLine(3, 2, 38, 2);
      g5.setColor(palette[0][0], palette[0][1], palette[0][2]);
      g5.drawLine(4, 3, 38, 3);
      Graphics g6 = wallBevels[2].getGraphics();
      g6.drawImage(solidTile, 0, -4, Graphics.LEFT | Graphics.TOP);
      g6.setColor(palette[1][0], palette[1][1], palette[1][2]);
      g6.drawLine(1, 0, 38, 0);
      g6.drawLine(2, 1, 38, 1);
      g6.drawLine(3, 2, 38, 2);
      g6.setColor(palette[0][0], palette[0][1], palette[0][2]);
      g6.drawLine(4, 3, 38, 3);
      Graphics g7 = wallBevels[3].getGraphics();
      g7.setColor(palette[1][0], palette[1][1], palette[1][2]);
      g7.fillRect(0, 0, 3, 38);
      g7.setColor(palette[0][0], palette[0][1], palette[0][2]);
      g7.drawLine(3, 0, 3, 38);
      Graphics g8 = wallBevels[4].getGraphics();
      // Same bevel as wallBevels[1] turned on its side: the image moves left 4, and each column
      // starts one pixel lower.
      g8.drawImage(backgroundTile, -4, 0, Graphics.LEFT | Graphics.TOP);
      g8.setColor(palette[1][0], palette[1][1], palette[1][2]);
      g8.drawLine(0, 1, 0, 38);
      g8.drawLine(1, 2, 1, 38);
      g8.drawLine(2, 3, 2, 38);
      g8.setColor(palette[0][0], palette[0][1], palette[0][2]);
      g8.drawLine(3, 4, 3, 38);
      Graphics g9 = wallBevels[5].getGraphics();
      g9.drawImage(solidTile, -4, 0, Graphics.LEFT | Graphics.TOP);
      g9.setColor(palette[1][0], palette[1][1], palette[1][2]);
      g9.drawLine(0, 1, 0, 38);
      g9.drawLine(1, 2, 1, 38);
      g9.drawLine(2, 3, 2, 38);
      g9.setColor(palette[0][0], palette[0][1], palette[0][2]);
      g9.drawLine(3, 4, 3, 38);
      Graphics g10 = wallBevels[6].getGraphics();
      g10.setColor(palette[1][0], palette[1][1], palette[1][2]);
      g10.fillRect(0, 0, 4, 4);
      g10.setColor(palette[0][0], palette[0][1], palette[0][2]);
      g10.drawLine(0, 0, 3, 3);
      // The end caps use fixed colours, not the palette.
      verticalWallEndCap = createBevelImage(10, 5, 64, 48, 80);
      horizontalWallEndCap = createBevelImage(5, 10, 64, 48, 80);
   }

    /**
     * Paints the 38x38 solidTile with two sets of 19 diagonal stripes from the given red, green
     * and blue. With 48 as the first component the step is 9, so stripes run 57, 66 and so on up
     * to 138 at i = 10, then back down to 57 at i = 19.
     */
    private void paintSolidTile(int red, int green, int blue) {
        Graphics tileGraphics = solidTile.getGraphics();
        tileGraphics.setColor(red, green, blue);
        tileGraphics.fillRect(0, 0, 38, 38);
        int stepRed = red / 5;
        int stepGreen = green / 5;
        int stepBlue = blue / 5;
        int stripeRed = red + stepRed;
        int stripeGreen = green + stepGreen;
        int stripeBlue = blue + stepBlue;

        // Diagonal stripes: colour brightens up to the middle stripe, then darkens again
        for (int i = 1; i < 20; i++) {
            if (i == 10) {
                stepRed = -stepRed;
                stepGreen = -stepGreen;
                stepBlue = -stepBlue;
            }

            tileGraphics.setColor(clampColor(stripeRed), clampColor(stripeGreen), clampColor(stripeBlue));
            stripeRed += stepRed;
            stripeGreen += stepGreen;
            stripeBlue += stepBlue;
            // First set: lines from the top edge running down-right. The second set runs from the
            // left edge. Each set brightens up to its middle stripe and then darkens.
            tileGraphics.drawLine(i, 0, i + 38, 38);
        }

        stepRed = red / 5;
        stepGreen = green / 5;
        stepBlue = blue / 5;
        stripeRed = red + stepRed;
        stripeGreen = green + stepGreen;
        stripeBlue = blue + stepBlue;

        for (int i = 19; i < 38; i++) {
            if (i == 28) {
                stepRed = -stepRed;
                stepGreen = -stepGreen;
                stepBlue = -stepBlue;
            }

            tileGraphics.setColor(clampColor(stripeRed), clampColor(stripeGreen), clampColor(stripeBlue));
            stripeRed += stepRed;
            stripeGreen += stepGreen;
            stripeBlue += stepBlue;
            tileGraphics.drawLine(0, i, 38, i + 38);
        }

    }

    /**
     * Makes a bevelled bar: an outline in the given colour, then fills at 2x, 3x and 4x that
     * colour, each capped at 255. With (24, 32, 48) the layers are (48, 64, 96), (72, 96, 144) and
     * (96, 128, 192).
     */
    private Image createBevelImage(int width, int height, int red, int green, int blue) {
        Image image = Image.createImage(width, height);
        Graphics imageGraphics = image.getGraphics();
        imageGraphics.setColor(red, green, blue);
        imageGraphics.drawRect(0, 0, width - 1, height - 1);
        imageGraphics.setColor(clampColor(red * 2), clampColor(green * 2), clampColor(blue * 2));
        imageGraphics.fillRect(1, 1, width - 2, height - 2);
        imageGraphics.setColor(clampColor(red * 3), clampColor(green * 3), clampColor(blue * 3));
        imageGraphics.fillRect(1, 1, width - 3, height - 3);
        imageGraphics.setColor(clampColor(red * 4), clampColor(green * 4), clampColor(blue * 4));
        imageGraphics.fillRect(2, 2, width - 4, height - 4);
        return image;
    }

    /**
     * Two-step history: undoBoard takes the older snapshot and lastSettledBoard the current board. All
     * 36 cells are copied whatever the level's size.
     */
    private void saveBoardState() {
        for (int x = 0; x < 6; x++) {
            for (int y = 0; y < 6; y++) {
                undoBoard[y][x] = lastSettledBoard[y][x];
                lastSettledBoard[y][x] = board[y][x];
            }
        }

    }

    /**
     * Restores the snapshot from two saves back and leaves lastSettledBoard as it was.
     */
    private void restoreBoardState() {
        for (int x = 0; x < 6; x++) {
            for (int y = 0; y < 6; y++) {
                board[y][x] = undoBoard[y][x];
            }
        }

        // Only board is restored. The caller rebuilds the tiles.
        blockHeld = false;
    }

    /**
     * Queues an overwrite of record recordId with value, which run() performs later. A later
     * request made before that replaces this one.
     */
    private void requestSetIntRecord(int value, int recordId) {
        pendingRecordOp = 6;
        pendingRecordInt = value;
        pendingRecordId = recordId;
    }

    /**
     * Queues an overwrite of record recordId with text, served the same way as
     * requestSetIntRecord.
     */
    private void requestSetStringRecord(String text, int recordId) {
        pendingRecordOp = 5;
        pendingRecordText = text;
        pendingRecordId = recordId;
    }

    /**
     * playerNames and reachedLevels need at least 4 slots, and skipSlots at least 4 x 10 x 1.
     * levelIndex 19 selects the twentieth level record and the background set for levelIndex 15 and up.
     */
    private void initPlayerData() {
        this.levelIndex = 19;

        for (int playerIndex = 0; playerIndex < 4; playerIndex++) {
            playerNames[playerIndex] = "P " + (playerIndex + 1);
            reachedLevels[playerIndex] = 19;

            for (int slot = 0; slot < 10; slot++) {
                skipSlots[playerIndex][slot][0] = -1;
            }
        }

        // A new store gets every record the game sets, added in the order of their ids: 1 is the
        // sound setting, then player i has its name at i*12+2, its level at i*12+3 and its ten
        // skip slots after those.
        try {
            // Records are created only when the store is empty.
            if (recordStore.getNumRecords() == 0) {
                for (int id = 1; id < 50; id++) {
                    // For id 1, integer division gives player 0 and the remainder is -1, so the
                    // record is an int holding soundSetting. For id 14 the player is 1 and the
                    // remainder 0, so the record is the string "P 2".
                    int playerIndex = (id - 2) / 12;
                    pendingRecordOp = (id - 2) % 12 == 0 ? 3 : 1;
                    pendingRecordText = playerNames[playerIndex];
                    pendingRecordInt = id == 1 ? soundSetting : (id - 2) % 12 == 1 ? reachedLevels[playerIndex] : -1;
                    // Each write is served at once here rather than queued for run().
                    serveRecordRequest();
                }
            }
        } catch (Exception e) {}

        System.out.println("rd end");
    }

    /**
     * Cells are 38 pixels and 10 pixels are kept free below. A 240x320 screen with a 6x6 board
     * gives boardOriginX = (240 - 228) / 2 = 6 and boardOriginY = (320 - 10 - 228) / 2 = 41. A
     * board wider than the screen gives a negative offset.
     */
    private void computeOffsets() {
        boardOriginX = (screenWidth - boardCols * 38) / 2;
        boardOriginY = (screenHeight - 10 - boardRows * 38) / 2;
    }

    /**
     * The four target images must be mutable, since getGraphics on an immutable image throws
     * IllegalStateException.
     */
    private void buildBackgroundStrips() {
        Graphics stripGraphics = backgroundStripVStart.getGraphics();
        stripGraphics.drawImage(backgroundStripV, 0, -6, Graphics.LEFT | Graphics.TOP);
        stripGraphics = backgroundStripHStart.getGraphics();
        stripGraphics.drawImage(backgroundStripH, -6, 0, Graphics.LEFT | Graphics.TOP);
        stripGraphics = backgroundStripVCorner.getGraphics();
        stripGraphics.drawImage(backgroundStripV, 0, 0, Graphics.LEFT | Graphics.TOP);
        stripGraphics = backgroundStripHCorner.getGraphics();
        stripGraphics.drawImage(backgroundStripH, 0, 0, Graphics.LEFT | Graphics.TOP);
    }

    // Walks the packed level data up to the current level; each level starts with a size byte
    // (cols << 4 | rows)
    private void readLevelHeader() {
        levelDataOffset = 0;
        Runtime.getRuntime().gc();
        // A new EncodedBytes is made for each walk and its payload is dropped afterwards, so the
        // level data is held only while it is being read.
        EncodedBytes encoded = new EncodedBytes();
        boardCols = encoded.payload[0] / 16;
        boardRows = encoded.payload[0] & 15;

        // Each record is one size byte plus rows * cols cell bytes. For example, a 6-column, 5-row
        // header (0x65) at offset 0 puts the next header at 31. After levelIndex steps,
        // levelDataOffset is the offset of level levelIndex's header.
        for (int level = 0; level < this.levelIndex; level++) {
            levelDataOffset += boardRows * boardCols + 1;
            boardCols = encoded.payload[levelDataOffset] / 16;
            boardRows = encoded.payload[levelDataOffset] & 15;
        }

        encoded.payload = null;
        Runtime.getRuntime().gc();
    }

    private void loadLevel() {
        // idx starts on the size byte; the pre-increment at the read makes the first cell byte
        // levelDataOffset + 1.
        int dataIndex = levelDataOffset;
        // Cell bytes of the level, row by row.
        byte[][] cells = new byte[6][6];
        boardRows = 0;
        boardCols = 0;
        cursorCol = 0;
        cursorRow = 0;
        Runtime.getRuntime().gc();
        Image backgroundStrip;
        // levelIndex picks one of four background sets in bands of five: 0-4, 5-9, 10-14, and 15
        // and up. backgroundType remembers the set last built, so the images are rebuilt only when
        // the band changes.
        if (this.levelIndex < 5) {
            // Band 0 to 4 uses background tile 0, a solid tile from (48, 40, 16) and wall shades
            // from (24, 32, 8), giving palette rows (24, 32, 8), (48, 64, 16), (72, 96, 24) and
            // (96, 128, 32).
            try {
                if (backgroundType != 0) {
                    backgroundType = 0;
                    // The strip image is loaded only when the band changes and is dropped once the
                    // pieces are cut.
                    backgroundStrip = Image.createImage("/BackgroundStrip.png");
                    backgroundTile = cropTile(backgroundStrip, 0);
                    backgroundStripV = cropImage(backgroundStrip, 0, 378, 4, 38);
                    backgroundStripH = cropImage(backgroundStrip, 0, 342, 38, 4);
                    buildBackgroundStrips();
                    paintSolidTile(48, 40, 16);
                    paintWallImages(24, 32, 8);
                }
            } catch (IOException e) {
                System.out.println("ERROR: GreenBackground not found.");
            }
        } else if (this.levelIndex < 10) {
            // Band 5 to 9 uses background tile 6 with its own ledge strips and colours.
            try {
                if (backgroundType != 6) {
                    backgroundType = 6;
                    backgroundStrip = Image.createImage("/BackgroundStrip.png");
                    backgroundTile = cropTile(backgroundStrip, 6);
                    backgroundStripV = cropImage(backgroundStrip, 24, 378, 4, 38);
                    backgroundStripH = cropImage(backgroundStrip, 0, 366, 38, 4);
                    buildBackgroundStrips();
                    paintSolidTile(48, 32, 16);
                    paintWallImages(32, 32, 24);
                }
            } catch (IOException e) {
                System.out.println("ERROR: MetalBackground not found.");
            }
        } else if (this.levelIndex < 15) {
            // Band 10 to 14 uses background tile 1.
            try {
                if (backgroundType != 1) {
                    backgroundType = 1;
                    backgroundStrip = Image.createImage("/BackgroundStrip.png");
                    backgroundTile = cropTile(backgroundStrip, 1);
                    backgroundStripV = cropImage(backgroundStrip, 4, 378, 4, 38);
                    backgroundStripH = cropImage(backgroundStrip, 0, 346, 38, 4);
                    buildBackgroundStrips();
                    paintSolidTile(24, 8, 32);
                    paintWallImages(32, 32, 64);
                }
            } catch (IOException e) {
                System.out.println("ERROR: IceBackground not found.");
            }
        } else {
            // Levels 15 and up use background tile 2.
            try {
                if (backgroundType != 2) {
                    backgroundType = 2;
                    backgroundStrip = Image.createImage("/BackgroundStrip.png");
                    backgroundTile = cropTile(backgroundStrip, 2);
                    backgroundStripV = cropImage(backgroundStrip, 8, 378, 4, 38);
                    backgroundStripH = cropImage(backgroundStrip, 0, 350, 38, 4);
                    buildBackgroundStrips();
                    paintSolidTile(32, 48, 24);
                    paintWallImages(32, 24, 8);
                }
            } catch (IOException e) {
                System.out.println("ERROR: FireBackground not found.");
            }
        }

        EncodedBytes encoded = new EncodedBytes();
        // readLevelHeader must already have run for the current levelIndex, so that levelDataOffset
        // points at this level's size byte. Rows and cols must each be at most 6 to fit cells and
        // the board arrays.
        boardCols = encoded.payload[levelDataOffset] / 16;
        boardRows = encoded.payload[levelDataOffset] & 15;

        // Cell bytes follow the size byte row by row, so a 3-column level stores row 0 in bytes 1
        // to 3.
        for (int r = 0; r < boardRows; ++r) {
            for(int c = 0; c < boardCols; ++c) {
                cells[r][c] = encoded.payload[++dataIndex];
            }
        }

        encoded.payload = null;
        Runtime.getRuntime().gc();
        this.blockHeld = false;
        this.computeOffsets();

        // Every cell of the 6x6 arrays is first marked 112, outside the play area, with no walls.
        for(int col = 0; col < 6; ++col) {
            for(int row = 0; row < 6; ++row) {
                this.board[row][col] = 112;
                this.wallFlags[row][col] = 0;
            }
        }

        // Each cell byte: bits 4-6 hold the piece type, bits 0-3 the walls (1 up, 2 down, 4 left, 8
        // right)
        for(int col = 0; col < this.boardCols; ++col) {
            for(int row = 0; row < this.boardRows; ++row) {
                this.board[row][col] = 0;
                // The type bits map 16 to 4 onto pieces 1 to 4, 80 onto ice 5, 96 onto fire 7 and
                // 112 onto solid -1. A byte 0x25 gives piece 2 with walls 5, top and left.
                switch (cells[row][col] & 112) {
                case 0:
                default:
                    break;
                case 16:
                    this.board[row][col] = 1;
                    break;
                case 32:
                    this.board[row][col] = 2;
                    break;
                case 48:
                    this.board[row][col] = 3;
                    break;
                case 64:
                    this.board[row][col] = 4;
                    break;
                case 80:
                    this.board[row][col] = 5;
                    break;
                case 96:
                    this.board[row][col] = 7;
                    break;
                case 112:
                    this.board[row][col] = -1;
                }

                // Both undo snapshots start as the level's initial layout.
                undoBoard[row][col] = board[row][col];
                lastSettledBoard[row][col] = board[row][col];
                this.wallFlags[row][col] = cells[row][col] & 15;
            }
        }

        // Mirror each wall onto the neighbouring cell on its other side
        for (int col = 0; col < boardCols; col++) {
            for (int row = 0; row < boardRows; row++) {
                // A top wall on a cell also marks the bottom of the cell above, so either side can
                // be tested alone.
                if (row > 0 && (wallFlags[row][col] & 1) == 1) {
                    wallFlags[row - 1][col] = wallFlags[row - 1][col] | 2;
                }

                if (col > 0 && (wallFlags[row][col] & 4) == 4) {
                    wallFlags[row][col - 1] = wallFlags[row][col - 1] | 8;
                }

                if (row < 5 && (wallFlags[row][col] & 2) == 2) {
                    wallFlags[row + 1][col] = wallFlags[row + 1][col] | 1;
                }

                if (col < 5 && (wallFlags[row][col] & 8) == 8) {
                    wallFlags[row][col + 1] = wallFlags[row][col + 1] | 4;
                }
            }
        }

        // Derive corner and border-edge flags used when drawing the walls
        for (int col = 0; col < boardCols; col++) {
            for (int row = 0; row < boardRows; row++) {
                // Inner corner bits: 16 top-left, 32 top-right, 64 bottom-left, 128 bottom-right.
                // They are set where a neighbour's wall ends at that corner of a cell with neither
                // wall there. For bit 16, a cell with no top or left wall gets it when the cell
                // above has a left wall or the cell to its left has a top wall.
                if (col > 0 && row > 0 && (wallFlags[row][col] & 1) != 1 && (wallFlags[row][col] & 4) != 4) {
                    if ((wallFlags[row - 1][col] & 4) == 4 || (wallFlags[row][col - 1] & 1) == 1) {
                        wallFlags[row][col] = wallFlags[row][col] | 16;
                    }
                }

                if (col < boardCols - 1 && row > 0 && (wallFlags[row][col] & 1) != 1 && (wallFlags[row][col] & 8) != 8) {
                    if ((wallFlags[row - 1][col] & 8) == 8 || (wallFlags[row][col + 1] & 1) == 1) {
                        wallFlags[row][col] = wallFlags[row][col] | 32;
                    }
                }

                if (col > 0 && row < boardRows - 1 && (wallFlags[row][col] & 2) != 2 && (wallFlags[row][col] & 4) != 4) {
                    if ((wallFlags[row + 1][col] & 4) == 4 || (wallFlags[row][col - 1] & 2) == 2) {
                        wallFlags[row][col] = wallFlags[row][col] | 64;
                    }
                }

                if (col < boardCols - 1 && row < boardRows - 1 && (wallFlags[row][col] & 2) != 2 && (wallFlags[row][col] & 8) != 8) {
                    if ((wallFlags[row + 1][col] & 8) == 8 || (wallFlags[row][col + 1] & 2) == 2) {
                        wallFlags[row][col] = wallFlags[row][col] | 128;
                    }
                }

                // First column: 4096 and 16384 mark a top or bottom wall that meets the border
                // with no side wall, and 256 and 512 a left wall above or below that stops.
                if (col == 0 && (wallFlags[row][col] & 4) != 4) {
                    if (row > 0) {
                        if ((wallFlags[row][col] & 1) == 1 && (wallFlags[row - 1][col] & 4) != 4) {
                            wallFlags[row][col] = wallFlags[row][col] | 4096;
                        }

                        if ((wallFlags[row - 1][col] & 4) == 4 && (wallFlags[row - 1][col] & 2) != 2) {
                            wallFlags[row][col] = wallFlags[row][col] | 256;
                        }
                    }

                    if (row < boardRows - 1) {
                        if ((wallFlags[row][col] & 2) == 2 && (wallFlags[row + 1][col] & 4) != 4) {
                            wallFlags[row][col] = wallFlags[row][col] | 16384;
                        }

                        if ((wallFlags[row + 1][col] & 4) == 4 && (wallFlags[row + 1][col] & 1) != 1) {
                            wallFlags[row][col] = wallFlags[row][col] | 512;
                        }
                    }
                }

                // The same for the last column with bits 8192, 32768, 1024 and 2048.
                if (col == boardCols - 1 && (wallFlags[row][col] & 8) != 8) {
                    if (row > 0) {
                        if ((wallFlags[row][col] & 1) == 1 && (wallFlags[row - 1][col] & 8) != 8) {
                            wallFlags[row][col] = wallFlags[row][col] | 8192;
                        }

                        if ((wallFlags[row - 1][col] & 8) == 8 && (wallFlags[row - 1][col] & 2) != 2) {
                            wallFlags[row][col] = wallFlags[row][col] | 1024;
                        }
                    }

                    if (row < boardRows - 1) {
                        if ((wallFlags[row][col] & 2) == 2 && (wallFlags[row + 1][col] & 8) != 8) {
                            wallFlags[row][col] = wallFlags[row][col] | 32768;
                        }

                        if ((wallFlags[row + 1][col] & 8) == 8 && (wallFlags[row + 1][col] & 1) != 1) {
                            wallFlags[row][col] = wallFlags[row][col] | 2048;
                        }
                    }
                }

                // The top and bottom rows use the same bits for walls that stop along those edges.
                if (row == 0 && (wallFlags[row][col] & 1) != 1) {
                    if (col > 0) {
                        if ((wallFlags[row][col] & 4) == 4 && (wallFlags[row][col - 1] & 1) != 1) {
                            wallFlags[row][col] = wallFlags[row][col] | 256;
                        }

                        if ((wallFlags[row][col - 1] & 1) == 1 && (wallFlags[row][col - 1] & 8) != 8) {
                            wallFlags[row][col] = wallFlags[row][col] | 4096;
                        }
                    }

                    if (col < boardCols - 1) {
                        if ((wallFlags[row][col] & 8) == 8 && (wallFlags[row][col + 1] & 1) != 1) {
                            wallFlags[row][col] = wallFlags[row][col] | 1024;
                        }

                        if ((wallFlags[row][col + 1] & 1) == 1 && (wallFlags[row][col + 1] & 4) != 4) {
                            wallFlags[row][col] = wallFlags[row][col] | 8192;
                        }
                    }
                }

                if (row == boardRows - 1 && (wallFlags[row][col] & 2) != 2) {
                    if (col > 0) {
                        if ((wallFlags[row][col] & 4) == 4 && (wallFlags[row][col - 1] & 2) != 2) {
                            wallFlags[row][col] = wallFlags[row][col] | 512;
                        }

                        if ((wallFlags[row][col - 1] & 2) == 2 && (wallFlags[row][col - 1] & 8) != 8) {
                            wallFlags[row][col] = wallFlags[row][col] | 16384;
                        }
                    }

                    if (col < boardCols - 1) {
                        if ((wallFlags[row][col] & 8) == 8 && (wallFlags[row][col + 1] & 2) != 2) {
                            wallFlags[row][col] = wallFlags[row][col] | 2048;
                        }

                        if ((wallFlags[row][col + 1] & 2) == 2 && (wallFlags[row][col + 1] & 4) != 4) {
                            wallFlags[row][col] = wallFlags[row][col] | 32768;
                        }
                    }
                }
            }
        }

        // The four board corners take their caps from their own walls.
        if ((this.wallFlags[0][0] & 1) == 1 && (this.wallFlags[0][0] & 4) != 4) {
            this.wallFlags[0][0] = this.wallFlags[0][0] | 4096;
        }

        if ((this.wallFlags[0][0] & 1) != 1 && (this.wallFlags[0][0] & 4) == 4) {
            this.wallFlags[0][0] = this.wallFlags[0][0] | 256;
        }

        if ((this.wallFlags[0][this.boardCols - 1] & 1) == 1 && (this.wallFlags[0][this.boardCols - 1] & 8) != 8) {
            this.wallFlags[0][this.boardCols - 1] = this.wallFlags[0][this.boardCols - 1] | 8192;
        }

        if ((this.wallFlags[0][this.boardCols - 1] & 1) != 1 && (this.wallFlags[0][this.boardCols - 1] & 8) == 8) {
            this.wallFlags[0][this.boardCols - 1] = this.wallFlags[0][this.boardCols - 1] | 1024;
        }

        if ((this.wallFlags[this.boardRows - 1][0] & 2) == 2 && (this.wallFlags[this.boardRows - 1][0] & 4) != 4) {
            this.wallFlags[this.boardRows - 1][0] = this.wallFlags[this.boardRows - 1][0] | 16384;
        }

        if ((this.wallFlags[this.boardRows - 1][0] & 2) != 2 && (this.wallFlags[this.boardRows - 1][0] & 4) == 4) {
            this.wallFlags[this.boardRows - 1][0] = this.wallFlags[this.boardRows - 1][0] | 512;
        }

        if ((this.wallFlags[this.boardRows - 1][this.boardCols - 1] & 2) == 2 && (this.wallFlags[this.boardRows - 1][this.boardCols - 1] & 8) != 8) {
            this.wallFlags[this.boardRows - 1][this.boardCols - 1] = this.wallFlags[this.boardRows - 1][this.boardCols - 1] | 32768;
        }

        if ((this.wallFlags[this.boardRows - 1][this.boardCols - 1] & 2) != 2 && (this.wallFlags[this.boardRows - 1][this.boardCols - 1] & 8) == 8) {
            this.wallFlags[this.boardRows - 1][this.boardCols - 1] = this.wallFlags[this.boardRows - 1][this.boardCols - 1] | 2048;
        }

        // Move the selection to the first empty cell
        while(this.board[this.cursorRow][this.cursorCol] != 0) {
            ++this.cursorCol;
            if (this.cursorCol == this.boardCols) {
                this.cursorCol = 0;
                ++this.cursorRow;
            }
        }

        Runtime.getRuntime().gc();
    }

    // Looks for matching neighbours first, then lets one piece drop a row (wrapping from the bottom
    // to the top)
    private void advanceBoard() {
        this.boardSettling = false;

        int row;
        int col;
        for(col = 0; col < this.boardCols; ++col) {
            // Columns go left to right and rows bottom to top. Only types 1 to 4 can pair; 5, 7 and
            // -1 never match. The right-neighbour test is not gated by boardSettling, so
            // findMatches can run more than once in one pass.
            for(row = this.boardRows; --row >= 0; ) {
                if (this.board[row][col] > 0 && this.board[row][col] < 5) {
                    if (col < this.boardCols - 1 && this.board[row][col] == this.board[row][col + 1]) {
                        this.findMatches();
                        this.matchedPieceType = this.board[row][col];
                        this.gameState = 6;
                        this.animationType = 0;
                        this.boardSettling = true;
                    }

                    if (!this.boardSettling && row < this.boardRows - 1 && this.board[row][col] == this.board[row + 1][col]) {
                        this.findMatches();
                        this.matchedPieceType = this.board[row][col];
                        this.gameState = 6;
                        this.animationType = 0;
                        this.boardSettling = true;
                    }
                }
            }
        }

        for(col = 0; col < this.boardCols; ++col) {
            for(row = this.boardRows; --row >= 0; ) {
                // This runs only if no pair was found. boardSettling stops it after the first move, so
                // at most one piece moves per call.
                if (!this.boardSettling && this.board[row][col] > 0) {
                    if (row < this.boardRows - 1) {
                        // A piece falls one row only into an empty cell with no wall between, and
                        // only while in state 5, since a match earlier in this pass has already
                        // set state 6. The cursor follows the piece down.
                        if (this.board[row + 1][col] == 0 && (this.wallFlags[row][col] & 2) != 2 && (this.wallFlags[row + 1][col] & 1) != 1 && this.gameState == 5) {
                            if (this.cursorCol == col && this.cursorRow == row) {
                                ++this.cursorRow;
                            }

                            this.setCell(col, row + 1, this.board[row][col]);
                            this.setCell(col, row, 0);
                            this.checkFireAndIce(col, row + 1);
                            this.boardSettling = true;
                        }
                    } else if (this.board[0][col] == 0 && (this.wallFlags[row][col] & 2) != 2 && (this.wallFlags[0][col] & 1) != 1) {
                        if (this.cursorCol == col && this.cursorRow == row) {
                            this.cursorRow = 0;
                        }

                        this.setCell(col, 0, this.board[row][col]);
                        this.setCell(col, row, 0);
                        this.checkFireAndIce(col, 0);
                        this.boardSettling = true;
                    }
                }
            }
        }

        // If the cursor cell is now empty the hold ends.
        if (this.board[this.cursorRow][this.cursorCol] == 0) {
            this.blockHeld = false;
        }

    }

    private void completeLevel() {
        this.levelIndex++;
        // Levels 50, 100 and 150 set levelDataOffset back to 0. Any other level adds one more than the
        // board's cell count, so a 6x6 board adds 37.
        if (this.levelIndex != 50 && this.levelIndex != 100 && this.levelIndex != 150) {
            this.levelDataOffset = this.levelDataOffset + (boardRows * boardCols + 1);
        } else {
            this.levelDataOffset = 0;
        }
        reachedLevels[currentPlayer] = this.levelIndex;
        try {
            // Record currentPlayer*12 + 3 holds the reached level. Player 0 uses record 3.
            requestSetIntRecord(this.levelIndex, currentPlayer * 12 + 3);
        } catch (Exception e) {
            System.out.println("Error updating RMS");
        }
        // Level 20 ends the demo: help text 7 is shown, and because menuSelection is above 6,
        // closing it exits.
        if (this.levelIndex == 20) {
            menuSelection = 7;
            stopMusicRequested = true;
            gameState = 15;
            startHelpPage();
        }
    }

    // Each bit of the mask selects a softkey icon or adds a menu entry.
    private void setSoftkeys(int mask) {
        // Mask 1634 has bits 2, 32, 64, 512 and 1024, giving right icon 1, left icon 2 and the
        // entries Restart, Undo, Sound Off and Quit Game. Mask 3 gives left icon 0 and right icon
        // 1 with no entries.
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
        // menuItems has five places.
        menuItems[menuItemCount] = item;
        menuItemCount++;
    }

    /**
     * Draws the in-game menu as a 100-pixel-wide column of 30-pixel entries ending 30 pixels above
     * the bottom. With 4 entries and screenHeight 208 the panel starts at y 58.
     */
    private void drawMenu() {
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        this.graphics.setFont(font);
        this.graphics.setColor(this.palette[0][0], this.palette[0][1], this.palette[0][2]);
        this.graphics.fillRect(0, screenHeight - menuItemCount * 30 - 30, 100, menuItemCount * 30);
        for (int item = 0; item < menuItemCount; item++) {
            // The selected entry uses the highlight colour.
            int[] colour = (menuSelection == item) ? this.palette[2] : this.palette[1];
            this.graphics.setColor(colour[0], colour[1], colour[2]);
            this.graphics.fillRect(2, screenHeight - (menuItemCount - item) * 30 - 28, 96, 26);
            this.graphics.setColor(this.palette[0][0], this.palette[0][1], this.palette[0][2]);
            // Each label is drawn dark, then again 2 pixels up-left in double the brightest
            // palette row.
            this.graphics.drawString(menuItems[item], 6, screenHeight - (menuItemCount - item) * 30 - 24, Graphics.LEFT | Graphics.TOP);
            this.graphics.setColor(clampColor(this.palette[3][0] * 2), clampColor(this.palette[3][1] * 2),
                    clampColor(this.palette[3][2] * 2));
            this.graphics.drawString(menuItems[item], 4, screenHeight - (menuItemCount - item) * 30 - 26, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Counts the normal blocks, 1 to 4. Ice, fire and charcoal need not be cleared. When none
     * remain, the level ends.
     */
    private void checkBoardCleared() {
        int remaining = 0;
        for (int col = 0; col < boardCols; col++) {
            for (int row = 0; row < boardRows; row++) {
                if (board[row][col] > 0 && board[row][col] < 5) {
                    remaining++;
                }
            }
        }
        if (remaining == 0) {
            stopMusicRequested = true;
            // tiles is dropped, so renderBoard must run before the next drawCachedTile.
            tiles = null;
            setSoftkeys(3);
            if (levelMode == 1) {
                // Tune 2 plays once. Below level 20 the banner plays and completes the level
                // itself.
                pendingTune = 2;
                if (this.levelIndex < 20) {
                    gameState = 6;
                    animationType = 5;
                    animFramesLeft = 20;
                    return;
                }
                completeLevel();
                return;
            }
            // A cleared replay of a skipped level returns its token instead of advancing.
            System.out.println("Deleting skipped record.");
            recoverSkipToken();
        }
    }

    // Records each pair of equal neighbouring pieces as two (column, row) entries.
    private void findMatches() {
        // A byte count is enough. The worst case is a 6x6 board of one colour, which gives 30
        // vertical and 30 horizontal pairs, so 120 entries, below the byte limit of 127.
        // animationTargets must have at least that many rows.
        byte count = 0;
        for (int i = 0; i < 6; i++) {
            animationTargets[i][0] = -1;
        }
        // The scan always covers a fixed 6x6 area, whatever boardCols and boardRows are. The
        // board is indexed [row][col]. A piece that matches in two directions is recorded more
        // than once.
        for (int col = 0; col < 6; col++) {
            for (int row = 0; row < 6; row++) {
                if (board[row][col] > 0 && board[row][col] < 5) {
                    if (col < 5 && board[row][col + 1] == board[row][col]) {
                        animationTargets[count][0] = (byte) col;
                        animationTargets[count][1] = (byte) row;
                        count++;
                        animationTargets[count][0] = (byte) (col + 1);
                        animationTargets[count][1] = (byte) row;
                        count++;
                    }
                    if (row < 5 && board[row][col] == board[row + 1][col]) {
                        animationTargets[count][0] = (byte) col;
                        animationTargets[count][1] = (byte) row;
                        count++;
                        animationTargets[count][0] = (byte) col;
                        animationTargets[count][1] = (byte) (row + 1);
                        count++;
                    }
                }
            }
        }
        animFramesLeft = 4;
        blinkPhase = 0;
    }

    /**
     * Shows the canvas and parks a running play state, so the next paint rebuilds the board.
     */
    public void startApp() {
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

    /**
     * Parks the play states as startApp does, so the board is rebuilt when the MIDlet resumes.
     */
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
        // tiles and palette are not released here.
        softkeyIcons = null;
        clearBannerRows = null;
        block2StripEnds = null;
        block1StripEnds = null;
        block3StripEnds = null;
        block4StripEnds = null;
        block2FlashStripEnds = null;
        block1FlashStripEnds = null;
        block3FlashStripEnds = null;
        block4FlashStripEnds = null;
        iceStripEnds = null;
        iceCharcoalChips = null;
        burnChips = null;
        meltChips = null;
        wallBevels = null;
        crackedIceStripEnds = null;
        fireStripEnds = null;
        charcoalStripEnds = null;
        cursorFrameImages = null;
        stopMusicRequested = true;
        // Also switches paint to its exit state.
        gameState = 25;
    }

    public void destroyApp(boolean unconditional) {
        try {
            recordStore.closeRecordStore();
        } catch (Exception e) {}
        // detectVendor is the only place that sets vendorType and it sets 10, so here only
        // musicPlaying decides.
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

    /**
     * Required by CommandListener. It does nothing.
     */
    public void commandAction(Command command, Displayable displayable) {}

    // A random int from 0 to bound - 1.
    private int randomInt(int bound) {
        // bound must be positive: 0 makes the remainder throw ArithmeticException.
        return Math.abs(random.nextInt() % bound);
    }

    /**
     * Draws the soft key icons in framed boxes at the two bottom corners. The frame colour depends
     * on gameState.
     */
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
                // During play the frames take palette row 1 of the level's colours.
                this.graphics.setColor(clampColor(palette[1][0]), clampColor(palette[1][1]),
                        clampColor(palette[1][2]));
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
        if (leftIcon > -1) {
            this.graphics.drawRect(1, screenHeight - 17, 20, 15);
            this.graphics.drawImage(softkeyIcons[leftIcon], 2, screenHeight - 16, Graphics.LEFT | Graphics.TOP);
        }
        if (rightIcon > -1) {
            this.graphics.drawRect(screenWidth - 22, screenHeight - 17, 20, 15);
            this.graphics.drawImage(softkeyIcons[rightIcon], screenWidth - 21, screenHeight - 16, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Scans key codes -24 to 24 for names containing SOFT, taking the first two found as left and
     * right. getKeyName throws for a code it does not know, which is caught. After the scan the
     * fields are set to -6 and -7.
     */
    private void findSoftKeyCodes() {
        int leftFound = 0;
        int rightFound = 0;
        for (int code = 0; code < 25; code++) {
            try {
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
        leftSoftKey = -6;
        rightSoftKey = -7;
    }

    private void detectVendor() {
        vendorType = 10;
        System.out.println("Vendor identified as type " + vendorType);
    }

    // Cuts the 38x38 tile with the given index out of a vertical strip.
    private static Image cropTile(Image strip, int index) {
        // A 38x38 mutable image starts filled with white. Drawing the strip shifted up by 38 *
        // index puts tile number index at the origin, so index 2 is drawn at y = -76.
        Image tile = Image.createImage(38, 38);
        Graphics tileGraphics = tile.getGraphics();
        tileGraphics.drawImage(strip, 0, -38 * index, Graphics.LEFT | Graphics.TOP);
        return tile;
    }

    /**
     * Copies the width x height area at (x, y) of source into a new image.
     */
    private static Image cropImage(Image source, int x, int y, int width, int height) {
        Image part = Image.createImage(width, height);
        Graphics partGraphics = part.getGraphics();
        partGraphics.drawImage(source, -x, -y, Graphics.LEFT | Graphics.TOP);
        return part;
    }

    private void stopPlayer() {
        try {
            if (player != null) {
                try {
                    // Player states step down one at a time. stop() leaves STARTED,
                    // deallocate() leaves PREFETCHED, and close() leaves REALIZED or
                    // UNREALIZED. Each stage has its own try, so a failure in one stage
                    // still lets the later stages run.
                    while (player.getState() == Player.STARTED) {
                        player.stop();
                    }
                } catch (Exception e) {
                    System.out.println("Problem stopping player. " + e);
                }
                try {
                    while (player.getState() == Player.PREFETCHED) {
                        player.deallocate();
                    }
                } catch (Exception e) {
                    System.out.println("Problem deallocating player. " + e);
                }
                try {
                    while (player.getState() == Player.REALIZED || player.getState() == Player.UNREALIZED) {
                        player.close();
                    }
                } catch (Exception e) {
                    System.out.println("Problem closing player. " + e);
                }
            }
            // player is dropped even if a stage failed.
            player = null;
            return;
        } catch (Exception e) {
            System.out.println("Problem stopping / deallocating player. " + e);
            return;
        }
    }

    /**
     * Starts MIDI tune 0 to 3 from a class resource with the given loop count (-1 loops until
     * stopped), at volume 100 where the player offers a volume control. With sound off it only
     * clears musicPlaying.
     */
    private void playTune(int tune, int loopCount) {
        System.out.println("Play MIDI tune?");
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
                // getControl returns null when the player has no volume control, so the level is
                // set only when one exists.
                VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
                if (control != null) {
                    control.setLevel(100);
                }
                player.start();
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
     * Static accessors through which the canvas, and the tests, reach the game's fields and
     * methods. Each setter returns the value it stored.
     */
    static byte getGameState(AddledDEMO38MIDP2 midp) {
        return midp.gameState;
    }

    static byte setGameState(AddledDEMO38MIDP2 midp, byte gameState) {
        midp.gameState = gameState;
        return gameState;
    }

    static Canvas getCanvas(AddledDEMO38MIDP2 midp) {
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

    static boolean setScreenSizeKnown(AddledDEMO38MIDP2 midp, boolean screenSizeKnown) {
        midp.screenSizeKnown = screenSizeKnown;
        return screenSizeKnown;
    }

    static boolean isLeftSoftKeyPressed(AddledDEMO38MIDP2 midp) {
        return midp.leftSoftKeyPressed;
    }

    static boolean setLeftSoftKeyPressed(AddledDEMO38MIDP2 midp, boolean leftSoftKeyPressed) {
        midp.leftSoftKeyPressed = leftSoftKeyPressed;
        return leftSoftKeyPressed;
    }

    static boolean isRightSoftKeyPressed(AddledDEMO38MIDP2 midp) {
        return midp.rightSoftKeyPressed;
    }

    static boolean setStopMusicRequested(AddledDEMO38MIDP2 midp, boolean stopMusicRequested) {
        midp.stopMusicRequested = stopMusicRequested;
        return stopMusicRequested;
    }

    static boolean setRightSoftKeyPressed(AddledDEMO38MIDP2 midp, boolean rightSoftKeyPressed) {
        midp.rightSoftKeyPressed = rightSoftKeyPressed;
        return rightSoftKeyPressed;
    }

    static void invokeSetSoftkeys(AddledDEMO38MIDP2 midp, int mask) {
        midp.setSoftkeys(mask);
    }

    static byte getLevelMode(AddledDEMO38MIDP2 midp) {
        return midp.levelMode;
    }

    static int getCursorPulseMillis(AddledDEMO38MIDP2 midp) {
        return midp.cursorPulseMillis;
    }


    /**
     * Adds amount to cursorPulse and returns the new value.
     */
    static int addCursorPulse(AddledDEMO38MIDP2 midp, int amount) {
        return midp.cursorPulse += amount;
    }

    static int getCursorPulseStep(AddledDEMO38MIDP2 midp) {
        return midp.cursorPulseStep;
    }

    static int getCursorPulse(AddledDEMO38MIDP2 midp) {
        return midp.cursorPulse;
    }

    static int setCursorPulseStep(AddledDEMO38MIDP2 midp, int cursorPulseStep) {
        midp.cursorPulseStep = cursorPulseStep;
        return cursorPulseStep;
    }

    static int setCursorPulseMillis(AddledDEMO38MIDP2 midp, int cursorPulseMillis) {
        midp.cursorPulseMillis = cursorPulseMillis;
        return cursorPulseMillis;
    }

    static boolean setCursorChanged(AddledDEMO38MIDP2 midp, boolean cursorChanged) {
        midp.cursorChanged = cursorChanged;
        return cursorChanged;
    }

    static boolean isBlockHeld(AddledDEMO38MIDP2 midp) {
        return midp.blockHeld;
    }

    static boolean isBoardSettling(AddledDEMO38MIDP2 midp) {
        return midp.boardSettling;
    }

    static int[][] getBoard(AddledDEMO38MIDP2 midp) {
        return midp.board;
    }

    static int getCursorRow(AddledDEMO38MIDP2 midp) {
        return midp.cursorRow;
    }

    static int getCursorCol(AddledDEMO38MIDP2 midp) {
        return midp.cursorCol;
    }

    static boolean setBlockHeld(AddledDEMO38MIDP2 midp, boolean blockHeld) {
        midp.blockHeld = blockHeld;
        return blockHeld;
    }

    static boolean isLeftPressed(AddledDEMO38MIDP2 midp) {
        return midp.leftPressed;
    }

    static int[][] getWallFlags(AddledDEMO38MIDP2 midp) {
        return midp.wallFlags;
    }

    static int getBoardCols(AddledDEMO38MIDP2 midp) {
        return midp.boardCols;
    }

    static byte[][] getAnimationTargets(AddledDEMO38MIDP2 midp) {
        return midp.animationTargets;
    }

    static void invokeSetCell(AddledDEMO38MIDP2 midp, int col, int row, int value) {
        midp.setCell(col, row, value);
    }

    static byte setAnimationType(AddledDEMO38MIDP2 midp, byte animationType) {
        midp.animationType = animationType;
        return animationType;
    }

    static byte setAnimFramesLeft(AddledDEMO38MIDP2 midp, byte animFramesLeft) {
        midp.animFramesLeft = animFramesLeft;
        return animFramesLeft;
    }

    static void invokeDrawCachedTile(AddledDEMO38MIDP2 midp, int col, int row) {
        midp.drawCachedTile(col, row);
    }

    static int setLastGameAction(AddledDEMO38MIDP2 midp, int lastGameAction) {
        midp.lastGameAction = lastGameAction;
        return lastGameAction;
    }

    static boolean setLeftPressed(AddledDEMO38MIDP2 midp, boolean leftPressed) {
        midp.leftPressed = leftPressed;
        return leftPressed;
    }

    static boolean isRightPressed(AddledDEMO38MIDP2 midp) {
        return midp.rightPressed;
    }

    static Image invokeGetPieceImage(AddledDEMO38MIDP2 midp, int value, int part) {
        return midp.getPieceImage(value, part);
    }

    static int getBoardOriginX(AddledDEMO38MIDP2 midp) {
        return midp.boardOriginX;
    }

    static int getBoardOriginY(AddledDEMO38MIDP2 midp) {
        return midp.boardOriginY;
    }

    static Graphics getGraphics(AddledDEMO38MIDP2 midp) {
        return midp.graphics;
    }

    static boolean setRightPressed(AddledDEMO38MIDP2 midp, boolean rightPressed) {
        midp.rightPressed = rightPressed;
        return rightPressed;
    }

    static boolean isFirePressed(AddledDEMO38MIDP2 midp) {
        return midp.firePressed;
    }

    static boolean setFirePressed(AddledDEMO38MIDP2 midp, boolean firePressed) {
        midp.firePressed = firePressed;
        return firePressed;
    }

    static boolean isUpPressed(AddledDEMO38MIDP2 midp) {
        return midp.upPressed;
    }

  static int setCursorSlideOffset(AddledDEMO38MIDP2 midp, int cursorSlideOffset) {
    return midp.cursorSlideOffset = cursorSlideOffset;
  }

  static int setAnimBudget(AddledDEMO38MIDP2 midp, int animBudget) {
    return midp.animBudget = animBudget;
  }

  static long getLastFrameMillis(AddledDEMO38MIDP2 midp) {
    return midp.lastFrameMillis;
  }

  static void invokeAnimateCursorMove(AddledDEMO38MIDP2 midp, int cellX, int cellY) {
    midp.animateCursorMove(cellX, cellY);
  }

  static boolean setUpPressed(AddledDEMO38MIDP2 midp, boolean upPressed) {
    return midp.upPressed = upPressed;
  }

  static boolean isDownPressed(AddledDEMO38MIDP2 midp) {
    return midp.downPressed;
  }

  static int getBoardRows(AddledDEMO38MIDP2 midp) {
    return midp.boardRows;
  }

  static boolean setDownPressed(AddledDEMO38MIDP2 midp, boolean downPressed) {
    return midp.downPressed = downPressed;
  }

  static boolean isCursorChanged(AddledDEMO38MIDP2 midp) {
    return midp.cursorChanged;
  }

  static int getLastCursorCol(AddledDEMO38MIDP2 midp) {
    return midp.lastCursorCol;
  }

  static int getLastCursorRow(AddledDEMO38MIDP2 midp) {
    return midp.lastCursorRow;
  }

  static void invokeDrawBoardCursor(AddledDEMO38MIDP2 midp) {
    midp.drawBoardCursor();
  }

  static int setLevelIndex(AddledDEMO38MIDP2 midp, int levelIndex) {
    return midp.levelIndex = levelIndex;
  }

  static int[] getReachedLevels(AddledDEMO38MIDP2 midp) {
    return midp.reachedLevels;
  }

  static int getCurrentPlayer(AddledDEMO38MIDP2 midp) {
    return midp.currentPlayer;
  }

  static void invokeReadLevelHeader(AddledDEMO38MIDP2 midp) {
    midp.readLevelHeader();
  }

  static byte setLevelMode(AddledDEMO38MIDP2 midp, byte levelMode) {
    return midp.levelMode = levelMode;
  }

  static int setMenuSelection(AddledDEMO38MIDP2 midp, int menuSelection) {
    return midp.menuSelection = menuSelection;
  }

  static void invokeDrawPlayerStats(AddledDEMO38MIDP2 midp) {
    midp.drawPlayerStats();
  }

  static int getLevelIndex(AddledDEMO38MIDP2 midp) {
    return midp.levelIndex;
  }

  static void invokeShowVictory(AddledDEMO38MIDP2 midp) {
    midp.showVictory();
  }

  static void invokeLoadLevel(AddledDEMO38MIDP2 midp) {
    midp.loadLevel();
  }

  static void invokeDrawLevelIntro(AddledDEMO38MIDP2 midp) {
    midp.drawLevelIntro();
  }

  static int[][][] getSkipSlots(AddledDEMO38MIDP2 midp) {
    return midp.skipSlots;
  }

  static int getSoundSetting(AddledDEMO38MIDP2 midp) {
    return midp.soundSetting;
  }

  static void invokeRenderBoard(AddledDEMO38MIDP2 midp) {
    midp.renderBoard();
  }

  static int setPendingTune(AddledDEMO38MIDP2 midp, int pendingTune) {
    return midp.pendingTune = pendingTune;
  }

  static String getNameEntryText(AddledDEMO38MIDP2 midp) {
    return midp.nameEntryText;
  }

  static void invokeRequestSetStringRecord(AddledDEMO38MIDP2 midp, String text, int recordId) {
    midp.requestSetStringRecord(text, recordId);
  }

  static String[] getPlayerNames(AddledDEMO38MIDP2 midp) {
    return midp.playerNames;
  }

  static String setNameEntryText(AddledDEMO38MIDP2 midp, String nameEntryText) {
    return midp.nameEntryText = nameEntryText;
  }

  static byte setPrevNameKeyColumn(AddledDEMO38MIDP2 midp, byte prevNameKeyColumn) {
    return midp.prevNameKeyColumn = prevNameKeyColumn;
  }

  static byte getNameKeyColumn(AddledDEMO38MIDP2 midp) {
    return midp.nameKeyColumn;
  }

  static byte setPrevNameKeyRow(AddledDEMO38MIDP2 midp, byte prevNameKeyRow) {
    return midp.prevNameKeyRow = prevNameKeyRow;
  }

  static byte getNameKeyRow(AddledDEMO38MIDP2 midp) {
    return midp.nameKeyRow;
  }

  /**
   * Returns the value before the decrement, as the post-decrement operator does. Every increment
   * and decrement accessor here works the same way.
   */
  static byte decrementNameKeyColumn(AddledDEMO38MIDP2 midp) {
    return midp.nameKeyColumn--;
  }

  static byte setNameKeyColumn(AddledDEMO38MIDP2 midp, byte nameKeyColumn) {
    return midp.nameKeyColumn = nameKeyColumn;
  }

  static byte incrementNameKeyColumn(AddledDEMO38MIDP2 midp) {
    return midp.nameKeyColumn++;
  }

  static byte decrementNameKeyRow(AddledDEMO38MIDP2 midp) {
    return midp.nameKeyRow--;
  }

  static byte setNameKeyRow(AddledDEMO38MIDP2 midp, byte nameKeyRow) {
    return midp.nameKeyRow = nameKeyRow;
  }

  static byte incrementNameKeyRow(AddledDEMO38MIDP2 midp) {
    return midp.nameKeyRow++;
  }

  static void invokeApplyNameKey(AddledDEMO38MIDP2 midp) {
    midp.applyNameKey();
  }

  static void invokeDrawNameEntry(AddledDEMO38MIDP2 midp) {
    midp.drawNameEntry();
  }

  static int getSlotColumn(AddledDEMO38MIDP2 midp) {
    return midp.slotColumn;
  }

  static int getSlotRow(AddledDEMO38MIDP2 midp) {
    return midp.slotRow;
  }

  static int decrementSlotColumn(AddledDEMO38MIDP2 midp) {
    return midp.slotColumn--;
  }

  static int setSlotColumn(AddledDEMO38MIDP2 midp, int slotColumn) {
    return midp.slotColumn = slotColumn;
  }

  static int incrementSlotColumn(AddledDEMO38MIDP2 midp) {
    return midp.slotColumn++;
  }

  static int decrementSlotRow(AddledDEMO38MIDP2 midp) {
    return midp.slotRow--;
  }

  static int getFirstVisibleSlot(AddledDEMO38MIDP2 midp) {
    return midp.firstVisibleSlot;
  }

  static int setFirstVisibleSlot(AddledDEMO38MIDP2 midp, int firstVisibleSlot) {
    return midp.firstVisibleSlot = firstVisibleSlot;
  }

  static int incrementSlotRow(AddledDEMO38MIDP2 midp) {
    return midp.slotRow++;
  }

  static void invokeDrawSkippedLevels(AddledDEMO38MIDP2 midp) {
    midp.drawSkippedLevels();
  }

  static void invokeSelectEmptySlot(AddledDEMO38MIDP2 midp) {
    midp.selectEmptySlot();
  }

  static int[] getSkipsUsed(AddledDEMO38MIDP2 midp) {
    return midp.skipsUsed;
  }

  static int getMenuSelection(AddledDEMO38MIDP2 midp) {
    return midp.menuSelection;
  }

  static int decrementMenuSelection(AddledDEMO38MIDP2 midp) {
    return midp.menuSelection--;
  }

  static int getMenuItemCount(AddledDEMO38MIDP2 midp) {
    return midp.menuItemCount;
  }

  static int incrementMenuSelection(AddledDEMO38MIDP2 midp) {
    return midp.menuSelection++;
  }

  static String[] getMenuItems(AddledDEMO38MIDP2 midp) {
    return midp.menuItems;
  }

  static int setSoundSetting(AddledDEMO38MIDP2 midp, int soundSetting) {
    return midp.soundSetting = soundSetting;
  }

  static void invokeRequestSetIntRecord(AddledDEMO38MIDP2 midp, int value, int recordId) {
    midp.requestSetIntRecord(value, recordId);
  }

  static void invokeRestoreBoardState(AddledDEMO38MIDP2 midp) {
    midp.restoreBoardState();
  }

  static void invokeStartHelpPage(AddledDEMO38MIDP2 midp) {
    midp.startHelpPage();
  }

  static void invokeDrawMenu(AddledDEMO38MIDP2 midp) {
    midp.drawMenu();
  }

  static byte getAnimationType(AddledDEMO38MIDP2 midp) {
    return midp.animationType;
  }

  static int getCursorSlideOffset(AddledDEMO38MIDP2 midp) {
    return midp.cursorSlideOffset;
  }

  static int decrementCursorCol(AddledDEMO38MIDP2 midp) {
    return midp.cursorCol--;
  }

  static int incrementCursorCol(AddledDEMO38MIDP2 midp) {
    return midp.cursorCol++;
  }

  static int decrementCursorRow(AddledDEMO38MIDP2 midp) {
    return midp.cursorRow--;
  }

  static int incrementCursorRow(AddledDEMO38MIDP2 midp) {
    return midp.cursorRow++;
  }

  static byte getAnimFramesLeft(AddledDEMO38MIDP2 midp) {
    return midp.animFramesLeft;
  }

  static Image[] getBlock1StripEnds(AddledDEMO38MIDP2 midp) {
    return midp.block1StripEnds;
  }

  static Image[] getBlock2StripEnds(AddledDEMO38MIDP2 midp) {
    return midp.block2StripEnds;
  }

  static Image[] getBlock3StripEnds(AddledDEMO38MIDP2 midp) {
    return midp.block3StripEnds;
  }

  static Image[] getBlock4StripEnds(AddledDEMO38MIDP2 midp) {
    return midp.block4StripEnds;
  }

  static Image[] getIceStripEnds(AddledDEMO38MIDP2 midp) {
    return midp.iceStripEnds;
  }

  static Image[] getCrackedIceStripEnds(AddledDEMO38MIDP2 midp) {
    return midp.crackedIceStripEnds;
  }

  static Image[] getFireStripEnds(AddledDEMO38MIDP2 midp) {
    return midp.fireStripEnds;
  }

  static Image[] getCharcoalStripEnds(AddledDEMO38MIDP2 midp) {
    return midp.charcoalStripEnds;
  }

  static int invokeRandomInt(AddledDEMO38MIDP2 midp, int limit) {
    return midp.randomInt(limit);
  }

  static int setCursorCol(AddledDEMO38MIDP2 midp, int cursorCol) {
    return midp.cursorCol = cursorCol;
  }

  static boolean setBoardSettling(AddledDEMO38MIDP2 midp, boolean boardSettling) {
    return midp.boardSettling = boardSettling;
  }

  static void invokeCheckFireAndIce(AddledDEMO38MIDP2 midp, int col, int row) {
    midp.checkFireAndIce(col, row);
  }

  static byte decrementAnimFramesLeft(AddledDEMO38MIDP2 midp) {
    return midp.animFramesLeft--;
  }

  static void invokeRenderTile(AddledDEMO38MIDP2 midp, int col, int row) {
    midp.renderTile(col, row);
  }

  static byte getBlinkPhase(AddledDEMO38MIDP2 midp) {
    return midp.blinkPhase;
  }

  static int getMatchedPieceType(AddledDEMO38MIDP2 midp) {
    return midp.matchedPieceType;
  }

  static long setLastFrameMillis(AddledDEMO38MIDP2 midp, long lastFrameMillis) {
    return midp.lastFrameMillis = lastFrameMillis;
  }

  static void invokeRedrawTiles(AddledDEMO38MIDP2 midp) {
    midp.redrawTiles();
  }

  static void invokeCheckBoardCleared(AddledDEMO38MIDP2 midp) {
    midp.checkBoardCleared();
  }

  static Image[] getBurnChips(AddledDEMO38MIDP2 midp) {
    return midp.burnChips;
  }

  static Image[] getMeltChips(AddledDEMO38MIDP2 midp) {
    return midp.meltChips;
  }

  static int getScreenWidth(AddledDEMO38MIDP2 midp) {
    return midp.screenWidth;
  }

  static int getScreenHeight(AddledDEMO38MIDP2 midp) {
    return midp.screenHeight;
  }

  static Image[] getClearBannerRows(AddledDEMO38MIDP2 midp) {
    return midp.clearBannerRows;
  }

  static void invokeCompleteLevel(AddledDEMO38MIDP2 midp) {
    midp.completeLevel();
  }

  static int getLevelDataOffset(AddledDEMO38MIDP2 midp) {
    return midp.levelDataOffset;
  }

  static int setLevelDataOffset(AddledDEMO38MIDP2 midp, int levelDataOffset) {
    return midp.levelDataOffset = levelDataOffset;
  }

  static int setBoardRows(AddledDEMO38MIDP2 midp, int boardRows) {
    return midp.boardRows = boardRows;
  }

  static int setBoardCols(AddledDEMO38MIDP2 midp, int boardCols) {
    return midp.boardCols = boardCols;
  }

  static void invokeStoreSkipSlotRecord(AddledDEMO38MIDP2 midp) {
    midp.storeSkipSlotRecord();
  }

  static void invokeClearSkipSlotRecord(AddledDEMO38MIDP2 midp) {
    midp.clearSkipSlotRecord();
  }

  static byte setBlinkPhase(AddledDEMO38MIDP2 midp, byte blinkPhase) {
    return midp.blinkPhase = blinkPhase;
  }

  static void invokeClearScreen(AddledDEMO38MIDP2 midp) {
    midp.clearScreen();
  }

  static int decrementLogoDelayFrames(AddledDEMO38MIDP2 midp) {
    return midp.logoDelayFrames--;
  }

  static int getLogoDelayFrames(AddledDEMO38MIDP2 midp) {
    return midp.logoDelayFrames;
  }

  static void invokePlayTransition(AddledDEMO38MIDP2 midp) {
    midp.playTransition();
  }

  static void invokeTurnHelpPage(AddledDEMO38MIDP2 midp) {
    midp.turnHelpPage();
  }

  static void invokeCloseHelpText(AddledDEMO38MIDP2 midp) {
    midp.closeHelpText();
  }

  static void invokeRequestMenuTune(AddledDEMO38MIDP2 midp) {
    midp.requestMenuTune();
  }

  static void invokeShowCredits(AddledDEMO38MIDP2 midp) {
    midp.showCredits();
  }

  static void invokeShowHelp(AddledDEMO38MIDP2 midp) {
    midp.showHelp();
  }

  static void invokeUpdateVictoryAnimation(AddledDEMO38MIDP2 midp) {
    midp.updateVictoryAnimation();
  }

  static int getLoadingStepsLeft(AddledDEMO38MIDP2 midp) {
    return midp.loadingStepsLeft;
  }

  static void invokePaintMenu(AddledDEMO38MIDP2 midp) {
    midp.paintMenu();
  }

  static void invokeDrawNextHelpWord(AddledDEMO38MIDP2 midp) {
    midp.drawNextHelpWord();
  }

  static int getHelpTextPos(AddledDEMO38MIDP2 midp) {
    return midp.helpTextPos;
  }

  static StringBuffer getHelpText(AddledDEMO38MIDP2 midp) {
    return midp.helpText;
  }

  static int getLeftIcon(AddledDEMO38MIDP2 midp) {
    return midp.leftIcon;
  }

  static int incrementHelpTextPos(AddledDEMO38MIDP2 midp) {
    return midp.helpTextPos++;
  }

  static boolean setRunning(AddledDEMO38MIDP2 midp, boolean running) {
    return midp.running = running;
  }

  static int addCursorPulseMillis(AddledDEMO38MIDP2 midp, long amount) {
    // The long frame time is added and the sum is cast to int.
    return midp.cursorPulseMillis = (int)(midp.cursorPulseMillis + amount);
  }

  static int addAnimBudget(AddledDEMO38MIDP2 midp, long amount) {
    return midp.animBudget = (int)(midp.animBudget + amount);
  }

  static void invokeAdvanceBoard(AddledDEMO38MIDP2 midp) {
    midp.advanceBoard();
  }

  static void invokeSaveBoardState(AddledDEMO38MIDP2 midp) {
    midp.saveBoardState();
  }

  static int getLeftSoftKey(AddledDEMO38MIDP2 midp) {
    return midp.leftSoftKey;
  }

  static int getRightSoftKey(AddledDEMO38MIDP2 midp) {
    return midp.rightSoftKey;
  }

  static int getKeySequenceStep(AddledDEMO38MIDP2 midp) {
    return midp.keySequenceStep;
  }

  static int setKeySequenceStep(AddledDEMO38MIDP2 midp, int keySequenceStep) {
    return midp.keySequenceStep = keySequenceStep;
  }

  static int getLastGameAction(AddledDEMO38MIDP2 midp) {
    return midp.lastGameAction;
  }
}
