import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class AddledDEMO38MIDP2 extends MIDlet implements CommandListener, Runnable {
   private boolean running;
   private Display display;
   private boolean busy = false;
   private Image backgroundImage2;
   private Image[] cardImages;
   private Image blockTile0;
   private Image blockTile1;
   private Image blockTile2;
   private Image blockTile3;
   private Image blockTile4;
   private Image blockTile5;
   private Image blockTile6;
   private Image blockTile7;
   private Image iconImage;
   private Image floorImageB;
   private Image doorImage;
   private Image coinImage;
   private Image goalImageA;
   private Image crateOnGoalImageA;
   private Image explosionImage;
   private Image playerLeftImage;
   private Image cursorImage2;
   private Image buttonImage;
   private Image bossShadow;
   private Image crateImageA;
   private Image horizontalEdgeE;
   private Image crateImageG;
   private Image goalImageF;
   private Image crateImageH;
   private Image goalImageG;
   private Image chestImage;
   private Image goalImageH;
   private Image crateImageJ;
   private Image frameImage;
   private Image crateImageC;
   private Image floorImageC;
   private Image crateImageD;
   private Image goalImageE;
   private Image crateImageF;
   private Image gemImage;
   private Image crateImageE;
   private Image backgroundImage;
   private Image cornerBlockB;
   private Image bottomEdge;
   private Image bottomEdgeTile;
   private Image leftEdgeTile;
   private Image bridgeImage;
   private Image cornerSmallImage;
   private Image cornerLargeImage;
   private Image[] enemyFrames;
   private Image[] digitImages2;
   private Image[] bonusImages;
   private Image[] fontImages;
   private Image[] arrowImages;
   private Image[] smallImages;
   private Image[] chestFrames;
   private Image[] menuImages;
   private Image[] hintImages;
   private Image[] explosionImages;
   private Image[] horizontalFramesH;
   private Image[] horizontalFramesG;
   private Image[] cornerFramesA;
   private Image[] bushFrames;
   private Image[] buffers;
   private Image[] bigImages;
   private int[][] colorTable;
   private AddledDEMO38MIDP2Canvas canvas;
   private byte state = -1;
   private int idleCount = 0;
   private int tick;
   private int levelCountX;
   private int energy;
   private int lives = 4;
   private boolean gameOver = false;
   private int pendingAction = -1;
   private int pendingValue;
   private int blockOffsetY = 20;
   private int cursorY = 0;
   private int screenWidth;
   private int cursorX2;
   private int cursorY2;
   private int animationFrame;
   private String statusText;
   RecordStore recordStore;
   private boolean assetsInitialized = false;

   /**
    * Sets running before the thread starts, so the main loop in run() already sees it as true on
    * its first check.
    */
   public final void startThread() {
      this.running = true;
      Thread thread = new Thread(this);
      thread.start();
   }

   /**
    * Loads all assets, then services queued storage writes, game resets and music requests on
    * every pass until running is cleared. blockOffsetY counts down by 2 from 20 to 0 as a loading
    * marker, and a repaint is forced after each step.
    */
   public void run() {
      try {
         this.loadLogos();

         // Keeps the canvas repainting until another thread sets busy, and then until state
         // reaches 3. Only after that does loading go on.
         while(!this.busy) {
            this.canvas.repaint();
            this.canvas.serviceRepaints();
         }

         while(this.state < 3) {
            this.canvas.repaint();
            this.canvas.serviceRepaints();
         }

         // This block is skipped when blockOffsetY is already 0, which happens when run() is
         // entered again after a finished load. If it fails part way, blockOffsetY is still above
         // 0, so the whole block starts over from the first image.
         if(this.blockOffsetY > 0) {
            // Each array needs 20 slots. buildEdgeFrames fills slots 0-4 and 10-14 from the
            // vertical strip and slots 5-9 and 15-19 from the horizontal one, so both calls are
            // needed for every array.
            this.enemyFrames = new Image[20];
            this.digitImages2 = new Image[20];
            this.bonusImages = new Image[20];
            this.fontImages = new Image[20];
            this.arrowImages = new Image[20];
            this.smallImages = new Image[20];
            this.chestFrames = new Image[20];
            this.menuImages = new Image[20];
            this.hintImages = new Image[20];
            this.explosionImages = new Image[20];
            this.horizontalFramesH = new Image[20];
            this.horizontalFramesG = new Image[20];
            this.blockOffsetY = 18;
            this.canvas.repaint();
            this.canvas.serviceRepaints();
            Image blockStrip1 = Image.createImage("/blockstrip1.png");
            this.blockTile0 = getFrame(blockStrip1, 0);
            this.blockTile1 = getFrame(blockStrip1, 1);
            this.blockTile2 = getFrame(blockStrip1, 2);
            this.blockTile3 = getFrame(blockStrip1, 3);
            this.blockTile4 = getFrame(blockStrip1, 4);
            this.blockTile5 = getFrame(blockStrip1, 5);
            this.blockTile6 = getFrame(blockStrip1, 6);
            this.blockTile7 = getFrame(blockStrip1, 7);
            Image blockStrip2 = Image.createImage("/blockstrip2.png");
            this.iconImage = getFrame(blockStrip2, 0);
            this.floorImageB = getFrame(blockStrip2, 1);
            this.doorImage = getFrame(blockStrip2, 2);
            this.coinImage = getFrame(blockStrip2, 3);
            this.blockOffsetY = 16;
            this.canvas.repaint();
            this.canvas.serviceRepaints();
            // every strip is cut from blockstrip2: horizontal ones are 38x9, vertical ones 9x38
            Image strip = cropImage(blockStrip2, 0, 152, 38, 9);
            buildEdgeFrames(strip, this.enemyFrames, 2);
            this.goalImageA = buildStripImage(strip, 2);
            strip = cropImage(blockStrip2, 0, 260, 9, 38);
            buildEdgeFrames(strip, this.enemyFrames, 8);
            this.crateOnGoalImageA = buildStripImage(strip, 8);
            strip = cropImage(blockStrip2, 0, 161, 38, 9);
            buildEdgeFrames(strip, this.digitImages2, 2);
            this.explosionImage = buildStripImage(strip, 2);
            strip = cropImage(blockStrip2, 9, 260, 9, 38);
            buildEdgeFrames(strip, this.digitImages2, 8);
            this.playerLeftImage = buildStripImage(strip, 8);
            this.blockOffsetY = 14;
            this.canvas.repaint();
            this.canvas.serviceRepaints();
            strip = cropImage(blockStrip2, 0, 170, 38, 9);
            buildEdgeFrames(strip, this.bonusImages, 2);
            this.cursorImage2 = buildStripImage(strip, 2);
            strip = cropImage(blockStrip2, 18, 260, 9, 38);
            buildEdgeFrames(strip, this.bonusImages, 8);
            this.buttonImage = buildStripImage(strip, 8);
            strip = cropImage(blockStrip2, 0, 179, 38, 9);
            buildEdgeFrames(strip, this.fontImages, 2);
            this.bossShadow = buildStripImage(strip, 2);
            strip = cropImage(blockStrip2, 27, 260, 9, 38);
            buildEdgeFrames(strip, this.fontImages, 8);
            this.crateImageA = buildStripImage(strip, 8);
            this.blockOffsetY = 12;
            this.canvas.repaint();
            this.canvas.serviceRepaints();
            strip = cropImage(blockStrip2, 0, 188, 38, 9);
            buildEdgeFrames(strip, this.arrowImages, 2);
            this.horizontalEdgeE = buildStripImage(strip, 2);
            strip = cropImage(blockStrip2, 0, 298, 9, 38);
            buildEdgeFrames(strip, this.arrowImages, 8);
            this.crateImageG = buildStripImage(strip, 8);
            strip = cropImage(blockStrip2, 0, 197, 38, 9);
            buildEdgeFrames(strip, this.smallImages, 2);
            this.goalImageF = buildStripImage(strip, 2);
            strip = cropImage(blockStrip2, 9, 298, 9, 38);
            buildEdgeFrames(strip, this.smallImages, 8);
            this.crateImageH = buildStripImage(strip, 8);
            this.blockOffsetY = 10;
            this.canvas.repaint();
            this.canvas.serviceRepaints();
            strip = cropImage(blockStrip2, 0, 206, 38, 9);
            buildEdgeFrames(strip, this.chestFrames, 2);
            this.goalImageG = buildStripImage(strip, 2);
            strip = cropImage(blockStrip2, 18, 298, 9, 38);
            buildEdgeFrames(strip, this.chestFrames, 8);
            this.chestImage = buildStripImage(strip, 8);
            strip = cropImage(blockStrip2, 0, 215, 38, 9);
            buildEdgeFrames(strip, this.menuImages, 2);
            this.goalImageH = buildStripImage(strip, 2);
            strip = cropImage(blockStrip2, 27, 298, 9, 38);
            buildEdgeFrames(strip, this.menuImages, 8);
            this.crateImageJ = buildStripImage(strip, 8);
            this.blockOffsetY = 8;
            this.canvas.repaint();
            this.canvas.serviceRepaints();
            strip = cropImage(blockStrip2, 0, 224, 38, 9);
            buildEdgeFrames(strip, this.hintImages, 2);
            this.frameImage = buildStripImage(strip, 2);
            strip = cropImage(blockStrip2, 0, 336, 9, 38);
            buildEdgeFrames(strip, this.hintImages, 8);
            this.crateImageC = buildStripImage(strip, 8);
            strip = cropImage(blockStrip2, 0, 233, 38, 9);
            buildEdgeFrames(strip, this.explosionImages, 2);
            this.floorImageC = buildStripImage(strip, 2);
            strip = cropImage(blockStrip2, 9, 336, 9, 38);
            buildEdgeFrames(strip, this.explosionImages, 8);
            this.crateImageD = buildStripImage(strip, 8);
            this.blockOffsetY = 6;
            this.canvas.repaint();
            this.canvas.serviceRepaints();
            strip = cropImage(blockStrip2, 0, 242, 38, 9);
            buildEdgeFrames(strip, this.horizontalFramesH, 2);
            this.goalImageE = buildStripImage(strip, 2);
            strip = cropImage(blockStrip2, 18, 336, 9, 38);
            buildEdgeFrames(strip, this.horizontalFramesH, 8);
            this.crateImageF = buildStripImage(strip, 8);
            strip = cropImage(blockStrip2, 0, 251, 38, 9);
            buildEdgeFrames(strip, this.horizontalFramesG, 2);
            this.gemImage = buildStripImage(strip, 2);
            strip = cropImage(blockStrip2, 27, 298, 9, 38);
            buildEdgeFrames(strip, this.horizontalFramesG, 8);
            this.crateImageE = buildStripImage(strip, 8);
            this.blockOffsetY = 4;
            this.canvas.repaint();
            this.canvas.serviceRepaints();
            this.cornerFramesA = new Image[2];
            // Takes the 4x8 block at pixels (10..13, 10..17) of the tile. Anchor 20 is
            // Graphics.TOP | Graphics.LEFT, so a negative offset picks which part of the source
            // lands at (0,0).
            this.cornerFramesA[0] = Image.createImage(4, 8);
            this.cornerFramesA[1] = Image.createImage(4, 8);
            Graphics cornerGraphics0 = this.cornerFramesA[0].getGraphics();
            cornerGraphics0.drawImage(this.blockTile5, -10, -10, 20);
            Graphics cornerGraphics1 = this.cornerFramesA[1].getGraphics();
            cornerGraphics1.drawImage(this.blockTile7, -10, -10, 20);
            this.bushFrames = new Image[2];
            this.bushFrames[0] = Image.createImage(2, 4);
            this.bushFrames[1] = Image.createImage(2, 4);
            Graphics bushGraphics0 = this.bushFrames[0].getGraphics();
            // bushFrames[0] takes pixels (18..19, 0..3) of blockTile6, and bushFrames[1] takes
            // (20..21, 26..29) of blockTile7.
            bushGraphics0.drawImage(this.blockTile6, -18, 0, 20);
            Graphics bushGraphics1 = this.bushFrames[1].getGraphics();
            bushGraphics1.drawImage(this.blockTile7, -20, -26, 20);
            this.buffers = new Image[2];
            // buffers[0] is never drawn into here, so it keeps the white fill of a new mutable
            // image.
            this.buffers[0] = Image.createImage(2, 4);
            this.buffers[1] = Image.createImage(2, 4);
            Graphics bufferGraphics = this.buffers[1].getGraphics();
            bufferGraphics.drawImage(this.blockTile5, -10, -10, 20);
            this.blockOffsetY = 2;
            this.canvas.repaint();
            this.canvas.serviceRepaints();
            this.backgroundImage2 = Image.createImage("/Clear.png");
            this.cardImages = new Image[42];

            int i;
            Graphics g;
            // Slice i is row i of Clear.png, shifted left by (41 - i) / 5 pixels with integer
            // truncation. The shift is 8 for i = 0, 1 for i = 36 and 0 for i = 37..41, so the
            // upper rows move furthest.
            for(i = 0; i < 42; ++i) {
               this.cardImages[i] = Image.createImage(110, 1);
               g = this.cardImages[i].getGraphics();
               g.drawImage(this.backgroundImage2, -(41 - i) / 5, -i, 20);
            }

            this.loadSprites();

            // Level data is loaded at most once, even if the load block runs again.
            if(!this.assetsInitialized) {
               this.loadLevelData();
               this.assetsInitialized = true;
            }

            this.pendingAction = 0;
            this.blockOffsetY = 0;
         }

         while(this.running) {
            byte[] bytes;
            ByteArrayOutputStream byteStream;
            DataOutputStream dataStream;
            // pending record store operation
            if(this.cursorX2 > 0) {
               // cursorX2 codes: 1 adds an int record, 3 adds a string record, 5 overwrites record
               // cursorY2 with a string, 6 overwrites it with an int. Any other positive value is
               // cleared with no action taken.
               switch(this.cursorX2) {
               case 1:
                  try {
                     System.out.println("Writing int");
                     byteStream = new ByteArrayOutputStream();
                     dataStream = new DataOutputStream(byteStream);
                     // writeInt stores the 4 bytes of animationFrame, high byte first.
                     dataStream.writeInt(this.animationFrame);
                     dataStream.flush();
                     bytes = byteStream.toByteArray();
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
                     // writeUTF writes a 2-byte length and then the modified UTF-8 bytes. A null
                     // statusText throws here and only reaches the print in the catch.
                     dataStream.writeUTF(this.statusText);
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
                     dataStream.writeUTF(this.statusText);
                     dataStream.flush();
                     bytes = byteStream.toByteArray();
                     // setRecord needs cursorY2 to be an existing record ID. Otherwise the
                     // exception is printed and swallowed.
                     this.recordStore.setRecord(this.cursorY2, bytes, 0, bytes.length);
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
                     dataStream.writeInt(this.animationFrame);
                     dataStream.flush();
                     bytes = byteStream.toByteArray();
                     System.out.println("Update 3");
                     this.recordStore.setRecord(this.cursorY2, bytes, 0, bytes.length);
                     System.out.println("Update 4");
                     dataStream.close();
                     byteStream.close();
                     System.out.println("Update 5");
                  } catch (Exception e) {
                     System.out.println("Error updating RMS int");
                  }
               }

               // Cleared even when the write failed, so a failed operation is never retried.
               this.cursorX2 = 0;
            }

            if(this.gameOver) {
               this.resetState();
               this.gameOver = false;
            }

            if(this.pendingAction > -1) {
               switch(this.pendingAction) {
               case 0:
                  this.playMidi(0, -1);
                  break;
               case 1:
                  this.playMidi(1, -1);
                  break;
               case 2:
                  this.playMidi(2, 1);
                  break;
               case 3:
                  this.playMidi(3, -1);
               }

               // Any value above -1 is consumed, including one no case matches.
               this.pendingAction = -1;
            }

            this.canvas.repaint();
            this.canvas.serviceRepaints();
         }
      } catch (Exception e) {
         // Once stopped, the exception ends the thread quietly. While still running, run() is
         // queued on the display's event thread with callSerially.
         if(this.running) {
            this.display.callSerially(this);
         }
      }

   }

   /**
    * Cuts 1-pixel-thick end pieces of growing and shrinking length from a 38-long, 9-thick strip.
    * Direction 8 means a vertical strip; any other value takes the horizontal branch. frames must
    * hold at least 20 entries. Example, vertical with i = 2: frames[2] is 1x3 from column 2, rows
    * 35..37, and frames[12] is 1x3 from column 2, rows 2..4.
    */
   private static void buildEdgeFrames(Image source, Image[] frames, int direction) {
      for(int i = 0; i < 5; ++i) {
         Graphics g;
         if(direction == 8) {
            frames[i] = Image.createImage(1, i + 1);
            g = frames[i].getGraphics();
            g.drawImage(source, -i, -(37 - i), 20);
            frames[i + 10] = Image.createImage(1, 5 - i);
            g = frames[i + 10].getGraphics();
            g.drawImage(source, -i, -i, 20);
         } else {
            // frames[i + 5] holds the last i + 1 pixels of row i, columns 37 - i to 37. frames[i +
            // 15] holds the first 5 - i pixels, columns i to 4.
            frames[i + 5] = Image.createImage(i + 1, 1);
            g = frames[i + 5].getGraphics();
            g.drawImage(source, -(37 - i), -i, 20);
            frames[i + 15] = Image.createImage(5 - i, 1);
            g = frames[i + 15].getGraphics();
            g.drawImage(source, -i, -i, 20);
         }
      }

   }

   /**
    * Builds a 33x5 image for direction 2 and a 5x33 image for any other value, by drawing the
    * strip 5 times at offsets 0 to -4. Each pass covers the one before, so wherever the strip is
    * opaque, the pass at offset 4 is the one that shows.
    */
   private static Image buildStripImage(Image source, int direction) {
      Image result;
      if(direction == 2) {
         result = Image.createImage(33, 5);
      } else {
         result = Image.createImage(5, 33);
      }

      Graphics g = result.getGraphics();

      for(int i = 0; i < 5; ++i) {
         if(direction == 2) {
            g.drawImage(source, -i, 0, 20);
         } else {
            g.drawImage(source, 0, -i, 20);
         }
      }

      return result;
   }

   /**
    * Only caps the value at 255. Values of 255 or less, negatives included, are returned
    * unchanged.
    */
   private static int clampColor(int value) {
      if(value > 255) {
         value = 255;
      }

      return value;
   }

   /**
    * Row i holds each channel times i + 1, capped at 255. For red 64 that gives 64, 128, 192 and
    * 255, since 256 is capped. colorTable must already have at least 4 rows of 3 ints.
    */
   private void fillColorTable(int red, int green, int blue) {
      for(int i = 0; i < 4; ++i) {
         colorTable[i][0] = clampColor(red * (i + 1));
         colorTable[i][1] = clampColor(green * (i + 1));
         colorTable[i][2] = clampColor(blue * (i + 1));
      }

   }

   /**
    * Repaints the panel edge tiles in shades of the given colour. For non-negative input, row 0 of
    * colorTable is the darkest shade and row 3 the lightest.
    */
   private void paintPanelTiles(int red, int green, int blue) {
      this.fillColorTable(red, green, blue);
      Graphics g0 = bottomEdge.getGraphics();
      g0.setColor(colorTable[2][0], colorTable[2][1], colorTable[2][2]);
      g0.drawLine(0, 0, 38, 0);
      g0.drawLine(0, 1, 38, 1);
      g0.drawLine(0, 2, 38, 2);
      g0.setColor(colorTable[0][0], colorTable[0][1], colorTable[0][2]);
      g0.drawLine(0, 3, 38, 3);
      Graphics g1 = bottomEdgeTile.getGraphics();
      g1.setColor(colorTable[0][0], colorTable[0][1], colorTable[0][2]);
      g1.drawLine(0, 0, 38, 0);
      g1.setColor(colorTable[3][0], colorTable[3][1], colorTable[3][2]);
      g1.drawLine(0, 1, 38, 1);
      g1.setColor(colorTable[2][0], colorTable[2][1], colorTable[2][2]);
      g1.drawLine(0, 2, 38, 2);
      g1.drawLine(0, 3, 38, 3);
      Graphics g2 = leftEdgeTile.getGraphics();
      g2.setColor(colorTable[2][0], colorTable[2][1], colorTable[2][2]);
      g2.drawLine(0, 0, 0, 38);
      g2.drawLine(1, 0, 1, 38);
      g2.drawLine(2, 0, 2, 38);
      g2.setColor(colorTable[0][0], colorTable[0][1], colorTable[0][2]);
      g2.drawLine(3, 0, 3, 38);
      Graphics g3 = bridgeImage.getGraphics();
      g3.setColor(colorTable[0][0], colorTable[0][1], colorTable[0][2]);
      g3.drawLine(0, 0, 0, 38);
      g3.setColor(colorTable[3][0], colorTable[3][1], colorTable[3][2]);
      g3.drawLine(1, 0, 1, 38);
      g3.setColor(colorTable[2][0], colorTable[2][1], colorTable[2][2]);
      g3.drawLine(2, 0, 2, 38);
      g3.drawLine(3, 0, 3, 38);
      Graphics g4 = bigImages[0].getGraphics();
      g4.setColor(colorTable[1][0], colorTable[1][1], colorTable[1][2]);
      g4.fillRect(0, 0, 38, 3);
      g4.setColor(colorTable[0][0], colorTable[0][1], colorTable[0][2]);
      g4.drawLine(0, 3, 38, 3);
      Graphics g5 = bigImages[1].getGraphics();
      // The background goes in first, moved up 4 pixels. The bevel lines after it start one pixel
      // further right on each row, which leaves a diagonal of background to the left. Drawing them
      // in the other order would cover the lines.
      g5.drawImage(backgroundImage, 0, -4, 20);
      g5.setColor(colorTable[1][0], colorTable[1][1], colorTable[1][2]);
      g5.drawLine(1, 0, 38, 0);
      g5.drawLine(2, 1, 38, 1);
      g5.drawLine(3, 2, 38, 2);
      g5.setColor(colorTable[0][0], colorTable[0][1], colorTable[0][2]);
      g5.drawLine(4, 3, 38, 3);
      Graphics g6 = bigImages[2].getGraphics();
      g6.drawImage(cornerBlockB, 0, -4, 20);
      g6.setColor(colorTable[1][0], colorTable[1][1], colorTable[1][2]);
      g6.drawLine(1, 0, 38, 0);
      g6.drawLine(2, 1, 38, 1);
      g6.drawLine(3, 2, 38, 2);
      g6.setColor(colorTable[0][0], colorTable[0][1], colorTable[0][2]);
      g6.drawLine(4, 3, 38, 3);
      Graphics g7 = bigImages[3].getGraphics();
      g7.setColor(colorTable[1][0], colorTable[1][1], colorTable[1][2]);
      g7.fillRect(0, 0, 3, 38);
      g7.setColor(colorTable[0][0], colorTable[0][1], colorTable[0][2]);
      g7.drawLine(3, 0, 3, 38);
      Graphics g8 = bigImages[4].getGraphics();
      // Same bevel as bigImages[1] turned on its side: the image moves left 4, and each column
      // starts one pixel lower.
      g8.drawImage(backgroundImage, -4, 0, 20);
      g8.setColor(colorTable[1][0], colorTable[1][1], colorTable[1][2]);
      g8.drawLine(0, 1, 0, 38);
      g8.drawLine(1, 2, 1, 38);
      g8.drawLine(2, 3, 2, 38);
      g8.setColor(colorTable[0][0], colorTable[0][1], colorTable[0][2]);
      g8.drawLine(3, 4, 3, 38);
      Graphics g9 = bigImages[5].getGraphics();
      g9.drawImage(cornerBlockB, -4, 0, 20);
      g9.setColor(colorTable[1][0], colorTable[1][1], colorTable[1][2]);
      g9.drawLine(0, 1, 0, 38);
      g9.drawLine(1, 2, 1, 38);
      g9.drawLine(2, 3, 2, 38);
      g9.setColor(colorTable[0][0], colorTable[0][1], colorTable[0][2]);
      g9.drawLine(3, 4, 3, 38);
      Graphics g10 = bigImages[6].getGraphics();
      g10.setColor(colorTable[1][0], colorTable[1][1], colorTable[1][2]);
      g10.fillRect(0, 0, 4, 4);
      g10.setColor(colorTable[0][0], colorTable[0][1], colorTable[0][2]);
      // The dark diagonal runs from (0,0) to (3,3) across the 4x4 lighter square.
      g10.drawLine(0, 0, 3, 3);
      // The two bevel images swap the first two arguments and share the same colour values.
      cornerSmallImage = createBevelImage(10, 5, 64, 48, 80);
      cornerLargeImage = createBevelImage(5, 10, 64, 48, 80);
   }
}
