/*
 * Full-screen game canvas; super(false) leaves key events delivered to the canvas key callbacks.
 */
package app.game;

import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen extends GameCanvas {
	
    public GameScreen() {
    	super(false);
    	
    	setFullScreenMode(true);

    	
    }
    
}
