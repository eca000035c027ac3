import java.io.IOException;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// This file is one section of the AddledDEMO38MIDP2 class. It holds the shared fields and the
// drawing code for tiles, edges and cell overlays, the box-push logic and the logo loading.
// Members declared in other sections that this section calls:
//   private void drawLevelIntro()
//   private void scrollHelpText()
//   private void renderMap()
//   private void loadLevel()
public class AddledDEMO38MIDP2 extends MIDlet implements CommandListener, Runnable {
    private boolean running;
    private Display display;
    private boolean busy = false;
    private int screenWidth;
    private int screenHeight;
    private int lives = 4;
    private int blockOffsetX = 23;
    private int blockOffsetY = 20;
    private int currentLevel = 0;
    private int quitCounter;
    private StringBuffer messageBuffer;
    private int elapsed = 0;
    private int lastAction = -1;
    private int cursorX = 0;
    private int cursorY = 0;
    private byte state = -1;
    private byte direction;
    private int offsetX;
    private int offsetY;
    private int hudHeight;
    private int boardRows;
    private int boardCols;
    private Graphics graphics;
    private byte[][] tileMap;
    private byte clearCells = 4;
    private Image logoImage;
    private Image cursorImage;
    private Image[] digitImages;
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
    private Image goalImageE;
    private Image crateImageF;
    private Image[] horizontalFramesH;
    private Image backgroundImage;
    private Image cornerImageA;
    private Image cornerImageB;
    private Image cellImageA;
    private Image cellImageB;
    private Image bufferA;
    private Image bufferB;
    private Image blockTile4;
    private Image horizontalEdgeE;
    private Image crateImageG;
    private Image[] arrowImages;
    private Image[] bigImages;
    private Image blockTile5;
    private Image goalImageF;
    private Image crateImageH;
    private Image[] smallImages;
    private Image blockTile6;
    private Image goalImageG;
    private Image chestImage;
    private Image[] chestFrames;
    private Image blockTile7;
    private Image goalImageH;
    private Image crateImageJ;
    private Image[] menuImages;
    /**
     * Each colorTable row is read as red, green, blue.
     */
    private int[][] colorTable;
    private Image bottomEdge;
    private Image bottomEdgeTile;
    private Image leftEdgeTile;
    private Image bridgeImage;
    private Image cornerSmallImage;
    private Image cornerLargeImage;
    /**
     * board and wallFlags are indexed [row][col], and wallFlags holds a bitmask for each cell.
     */
    private int[][] board;
    private int[][] wallFlags;

