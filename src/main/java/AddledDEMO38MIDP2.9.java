import java.io.IOException;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Puzzle MIDlet whose board, history and wall arrays are all 6x6, indexed [row][col], and drawn as
 * 38-pixel cells.
 */
public class AddledDEMO38MIDP2 extends MIDlet implements CommandListener, Runnable {
    private boolean running;
    private boolean busy = false;
    private int screenWidth;
    private int screenHeight;
    private int lives = 4;
    private int cursor = 0;
    private int blockOffsetY = 20;
    private int currentLevel = 0;
    private int tick;
    private int cursorX2;
    private int cursorY2;
    private int animationFrame;
    private String levelTitle;
    private byte state = -1;
    private int animFrame = 0;
    /**
     * 99 matches none of the background sets 0, 6, 1 and 2, so the first loadLevel always builds
     * the images.
     */
    private int backgroundType = 99;
    private byte direction;
    private int energy;
    private int pendingAction = -1;
    private int offsetX;
    private int offsetY;
    private boolean changed;
    private int hudHeight;
    private int bulletCount = 0;
    private int mapWidth;
    private int boardRows;
    private int boardCols;
    private int comboCount = 0;
    private int animFrame2;
    private int animStep;
    private boolean dirty;
    private Image backgroundImage;
    private Image cornerBlockB;
    private Image cornerImageA;
    private Image cornerImageB;
    private Image cellImageA;
    private Image cellImageB;
    private Image bufferA;
    private Image bufferB;
    /**
     * Indexed [row][col]. 0 is empty, 1 to 5 and 7 are pieces, -1 comes from type bits 112, and
     * 112 lies outside the play area.
     */
    private int[][] board;
    private int[][] boardBackup;
    private int[][] boardPrev;
    /**
     * Bits 1 to 8 are walls, 16 to 128 inner corner points, and 256 to 32768 wall ends on the
     * border.
     */
    private int[][] wallFlags;
    private int[][][] animationFrames;
    private int[] levelHeights;
    private String[] levelNames;

    /**
     * Paints the 38x38 cornerBlockB with two sets of 19 diagonal stripes from the given red, green
     * and blue. With 48 as the first component the step is 9, so stripes run 57, 66 and so on up
     * to 138 at i = 10, then back down to 57 at i = 19.
     */
    private void buildTileImage(int base, int dark, int light) {
        Graphics graphics = cornerBlockB.getGraphics();
        graphics.setColor(base, dark, light);
        graphics.fillRect(0, 0, 38, 38);
        int stepRed = base / 5;
        int stepGreen = dark / 5;
        int stepBlue = light / 5;
        int red = base + stepRed;
        int green = dark + stepGreen;
        int blue = light + stepBlue;

        // Diagonal stripes: colour brightens up to the middle stripe, then darkens again
        for (int i = 1; i < 20; i++) {
            if (i == 10) {
                stepRed = -stepRed;
                stepGreen = -stepGreen;
                stepBlue = -stepBlue;
            }

            graphics.setColor(clampColor(red), clampColor(green), clampColor(blue));
            red += stepRed;
            green += stepGreen;
            blue += stepBlue;
            graphics.drawLine(i, 0, i + 38, 38);
        }

        // Reset so the second set starts from the same colour as the first; its peak falls at i =
        // 28.
        stepRed = base / 5;
        stepGreen = dark / 5;
        stepBlue = light / 5;
        red = base + stepRed;
        green = dark + stepGreen;
        blue = light + stepBlue;

        for (int i = 19; i < 38; i++) {
            if (i == 28) {
                stepRed = -stepRed;
                stepGreen = -stepGreen;
                stepBlue = -stepBlue;
            }

            graphics.setColor(clampColor(red), clampColor(green), clampColor(blue));
            red += stepRed;
            green += stepGreen;
            blue += stepBlue;
            graphics.drawLine(0, i, 38, i + 38);
        }

    }

