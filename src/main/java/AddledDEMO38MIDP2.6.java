import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class AddledDEMO38MIDP2 extends MIDlet implements CommandListener, Runnable {

    private boolean isRunning;
    private Display display; // Display object
    private boolean initialized = false;
    private int SCREENWIDTH, SCREENHEIGHT; // Dimensions of drawable screen area
    private int menu_choice = 4, soft_key = 0, key_count = 23, idle_time = 20;
    private int waterfall;
    private int last_timer = 0, uncounted_time = 0, dial_pad_disp = 0, start_pos = 0;
    private int last_key = -1;
    private byte Direction;
    private int last_water_x = -1;
    private int map_coordinates_x, map_coordinates_y;
    private Image tiles[][]; // Image array for map
    private int map_size_y, map_size_x;
    private Graphics offscreen_g;
    private int bonus_saver = 0, fall_best = 0, fall_dist = 0;
    private int buffer_x, buffer_y, old_patch_x, old_patch_y;
    private boolean patch_is_updated;

    private Image backgroundtile, block;
    private Image[] buffer;
    private int[][] palette; // RGB rows used for wall shading
    private Image wall_bottom, wall_top, wall_right, wall_left;
    private Image[] patch_images;
    /**
     * map and map_flags are indexed [row][column], while tiles is [column][row]; mixing the two
     * orders swaps the axes. In map_flags, bit 1 draws wall_top, 2 wall_bottom, 4 wall_left and 8
     * wall_right, each just outside the tile.
     */
    private int[][] map, map_flags;

    private void set_map() {
        int i, j;

        tiles = (Image[][]) null;

        tiles = new Image[map_size_x][map_size_y];

        int left_end = map_coordinates_x;
        int top_end = map_coordinates_y;
        int right_end = map_coordinates_x;
        int bottom_end = map_coordinates_y;

        // Extend the block tiling past every edge of the screen
        for (; left_end >= 0; left_end -= 38)
            ;

        for (; top_end >= 0; top_end -= 38)
            ;

        for (; right_end <= SCREENWIDTH; right_end += 38)
            ;

        for (; bottom_end <= SCREENHEIGHT; bottom_end += 38)
            ;

        if (waterfall > 188) {
            make_water(32, 24, 16);
        }

        for (int x = left_end; x < right_end; x += 38)
            for (int y = top_end; y < bottom_end; y += 38)
                offscreen_g.drawImage(block, x, y, Graphics.LEFT | Graphics.TOP);

        // This runs after the screen blocks are drawn, so they keep the old look. Every later use
        // of block gets the flat fill instead, including -1 cells in renderTile. block must be a
        // mutable image, or getGraphics throws IllegalStateException.
        if (waterfall > 188) {
            Graphics tile_g = block.getGraphics();
            tile_g.setColor(128, 192, 160); // RGB
            tile_g.fillRect(0, 0, 38, 38);
        }

        for (i = 0; i < map_size_x; i++) {

            for (j = 0; j < map_size_y; j++) {
                // A fresh 38x38 image must exist before renderTile paints into it and draw_image
                // copies it to offscreen_g.
                tiles[i][j] = Image.createImage(38, 38);

                int patch_x = i * 38 + map_coordinates_x;
                int patch_y = j * 38 + map_coordinates_y;

                renderTile(i, j);
                draw_image(i, j);

                // Left border column
                if (i == 0) {

                    if ((map_flags[j][i] & 4) == 4)
                        offscreen_g.drawImage(wall_left, patch_x - 4, patch_y, Graphics.LEFT | Graphics.TOP);

                    if (((map_flags[j][i] & 4) == 4) && ((map_flags[j][i] & 1) == 1)) {
                        // For k = 0..3 the four diagonal lines use palette rows 3 down to 0, so
                        // palette needs at least four RGB rows, and row 0 is the outermost line.
                        for (int k = 0; k < 4; k++) {
                            offscreen_g.setColor(palette[3 - k][0], palette[3 - k][1], palette[3 - k][2]);

                            offscreen_g.drawLine(patch_x - 1, (patch_y - k - 1), (patch_x - k - 1), patch_y - 1);

                        }
                    }
                    if (((map_flags[j][i] & 4) == 4) && ((map_flags[j][i] & 2) == 2)) {
                        for (int k = 0; k < 4; k++) {
                            offscreen_g.setColor(palette[3 - k][0], palette[3 - k][1], palette[3 - k][2]);

                            offscreen_g.drawLine(patch_x, (patch_y + 38 + k), (patch_x - k), patch_y + 38);

                        }
                    }

                }

                // Right border column
                if (i == map_size_x - 1) {
                    if ((map_flags[j][i] & 8) == 8)
                        offscreen_g.drawImage(wall_right, patch_x + 38, patch_y, Graphics.LEFT | Graphics.TOP);

                    // 0x70 is 112, so bits 4 to 6 of the cell code must all be set. j > 0 keeps
                    // the map_flags[j - 1] reads inside the array.
                    if (j > 0 && (map[j][i] & 0x70) == 112) {
                        if (((map_flags[j][i] & 4) == 4) && ((map_flags[j][i] & 1) == 1)) {
                            offscreen_g.setColor(palette[1][0], palette[1][1], palette[1][2]);
                            offscreen_g.fillRect(patch_x + 4, patch_y + 4, 4, 4);
                            offscreen_g.setColor(palette[0][0], palette[0][1], palette[0][2]);
                            offscreen_g.drawLine(patch_x + 4, patch_y + 4, patch_x + 7, patch_y + 7);

                            if (((map_flags[j - 1][i] & 4) != 4) && ((map_flags[j][i - 1] & 1) != 1)) {
                                offscreen_g.drawLine(patch_x, patch_y - 4, patch_x - 4, patch_y);
                                offscreen_g.setColor(palette[3][0], palette[3][1], palette[3][2]);
                                offscreen_g.drawLine(patch_x, patch_y - 3, patch_x - 3, patch_y);
                                offscreen_g.setColor(palette[2][0], palette[2][1], palette[2][2]);
                                offscreen_g.drawLine(patch_x + 2, patch_y - 2, patch_x - 2, patch_y + 2);
                            }
                        }


                        if (((map_flags[j - 1][i] & 8) == 8) && ((map_flags[j - 1][i] & 2) == 2)) {
                            offscreen_g.setColor(palette[1][0], palette[1][1], palette[1][2]);
                            for (int k = 0; k < 6; k++)
                                offscreen_g.drawLine(patch_x + 38 + k - 2, patch_y + 6, patch_x + 38 + 6, patch_y + k - 2);
                            offscreen_g.setColor(palette[0][0], palette[0][1], palette[0][2]);
                            offscreen_g.drawLine(patch_x + 38 - 2, patch_y + 7, patch_x + 38 + 4, patch_y + 7);
                            offscreen_g.drawLine(patch_x + 38 + 4, patch_y + 7, patch_x + 38 + 7, patch_y + 4);
                            offscreen_g.drawLine(patch_x + 38 + 7, patch_y + 4, patch_x + 38 + 7, patch_y);

                        }
                    }

                    if ((map_flags[j][i] & 8) == 8) {


                        // The first right wall of a run, at row 0 or below a cell without bit 8,
                        // gets a bevelled top whose lines start 1 to 4 pixels lower. A continuing
                        // wall is filled the full 38 pixels so it joins the one above. j == 0 is
                        // tested first, so map_flags[j - 1] is never read at row 0.
                        if (j == 0 || (map_flags[j - 1][i] & 8) != 8) {
                            offscreen_g.setColor(palette[1][0], palette[1][1], palette[1][2]);
                            offscreen_g.drawLine(patch_x + 38 + 4, patch_y + 1, patch_x + 38 + 4, patch_y + 38);
                            offscreen_g.drawLine(patch_x + 38 + 5, patch_y + 2, patch_x + 38 + 5, patch_y + 38);
                            offscreen_g.drawLine(patch_x + 38 + 6, patch_y + 3, patch_x + 38 + 6, patch_y + 38);
                            offscreen_g.setColor(palette[0][0], palette[0][1], palette[0][2]);
                            offscreen_g.drawLine(patch_x + 38 + 7, patch_y + 4, patch_x + 38 + 7, patch_y + 38);
                        } else {
                            offscreen_g.setColor(palette[1][0], palette[1][1], palette[1][2]);
                            offscreen_g.fillRect(patch_x + 38 + 4, patch_y, 3, 38);
                            offscreen_g.setColor(palette[0][0], palette[0][1], palette[0][2]);
                            offscreen_g.drawLine(patch_x + 38 + 7, patch_y, patch_x + 38 + 7, patch_y + 38);
                        }
                    }
                    // Top right corner
                    if (((map_flags[j][i] & 8) == 8) && ((map_flags[j][i] & 1) == 1))
                        for (int k = 0; k < 4; k++) {
                            offscreen_g.setColor(palette[3 - k][0], palette[3 - k][1], palette[3 - k][2]);
                            offscreen_g.drawLine(38 + patch_x, (patch_y - k), (38 + patch_x + k), patch_y);
                        }
                    // Bottom right corner
                    if (((map_flags[j][i] & 8) == 8) && ((map_flags[j][i] & 2) == 2))
                        for (int k = 0; k < 4; k++) {
                            offscreen_g.setColor(palette[3 - k][0], palette[3 - k][1], palette[3 - k][2]);
                            offscreen_g.drawLine(patch_x + 38, (patch_y + 38 + k), patch_x + 38 + k, patch_y + 38);
                        }
                }

                // Top border row
                if (j == 0) {

                    if ((map_flags[j][i] & 1) == 1)
                        offscreen_g.drawImage(wall_top, patch_x, (patch_y - 4), Graphics.LEFT | Graphics.TOP);


                    // Top left corner
                    if (((map_flags[j][i] & 4) == 4) && ((map_flags[j][i] & 1) == 1))
                        for (int k = 0; k < 4; k++) {
                            offscreen_g.setColor(palette[3 - k][0], palette[3 - k][1], palette[3 - k][2]);
                            offscreen_g.drawLine(patch_x - 1, (patch_y - k - 1), (patch_x - k - 1), patch_y - 1);
                        }
                    // Top right corner
                    if (((map_flags[j][i] & 8) == 8) && ((map_flags[j][i] & 1) == 1))
                        for (int k = 0; k < 4; k++) {
                            offscreen_g.setColor(palette[3 - k][0], palette[3 - k][1], palette[3 - k][2]);
                            offscreen_g.drawLine(38 + patch_x, (patch_y - k), (38 + patch_x + k), patch_y);
                        }

                }

                // Bottom border row
                if (j == map_size_y - 1) {
                    if ((map_flags[j][i] & 2) == 2)
                        offscreen_g.drawImage(wall_bottom, patch_x, (patch_y + 38), Graphics.LEFT | Graphics.TOP);

                    // i > 0 keeps the map_flags[j][i - 1] reads inside the array.
                    if (i > 0 && (map[j][i] & 0x70) == 112) {

                        if (((map_flags[j][i] & 4) == 4) && ((map_flags[j][i] & 1) == 1)) {

                            offscreen_g.setColor(palette[1][0], palette[1][1], palette[1][2]);
                            offscreen_g.fillRect(patch_x + 4, patch_y + 4, 4, 4);
                            offscreen_g.setColor(palette[0][0], palette[0][1], palette[0][2]);
                            offscreen_g.drawLine(patch_x + 4, patch_y + 4, patch_x + 7, patch_y + 7);

                            if (((map_flags[j - 1][i] & 4) != 4) && ((map_flags[j][i - 1] & 1) != 1)) {
                                offscreen_g.drawLine(patch_x, patch_y - 4, patch_x - 4, patch_y);
                                offscreen_g.setColor(palette[3][0], palette[3][1], palette[3][2]);
                                offscreen_g.drawLine(patch_x, patch_y - 3, patch_x - 3, patch_y);
                                offscreen_g.setColor(palette[2][0], palette[2][1], palette[2][2]);
                                offscreen_g.drawLine(patch_x + 2, patch_y - 2, patch_x - 2, patch_y + 2);
                            }
                        }

                        if (((map_flags[j][i - 1] & 8) == 8) && ((map_flags[j][i - 1] & 2) == 2)) {
                            offscreen_g.setColor(palette[1][0], palette[1][1], palette[1][2]);
                            for (int k = 0; k < 6; k++)
                                offscreen_g.drawLine(patch_x + k - 2, patch_y + 38 + 6, patch_x + 6, patch_y + 38 + k - 2);
                            offscreen_g.setColor(palette[0][0], palette[0][1], palette[0][2]);
                            offscreen_g.drawLine(patch_x - 2, patch_y + 38 + 7, patch_x + 4, patch_y + 38 + 7);
                            offscreen_g.drawLine(patch_x + 4, patch_y + 38 + 7, patch_x + 7, patch_y + 38 + 4);
                            offscreen_g.drawLine(patch_x + 7, patch_y + 38 + 4, patch_x + 7, patch_y + 38);

                        }

                    }


                    if ((map_flags[j][i] & 2) == 2) {
                        // Same joining rule for bottom walls along the row. The i > 0 test comes
                        // first, so column 0 never reads map_flags[j][-1].
                        if (i > 0 && ((map_flags[j][i - 1] & 2) == 2)) {
                            offscreen_g.setColor(palette[1][0], palette[1][1], palette[1][2]);
                            offscreen_g.fillRect(patch_x, 4 + patch_y + 38, 38, 3);
                            offscreen_g.setColor(palette[0][0], palette[0][1], palette[0][2]);
                            offscreen_g.drawLine(patch_x, 7 + patch_y + 38, patch_x + 38, 7 + patch_y + 38);

                        } else {
                            offscreen_g.setColor(palette[1][0], palette[1][1], palette[1][2]);
                            offscreen_g.drawLine(1 + patch_x, 4 + patch_y + 38, patch_x + 38, 4 + patch_y + 38);
                            offscreen_g.drawLine(2 + patch_x, 5 + patch_y + 38, patch_x + 38, 5 + patch_y + 38);
                            offscreen_g.drawLine(3 + patch_x, 6 + patch_y + 38, patch_x + 38, 6 + patch_y + 38);
                            offscreen_g.setColor(palette[0][0], palette[0][1], palette[0][2]);
                            offscreen_g.drawLine(4 + patch_x, 7 + patch_y + 38, patch_x + 38, 7 + patch_y + 38);
                        }
                    }
                    // Bottom right corner
                    if (((map_flags[j][i] & 8) == 8) && ((map_flags[j][i] & 2) == 2))
                        for (int k = 0; k < 4; k++) {
                            offscreen_g.setColor(palette[3 - k][0], palette[3 - k][1], palette[3 - k][2]);
                            offscreen_g.drawLine(patch_x + 38, (patch_y + 38 + k), patch_x + 38 + k, patch_y + 38);
                        }
                    // Bottom left corner
                    if (((map_flags[j][i] & 4) == 4) && ((map_flags[j][i] & 2) == 2))
                        for (int k = 0; k < 4; k++) {
                            offscreen_g.setColor(palette[3 - k][0], palette[3 - k][1], palette[3 - k][2]);
                            offscreen_g.drawLine(patch_x, (patch_y + k + 38), (patch_x - k), patch_y + 38);
                        }
                }

            } // j
        } // i

        // Outer bevel of the map's bottom-right corner, drawn past the last tile at map_size * 38
        // plus the origin. The first three lines use palette row 1 and the fourth switches to row
        // 0, like the straight edges.
        if (((map_flags[map_size_y - 1][map_size_x - 1] & 8) == 8) && ((map_flags[map_size_y - 1][map_size_x - 1] & 2) == 2)) {
            int patch_x = map_size_x * 38 + map_coordinates_x;
            int patch_y = map_size_y * 38 + map_coordinates_y;
            offscreen_g.setColor(palette[1][0], palette[1][1], palette[1][2]);
            for (int k = 0; k < 4; k++) {
                if (k == 3) offscreen_g.setColor(palette[0][0], palette[0][1], palette[0][2]);
                offscreen_g.drawLine(patch_x, patch_y + 4 + k, patch_x + 7 - k, patch_y + 4 + k);
                offscreen_g.drawLine(patch_x + 7 - k, patch_y + 4 + k, patch_x + 4 + k, patch_y + 7 - k);
                offscreen_g.drawLine(patch_x + k + 4, patch_y + 7 - k, patch_x + k + 4, patch_y);
            }

        }

        // buffer[0] must be a mutable image; backgroundtile is drawn 10 pixels left and 1 up of
        // its origin.
        Graphics buffer_g = buffer[0].getGraphics();
        buffer_g.drawImage(backgroundtile, -10, -1, Graphics.LEFT | Graphics.TOP);

        // The character and border are drawn last so they sit on top of the freshly drawn tiles.
        draw_character();
        redraw_border();
    }

    /**
     * Repaints the cached tile images without re-rendering them, then the character on top. A
     * changed map cell needs renderTile or set_tile first.
     */
    private void redraw_tiles() {
        for (int i = 0; i < map_size_x; i++)
            for (int j = 0; j < map_size_y; j++) {
                draw_image(i, j);
            }
        draw_character();
    }

    private void update_timer() {
        // last_water_x is reset only once idle_time is 0; idle_time starts at 20.
        if (idle_time == 0) {
            last_water_x = 0;
        }
    }

    private void make_patch() {

        // Slots 0 and 1 feed draw_frame, and slots 2 to 5 feed draw_character, so patch_images
        // needs at least six entries.
        patch_images[0] = Image.createImage(10, 6);
        patch_images[0] = make_tile(10, 6, 24, 32, 48);

        patch_images[1] = Image.createImage(6, 25);
        patch_images[1] = make_tile(6, 25, 24, 32, 48);


        patch_images[2] = Image.createImage(19, 6);
        patch_images[2] = make_tile(19, 6, 32, 48, 64);

        patch_images[3] = Image.createImage(6, 19);
        patch_images[3] = make_tile(6, 19, 32, 48, 64);

        patch_images[4] = Image.createImage(10, 6);
        patch_images[4] = make_tile(10, 6, 64, 80, 72);

        patch_images[5] = Image.createImage(6, 29);
        patch_images[5] = make_tile(6, 29, 64, 80, 72);
    }

    private void move_character(int patch_x, int patch_y) {

        // Converts banked fall_best into fall_dist in steps of 4 until fall_dist reaches 34, and a
        // remainder under 4 stays in fall_best. From fall_dist 0 it stops at 36. From fall_dist 30
        // with fall_best 10 it gives fall_dist 34 and fall_best 6.
        while (fall_best >= 4 && fall_dist < 34) {
            fall_best -= 4;
            fall_dist += 4;
        }

        draw_image(buffer_x, buffer_y);


        // Direction 10 to 13 moves left, right, up or down. The neighbouring cell is repainted to
        // erase the earlier offset drawing, then the frame is shifted by fall_dist. Other values
        // leave the frame on the cell. The neighbour index is not range-checked, so the caller
        // must keep it inside the map.
        switch (Direction) {
            case 10:
                draw_image(buffer_x - 1, buffer_y);
                patch_x = patch_x - fall_dist;
                break;
            case 11:
                draw_image(buffer_x + 1, buffer_y);
                patch_x = patch_x + fall_dist;
                break;
            case 12:
                draw_image(buffer_x, buffer_y - 1);
                patch_y = patch_y - fall_dist;
                break;
            case 13:
                draw_image(buffer_x, buffer_y + 1);
                patch_y = patch_y + fall_dist;
                break;
        }

        draw_frame(patch_x, patch_y);
    }

    private void draw_frame(int patch_x, int patch_y) {
        // 38 - 14 = 24 puts the 10-wide corner piece at 24..34, 4 pixels from the right like the
        // left one at 4. 38 - 11 = 27 puts the 6-tall lower pieces at 27..33.
        offscreen_g.drawImage(patch_images[0], patch_x + 4, patch_y + 2, Graphics.LEFT | Graphics.TOP);
        offscreen_g.drawImage(patch_images[0], patch_x + 38 - 14, patch_y + 2, Graphics.LEFT | Graphics.TOP);
        offscreen_g.drawImage(patch_images[0], patch_x + 4, patch_y + 38 - 11, Graphics.LEFT | Graphics.TOP);
        offscreen_g.drawImage(patch_images[0], patch_x + 38 - 14, patch_y + 38 - 11, Graphics.LEFT | Graphics.TOP);

        offscreen_g.drawImage(patch_images[1], patch_x + 2, patch_y + 5, Graphics.LEFT | Graphics.TOP);
        // 38 - 8 = 30 places the 6-wide side piece at 30..36, 2 pixels from the right like the
        // left one at 2.
        offscreen_g.drawImage(patch_images[1], patch_x + 38 - 8, patch_y + 5, Graphics.LEFT | Graphics.TOP);
    }

    private void draw_character() {

        int patch_x = buffer_x * 38 + map_coordinates_x;
        int patch_y = buffer_y * 38 + map_coordinates_y;


        // patch_is_updated selects the patch_images[4] and [5] set, and bonus_saver moves the
        // horizontal pieces toward the middle. With bonus_saver 0 they sit at x 2 and 28, and the
        // side pieces at 0 and 32.
        if (patch_is_updated) {


            offscreen_g.drawImage(get_image(map[buffer_y][buffer_x], 0), patch_x, patch_y, Graphics.LEFT | Graphics.TOP);

            offscreen_g.drawImage(patch_images[4], patch_x + bonus_saver + 2, patch_y, Graphics.LEFT | Graphics.TOP);
            offscreen_g.drawImage(patch_images[4], patch_x + 38 - 10 - bonus_saver, patch_y, Graphics.LEFT | Graphics.TOP);
            offscreen_g.drawImage(patch_images[4], patch_x + bonus_saver + 2, patch_y + 38 - 5, Graphics.LEFT | Graphics.TOP);
            offscreen_g.drawImage(patch_images[4], patch_x + 38 - 10 - bonus_saver, patch_y + 38 - 5, Graphics.LEFT | Graphics.TOP);

            offscreen_g.drawImage(patch_images[5], patch_x, patch_y + 4, Graphics.LEFT | Graphics.TOP);
            offscreen_g.drawImage(patch_images[5], patch_x + 38 - 6, patch_y + 4, Graphics.LEFT | Graphics.TOP);

        } else {

            // Cells coded 0 or below fall back to their cached tile and the plain draw_frame
            // outline instead of a get_image picture.
            if (map[buffer_y][buffer_x] > 0) {

                offscreen_g.drawImage(get_image(map[buffer_y][buffer_x], 0), patch_x, patch_y, Graphics.LEFT | Graphics.TOP);

                offscreen_g.drawImage(patch_images[2], patch_x + bonus_saver + 2, patch_y + bonus_saver, Graphics.LEFT | Graphics.TOP);
                offscreen_g.drawImage(patch_images[2], patch_x + 19 - bonus_saver - 1, patch_y + 38 - 6 - bonus_saver, Graphics.LEFT | Graphics.TOP);

                offscreen_g.drawImage(patch_images[3], patch_x + bonus_saver + 1, patch_y + 2 + bonus_saver, Graphics.LEFT | Graphics.TOP);
                offscreen_g.drawImage(patch_images[3], patch_x + 38 - 7 - bonus_saver, patch_y + 19 - 2 - bonus_saver, Graphics.LEFT | Graphics.TOP);

            } else {

                draw_image(buffer_x, buffer_y);
                draw_frame(patch_x, patch_y);

            }
        }

        // old_patch_x and old_patch_y keep cell indices, not pixels, of the last drawn position.
        old_patch_x = buffer_x;
        old_patch_y = buffer_y;


    }

    /**
     * Stores the code and re-renders the cell's cached image; nothing reaches the screen until
     * draw_image is called for it. Of the right, lower and lower-right neighbours, only those
     * holding 0 are re-rendered, and the left and upper ones never are. The bound checks skip
     * neighbours past the last column or row.
     */
    private void set_tile(int columnX, int rowY, int codex) {
        map[rowY][columnX] = codex;

        renderTile(columnX, rowY);

        // Re-render empty neighbours to the right and below
        if (columnX < map_size_x - 1) {
            if (map[rowY][columnX + 1] == 0) {

                renderTile(columnX + 1, rowY);

            }
        }

        if (rowY < map_size_y - 1) {
            if (map[rowY + 1][columnX] == 0) {

                renderTile(columnX, rowY + 1);
            }
        }

        if (columnX < map_size_x - 1 && rowY < map_size_y - 1) {
            if (map[rowY + 1][columnX + 1] == 0) {

                renderTile(columnX + 1, rowY + 1);

            }
        }
    }

    /**
     * Cell to screen: column 2 with map_coordinates_x -10 lands at 2 * 38 - 10 = 66.
     * tiles[column][row] must already have been created by set_map.
     */
    private void draw_image(int column, int row) {
        int patch_x = column * 38 + map_coordinates_x;
        int patch_y = row * 38 + map_coordinates_y;

        offscreen_g.drawImage(tiles[column][row], patch_x, patch_y, Graphics.LEFT | Graphics.TOP);
    }

    private void renderTile(int tile_x_position, int tile_y_position) {


        Graphics g;

        int codex = map[tile_y_position][tile_x_position];

        g = tiles[tile_x_position][tile_y_position].getGraphics();

        // -1 is a block cell with borders and 0 an empty cell; any other code takes its picture
        // from get_image. draw_tiles runs afterwards for every code.
        switch (codex) {
            case -1:
                g.drawImage(block, 0, 0, Graphics.LEFT | Graphics.TOP);
                draw_borders(g, tile_x_position, tile_y_position);
                break;
            case 0:
                g.drawImage(backgroundtile, 0, 0, Graphics.LEFT | Graphics.TOP);
                draw_empty_tile(g, tile_x_position, tile_y_position);
                break;

            default:
                g.drawImage(get_image(codex, 0), 0, 0, Graphics.LEFT | Graphics.TOP);
                break;

        }


        draw_tiles(g, tile_x_position, tile_y_position);

    }

}