    /**
     * Draws the per-cell decorations selected by wallFlags bits. Cells are 38 pixels square, and
     * canvas is drawn in cell-local coordinates. px and py place the same cell on the screen
     * graphics: col 2 with offsetX 10 gives px 86. The anchor 0x14 is TOP | LEFT.
     */
    private void drawTileOverlays(Graphics canvas, int col, int row) {
        int px = col * 38 + offsetX;
        int py = row * 38 + offsetY;

        if ((wallFlags[row][col] & 1) == 1) {
            canvas.drawImage(bottomEdge, 0, 0, 0x14);
            // A piece outside the cell is drawn only on the outermost row or column, where no
            // neighbour cell exists. Bits 2, 4 and 8 below follow the same rule.
            if (row == 0) {
                canvas.drawImage(bottomEdgeTile, 0, -4, 0x14);
            }
        }
        if ((wallFlags[row][col] & 2) == 2) {
            canvas.drawImage(bottomEdgeTile, 0, 34, 0x14);
            if (row == boardRows - 1) {
                canvas.drawImage(bottomEdge, 0, 38, 0x14);
            }
        }
        if ((wallFlags[row][col] & 4) == 4) {
            canvas.drawImage(leftEdgeTile, 0, 0, 0x14);
            if (col == 0) {
                canvas.drawImage(bridgeImage, -4, 0, 0x14);
            }
        }
        if ((wallFlags[row][col] & 8) == 8) {
            canvas.drawImage(bridgeImage, 34, 0, 0x14);
            if (col == boardCols - 1) {
                canvas.drawImage(leftEdgeTile, 38, 0, 0x14);
            }
        }
        // Bits 16, 32, 64 and 128 shade the four corners with four short diagonals, using
        // colorTable rows 3 down to 0. This needs at least four RGB rows.
        if ((wallFlags[row][col] & 16) == 16) {
            for (int k = 0; k < 4; k++) {
                canvas.setColor(colorTable[3 - k][0], colorTable[3 - k][1], colorTable[3 - k][2]);
                canvas.drawLine(0, k, k, 0);
            }
        }
        if ((wallFlags[row][col] & 32) == 32) {
            for (int k = 0; k < 4; k++) {
                canvas.setColor(colorTable[3 - k][0], colorTable[3 - k][1], colorTable[3 - k][2]);
                canvas.drawLine(38, k, 38 - k, 0);
            }
        }
        if ((wallFlags[row][col] & 64) == 64) {
            for (int k = 0; k < 4; k++) {
                canvas.setColor(colorTable[3 - k][0], colorTable[3 - k][1], colorTable[3 - k][2]);
                canvas.drawLine(0, 38 - k, k, 38);
            }
        }
        if ((wallFlags[row][col] & 128) == 128) {
            for (int k = 0; k < 4; k++) {
                canvas.setColor(colorTable[3 - k][0], colorTable[3 - k][1], colorTable[3 - k][2]);
                canvas.drawLine(38, 38 - k, 38 - k, 38);
            }
        }

        // Bits 256 to 2048 are not in corner order: 256 is top-left, 1024 top-right, 512
        // bottom-left and 2048 bottom-right. Each is drawn on both the screen and the cell canvas,
        // with x at -5 or 33 (38 - 5) and y at 0 or 33.
        if ((wallFlags[row][col] & 256) == 256) {
            graphics.drawImage(cornerSmallImage, px - 5, py, 0x14);
            canvas.drawImage(cornerSmallImage, -5, 0, 0x14);
        }
        if ((wallFlags[row][col] & 1024) == 1024) {
            graphics.drawImage(cornerSmallImage, px + 38 - 5, py, 0x14);
            canvas.drawImage(cornerSmallImage, 33, 0, 0x14);
        }
        if ((wallFlags[row][col] & 512) == 512) {
            graphics.drawImage(cornerSmallImage, px - 5, py + 38 - 5, 0x14);
            canvas.drawImage(cornerSmallImage, -5, 33, 0x14);
        }
        if ((wallFlags[row][col] & 2048) == 2048) {
            graphics.drawImage(cornerSmallImage, px + 38 - 5, py + 38 - 5, 0x14);
            canvas.drawImage(cornerSmallImage, 33, 33, 0x14);
        }

        // Large pieces: 4096 is top-left, 8192 top-right, 16384 bottom-left and 32768
        // bottom-right. Here y is -5 or 33 and x is 0 or 33.
        if ((wallFlags[row][col] & 4096) == 4096) {
            graphics.drawImage(cornerLargeImage, px, py - 5, 0x14);
            canvas.drawImage(cornerLargeImage, 0, -5, 0x14);
        }
        if ((wallFlags[row][col] & 16384) == 16384) {
            graphics.drawImage(cornerLargeImage, px, py + 38 - 5, 0x14);
            canvas.drawImage(cornerLargeImage, 0, 33, 0x14);
        }
        if ((wallFlags[row][col] & 8192) == 8192) {
            graphics.drawImage(cornerLargeImage, px + 38 - 5, py - 5, 0x14);
            canvas.drawImage(cornerLargeImage, 33, -5, 0x14);
        }
        if ((wallFlags[row][col] & 32768) == 32768) {
            graphics.drawImage(cornerLargeImage, px + 38 - 5, py + 38 - 5, 0x14);
            canvas.drawImage(cornerLargeImage, 33, 33, 0x14);
        }
    }

