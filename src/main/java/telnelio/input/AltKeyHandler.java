package telnelio.input;

import telnelio.GameCanvasMain;

/**
 * Declares no handlers of its own; it only stores the game state.
 */
public class AltKeyHandler extends KeyMapBase {

	public AltKeyHandler(GameCanvasMain state) {
		super.state = state;
	}
}
