import java.io.IOException;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Runs the logo and back-image transitions, then the menu; state picks which one is drawn.
 */
public class AddledDEMO38MIDP2 extends MIDlet implements CommandListener, Runnable
{
	private int screenWidth;
	private int screenHeight;
	private int blockOffsetX = 23;		//last frame of the current transition
	private int blockOffsetY = 20;		//loading progress, menu shows once it reaches 0
	private int currentLevel = 0;		//selected save slot
	private int doFlash;				//1 = sound on
	private int positiveNegative = 0;	//flash level of the menu arrows
	private int flashDirection = 5;

	RecordStore recordStore;
	
	private int bonus = 0;
	private int hintCount = 0;
	
	private int rowCount = 0;
	
	private int cursorY = 0;			//selected menu option
	
	private byte state = -1;					//1 = logo transition, 2 = back transition, 3 = menu
	private int animFrame = 0;  				//which frame in the animated transition?
	private long startTime = 0;					//end of the pause in the transition
	
	private int hudHeight;	
	
	private int boardRows;
	
	private Graphics graphics;
	
	private int animBudget = 0;			// time budget for transition steps
	private AddledDEMO38MIDP2$1 canvas;			// The screen canvas for drawing in the game.
	private Image logoImage;			// The logo image
	private Image cursorImage;			// The back screen image
	private Image frontScreenImage;
	private int[] levelHeights;				// reached level for each save slot
 	
