package candy;

import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A level being played: a board of candies in five colours and a hammer that smashes groups of
 * two or more same candies; the candies above fall, and a group of four or more leaves a power
 * candy.
 */
public final class GamePlay {

    GameCanvas canvas;
    // game mode picked in the mode menu, 0 to 2
    int mode;
    int level;
    // board[row][column]: -1 empty, else colour + 5 * power, the candy.png cell (column, row)
    int[][] board;
    int rows;
    int columns;
    int boardX;
    int boardY;
    int cellSize;
    int hammerRow;
    int hammerColumn;
    Image candyImage;
    // picks the power of a new power candy
    private Random random = new Random();

    public GamePlay(GameCanvas gameCanvas) {
        this.canvas = gameCanvas;
    } // end constructor

    // Clears the level
    public final void reset() {
        this.board = null;
        this.hammerRow = 0;
        this.hammerColumn = 0;
    }

    // Lays out the board of a level; the level number seeds its candies so it always starts alike
    public final void startLevel(int level) {
        try {
            if (this.candyImage == null) {
                this.candyImage = Image.createImage("/candy.png");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.level = level;
        // Each row of candy.png holds five cells, one per colour, so the cell size is a fifth of
        // its width; a 100 pixel wide image gives 20.
        this.cellSize = this.candyImage.getWidth() / 5;
        // the header line holds the level's number
        this.boardY = FontUtil.lineSpacing + 4;
        // Columns fill the width and rows fill the space between the header and the bottom bar;
        // the leftover width is split to centre the board. A width of 128 with 20 pixel cells
        // gives 6 columns and a boardX of 4.
        this.columns = this.canvas.midlet.getScreenWidth() / this.cellSize;
        this.rows = (this.canvas.midlet.getScreenHeight() - this.boardY - this.canvas.bottomBarHeight) / this.cellSize;
        this.boardX = (this.canvas.midlet.getScreenWidth() - this.columns * this.cellSize) / 2;
        this.board = new int[this.rows][this.columns];
        Random candies = new Random(level);
        for (int row = 0; row < this.rows; row++) {
            for (int column = 0; column < this.columns; column++) {
                // Every new candy has power 0, so its value is its colour, 0 to 4.
                this.board[row][column] = candies.nextInt(5);
            }
        }
    } // end method startLevel

    public final void paint(Graphics g) {
        // Levels count from 0 but are shown from 1.
        FontUtil.drawString(g, "Level " + (this.level + 1), this.canvas.midlet.getScreenWidth() / 2, 2,
                Graphics.TOP | Graphics.HCENTER, FontUtil.lineSpacing, 3);
        for (int row = 0; row < this.rows; row++) {
            for (int column = 0; column < this.columns; column++) {
                int candy = this.board[row][column];
                if (candy >= 0) {
                    this.canvas.drawRegion(g, this.candyImage, this.cellSize, this.cellSize,
                            this.boardX + column * this.cellSize, this.boardY + row * this.cellSize,
                            candy % 5 * this.cellSize, candy / 5 * this.cellSize);
                }
            }
        }
        // the hammer
        g.setColor(0xffffff);
        // The outline is one pixel smaller than the cell so that it stays inside it.
        g.drawRect(this.boardX + this.hammerColumn * this.cellSize, this.boardY + this.hammerRow * this.cellSize,
                this.cellSize - 1, this.cellSize - 1);
    } // end method paint

    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            // -7 goes back to the level select; the arrows and KEY_NUM2, 8, 4 and 6 move the
            // hammer; -6, -5 and KEY_NUM5 smash.
            case -7:
                this.canvas.state = 5;
                break;
            case -1:
            case 50:
                // The hammer stops at the board's edges and never wraps.
                this.hammerRow = Math.max(this.hammerRow - 1, 0);
                break;
            case -2:
            case 56:
                this.hammerRow = Math.min(this.hammerRow + 1, this.rows - 1);
                break;
            case -3:
            case 52:
                this.hammerColumn = Math.max(this.hammerColumn - 1, 0);
                break;
            case -4:
            case 54:
                this.hammerColumn = Math.min(this.hammerColumn + 1, this.columns - 1);
                break;
            case -6:
            case -5:
            case 53:
                this.smash();
                break;
            default:
                break;
        }
    } // end method keyPressed

    // A tap on a candy moves the hammer there and smashes
    public final void pointerPressed(int x, int y) {
        // Division truncates toward zero, so a point up to one cell left of or above the board
        // would give 0; the x and y checks below reject it.
        int column = (x - this.boardX) / this.cellSize;
        int row = (y - this.boardY) / this.cellSize;
        if (x >= this.boardX && y >= this.boardY && column < this.columns && row < this.rows) {
            this.hammerRow = row;
            this.hammerColumn = column;
            this.smash();
        }
    } // end method pointerPressed

