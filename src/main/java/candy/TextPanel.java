/*
 * Shows a block of text as wrapped lines under a header, with vertical scrolling and a scroll bar.
 * setText breaks the text into the lines array and resets scrolling. paint draws from
 * firstVisibleLine until the panel height is used up and records where it stopped in visibleEnd,
 * and keyPressed reads that value to decide whether scrolling down is possible, so scrolling down
 * depends on the latest paint. The canvas state picks the layout: 7 centres the lines, 9 centres
 * them a third of the screen lower, and any other state left-aligns them beside candy pictures.
 */
package candy;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextPanel {

    private int panelHeight;
    private int maxLineWidth;
    private int lineHeight;
    private int textX;
    int textStartY;
    private int headerY;
    private int scrollBarX;
    private int scrollBarWidth;
    private int scrollBarHeight;
    /**
     * Number of wrapped lines from setText; 0 makes paint show emptyText instead.
     */
    private int lineCount;
    /**
     * Index of the first line drawn, changed by the scroll keys.
     */
    private int firstVisibleLine;
    /**
     * Equals lineCount after setText and is used for the scroll bar and the scroll limit.
     */
    private int totalLines;
    /**
     * One past the last line drawn by the latest paint.
     */
    private int visibleEnd;
    int bottomMargin;
    int topMargin;

    /**
     * Starts with five slots and grows in steps of five through growLines.
     */
    private String[] lines = {null, null, null, null, null}; // Wrapped text lines
    private String emptyText = "Welcome"; // Text shown when no text is set
    String headerText = " "; // Header text drawn above the panel
    GameCanvas canvas;
    /**
     * Candy picture sheet drawn beside the text lines. It must be set before paint in any state
     * other than 7 or 9, and it is dropped when the panel is closed with -7.
     */
    Image candyImage;

    public TextPanel(GameCanvas gameCanvas) {
        this.canvas = gameCanvas;
        this.panelHeight = 90 + this.canvas.midlet.getDifferY();
        this.maxLineWidth = 220 / 2;
        this.textX = 10 / 2 + this.canvas.midlet.getDifferX() / 2;
        this.textStartY = 53;
        this.lineHeight = 12;
        this.scrollBarWidth = 8 / 2;
        // With lineSpacing 9 this gives 53 - 13 - 2 = 38, a line and a half plus two pixels above
        // the text.
        this.headerY = this.textStartY - FontUtil.lineSpacing * 3 / 2 - 4 / 2;
        // Six pixels in from the right edge, since scrollBarWidth is 4.
        this.scrollBarX = this.canvas.midlet.getScreenWidth() - this.scrollBarWidth * 3 / 2;
    }    // end constructor

    public final void paint(Graphics g) {
        int y = this.textStartY;
        int availHeight;
        int i;

        // draw header (caption)
        switch (this.canvas.state) {
            // State 9 moves the header, like the lines, down by a third of the screen height.
            case 9:
                FontUtil.drawString(g, this.headerText, this.canvas.midlet.getScreenWidth() / 2, this.headerY - FontUtil.lineSpacing + this.canvas.midlet.getScreenHeight() / 3,
                        Graphics.TOP | Graphics.HCENTER,
                        FontUtil.lineSpacing, 3);
                break;
            default:
                FontUtil.drawString(g,
                        this.headerText,
                        this.canvas.midlet.getScreenWidth() / 2,
                        this.headerY,
                        Graphics.TOP | Graphics.HCENTER,
                        FontUtil.lineSpacing, 3);
                break;
        }

        // main text body
        if (this.lineCount == 0) {
            // show placeholder if no text set
            FontUtil.drawString(g, this.emptyText, this.textX, y, Graphics.TOP | Graphics.LEFT,
                    FontUtil.lineSpacing, 3);
            return;
        } // end if

        // Lines are drawn while their bottom stays above panelHeight + textStartY. With getDifferY
        // 0 that limit is 143, so seven lines fit, at y 53 through 125.
        availHeight = this.panelHeight + this.textStartY;
        for (i = this.firstVisibleLine;
                i < this.lineCount && y + this.lineHeight < availHeight;
                i++) {

            switch (this.canvas.state) {
                case 7:
                    FontUtil.drawString(g, lines[i], this.canvas.midlet.getScreenWidth() / 2,
                            y, Graphics.TOP | Graphics.HCENTER, FontUtil.lineSpacing, 3);
                    break;

                case 9:
                    FontUtil.drawString(g, lines[i], this.canvas.midlet.getScreenWidth() / 2,
                            y + this.canvas.midlet.getScreenHeight() / 3, Graphics.TOP | Graphics.HCENTER, FontUtil.lineSpacing, 3);
                    break;

                default:
                    FontUtil.drawString(g, this.lines[i], this.textX, y,
                            Graphics.TOP | Graphics.LEFT, FontUtil.lineSpacing, 3);
                    // candy pictures beside specific help lines, split over two lines each
                    int sourceWidth = this.candyImage.getWidth() / 5;
                    int sourceHeight = this.candyImage.getHeight() / 6;
                    switch (i) {
                        case 13:
                            this.canvas.drawRegion(g, this.candyImage, sourceWidth, this.lineHeight, this.textX, y, 0, sourceHeight);
                            break;

                        case 14:
                            this.canvas.drawRegion(g, this.candyImage, sourceWidth, sourceHeight - this.lineHeight, this.textX, y, 0, sourceHeight + this.lineHeight);
                            break;

                        case 16:
                            this.canvas.drawRegion(g, this.candyImage, sourceWidth, this.lineHeight, this.textX, y, 0, sourceHeight * 2);
                            break;

                        case 17:
                            this.canvas.drawRegion(g, this.candyImage, sourceWidth, sourceHeight - this.lineHeight, this.textX, y, 0, sourceHeight * 2 + this.lineHeight);
                            break;

                        case 19:
                            this.canvas.drawRegion(g, this.candyImage, sourceWidth, this.lineHeight, this.textX, y, 0, sourceHeight * 3);
                            break;

                        case 20:
                            this.canvas.drawRegion(g, this.candyImage, sourceWidth, sourceHeight - this.lineHeight, this.textX, y, 0, sourceHeight * 3 + this.lineHeight);
                            break;

                        case 22:
                            this.canvas.drawRegion(g, this.candyImage, sourceWidth, this.lineHeight, this.textX, y, 0, sourceHeight * 4);
                            break;

                        case 23:
                            this.canvas.drawRegion(g, this.candyImage, sourceWidth, sourceHeight - this.lineHeight, this.textX, y, 0, sourceHeight * 4 + this.lineHeight);
                            break;

                        case 25:
                            this.canvas.drawRegion(g, this.candyImage, sourceWidth, this.lineHeight, this.textX, y, 0, sourceHeight * 5);
                            break;

                        case 26:
                            this.canvas.drawRegion(g, this.candyImage, sourceWidth, sourceHeight - this.lineHeight, this.textX, y, 0, sourceHeight * 5 + this.lineHeight);
                    }
            } //end switch

            y += this.lineHeight;
        } // end for

        // Kept for keyPressed, which scrolls down only while lines remain past this point.
        this.visibleEnd = i;

        // draw scrollbar if more lines exist
        if (this.totalLines > this.visibleEnd - this.firstVisibleLine) {
            // Shown only when some lines are not drawn. The track spans the drawn lines and is
            // rounded down to a multiple of the number of scroll positions, which is totalLines
            // minus drawn lines plus one. Example: 30 lines with 7 drawn give 24 positions and a
            // track of 6 * 12 + 9 = 81, rounded down to 72, so the thumb is 3 pixels tall and sits
            // 3 * firstVisibleLine below textStartY.
            this.scrollBarHeight = (this.visibleEnd - this.firstVisibleLine - 1) * this.lineHeight
                    + FontUtil.lineSpacing;
            this.scrollBarHeight = this.scrollBarHeight / (this.totalLines
                    - (this.visibleEnd - this.firstVisibleLine) + 1) * (this.totalLines
                    - (this.visibleEnd - this.firstVisibleLine) + 1);

            g.setColor(0x02, 0x02, 0x02);
            g.fillRect(this.scrollBarX, this.textStartY, this.scrollBarWidth, this.scrollBarHeight);
            g.setColor(0xff, 0xff, 0xff);
            g.fillRect(this.scrollBarX, this.textStartY + this.scrollBarHeight
                    / (this.totalLines - (this.visibleEnd - this.firstVisibleLine) + 1)
                    * this.firstVisibleLine, this.scrollBarWidth, this.scrollBarHeight
                    / (this.totalLines - (this.visibleEnd - this.firstVisibleLine) + 1));
        } // end if has scrollbar
    } // end method paint

    // Parses the input text into display lines based on panel width
    public final void setText(String inputText) {
        int cutPos = 0;
        int lineWidth = 0;
        int wordWidth = 0;
        // Lines may reach maxLineWidth plus the left margin of the 128-wide layout, 110 + 5 = 115
        // pixels, on every screen, so the help pictures drawn by line index stay by their lines.
        int maxW = maxLineWidth + textX - this.canvas.midlet.getDifferX() / 2;

        this.firstVisibleLine = 0;
        this.lineCount = 0;
        // Each line starts as an empty string so text can be appended with +=.
        this.lines[this.lineCount] = "";

        int lineHasWord = 0;
        // The added trailing space makes the loop flush the last word like any other word.
        String textPlusSpace = inputText + " ";
        char[] chars = textPlusSpace.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            // wordWidth sums every character since the last cut, including the one just read.
            wordWidth += FontUtil.charWidth(chars[i], FontUtil.lineSpacing);
            // explicit line break
            if (chars[i] == '\r' || chars[i] == '\n') {
                // '\r' or '\n' closes the current line with the text since cutPos and opens an
                // empty one. growLines runs before each new index is written, so the slot exists.
                this.lines[this.lineCount] += new String(chars, cutPos, i - cutPos);
                this.lineCount++;
                growLines(this.lineCount);
                lines[this.lineCount] = "";

                lineWidth = 0;
                wordWidth = 0;
                cutPos = i + 1;
            } else {
                if (chars[i] == ' ') {
                    // end of a word: append it to the current line
                    lines[this.lineCount] += new String(chars, cutPos, i - cutPos) + " ";

                    wordWidth = 0;
                    // lineWidth is measured from the whole line, trailing space included, rather
                    // than summed.
                    lineWidth = FontUtil.stringWidth(lines[this.lineCount], FontUtil.lineSpacing);
                    cutPos = i + 1;
                    lineHasWord = 1;

                }// endif new word
                else {
                    // A character that still fits is not copied yet; it joins the line when its
                    // word ends.
                    if (lineWidth + wordWidth <= maxW) {
                        continue;
                    } // endif normal character

                    // line overflow
                    if (lineHasWord != 0) {
                        // move the unfinished word to a new line
                        this.lineCount++;
                        // When the line already holds a word, the unfinished word, up to but not
                        // including the current character, starts the next line, and the previous
                        // line keeps its trailing space.
                        growLines(this.lineCount);
                        this.lines[this.lineCount] = new String(chars, cutPos, i - cutPos);
                        lineHasWord = 0;
                    } else {
                        // break inside a word
                        this.lines[this.lineCount] += new String(chars, cutPos, i - cutPos);
                        // A word too wide for the line is cut here: the part before the current
                        // character stays on this line, and the rest starts on a fresh one.
                        this.lineCount++;
                        growLines(this.lineCount);
                        this.lines[this.lineCount] = "";
                    }
                    lineWidth = FontUtil.stringWidth(lines[this.lineCount], FontUtil.lineSpacing);

                    // The current character was not copied, so it starts the new word count and
                    // cutPos points at it. If a word first overflows at its fourth letter, its
                    // first three letters move on and wordWidth restarts at the fourth letter's
                    // width.
                    wordWidth = FontUtil.charWidth(chars[i], FontUtil.lineSpacing);
                    cutPos = i;
                }
            }
        }
        // Counts the line still open at the end; after a closing line break it holds only the
        // added space.
        this.lineCount++;
        growLines(this.lineCount);
        this.totalLines = this.lineCount;
    } // end method setText

    //Increases the lines buffer size when more lines are needed
    private void growLines(int index) {
        // Callers raise the index one step at a time, so an equality check is enough. The array
        // then gains five slots, and the existing lines are copied over.
        if (index == lines.length) {
            String[] expanded = new String[lines.length + 5];
            System.arraycopy(this.lines, 0, expanded, 0, lines.length);
            this.lines = expanded;
            System.gc();
        }
    }

    public final void keyPressed(int key) {
        System.out.println("Dataform keyPressed  " + key);
        switch (key) {
            // Closing sets canvas state 3 and drops the candy sheet, so the sheet must be set
            // again before the panel is painted outside states 7 and 9.
            case -7:
                this.canvas.state = 3;
                this.candyImage = null;
                System.gc();
                break;
            case -6:
            case -5:
                // The Select keys act only in state 9, where they exit the MIDlet.
                if (this.canvas.state == 9) {
                    this.canvas.midlet.exitMIDlet();
                    return;
                }
                break;
            case -2:
                if (this.totalLines > this.visibleEnd) {
                    this.firstVisibleLine++;
                    return;
                }
                break;
            case -1:
                if (this.firstVisibleLine > 0) {
                    this.firstVisibleLine--;
                    return;
                }
                break;
            default:
                break;
        } // end switch
    } // end method keyPressed
} // end class TextPanel
