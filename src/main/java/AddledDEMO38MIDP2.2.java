import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet holds all game state. The anonymous Canvas built in the constructor reaches almost
 * all of it through static accessors that take this instance as the first argument.
 */
public class AddledDEMO38MIDP2 extends MIDlet implements CommandListener, Runnable {
   private boolean gameActive;
   private Display display;
   private boolean victoryPressed = false;
   private int difficulty;
   private int speed = 4;
   private int elapsed = 0;
   private int offsetX = 23;
   private int offsetY = 20;
   private int scoreBonus = 0;
   private int screenWidth;
   private int screenHeight;
   private int cameraY;
   private int messageIndex = 0;
   private int lives = 5;
   private static int highScore;
   RecordStore recordStore;
   private int cursorRow;
   private int cursorColumn;
   private int soundMode;
   private String currentText;
   private int keyStage = 0;
   private int gameAction = 0;
   private StringBuffer messageBuffer;
   private int charPos = 0;
   private int textMode = 0;
   private int selectedIndex = 0;
   private int menuSize = 0;
   private int animFrame = 0;
   private int animStep = 0;
   private int pendingColumn = -1;
   private int pendingRow = -1;
   private String[] menuItems;
   private int rowValue = 0;
   private int baseOffset = 0;
   private byte state = -1;
   private int timer = 0;
   private int moveLimit = 99;
   private byte nextState;
   private int panelX;
   private boolean focused = false;
   private int selectedSlot = -1;
   private int panelY;
   private int gridHeight;
   private long startTime = 0L;
   private boolean loaded;
   private int tileScale;
   private boolean leftPressed = false;
   private boolean rightPressed = false;
   private boolean firePressed = false;
   private boolean upPressed = false;
   private boolean downPressed = false;
   private boolean levelDone = false;
   private boolean exiting = false;
   private int enemyCount = 0;
   private int bulletCount = 0;
   private int leftSoftKey;
   private int rightSoftKey;
   private int frameCount;
   private byte turn = 1;
   private boolean shaking = false;
   private byte transition = 0;
   private byte stage = 0;
   private byte phase = 0;
   private byte hintColumn = 0;
   private Image[][] tileImages;
   private int menuX;
   private int menuY;
   private Graphics graphics;
   private Player player;
   private byte[][] pairPositions;
   private int[][] wallGrid;
   private int musicTrack;
   private int cursorSlot;
   private byte hintRow;
   private byte frameState = 0;
   private byte stepCount = 4;
   private String statusText;
   private Canvas gameCanvas;
   private Random random = new Random();
   private boolean paused = false;
   private byte menuMode;
   private int spriteX;
   private int spriteY;
   private boolean ready;
   private Image titleImage;
   private Image logoImage;
   private Image[] digitImages;
   private Image cursorImage;
   private Image[] pieceImages;
   private Image backgroundImage;
   private Image panelImage;
   private Image frameImage;
   private Image[] explosionImages;
   private Image menuImage;
   private Image arrowImage;
   private Image iconImage;
   private Image[] fadeImages;
   private Image fontImage;
   private Image buttonImage;
   private Image selectorImage;
   private Image[] glowImages;
   private Image wallImage;
   private Image[] trailImages;
   private Image floorImage;
   private Image doorImage;
   private Image keyImage;
   private Image[] burstImages;
   private Image switchImage;
   private Image bridgeImage;
   private Image starImage;
   private Image[] flashImages;
   private Image heartImage;
   private Image clockImage;
   private Image scoreImage;
   private Image[] ghostImages;
   private Image levelImage;
   private Image helpImage;
   private Image soundImage;
   private Image[] sparkImages;
   private Image creditsImage;
   private Image cellImage;
   private Image shadowImage;
   private Image verticalNotch;
   private Image horizontalNotch;
   private Image verticalBar;
   private Image horizontalBar;
   private Image[] borderImages;
   private int[][] levelStats;
   private Image topEdge;
   private Image bottomEdge;
   private Image leftEdge;
   private Image rightEdge;
   private Image horizontalArrow;
   private Image verticalArrow;
   private Image[] highlightImages;
   private int[][] boardGrid;
   private int[][] gridCopy;
   private int[][] undoGrid;
   private int[][] startGrid;
   private int[][][] slotTable;
   private int[] levelTimes;
   private String[] textLines;
   private int[] timeTable;

