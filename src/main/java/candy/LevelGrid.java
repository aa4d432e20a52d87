package candy;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Layout and drawing of the level select's paged grid; LevelSelectScreen sets and reads its
 * fields.
 */
public final class LevelGrid {

    GameCanvas canvas;
    Image gridNormalImage;
    Image gridFocusImage;
    Image lockImage;
    // touch: where the finger went down and where it is now
    int startX;
    int startY;
    int lastX;
    int lastY;
    // how far the page is slid to the left
    int slideOffset;
    int slideStep;
    // level under the finger when it went down, or -1
    int pressedIndex;
    int selectedLevel;
    // pages count from 1
    int currentPage;
    int levelCount;
    int gridX;
    int gridY;
    int dotGap;
    int dotSize;
    int cellWidth;
    int cellHeight;
    int cellGapX;
    int cellGapY;
    int bottomMargin;
    int rows;
    int columns;
    // 10 laid out, 11 ready to paint
    int gridState;
    int pageSize;
    int pageCount;
    int pageStart;
    int pageEnd;
    int pageColumns;
    int pageRows;

    public LevelGrid(GameCanvas gameCanvas) {
        this.canvas = gameCanvas;
    } // end constructor

    // Cells, with the gaps between them, that fit between gridX and the same margin on the right
    final int computeColumns() {
        // Each cell after the first brings a gap, so one gap is added back. A 176 pixel wide
        // screen with gridX 35 and 30 pixel cells with gaps of 6 gives (176 - 70 + 6) / 36 = 3.
        return (this.canvas.midlet.getScreenWidth() - 2 * this.gridX + this.cellGapX)
                / (this.cellWidth + this.cellGapX);
    }

    // Cells, with the gaps between them, that fit between gridY and the bottom bar
    final int computeRows() {
        // The same sum as for columns, fitted between gridY and the bottom bar.
        return (this.canvas.midlet.getScreenHeight() - this.canvas.bottomBarHeight - this.gridY + this.cellGapY)
                / (this.cellHeight + this.cellGapY);
    }

    // Sets the bounds of the current page and makes the grid ready to paint
    final void updatePage() {
        this.pageSize = this.rows * this.columns;
        // Division that rounds up: 100 levels with 18 per page give 6 pages, and the last holds
        // levels 90 to 99.
        this.pageCount = (this.levelCount + this.pageSize - 1) / this.pageSize;
        this.pageStart = (this.currentPage - 1) * this.pageSize;
        this.pageEnd = Math.min(this.pageStart + this.pageSize, this.levelCount);
        this.pageColumns = Math.min(this.columns, this.pageEnd - this.pageStart);
        // Rows the page actually fills; 10 levels in 3 columns give 4 rows.
        this.pageRows = (this.pageEnd - this.pageStart + this.columns - 1) / this.columns;
        this.gridState = 11;
    } // end method updatePage

    // Returns the level of the current page's cell at x, y, or -1
    final int levelAt(int x, int y) {
        // A gap counts with the cell to its left; levels past pageEnd, which include rows below
        // the page, give -1.
        int column = (x - this.gridX) / (this.cellWidth + this.cellGapX);
        int level = this.pageStart + (y - this.gridY) / (this.cellHeight + this.cellGapY) * this.columns + column;
        if (x < this.gridX || y < this.gridY || column >= this.columns || level >= this.pageEnd) {
            return -1;
        }
        return level;
    }

    /**
     * Draws levels from..to-1 as a page of cells; dir -1, 0 or 1 puts the page one screen width
     * to the left, in place or to the right, all shifted left by slideOffset.
     */
    final void drawPage(Graphics g, int from, int to, int dir) {
        // The neighbouring pages are drawn a full screen width away, so a slide can show two pages
        // at once.
        int left = this.gridX + dir * this.canvas.midlet.getScreenWidth() - this.slideOffset;
        for (int i = from; i < to; i++) {
            int x = left + (i - from) % this.columns * (this.cellWidth + this.cellGapX);
            int y = this.gridY + (i - from) / this.columns * (this.cellHeight + this.cellGapY);
            g.drawImage(i == this.selectedLevel ? this.gridFocusImage : this.gridNormalImage, x, y,
                    Graphics.TOP | Graphics.LEFT);
            // A locked level shows the lock instead of its number, for the mode being played.
            if (this.canvas.levelStore.unlocked[this.canvas.gamePlay.mode][i] == 0) {
                g.drawImage(this.lockImage, x + this.cellWidth / 2, y + this.cellHeight / 2,
                        Graphics.HCENTER | Graphics.VCENTER);
            } else {
                FontUtil.drawString(g, String.valueOf(i + 1), x + this.cellWidth / 2, y + this.cellHeight / 2,
                        Graphics.HCENTER | Graphics.VCENTER, FontUtil.lineSpacing, 3);
            }
        }
    } // end method drawPage
} // end class LevelGrid
