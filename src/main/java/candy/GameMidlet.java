package candy;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: makes the full-screen game canvas once and shows it; the screens' coordinates are
 * written for 128x160 and shifted by the difference to the real screen.
 */
public class GameMidlet extends MIDlet {

    GameCanvas canvas;
    // flipped by main menu item 3
    boolean toggleOn;

    public void startApp() {
        // startApp runs again after a pause, so the canvas and its screens are made only on the
        // first call and keep their state.
        if (this.canvas == null) {
            this.canvas = new GameCanvas(this);
            this.canvas.setFullScreenMode(true);
            // The font is loaded before init makes the screens.
            FontUtil.loadFont();
            this.canvas.init();
        }
        Display.getDisplay(this).setCurrent(this.canvas);
    } // end method startApp

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public final int getScreenWidth() {
        return this.canvas.getWidth();
    }

    public final int getScreenHeight() {
        return this.canvas.getHeight();
    }

    public final int getDifferX() {
        // For example, a 176 pixel wide screen gives 48.
        return this.getScreenWidth() - 128;
    }

    public final int getDifferY() {
        return this.getScreenHeight() - 160;
    }

    public final void exitMIDlet() {
        this.destroyApp(true);
        this.notifyDestroyed();
    } // end method exitMIDlet
} // end class GameMidlet