   public AddledDEMO38MIDP2() {
      gameCanvas = new Canvas() {
         private final AddledDEMO38MIDP2 game;

         {
            game = AddledDEMO38MIDP2.this;
         }

         // States 5, 6 and 17 are parked in 24, 22 and 23 on any visibility change. Paint maps 22
         // back to 5, 23 back to 17 and 24 back to 6, calling resetFlag on the way, so resumed
         // play gets one pass through resetFlag first.
         protected final void showNotify() {
            if (AddledDEMO38MIDP2.getState(game) == 5) {
               AddledDEMO38MIDP2.setState(game, (byte) 22);
            }

            if (AddledDEMO38MIDP2.getState(game) == 6) {
               AddledDEMO38MIDP2.setState(game, (byte) 24);
            }

            if (AddledDEMO38MIDP2.getState(game) == 17) {
               AddledDEMO38MIDP2.setState(game, (byte) 23);
            }

            AddledDEMO38MIDP2.getGameCanvas(game).repaint();
         }

         // This is the same mapping as showNotify, so hiding and showing the canvas both park the
         // active state.
         protected final void hideNotify() {
            if (AddledDEMO38MIDP2.getState(game) == 5) {
               AddledDEMO38MIDP2.setState(game, (byte) 22);
            }

            if (AddledDEMO38MIDP2.getState(game) == 6) {
               AddledDEMO38MIDP2.setState(game, (byte) 24);
            }

            if (AddledDEMO38MIDP2.getState(game) == 17) {
               AddledDEMO38MIDP2.setState(game, (byte) 23);
            }

            AddledDEMO38MIDP2.getGameCanvas(game).repaint();
         }

         // This is the whole game loop. Each repaint runs one step of the state machine named by
         // getState, then does the timing and commit bookkeeping below it.
         protected final void paint(Graphics graphics) {
            try {
               // The Graphics passed in and the canvas size are stored again on every paint,
               // because either can differ between calls.
               AddledDEMO38MIDP2.setGraphics(game, graphics);
               AddledDEMO38MIDP2.setScreenWidth(game, AddledDEMO38MIDP2.getGameCanvas(game).getWidth());
               AddledDEMO38MIDP2.setScreenHeight(game, AddledDEMO38MIDP2.getGameCanvas(game).getHeight());
               AddledDEMO38MIDP2.setBusy(game, true);
               long paintStart = System.currentTimeMillis();
               int moved = 0;

               // Any state value without a case, including the initial -1, falls to default and
               // only runs the bookkeeping after the switch.
               switch (AddledDEMO38MIDP2.getState(game)) {
                  case 0:
                     AddledDEMO38MIDP2.tickIdle(game);
                     AddledDEMO38MIDP2.updateHud(game);

                     // The game stays in state 0, running tickIdle and updateHud each frame, until
                     // getBulletCount returns 0 or less. Only then does it move to state 1.
                     if (AddledDEMO38MIDP2.getBulletCount(game) > 0) {
                        break;
                     }

                     AddledDEMO38MIDP2.setState(game, (byte) 1);
                     break;

                  case 1:
                  case 2:
                     AddledDEMO38MIDP2.updateScroll(game);
                     break;

                  // State 3 runs startMusic once and moves straight to state 4 in the same frame.
                  case 3:
                     AddledDEMO38MIDP2.startMusic(game, AddledDEMO38MIDP2.getGraphics2(game));

                     AddledDEMO38MIDP2.setState(game, (byte) 4);
                     break;

                  case 4:
                     // Main menu input is handled only while getEnemyCount returns 0.
                     if (AddledDEMO38MIDP2.getEnemyCount(game) == 0) {
                        if (AddledDEMO38MIDP2.isTutorial(game)) {
                           AddledDEMO38MIDP2.setTutorial(game, false);

                           // The tutorial flag, raised by the left soft key or FIRE, opens the
                           // selected entry. Index 0 goes to state 12, 1 to help in state 21, 5
                           // toggles sound by mode, and 6 goes to state 18. Other indices do
                           // nothing.
                           switch (AddledDEMO38MIDP2.getSelectedIndex(game)) {
                              case 0:
                                 AddledDEMO38MIDP2.setState(game, (byte) 12);

                                 break;

                              case 1:
                                 AddledDEMO38MIDP2.setState(game, (byte) 21);
                                 AddledDEMO38MIDP2.setMessageIndex(game, 0);

                                 break;

                              case 5:
                                 if (AddledDEMO38MIDP2.getMode(game) == 1) {
                                    AddledDEMO38MIDP2.setSoundMode(game, 0);
                                    AddledDEMO38MIDP2.setRedraw(game, true);

                                    try {
                                       AddledDEMO38MIDP2.playSound(game, 0, 1);
                                    } catch (Exception exception) {}

                                 } else {
                                    AddledDEMO38MIDP2.setSoundMode(game, 1);
                                    AddledDEMO38MIDP2.setSoundTrack(game, 0);

                                    try {
                                       AddledDEMO38MIDP2.playSound(game, 1, 1);
                                    } catch (Exception exception) {}
                                 }

                                 break;

                              case 6:
                                 AddledDEMO38MIDP2.setState(game, (byte) 18);

                                 break;

                              default:
                                 break;
                           }

                        }

                        // The right soft key leaves the menu through message 8 in state 15 and
                        // starts the transition.
                        if (AddledDEMO38MIDP2.isVictory(game)) {
                           AddledDEMO38MIDP2.setRedraw(game, true);
                           AddledDEMO38MIDP2.setMessageIndex(game, 8);
                           AddledDEMO38MIDP2.setState(game, (byte) 15);
                           AddledDEMO38MIDP2.setVictory(game, false);
                           AddledDEMO38MIDP2.beginTransition(game);
                           break;
                        }

                        // Menu indices run from 0 to 6. LEFT moves up and RIGHT moves down, each
                        // clamped at its end.
                        if (AddledDEMO38MIDP2.isHintShown(game) && AddledDEMO38MIDP2.getSelectedIndex(game) > 0) {
                           AddledDEMO38MIDP2.moveUp(game);
                           AddledDEMO38MIDP2.setHintShown(game, false);
                        }

                        if (AddledDEMO38MIDP2.isBonusActive(game) && AddledDEMO38MIDP2.getSelectedIndex(game) < 6) {
                           AddledDEMO38MIDP2.moveDown(game);
                           AddledDEMO38MIDP2.setBonusActive(game, false);
                        }
                     }
                     AddledDEMO38MIDP2.finishFrame(game);
                     break;

                  // State 5 is the board. Cells are addressed as boardGrid[animStep][animFrame],
                  // row first and column second, and each cell is 38 pixels square.
                  case 5: {
                     if (AddledDEMO38MIDP2.isTutorial(game)) {
                        AddledDEMO38MIDP2.setState(game, (byte) 17);
                        AddledDEMO38MIDP2.setTutorial(game, false);
                     }

                     if (AddledDEMO38MIDP2.isVictory(game)) {
                        AddledDEMO38MIDP2.setRedraw(game, true);
                        AddledDEMO38MIDP2.setVictory(game, false);
                        AddledDEMO38MIDP2.applyCommands(game, 3);

                        if (AddledDEMO38MIDP2.getDifficulty(game) == 0) {
                           AddledDEMO38MIDP2.setState(game, (byte) 10);
                        } else {
                           AddledDEMO38MIDP2.setState(game, (byte) 8);
                        }
                     }

                     // This block runs only when getLives exceeds 20. It takes 20 off, adds the
                     // value from getSpeed to the elapsed counter, turns the step to -1 at 8 and
                     // to 1 at 0, and then sets lives to 0.
                     if (AddledDEMO38MIDP2.getLives(game) > 20) {
                        int step = 0;

                        if (AddledDEMO38MIDP2.getLives(game) > 20) {
                           AddledDEMO38MIDP2.deductLives(game, 20);

                           AddledDEMO38MIDP2.addElapsed(game, AddledDEMO38MIDP2.getSpeed(game));

                           if (AddledDEMO38MIDP2.getElapsed(game) == 8) {
                              AddledDEMO38MIDP2.setSpeed(game, -1);
                           }

                           if (AddledDEMO38MIDP2.getElapsed(game) == 0) {
                              AddledDEMO38MIDP2.setSpeed(game, 1);
                           }

                        }

                        AddledDEMO38MIDP2.setLives(game, 0);
                     }


                     AddledDEMO38MIDP2.setShaking(game, false);

                     // The & evaluates both sides. The first branch handles a held piece, the else
                     // branch moves the cursor.
                     if (AddledDEMO38MIDP2.hasFocus(game) & !AddledDEMO38MIDP2.isLoaded(game)) {
                        // An empty cell under the cursor drops the focus instead of trying to move
                        // anything.
                        if (AddledDEMO38MIDP2.getBoardGrid(game)[AddledDEMO38MIDP2.getAnimStep(game)][AddledDEMO38MIDP2.getAnimFrame(game)] == 0) {
                           AddledDEMO38MIDP2.setFocus(game, false);
                        } else {
                           if (AddledDEMO38MIDP2.isHintShown(game)) {
                              // In gridCopy, bit 4 marks a wall on a cell's left side and bit 8 a
                              // wall on its right side. A leftward move is blocked by bit 4 on
                              // this cell or by bit 8 on the cell to its left.
                              if ((AddledDEMO38MIDP2.getGridCopy(game)[AddledDEMO38MIDP2.getAnimStep(game)][AddledDEMO38MIDP2.getAnimFrame(game)] & 4) == 4
                                      || AddledDEMO38MIDP2.getAnimFrame(game) > 0 && (AddledDEMO38MIDP2.getGridCopy(game)[AddledDEMO38MIDP2.getAnimStep(game)][AddledDEMO38MIDP2.getAnimFrame(game) - 1] & 8) == 8) {
                                 // This break leaves the whole state switch, so a blocked move
                                 // also skips the level-done check and updateGame for this frame.
                                 break;
                              }

                              // A move left from column 0 wraps to the last column, getRows() - 1.
                              // At column 0 only this cell's own bit 4 is tested.
                              int target = AddledDEMO38MIDP2.getAnimFrame(game) - 1;

                              if (target == -1) {
                                 target = AddledDEMO38MIDP2.getRows(game) - 1;
                              }

                              // The piece moves only into an empty target. pairPositions[0] then
                              // holds the target column and the piece value for the slide
                              // animation.
                              if (AddledDEMO38MIDP2.getBoardGrid(game)[AddledDEMO38MIDP2.getAnimStep(game)][target] == 0) {
                                 AddledDEMO38MIDP2.getPairPositions(game)[0][0] = (byte) target;
                                 AddledDEMO38MIDP2.getPairPositions(game)[0][1] = (byte) AddledDEMO38MIDP2.getBoardGrid(game)[AddledDEMO38MIDP2.getAnimStep(game)][AddledDEMO38MIDP2.getAnimFrame(game)];

                                 AddledDEMO38MIDP2.drawAt(game, AddledDEMO38MIDP2.getAnimFrame(game), AddledDEMO38MIDP2.getAnimStep(game), 0);

                                 moved = 1;

                                 // Switching to state 6 with transition 8 hands drawing to the
                                 // animation. Setting moved keeps updateGame from running in this
                                 // frame.
                                 AddledDEMO38MIDP2.setState(game, (byte) 6);
                                 AddledDEMO38MIDP2.setTransition(game, (byte) 8);
                                 AddledDEMO38MIDP2.setNextState(game, (byte) 1);

                                 if (AddledDEMO38MIDP2.getAnimFrame(game) < AddledDEMO38MIDP2.getRows(game) - 1 && AddledDEMO38MIDP2.getBoardGrid(game)[AddledDEMO38MIDP2.getAnimStep(game)][AddledDEMO38MIDP2.getAnimFrame(game) + 1] == 0) {
                                    AddledDEMO38MIDP2.moveTo(game, AddledDEMO38MIDP2.getAnimFrame(game) + 1, AddledDEMO38MIDP2.getAnimStep(game));
                                 }

                                 // The piece value is written back to the source cell here. The
                                 // slide's final step draws it at the target and clears the
                                 // source.
                                 AddledDEMO38MIDP2.getBoardGrid(game)[AddledDEMO38MIDP2.getAnimStep(game)][AddledDEMO38MIDP2.getAnimFrame(game)] = AddledDEMO38MIDP2.getPairPositions(game)[0][1];
                              }

                              AddledDEMO38MIDP2.setScoreBonus(game, 0);
                              AddledDEMO38MIDP2.setHintShown(game, false);

                           }
                           if (AddledDEMO38MIDP2.isBonusActive(game)) {
                              // The mirror of the left test: a rightward move is blocked by bit 8
                              // on this cell or by bit 4 on the cell to its right.
                              if ((AddledDEMO38MIDP2.getGridCopy(game)[AddledDEMO38MIDP2.getAnimStep(game)][AddledDEMO38MIDP2.getAnimFrame(game)] & 8) == 8
                                      || AddledDEMO38MIDP2.getAnimFrame(game) < AddledDEMO38MIDP2.getRows(game) - 1 && (AddledDEMO38MIDP2.getGridCopy(game)[AddledDEMO38MIDP2.getAnimStep(game)][AddledDEMO38MIDP2.getAnimFrame(game) + 1] & 4) == 4) {
                                 break;
                              }

                              int target = AddledDEMO38MIDP2.getAnimFrame(game) + 1;

                              // A move right from the last column wraps to column 0.
                              if (target == AddledDEMO38MIDP2.getRows(game)) {
                                 target = 0;
                              }

                              if (AddledDEMO38MIDP2.getBoardGrid(game)[AddledDEMO38MIDP2.getAnimStep(game)][target] == 0) {
                                 AddledDEMO38MIDP2.getPairPositions(game)[0][0] = (byte) target;
                                 AddledDEMO38MIDP2.getPairPositions(game)[0][1] = (byte) AddledDEMO38MIDP2.getBoardGrid(game)[AddledDEMO38MIDP2.getAnimStep(game)][AddledDEMO38MIDP2.getAnimFrame(game)];

                                 AddledDEMO38MIDP2.drawAt(game, AddledDEMO38MIDP2.getAnimFrame(game), AddledDEMO38MIDP2.getAnimStep(game), 0);
                                 AddledDEMO38MIDP2.moveTo(game, AddledDEMO38MIDP2.getAnimFrame(game), AddledDEMO38MIDP2.getAnimStep(game));

                                 // The piece is drawn half a cell (19 px) right of its column.
                                 // With offsetX 23 and column 2, x is 2*38 + 23 + 19 = 118.
                                 AddledDEMO38MIDP2.getGraphics2(game).drawImage(AddledDEMO38MIDP2.getImageAt(game, AddledDEMO38MIDP2.getPairPositions(game)[0][1], 0), AddledDEMO38MIDP2.getAnimFrame(game) * 38 + AddledDEMO38MIDP2.getOffsetX(game) + 19, AddledDEMO38MIDP2.getAnimStep(game) * 38 + AddledDEMO38MIDP2.getOffsetY(game), 20);

                                 moved = 1;

                                 AddledDEMO38MIDP2.setState(game, (byte) 6);
                                 AddledDEMO38MIDP2.setTransition(game, (byte) 9);
                                 AddledDEMO38MIDP2.setNextState(game, (byte) 1);
                              }

                              AddledDEMO38MIDP2.setScoreBonus(game, 0);
                              AddledDEMO38MIDP2.setBonusActive(game, false);

                           }
                           // FIRE while holding a piece releases it without moving it.
                           if (AddledDEMO38MIDP2.isAnimating(game)) {
                              AddledDEMO38MIDP2.setFocus(game, false);
                              AddledDEMO38MIDP2.setShaking(game, true);
                              AddledDEMO38MIDP2.setScoreBonus(game, 0);
                              AddledDEMO38MIDP2.setBlinking(game, false);
                           }
                        }

                     } else {
                        // Cursor moves need room on the board: up needs row above 0, down needs
                        // row below getGridHeight() - 1, left needs column above 0, right needs
                        // column below getRows() - 1. The cursor itself never wraps.
                        if (AddledDEMO38MIDP2.isSelecting(game) && AddledDEMO38MIDP2.getAnimStep(game) > 0) {
                           AddledDEMO38MIDP2.setState(game, (byte) 6);
                           AddledDEMO38MIDP2.setTransition(game, (byte) 12);
                           AddledDEMO38MIDP2.setPlayerX(game, 4);
                           AddledDEMO38MIDP2.moveTo(game, AddledDEMO38MIDP2.getAnimFrame(game), AddledDEMO38MIDP2.getAnimStep(game));

                           moved = 1;

                           AddledDEMO38MIDP2.setPlayerY(game, (int) AddledDEMO38MIDP2.getStartTime(game));
                           // Sprite position is the cell's top-left corner. Row 1 with offsetY 20
                           // gives y = 38 + 20 = 58.
                           AddledDEMO38MIDP2.setSpritePos(game, AddledDEMO38MIDP2.getAnimFrame(game) * 38 + AddledDEMO38MIDP2.getOffsetX(game), AddledDEMO38MIDP2.getAnimStep(game) * 38 + AddledDEMO38MIDP2.getOffsetY(game));
                           AddledDEMO38MIDP2.setPlayerY(game, 0);
                           AddledDEMO38MIDP2.setScoreBonus(game, 0);
                           AddledDEMO38MIDP2.setPaused(game, false);

                        }
                        if (AddledDEMO38MIDP2.isGameOver(game) && AddledDEMO38MIDP2.getAnimStep(game) < AddledDEMO38MIDP2.getGridHeight(game) - 1) {
                           AddledDEMO38MIDP2.setState(game, (byte) 6);
                           AddledDEMO38MIDP2.setTransition(game, (byte) 13);
                           AddledDEMO38MIDP2.setPlayerX(game, 4);
                           AddledDEMO38MIDP2.moveTo(game, AddledDEMO38MIDP2.getAnimFrame(game), AddledDEMO38MIDP2.getAnimStep(game));

                           moved = 1;

                           AddledDEMO38MIDP2.setPlayerY(game, (int) AddledDEMO38MIDP2.getStartTime(game));
                           AddledDEMO38MIDP2.setSpritePos(game, AddledDEMO38MIDP2.getAnimFrame(game) * 38 + AddledDEMO38MIDP2.getOffsetX(game), AddledDEMO38MIDP2.getAnimStep(game) * 38 + AddledDEMO38MIDP2.getOffsetY(game));
                           AddledDEMO38MIDP2.setPlayerY(game, 0);
                           AddledDEMO38MIDP2.setScoreBonus(game, 0);
                           AddledDEMO38MIDP2.setGameOver(game, false);

                        }
                        if (AddledDEMO38MIDP2.isHintShown(game) && AddledDEMO38MIDP2.getAnimFrame(game) > 0) {
                           AddledDEMO38MIDP2.setState(game, (byte) 6);
                           AddledDEMO38MIDP2.setTransition(game, (byte) 10);
                           AddledDEMO38MIDP2.setPlayerX(game, 4);
                           AddledDEMO38MIDP2.moveTo(game, AddledDEMO38MIDP2.getAnimFrame(game), AddledDEMO38MIDP2.getAnimStep(game));

                           moved = 1;

                           AddledDEMO38MIDP2.setPlayerY(game, (int) AddledDEMO38MIDP2.getStartTime(game));
                           AddledDEMO38MIDP2.setSpritePos(game, AddledDEMO38MIDP2.getAnimFrame(game) * 38 + AddledDEMO38MIDP2.getOffsetX(game), AddledDEMO38MIDP2.getAnimStep(game) * 38 + AddledDEMO38MIDP2.getOffsetY(game));
                           AddledDEMO38MIDP2.setPlayerY(game, 0);
                           AddledDEMO38MIDP2.setScoreBonus(game, 0);
                           AddledDEMO38MIDP2.setHintShown(game, false);

                        }
                        if (AddledDEMO38MIDP2.isBonusActive(game) && AddledDEMO38MIDP2.getAnimFrame(game) < AddledDEMO38MIDP2.getRows(game) - 1) {
                           AddledDEMO38MIDP2.setState(game, (byte) 6);
                           AddledDEMO38MIDP2.setTransition(game, (byte) 11);
                           AddledDEMO38MIDP2.setPlayerX(game, 4);
                           AddledDEMO38MIDP2.moveTo(game, AddledDEMO38MIDP2.getAnimFrame(game), AddledDEMO38MIDP2.getAnimStep(game));

                           moved = 1;

                           AddledDEMO38MIDP2.setPlayerY(game, (int) AddledDEMO38MIDP2.getStartTime(game));
                           AddledDEMO38MIDP2.setSpritePos(game, AddledDEMO38MIDP2.getAnimFrame(game) * 38 + AddledDEMO38MIDP2.getOffsetX(game), AddledDEMO38MIDP2.getAnimStep(game) * 38 + AddledDEMO38MIDP2.getOffsetY(game));
                           AddledDEMO38MIDP2.setPlayerY(game, 0);
                           AddledDEMO38MIDP2.setScoreBonus(game, 0);
                           AddledDEMO38MIDP2.setBonusActive(game, false);

                        }

                        // FIRE on a non-empty cell picks that piece up. The focus set here routes
                        // the next direction into the move branch above.
                        if (AddledDEMO38MIDP2.isAnimating(game)) {
                           if (AddledDEMO38MIDP2.getBoardGrid(game)[AddledDEMO38MIDP2.getAnimStep(game)][AddledDEMO38MIDP2.getAnimFrame(game)] > 0) {
                              AddledDEMO38MIDP2.setFocus(game, true);
                           }

                           AddledDEMO38MIDP2.setScoreBonus(game, 0);
                           AddledDEMO38MIDP2.setShaking(game, true);
                           AddledDEMO38MIDP2.setBlinking(game, false);
                        }

                     }

                     // With the level done and nothing held, the pending cell is drawn and the
                     // frame ends without updateGame.
                     if (AddledDEMO38MIDP2.isLevelDone(game) && !AddledDEMO38MIDP2.hasFocus(game)) {
                        AddledDEMO38MIDP2.moveTo(game, AddledDEMO38MIDP2.getPendingColumn(game), AddledDEMO38MIDP2.getPendingRow(game));
                        break;
                     }

                     // Only when no move or slide began this frame does the regular update run.
                     if (moved == 0) {
                        AddledDEMO38MIDP2.updateGame(game);
                     }

                     break;
                  }

                  case 6:
                     switch (AddledDEMO38MIDP2.getStage(game)) {
                        case 0: {
                           // All six pairPositions entries are scanned, and a column of -1 marks
                           // an unused entry. Each drawn entry also redraws the right and lower
                           // neighbours when those cells are empty.
                           for (int index = 0; index < 6; index++) {
                              byte column = AddledDEMO38MIDP2.getPairPositions(game)[index][0];
                              byte row = AddledDEMO38MIDP2.getPairPositions(game)[index][1];

                              if (column != -1) {
                                 if (AddledDEMO38MIDP2.getTurn(game) == 0) {
                                    // On turn 0 the frame index is shifted by 8 from baseOffset,
                                    // so the two turns draw from different frame ranges.
                                    AddledDEMO38MIDP2.drawAt(game, column, row, AddledDEMO38MIDP2.getBaseOffset(game) + 8);
                                 } else {
                                    AddledDEMO38MIDP2.drawAt(game, column, row, AddledDEMO38MIDP2.getBaseOffset(game));
                                 }

                                 AddledDEMO38MIDP2.moveTo(game, column, row);

                                 if (column < AddledDEMO38MIDP2.getRows(game) - 1 && AddledDEMO38MIDP2.getBoardGrid(game)[row][column + 1] == 0) {
                                    AddledDEMO38MIDP2.moveTo(game, column + 1, row);
                                 }

                                 if (row < AddledDEMO38MIDP2.getGridHeight(game) - 1 && AddledDEMO38MIDP2.getBoardGrid(game)[row + 1][column] == 0) {
                                    AddledDEMO38MIDP2.moveTo(game, column, row + 1);
                                 }

                                 if (AddledDEMO38MIDP2.getPhase(game) == 1) {
                                    AddledDEMO38MIDP2.drawAt(game, column, row, 0);
                                 }

                                 AddledDEMO38MIDP2.setStartTime(game, System.currentTimeMillis() + 50L);

                                 // busy-wait for 50 ms between cells
                                 while (AddledDEMO38MIDP2.getStartTime(game) > System.currentTimeMillis()) {
                                 }
                              }
                           }

                           // stepAnim runs after all entries are drawn. Once the phase reaches 0
                           // or below, play returns to state 5 and both finish steps run.
                           AddledDEMO38MIDP2.stepAnim(game);

                           if (AddledDEMO38MIDP2.getPhase(game) <= 0) {
                              AddledDEMO38MIDP2.setFocus(game, false);
                              AddledDEMO38MIDP2.setState(game, (byte) 5);
                              AddledDEMO38MIDP2.finishStep(game);
                              AddledDEMO38MIDP2.finishStepB(game);
                           }

                           break;
                        }

                        case 1:
                        case 2: {
                           byte column = AddledDEMO38MIDP2.getPairPositions(game)[0][0];
                           byte row = AddledDEMO38MIDP2.getPairPositions(game)[0][1];

                           if (column != -1) {
                              for (int index = 0; index < 5; index++) {
                                 // The blue channel is 255 - stage*100, giving 155 for stage 1 and
                                 // 55 for stage 2.
                                 AddledDEMO38MIDP2.getGraphics2(game).setColor(0, 0, 255 - AddledDEMO38MIDP2.getStage(game) * 100);
                                 AddledDEMO38MIDP2.getGraphics2(game).fillRect(column * 38 + AddledDEMO38MIDP2.getOffsetX(game) + 19 + AddledDEMO38MIDP2.scaleOffset(game, 16 - AddledDEMO38MIDP2.getPhase(game) * 3) - (8 - AddledDEMO38MIDP2.getPhase(game) * 2), row * 38 + AddledDEMO38MIDP2.getOffsetY(game) + (4 - AddledDEMO38MIDP2.getPhase(game)) * 8, 2, 8);
                              }
                           }

                           AddledDEMO38MIDP2.stepAnim(game);

                           if (AddledDEMO38MIDP2.getPhase(game) <= 0) {
                              AddledDEMO38MIDP2.setState(game, (byte) 5);

                              // When the sequence ends, a cell holding 5 is redrawn with frame 6
                              // and any other cell with frame 0.
                              if (AddledDEMO38MIDP2.getBoardGrid(game)[row][column] == 5) {
                                 AddledDEMO38MIDP2.drawAt(game, column, row, 6);
                              } else {
                                 AddledDEMO38MIDP2.drawAt(game, column, row, 0);
                              }

                              AddledDEMO38MIDP2.finishStep(game);
                           }

                           break;
                        }

                        case 3: {
                           byte column = AddledDEMO38MIDP2.getPairPositions(game)[0][0];
                           byte row = AddledDEMO38MIDP2.getPairPositions(game)[0][1];

                           // Stages 3 and 4 animate only when pairPositions[0] names a cell. With
                           // column -1 the phase never advances and the state stays 6.
                           if (column != -1) {
                              for (int index = 0; index < 19; index++) {
                                 // Nineteen 2-pixel steps cover the 38-pixel cell width, and each
                                 // phase moves the strip down by 4 pixels.
                                 AddledDEMO38MIDP2.getGraphics2(game).drawImage(AddledDEMO38MIDP2.getFramesG(game)[0], column * 38 + AddledDEMO38MIDP2.getOffsetX(game) + index * 2, row * 38 + AddledDEMO38MIDP2.getPhase(game) * 4 + AddledDEMO38MIDP2.scaleOffset(game, 4) + AddledDEMO38MIDP2.getOffsetY(game), 20);
                                 AddledDEMO38MIDP2.getGraphics2(game).drawImage(AddledDEMO38MIDP2.getFramesG(game)[1], column * 38 + AddledDEMO38MIDP2.getOffsetX(game) + index * 2, row * 38 + 4 + AddledDEMO38MIDP2.getPhase(game) * 4 + AddledDEMO38MIDP2.scaleOffset(game, 4) + AddledDEMO38MIDP2.getOffsetY(game), 20);
                              }

                              AddledDEMO38MIDP2.stepAnim(game);

                              if (AddledDEMO38MIDP2.getPhase(game) <= 0) {
                                 AddledDEMO38MIDP2.setState(game, (byte) 5);
                                 AddledDEMO38MIDP2.drawAt(game, column, row, 8);
                                 AddledDEMO38MIDP2.finishStep(game);
                                 AddledDEMO38MIDP2.finishStepB(game);
                              }
                           }

                           break;
                        }

                        case 4: {
                           byte column = AddledDEMO38MIDP2.getPairPositions(game)[0][0];
                           byte row = AddledDEMO38MIDP2.getPairPositions(game)[0][1];

                           if (column != -1) {
                              for (int index = 0; index < 19; index++) {
                                 // Stage 4 moves the strip up from the bottom edge of the row by 8
                                 // pixels per phase.
                                 AddledDEMO38MIDP2.getGraphics2(game).drawImage(AddledDEMO38MIDP2.getFramesH(game)[0], column * 38 + AddledDEMO38MIDP2.getOffsetX(game) + index * 2, (row + 1) * 38 - AddledDEMO38MIDP2.getPhase(game) * 8 - AddledDEMO38MIDP2.scaleOffset(game, 8) - 4 + AddledDEMO38MIDP2.getOffsetY(game), 20);
                                 AddledDEMO38MIDP2.getGraphics2(game).drawImage(AddledDEMO38MIDP2.getFramesH(game)[1], column * 38 + AddledDEMO38MIDP2.getOffsetX(game) + index * 2, (row + 1) * 38 - AddledDEMO38MIDP2.getPhase(game) * 8 - AddledDEMO38MIDP2.scaleOffset(game, 8) + AddledDEMO38MIDP2.getOffsetY(game), 20);
                              }

                              AddledDEMO38MIDP2.stepAnim(game);

                              if (AddledDEMO38MIDP2.getPhase(game) <= 0) {
                                 AddledDEMO38MIDP2.setState(game, (byte) 5);
                                 AddledDEMO38MIDP2.drawAt(game, column, row, 0);
                                 AddledDEMO38MIDP2.finishStep(game);
                              }
                           }

                           break;
                        }

                        case 5: {
                           // This centres a 100 by 44 panel. With panelX 176 and panelY 208, left
                           // is 38 and top is 82.
                           int left = (AddledDEMO38MIDP2.getPanelX(game) - 100) / 2;
                           int top = (AddledDEMO38MIDP2.getPanelY(game) - 44) / 2;

                           AddledDEMO38MIDP2.stepAnim(game);

                           // State 8 is set as soon as the phase reaches 0, but the last frame is
                           // still drawn before endLevel runs.
                           if (AddledDEMO38MIDP2.getPhase(game) == 0) {
                              AddledDEMO38MIDP2.setState(game, (byte) 8);
                           }

                           // Shadow frames are indexed with 41 - phase*2 and phase*2. The array
                           // needs at least 42 entries, and the phase must stay between 0 and 20
                           // for both indices to fit.
                           AddledDEMO38MIDP2.getGraphics2(game).drawImage(AddledDEMO38MIDP2.getShadowFrames(game)[41 - AddledDEMO38MIDP2.getPhase(game) * 2], left - (41 - AddledDEMO38MIDP2.getPhase(game) * 2) / 4, top + (41 - AddledDEMO38MIDP2.getPhase(game) * 2), 20);
                           AddledDEMO38MIDP2.getGraphics2(game).drawImage(AddledDEMO38MIDP2.getShadowFrames(game)[AddledDEMO38MIDP2.getPhase(game) * 2], left - AddledDEMO38MIDP2.getPhase(game) * 2 / 4, top + AddledDEMO38MIDP2.getPhase(game) * 2, 20);

                           if (AddledDEMO38MIDP2.getPhase(game) > 0) {
                              break;
                           }

                           AddledDEMO38MIDP2.endLevel(game);

                           break;
                        }

                        case 6: {
                           // cameraY, rowValue, gridHeight and rows are saved before resetCells
                           // and written back after it, so those four values from before the reset
                           // stay in effect.
                           int level = AddledDEMO38MIDP2.getCameraY(game);
                           int savedRowValue = AddledDEMO38MIDP2.getRowValue(game);
                           int savedGridHeight = AddledDEMO38MIDP2.getGridHeight(game);
                           int savedRows = AddledDEMO38MIDP2.getRows(game);

                           int[] slot;

                           if (AddledDEMO38MIDP2.getTurn(game) == 1) {
                              // slotTable is level, then slot 0 to 9, then two values. The slot
                              // index comes from pairPositions[0][0], so that column must stay
                              // below 10 here.
                              slot = AddledDEMO38MIDP2.getSlotTable(game)[AddledDEMO38MIDP2.getLevelNumber(game)][AddledDEMO38MIDP2.getPairPositions(game)[0][0]];

                              // On turn 1 the saved level goes into the slot; any other turn marks
                              // the slot empty with -1.
                              slot[0] = level;
                           } else {
                              slot = AddledDEMO38MIDP2.getSlotTable(game)[AddledDEMO38MIDP2.getLevelNumber(game)][AddledDEMO38MIDP2.getPairPositions(game)[0][0]];

                              slot[0] = -1;
                           }

                           AddledDEMO38MIDP2.resetCells(game);
                           AddledDEMO38MIDP2.setCameraY(game, level);
                           AddledDEMO38MIDP2.setRowValue(game, savedRowValue);
                           AddledDEMO38MIDP2.setGridHeight(game, savedGridHeight);
                           AddledDEMO38MIDP2.setRows(game, savedRows);
                           AddledDEMO38MIDP2.stepAnim(game);

                           if (AddledDEMO38MIDP2.getPhase(game) == 1) {
                              AddledDEMO38MIDP2.nextStep(game);
                           }

                           // When the phase ends, the slot keeps the current cameraY and rowValue,
                           // and the game moves to state 8 through endLevel.
                           if (AddledDEMO38MIDP2.getPhase(game) == 0) {
                              AddledDEMO38MIDP2.getSlotTable(game)[AddledDEMO38MIDP2.getLevelNumber(game)][AddledDEMO38MIDP2.getPairPositions(game)[0][0]][0] = AddledDEMO38MIDP2.getCameraY(game);
                              AddledDEMO38MIDP2.getSlotTable(game)[AddledDEMO38MIDP2.getLevelNumber(game)][AddledDEMO38MIDP2.getPairPositions(game)[0][0]][1] = AddledDEMO38MIDP2.getRowValue(game);
                              AddledDEMO38MIDP2.setState(game, (byte) 8);
                              AddledDEMO38MIDP2.endLevel(game);
                           }

                           break;
                        }

                        case 7: {
                           int level = AddledDEMO38MIDP2.getCameraY(game);
                           int savedRowValue = AddledDEMO38MIDP2.getRowValue(game);
                           int[] slot;

                           // Turn 1 empties the slot's first value, and other turns store the
                           // level in its second value. The slot's first value ends as -1 either
                           // way when the phase reaches 0.
                           if (AddledDEMO38MIDP2.getTurn(game) == 1) {
                              slot = AddledDEMO38MIDP2.getSlotTable(game)[AddledDEMO38MIDP2.getLevelNumber(game)][AddledDEMO38MIDP2.getPairPositions(game)[0][0]];

                              slot[0] = -1;
                           } else {
                              slot = AddledDEMO38MIDP2.getSlotTable(game)[AddledDEMO38MIDP2.getLevelNumber(game)][AddledDEMO38MIDP2.getPairPositions(game)[0][0]];

                              slot[1] = level;
                           }

                           AddledDEMO38MIDP2.resetCells(game);
                           AddledDEMO38MIDP2.setCameraY(game, level);
                           AddledDEMO38MIDP2.setRowValue(game, savedRowValue);
                           AddledDEMO38MIDP2.stepAnim(game);

                           if (AddledDEMO38MIDP2.getPhase(game) == 0) {
                              AddledDEMO38MIDP2.getSlotTable(game)[AddledDEMO38MIDP2.getLevelNumber(game)][AddledDEMO38MIDP2.getPairPositions(game)[0][0]][0] = -1;
                              AddledDEMO38MIDP2.setState(game, (byte) 10);
                              AddledDEMO38MIDP2.endSequence(game);
                           }

                           break;
                        }

                        // The left slide moves the piece 14 pixels per phase. Phase 2 gives offset
                        // 0 and phase 0 gives 28, and the right half sits 38 px further with a 6
                        // px drop.
                        case 8: {
                           if (AddledDEMO38MIDP2.getPhase(game) > 0) {
                              AddledDEMO38MIDP2.moveTo(game, AddledDEMO38MIDP2.getAnimFrame(game), AddledDEMO38MIDP2.getAnimStep(game));

                              AddledDEMO38MIDP2.getGraphics2(game).drawImage(AddledDEMO38MIDP2.getImageAt(game, AddledDEMO38MIDP2.getPairPositions(game)[0][1], 0), AddledDEMO38MIDP2.getAnimFrame(game) * 38 + AddledDEMO38MIDP2.getOffsetX(game) - 14 * (2 - AddledDEMO38MIDP2.getPhase(game)), AddledDEMO38MIDP2.getAnimStep(game) * 38 + AddledDEMO38MIDP2.getOffsetY(game), 20);
                              AddledDEMO38MIDP2.getGraphics2(game).drawImage(AddledDEMO38MIDP2.getImageAt(game, AddledDEMO38MIDP2.getPairPositions(game)[0][1], 1), AddledDEMO38MIDP2.getAnimFrame(game) * 38 + AddledDEMO38MIDP2.getOffsetX(game) + 38 - 14 * (2 - AddledDEMO38MIDP2.getPhase(game)), AddledDEMO38MIDP2.getAnimStep(game) * 38 + AddledDEMO38MIDP2.getOffsetY(game) + 6, 20);

                              // Piece values 1 to 8 each pick a line colour and an image set.
                              // Entries 12 to 17 of the set are drawn, so each set needs at least
                              // 18 images.
                              Image[] images = new Image[24];

                              switch (AddledDEMO38MIDP2.getPairPositions(game)[0][1]) {
                                 case 1:
                                    AddledDEMO38MIDP2.getGraphics2(game).setColor(128, 240, 0);

                                    images = AddledDEMO38MIDP2.getSet1(game);

                                    break;

                                 case 2:
                                    AddledDEMO38MIDP2.getGraphics2(game).setColor(192, 192, 64);

                                    images = AddledDEMO38MIDP2.getSet2(game);

                                    break;

                                 case 3:
                                    AddledDEMO38MIDP2.getGraphics2(game).setColor(224, 96, 48);

                                    images = AddledDEMO38MIDP2.getSet3(game);

                                    break;

                                 case 4:
                                    AddledDEMO38MIDP2.getGraphics2(game).setColor(192, 64, 224);

                                    images = AddledDEMO38MIDP2.getSet4(game);

                                    break;

                                 case 5:
                                    AddledDEMO38MIDP2.getGraphics2(game).setColor(32, 32, 192);

                                    images = AddledDEMO38MIDP2.getSet5(game);

                                    break;

                                 case 6:
                                    AddledDEMO38MIDP2.getGraphics2(game).setColor(16, 16, 128);

                                    images = AddledDEMO38MIDP2.getSet6(game);

                                    break;

                                 case 7:
                                    AddledDEMO38MIDP2.getGraphics2(game).setColor(224, 192, 32);

                                    images = AddledDEMO38MIDP2.getSet7(game);

                                    break;

                                 case 8:
                                    AddledDEMO38MIDP2.getGraphics2(game).setColor(64, 64, 64);

                                    images = AddledDEMO38MIDP2.getSet8(game);

                                    break;

                                 default:
                                    break;
                              }

                              for (int index = 0; index < 6; index++) {
                                 AddledDEMO38MIDP2.getGraphics2(game).drawImage(images[index + 12], AddledDEMO38MIDP2.getAnimFrame(game) * 38 + AddledDEMO38MIDP2.getOffsetX(game) + 38 - 14 * (2 - AddledDEMO38MIDP2.getPhase(game)) + index, AddledDEMO38MIDP2.getAnimStep(game) * 38 + AddledDEMO38MIDP2.getOffsetY(game) + index, 20);
                              }

                              for (int index = 0; index < 5; index++) {
                                 // The trail line ends shift with 3 - phase. Phase 1 gives a
                                 // 20-pixel pullback from the cell's right edge and an 8-pixel
                                 // scaleOffset input.
                                 int lineEnd = AddledDEMO38MIDP2.scaleOffset(game, (3 - AddledDEMO38MIDP2.getPhase(game)) * 8) + (AddledDEMO38MIDP2.getAnimFrame(game) + 1) * 38 + AddledDEMO38MIDP2.getOffsetX(game) - 10 * (3 - AddledDEMO38MIDP2.getPhase(game));
                                 int lineY = AddledDEMO38MIDP2.scaleOffset(game, 37) + AddledDEMO38MIDP2.getAnimStep(game) * 38 + AddledDEMO38MIDP2.getOffsetY(game);

                                 AddledDEMO38MIDP2.getGraphics2(game).drawLine((AddledDEMO38MIDP2.getAnimFrame(game) + 1) * 38 + AddledDEMO38MIDP2.getOffsetX(game) - 10 * (3 - AddledDEMO38MIDP2.getPhase(game)), lineY, lineEnd, lineY);
                                 AddledDEMO38MIDP2.getGraphics2(game).drawLine((AddledDEMO38MIDP2.getAnimFrame(game) + 1) * 38 + AddledDEMO38MIDP2.getOffsetX(game) - 10 * (3 - AddledDEMO38MIDP2.getPhase(game)), lineY + 1, lineEnd, lineY + 1);
                              }
                           } else {
                              // At phase 0 the piece is drawn at the target column, the source
                              // cell is cleared and the cursor slot follows the piece.
                              byte target = AddledDEMO38MIDP2.getPairPositions(game)[0][0];

                              AddledDEMO38MIDP2.drawAt(game, target, AddledDEMO38MIDP2.getAnimStep(game), AddledDEMO38MIDP2.getPairPositions(game)[0][1]);
                              AddledDEMO38MIDP2.drawAt(game, AddledDEMO38MIDP2.getAnimFrame(game), AddledDEMO38MIDP2.getAnimStep(game), 0);

                              AddledDEMO38MIDP2.setShaking(game, true);
                              AddledDEMO38MIDP2.setCursorSlot(game, target);

                              // Leaving from the last column also runs resetFlag, the edge reached
                              // by the right-to-left wrap.
                              if (AddledDEMO38MIDP2.getAnimFrame(game) == AddledDEMO38MIDP2.getRows(game) - 1) {
                                 AddledDEMO38MIDP2.resetFlag(game);
                              }

                              AddledDEMO38MIDP2.setReady(game, true);
                              AddledDEMO38MIDP2.setState(game, (byte) 5);
                              AddledDEMO38MIDP2.setBoardCell(game, AddledDEMO38MIDP2.getAnimFrame(game), AddledDEMO38MIDP2.getAnimStep(game));
                           }

                           AddledDEMO38MIDP2.stepAnim(game);
                           break;
                        }

                        case 9: {
                           // This is the right slide, the mirror of stage 8, with offsets added
                           // instead of subtracted.
                           if (AddledDEMO38MIDP2.getPhase(game) > 0) {
                              AddledDEMO38MIDP2.getGraphics2(game).drawImage(AddledDEMO38MIDP2.getImageAt(game, AddledDEMO38MIDP2.getPairPositions(game)[0][1], 0), AddledDEMO38MIDP2.getAnimFrame(game) * 38 + AddledDEMO38MIDP2.getOffsetX(game) + 14 * (2 - AddledDEMO38MIDP2.getPhase(game)), AddledDEMO38MIDP2.getAnimStep(game) * 38 + AddledDEMO38MIDP2.getOffsetY(game), 20);
                              AddledDEMO38MIDP2.getGraphics2(game).drawImage(AddledDEMO38MIDP2.getImageAt(game, AddledDEMO38MIDP2.getPairPositions(game)[0][1], 1), AddledDEMO38MIDP2.getAnimFrame(game) * 38 + AddledDEMO38MIDP2.getOffsetX(game) + 38 + 14 * (2 - AddledDEMO38MIDP2.getPhase(game)), AddledDEMO38MIDP2.getAnimStep(game) * 38 + AddledDEMO38MIDP2.getOffsetY(game) + 6, 20);

                              Image[] images = new Image[24];

                              switch (AddledDEMO38MIDP2.getPairPositions(game)[0][1]) {
                                 case 1:
                                    AddledDEMO38MIDP2.getGraphics2(game).setColor(128, 240, 0);

                                    images = AddledDEMO38MIDP2.getSet1(game);

                                    break;

                                 case 2:
                                    AddledDEMO38MIDP2.getGraphics2(game).setColor(192, 192, 64);

                                    images = AddledDEMO38MIDP2.getSet2(game);

                                    break;

                                 case 3:
                                    AddledDEMO38MIDP2.getGraphics2(game).setColor(224, 96, 48);

                                    images = AddledDEMO38MIDP2.getSet3(game);

                                    break;

                                 case 4:
                                    AddledDEMO38MIDP2.getGraphics2(game).setColor(192, 64, 224);

                                    images = AddledDEMO38MIDP2.getSet4(game);

                                    break;

                                 case 5:
                                    AddledDEMO38MIDP2.getGraphics2(game).setColor(32, 32, 192);

                                    images = AddledDEMO38MIDP2.getSet5(game);

                                    break;

                                 case 6:
                                    AddledDEMO38MIDP2.getGraphics2(game).setColor(16, 16, 128);

                                    images = AddledDEMO38MIDP2.getSet6(game);

                                    break;

                                 case 7:
                                    AddledDEMO38MIDP2.getGraphics2(game).setColor(224, 192, 32);

                                    images = AddledDEMO38MIDP2.getSet7(game);

                                    break;

                                 case 8:
                                    AddledDEMO38MIDP2.getGraphics2(game).setColor(64, 64, 64);

                                    images = AddledDEMO38MIDP2.getSet8(game);

                                    break;

                                 default:
                                    break;
                              }

                              for (int index = 0; index < 6; index++) {
                                 AddledDEMO38MIDP2.getGraphics2(game).drawImage(images[index + 12], AddledDEMO38MIDP2.getAnimFrame(game) * 38 + AddledDEMO38MIDP2.getOffsetX(game) + 38 + 14 * (2 - AddledDEMO38MIDP2.getPhase(game)) + index, AddledDEMO38MIDP2.getAnimStep(game) * 38 + AddledDEMO38MIDP2.getOffsetY(game) + index, 20);
                              }

                              for (int index = 0; index < 5; index++) {
                                 int lineStart = AddledDEMO38MIDP2.getAnimFrame(game) * 38 + AddledDEMO38MIDP2.getOffsetX(game) + 10 * (3 - AddledDEMO38MIDP2.getPhase(game)) - AddledDEMO38MIDP2.scaleOffset(game, (3 - AddledDEMO38MIDP2.getPhase(game)) * 8);
                                 int lineY = AddledDEMO38MIDP2.scaleOffset(game, 37) + AddledDEMO38MIDP2.getAnimStep(game) * 38 + AddledDEMO38MIDP2.getOffsetY(game);

                                 AddledDEMO38MIDP2.getGraphics2(game).drawLine(lineStart, lineY, AddledDEMO38MIDP2.getAnimFrame(game) * 38 + AddledDEMO38MIDP2.getOffsetX(game) + 10 * (3 - AddledDEMO38MIDP2.getPhase(game)), lineY);
                                 AddledDEMO38MIDP2.getGraphics2(game).drawLine(lineStart, lineY + 1, AddledDEMO38MIDP2.getAnimFrame(game) * 38 + AddledDEMO38MIDP2.getOffsetX(game) + 10 * (3 - AddledDEMO38MIDP2.getPhase(game)), lineY + 1);
                              }

                           } else {
                              byte target = AddledDEMO38MIDP2.getPairPositions(game)[0][0];

                              AddledDEMO38MIDP2.drawAt(game, target, AddledDEMO38MIDP2.getAnimStep(game), AddledDEMO38MIDP2.getPairPositions(game)[0][1]);
                              AddledDEMO38MIDP2.drawAt(game, AddledDEMO38MIDP2.getAnimFrame(game), AddledDEMO38MIDP2.getAnimStep(game), 0);
                              AddledDEMO38MIDP2.setShaking(game, true);

                              // After a right slide, an empty cell to the left of the source gets
                              // its tile redrawn.
                              if (AddledDEMO38MIDP2.getAnimFrame(game) > 0 && AddledDEMO38MIDP2.getBoardGrid(game)[AddledDEMO38MIDP2.getAnimStep(game)][AddledDEMO38MIDP2.getAnimFrame(game) - 1] == 0) {
                                 AddledDEMO38MIDP2.setCellTile(game, AddledDEMO38MIDP2.getAnimFrame(game) - 1, AddledDEMO38MIDP2.getAnimStep(game));
                              }

                              AddledDEMO38MIDP2.setCursorSlot(game, target);

                              // Leaving from column 0 also runs resetFlag, the edge reached by the
                              // left-to-right wrap.
                              if (AddledDEMO38MIDP2.getAnimFrame(game) == 0) {
                                 AddledDEMO38MIDP2.resetFlag(game);
                              }

                              AddledDEMO38MIDP2.setReady(game, true);
                              AddledDEMO38MIDP2.setState(game, (byte) 5);
                              AddledDEMO38MIDP2.setBoardCell(game, AddledDEMO38MIDP2.getAnimFrame(game), AddledDEMO38MIDP2.getAnimStep(game));
                           }

                           AddledDEMO38MIDP2.stepAnim(game);

                           break;
                        }

                        case 10:
                        case 11:
                        case 12:
                        case 13:
                           // Stages 10 to 13 are cursor moves. The finish call runs once getTimer2
                           // reaches 34, and then control returns to state 5.
                           AddledDEMO38MIDP2.setSpritePos(game, AddledDEMO38MIDP2.getAnimFrame(game) * 38 + AddledDEMO38MIDP2.getOffsetX(game), AddledDEMO38MIDP2.getAnimStep(game) * 38 + AddledDEMO38MIDP2.getOffsetY(game));

                           if (AddledDEMO38MIDP2.getTimer2(game) >= 34) {
                              switch (AddledDEMO38MIDP2.getStage(game)) {
                                 case 10:
                                    AddledDEMO38MIDP2.finishMoveLeft(game);
                                    break;

                                 case 11:
                                    AddledDEMO38MIDP2.finishMoveRight(game);
                                    break;

                                 case 12:
                                    AddledDEMO38MIDP2.finishMoveUp(game);
                                    break;

                                 case 13:
                                    AddledDEMO38MIDP2.finishMoveDown(game);
                                    break;

                                 default:
                                    break;
                              }

                              AddledDEMO38MIDP2.setState(game, (byte) 5);
                              AddledDEMO38MIDP2.setShaking(game, true);
                           }

                           break;

                        default:
                           break;
                     }

                     // The frame state for the next frame follows the turn: 1 on turn 0, otherwise
                     // 0.
                     if (AddledDEMO38MIDP2.getTurn(game) == 0) {
                        AddledDEMO38MIDP2.setFrameState(game, (byte) 1);
                     } else {
                        AddledDEMO38MIDP2.setFrameState(game, (byte) 0);
                     }

                     break;

                  case 7:
                     AddledDEMO38MIDP2.setState(game, (byte) 5);
                     AddledDEMO38MIDP2.resetFlag(game);
                     AddledDEMO38MIDP2.setRedraw(game, true);
                     AddledDEMO38MIDP2.setSoundTrack(game, 3);
                     break;

                  case 8:
                     // A cameraY of exactly 20 leads to state 16 and the start menu. Any other
                     // value goes to state 9 with restart and select shown.
                     if (AddledDEMO38MIDP2.getCameraY(game) == 20) {
                        AddledDEMO38MIDP2.setState(game, (byte) 16);
                        AddledDEMO38MIDP2.showStartMenu(game);
                     } else {
                        AddledDEMO38MIDP2.setState(game, (byte) 9);
                        AddledDEMO38MIDP2.showRestart(game);
                        AddledDEMO38MIDP2.showSelect(game);
                     }
                     break;

                  case 9:
                     if (AddledDEMO38MIDP2.isTutorial(game)) {
                        AddledDEMO38MIDP2.setTutorial(game, false);
                        AddledDEMO38MIDP2.setState(game, (byte) 7);

                        int filledSlots = 0;

                        // Counts the slots of the current level whose first value is above -1. All
                        // 10 filled is the full case.
                        for (int slot = 0; slot < 10; slot++) {
                           if (AddledDEMO38MIDP2.getSlotTable(game)[AddledDEMO38MIDP2.getLevelNumber(game)][slot][0] > -1) {
                              filledSlots++;
                           }
                        }

                        if (AddledDEMO38MIDP2.getMode(game) == 1) {
                           if (AddledDEMO38MIDP2.getDifficulty(game) != 0 && filledSlots != 10) {
                              AddledDEMO38MIDP2.applyCommands(game, 1634);
                           } else {
                              AddledDEMO38MIDP2.applyCommands(game, 1634);
                           }
                        } else if (AddledDEMO38MIDP2.getDifficulty(game) != 0 && filledSlots != 10) {
                           AddledDEMO38MIDP2.applyCommands(game, 1378);
                        } else {
                           AddledDEMO38MIDP2.applyCommands(game, 1378);
                        }
                     }

                     if (AddledDEMO38MIDP2.isVictory(game)) {
                        AddledDEMO38MIDP2.setVictory(game, false);
                        AddledDEMO38MIDP2.setState(game, (byte) 12);
                        AddledDEMO38MIDP2.applyCommands(game, 3);
                     }

                     AddledDEMO38MIDP2.showSelect(game);

                     break;

                  case 10:
                     if (AddledDEMO38MIDP2.isTutorial(game)) {
                        AddledDEMO38MIDP2.setTutorial(game, false);

                        // The slot index is cursorY2 + cursorX2*2. Column 3, row 1 gives slot 7,
                        // so cursorX2 must stay 0 to 4 and cursorY2 0 to 1.
                        if (AddledDEMO38MIDP2.getSlotTable(game)[AddledDEMO38MIDP2.getLevelNumber(game)][AddledDEMO38MIDP2.getCursorY2(game) + AddledDEMO38MIDP2.getCursorX2(game) * 2][0] >= 0) {
                           AddledDEMO38MIDP2.setState(game, (byte) 8);
                           AddledDEMO38MIDP2.setCameraY(game, AddledDEMO38MIDP2.getSlotTable(game)[AddledDEMO38MIDP2.getLevelNumber(game)][AddledDEMO38MIDP2.getCursorY2(game) + AddledDEMO38MIDP2.getCursorX2(game) * 2][0]);
                           AddledDEMO38MIDP2.updateCursorImage(game);
                           AddledDEMO38MIDP2.setState2(game, (byte) 0);
                           break;
                        }
                     }

                     if (AddledDEMO38MIDP2.isVictory(game)) {
                        AddledDEMO38MIDP2.setVictory(game, false);
                        AddledDEMO38MIDP2.applyCommands(game, 3);
                        AddledDEMO38MIDP2.setState(game, (byte) 3);
                        AddledDEMO38MIDP2.setMessageIndex(game, 0);
                        break;
                     }

                     if (AddledDEMO38MIDP2.isHintShown(game)) {
                        AddledDEMO38MIDP2.setHintShown(game, false);

                        AddledDEMO38MIDP2.moveBack(game);

                        // cursorY2 wraps: -1 becomes 1 and 2 becomes 0, keeping two rows per
                        // column.
                        if (AddledDEMO38MIDP2.getCursorY2(game) == -1) {
                           AddledDEMO38MIDP2.setCursorY2(game, 1);
                        }
                        break;
                     }

                     if (AddledDEMO38MIDP2.isBonusActive(game)) {
                        AddledDEMO38MIDP2.setBonusActive(game, false);
                        AddledDEMO38MIDP2.moveRight(game);

                        if (AddledDEMO38MIDP2.getCursorY2(game) == 2) {
                           AddledDEMO38MIDP2.setCursorY2(game, 0);
                        }
                        break;
                     }

                     if (AddledDEMO38MIDP2.isSelecting(game)) {
                        AddledDEMO38MIDP2.setPaused(game, false);

                        if (AddledDEMO38MIDP2.getCursorX2(game) > 0) {
                           AddledDEMO38MIDP2.stepLeft(game);
                        }

                        if (AddledDEMO38MIDP2.getCursorX2(game) < AddledDEMO38MIDP2.getTimeTable2(game) / 2) {
                           AddledDEMO38MIDP2.setScrollOffset(game, AddledDEMO38MIDP2.getTimeTable2(game) - 2);
                        }
                        break;
                     }

                     if (AddledDEMO38MIDP2.isGameOver(game)) {
                        AddledDEMO38MIDP2.setGameOver(game, false);

                        // cursorX2 is capped at 4 going right and at 0 going left, matching the 10
                        // slots.
                        if (AddledDEMO38MIDP2.getCursorX2(game) < 4) {
                           AddledDEMO38MIDP2.stepRight(game);
                        }

                        if (AddledDEMO38MIDP2.getCursorX2(game) > AddledDEMO38MIDP2.getTimeTable2(game) / 2 + 1) {
                           AddledDEMO38MIDP2.setScrollOffset(game, AddledDEMO38MIDP2.getTimeTable2(game) + 2);
                        }
                        break;
                     }

                     AddledDEMO38MIDP2.resetCells(game);

                     break;

                  case 11:
                     AddledDEMO38MIDP2.updateCounter(game);
                     // The current level's counter in timeTable grows by one on every frame spent
                     // in state 11.
                     AddledDEMO38MIDP2.getTimeTable(game)[AddledDEMO38MIDP2.getLevelNumber(game)]++;
                     break;

                  case 12:
                     if (AddledDEMO38MIDP2.isTutorial(game)) {
                        AddledDEMO38MIDP2.setTutorial(game, false);
                        AddledDEMO38MIDP2.setCameraY(game, AddledDEMO38MIDP2.getLevelTimes(game)[AddledDEMO38MIDP2.getLevelNumber(game)]);
                        AddledDEMO38MIDP2.updateCursorImage(game);
                        AddledDEMO38MIDP2.setState2(game, (byte) 1);
                        AddledDEMO38MIDP2.setState(game, (byte) 8);
                     }

                     if (AddledDEMO38MIDP2.isVictory(game)) {
                        AddledDEMO38MIDP2.setVictory(game, false);
                        AddledDEMO38MIDP2.setState(game, (byte) 3);
                        AddledDEMO38MIDP2.setMessageIndex(game, 0);
                     }

                     AddledDEMO38MIDP2.updateBuy(game);

                     break;

                  case 13:
                     AddledDEMO38MIDP2.setState(game, (byte) 14);
                     break;

                  case 14:
                     if (AddledDEMO38MIDP2.isTutorial(game)) {
                        AddledDEMO38MIDP2.setTutorial(game, false);

                        try {
                           // showText failures are ignored, so the text is still stored and play
                           // returns to state 3. With level 1 the offset passed is 1*12 + 2 = 14.
                           AddledDEMO38MIDP2.showText(game, AddledDEMO38MIDP2.getCurrentText(game), AddledDEMO38MIDP2.getLevelNumber(game) * 12 + 2);
                        } catch (Exception exception) {}

                        AddledDEMO38MIDP2.applyCommands(game, 3);
                        AddledDEMO38MIDP2.getTextLines(game)[AddledDEMO38MIDP2.getLevelNumber(game)] = AddledDEMO38MIDP2.getCurrentText(game);
                        AddledDEMO38MIDP2.setState(game, (byte) 3);
                     }

                     if (AddledDEMO38MIDP2.isVictory(game)) {
                        AddledDEMO38MIDP2.setVictory(game, false);
                        AddledDEMO38MIDP2.applyCommands(game, 3);
                        AddledDEMO38MIDP2.setCurrentText(game, "");
                        AddledDEMO38MIDP2.setState(game, (byte) 3);
                     }

                     if (AddledDEMO38MIDP2.isHintShown(game)) {
                        AddledDEMO38MIDP2.setHintShown(game, false);
                        AddledDEMO38MIDP2.setSpeed(game, AddledDEMO38MIDP2.getHintX(game));
                        AddledDEMO38MIDP2.setLives(game, AddledDEMO38MIDP2.getHintY(game));
                        AddledDEMO38MIDP2.adjustLeft(game);

                        // hintX wraps over 0 to 7 and hintY over 0 to 4, with -1 and the
                        // one-past-end value snapping to the opposite edge.
                        if (AddledDEMO38MIDP2.getHintX(game) == -1) {
                           AddledDEMO38MIDP2.setHintColumn(game, (byte) 7);
                        }

                        // Positions 5 and 7 on row 4 get a second adjustLeft or adjustRight, so
                        // the cursor never rests on them after a horizontal move. After vertical
                        // moves both cases step left.
                        if (AddledDEMO38MIDP2.getHintY(game) == 4 && (AddledDEMO38MIDP2.getHintX(game) == 7 || AddledDEMO38MIDP2.getHintX(game) == 5)) {
                           AddledDEMO38MIDP2.adjustLeft(game);
                        }

                     } else if (AddledDEMO38MIDP2.isBonusActive(game)) {
                        AddledDEMO38MIDP2.setBonusActive(game, false);
                        AddledDEMO38MIDP2.setSpeed(game, AddledDEMO38MIDP2.getHintX(game));
                        AddledDEMO38MIDP2.setLives(game, AddledDEMO38MIDP2.getHintY(game));
                        AddledDEMO38MIDP2.adjustRight(game);

                        if (AddledDEMO38MIDP2.getHintY(game) == 4 && (AddledDEMO38MIDP2.getHintX(game) == 7 || AddledDEMO38MIDP2.getHintX(game) == 5)) {
                           AddledDEMO38MIDP2.adjustRight(game);
                        }

                        if (AddledDEMO38MIDP2.getHintX(game) == 8) {
                           AddledDEMO38MIDP2.setHintColumn(game, (byte) 0);
                        }

                     } else if (AddledDEMO38MIDP2.isSelecting(game)) {
                        AddledDEMO38MIDP2.setPaused(game, false);
                        AddledDEMO38MIDP2.setSpeed(game, AddledDEMO38MIDP2.getHintX(game));
                        AddledDEMO38MIDP2.setLives(game, AddledDEMO38MIDP2.getHintY(game));
                        AddledDEMO38MIDP2.adjustUp(game);

                        if (AddledDEMO38MIDP2.getHintY(game) == -1) {
                           AddledDEMO38MIDP2.setHintRow(game, (byte) 4);
                        }

                        if (AddledDEMO38MIDP2.getHintY(game) == 4 && (AddledDEMO38MIDP2.getHintX(game) == 7 || AddledDEMO38MIDP2.getHintX(game) == 5)) {
                           AddledDEMO38MIDP2.adjustLeft(game);
                        }

                     } else if (AddledDEMO38MIDP2.isGameOver(game)) {
                        AddledDEMO38MIDP2.setGameOver(game, false);
                        AddledDEMO38MIDP2.setSpeed(game, AddledDEMO38MIDP2.getHintX(game));
                        AddledDEMO38MIDP2.setLives(game, AddledDEMO38MIDP2.getHintY(game));
                        AddledDEMO38MIDP2.applySelection(game);

                        if (AddledDEMO38MIDP2.getHintY(game) == 5) {
                           AddledDEMO38MIDP2.setHintRow(game, (byte) 0);
                        }

                        if (AddledDEMO38MIDP2.getHintY(game) == 4 && (AddledDEMO38MIDP2.getHintX(game) == 7 || AddledDEMO38MIDP2.getHintX(game) == 5)) {
                           AddledDEMO38MIDP2.adjustLeft(game);
                        }

                     } else if (AddledDEMO38MIDP2.isAnimating(game)) {
                        AddledDEMO38MIDP2.setBlinking(game, false);
                        AddledDEMO38MIDP2.updateHint(game);
                     } else {
                        AddledDEMO38MIDP2.updateInput(game);
                     }

                     break;

                  case 15:
                     AddledDEMO38MIDP2.updateMessage(game);

                     if (AddledDEMO38MIDP2.isVictory(game)) {
                        AddledDEMO38MIDP2.setVictory(game, false);
                        AddledDEMO38MIDP2.setCameraY(game, AddledDEMO38MIDP2.getLevelTimes(game)[AddledDEMO38MIDP2.getLevelNumber(game)]);

                        // A selectedIndex above 6 leads to state 25, which exits the MIDlet,
                        // instead of state 20.
                        if (AddledDEMO38MIDP2.getSelectedIndex(game) > 6) {
                           AddledDEMO38MIDP2.setState(game, (byte) 25);
                        } else {
                           AddledDEMO38MIDP2.setState(game, (byte) 20);
                        }
                     }

                     // A '%' at charPos marks where the message ends. The select flag then closes
                     // it by textMode: 0 finishes the instructions and 3 advances to state 19.
                     if (AddledDEMO38MIDP2.getMessageBuffer(game).charAt(AddledDEMO38MIDP2.getCharPos(game)) == '%' && AddledDEMO38MIDP2.isTutorial(game)) {
                        AddledDEMO38MIDP2.setTutorial(game, false);

                        if (AddledDEMO38MIDP2.getTextMode(game) == 0) {
                           System.out.println("ending inst");
                           AddledDEMO38MIDP2.setCameraY(game, AddledDEMO38MIDP2.getLevelTimes(game)[AddledDEMO38MIDP2.getLevelNumber(game)]);

                           if (AddledDEMO38MIDP2.getSelectedIndex(game) > 6) {
                              AddledDEMO38MIDP2.setState(game, (byte) 25);
                           } else {
                              AddledDEMO38MIDP2.setState(game, (byte) 20);
                           }
                        }

                        if (AddledDEMO38MIDP2.getTextMode(game) == 3) {
                           AddledDEMO38MIDP2.advanceText(game);
                           AddledDEMO38MIDP2.setState(game, (byte) 19);
                        }
                     }
                     break;

                  case 16:
                     if (AddledDEMO38MIDP2.isVictory(game)) {
                        AddledDEMO38MIDP2.setVictory(game, false);
                        AddledDEMO38MIDP2.setRedraw(game, true);
                        AddledDEMO38MIDP2.setState(game, (byte) 3);
                     }

                     AddledDEMO38MIDP2.updateCredits(game);

                     break;

                  case 17:
                     if (AddledDEMO38MIDP2.isSelecting(game) && AddledDEMO38MIDP2.getSelectedIndex(game) > 0) {
                        AddledDEMO38MIDP2.moveUp(game);
                        AddledDEMO38MIDP2.setPaused(game, false);
                        break;
                     }

                     if (AddledDEMO38MIDP2.isGameOver(game) && AddledDEMO38MIDP2.getSelectedIndex(game) < AddledDEMO38MIDP2.getMenuSize(game) - 1) {
                        AddledDEMO38MIDP2.moveDown(game);
                        AddledDEMO38MIDP2.setGameOver(game, false);
                        break;
                     }

                     if (AddledDEMO38MIDP2.isVictory(game)) {
                        AddledDEMO38MIDP2.setVictory(game, false);
                        AddledDEMO38MIDP2.setState(game, (byte) 5);
                        AddledDEMO38MIDP2.resetFlag(game);
                        break;
                     }

                     if (AddledDEMO38MIDP2.isAnimating(game) || AddledDEMO38MIDP2.isTutorial(game)) {
                        AddledDEMO38MIDP2.setBlinking(game, false);
                        AddledDEMO38MIDP2.setTutorial(game, false);

                        // Actions are matched on menu label text, so renaming an entry in
                        // menuItems changes which branch runs.
                        if (AddledDEMO38MIDP2.getMenuItems(game)[AddledDEMO38MIDP2.getSelectedIndex(game)].equals("Restart")) {
                           AddledDEMO38MIDP2.showRestart(game);
                           AddledDEMO38MIDP2.setState(game, (byte) 7);
                           break;
                        }

                        if (AddledDEMO38MIDP2.getMenuItems(game)[AddledDEMO38MIDP2.getSelectedIndex(game)].equals("Sound On")) {
                           // The label is swapped in place, so the same menu slot shows the other
                           // choice on its next draw.
                           AddledDEMO38MIDP2.getMenuItems(game)[AddledDEMO38MIDP2.getSelectedIndex(game)] = "Sound Off";

                           if (AddledDEMO38MIDP2.getTimeTable(game)[AddledDEMO38MIDP2.getLevelNumber(game)] == 10) {}

                           AddledDEMO38MIDP2.applyCommands(game, 1634);
                           AddledDEMO38MIDP2.setSoundMode(game, 1);
                           AddledDEMO38MIDP2.setSoundTrack(game, 3);

                           try {
                              AddledDEMO38MIDP2.playSound(game, 1, 1);
                           } catch (Exception exception) {}

                           AddledDEMO38MIDP2.setState(game, (byte) 5);
                           AddledDEMO38MIDP2.resetFlag(game);
                           break;
                        }

                        if (AddledDEMO38MIDP2.getMenuItems(game)[AddledDEMO38MIDP2.getSelectedIndex(game)].equals("Sound Off")) {
                           System.out.println("Turning sound on");

                           if (AddledDEMO38MIDP2.getTimeTable(game)[AddledDEMO38MIDP2.getLevelNumber(game)] == 10) {}

                           AddledDEMO38MIDP2.applyCommands(game, 1378);
                           AddledDEMO38MIDP2.setSoundMode(game, 0);

                           try {
                              AddledDEMO38MIDP2.playSound(game, 0, 1);
                           } catch (Exception exception) {}

                           AddledDEMO38MIDP2.setState(game, (byte) 5);
                           AddledDEMO38MIDP2.resetFlag(game);
                           AddledDEMO38MIDP2.setRedraw(game, true);
                           break;
                        }

                        if (AddledDEMO38MIDP2.getMenuItems(game)[AddledDEMO38MIDP2.getSelectedIndex(game)].equals("Undo")) {
                           AddledDEMO38MIDP2.undoMove(game);
                           AddledDEMO38MIDP2.setState(game, (byte) 5);
                           AddledDEMO38MIDP2.resetFlag(game);

                           break;
                        }

                        if (AddledDEMO38MIDP2.getMenuItems(game)[AddledDEMO38MIDP2.getSelectedIndex(game)].equals("Skip")) {
                           AddledDEMO38MIDP2.setRedraw(game, true);
                           AddledDEMO38MIDP2.setState(game, (byte) 11);
                           AddledDEMO38MIDP2.applyCommands(game, 3);

                           break;
                        }

                        if (AddledDEMO38MIDP2.getMenuItems(game)[AddledDEMO38MIDP2.getSelectedIndex(game)].equals("Quit Game")) {
                           AddledDEMO38MIDP2.setRedraw(game, true);
                           AddledDEMO38MIDP2.setMessageIndex(game, 8);
                           AddledDEMO38MIDP2.setState(game, (byte) 15);
                           AddledDEMO38MIDP2.beginTransition(game);
                           break;
                        }
                     }

                     AddledDEMO38MIDP2.updateMenu(game);

                     break;

                  case 18:
                     if (AddledDEMO38MIDP2.isVictory(game)) {
                        AddledDEMO38MIDP2.setVictory(game, false);
                        AddledDEMO38MIDP2.setState(game, (byte) 3);
                     }

                     AddledDEMO38MIDP2.updateOptions(game);
                     break;

                  case 19:
                     AddledDEMO38MIDP2.updateEnd(game);
                     AddledDEMO38MIDP2.setState(game, (byte) 15);
                     break;

                  case 20:
                     AddledDEMO38MIDP2.updateEndInst(game);

                     System.out.println("End Inst");

                     // The same threshold as state 15: above 6 exits through state 25, otherwise
                     // the game moves on to help in state 21.
                     if (AddledDEMO38MIDP2.getSelectedIndex(game) > 6) {
                        AddledDEMO38MIDP2.setState(game, (byte) 25);
                     } else {
                        AddledDEMO38MIDP2.setState(game, (byte) 21);
                     }

                     AddledDEMO38MIDP2.applyCommands(game, 18);

                     break;

                  case 21:
                     if (AddledDEMO38MIDP2.isSelecting(game) && AddledDEMO38MIDP2.getSelectedIndex(game) > 0) {
                        AddledDEMO38MIDP2.setPaused(game, false);
                        AddledDEMO38MIDP2.moveUp(game);
                     }

                     if (AddledDEMO38MIDP2.isGameOver(game) && AddledDEMO38MIDP2.getSelectedIndex(game) < 6) {
                        AddledDEMO38MIDP2.setGameOver(game, false);
                        AddledDEMO38MIDP2.moveDown(game);
                     }

                     // In help, the select flag moves to state 15 with the scroll offset reset to
                     // 0.
                     if (AddledDEMO38MIDP2.isTutorial(game)) {
                        AddledDEMO38MIDP2.setState(game, (byte) 15);
                        AddledDEMO38MIDP2.setScrollOffset(game, 0);
                        AddledDEMO38MIDP2.beginTransition(game);
                     }

                     if (AddledDEMO38MIDP2.isVictory(game)) {
                        AddledDEMO38MIDP2.setVictory(game, false);
                        AddledDEMO38MIDP2.setState(game, (byte) 3);
                     }

                     AddledDEMO38MIDP2.updateHelp(game);

                     break;

                  // States 22 to 24 exist only to resume a state parked by showNotify or
                  // hideNotify, after resetFlag.
                  case 22:
                     AddledDEMO38MIDP2.resetFlag(game);
                     AddledDEMO38MIDP2.setState(game, (byte) 5);

                     break;

                  case 23:
                     AddledDEMO38MIDP2.resetFlag(game);
                     AddledDEMO38MIDP2.setState(game, (byte) 17);

                     break;

                  case 24:
                     AddledDEMO38MIDP2.resetFlag(game);
                     AddledDEMO38MIDP2.setState(game, (byte) 6);

                     break;

                  case 25:
                     System.out.println("Exiting from paint event");
                     AddledDEMO38MIDP2.setRedraw(game, true);
                     AddledDEMO38MIDP2.setExiting(game, false);
                     // Images are released and destroyApp runs before notifyDestroyed, which tells
                     // the platform the MIDlet has already cleaned up.
                     game.releaseImages();
                     game.destroyApp(true);
                     game.notifyDestroyed();
                     break;

                  default:
                     break;
               }

               long frameTime;

               // Only frames longer than 1 ms overwrite startTime. Shorter frames pass on the
               // previous value to updateStartTime and setFrameTime.
               if ((frameTime = System.currentTimeMillis() - paintStart) > 1L) {
                  AddledDEMO38MIDP2.setStartTime(game, frameTime);
               }

               AddledDEMO38MIDP2.updateStartTime(game, AddledDEMO38MIDP2.getStartTime(game));
               AddledDEMO38MIDP2.setFrameTime(game, AddledDEMO38MIDP2.getStartTime(game));

               // In state 5 with loaded set, the state is committed and finishStep runs. If
               // finishStep clears loaded, the commit is rolled back.
               if (AddledDEMO38MIDP2.isLoaded(game) && AddledDEMO38MIDP2.getState(game) == 5) {
                  AddledDEMO38MIDP2.commitState(game);
                  AddledDEMO38MIDP2.finishStep(game);

                  if (!AddledDEMO38MIDP2.isLoaded(game)) {
                     AddledDEMO38MIDP2.rollbackState(game);
                  }
               }

               AddledDEMO38MIDP2.setShaking(game, false);
               // A collection is requested on every paint, so its cost is added to each frame.
               Runtime.getRuntime().gc();
               return;
            } catch (Exception exception) {
               return;
            }
         }

         protected final void keyPressed(int keyCode) {
            // Canvas.getGameAction throws IllegalArgumentException for a key code the device does
            // not recognise. That case is stored as 0, meaning no game action.
            try {
               AddledDEMO38MIDP2.setScoreBonus(game, getGameAction(keyCode));
            } catch (Exception exception) {
               AddledDEMO38MIDP2.setScoreBonus(game, 0);
            }

            // Every flag is cleared before the new key is mapped, so each press leaves at most one
            // direction flag plus the select or back flag set.
            try {
               AddledDEMO38MIDP2.setHintShown(game, false);
               AddledDEMO38MIDP2.setBonusActive(game, false);
               AddledDEMO38MIDP2.setPaused(game, false);
               AddledDEMO38MIDP2.setGameOver(game, false);
               AddledDEMO38MIDP2.setBlinking(game, false);
               AddledDEMO38MIDP2.setTutorial(game, false);
               AddledDEMO38MIDP2.setVictory(game, false);

               // Soft keys return before the key sequence and the direction checks. A soft-key
               // press therefore never counts as a sequence key or as a move.
               if (keyCode == AddledDEMO38MIDP2.getLeftSoftKey(game)) {
                  AddledDEMO38MIDP2.setTutorial(game, true);
                  return;
               }

               if (keyCode == AddledDEMO38MIDP2.getRightSoftKey(game)) {
                  AddledDEMO38MIDP2.setVictory(game, true);
                  return;
               }

               // key sequence 3-9-7-7-3-7-7-0 unlocks the level skip
               switch (AddledDEMO38MIDP2.getKeyStage(game)) {
                  case 0:
                     // Key codes follow the MIDP KEY_NUM constants, so 48 is the 0 key, 51 is 3,
                     // 55 is 7 and 57 is 9.
                     if (keyCode == 51) {
                        AddledDEMO38MIDP2.setKeyStage(game, 1);
                     }
                     break;

                  case 1:
                     if (keyCode == 57) {
                        AddledDEMO38MIDP2.setKeyStage(game, 2);
                     } else {
                        AddledDEMO38MIDP2.setKeyStage(game, 0);
                     }
                     break;

                  case 2:
                     if (keyCode == 55) {
                        AddledDEMO38MIDP2.setKeyStage(game, 3);
                     } else {
                        AddledDEMO38MIDP2.setKeyStage(game, 0);
                     }
                     break;

                  case 3:
                     if (keyCode == 55) {
                        AddledDEMO38MIDP2.setKeyStage(game, 4);
                     } else {
                        AddledDEMO38MIDP2.setKeyStage(game, 0);
                     }
                     break;

                  case 4:
                     if (keyCode == 51) {
                        AddledDEMO38MIDP2.setKeyStage(game, 5);
                     } else {
                        AddledDEMO38MIDP2.setKeyStage(game, 0);
                     }
                     break;

                  case 5:
                     if (keyCode == 55) {
                        AddledDEMO38MIDP2.setKeyStage(game, 6);
                     } else {
                        AddledDEMO38MIDP2.setKeyStage(game, 0);
                     }
                     break;

                  case 6:
                     if (keyCode == 55) {
                        AddledDEMO38MIDP2.setKeyStage(game, 7);
                     } else {
                        AddledDEMO38MIDP2.setKeyStage(game, 0);
                     }
                     break;

                  // A wrong key at stage 7 leaves the stage at 7, and nothing here resets it after
                  // the skip. Each further 0 press runs endLevel and state 8 again.
                  case 7:
                     if (keyCode == 48) {
                        AddledDEMO38MIDP2.setRedraw(game, true);
                        AddledDEMO38MIDP2.endLevel(game);
                        AddledDEMO38MIDP2.setState(game, (byte) 8);
                     }
                     break;

                  default:
                     break;
               }

               // Game actions 2, 5, 1, 6 and 8 are the Canvas LEFT, RIGHT, UP, DOWN and FIRE
               // constants. Number keys 4, 6, 2, 8 and 5 (codes 52, 54, 50, 56, 53) are accepted
               // as the same five inputs.
               if (AddledDEMO38MIDP2.getDirectionCode(game) == 2 || keyCode == 52) {
                  AddledDEMO38MIDP2.setHintShown(game, true);
               }

               if (AddledDEMO38MIDP2.getDirectionCode(game) == 5 || keyCode == 54) {
                  AddledDEMO38MIDP2.setBonusActive(game, true);
               }

               if (AddledDEMO38MIDP2.getDirectionCode(game) == 1 || keyCode == 50) {
                  AddledDEMO38MIDP2.setPaused(game, true);
               }

               if (AddledDEMO38MIDP2.getDirectionCode(game) == 6 || keyCode == 56) {
                  AddledDEMO38MIDP2.setGameOver(game, true);
               }

               if (AddledDEMO38MIDP2.getDirectionCode(game) == 8 || keyCode == 53) {
                  AddledDEMO38MIDP2.setBlinking(game, true);

                  // Outside states 5, 6 and 14, FIRE also raises the left-soft-key flag. This lets
                  // the centre key confirm a menu entry as the left soft key does.
                  if (AddledDEMO38MIDP2.getState(game) != 5 && AddledDEMO38MIDP2.getState(game) != 14 && AddledDEMO38MIDP2.getState(game) != 6) {
                     AddledDEMO38MIDP2.setTutorial(game, true);
                  }
               }
               return;
            } catch (Exception exception) {
               return;
            }
         }
      };
      // The Display is fetched for this MIDlet before anything is shown.
      display = Display.getDisplay(this);

      tileScale = 8;

      // Soft key codes are found before full-screen mode is set, and keyPressed compares raw codes
      // against them.
      findSoftKeyCodes();

      gameCanvas.setFullScreenMode(true);

      identifyVendor();
      spriteX = 0;
      spriteY = 0;
      ready = false;

      try {
         // The store is created if absent. If opening fails, recordStore stays null.
         recordStore = RecordStore.openRecordStore("AddledDEMO38c", true);
      } catch (Exception exception) {}

      // Edge and bar images are mutable blanks sized to the 38-pixel cell, with 4-pixel borders
      // and 32-pixel inner bars.
      topEdge = Image.createImage(38, 4);
      bottomEdge = Image.createImage(38, 4);
      leftEdge = Image.createImage(4, 38);
      rightEdge = Image.createImage(4, 38);
      horizontalArrow = Image.createImage(10, 5);
      verticalArrow = Image.createImage(5, 10);
      highlightImages = new Image[6];
      borderImages = new Image[7];
      borderImages[0] = Image.createImage(38, 4);
      borderImages[1] = Image.createImage(38, 4);
      borderImages[2] = Image.createImage(38, 4);
      borderImages[3] = Image.createImage(4, 38);
      borderImages[4] = Image.createImage(4, 38);
      borderImages[5] = Image.createImage(4, 38);
      borderImages[6] = Image.createImage(4, 4);
      cellImage = Image.createImage(38, 38);
      verticalBar = Image.createImage(4, 32);
      horizontalBar = Image.createImage(32, 4);
      verticalNotch = Image.createImage(4, 9);
      horizontalNotch = Image.createImage(9, 4);
      levelStats = new int[4][3];
      // The board arrays are 6 by 6, so rows and grid height can be at most 6.
      boardGrid = new int[6][6];
      gridCopy = new int[6][6];
      undoGrid = new int[6][6];
      startGrid = new int[6][6];
      // Six entries of column and value match the six-entry loop in the state 6 animation.
      pairPositions = new byte[6][2];
      // This is 4 levels of 10 slots of 2 values. levelTimes, timeTable and textLines also hold 4
      // entries, so the level number must stay 0 to 3.
      slotTable = new int[4][10][2];
      levelTimes = new int[4];
      timeTable = new int[4];
      textLines = new String[4];
      // The in-game menu holds 5 entries, and getMenuSize bounds downward moves in state 17.
      menuItems = new String[5];
      // Runs last, so every array and image above exists before initGame runs.
      initGame();
   }
}