    // Removes the group under the hammer, with what its powers reach, and lets the candies fall
    final void smash() {
        int candy = this.board[this.hammerRow][this.hammerColumn];
        // A hammer on an empty cell does nothing.
        if (candy < 0) {
            return;
        }
        boolean[][] hit = new boolean[this.rows][this.columns];
        int groupSize = this.markGroup(hit, this.hammerRow, this.hammerColumn, candy % 5);
        // A lone candy is not smashed, and the board is left unchanged.
        if (groupSize < 2) {
            return;
        }
        // A removed power candy marks more cells, so the board is scanned again until none fires.
        boolean fired = true;
        while (fired) {
            fired = false;
            for (int row = 0; row < this.rows; row++) {
                for (int column = 0; column < this.columns; column++) {
                    int removed = this.board[row][column];
                    // A cell is set to -1 when it is removed, so each power candy fires only once
                    // and the loop ends.
                    if (hit[row][column] && removed >= 0) {
                        this.board[row][column] = -1;
                        if (removed >= 5) {
                            this.firePower(hit, row, column, removed);
                            fired = true;
                        }
                    }
                }
            }
        }
        if (groupSize >= 4) {
            // The power candy takes the group's colour and a power from 1 to 5 and is placed
            // before the fall; for example, colour 2 with power 3 gives 17.
            this.board[this.hammerRow][this.hammerColumn] = candy % 5 + 5 * (1 + this.random.nextInt(5));
        }
        // candies fall into the empty cells below them
        for (int column = 0; column < this.columns; column++) {
            // bottom is the lowest free cell of the column. Each candy is cleared before it is
            // written there, so a candy that does not move is kept, and the candies keep their
            // order.
            int bottom = this.rows - 1;
            for (int row = this.rows - 1; row >= 0; row--) {
                int falling = this.board[row][column];
                if (falling >= 0) {
                    this.board[row][column] = -1;
                    this.board[bottom--][column] = falling;
                }
            }
        }
        // With no pair left, the level is over; the last of a mode's 100 levels opens nothing.
        if (!this.hasGroup()) {
            // the level is over: the next one opens and is kept
            if (this.level + 1 < this.canvas.levelStore.unlocked[this.mode].length) {
                this.canvas.levelStore.unlocked[this.mode][this.level + 1] = 1;
                this.canvas.levelStore.save();
            }
            this.canvas.state = 5;
        }
    } // end method smash

    // True where the cell is on the board and holds a candy of the colour (-1 % 5 matches none)
    private boolean isColour(int row, int column, int colour) {
        // -1 % 5 is -1, which matches no colour, and a power candy matches by its colour.
        return row >= 0 && row < this.rows && column >= 0 && column < this.columns
                && this.board[row][column] % 5 == colour;
    }

    // Marks the candies of the colour joined to row, column and returns how many
    private int markGroup(boolean[][] hit, int row, int column, int colour) {
        // The recursion goes as deep as the group is large, at most one call for each cell of the
        // board.
        if (!this.isColour(row, column, colour) || hit[row][column]) {
            return 0;
        }
        hit[row][column] = true;
        return 1 + this.markGroup(hit, row - 1, column, colour) + this.markGroup(hit, row + 1, column, colour)
                + this.markGroup(hit, row, column - 1, colour) + this.markGroup(hit, row, column + 1, colour);
    }

    /**
     * Marks what a power candy clears: 1 its column, 2 its row, 3 the eight cells around it, 4 its
     * two diagonals, 5 every candy of its colour.
     */
    private void firePower(boolean[][] hit, int row, int column, int candy) {
        for (int r = 0; r < this.rows; r++) {
            for (int c = 0; c < this.columns; c++) {
                int dr = Math.abs(r - row);
                int dc = Math.abs(c - column);
                switch (candy / 5) {
                    case 1:
                        hit[r][c] |= dc == 0;
                        break;
                    case 2:
                        hit[r][c] |= dr == 0;
                        break;
                    case 3:
                        hit[r][c] |= dr <= 1 && dc <= 1;
                        break;
                    case 4:
                        // dr == dc holds on both diagonals through the cell.
                        hit[r][c] |= dr == dc;
                        break;
                    default:
                        // Cells removed earlier hold -1 and never match.
                        hit[r][c] |= this.board[r][c] % 5 == candy % 5;
                        break;
                }
            }
        }
    } // end method firePower

    // True while two same candies stand side by side or one above the other
    private boolean hasGroup() {
        for (int row = 0; row < this.rows; row++) {
            for (int column = 0; column < this.columns; column++) {
                int colour = this.board[row][column] % 5;
                // Checking only right and below is enough, because every pair is found from its
                // upper or left cell.
                if (colour >= 0 && (this.isColour(row + 1, column, colour) || this.isColour(row, column + 1, colour))) {
                    return true;
                }
            }
        }
        return false;
    }
} // end class GamePlay