    /**
     * Outline in the given colour, body at 4x. The 3x fill stops one pixel short of the right and
     * bottom edges, leaving a 2x band there. The 4x fill starts at (2,2), leaving a 3x band at the
     * top and left.
     */
    private Image createBevelImage(int width, int height, int highlight, int shadow, int base) {
        Image image = Image.createImage(width, height);
        Graphics graphics = image.getGraphics();
        graphics.setColor(highlight, shadow, base);
        graphics.drawRect(0, 0, width - 1, height - 1);
        graphics.setColor(clampColor(highlight * 2), clampColor(shadow * 2), clampColor(base * 2));
        graphics.fillRect(1, 1, width - 2, height - 2);
        graphics.setColor(clampColor(highlight * 3), clampColor(shadow * 3), clampColor(base * 3));
        graphics.fillRect(1, 1, width - 3, height - 3);
        graphics.setColor(clampColor(highlight * 4), clampColor(shadow * 4), clampColor(base * 4));
        graphics.fillRect(2, 2, width - 4, height - 4);
        return image;
    }

    /**
     * Two-step history: boardBackup takes the older snapshot and boardPrev the current board. All
     * 36 cells are copied whatever the level's size.
     */
    private void saveBoardState() {
        for (int x = 0; x < 6; x++) {
            for (int y = 0; y < 6; y++) {
                boardBackup[y][x] = boardPrev[y][x];
                boardPrev[y][x] = board[y][x];
            }
        }

    }

    /**
     * Restores the snapshot from two saves back and leaves boardPrev as it was.
     */
    private void restoreBoardState() {
        for (int x = 0; x < 6; x++) {
            for (int y = 0; y < 6; y++) {
                board[y][x] = boardBackup[y][x];
            }
        }

        dirty = false;
    }

    private void setCursor(int i, int j) {
        cursorX2 = 6;
        animationFrame = i;
        cursorY2 = j;
    }

    private void showMessage(String s, int i) {
        cursorX2 = 5;
        levelTitle = s;
        cursorY2 = i;
    }

    /**
     * levelNames and levelHeights need at least 4 slots, and animationFrames at least 4 x 10 x 1.
     * tick 19 selects the twentieth level record and the background set for tick 15 and up.
     */
    private void loadLevelData() {
        this.tick = 19;

        for (int i = 0; i < 4; i++) {
            levelNames[i] = new StringBuffer().append("P ").append(i + 1).toString();
            levelHeights[i] = 19;

            for (int j = 0; j < 10; j++) {
                animationFrames[i][j][0] = -1;
            }
        }

        System.out.println("rd end");
    }

    /**
     * Cells are 38 pixels and 10 pixels are kept free below. A 240x320 screen with a 6x6 board
     * gives offsetX = (240 - 228) / 2 = 6 and offsetY = (320 - 10 - 228) / 2 = 41. A board wider
     * than the screen gives a negative offset.
     */
    private void computeOffsets() {
        offsetX = (screenWidth - boardCols * 38) / 2;
        offsetY = (screenHeight - 10 - boardRows * 38) / 2;
    }

    /**
     * Anchor 20 is TOP | LEFT. The four target images must be mutable, since getGraphics on an
     * immutable image throws IllegalStateException.
     */
    private void drawBackgroundStrips() {
        Graphics graphics = bufferA.getGraphics();
        graphics.drawImage(cornerImageA, 0, -6, 20);
        graphics = bufferB.getGraphics();
        graphics.drawImage(cornerImageB, -6, 0, 20);
        graphics = cellImageA.getGraphics();
        graphics.drawImage(cornerImageA, 0, 0, 20);
        graphics = cellImageB.getGraphics();
        graphics.drawImage(cornerImageB, 0, 0, 20);
    }

    // Walks the packed level data up to the current level; each level starts with a size byte (cols << 4 | rows)
    private void readLevelHeader() {
        comboCount = 0;
        Runtime.getRuntime().gc();
        EncodedBytes encoded = new EncodedBytes();
        boardCols = encoded.payload[0] / 16;
        boardRows = encoded.payload[0] & 15;

        // Each record is one size byte plus rows * cols cell bytes. For example, a 6-column, 5-row
        // header (0x65) at offset 0 puts the next header at 31. After tick steps, comboCount is
        // the offset of level tick's header.
        for (int i = 0; i < this.tick; i++) {
            comboCount += boardRows * boardCols + 1;
            boardCols = encoded.payload[comboCount] / 16;
            boardRows = encoded.payload[comboCount] & 15;
        }

        // Clearing the payload before gc lets the level data be collected by that call.
        encoded.payload = null;
        Runtime.getRuntime().gc();
    }