    /**
     * Maps a value from 1 to 12 to one image for group 0, 1 or 2. Any other value or group gives
     * backgroundImage. The order does not follow the field names: 1 gives blockTile1 and 2 gives
     * blockTile0.
     */
    private Image getTileImage(int index, int group) {
        switch (group) {
            case 0:
                switch (index) {
                    case 1: return blockTile1;
                    case 2: return blockTile0;
                    case 3: return blockTile3;
                    case 4: return blockTile2;
                    case 5: return blockTile4;
                    case 6: return blockTile5;
                    case 7: return blockTile6;
                    case 8: return blockTile7;
                    case 9: return floorImageB;
                    case 10: return iconImage;
                    case 11: return coinImage;
                    case 12: return doorImage;
                    default: return backgroundImage;
                }
            case 1:
                switch (index) {
                    case 1: return playerLeftImage;
                    case 2: return crateOnGoalImageA;
                    case 3: return crateImageA;
                    case 4: return buttonImage;
                    case 5: return crateImageG;
                    case 6: return crateImageH;
                    case 7: return chestImage;
                    case 8: return crateImageJ;
                    case 9: return crateImageD;
                    case 10: return crateImageC;
                    case 11: return crateImageE;
                    case 12: return crateImageF;
                    default: return backgroundImage;
                }
            case 2:
                switch (index) {
                    case 1: return explosionImage;
                    case 2: return goalImageA;
                    case 3: return bossShadow;
                    case 4: return cursorImage2;
                    case 5: return horizontalEdgeE;
                    case 6: return goalImageF;
                    case 7: return goalImageG;
                    case 8: return goalImageH;
                    case 9: return floorImageC;
                    case 10: return frameImage;
                    case 11: return gemImage;
                    case 12: return goalImageE;
                    default: return backgroundImage;
                }
            default: break;
        }
        return backgroundImage;
    }

    /**
     * Groups 5 and 6 both give arrowImages. Group 0 and anything above 8 give enemyFrames.
     */
    private Image[] getTileImages(int group) {
        switch (group) {
            case 1:
                return digitImages2;
            case 2:
                return enemyFrames;
            case 3:
                return fontImages;
            case 4:
                return bonusImages;
            case 5:
                return arrowImages;
            case 6:
                return arrowImages;
            case 7:
                return chestFrames;
            case 8:
                return menuImages;
            default:
                return enemyFrames;
        }
    }

