/*
 * Entry point that builds and initializes one SmsCanvas in the constructor, stores itself in a
 * static field so shutdown can end the app from anywhere, and shows the canvas when started.
 */
package telnelio;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MyMIDlet extends MIDlet {
    static MyMIDlet instance;
    SmsCanvas canvas;

    public MyMIDlet() {
        instance = this;
        canvas = new SmsCanvas(this);
        canvas.init();
    }

    public void startApp() {
        Display.getDisplay(this).setCurrent(canvas);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public static void shutdown() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
}
