/*
 * Starts a fresh game before each test and ends it afterwards unless a test has already ended it.
 * Keys and taps go through the emulator's DisplayAccess, and sync() waits for the event thread, so
 * each assertion sees the effects of every event sent before it. Boards a test lays out itself are
 * set through onEventThread so that no key handler reads them halfway. The checks read GameCanvas
 * state, menu and grid selections, TextPanel lines, GamePlay boards and LevelStore flags.
 */
package candy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

/**
 * Plays the game as a player does: the real GameMidlet started in MicroEmulator's headless mode,
 * keys and taps sent through the emulator's display and run on its event thread.
 */
public class GameTest {

    private GameMidlet midlet;
    private GameCanvas canvas;

    @Before
    public void startGame() throws Exception {
        // The system class loader option makes the MIDlet's classes the test's own, which the cast
        // to GameMidlet on the next line needs.
        Headless.main(new String[] {"--appclassloader", "system", "candy.GameMidlet"});
        this.midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
        this.canvas = this.midlet.canvas;
        // Lets the event thread finish what start-up queued before a test sends its first key.
        this.sync();
    }

    @After
    public void endGame() {
        // The exit prompt test ends the MIDlet itself, so it is ended here only while it is still
        // the current one.
        if (MIDletBridge.getCurrentMIDlet() == this.midlet) {
            this.midlet.exitMIDlet();
        }
    }

