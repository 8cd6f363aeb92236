/*
 * Binds a game to the inherited game field and otherwise leaves all key handling to KeyMapBase.
 */
package telnelio.input;

import telnelio.GameCanvasMain;

/**
 * Declares no handlers of its own; it only stores the game state.
 */
public class KeyMapMotoE6 extends KeyMapBase {

	public KeyMapMotoE6(GameCanvasMain game) {
		super.game = game;
	}
}