	private void paintMenu()
	{
		int x = 0;
		int y = 0;
		
		int cursorContinueY = 130;
		// Centers a 228-pixel span of six 38-pixel columns, of which columns 1 to 4 hold squares.
		// A 240-wide screen gives halfWay 6.
		int halfWay = (screenWidth - 228) / 2;
		int sqW = 38;
		int halfWayOffset = 0;
		int columnShade = 0;
		
		//font every screen...
		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
		graphics.setFont(font);
	
		//background:
		for (x = 0; x < screenWidth; x += 10)
		{
			// columnShade flips per column and halfWayOffset per row, giving a 10-pixel
			// checkerboard of greys 240 and 250.
			columnShade = (columnShade == 0) ? 10 : 0;
			halfWayOffset = columnShade;
			for (y = 0; y < screenHeight; y += 10)
			{
				graphics.setColor(240 + halfWayOffset, 240 + halfWayOffset, 240 + halfWayOffset);
				graphics.fillRect(x, y, 10, 10);
				halfWayOffset = (halfWayOffset == 0) ? 10 : 0;
			}
		}
		graphics.drawImage(frontScreenImage, (screenWidth - 110)/2, 20, Graphics.LEFT | Graphics.TOP);
		//menu frame squares
		for (y = 0; y < 4; y++)
		{
			for (x = 1; x < 5; x++)
			{
				graphics.setColor(240, 240, 240);
				graphics.fillRect(halfWay + x * 38 + 7,  110 + 38 * y + 7, sqW, sqW);
				
				// The top row of frame squares is tinted green to match the title box; the other
				// rows are grey.
				graphics.setColor(((y == 0) ? 128 : 128), ((y == 0) ? 192 : 128), ((y == 0) ? 96 : 128));
				graphics.drawRect(halfWay + x * 38 + 2,  110 + 38 * y + 2, sqW, sqW);
				graphics.drawRect(halfWay + x * 38 + 3,  110 + 38 * y + 3, sqW, sqW);
			}
		}
		//corner lines
		for (y = 0; y < 4; y++)
		{
			for (x = 1; x < 5; x++)
			{
				graphics.setColor(((y == 0) ? 120 : 112), ((y == 0) ? 180 : 112), ((y == 0) ? 92 : 112));
				graphics.drawLine(halfWay + x * 38 + 2, 110 + 38 * y + 2, halfWay + x * 38 - 2, 110 + 38 * y - 2);
				graphics.drawLine(halfWay + (x + 1) * 38 + 2, 110 + 38 * y + 2, halfWay + (x + 1) * 38 - 2, 110 + 38 * y - 2);
				graphics.drawLine(halfWay + x * 38 + 2, 110 + 38 * (y + 1) + 2, halfWay + x * 38 - 2, 110 + 38 * (y + 1) - 2);
				graphics.drawLine(halfWay + (x + 1) * 38 + 2, 110 + 38 * (y + 1) + 2, halfWay + (x + 1) * 38 - 2, 110 + 38 * (y + 1) - 2);
			}
		}
		for (y = 0; y < 4; y++)
		{
			for (x = 1; x < 5; x++)
			{
				graphics.setColor(((y == 0) ? 112 : 96), ((y == 0) ? 160 : 96), ((y == 0) ? 80 : 96));
				graphics.drawRect(halfWay + x * 38 - 2,  110 + 38 * y - 2, sqW, sqW);
				graphics.drawRect(halfWay + x * 38 - 3,  110 + 38 * y - 3, sqW, sqW);
			}
		}
		
		//title box:
		graphics.setColor(224, 255, 192);
		graphics.fillRect(halfWay + sqW + 2, 112, 144, 30);
		graphics.setColor(192, 224, 160);
		graphics.drawRect(halfWay + sqW + 2, 112, 144, 30);
		//content box:
		graphics.setColor(224, 224, 224);
		graphics.fillRect(halfWay + sqW + 2, 150, 144, 106);
		graphics.setColor(192, 192, 192);
		graphics.drawRect(halfWay + sqW + 2, 150, 144, 106);
		
		graphics.setColor(192, 224, 192);
		graphics.drawLine(halfWay + sqW + 3, 183, halfWay + sqW + 152 - 7, 183);
		graphics.drawLine(halfWay + sqW + 3, 221, halfWay + sqW + 152 - 7, 221);
		for (x = 2; x < 5; x++)
		{
			graphics.drawLine(halfWay + x * sqW - 3, 151, halfWay + x * sqW - 3, 217);
		}
		
		graphics.setColor(96, 128, 80);
		
		if (blockOffsetY > 0)
		{
			graphics.drawString("Loading...", screenWidth/2 - font.stringWidth("Loading...")/2, 120, Graphics.LEFT | Graphics.TOP);
			graphics.drawRect(screenWidth/2 - 32, 188, 64, 20);
			for (x = 0; x < 4; x++)
			{
				// As blockOffsetY counts down, the bar widens and shifts from red to green. At 20
				// it is 1 pixel wide with red 200 and green 32; at 1 it is 58 wide with red 10 and
				// green 184.
				graphics.setColor(blockOffsetY * 10 + x * 5, 192 - blockOffsetY * 8 + x * 5, x * 20);
				graphics.fillRect(screenWidth/2 - 30 + x, 190 + x, 61 - blockOffsetY * 3 - x*2, 17 - x*2);
			}
		}
		else
		{
			switch(cursorY)
			{
				case 0:
					graphics.drawString("PLAY GAME", screenWidth/2 - font.stringWidth("PLAY GAME")/2, 120, Graphics.LEFT | Graphics.TOP);
					graphics.setColor(96, 128, 80);
					// A stored 0 shows a new game; any other value is shown one-based.
					if (levelHeights[currentLevel] == 0)
					{
						graphics.drawString("[ NEW GAME ]", screenWidth/2 - font.stringWidth("[ NEW GAME ]")/2, 188, Graphics.LEFT | Graphics.TOP);
					}
					else
					{
						graphics.drawString("Level " + (levelHeights[currentLevel] + 1), screenWidth/2 - font.stringWidth("Level " + (levelHeights[currentLevel] + 1))/2, 188, Graphics.LEFT | Graphics.TOP);
					}
					applyCommandMask(3);
					break;
				case 1:
					graphics.drawString("HELP", screenWidth/2 - font.stringWidth("HELP")/2, 120, Graphics.LEFT | Graphics.TOP);
					graphics.setColor(96, 128, 80);
					graphics.drawString("How to Play &", screenWidth/2 - font.stringWidth("How to Play &")/2, 168, Graphics.LEFT | Graphics.TOP);
					graphics.drawString("Special Features", screenWidth/2 - font.stringWidth("Special Features")/2, 198, Graphics.LEFT | Graphics.TOP);
					applyCommandMask(18);
					break;
				case 2:
					graphics.drawString("SAVE SLOT " + (currentLevel + 1), screenWidth/2 - font.stringWidth("SAVE SLOT " + (currentLevel + 1))/2, 120, Graphics.LEFT | Graphics.TOP);
					graphics.setColor(96, 128, 80);
					graphics.drawString("FULL GAME", halfWay + sqW + 20, 168, Graphics.LEFT | Graphics.TOP);
					graphics.drawString("ONLY", halfWay + sqW + 40, 198, Graphics.LEFT | Graphics.TOP);
					applyCommandMask(10);
					break;
				case 3:
					graphics.drawString("EDIT NAME", screenWidth/2 - font.stringWidth("EDIT NAME")/2, 120, Graphics.LEFT | Graphics.TOP);
					graphics.setColor(96, 128, 80);
					graphics.drawString("FULL GAME", halfWay + sqW + 20, 168, Graphics.LEFT | Graphics.TOP);
					graphics.drawString("ONLY", halfWay + sqW + 40, 198, Graphics.LEFT | Graphics.TOP);
					applyCommandMask(3);
					break;
				case 4:
					graphics.drawString("SKIPPED LEVELS", screenWidth/2 - font.stringWidth("SKIPPED LEVELS")/2, 120, Graphics.LEFT | Graphics.TOP);
					graphics.setColor(96, 128, 80);
					graphics.drawString("FULL GAME", halfWay + sqW + 30, 178, Graphics.LEFT | Graphics.TOP);
					graphics.drawString("ONLY", halfWay + sqW + 50, 208, Graphics.LEFT | Graphics.TOP);
					applyCommandMask(3);
					break;
				case 5:
					if (doFlash == 1)
					{
						graphics.drawString("MUTE SOUND", screenWidth/2 - font.stringWidth("MUTE SOUND")/2, 120, Graphics.LEFT | Graphics.TOP);
						graphics.setColor(96, 128, 80);
						graphics.drawString("sound is", halfWay + sqW + 20, 178, Graphics.LEFT | Graphics.TOP);
						graphics.drawString("ON", halfWay + sqW + 60, 208, Graphics.LEFT | Graphics.TOP);
					}
					else
					{
						graphics.drawString("PLAY SOUNDS", screenWidth/2 - font.stringWidth("PLAY SOUNDS")/2, 120, Graphics.LEFT | Graphics.TOP);
						graphics.setColor(96, 128, 80);
						graphics.drawString("sound is", halfWay + sqW + 20, 178, Graphics.LEFT | Graphics.TOP);
						graphics.drawString("OFF", halfWay + sqW + 60, 208, Graphics.LEFT | Graphics.TOP);
					}
					applyCommandMask(3);
					break;
				case 6:
					graphics.drawString("ABOUT", screenWidth/2 - font.stringWidth("ABOUT")/2, 120, Graphics.LEFT | Graphics.TOP);
					graphics.setColor(96, 128, 80);
					graphics.drawString("GO TO OUR", halfWay + sqW + 25, 168, Graphics.LEFT | Graphics.TOP);
					graphics.drawString("WEBSITE FOR", halfWay + sqW + 15, 188, Graphics.LEFT | Graphics.TOP);
					graphics.drawString("LEVEL HINTS", halfWay + sqW + 15, 208, Graphics.LEFT | Graphics.TOP);
					graphics.drawString("AND TIPS", halfWay + sqW + 35, 228, Graphics.LEFT | Graphics.TOP);
					applyCommandMask(18);
					break;
			}
			//softkeys
			graphics.setColor(255, 255, 255);
			// Clears the softkey strip to white before drawSoftKeys, so old labels do not show
			// through.
			graphics.fillRect(0, screenHeight - (hudHeight + 3), screenWidth, hudHeight + 3);
			drawSoftKeys();
			//left and right arrows, flashing while there is an option that way
			graphics.setColor((cursorY > 0) ? 255 - positiveNegative : 255, 255, (cursorY > 0) ? 255 - positiveNegative*2 : 255);
			for (x = 0; x < 11; x++)
			{
				graphics.drawLine(x, cursorContinueY - x, x, cursorContinueY + 1 + x);
			}
			graphics.setColor((cursorY < 6) ? 255 - positiveNegative : 255, 255, (cursorY < 6) ? 255 - positiveNegative*2 : 255);
			for (x = 0; x < 11; x++)
			{
				graphics.drawLine(screenWidth - x - 1, cursorContinueY - x, screenWidth - x - 1, cursorContinueY + 1 + x);
			}
			// positiveNegative swings between 0 and 65 in steps of 5, one step per paint, so the
			// pulse speed follows the repaint rate. At 65, blue drops to 125.
			positiveNegative += flashDirection;
			if (positiveNegative >= 64)	{	flashDirection = -5;	}
			if (positiveNegative <= 0)	{	flashDirection = 5;		}
		}
	}
	
