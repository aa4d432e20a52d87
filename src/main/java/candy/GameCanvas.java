package candy;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The one full-screen canvas: paints the screen of the current state, hands keys and taps on to
 * it and readies a screen when a key or a tap has switched to it.
 */
public final class GameCanvas extends Canvas {

    GameMidlet midlet;
    // 3 main menu, 4 mode menu, 5 level select, 6 level, 7 about, 8 help, 9 exit prompt
    int state;
    /**
     * Height of the bar painted along the bottom; GamePlay and LevelGrid subtract it when they fit
     * their cells to the screen.
     */
    int bottomBarHeight = 20;
    Image menuButtonImage;
    MainMenu mainMenu;
    TextPanel textPanel;
    LevelSelectScreen levelSelect;
    LevelStore levelStore;
    GamePlay gamePlay;

    public GameCanvas(GameMidlet gameMidlet) {
        this.midlet = gameMidlet;
    } // end constructor

    // Loads the shared image and makes the screens, starting on the main menu
    final void init() {
        try {
            this.menuButtonImage = Image.createImage("/menubutton.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mainMenu = new MainMenu(this);
        this.textPanel = new TextPanel(this);
        this.levelSelect = new LevelSelectScreen(this);
        this.levelStore = new LevelStore();
        this.gamePlay = new GamePlay(this);
        // Goes through showState rather than setting state, so the main menu gets its item count.
        this.showState(3);
    } // end method init

    // Readies the screen of a state that a key or a tap has switched to
    private void showState(int newState) {
        this.state = newState;
        switch (newState) {
            case 3:
            case 4:
                this.mainMenu.menuType = newState;
                // The main menu has five rows and the mode menu three, one for each game mode.
                this.mainMenu.scrollMenu.setItemCount(newState == 3 ? 5 : 3);
                break;
            case 5:
                // updatePage reads rows, columns and currentPage, so it runs after initGrid.
                this.levelSelect.initGrid();
                this.levelSelect.grid.updatePage();
                break;
            case 7:
                this.textPanel.setText(HelpTexts.HELP_TEXTS[0]);
                break;
            case 8:
                // TextPanel drops the candy pictures when it is left
                try {
                    this.textPanel.candyImage = Image.createImage("/candy.png");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Touch screens get help text 2 and key-only screens get text 1.
                this.textPanel.setText(HelpTexts.HELP_TEXTS[this.hasPointerEvents() ? 2 : 1]);
                break;
            case 9:
                this.textPanel.setText(HelpTexts.HELP_TEXTS[3]);
                break;
            default:
                break;
        }
    } // end method showState

    // Readies the new screen if the event changed the state, and repaints
    private void afterEvent(int oldState) {
        // A screen is readied only on a change of state, so a key that stays in a state does not
        // ready its screen again.
        if (this.state != oldState) {
            this.showState(this.state);
        }
        this.repaint();
    }

    protected void paint(Graphics g) {
        // The whole canvas is repainted each time, starting from the background and the bottom
        // bar.
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        g.setColor(0xffd0e8);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.setColor(0x902060);
        g.fillRect(0, this.getHeight() - this.bottomBarHeight, this.getWidth(), this.bottomBarHeight);
        switch (this.state) {
            case 3:
            case 4:
                this.mainMenu.scrollMenu.paint(g);
                break;
            case 5:
                this.levelSelect.paint(g);
                break;
            case 6:
                this.gamePlay.paint(g);
                break;
            default:
                // States 7, 8 and 9, and any other, are drawn by the text panel.
                this.textPanel.paint(g);
                break;
        }
    } // end method paint

    protected void keyPressed(int keyCode) {
        int oldState = this.state;
        switch (this.state) {
            case 3:
            case 4:
                this.mainMenu.keyPressed(keyCode);
                break;
            case 5:
                this.levelSelect.keyPressed(keyCode);
                break;
            case 6:
                this.gamePlay.keyPressed(keyCode);
                break;
            default:
                this.textPanel.keyPressed(keyCode);
                break;
        }
        this.afterEvent(oldState);
    } // end method keyPressed

    protected void pointerPressed(int x, int y) {
        int oldState = this.state;
        switch (this.state) {
            case 3:
            case 4:
                this.mainMenu.pointerPressed(x, y);
                break;
            case 5:
                this.levelSelect.pointerPressed(x, y);
                break;
            case 6:
                this.gamePlay.pointerPressed(x, y);
                break;
            default:
                // Text screens ignore taps, but the canvas still repaints.
                break;
        }
        this.afterEvent(oldState);
    } // end method pointerPressed

    protected void pointerDragged(int x, int y) {
        // Only the level select follows drags; a drag repaints but never readies a new screen.
        if (this.state == 5) {
            this.levelSelect.pointerDragged(x, y);
            this.repaint();
        }
    }

    protected void pointerReleased(int x, int y) {
        int oldState = this.state;
        // Releases matter only on the level select, where letting go may turn the page or start a
        // level.
        if (oldState == 5) {
            this.levelSelect.pointerReleased(x, y);
            this.afterEvent(oldState);
        }
    }

    // Draws the width x height region at srcX, srcY of the image with its top left at x, y
    final void drawRegion(Graphics g, Image image, int width, int height, int x, int y, int srcX, int srcY) {
        // The image is drawn untransformed and anchored at its top left corner.
        g.drawRegion(image, srcX, srcY, width, height, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
    }
} // end class GameCanvas