    private void loadLevel() {
        // idx starts on the size byte; the pre-increment at the read makes the first cell byte
        // comboCount + 1.
        int idx = comboCount;
        byte[][] grid = new byte[6][6];
        boardRows = 0;
        boardCols = 0;
        animFrame2 = 0;
        animStep = 0;
        Runtime.getRuntime().gc();
        Image image;
        // tick picks one of four background sets in bands of five: 0-4, 5-9, 10-14, and 15 and up.
        // backgroundType remembers the set last built, so the images are rebuilt only when the
        // band changes.
        if (this.tick < 5) {
            try {
                if (backgroundType != 0) {
                    backgroundType = 0;
                    image = Image.createImage("/BackgroundStrip.png");
                    backgroundImage = getFrame(image, 0);
                    cornerImageA = cropImage(image, 0, 378, 4, 38);
                    cornerImageB = cropImage(image, 0, 342, 38, 4);
                    drawBackgroundStrips();
                    buildTileImage(48, 40, 16);
                    paintPanelTiles(24, 32, 8);
                }
            } catch (IOException e) {
                System.out.println("ERROR: GreenBackground not found.");
            }
        } else if (this.tick < 10) {
            try {
                if (backgroundType != 6) {
                    backgroundType = 6;
                    image = Image.createImage("/BackgroundStrip.png");
                    backgroundImage = getFrame(image, 6);
                    cornerImageA = cropImage(image, 24, 378, 4, 38);
                    cornerImageB = cropImage(image, 0, 366, 38, 4);
                    drawBackgroundStrips();
                    buildTileImage(48, 32, 16);
                    paintPanelTiles(32, 32, 24);
                }
            } catch (IOException e) {
                System.out.println("ERROR: MetalBackground not found.");
            }
        } else if (this.tick < 15) {
            try {
                if (backgroundType != 1) {
                    backgroundType = 1;
                    image = Image.createImage("/BackgroundStrip.png");
                    backgroundImage = getFrame(image, 1);
                    cornerImageA = cropImage(image, 4, 378, 4, 38);
                    cornerImageB = cropImage(image, 0, 346, 38, 4);
                    drawBackgroundStrips();
                    buildTileImage(24, 8, 32);
                    paintPanelTiles(32, 32, 64);
                }
            } catch (IOException e) {
                System.out.println("ERROR: IceBackground not found.");
            }
        } else {
            try {
                if (backgroundType != 2) {
                    backgroundType = 2;
                    image = Image.createImage("/BackgroundStrip.png");
                    backgroundImage = getFrame(image, 2);
                    cornerImageA = cropImage(image, 8, 378, 4, 38);
                    cornerImageB = cropImage(image, 0, 350, 38, 4);
                    drawBackgroundStrips();
                    buildTileImage(32, 48, 24);
                    paintPanelTiles(32, 24, 8);
                }
            } catch (IOException e) {
                System.out.println("ERROR: FireBackground not found.");
            }
        }

        EncodedBytes encoded = new EncodedBytes();
        // readLevelHeader must already have run for the current tick, so that comboCount points at
        // this level's size byte. Rows and cols must each be at most 6 to fit grid and the board
        // arrays.
        boardCols = encoded.payload[comboCount] / 16;
        boardRows = encoded.payload[comboCount] & 15;

        // Cell bytes are stored row by row.
        for (int r = 0; r < boardRows; ++r) {
            for(int c = 0; c < boardCols; ++c) {
                grid[r][c] = encoded.payload[++idx];
            }
        }

        encoded.payload = null;
        Runtime.getRuntime().gc();
        this.dirty = false;
        this.computeOffsets();

        // Every cell starts as 112, so a cell outside the play area is never empty (0) and never a
        // piece.
        for(int col = 0; col < 6; ++col) {
            for(int row = 0; row < 6; ++row) {
                this.board[row][col] = 112;
                this.wallFlags[row][col] = 0;
            }
        }

        // Each cell byte: bits 4-6 hold the piece type, bits 0-3 the walls (1 up, 2 down, 4 left, 8 right)
        for(int col = 0; col < this.boardCols; ++col) {
            for(int row = 0; row < this.boardRows; ++row) {
                this.board[row][col] = 0;
                // Type bits 96 become 7 and 112 become -1, so 6 is never stored.
                switch (grid[row][col] & 112) {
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

                boardBackup[row][col] = board[row][col];
                boardPrev[row][col] = board[row][col];
                wallFlags[row][col] = 0;
                this.wallFlags[row][col] = grid[row][col] & 15;
            }
        }

        // Mirror each wall onto the neighbouring cell on its other side
        for (int col = 0; col < boardCols; col++) {
            for (int row = 0; row < boardRows; row++) {
                if (row > 0 && (wallFlags[row][col] & 1) == 1) {
                    wallFlags[row - 1][col] = wallFlags[row - 1][col] | 2;
                }

                if (col > 0 && (wallFlags[row][col] & 4) == 4) {
                    wallFlags[row][col - 1] = wallFlags[row][col - 1] | 8;
                }

                // These two checks are bounded by the 6x6 array, not by the board size. On a
                // smaller board, a wall on the last row or column is also copied into the cell
                // just outside the play area.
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
                // This pass runs after the mirroring pass because it reads the neighbours' walls.
                // Bit 16 marks the top-left corner point of a cell with neither a top nor a left
                // wall, where a wall from the cell above or to the left ends there. Bits 32, 64
                // and 128 do the same for the top-right, bottom-left and bottom-right corners.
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

                // On border cells, 256, 512, 1024 and 2048 mark a vertical wall ending at the
                // top-left, bottom-left, top-right and bottom-right corner. 4096, 16384, 8192 and
                // 32768 mark a horizontal wall ending at those same corners.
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

        // The four outer corner cells get the same bits when exactly one of their two border walls
        // is present. These lookups need boardRows and boardCols of at least 1.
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
        while(this.board[this.animStep][this.animFrame2] != 0) {
            ++this.animFrame2;
            if (this.animFrame2 == this.boardCols) {
                this.animFrame2 = 0;
                ++this.animStep;
            }
        }

        Runtime.getRuntime().gc();
    }

    // Looks for matching neighbours first, then lets one piece drop a row (wrapping from the bottom to the top)
    private void advanceBoard() {
        this.changed = false;

        int row;
        int col;
        for(col = 0; col < this.boardCols; ++col) {
            // Columns go left to right and rows bottom to top. Only types 1 to 4 can pair; 5, 7
            // and -1 never match. The right-neighbour test is not gated by changed, so findPairs
            // can run more than once in one pass.
            for(row = this.boardRows; --row >= 0; ) {
                if (this.board[row][col] > 0 && this.board[row][col] < 5) {
                    if (col < this.boardCols - 1 && this.board[row][col] == this.board[row][col + 1]) {
                        this.findPairs();
                        this.energy = this.board[row][col];
                        this.state = 6;
                        this.direction = 0;
                        this.changed = true;
                    }

                    if (!this.changed && row < this.boardRows - 1 && this.board[row][col] == this.board[row + 1][col]) {
                        this.findPairs();
                        this.energy = this.board[row][col];
                        this.state = 6;
                        this.direction = 0;
                        this.changed = true;
                    }
                }
            }
        }

        for(col = 0; col < this.boardCols; ++col) {
            for(row = this.boardRows; --row >= 0; ) {
                // This runs only if no pair was found. changed stops it after the first move, so
                // at most one piece moves per call.
                if (!this.changed && this.board[row][col] > 0) {
                    if (row < this.boardRows - 1) {
                        // A piece falls only into an empty cell, with no wall between the two
                        // cells, and only while state is 5.
                        if (this.board[row + 1][col] == 0 && (this.wallFlags[row][col] & 2) != 2 && (this.wallFlags[row + 1][col] & 1) != 1 && this.state == 5) {
                            // Keep the selection on the piece as it moves.
                            if (this.animFrame2 == col && this.animStep == row) {
                                ++this.animStep;
                            }

                            this.setTile(col, row + 1, this.board[row][col]);
                            this.setTile(col, row, 0);
                            this.tryPushBox(col, row + 1);
                            this.changed = true;
                        }
                    } else if (this.board[0][col] == 0 && (this.wallFlags[row][col] & 2) != 2 && (this.wallFlags[0][col] & 1) != 1) {
                        if (this.animFrame2 == col && this.animStep == row) {
                            this.animStep = 0;
                        }

                        this.setTile(col, 0, this.board[row][col]);
                        this.setTile(col, row, 0);
                        this.tryPushBox(col, 0);
                        this.changed = true;
                    }
                }
            }
        }

        if (this.board[this.animStep][this.animFrame2] == 0) {
            this.dirty = false;
        }

    }

}
