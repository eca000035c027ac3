import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class AddledDEMO38MIDP2 extends MIDlet implements CommandListener, Runnable {
    private boolean running;
    private Display display;
    private int width;
    private int height;
    private int maxPlayers = 4;
    private int firstLevel = 0;
    private int marginTop = 23;
    private int levelCount = 20;
    private int currentSaveIndex = 0;
    private int frame;
    private int index;
    private int moveCount;
    private static int instanceCount;
    RecordStore recordStore;
    private StringBuffer dreamStringbuffer;
    private int lines = 0;
    private int screenx = 0;
    private int screeny = 0;
    private int ndx = 0;
    private int fgcx = 0;
    private int headingStart = 0;
    private int selection = -1;
    private int exitreason = 0;
    private byte state = -1;
    private boolean statsShown = false;
    private int gamefont_height;
    private byte ptr = 0;
    private byte eptr = 0;
    private byte pcx = 0;
    private byte pcy = 0;
    private int gridHeight;
    private int gridWidth;
    private Graphics g;
    private byte[][] px;
    private String currentText;
    private byte statsPage;
    private int[][] mapping;
    private int[][] walls;
    private int[][][] savename;
    private int[] levelCurrent;
    private String[] playername;

    private void drawSelectedCursor() {
        // The row offset is 12 pixels per save slot.
        setCursor(this.index, this.currentSaveIndex * 12 + 4 + this.px[0][0]);
    }

    private void clearCursor() {
        // Same position as drawSelectedCursor, with -1 passed in place of index.
        setCursor(-1, this.currentSaveIndex * 12 + 4 + this.px[0][0]);
    }

    private void drawLevelIntro() {
        int ncol = 0;
        int wcol = 0;
        int bcol = 0;
        int scol = 0;
        // The preview grid sits 80 pixels from the right edge, with 10 pixels per cell.
        int ow = this.width - 80;
        this.g.setColor(48, 16, 80);
        this.g.fillRect(0, 0, this.width, this.height);
        drawShadowedText(new StringBuffer().append("LEVEL ").append(this.index + 1).toString(), 192, 128, 255, 2, 2);
        String tmpstr = "";
        // Level index 0 to 9 is Tutorial, 10 to 14 is Ice and 15 and up is Fire.
        if(this.index < 10) {
            tmpstr = "Tutorial";
        }

        if(this.index > 9 && this.index < 15) {
            tmpstr = "Ice Levels";
        }

        if(this.index > 14) {
            tmpstr = "Fire Levels";
        }

        drawShadowedText(tmpstr, 192, 192, 192, 2, 30);
        drawGrid(ow, 15);
        for(int i = 0; i < 6; i++) {
            for(int ii = 0; ii < 6; ii++) {
                // Counts only rows and columns 0 to 5 of mapping, whatever the grid size. Values 0
                // and 5 to 7 are not counted.
                switch(mapping[i][ii]) {
                case 1: // '\001'
                    ncol++;
                    break;

                case 2: // '\002'
                    wcol++;
                    break;

                case 3: // '\003'
                    bcol++;
                    break;

                case 4: // '\004'
                    scol++;
                    break;

                case 0: // '\0'
                case 5: // '\005'
                case 6: // '\006'
                default:
                    break;
                }
            }

        }

        this.g.setColor(192, 192, 224);
        this.g.fillRect(0, 130, this.width, 120);
        this.g.setColor(0, 0, 0);
        this.g.drawRect(0, 130, this.width, 120);
        // count is the next free slot, so absent block types leave no gaps. Types are placed in
        // the order 3, 1, 2, 4.
        int count = 0;
        if(bcol > 0) {
            drawBlockCount(3, bcol, count, 130);
            count++;
        }
        if(ncol > 0) {
            drawBlockCount(1, ncol, count, 130);
            count++;
        }
        if(wcol > 0) {
            drawBlockCount(2, wcol, count, 130);
            count++;
        }
        if(scol > 0) {
            drawBlockCount(4, scol, count, 130);
        }
        drawSoftKeys();
    }

    private void drawBlockCount(int mi, int count, int xx, int yy) {
        int xx2 = 10;
        // Slot 0 goes to the top-left, 1 to the top-right, 2 to the bottom-left and 3 to the
        // bottom-right. The rows are at 10 and 70 below yy.
        if(xx == 0 || xx == 2) {
            xx2 = 10;
        } else {
            xx2 = this.width / 2;
        }
        int yy2 = 10;
        if(xx == 0 || xx == 1) {
            yy2 = 10;
        } else {
            yy2 = 70;
        }
        this.g.drawImage(getTileImage(mi, 0), xx2, yy + yy2, 20);
        this.g.setColor(0, 0, 0);
        Font f = Font.getFont(64, 1, 0);
        this.g.setFont(f);
        this.g.drawString(new StringBuffer().append(" X ").append(count).toString(), xx2 + 47, yy + yy2 + 10, 20);
    }

    private void drawShadowedText(String sbb, int r, int gg, int b, int xxx, int yy) {
        // Font 64, 1, 0 is proportional, bold, medium. Anchor 20 is TOP|LEFT.
        Font font = Font.getFont(64, 1, 0);
        this.g.setFont(font);
        int w = font.stringWidth(sbb);
        // Two shadow copies come first: offset 2 at one eighth of the colour, then offset 1 at one
        // quarter. Example: 192,128,255 gives 24,16,31 and then 48,32,63.
        this.g.setColor(r / 8, gg / 8, b / 8);
        // 1000 centres the text horizontally
        if(xxx == 1000) {
            // Example: width 240 and text width 100 give x = 120 - 50 - 1 = 69.
            xxx = this.width / 2 - w / 2 - 1;
        }
        this.g.drawString(sbb, xxx + 2, yy + 2, 20);
        this.g.setColor(r / 4, gg / 4, b / 4);
        this.g.drawString(sbb, xxx + 1, yy + 1, 20);
        this.g.setColor(r, gg, b);
        this.g.drawString(sbb, xxx, yy, 20);
    }

    private void drawGrid(int ox, int oy) {
        for(int ii = 0; ii < this.gridHeight; ii++) {
            for(int i = 0; i < this.gridWidth; i++) {
                // mapping is indexed [row][column]. Value 6 and unknown values draw nothing, so
                // the background shows through.
                switch(mapping[ii][i]) {
                case 0: // '\0'
                    drawCell(255, 240, 224, i, ii, ox, oy);
                    break;

                case 1: // '\001'
                    drawCell(32, 255, 32, i, ii, ox, oy);
                    break;

                case 2: // '\002'
                    drawCell(192, 192, 32, i, ii, ox, oy);
                    break;

                case 3: // '\003'
                    drawCell(192, 32, 32, i, ii, ox, oy);
                    break;

                case 4: // '\004'
                    drawCell(160, 0, 255, i, ii, ox, oy);
                    break;

                case 5: // '\005'
                    drawCell(32, 32, 255, i, ii, ox, oy);
                    break;

                case 7: // '\007'
                    drawCell(255, 128, 32, i, ii, ox, oy);
                    break;

                case 6: // '\006'
                default:
                    break;
                }
            }

        }

    }

    private void drawCell(int r, int g, int b, int ww, int hh, int ox, int oy) {
        this.g.setColor(r, g, b);
        this.g.fillRect((ww * 10) + ox, (hh * 10) + oy, 10, 10);
        this.g.setColor(r / 2, g / 2, b / 2);
        // The near-white empty cell (255,240,224) gets no outline. Wall lines use the same
        // half-strength colour.
        if(r < 224 || g < 224 || b < 224) {
            this.g.drawRect((ww * 10) + ox, (hh * 10) + oy, 9, 9);
        }
        // wall bits: 1 top, 2 bottom, 4 left, 8 right
        if((walls[hh][ww] & 1) == 1) {
            this.g.drawRect((ww * 10) + ox, (hh * 10) + oy, 10, 1);
        }
        if((walls[hh][ww] & 2) == 2) {
            this.g.drawRect((ww * 10) + ox, (hh * 10) + oy + 9, 10, 1);
        }
        if((walls[hh][ww] & 4) == 4) {
            this.g.drawRect((ww * 10) + ox, (hh * 10) + oy, 1, 10);
        }
        if((walls[hh][ww] & 8) == 8) {
            this.g.drawRect((ww * 10) + ox + 9, (hh * 10) + oy, 1, 10);
        }
    }

    private void startHelpPage() {
        this.screenx = 3;
        this.screeny = 3;
        this.lines = 0;
        this.ndx = 0;
        this.fgcx = 0;
        this.headingStart = 0;
        this.dreamStringbuffer = null;
        this.dreamStringbuffer = new StringBuffer();
        // Only exitreason 0 to 8 fill the buffer. Text markup: the text before '#' is the page
        // heading, '^' forces a new line, '%' ends a page.
        switch(this.exitreason) {
        case 0: // '\0'
            this.dreamStringbuffer.append("ADDLED DEMO#These 20 demo levels range from the easy to the diabolical.^Are you up to the challenge ?%HOW TO PLAY.#The object of the game is to rid each level of the coloured blocks.^Bring two or more blocks of the same sort together to make them disappear.%CONTROLS#up-2 dwn-8 lft-4 rgt-6 select-5^Move the cursor over a block then press <select> to grab it.%Grabbed blocks can be slid left or right but cannot be lifted.%");
            break;

        case 1: // '\001'
            this.dreamStringbuffer.append("LOADING & SAVING#Your progress in Addled is saved automatically.%In the full game there are 4 Save Slots so you and 3 friends can keep track of your own individual progress.%In demo mode you only get one.%");
            break;

        case 2: // '\002'
            this.dreamStringbuffer.append("SKIPPING LEVELS#In the full game if you are stuck on a level you can choose to SKIP it.%This option uses one of your 10 skip tokens to store the current level in the Skip Store.%You can go back and play the skipped level later to reclaim your skip token.%Sorry, in this demo you've just got to persevere !%");
            break;

        case 3: // '\003'
            this.dreamStringbuffer.append("TELEPORTS#Teleports are holes in the side of a level that permit the player to drag a block out one side to reappear on the other.%Or to drop out the bottom to reappear at the top...%A bottom teleport can be a nuisance if you want to move stuff along the bottom of a level.^But teleports can be blocked...%");
            break;

        case 4: // '\004'
            this.dreamStringbuffer.append("THIN WALLS#The walls and ledges in Addled are so thin that blocks can touch each other through them.%You can use this feature to pair up similar blocks in some new and very handy ways...%");
            break;

        case 5: // '\005'
            this.dreamStringbuffer.append("ICE BLOCKS#These are special blocks that do not have to be destroyed to finish the level, but can be moved around and used to help you destroy the normal blocks.%Ice blocks crack when another block is moved onto / dropped onto it. If an ice block cracks twice it disintegrates altogether.%Ice blocks can be moved and can be used to crack other ice blocks.%");
            break;

        case 6: // '\006'
            this.dreamStringbuffer.append("FIRE BLOCKS#Like ice these blocks do not have to be destroyed to complete a level.%The opposite of ice, fire blocks burn any blocks you drop onto them.%The burned blocks are destroyed as surely as if they were paired up, so it's perfectly legal to burn all the normal blocks on a level to clear it.%Be warned, the burned blocks leave lumps of charcoal behind that can get in the way. But these can also be occasionally helpful...%Fire blocks can be moved and cannot burn each other. In the full game they don't play well with ice blocks.....%");
            break;

        case 7: // '\007'
            this.dreamStringbuffer.append("WELL DONE !#You've finished the 20 demo levels.%But 20 is just too easy. Could you complete 200?%You can buy the full game with 200 all new levels from www.gameshop.example%- 200 all new levels^- SKIP up to 10 levels^RETRY skips later^SAVE files for up to 4 players.^buy at www.gameshop.example%");
            break;

        case 8: // '\b'
            this.dreamStringbuffer.append("BUY THE GAME#You can buy the full 200 level game from www.gameshop.example%- 200 all new levels^- SKIP up to 10 levels^- RETRY skips later^- SAVE files for up to 4 players.^buy at www.gameshop.example%");
            break;
        }
        // The counters above must be reset before state 15 starts the word-by-word drawing from
        // index 0.
        this.state = 15;
        this.g.setColor(48, 16, 80);
        this.g.fillRect(0, 0, this.width, this.height);
        applyCommandMask(2);
    }

    // Draws the help text one word per call: '#' ends a heading, '^' breaks a line, '%' ends a page.
    private void scrollHelpText() {
        this.g.setColor(255, 255, 255);
        this.g.drawRect(0, 0, this.width - 1, this.height - 20);
        // Size 8 is the small font.
        Font font = Font.getFont(64, 1, 8);
        this.g.setFont(font);
        char ch[] = new char[1];
        char ch2 = this.dreamStringbuffer.charAt(this.lines);
        if(this.dreamStringbuffer.length() <= this.lines || ch2 == '%') {
            this.screeny = 20;
            this.screenx = 20;
            // The next page's heading starts after the '%'.
            this.headingStart = this.lines;
            this.headingStart++;
            // Command mask 3 is used only when '%' is the last character of the text, otherwise
            // 10.
            if(this.dreamStringbuffer.length() <= this.lines + 1) {
                applyCommandMask(3);
            } else {
                applyCommandMask(10);
            }
            drawSoftKeys();
            return;
        }
        // Each call draws one word plus its trailing space, then stops with lines just past that
        // space. Everything drawn so far stays on screen.
        do {
            if(this.dreamStringbuffer.length() <= this.lines || ch2 == '%' || ch2 == ' ') {
                break;
            }
            ch2 = this.dreamStringbuffer.charAt(this.lines);
            ch = new char[1];
            ch[0] = ch2;
            String dream = new String(ch);
            if(ch2 == '%') {
                break;
            }
            if(ch2 == '#' || ch2 == '^') {
                if(ch2 == '#') {
                    this.g.setColor(48, 16, 80);
                    this.g.fillRect(0, 0, this.width, this.height);
                    // The heading's words were already drawn as body text. This clears the screen
                    // and redraws the span from headingStart up to the '#' centred at the top.
                    ch = new char[this.lines - this.headingStart];
                    this.dreamStringbuffer.getChars(this.headingStart, this.lines, ch, 0);
                    dream = new String(ch);
                    drawShadowedText(dream, 255, 224, 255, 1000, 2);
                    this.g.setFont(font);
                    // A heading or '^' moves down four font heights. A wrapped line moves down two
                    // font heights plus 4.
                    this.screeny += this.gamefont_height * 4;
                    this.screenx = 20;
                } else {
                    this.screeny += this.gamefont_height * 4;
                    this.screenx = 20;
                }
                this.lines++;
                continue;
            }
            if(ch2 == ' ') {
                // Remembers where the current word ends (index and x) so a wrap can go back to it.
                this.ndx = this.lines;
                this.fgcx = this.screenx;
            }
            this.g.setColor(224, 180, 255);
            this.g.drawString(dream, this.screenx, this.screeny, 20);
            this.screenx += font.stringWidth(dream);
            if(this.screenx >= (this.width - 5) - 20) {
                if(this.screeny < this.height - 20) {
                    this.g.setColor(48, 16, 80);
                    // Erases from the x where the last space was drawn to the right edge, wiping
                    // the partial word. Skipped once the text is in the bottom 20 rows.
                    this.g.fillRect(this.fgcx, this.screeny, this.width - this.fgcx - 1, 20);
                }
                this.screenx = 20;
                // Rewinds to the last space so the word that overran the margin is drawn again at
                // the start of the next line.
                this.lines = this.ndx;
                this.screeny += (this.gamefont_height * 2) + 4;
            }
            this.lines++;
        } while(true);
    }

    private void drawPlayerStats() {
        this.statsShown = true;
        this.statsPage = 0;
        this.g.setColor(48, 16, 80);
        this.g.fillRect(0, 0, this.width, this.height);
        drawShadowedText("PLAYER STATS", 224, 180, 255, 1000, 10);
        int gx = this.width / 2;
        this.g.setColor(16, 0, 32);
        this.g.fillRect(1, 70, this.width - 2, 164);
        this.g.setColor(96, 48, 160);
        this.g.drawRect(1, 70, this.width - 2, 164);
        // The divider is at the middle plus 6. Values are drawn 5 pixels to its right.
        this.g.drawLine(gx + 6, 69, gx + 6, 234);
        drawShadowedText(new StringBuffer().append("Player ").append(this.currentSaveIndex + 1).append(":").toString(), 224, 224, 255, 5, 90);
        drawShadowedText(playername[this.currentSaveIndex], 255, 248, 255, gx + 11, 90);
        // index is overwritten with this player's current level.
        this.index = levelCurrent[this.currentSaveIndex];
        drawShadowedText("Level:", 192, 192, 224, 5, 130);
        drawShadowedText(new StringBuffer().append("").append(this.index + 1).toString(), 255, 248, 255, gx + 11, 130);
        drawShadowedText("Skipped:", 192, 192, 224, 5, 170);
        int temp = 0;
        for(int i = 0; i < 10; i++) {
            // Ten skip slots per player. A slot counts as used when its first entry is not
            // negative.
            if(savename[this.currentSaveIndex][i][0] > -1) {
                temp++;
            }
        }

        drawShadowedText(new StringBuffer().append("").append(temp).toString(), 255, 248, 255, gx + 11, 170);
        // Set to 1 only when the player has no skipped levels.
        instanceCount = temp != 0 ? 0 : 1;
        String lev = "";
        // Level index under 5 is Doofus, 5 to 9 is Amateur, 10 to 14 is Good and 15 and up is
        // Gifted.
        if(this.index < 5) {
            lev = "Doofus";
        }
        if(this.index > 4 && this.index < 10) {
            lev = "Amateur";
        }
        if(this.index > 9 && this.index < 15) {
            lev = "Good";
        }
        if(this.index > 14) {
            lev = "Gifted";
        }
        drawShadowedText("Skill Level:", 192, 192, 224, 5, 210);
        drawShadowedText(lev, 255, 248, 255, gx + 11, 210);
        drawSoftKeys();
    }

    private void applyNameKey() {
        String lett[] = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", 
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", 
            "U", "V", "W", "X", "Y", "Z", "0", "1", "2", "3", 
            "4", "5", "6", "7", "8", "9", " ", "", "del", ""
        };
        // Key index is column plus 8 per row, matching the 8-wide keyboard. Example: pcx 6, pcy 4
        // gives 38, the delete key.
        int i = this.pcx + (this.pcy * 8);
        if(i == 38) {
            if(this.currentText.length() > 0) {
                this.currentText = this.currentText.substring(0, this.currentText.length() - 1);
            }
        } else if(this.currentText.length() < 7) {
            this.currentText = new StringBuffer().append(this.currentText).append(lett[i]).toString();
        }
        drawNameEntry();
    }

    private void drawNameEntry() {
        String lett[] = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", 
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", 
            "U", "V", "W", "X", "Y", "Z", "0", "1", "2", "3", 
            "4", "5", "6", "7", "8", "9", "spc", "", "del", ""
        };
        // Seven 24-pixel letter boxes make 168 pixels, centred on the screen.
        int pos = (this.width - 168) / 2;
        String temp = new StringBuffer().append(this.currentText).append(" ").toString();
        Font hudFont = Font.getFont(64, 1, 0);
        this.g.setFont(hudFont);
        this.g.setColor(32, 16, 64);
        this.g.fillRect(0, 0, this.width, this.height);
        for(int i = 0; i < 7; i++) {
            // temp has one extra space, so this is true exactly for the positions already holding
            // a character.
            if(i < temp.length() - 1) {
                this.g.setColor(255, 255, 192);
                this.g.fillRect((i * 24) + pos, 30, 24, 24);
                this.g.setColor(192, 160, 64);
                this.g.drawRect((i * 24) + pos, 30, 23, 23);
                this.g.setColor(64, 64, 32);
                this.g.drawString(temp.substring(i, i + 1), ((i * 24) + pos + (24 - hudFont.stringWidth(temp.substring(i, i + 1)) / 2)) - 9, 34, 20);
            } else {
                this.g.setColor(180, 180, 192);
                this.g.fillRect((i * 24) + pos, 30, 24, 24);
                this.g.setColor(128, 128, 64);
                this.g.drawRect((i * 24) + pos, 30, 23, 23);
            }
        }

        // The grid loop below redraws every key, including these two.
        String tk = lett[this.ptr + (this.eptr * 8)];
        drawKey(this.ptr, this.eptr, tk, false);
        tk = lett[this.pcx + (this.pcy * 8)];
        drawKey(this.pcx, this.pcy, tk, true);
        for(int i = 0; i < 5; i++) {
            for(int ii = 0; ii < 8; ii++) {
                tk = lett[ii + (i * 8)];
                if(ii == this.pcx && i == this.pcy) {
                    drawKey(ii, i, tk, true);
                } else {
                    drawKey(ii, i, tk, false);
                }
            }

        }

        applyCommandMask(3);
        drawSoftKeys();
    }

    private void drawKey(int xx, int yy, String key, boolean down) {
        int mp = xx + (yy * 8);
        Font fff = Font.getFont(64, 1, 0);
        this.g.setFont(fff);
        int tt = 24;
        // The keyboard is 8 keys of 24 pixels, centred. Rows start at y 124 (24 plus 100).
        int pos = (this.width - (8 * tt)) / 2;
        if(mp > 35) {
            // only the double-width "spc" and "del" keys are drawn on the last row
            if(mp == 36 || mp == 38) {
                if(down) {
                    this.g.setColor(80, 32, 16);
                    this.g.fillRect((xx * 24) + pos, (yy * 24) + tt + 100, 48, 24);
                    this.g.setColor(192, 180, 64);
                } else {
                    this.g.setColor(32, 96, 32);
                    this.g.fillRect((xx * 24) + pos, (yy * 24) + tt + 100, 48, 24);
                    this.g.setColor(64, 192, 64);
                }
                this.g.drawRect((xx * 24) + pos, (yy * 24) + tt + 100, 47, 23);
                this.g.setColor(192, 255, 192);
                this.g.drawString(key, (xx * 24) + pos + (tt - fff.stringWidth(key) / 2), (yy * 24) + tt + 6 + 100 - 3, 20);
            }
        } else {
            if(down) {
                this.g.setColor(80, 32, 16);
                this.g.fillRect((xx * 24) + pos, (yy * 24) + tt + 100, 24, 24);
                this.g.setColor(192, 180, 64);
            } else {
                this.g.setColor(32, 96, 32);
                this.g.fillRect((xx * 24) + pos, (yy * 24) + tt + 100, 24, 24);
                this.g.setColor(64, 192, 64);
            }
            this.g.drawRect((xx * 24) + pos, (yy * 24) + tt + 100, 23, 23);
            this.g.setColor(192, 255, 192);
            this.g.drawString(key, (xx * 24) + pos + (tt - fff.stringWidth(key) / 2) - 10, (yy * 24) + tt + 6 + 100 - 2, 20);
        }
    }

}
