package telnelio.input;

import telnelio.GameCanvasMain;

/**
 * Directions are exclusive: while one direction is held, every other one is ignored until it is
 * released.
 */
public class KeyHandler2 extends KeyMapBase {
	public KeyHandler2(GameCanvasMain state) {
		super.state = state;
	}
	
	/**
	 * Sets the flag for the pressed key. The first direction pressed (an arrow or 2, 4, 6, 8) sets
	 * directionLocked, and any direction pressed while it is still set is dropped.
	 */
	public void keyPressed(int keyCode) {
		try{
			// 48 to 57 are the digit codes '0' to '9', 42 is '*' and 35 is '#'; the negative codes
			// are keys outside that standard range.
			switch (keyCode) {
				case 48: {
					state.keyNum0 = true;
					break;
				}
				case 49: {
					state.keyNum1 = true;
					break;
				}
				case 50: {
					if (!state.directionLocked){
					state.keyNum2 = true;
					state.directionLocked = true;
					}
					break;
				}
				case 51: {
					state.keyNum3 = true;
					break;
				}
				case 52: {
					if (!state.directionLocked){
					state.keyNum4 = true;
					state.directionLocked = true;
					}
					break;
				}
				case 53: {
					state.keyNum5 = true;
					break;
				}
				case 54: {
					if (!state.directionLocked){
					state.keyNum6 = true;
					state.directionLocked = true;
					}
					break;
				}
				case 55: {
					state.keyNum7 = true;
					break;
				}
				case 56: {
					if (!state.directionLocked){
					state.keyNum8 = true;
					state.directionLocked = true;
					}
					break;
				}
				case 57: {
					state.keyNum9 = true;
					break;
				}
				// The arrow keys share the one lock with the numeric directions, so holding 6 also
				// blocks Left and Up.
				case -4: {
					if (!state.directionLocked){
					state.keyRight = true;
					state.directionLocked = true;
					}
					break;
				}
				case -3: {
					if (!state.directionLocked){
					state.keyLeft = true;
					state.directionLocked = true;
					}
					break;
				}
				case -2: {
					if (!state.directionLocked){
					state.keyDown = true;
					state.directionLocked = true;
					}
					break;
				}
				case -1: {
					if (!state.directionLocked){
					state.keyUp = true;
					state.directionLocked = true;
					}
					break;
				}
				case 42: {
					state.keyStar = true;
					break;
				}
				case 35: {
					state.keyPound = true;
					break;
				}
				case -22: {
					state.keySoftRight = true;
					break;
				}
				case -21: {
					state.keySoftLeft = true;
					break;
				}
				case -5: {
					state.keyFire = true;
					break;
				}
				default:
					break;
			}
		} catch (Exception ex) {
			// Any exception is printed and swallowed, so it never leaves the handler.
			ex.printStackTrace();
		}
	}

	// Releasing the held direction clears every direction flag and the lock
	public void keyReleased(int keyCode) {
		try{
			switch (keyCode) {
				case 48: {
					state.keyNum0 = false;
					break;
				}
				case 49: {
					state.keyNum1 = false;
					break;
				}
				case 50: {
					// The release only counts if this direction took the lock. Releasing a key
					// that was ignored at press time leaves the held direction and the lock alone.
					// Up and 2 count as one direction, so releasing either one clears it.
					if (state.keyUp || state.keyNum2) {
					// All direction flags and the lock are cleared together, so the next direction
					// press gets through.
					state.keyUp = state.keyRight = state.keyLeft = state.keyDown = state.keyNum4 = state.keyNum6 = state.keyNum8 = state.keyNum2 = state.directionLocked = false;
					}
					break;
				}
				case 51: {
					state.keyNum3 = false;
					break;
				}
				case 52: {
					if (state.keyLeft || state.keyNum4) {
					state.keyUp = state.keyRight = state.keyLeft = state.keyDown = state.keyNum4 = state.keyNum6 = state.keyNum8 = state.keyNum2 = state.directionLocked = false;
					}
					break;
				}
				case 53: {
					state.keyNum5 = false;
					break;
				}
				case 54: {
					if (state.keyRight || state.keyNum6) {
					state.keyUp = state.keyRight = state.keyLeft = state.keyDown = state.keyNum4 = state.keyNum6 = state.keyNum8 = state.keyNum2 = state.directionLocked = false;
					}
					break;
				}
				case 55: {
					state.keyNum7 = false;
					break;
				}
				case 56: {
					if (state.keyDown || state.keyNum8) {
					state.keyUp = state.keyRight = state.keyLeft = state.keyDown = state.keyNum4 = state.keyNum6 = state.keyNum8 = state.keyNum2 = state.directionLocked = false;
					}
					break;
				}
				case 57: {
					state.keyNum9 = false;
					break;
				}
				case -4: {
					if (state.keyRight || state.keyNum6) {
					state.keyUp = state.keyRight = state.keyLeft = state.keyDown = state.keyNum4 = state.keyNum6 = state.keyNum8 = state.keyNum2 = state.directionLocked = false;
					}
					break;
				}
				case -3: {
					if (state.keyLeft || state.keyNum4) {
					state.keyUp = state.keyRight = state.keyLeft = state.keyDown = state.keyNum4 = state.keyNum6 = state.keyNum8 = state.keyNum2 = state.directionLocked = false;
					}
					break;
				}
				case -2: {
					if (state.keyDown || state.keyNum8) {
					state.keyUp = state.keyRight = state.keyLeft = state.keyDown = state.keyNum4 = state.keyNum6 = state.keyNum8 = state.keyNum2 = state.directionLocked = false;
					}
					break;
				}
				case -1: {
					if (state.keyUp || state.keyNum2) {
					state.keyUp = state.keyRight = state.keyLeft = state.keyDown = state.keyNum4 = state.keyNum6 = state.keyNum8 = state.keyNum2 = state.directionLocked = false;
					}
					break;
				}
				case 42: {
					state.keyStar = false;
					break;
				}
				case 35: {
					state.keyPound = false;
					break;
				}
				case -22: {
					state.keySoftRight = false;
					break;
				}
				case -21: {
					state.keySoftLeft = false;
					break;
				}
				case -5: {
					state.keyFire = false;
					break;
				}
				default:
					break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