	private void clearScreen()
	{
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, screenWidth, canvas.getHeight());
	}
	
	private void playTransition()
	{
		//logo = 96x48, back = 96x65
		int surroundX = (screenWidth - 96)/2;
		// Centers the logo (48 rows) or the back image (65 rows) vertically.
		int surroundY = (screenHeight - ((state == 1) ? 48 : 65))/2;
		boolean runAgain = true;
		Image tempImage = null;
		// Capping the budget at 100 limits one call to five steps after a long stall, so the
		// transition cannot jump far ahead in a single paint.
		if (animBudget > 100)
		{
			animBudget = 100;
		}
		// At least one step always runs, even with under 20 ms of budget, so the budget may go
		// negative and is paid back by later calls. A budget of 70 gives three steps and leaves
		// 10.
		while(runAgain || animBudget >= 20)
		{
			runAgain = false;
			animBudget -= 20;
			if (animFrame >= blockOffsetX)
			{
				graphics.drawImage(((state == 1) ? logoImage : cursorImage), surroundX, surroundY, Graphics.LEFT | Graphics.TOP);	//whole image, the transition is over
			}
			else
			{
				//draw one line from the top and one from the bottom of the image
				tempImage = Image.createImage(96, 1);
				Graphics g2 = tempImage.getGraphics();
				if (state == 1)
				{
					// Rows advance two pixels per frame, the top half moving down and the bottom
					// half moving up. Odd rows are skipped until the final frame draws the whole
					// image.
					g2.drawImage(logoImage, 0, 0 - animFrame * 2, Graphics.LEFT | Graphics.TOP);
					graphics.drawImage(tempImage, surroundX, surroundY + animFrame * 2, Graphics.LEFT | Graphics.TOP);
					g2.drawImage(logoImage, 0, animFrame * 2 - 47, Graphics.LEFT | Graphics.TOP);
					graphics.drawImage(tempImage, surroundX, surroundY + 47 - animFrame * 2, Graphics.LEFT | Graphics.TOP);
				}
				else
				{
					g2.drawImage(cursorImage, 0, 0 - animFrame * 2, Graphics.LEFT | Graphics.TOP);
					graphics.drawImage(tempImage, surroundX, surroundY + animFrame * 2, Graphics.LEFT | Graphics.TOP);
					g2.drawImage(cursorImage, 0, animFrame * 2 - 65, Graphics.LEFT | Graphics.TOP);
					graphics.drawImage(tempImage, surroundX, surroundY + 65 - animFrame * 2, Graphics.LEFT | Graphics.TOP);
				}
			}
			animFrame++;
			if (animFrame > blockOffsetX)
			{
				if (state == 1)
				{
					//done with the logoImage!
					logoImage = null;
					// state must change before the loop may run again, since logoImage is now null
					// and each step picks its image by state.
					state = 2;
					startTime = System.currentTimeMillis() + 100;
					// Busy-wait that blocks this thread for the whole pause.
					while (startTime > System.currentTimeMillis())
					{
						//wait
					}
					graphics.setColor(0, 0, 0);	//clean the whole screen in the MIDDLE of the transition
					graphics.fillRect(0, 0, screenWidth, canvas.getHeight());
					// The back image is 65 rows tall, so at two rows per frame it takes 31 frames
					// instead of the logo's 23.
					blockOffsetX = 31;
					animFrame = 0;
				}
				else	//BACK IMAGE
				{
					//your work here is done! load the front screen:
					startTime = System.currentTimeMillis() + 200;
					while (startTime > System.currentTimeMillis())
					{
						//wait
					}
					// Dropping the back image before loading the front screen means the two images
					// are not both referenced at once.
					cursorImage = null;
					try
					{
						frontScreenImage = Image.createImage("/AddledFrontScreen.png");
					}
					catch(IOException e)
					{
						System.out.println("ERROR: front / back not found.");
					}
					
					// From here paintMenu takes over drawing.
					state = 3;	//menu paint on
				}
			}
		}
	}
}
