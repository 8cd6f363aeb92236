package telnelio.input;

import telnelio.GameCanvasMain;

// Translates key codes into the key flags held by the game state.
public class KeyMapBase {
    
    /**
     * Assigned only by subclass constructors; these no-op base methods never read it.
     */
    GameCanvasMain game;
    
    public void keyPressed(int key) { 
        
    }
    
    public void keyReleased(int key) { 
        
    }
}
