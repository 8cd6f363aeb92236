package telnelio.input;

import telnelio.GameCanvasMain;

/**
 * Directions are exclusive: while one direction is held, every other one is ignored until it is
 * released.
 */
public class KeyMapMotoE2 extends KeyMapBase {
	public KeyMapMotoE2(GameCanvasMain state) {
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
					state.num0Pressed = true;
					break;
				}
				case 49: {
					state.num1Pressed = true;
					break;
				}
				case 50: {
					if (!state.keyLatch){
					state.num2Pressed = true;
					state.keyLatch = true;
					}
					break;
				}
				case 51: {
					state.num3Pressed = true;
					break;
				}
				case 52: {
					if (!state.keyLatch){
					state.num4Pressed = true;
					state.keyLatch = true;
					}
					break;
				}
				case 53: {
					state.num5Pressed = true;
					break;
				}
				case 54: {
					if (!state.keyLatch){
					state.num6Pressed = true;
					state.keyLatch = true;
					}
					break;
				}
				case 55: {
					state.num7Pressed = true;
					break;
				}
				case 56: {
					if (!state.keyLatch){
					state.num8Pressed = true;
					state.keyLatch = true;
					}
					break;
				}
				case 57: {
					state.num9Pressed = true;
					break;
				}
				// The arrow keys share the one lock with the numeric directions, so holding 6 also
				// blocks Left and Up.
				case -4: {
					if (!state.keyLatch){
					state.rightPressed = true;
					state.keyLatch = true;
					}
					break;
				}
				case -3: {
					if (!state.keyLatch){
					state.leftPressed = true;
					state.keyLatch = true;
					}
					break;
				}
				case -2: {
					if (!state.keyLatch){
					state.downPressed = true;
					state.keyLatch = true;
					}
					break;
				}
				case -1: {
					if (!state.keyLatch){
					state.upPressed = true;
					state.keyLatch = true;
					}
					break;
				}
				case 42: {
					state.starPressed = true;
					break;
				}
				case 35: {
					state.poundPressed = true;
					break;
				}
				case -22: {
					state.rightSoftPressed = true;
					break;
				}
				case -21: {
					state.leftSoftPressed = true;
					break;
				}
				case -5: {
					state.firePressed = true;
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
					state.num0Pressed = false;
					break;
				}
				case 49: {
					state.num1Pressed = false;
					break;
				}
				case 50: {
					// The release only counts if this direction took the lock. Releasing a key
					// that was ignored at press time leaves the held direction and the lock alone.
					// Up and 2 count as one direction, so releasing either one clears it.
					if (state.upPressed || state.num2Pressed) {
					// All direction flags and the lock are cleared together, so the next direction
					// press gets through.
					state.upPressed = state.rightPressed = state.leftPressed = state.downPressed = state.num4Pressed = state.num6Pressed = state.num8Pressed = state.num2Pressed = state.keyLatch = false;
					}
					break;
				}
				case 51: {
					state.num3Pressed = false;
					break;
				}
				case 52: {
					if (state.leftPressed || state.num4Pressed) {
					state.upPressed = state.rightPressed = state.leftPressed = state.downPressed = state.num4Pressed = state.num6Pressed = state.num8Pressed = state.num2Pressed = state.keyLatch = false;
					}
					break;
				}
				case 53: {
					state.num5Pressed = false;
					break;
				}
				case 54: {
					if (state.rightPressed || state.num6Pressed) {
					state.upPressed = state.rightPressed = state.leftPressed = state.downPressed = state.num4Pressed = state.num6Pressed = state.num8Pressed = state.num2Pressed = state.keyLatch = false;
					}
					break;
				}
				case 55: {
					state.num7Pressed = false;
					break;
				}
				case 56: {
					if (state.downPressed || state.num8Pressed) {
					state.upPressed = state.rightPressed = state.leftPressed = state.downPressed = state.num4Pressed = state.num6Pressed = state.num8Pressed = state.num2Pressed = state.keyLatch = false;
					}
					break;
				}
				case 57: {
					state.num9Pressed = false;
					break;
				}
				case -4: {
					if (state.rightPressed || state.num6Pressed) {
					state.upPressed = state.rightPressed = state.leftPressed = state.downPressed = state.num4Pressed = state.num6Pressed = state.num8Pressed = state.num2Pressed = state.keyLatch = false;
					}
					break;
				}
				case -3: {
					if (state.leftPressed || state.num4Pressed) {
					state.upPressed = state.rightPressed = state.leftPressed = state.downPressed = state.num4Pressed = state.num6Pressed = state.num8Pressed = state.num2Pressed = state.keyLatch = false;
					}
					break;
				}
				case -2: {
					if (state.downPressed || state.num8Pressed) {
					state.upPressed = state.rightPressed = state.leftPressed = state.downPressed = state.num4Pressed = state.num6Pressed = state.num8Pressed = state.num2Pressed = state.keyLatch = false;
					}
					break;
				}
				case -1: {
					if (state.upPressed || state.num2Pressed) {
					state.upPressed = state.rightPressed = state.leftPressed = state.downPressed = state.num4Pressed = state.num6Pressed = state.num8Pressed = state.num2Pressed = state.keyLatch = false;
					}
					break;
				}
				case 42: {
					state.starPressed = false;
					break;
				}
				case 35: {
					state.poundPressed = false;
					break;
				}
				case -22: {
					state.rightSoftPressed = false;
					break;
				}
				case -21: {
					state.leftSoftPressed = false;
					break;
				}
				case -5: {
					state.firePressed = false;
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
