/*
 * MIDlet entry point that shows a single full-screen GameScreen on start and keeps itself in a
 * static field, so exitApp can end the application from anywhere.
 */
package app.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMidlet extends MIDlet {
    static MainMidlet instance;
    GameScreen screen = new GameScreen();

    public MainMidlet() {
    	instance = this;
    }

    public void startApp() {
		Display.getDisplay(this)
			.setCurrent(this.screen);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

	public static void exitApp() {
		// Relies on the constructor having set instance; once this method finishes, instance is
		// null.
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}


}