    // Waits until the emulator's event thread has handled everything sent before
    private void sync() throws InterruptedException {
        // callSerially runs the countdown only after the events queued ahead of it; the
        // five-second limit turns a stuck event thread into a failed test instead of a hang.
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(this.midlet).callSerially(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private void onEventThread(Runnable change) throws InterruptedException {
        // The change is queued like an event, and the sync that follows returns only once it has
        // run.
        Display.getDisplay(this.midlet).callSerially(change);
        this.sync();
    }

    private DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(this.midlet).getDisplayAccess();
    }

    private void press(int... keys) throws InterruptedException {
        for (int key : keys) {
            // Each key is pressed and released as on a device; GameCanvas acts only on the press.
            this.display().keyPressed(key);
            this.display().keyReleased(key);
        }
        // Keys are awaited once, after the whole series.
        this.sync();
    }

    // The emulator keeps only the last of the pointer events waiting, so each is awaited
    private void drag(int fromX, int toX, int y) throws InterruptedException {
        this.display().pointerPressed(fromX, y);
        this.sync();
        this.display().pointerDragged(toX, y);
        this.sync();
        this.display().pointerReleased(toX, y);
        this.sync();
    }

    private void tap(int x, int y) throws InterruptedException {
        // A tap is a press, a drag of zero distance and a release, so the level select sees the
        // same three events as after a slide.
        this.drag(x, x, y);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField reaches private fields such as firstVisible, lines and
        // firstVisibleLine; int values come back boxed, so assertEquals compares them as Integer
        // objects.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Falling leaves every empty cell of a column on top, so rows minus this count is how far that
     * column dropped.
     */
    private int candies(int column) {
        int count = 0;
        for (int row = 0; row < this.canvas.gamePlay.rows; row++) {
            count += this.canvas.gamePlay.board[row][column] >= 0 ? 1 : 0;
        }
        return count;
    }

    @Test
    public void startsFullScreenOnTheMainMenu() {
        assertSame(this.canvas, Display.getDisplay(this.midlet).getCurrent());
        // Full-screen mode gives the canvas the device's whole display height.
        assertEquals(DeviceFactory.getDevice().getDeviceDisplay().getFullHeight(), this.midlet.getScreenHeight());
        assertEquals(3, this.canvas.state);
        assertEquals(3, this.canvas.mainMenu.menuType);
    }

    @Test
    public void mainMenuWrapsAndOpensRowsByKeysAndTaps() throws Exception {
        ScrollMenu menu = this.canvas.mainMenu.scrollMenu;
        // Up from row 0 wraps to row 4, the last of the main menu's five rows, and scrolls the
        // list to show it.
        this.press(-1);
        assertEquals(4, menu.getSelectedIndex());
        assertEquals(1, field(menu, "firstVisible"));
        this.press(-2);
        assertEquals(0, menu.getSelectedIndex());
        // Two downs from row 0 reach row 2, which opens the about text (state 7).
        this.press(-2, -2, -6);
        assertEquals(7, this.canvas.state);
        this.press(-7);
        assertEquals(3, this.canvas.state);
        // x = 5 lies outside the menu's buttons, so this tap opens nothing.
        this.tap(5, 50);
        assertEquals(3, this.canvas.state);
        // row 1: itemTop 40, rowSpacing 24
        this.tap(this.midlet.getScreenWidth() / 2, 40 + 24 + 10);
        assertEquals(8, this.canvas.state);
    }

    @Test
    public void toggleRowFlipsToggleOn() throws Exception {
        // Row 3 only flips toggleOn and leaves the state unchanged, so a second -5 on the same row
        // flips it back.
        this.press(-2, -2, -2, -5);
        assertTrue(this.midlet.toggleOn);
        assertEquals(3, this.canvas.state);
        this.press(-5);
        assertFalse(this.midlet.toggleOn);
    }

    @Test
    public void aboutShowsTheFirstTextAndGoesBack() throws Exception {
        this.press(-2, -2, -5);
        assertEquals(7, this.canvas.state);
        // State 7 shows HELP_TEXTS[0], which wraps into lines starting with this one.
        assertEquals("Developed By :", ((String[]) field(this.canvas.textPanel, "lines"))[0]);
        this.press(-7);
        assertEquals(3, this.canvas.state);
    }

    @Test
    public void helpWrapsWithPicturesBesideThePowersAndScrolls() throws Exception {
        this.press(-2, -5);
        assertEquals(8, this.canvas.state);
        assertNotNull(this.canvas.textPanel.candyImage);
        String[] lines = (String[]) field(this.canvas.textPanel, "lines");
        // the pictures are drawn beside lines 13, 16, 19, 22 and 25; the touch text ends the help
        assertEquals("      Column Cleaner:", lines[13]);
        assertEquals("      Same Color", lines[25]);
        assertEquals("Game Controls:", lines[30]);
        // braces, bar and tilde have no glyph in the strip
        assertEquals(FontUtil.stringWidth("ab", 9), FontUtil.stringWidth("a{|}~b", 9));
        // Drawing the string into a small image checks that the missing glyphs are skipped without
        // failing.
        FontUtil.drawString(Image.createImage(40, 9).getGraphics(), "a{|}~b", 0, 0, Graphics.TOP | Graphics.LEFT, 9, 3);
        this.press(-2, -2);
        assertEquals(2, field(this.canvas.textPanel, "firstVisibleLine"));
        this.press(-1, -1, -1);
        assertEquals(0, field(this.canvas.textPanel, "firstVisibleLine"));
        this.press(-7);
        assertEquals(3, this.canvas.state);
        // Leaving the help frees the candy pictures that showState(8) loaded.
        assertNull(this.canvas.textPanel.candyImage);
    }

    @Test
    public void exitPromptEndsTheMidletOrGoesBack() throws Exception {
        // Up wraps to row 4, whose default case opens the exit prompt (state 9).
        this.press(-1, -5);
        assertEquals(9, this.canvas.state);
        String[] lines = (String[]) field(this.canvas.textPanel, "lines");
        // The prompt text wraps over two lines, so joining and trimming them gives the text back.
        assertEquals(HelpTexts.HELP_TEXTS[3], (lines[0] + lines[1]).trim());
        this.press(-7);
        assertEquals(3, this.canvas.state);
        this.press(-1, -6);
        assertEquals(9, this.canvas.state);
        // the ended MIDlet's event thread runs no more, so its end is awaited here
        this.display().keyPressed(-6);
        // Polls for up to 50 × 100 ms = 5 seconds for the emulator to drop the ended MIDlet.
        for (int i = 0; i < 50 && MIDletBridge.getCurrentMIDlet() == this.midlet; i++) {
            Thread.sleep(100);
        }
        assertNotSame(this.midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void modeMenuSetsTheModeAndOpensItsLevelSelect() throws Exception {
        this.press(-5);
        assertEquals(4, this.canvas.state);
        assertEquals(4, this.canvas.mainMenu.menuType);
        this.press(-7);
        assertEquals(3, this.canvas.state);
        // Opens the mode menu, moves to row 1 and picks it, so mode becomes 1 and the level select
        // opens with its grid ready (gridState 11).
        this.press(-5, -2, -5);
        assertEquals(5, this.canvas.state);
        assertEquals(1, this.canvas.gamePlay.mode);
        assertEquals(11, this.canvas.levelSelect.grid.gridState);
        this.press(-7);
        assertEquals(3, this.canvas.state);
    }

    @Test
    public void levelSelectMovesTurnsPagesAndStartsOpenLevels() throws Exception {
        this.press(-5, -5);
        LevelGrid grid = this.canvas.levelSelect.grid;
        assertEquals(3, grid.columns);
        assertEquals(6, grid.rows);
        // 3 × 6 = 18 levels per page, and (100 + 17) / 18 = 6 pages for 100 levels.
        assertEquals(6, grid.pageCount);
        // Left from level 0 wraps to level 99, which sits on page 6 (levels 90 to 99).
        this.press(-3);
        assertEquals(99, grid.selectedLevel);
        assertEquals(6, grid.currentPage);
        this.press(-4, -1);
        // Right then up ends on level 15, the bottom of column 0 on page 1 (row 5 × 3 columns).
        assertEquals(15, grid.selectedLevel);
        this.press(-2, -4, -4);
        assertEquals(2, grid.selectedLevel);
        // Level 2 is locked in a fresh store, so selecting it leaves the level select open.
        this.press(-5);
        assertEquals(5, this.canvas.state);
        this.press(-2, -2, -2, -2, -2);
        assertEquals(17, grid.selectedLevel);
        // Right from 17, the last level of page 1, turns to page 2, which starts at 18.
        this.press(-4);
        assertEquals(18, grid.selectedLevel);
        assertEquals(2, grid.currentPage);
        assertEquals(18, grid.pageStart);
        this.press(-4, -4, -4, -7);
        assertEquals(3, this.canvas.state);
        // Back through the menus the grid is laid out again, and the third -5 starts level 0.
        this.press(-5, -5, -5);
        assertEquals(6, this.canvas.state);
        assertEquals(0, this.canvas.gamePlay.level);
        this.press(-7);
        assertEquals(5, this.canvas.state);
    }

    @Test
    public void levelSelectSlidesPagesAndStartsLevelsByTouch() throws Exception {
        this.press(-5, -5);
        LevelGrid grid = this.canvas.levelSelect.grid;
        // level 2, locked, then level 1: gridX 35, cells 30 wide with gaps of 6
        this.tap(35 + 36 + 15, 37 + 12);
        assertEquals(5, this.canvas.state);
        this.tap(35 + 15, 37 + 12);
        assertEquals(6, this.canvas.state);
        this.press(-7);
        // A 90-pixel slide to the left turns to page 2, selects its first level and returns the
        // page to rest.
        this.drag(150, 60, 100);
        assertEquals(2, grid.currentPage);
        assertEquals(18, grid.selectedLevel);
        assertEquals(0, grid.slideOffset);
        this.drag(60, 150, 100);
        assertEquals(1, grid.currentPage);
        // A 30-pixel slide is too short to turn the page.
        this.drag(150, 120, 100);
        assertEquals(1, grid.currentPage);
        // the part-full last page slides in beside the fifth
        this.press(-3);
        this.drag(60, 150, 100);
        assertEquals(5, grid.currentPage);
        this.display().pointerPressed(150, 100);
        this.sync();
        this.display().pointerDragged(120, 100);
        this.sync();
        // Held mid-slide, the page is 150 − 120 = 30 pixels to the left, and painting then draws
        // page 6, which is part-full, beside it.
        assertEquals(30, grid.slideOffset);
        this.canvas.paint(Image.createImage(this.midlet.getScreenWidth(), this.midlet.getScreenHeight()).getGraphics());
    }

    @Test
    public void playingSmashesAGroupAndTheCandiesAboveFall() throws Exception {
        this.press(-5, -5, -5);
        GamePlay play = this.canvas.gamePlay;
        int[][] start = new int[play.rows][];
        for (int row = 0; row < play.rows; row++) {
            start[row] = play.board[row].clone();
        }
        // the first cell with the same candy on its right
        int row = 0;
        int column = 0;
        // Column runs over 0 to columns − 2 so that column + 1 stays on the board, moving on a row
        // each time it wraps to 0.
        while (start[row][column] != start[row][column + 1]) {
            column = (column + 1) % (play.columns - 1);
            row += column == 0 ? 1 : 0;
        }
        for (int i = 0; i < row; i++) {
            this.press(56);
        }
        for (int i = 0; i < column; i++) {
            this.press(54);
        }
        assertEquals(row, play.hammerRow);
        assertEquals(column, play.hammerColumn);
        // Key 53 smashes, as -5 and -6 do.
        this.press(53);
        assertTrue(this.candies(column) < play.rows);
        assertTrue(this.candies(column + 1) < play.rows);
        // the candies above the smashed cell fell by at least one row
        for (int above = 0; above < row; above++) {
            // Each candy above the smashed row is expected to keep its colour and drop by as many
            // rows as the column lost.
            assertEquals(start[above][column] % 5, play.board[above + play.rows - this.candies(column)][column] % 5);
        }
        assertEquals(-1, play.board[0][column]);
    }

    @Test
    public void smashNeedsTwoAndFourOrMoreLeaveAPowerCandy() throws Exception {
        this.press(-5, -5, -5);
        GamePlay play = this.canvas.gamePlay;
        int[][] board = {{2, 2, 2, 2}, {1, 3, 1, 3}, {0, 4, 1, 0}};
        this.onEventThread(() -> {
            play.board = board;
            play.rows = 3;
            play.columns = 4;
            play.hammerRow = 1;
            play.hammerColumn = 1;
        });
        // The 3 under the hammer has no neighbour of its colour, so it is a group of one and
        // nothing is removed.
        this.press(-5);
        assertArrayEquals(new int[] {2, 2, 2, 2}, board[0]);
        // a tap on the top row moves the hammer there and smashes
        this.tap(play.boardX + 30, play.boardY + 10);
        assertEquals(0, play.hammerRow);
        assertEquals(2, play.board[0][1] % 5);
        assertTrue(play.board[0][1] >= 5);
        assertEquals(-1, play.board[0][0]);
        // The two 1s left one above the other in column 2 still form a group, so the level goes
        // on.
        assertEquals(6, this.canvas.state);
    }

    @Test
    public void eachPowerClearsWhatTheHelpSays() throws Exception {
        this.press(-5, -5, -5);
        GamePlay play = this.canvas.gamePlay;
        // power at the centre of a 5x5 board with no other pairs, its partner on its right;
        // what is left in each column after the smash
        int[][] left = {{5, 5, 0, 4, 5}, {4, 4, 4, 4, 4}, {5, 2, 2, 2, 5}, {3, 3, 4, 2, 3}, {4, 4, 3, 4, 4}, {0, 4, 4, 4, 4}};
        for (int power = 1; power <= 6; power++) {
            int[][] board = new int[5][5];
            for (int i = 0; i < 25; i++) {
                // Colour (2·row + column) % 5 differs by 1 across and by 2 down, so no two
                // neighbours match; the power candy's partner is the 2 at row 2, column 3.
                board[i / 5][i % 5] = (i / 5 * 2 + i % 5) % 5;
            }
            board[2][2] = 2 + 5 * Math.min(power, 5);
            if (power == 6) {
                // a row cleaner sets off a column cleaner in its row
                board[2][2] = 2 + 5 * 2;
                // Row 2, column 0 has colour 4; adding 5 makes it a column cleaner, which fires
                // once the row cleaner removes it.
                board[2][0] = board[2][0] + 5;
            }
            final int[][] laid = board;
            this.onEventThread(() -> {
                play.board = laid;
                play.rows = 5;
                play.columns = 5;
                play.hammerRow = 2;
                play.hammerColumn = 2;
                play.smash();
            });
            for (int column = 0; column < 5; column++) {
                // For example, the column cleaner (power 1) empties column 2 and takes the partner
                // from column 3, leaving 5, 5, 0, 4, 5.
                assertEquals("power " + power + " column " + column, left[power - 1][column], this.candies(column));
            }
        }
    }

    @Test
    public void clearingALevelOpensAndKeepsTheNext() throws Exception {
        // Picks mode 2 in the mode menu's third row, then starts its level 0.
        this.press(-5, -2, -2, -5, -5);
        GamePlay play = this.canvas.gamePlay;
        assertEquals(2, play.mode);
        assertEquals(0, this.canvas.levelStore.unlocked[2][1]);
        this.onEventThread(() -> {
            // With the hammer on the top-left cell, the two 0s are smashed and the lone 1 leaves
            // no pair, so the level ends.
            play.board = new int[][] {{0, 0, 1}};
            play.rows = 1;
            play.columns = 3;
        });
        this.press(-5);
        assertEquals(5, this.canvas.state);
        assertEquals(1, this.canvas.levelStore.unlocked[2][1]);
        // A new LevelStore reads the record store again, so this checks that the open level was
        // saved.
        assertEquals(1, new LevelStore().unlocked[2][1]);
    }
}
