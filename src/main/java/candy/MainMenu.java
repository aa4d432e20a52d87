package candy;

import javax.microedition.lcdui.Image;

/**
 * Main menu (menuType 3) and mode menu (menuType 4): a ScrollMenu of labelled buttons whose rows
 * open the other screens.
 */
public final class MainMenu {

    GameCanvas canvas;
    ScrollMenu scrollMenu;
    // nine label frames stacked vertically
    Image labelsImage;
    int menuType;

    public MainMenu(GameCanvas gameCanvas) {
        this.canvas = gameCanvas;
        this.scrollMenu = new ScrollMenu(gameCanvas);
        try {
            this.labelsImage = Image.createImage("/labels.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    } // end constructor

    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            case -7:
                // -7 goes back only from the mode menu and does nothing on the main menu.
                if (this.menuType == 4) {
                    this.canvas.state = 3;
                }
                break;
            case -6:
            case -5:
                this.openRow(this.scrollMenu.getSelectedIndex());
                break;
            default:
                this.scrollMenu.handleKey(keyCode);
                break;
        }
    } // end method keyPressed

    public final void pointerPressed(int x, int y) {
        // indexAt gives -1 outside the rows, and such a tap does nothing.
        int row = this.scrollMenu.indexAt(x, y);
        if (row >= 0) {
            this.scrollMenu.setSelectedIndex(row);
            this.openRow(this.scrollMenu.getSelectedIndex());
        }
    } // end method pointerPressed

    // Acts on a row: the mode menu's rows pick the game mode, the main menu's open its screens
    private void openRow(int row) {
        if (this.menuType == 4) {
            // A mode menu row's index is the game mode, 0 to 2.
            this.canvas.gamePlay.mode = row;
            this.canvas.state = 5;
            return;
        }
        switch (row) {
            case 0:
                this.canvas.state = 4;
                break;
            case 1:
                this.canvas.state = 8;
                break;
            case 2:
                this.canvas.state = 7;
                break;
            case 3:
                // Row 3 only flips the flag, so the menu stays open.
                this.canvas.midlet.toggleOn = !this.canvas.midlet.toggleOn;
                break;
            default:
                // Row 4 opens the exit prompt.
                this.canvas.state = 9;
                break;
        }
    } // end method openRow
} // end class MainMenu
