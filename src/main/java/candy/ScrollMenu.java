/*
 * Lays out and draws a vertical menu of image buttons with text labels, showing at most four rows
 * plus a scroll bar when there are more items. setItemCount must run first: it reads the button
 * and label images from the canvas, sizes the rows and scroll bar, and resets the selection to 0.
 * handleKey moves the selection with wrap-around, and updateWindow keeps the visible range around
 * it, from firstVisible up to but not including endVisible. paint draws that range, and indexAt
 * maps a touch to a row within it.
 */
package candy;

import javax.microedition.lcdui.Graphics;

public final class ScrollMenu {

    private GameCanvas canvas;
    private int centerX;
    private int itemTop;
    private int itemWidth;
    private int itemHeight;
    private int labelWidth;
    private int labelHeight;
    private int rowSpacing;
    private int selectedIndex;
    private int firstVisible;
    private int endVisible;
    private int visibleCount;
    private int itemCount;
    /**
     * Serves as paint's loop counter.
     */
    private int drawIndex;
    private int scrollBarX;
    private int scrollBarY;
    private int scrollBarWidth;
    private int scrollBarHeight;

    public ScrollMenu(GameCanvas gameCanvas) {
        this.canvas = gameCanvas;
    }

    public final void setItemCount(int itemCount) {
        this.itemCount = itemCount;

        this.centerX = this.canvas.midlet.getScreenWidth() / 2;
        this.itemTop = 80 / 2;
        this.rowSpacing = 48 / 2;
        this.scrollBarWidth = 20 / 2;
        this.visibleCount = 4;

        // The button image holds two frames stacked vertically, with the highlighted frame on top,
        // so a row is half the image's height.
        this.itemWidth = this.canvas.menuButtonImage.getWidth();
        this.itemHeight = this.canvas.menuButtonImage.getHeight() / 2;

        this.labelWidth = this.canvas.mainMenu.labelsImage.getWidth();
        // The label image is split into nine equal frames stacked vertically, and paint picks one
        // by frame number.
        this.labelHeight = this.canvas.mainMenu.labelsImage.getHeight() / 9;

        this.drawIndex = 0;

        this.selectedIndex = 0;

        // Determine visible window size
        if (this.itemCount < this.visibleCount) {
            // With fewer than four items, the window covers them all and no scroll bar is drawn.
            this.visibleCount = this.itemCount;
        } // end if whole list fits on screen
        // Compute scrollbar size and position
        this.scrollBarX = this.canvas.midlet.getScreenWidth() - this.scrollBarWidth * 2;
        this.scrollBarY = this.itemTop;

        // The track spans from the top of the first visible row to the bottom of the last.
        this.scrollBarHeight = (this.visibleCount - 1) * this.rowSpacing
                + this.itemHeight;
        // This rounds down to a multiple of itemCount so each thumb step is a whole number of
        // pixels. visibleCount 4, rowSpacing 24 and itemHeight 20 give 92, and with 6 items 92 / 6
        // * 6 = 90, a 15-pixel thumb. itemCount must be positive here, since it divides.
        this.scrollBarHeight = this.scrollBarHeight / this.itemCount * this.itemCount;

        // Initialize visible range
        updateWindow();
    } // end method setItemCount

    /**
     * Shifts the window by one row when the selection moves just past either edge. The first two
     * cases handle the first and last item, which also covers the jumps from wrap-around. With 6
     * items and 4 rows, selecting 4 from window 0–4 gives window 1–5, and then selecting 5 gives
     * 2–6.
     */
    private void updateWindow() {
        if (this.visibleCount == this.itemCount || this.selectedIndex == 0) {
            // Reset window to top
            this.firstVisible = 0;
            this.endVisible = this.visibleCount;
        } else if (this.selectedIndex == this.itemCount - 1) {
            // Jump to end of list
            this.firstVisible = this.itemCount - this.visibleCount;
            this.endVisible = this.itemCount;
        } else if (this.selectedIndex == this.endVisible) {
            // Scroll window downward
            this.endVisible = this.selectedIndex + 1;
            this.firstVisible = this.endVisible - this.visibleCount;
        } else if (this.selectedIndex == this.firstVisible - 1) {
            // Scroll window upward
            this.firstVisible = this.selectedIndex;
            this.endVisible = this.firstVisible + this.visibleCount;
        } else if (this.endVisible >= this.itemCount) {
            // Clamp to end of list
            this.endVisible = this.itemCount;
            this.firstVisible = this.endVisible - this.visibleCount;
        } else {
            // Keep the window, recompute its end
            this.endVisible = this.firstVisible + this.visibleCount;
        }
    } // end method updateWindow