    private void drawTileEdges(Graphics canvas, int col, int row) {
        // Horizontal run piece. bigImages[0] is used when the cell on the left also has bit 1.
        // Otherwise an end piece is chosen by whether the cell holds -1, so column 0 always gets
        // an end piece.
        if ((wallFlags[row][col] & 1) == 1) {
            if (col > 0) {
                if ((wallFlags[row][col - 1] & 1) == 1) {
                    canvas.drawImage(bigImages[0], 0, 4, 0x14);
                } else if (board[row][col] == -1) {
                    canvas.drawImage(bigImages[2], 0, 4, 0x14);
                } else {
                    canvas.drawImage(bigImages[1], 0, 4, 0x14);
                }
            } else if (board[row][col] == -1) {
                canvas.drawImage(bigImages[2], 0, 4, 0x14);
            } else {
                canvas.drawImage(bigImages[1], 0, 4, 0x14);
            }
        }
        // The vertical counterpart checks the cell above and uses bigImages 3 to 5.
        if ((wallFlags[row][col] & 4) == 4) {
            if (row > 0) {
                if ((wallFlags[row - 1][col] & 4) == 4) {
                    canvas.drawImage(bigImages[3], 4, 0, 0x14);
                } else if (board[row][col] == -1) {
                    canvas.drawImage(bigImages[5], 4, 0, 0x14);
                } else {
                    canvas.drawImage(bigImages[4], 4, 0, 0x14);
                }
            } else if (board[row][col] == -1) {
                canvas.drawImage(bigImages[5], 4, 0, 0x14);
            } else {
                canvas.drawImage(bigImages[4], 4, 0, 0x14);
            }
        }
        if (col > 0 && row > 0) {
            // bigImages[6] joins both runs in one cell, so bigImages needs at least seven entries.
            // It is skipped on the first row and the first column.
            if ((wallFlags[row][col] & 4) == 4 && (wallFlags[row][col] & 1) == 1) {
                canvas.drawImage(bigImages[6], 4, 4, 0x14);
            }
            // The joint is drawn only where the cell above has bit 4 and the cell on the left has
            // bit 1 while this cell has neither, at the corner where those two runs meet.
            if ((wallFlags[row - 1][col] & 4) == 4 && (wallFlags[row][col - 1] & 1) == 1 && (wallFlags[row][col] & 4) != 4 && (wallFlags[row][col] & 1) != 1) {
                // A cell holding -1 also passes this test, since -1 & 112 is 112, so it gets the
                // diagonal joint.
                if ((board[row][col] & 112) != 112) {
                    canvas.setColor(colorTable[1][0], colorTable[1][1], colorTable[1][2]);
                    for (int k = 0; k < 2; k++) {
                        if (k == 1) {
                            canvas.setColor(colorTable[0][0], colorTable[0][1], colorTable[0][2]);
                        }
                        canvas.drawLine(0, 6 + k, 7 - k, 6 + k);
                        canvas.drawLine(6 + k, 7 - k, 6 + k, 0);
                    }
                    canvas.setColor(colorTable[1][0], colorTable[1][1], colorTable[1][2]);
                    for (int k = 0; k < 7; k++) {
                        canvas.drawLine(k - 1, 6, k - 1, 4 - k);
                    }
                } else {
                    canvas.setColor(colorTable[1][0], colorTable[1][1], colorTable[1][2]);
                    for (int k = 0; k < 6; k++) {
                        canvas.drawLine(k - 2, 6, 6, k - 2);
                    }
                    canvas.setColor(colorTable[0][0], colorTable[0][1], colorTable[0][2]);
                    canvas.drawLine(-2, 7, 4, 7);
                    canvas.drawLine(4, 7, 7, 4);
                    canvas.drawLine(7, 4, 7, 0);
                }
            }
        }
    }

