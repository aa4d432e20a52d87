/*
 * Runs the level-select screen on top of a LevelGrid, writing the grid's layout fields directly
 * instead of going through methods. initGrid loads the cell images once and resets the grid to
 * page 1 with state 10, and paint draws only while the grid state is 11. Touch input flows press,
 * drag, release. The press records the start point and the cell under it. A drag becomes a
 * horizontal slide offset that paint uses to show the neighbouring page. The release either turns
 * the page or starts the tapped level through the same path the Select keys use.
 */
package candy;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelSelectScreen {

    GameCanvas canvas;
    LevelGrid grid;

    public LevelSelectScreen(GameCanvas gameCanvas) {
        this.canvas = gameCanvas;
        this.grid = new LevelGrid(this.canvas);
    } // end constructor

    // Loads the grid images and resets the grid layout
    public final void initGrid() {
        // Each image is loaded only while still null, so calling initGrid again keeps the images
        // already loaded.
        try {
            if (grid.gridNormalImage == null) {
                grid.gridNormalImage = Image.createImage("/gridnormal.png");
            }
            if (grid.lockImage == null) {
                grid.lockImage = Image.createImage("/lock.png");
            }
            if (grid.gridFocusImage == null) {
                grid.gridFocusImage = Image.createImage("/gridfocus.png");
            }
        } catch (Exception e) {
            System.out.println("Grid Menu error in loadImage " + e.toString());
        }
        grid.startX = 0;
        grid.startY = 0;
        grid.lastX = 0;
        grid.lastY = 0;
        grid.slideOffset = 0;
        grid.slideStep = 0;
        // A value of -1 means no cell is pressed, so a release without a matching press starts
        // nothing.
        grid.pressedIndex = -1;
        grid.selectedLevel = 0;
        grid.currentPage = 1;
        grid.levelCount = 100;
        grid.gridX = 11 + grid.canvas.midlet.getDifferX() / 2;
        grid.gridY = 37;
        grid.dotGap = 2;
        grid.dotSize = 4;
        // Cell size is taken from the normal cell image, so that image must have loaded by this
        // point.
        grid.cellHeight = grid.gridNormalImage.getHeight();
        grid.cellWidth = grid.gridNormalImage.getWidth();
        grid.cellGapX = 6;
        grid.cellGapY = 2;
        grid.bottomMargin = grid.canvas.bottomBarHeight - 2;
        // Cell size, gaps and margins are all set before rows and columns are computed.
        grid.rows = grid.computeRows();
        grid.columns = grid.computeColumns();
        grid.gridState = 10;
    }

    public final void paint(Graphics g) {
        if (grid.gridState == 11) {
            for (int page = 1; page <= grid.pageCount; page++) {
                // neighbouring pages are drawn while sliding
                if (grid.slideOffset < 0 && grid.currentPage != 1 && page == grid.currentPage - 1) {
                    // A negative offset means a drag to the right, so the page before is drawn.
                    // Its range is one full page of rows times columns, ending at pageStart.
                    grid.drawPage(g, grid.pageStart - grid.rows * grid.columns, grid.pageStart, -1);
                }
                if (page == grid.currentPage) {
                    grid.drawPage(g, grid.pageStart, grid.pageEnd, 0);
                }
                // A positive offset (a drag to the left) draws the next page. Its end is clamped
                // to levelCount, so a short last page never reaches past the last level.
                if (grid.slideOffset > 0 && grid.currentPage != grid.pageCount && page == grid.currentPage + 1) {
                    grid.drawPage(g, grid.pageStart + grid.pageSize, Math.min(grid.pageEnd + grid.pageSize, grid.levelCount), 1);
                }
                // page indicator dots below the grid, or above the bottom bar
                int dotsY;
                // The dots sit just above the bottom bar when there is room below the grid's last
                // row; otherwise they sit right under that row.
                if (grid.canvas.midlet.getScreenHeight() - grid.bottomMargin - grid.dotSize > grid.gridY + (grid.cellHeight + grid.cellGapY) * grid.rows) {
                    dotsY = grid.canvas.midlet.getScreenHeight() - grid.bottomMargin - grid.dotSize;
                } else {
                    dotsY = grid.gridY + (grid.cellHeight + grid.cellGapY) * grid.rows;
                }
                // No dots are drawn when there is only one page. The row of dots is centred: with
                // 4 pages, gap 2, size 4 and width 240 the row is 24 wide and starts at 108, so
                // dot k is at 108 + 6k.
                for (int dot = 0; dot < grid.pageCount && grid.pageCount != 1; dot++) {
                    // The current page's dot is white and the others are red.
                    if (dot + 1 == grid.currentPage) {
                        g.setColor(255, 255, 255);
                    } else {
                        g.setColor(255, 2, 25);
                    }
                    g.fillRoundRect(dot * (grid.dotGap + grid.dotSize) + (grid.canvas.midlet.getScreenWidth() - grid.pageCount * (grid.dotGap + grid.dotSize)) / 2,
                            dotsY, grid.dotSize, grid.dotSize, grid.dotSize / 2, grid.dotSize / 2);
                }
            }
        }
    }

    public final void pointerPressed(int x, int y) {
        grid.startX = x;
        grid.startY = y;
        grid.lastX = x;
        grid.lastY = y;
        // The cell under the press is kept so that release can check the finger lifted on the same
        // cell.
        grid.pressedIndex = grid.levelAt(x, y);
    }

    public final void pointerDragged(int x, int y) {
        grid.lastX = x;
        grid.lastY = y;
        // how far the finger has moved left; paint shows the page coming in
        grid.slideOffset = grid.startX - grid.lastX;
    }

    // A slide of over a third of the screen turns the page; a tap on the pressed cell starts it
    public final void pointerReleased(int x, int y) {
        // Example: a width of 240 gives 80. A drag 100 pixels left makes the offset 100 and moves
        // to the next page, while a 50-pixel drag counts as no slide.
        int third = grid.canvas.midlet.getScreenWidth() / 3;
        if (grid.slideOffset > third || grid.slideOffset < -third) {
            int page = grid.slideOffset > 0 ? grid.currentPage + 1 : grid.currentPage - 1;
            // A slide past the first or last page is ignored. After updatePage, the selection
            // moves to pageStart.
            if (page >= 1 && page <= grid.pageCount) {
                grid.currentPage = page;
                grid.updatePage();
                grid.selectedLevel = grid.pageStart;
            }
        } else if (grid.pressedIndex >= 0 && grid.pressedIndex == grid.levelAt(x, y)) {
            // A tap counts only when press and release land on the same cell. It then goes through
            // keyPressed(-5), so the unlock check still applies.
            grid.selectedLevel = grid.pressedIndex;
            this.keyPressed(-5);
        }
        // Both are reset after every release, so the next gesture starts with no offset and no
        // pressed cell.
        grid.slideOffset = 0;
        grid.pressedIndex = -1;
    } // end method pointerReleased

    public final void keyPressed(int keyCode) {
        System.out.println("LevelMneu keyPressed  " + keyCode);
        switch (keyCode) {
            case -7:
                // -7 leaves the screen by setting canvas state 3.
                this.canvas.state = 3;
                break;

            // -6 and -5 start the selected level only if its unlock entry for the current play
            // mode is nonzero. The canvas then moves to state 6 and gamePlay is reset before the
            // level starts. A locked level leaves everything unchanged.
            case -6:
            case -5:
                // only unlocked levels can be started
                if (this.canvas.levelStore.unlocked[this.canvas.gamePlay.mode][this.grid.selectedLevel] != 0) {
                    this.canvas.state = 6;
                    this.canvas.gamePlay.reset();
                    this.canvas.gamePlay.startLevel(this.grid.selectedLevel);
                    return;
                }
                break;

            case -4:
            case -3:
            case -2:
            case -1: {
                switch (keyCode) {
                    case -5:
                        return;
                    case -4:
                        // -4 steps forward. Past the last level it wraps to level 0 on page 1.
                        // From the last cell of a page it moves to pageEnd, the first level of the
                        // next page, since pageEnd is one past the page's last level.
                        if (grid.selectedLevel + 1 >= grid.levelCount) {
                            grid.selectedLevel = 0;
                            grid.currentPage = 1;
                        } else if (grid.selectedLevel == grid.pageEnd - 1) {
                            if (grid.currentPage < grid.pageCount) {
                                grid.currentPage++;
                            }
                            grid.selectedLevel = grid.pageEnd;
                        } else {
                            grid.selectedLevel++;
                        }
                        grid.updatePage();
                        return;
                    case -3:
                        // -3 steps back. From level 0 it wraps to the last level and the last
                        // page. From the first cell of a page it moves to the level just before
                        // it, on the previous page.
                        if (grid.selectedLevel == 0) {
                            grid.currentPage = grid.pageCount;
                            grid.selectedLevel = grid.levelCount - 1;
                        } else if (grid.selectedLevel == grid.pageStart) {
                            grid.selectedLevel = grid.pageStart - 1;
                            if (grid.currentPage > 1) {
                                grid.currentPage--;
                            }
                        } else {
                            grid.selectedLevel--;
                        }
                        grid.updatePage();
                        return;
                    case -2:
                        // -2 moves one row down within the page. From the bottom row it jumps up
                        // rows - 1 rows, clamped to pageStart. With 4 columns, 3 rows and a page
                        // of 0 to 11, level 9 gives 13, which is past 11, so it becomes 9 - 8 = 1.
                        if (grid.selectedLevel + grid.pageColumns <= grid.pageEnd - 1) {
                            grid.selectedLevel += grid.pageColumns;
                        } else {
                            grid.selectedLevel -= grid.pageColumns * (grid.rows - 1);
                            if (grid.selectedLevel <= grid.pageStart) {
                                grid.selectedLevel = grid.pageStart;
                            }
                        }
                        grid.updatePage();
                        break;
                    case -1:
                        // -1 moves one row up. From the top row it jumps down pageRows - 1 rows,
                        // and if that lands at or past pageEnd it goes to pageEnd - pageColumns.
                        // With 4 columns, 3 rows and a page of 0 to 11, level 1 becomes 9.
                        if (grid.selectedLevel - grid.pageColumns >= grid.pageStart) {
                            grid.selectedLevel -= grid.pageColumns;
                        } else {
                            grid.selectedLevel += grid.pageColumns * (grid.pageRows - 1);
                            if (grid.selectedLevel >= grid.pageEnd) {
                                grid.selectedLevel = grid.pageEnd - grid.pageColumns;
                            }
                        }
                        grid.updatePage();
                        return;
                    default:
                        break;
                }
                return;
            }
            default:
                break;
        } // end switch for keyCode
    } // end keyPressed()
} // end class