    public final void paint(Graphics g) {
        for (this.drawIndex = this.firstVisible; this.drawIndex < this.endVisible; this.drawIndex++) {
            // A failure while drawing a button is swallowed, so its label and the remaining rows
            // are still drawn.
            try {
                // The selected row uses the top button frame and the others use the bottom frame.
                // Rows stack rowSpacing apart from itemTop, counted from firstVisible.
                if (this.drawIndex == this.selectedIndex) {
                    // Draw highlighted row
                    this.canvas.drawRegion(g, this.canvas.menuButtonImage, this.itemWidth,
                            this.itemHeight, this.centerX - this.itemWidth / 2,
                            this.itemTop + (this.drawIndex - this.firstVisible) * this.rowSpacing,
                            0, 0);
                } //end if highlighted row
                else {
                    // Draw normal row
                    this.canvas.drawRegion(g, this.canvas.menuButtonImage, this.itemWidth,
                            this.itemHeight, this.centerX - this.itemWidth / 2,
                            this.itemTop + (this.drawIndex - this.firstVisible) * this.rowSpacing,
                            0, this.itemHeight);
                }
            } catch (Exception e) {
            }

            // Labels are drawn only for menu types 3 and 4, centred on the button: y is the row
            // top plus half the button height minus half the label height. For type 3, items 3 and
            // 4 use the frames chosen below, and every other item uses the frame of its own index.
            if (this.canvas.mainMenu.menuType == 3) {
                if (this.drawIndex == 3) {
                    // Item 3 shows one of two labels depending on the toggle
                    if (this.canvas.midlet.toggleOn == false) {
                        // toggleOn false shows frame 3, and true shows frame 4.
                        this.canvas.drawRegion(g, this.canvas.mainMenu.labelsImage, this.labelWidth, this.labelHeight,
                                this.centerX - this.labelWidth / 2,
                                this.itemTop + (this.drawIndex - this.firstVisible) * this.rowSpacing + this.itemHeight / 2
                                - this.labelHeight / 2,
                                0, this.labelHeight * 3);
                    } else {
                        this.canvas.drawRegion(g, this.canvas.mainMenu.labelsImage, this.labelWidth, this.labelHeight,
                                this.centerX - this.labelWidth / 2,
                                this.itemTop + (this.drawIndex - this.firstVisible) * this.rowSpacing + this.itemHeight / 2
                                - this.labelHeight / 2,
                                0, this.labelHeight * 4);
                    }
                } else if (this.drawIndex == 4) {
                    // Item 4 uses label frame 8
                    this.canvas.drawRegion(g, this.canvas.mainMenu.labelsImage, this.labelWidth, this.labelHeight,
                            this.centerX - this.labelWidth / 2,
                            this.itemTop + (this.drawIndex - this.firstVisible) * this.rowSpacing + this.itemHeight / 2
                            - this.labelHeight / 2,
                            0, this.labelHeight * 8);
                } else {
                    // Other items use the label frame matching their index
                    this.canvas.drawRegion(g, this.canvas.mainMenu.labelsImage, this.labelWidth, this.labelHeight,
                            this.centerX - this.labelWidth / 2,
                            this.itemTop + (this.drawIndex - this.firstVisible) * this.rowSpacing + this.itemHeight / 2
                            - this.labelHeight / 2,
                            0, this.labelHeight * this.drawIndex);
                }
            } else if (this.canvas.mainMenu.menuType == 4) {
                // Labels for this menu type start at frame 5
                this.canvas.drawRegion(g, this.canvas.mainMenu.labelsImage, this.labelWidth, this.labelHeight,
                        this.centerX - this.labelWidth / 2,
                        this.itemTop + (this.drawIndex - this.firstVisible) * this.rowSpacing + this.itemHeight / 2
                        - this.labelHeight / 2,
                        0, this.labelHeight * (this.drawIndex + 5));
            }

        } //end for draw items

        // Draws a black track with a white outline and a white thumb scrollBarHeight / itemCount
        // pixels tall, placed selectedIndex thumbs down. With the 90-pixel track and 6 items,
        // index 2 draws at 30.
        if (this.itemCount > this.visibleCount) {
            // draw scrollbar
            g.setColor(0, 0, 0);
            g.fillRect(this.scrollBarX, this.scrollBarY, this.scrollBarWidth, this.scrollBarHeight);

            g.setColor(0xff, 0xff, 0xff);
            g.drawRect(this.scrollBarX, this.scrollBarY, this.scrollBarWidth, this.scrollBarHeight);

            g.fillRect(this.scrollBarX, this.scrollBarY
                    + this.scrollBarHeight / this.itemCount * this.selectedIndex,
                    this.scrollBarWidth,
                    this.scrollBarHeight / this.itemCount);
        }
    } // end method paint

    //Handles key input for selection change
    public final void handleKey(int key) {
        // Both directions wrap: down from the last item goes to 0, up from 0 goes to the last
        // item, and then the window follows.
        switch (key) {
            case -2:
                // Move selection down
                if (this.selectedIndex == this.itemCount - 1) {
                    this.selectedIndex = 0;
                } else {
                    this.selectedIndex++;
                }
                updateWindow();
                break;
            case -1:
                // Move selection up
                if (this.selectedIndex == 0) {
                    this.selectedIndex = this.itemCount - 1;
                } else {
                    this.selectedIndex--;
                }

                updateWindow();
                return;
            default:
                break;
        }
    } // end method handleKey

    /**
     * Returns the visible row at the given touch position.
     * Returns -1 if touch is outside the menu area.
     */
    public final int indexAt(int touchX, int touchY) {
        // The hit area is as wide as a button and runs from a third of a row spacing above itemTop
        // to the end of the visible rows. The result is a row within the window, with firstVisible
        // not added. With itemTop 40 and rowSpacing 24, y 70 maps to 30 / 24 = 1, and y 35, just
        // above itemTop, maps to 0 through the absolute value.
        if (touchX >= this.centerX - this.itemWidth / 2
                && touchX <= this.centerX + this.itemWidth / 2
                && touchY >= this.itemTop - this.rowSpacing / 3
                && touchY <= this.itemTop
                + (this.endVisible - this.firstVisible) * this.rowSpacing) {
            // Convert y coordinate to row index
            return Math.abs(this.itemTop - touchY) / this.rowSpacing;
        }
        return -1;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final void setSelectedIndex(int idx) {
        // Only values below visibleCount are taken; any other value leaves the selection
        // unchanged. The window is not recomputed here.
        if (idx < this.visibleCount) {
            this.selectedIndex = idx;
        }
    }
} // end class ScrollMenu