    /**
     * Layers are drawn in order: wall pieces, edges from drawTileEdges, then content from the
     * left, diagonal and upper neighbours. Each later layer covers the earlier ones.
     */
    private void drawTile(Graphics canvas, int col, int row) {
        if ((wallFlags[row][col] & 1) == 1) {
            // Unlike drawTileEdges, column 0 counts as continuing the run and takes cornerImageB.
            if (col > 0 && (wallFlags[row][col - 1] & 1) != 1) {
                canvas.drawImage(bufferB, 6, 8, 0x14);
            } else {
                canvas.drawImage(cornerImageB, 0, 8, 0X14);
            }
        }
        if ((wallFlags[row][col] & 4) == 4) {
            if (row > 0 && (wallFlags[row - 1][col] & 4) != 4) {
                canvas.drawImage(bufferA, 8, 6, 0X14);
            } else {
                canvas.drawImage(cornerImageA, 8, 0, 0X14);
            }
        }
        // When the cell up and to the left has both bits 8 and 2, a corner pair is drawn into this
        // cell.
        if (col > 0 && row > 0 && (wallFlags[row - 1][col - 1] & 8) == 8 && (wallFlags[row - 1][col - 1] & 2) == 2) {
            canvas.drawImage(cellImageA, 8, 0, 0X14);
            canvas.drawImage(cellImageB, 0, 8, 0X14);
        }
        drawTileEdges(canvas, col, row);

        int k;
        if (col > 0) {
            // Content from the left neighbour is drawn only when this cell has no bit 4.
            if (board[row][col - 1] > 0 && (wallFlags[row][col] & 4) == 0) {
                canvas.drawImage(getTileImage(board[row][col - 1], 1), 0, 5, 0x14);
                Image[] images = new Image[20];
                // Only values 1 to 12 pick an array. This mapping differs from getTileImages,
                // where 6 gives arrowImages and 9 to 12 fall to enemyFrames.
                switch (board[row][col - 1]) {
                    case 1:
                        images = digitImages2;
                        break;
                    case 2:
                        images = enemyFrames;
                        break;
                    case 3:
                        images = fontImages;
                        break;
                    case 4:
                        images = bonusImages;
                        break;
                    case 5:
                        images = arrowImages;
                        break;
                    case 6:
                        images = smallImages;
                        break;
                    case 7:
                        images = chestFrames;
                        break;
                    case 8:
                        images = menuImages;
                        break;
                    case 9:
                        images = explosionImages;
                        break;
                    case 10:
                        images = hintImages;
                        break;
                    case 11:
                        images = horizontalFramesG;
                        break;
                    case 12:
                        images = horizontalFramesH;
                        break;
                    default:
                        break;
                }
                // Entries 10 to 14 are the diagonal run for content on the left. Each is one pixel
                // further right and down, so entry 12 lands at (2, 2).
                for (k = 0; k < 5; k++) {
                    canvas.drawImage(images[k + 10], k, k, 0X14);
                }
            }

            // The diagonal neighbour's horizontal strip needs neither bit 4 nor bit 1 here. Its
            // vertical strip is added only when the left neighbour is 0.
            if (row > 0 && board[row - 1][col - 1] > 0 && (wallFlags[row][col] & 4) == 0 && (wallFlags[row][col] & 1) == 0) {
                drawImageRow(canvas, 0, getTileImages(board[row - 1][col - 1]));
                if (board[row][col - 1] == 0) {
                    drawImageRow(canvas, 1, getTileImages(board[row - 1][col - 1]));
                }
            }
        }

        if (row > 0 && board[row - 1][col] > 0) {
            // Bit 1 hides the upper neighbour's main image but not its diagonal run.
            if ((wallFlags[row][col] & 1) == 0) {
                canvas.drawImage(getTileImage(board[row - 1][col], 2), 5, 0, 0x14);
            }
            Image[] images = new Image[20];
            switch (board[row - 1][col]) {
                case 1:
                    images = digitImages2;
                    break;
                case 2:
                    images = enemyFrames;
                    break;
                case 3:
                    images = fontImages;
                    break;
                case 4:
                    images = bonusImages;
                    break;
                case 5:
                    images = arrowImages;
                    break;
                case 6:
                    images = smallImages;
                    break;
                case 7:
                    images = chestFrames;
                    break;
                case 8:
                    images = menuImages;
                    break;
                case 9:
                    images = explosionImages;
                    break;
                case 10:
                    images = hintImages;
                    break;
                case 11:
                    images = horizontalFramesG;
                    break;
                case 12:
                    images = horizontalFramesH;
                    break;
                default:
                    break;
            }
            // Entries 15 to 19 are the diagonal run for content above, stepping the same way as
            // the left-hand run.
            for (k = 0; k < 5; k++) {
                canvas.drawImage(images[k + 15], k, k, 0X14);
            }
        }
    }

    /**
     * The fill comes first so scrollHelpText draws over the cleared screen.
     */
    private void clearScreen2() {
        graphics.setColor(48, 16, 80);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        scrollHelpText();
    }

    /**
     * The buffer is dropped before the next level loads. gc is only a request to the VM.
     */
    private void releaseResources() {
        messageBuffer = null;
        loadLevel();
        drawLevelIntro();
        Runtime.getRuntime().gc();
    }

