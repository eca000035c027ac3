import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class AddledDEMO38MIDP2 extends MIDlet implements CommandListener, Runnable {
	private boolean running;
	private boolean busy = false;
	private int screenWidth;
	private int screenHeight;

	private int currentLevel = 0;
	private int tick;

	private int cameraY = 0;

	private int levelNumber = 5;

	private static int instanceCount;

	RecordStore recordStore;

	private int cursorX;
	private int cursorY;
	private int animationFrame;

	private int counter = 0;
	private int helpIndex = 0;

	private byte state = -1;
	private byte direction;

	private boolean gameOver = false;

	private int pendingAction = -1;

	private int trophiesFound;
	private int offsetY;

	private int enemyCount = 0;
	private int boardWidth;
	private int boardHeight;

	private int mapWidth;
	private int boardRows;
	private Graphics graphics;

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

	private byte clearCells = 4;

	private int[][][] animationFrames;
	private int[] attemptsLeft;

	// Draws one page of the skip-slot screen: a message, a 2x2 grid of slots with
	// the selected one highlighted, a preview of the level held in each used slot,
	// and the scroll arrows.
	private void drawLevelSelect() {
		graphics.setColor(16, 0, 48);
		graphics.fillRect(0, 0, screenWidth, screenHeight);

		switch (instanceCount) {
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
		for (int j = 0; j < 2; j++) {
			for (int k = 0; k < 2; k++) {
				l = (boardHeight - (enemyCount / 2));

				if ((k == boardWidth) && (j == l)) {
					if (animationFrames[currentLevel][(k + j * 2) + enemyCount][0] >= 0) {
						graphics.setColor(64, 32, 128);
					} else {
						graphics.setColor(96, 48, 16);
					}

					graphics.fillRect(k * 100 + 1, 40 + j * 110, 98, 108);
					graphics.setColor(128, 64, 224);
					graphics.drawRect(k * 100 + 1, 40 + j * 110, 98, 108);
					drawShadowedText(new StringBuffer().append((k + j * 2) + enemyCount + 1).append(".").toString(), 224,
							160, 255, k * 100 + 4, 40 + j * 110);

					if (animationFrames[currentLevel][(k + j * 2) + enemyCount][0] >= 0) {
						drawShadowedText(new StringBuffer().append(" lv. ")
								.append(animationFrames[currentLevel][(k + j * 2) + enemyCount][0] + 1).toString(), 160,
								128, 224, (k * 100) + 18, 40 + j * 110);

						// Switches tick to the slot's level only long enough to build the preview,
						// then puts the real level back before drawing the grid.
						int temp = tick;
						tick = animationFrames[currentLevel][(k + j * 2) + enemyCount][0];
						restoreBoardState();
						loadLevel();
						tick = temp;
						drawGrid(20 + k * 100, 40 + j * 110 + 10 + 20);
					} else {
						drawShadowedText("< Empty >", 180, 144, 255, (k * 100) + 12, 40 + (j * 110) + 50);
					}

				} else {
					graphics.setColor(64, 32, 80);
					graphics.fillRect(k * 100 + 1, 40 + j * 110, 98, 108);
					graphics.setColor(128, 64, 160);
					graphics.drawRect(k * 100 + 1, 40 + j * 110, 98, 108);
					drawShadowedText(new StringBuffer().append(((k) + (j * 2)) + enemyCount + 1).append(".").toString(),
							224, 160, 255, k * 100 + 4, 40 + j * 110);

					if (animationFrames[currentLevel][(k + j * 2) + enemyCount][0] >= 0) {
						drawShadowedText(new StringBuffer().append(" lv. ")
								.append(animationFrames[currentLevel][(k + j * 2) + enemyCount][0] + 1).toString(), 160,
								128, 224, (k * 100) + 18, 40 + j * 110);

						// draw a preview of the slot's level
						int temp = tick;
						tick = animationFrames[currentLevel][(k + j * 2) + enemyCount][0];// go to level in question
						restoreBoardState();
						loadLevel(); // loads that level's screen
						tick = temp; // tick is restored
						drawGrid(20 + k * 100, 40 + j * 110 + 10 + 20);
					} else {
						drawShadowedText("< Empty >", 180, 144, 255, (k * 100) + 12, 40 + (j * 110) + 50);
					}
				}
			}
		}
		// The up arrow is lit only when there is a row above the selection, and the down arrow
		// below only while boardHeight < 4, which gives rows 0 to 4.
		if (boardHeight > 0) {
			graphics.setColor(64, 64, 192);
		} else {
			graphics.setColor(64, 64, 64);
		}

		for (int j1 = 0; j1 < 5; j1++)
			graphics.drawLine((screenWidth - 11) - j1, 20 + j1, (screenWidth - 11) + (j1 + 1), 20 + j1);

		drawSoftKeys();

		l = screenHeight - 25;
		if (boardHeight < 4) {
			graphics.setColor(64, 64, 192);
		} else {
			graphics.setColor(64, 64, 64);
		}

		for (int k1 = 0; k1 < 5; k1++)
			graphics.drawLine((screenWidth - 11) - k1, l - k1, (screenWidth - 11) + (k1 + 1), l - k1);

		// An empty selected slot leaves mapWidth at its previous value.
		if (animationFrames[currentLevel][boardWidth + boardHeight * 2][0] >= 0) {
			mapWidth = animationFrames[currentLevel][boardWidth + boardHeight * 2][0];
		}
		System.out.println(new StringBuffer().append("Selected = ").append(mapWidth).toString());
	}

	private void selectEmptySlot() {
		int k = 0;
		// The message index is set even when no empty slot is found.
		instanceCount = 2;

		// Stops at the first empty slot, or at k == 9 when slots 0 to 8 are all used.
		do {
			if (animationFrames[currentLevel][k][0] != -1) {
				k++;
			} else {
				break;
			}
		} while ((k < 9));

		if (animationFrames[currentLevel][k][0] == -1) {

			tileMap[0][0] = (byte) k;
			state = 6;
			direction = 6;
			clearCells = 4;

			// Scrolls the page so the chosen slot's row is on top, e.g. k = 5 gives enemyCount 4,
			// boardHeight 2, boardWidth 1: slots 4 to 7 are shown and slot 5 is selected.
			if (k < 8) {
				enemyCount = (k / 2) * 2;
				boardHeight = k / 2;
			} else {
				enemyCount = 6;
				boardHeight = 1;
			}
			boardWidth = k % 2;
		}
	}

	private void selectSavedLevel() {
		int j = 0;
		instanceCount = 4;
		// The attempt is used up before the search, whether or not a slot is found.
		attemptsLeft[currentLevel]--;

		// Looks for the slot holding the current level (tick).
		do {
			if (animationFrames[currentLevel][j][0] != tick) {
				j++;
				continue;
			}
			break;
		} while ((j < 9));

		if (animationFrames[currentLevel][j][0] != -1) {
			tileMap[0][0] = (byte) j;
			state = 6;
			direction = 7;
			clearCells = 4;

			if (j < 8) {
				enemyCount = (j / 2) * 2;
				boardHeight = j / 2;
			} else {
				enemyCount = 6;
				boardHeight = 1;
			}
			boardWidth = j % 2;
		}
	}

	// Show credits
	private void showCredits() {
		gameOver = true;
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);

		drawShadowedText("A D D L E D", 160, 160, 192, 1000, 5);
		drawShadowedText("version 1.7.3", 160, 160, 192, 1000, 25);
		drawShadowedText("by Sample Studio", 128, 128, 160, 1000, 45);
		drawShadowedText("go to", 128, 128, 160, 1000, 100);
		drawShadowedText("www.studio.example", 160, 160, 160, 1000, 120);
		drawShadowedText("for level", 128, 128, 160, 1000, 140);
		drawShadowedText("hints and tips.", 128, 128, 160, 1000, 160);

		applyCommandMask(2);
		drawSoftKeys();
	}

	// Show help
	private void showHelp() {
		gameOver = true;
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);

		graphics.setColor(16, 48, 32);
		// Rows are 25 px apart from y = 50, matching the help lines below.
		graphics.fillRect(0, helpIndex * 25 + 50, screenWidth - 1, 24);
		graphics.setColor(32, 128, 80);
		graphics.drawRect(0, helpIndex * 25 + 50, screenWidth - 1, 24);
		drawShadowedText("HELP", 160, 192, 160, 1000, 10);
		drawShadowedText("1. How to Play", 128, 160, 160, 5, 50);
		drawShadowedText("2. Loading & Saving", 128, 160, 160, 5, 75);
		drawShadowedText("3. Skipping Levels", 128, 160, 160, 5, 100);
		drawShadowedText("4. Teleports", 128, 160, 160, 5, 125);
		drawShadowedText("5. Thin Walls", 128, 160, 160, 5, 150);
		drawShadowedText("6. Ice", 128, 160, 160, 5, 175);
		drawShadowedText("7. Fire", 128, 160, 160, 5, 200);

		applyCommandMask(18);
		drawSoftKeys();
	}

	// Sets up the victory screen: starry background, title and the first firework rocket
	private void showVictory() {
		applyCommandMask(2);
		pendingAction = 1;
		// Row 0 holds x and row 1 holds y of an 8-point trail ring; enemyY is the next index to
		// write.
		boardCells = new int[2][8];
		cellType = 5;
		burstFrames = 0;
		int i = randomInt(screenWidth);
		for (int j = 0; j < 8; j++) {
			boardCells[0][j] = i;
			boardCells[1][j] = screenHeight;
		}

		enemyY = 0;
		// The rocket drifts toward the middle of the screen. playerY starts at +1 or -1, so it is
		// never 0.
		playerY = i > screenWidth / 2 ? -1 : 1;
		// The vertical step is negative because the rocket climbs.
		enemyX = -5;
		graphics.setColor(32, 16, 64);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		for (int k = 0; k < 500; k++) {
			graphics.setColor(255, 155 + randomInt(100), 155 + randomInt(100));
			int l = randomInt(screenWidth);
			int j1 = randomInt(screenHeight);
			graphics.drawLine(l, j1, l, j1);
		}

		Font font = Font.getFont(64, 1, 16);
		graphics.setFont(font);
		graphics.setColor(255, 255, 224);
		int k1 = (screenWidth / 2) - (font.stringWidth("VICTORY !!!") / 2);
		// Drawn one pixel up and left first, giving a shadow under the main title.
		graphics.drawString("VICTORY !!!", k1 - 1, 0, 20);
		graphics.setColor(240, 224, 128);
		graphics.drawString("VICTORY !!!", k1, 1, 20);
	}

	// Advances and draws one frame of the firework animation on the victory screen
	private void updateVictoryAnimation() {
		int k = 0;
		int l = 0;
		int j1 = 0;
		if (burstFrames > 0) {
			graphics.setColor(burstRed, burstGreen, burstBlue);
			burstRed += bgX;
			burstGreen += bgY;
			burstBlue += burstBlueStep;
			// k1 runs 1 to 10 over the burst's 10 frames, so the 12 sparks move outward as the
			// colour brightens.
			int k1 = 11 - burstFrames;
			// The burst is centred on the last point written, wrapping from index 0 to 7.
			k = boardCells[0][enemyY - 1 != -1 ? enemyY - 1 : 7];
			l = boardCells[1][enemyY - 1 != -1 ? enemyY - 1 : 7];
			graphics.drawRect(k - k1, l - 3 * k1, 1, 1);
			graphics.drawRect(k - 2 * k1, l - 2 * k1, 1, 1);
			graphics.drawRect(k - 3 * k1, l - k1, 1, 1);
			graphics.drawRect(k + k1, l - 3 * k1, 1, 1);
			graphics.drawRect(k + 2 * k1, l - 2 * k1, 1, 1);
			graphics.drawRect(k + 3 * k1, l - k1, 1, 1);
			graphics.drawRect(k + k1, l + 3 * k1, 1, 1);
			graphics.drawRect(k + 2 * k1, l + 2 * k1, 1, 1);
			graphics.drawRect(k + 3 * k1, l + k1, 1, 1);
			graphics.drawRect(k - k1, l + 3 * k1, 1, 1);
			graphics.drawRect(k - 2 * k1, l + 2 * k1, 1, 1);
			graphics.drawRect(k - 3 * k1, l + k1, 1, 1);
			burstFrames--;
			if (burstFrames == 0) {
				graphics.setColor(32, 16, 64);
				// Redraws every spark radius from 0 to 11 in the background colour to erase the
				// burst, then launches a new rocket whose climb step is -6 to -3.
				for (int l1 = 0; l1 < 12; l1++) {
					k = boardCells[0][enemyY - 1 != -1 ? enemyY - 1 : 7];
					l = boardCells[1][enemyY - 1 != -1 ? enemyY - 1 : 7];
					graphics.drawRect(k - l1, l - 3 * l1, 1, 1);
					graphics.drawRect(k - 2 * l1, l - 2 * l1, 1, 1);
					graphics.drawRect(k - 3 * l1, l - l1, 1, 1);
					graphics.drawRect(k + l1, l - 3 * l1, 1, 1);
					graphics.drawRect(k + 2 * l1, l - 2 * l1, 1, 1);
					graphics.drawRect(k + 3 * l1, l - l1, 1, 1);
					graphics.drawRect(k + l1, l + 3 * l1, 1, 1);
					graphics.drawRect(k + 2 * l1, l + 2 * l1, 1, 1);
					graphics.drawRect(k + 3 * l1, l + l1, 1, 1);
					graphics.drawRect(k - l1, l + 3 * l1, 1, 1);
					graphics.drawRect(k - 2 * l1, l + 2 * l1, 1, 1);
					graphics.drawRect(k - 3 * l1, l + l1, 1, 1);
				}

				int i2 = randomInt(screenWidth);
				for (int i1 = 0; i1 < 8; i1++) {
					boardCells[0][i1] = i2;
					boardCells[1][i1] = screenHeight;
				}

				enemyY = 0;
				playerY = i2 > screenWidth / 2 ? -1 : 1;
				enemyX = -6 + randomInt(4);
			}
		} else {
			int red = 32;
			int green = 16;
			int blue = 64;
			int left = enemyY - 1 != -1 ? enemyY - 1 : 7;
			boardCells[0][enemyY] = boardCells[0][left] + playerY;
			boardCells[1][enemyY] = boardCells[1][left] + enemyX;
			int l1 = enemyY + 1 != 8 ? enemyY + 1 : 0;
			// Starts at the oldest point. The first segment is drawn in the background colour, so
			// the tail erases itself, and the later segments brighten toward the head.
			for (int i2 = 0; i2 < 7; i2++) {
				graphics.setColor(red, green, blue);
				red += 30;
				green += 24;
				blue += 10;
				int j2 = l1 + 1 != 8 ? l1 + 1 : 0;
				graphics.drawLine(boardCells[0][l1], boardCells[1][l1], boardCells[0][j2], boardCells[1][j2]);
				graphics.drawLine(1 + boardCells[0][l1], boardCells[1][l1], boardCells[0][j2],
						1 + boardCells[1][j2]);
				l1 = j2;
			}

			enemyY++;
			if (enemyY == 8) {
				enemyY = 0;
			}
			// Every 5 frames the climb slows by 1 and the sideways drift grows by 1. The rocket
			// bursts once the climb step reaches -1, e.g. from -5 after four such steps.
			if (cellType == 0) {
				cellType = 5;
				enemyX++;
				playerY += playerY / Math.abs(playerY);
				if (enemyX == -1) {
					burstFrames = 10;
					burstRed = randomInt(50) + 50;
					burstGreen = randomInt(50) + 50;
					burstBlue = randomInt(50) + 50;
					bgX = randomInt(10) + 5;
					bgY = randomInt(10) + 5;
					burstBlueStep = randomInt(10) + 5;
					graphics.setColor(32, 16, 64);
					// Erases the whole trail before the burst starts.
					for (int k2 = 0; k2 < 7; k2++) {
						graphics.drawLine(boardCells[0][k2], boardCells[1][k2], boardCells[0][k2 + 1],
								boardCells[1][k2 + 1]);
						graphics.drawLine(1 + boardCells[0][k2], boardCells[1][k2], boardCells[0][k2 + 1],
								1 + boardCells[1][k2 + 1]);
					}

				}
			}
			cellType--;
		}
		drawSoftKeys();
	}

}