    /**
     * Draws one 5-pixel strip from a frame array. Orientation 0 uses entries 0 to 4, each one
     * pixel further right; any other value uses entries 5 to 9, each one pixel further down. With
     * the 10 to 14 and 15 to 19 runs in drawTile, each frame array needs 20 entries.
     */
    private static void drawImageRow(Graphics canvas, int orientation, Image[] images) {
        int k;
        if (orientation == 0) {
            for (k = 0; k < 5; k++) {
                canvas.drawImage(images[k], k, 0, 0x14);
            }
        } else {
            for (k = 0; k < 5; k++) {
                canvas.drawImage(images[k + 5], 0, k, 0x14);
            }
        }
    }

    private void tryPushBox(int col, int row) {
        // Here row + 1 is at most 5, so board must have at least six rows. The bound is fixed and
        // does not read boardRows.
        if (row < 5) {
            if (board[row + 1][col] == 7) {
                // Any value below 5, including 0 and negatives, takes this branch. It is the only
                // branch that sets clearCells to 8.
                if (board[row][col] < 5) {
                    state = 6;
                    direction = 3;
                    clearCells = 8;
                    // The byte casts keep a coordinate only up to 127.
                    tileMap[0][0] = (byte) col;
                    tileMap[0][1] = (byte) row;
                    renderMap();
                }
                if (board[row][col] == 5 || board[row][col] == 6) {
                    state = 6;
                    direction = 4;
                    clearCells = 4;
                    tileMap[0][0] = (byte) col;
                    tileMap[0][1] = (byte) row;
                    renderMap();
                }
            }
            // This is reached even after a match above, so renderMap can run a second time. The
            // last match leaves its values in state, direction, clearCells and tileMap.
            if ((wallFlags[row][col] & 2) != 2) {
                if (board[row + 1][col] == 5) {
                    state = 6;
                    direction = 1;
                    clearCells = 4;
                    tileMap[0][0] = (byte) col;
                    tileMap[0][1] = (byte) (row + 1);
                    renderMap();
                } else if (board[row + 1][col] == 6) {
                    state = 6;
                    direction = 2;
                    clearCells = 4;
                    tileMap[0][0] = (byte) col;
                    tileMap[0][1] = (byte) (row + 1);
                    renderMap();
                }
            }
        }
        // This block returns after its first match. Values of 7 and above in the cell above do
        // nothing.
        if (row > 0 && board[row][col] == 7) {
            if (board[row - 1][col] > 0) {
                if (board[row - 1][col] < 5) {
                    state = 6;
                    direction = 3;
                    clearCells = 4;
                    tileMap[0][0] = (byte) col;
                    tileMap[0][1] = (byte) (row - 1);
                    renderMap();
                    return;
                }
                if (board[row - 1][col] < 7) {
                    state = 6;
                    direction = 4;
                    clearCells = 4;
                    tileMap[0][0] = (byte) col;
                    tileMap[0][1] = (byte) (row - 1);
                    renderMap();
                    return;
                }
            }
        }
    }

    /**
     * Cuts pieces from one sheet into mutable images, since only mutable images give a Graphics to
     * draw on. The sheet must be at least 96 wide and 127 high (113 + 14).
     */
    private void loadLogos() {
        try {
            Image image = Image.createImage("/logos.png");
            Graphics gfx;

            // Takes sheet rows 65 to 112; the negative y moves them to the top of the new image.
            logoImage = Image.createImage(96, 48);
            gfx = logoImage.getGraphics();
            gfx.drawImage(image, 0, -65, 0x14);

            cursorImage = Image.createImage(96, 65);
            gfx = cursorImage.getGraphics();
            gfx.drawImage(image, 0, 0, 0x14);

            // Five 19 by 14 frames sit side by side at y 113, so frame 3 starts at x 57.
            digitImages = new Image[5];
            for (int k = 0; k < 5; k++) {
                digitImages[k] = Image.createImage(19, 14);
                gfx = digitImages[k].getGraphics();
                gfx.drawImage(image, -k * 19, -113, 0x14);
            }
            // state becomes 0 only after every piece is cut. A missing sheet leaves state
            // unchanged and only prints a message.
            state = 0;
        } catch (IOException ex) {
            System.out.println("ERROR: Logo not found.");
        }
    }
}
