/*
 * Turns raw key codes into boolean flags on a shared GameCanvasMain. keyPressed sets a flag and
 * keyReleased clears it; neither returns anything, so those fields are the only output.
 * Non-direction keys each map one code to one flag and never affect another key. The eight
 * direction codes (2, 4, 6, 8 and the four arrows) share keyLatch: one press claims it and only a
 * matching release frees it, so within these handlers at most one direction flag is true at a
 * time. The game field must be set before any event arrives.
 */
package telnelio.input;

import telnelio.GameCanvasMain;

/**
 * Directions are exclusive: while one direction is held, every other one is ignored until it is
 * released.
 */
public class KeyMapMotoE2 extends KeyMapBase {
	public KeyMapMotoE2(GameCanvasMain game) {
		// The field is inherited from KeyMapBase. If game is null, every handler throws, and the
		// catch blocks print the exception and swallow it.
		super.game = game;
	}
	
	/**
	 * Sets the flag for the pressed key. The first direction pressed (an arrow or 2, 4, 6, 8) sets
	 * keyLatch, and any direction pressed while it is still set is dropped.
	 */
	public void keyPressed(int keyCode) {
		try{
			// 48 to 57 are the digit codes '0' to '9', 42 is '*' and 35 is '#'; the negative codes
			// are keys outside that standard range.
			switch (keyCode) {
				// Digits, star, pound, fire and the softkeys set their flag even while a direction
				// holds keyLatch, so they combine freely with a held direction.
				case 48: {
					game.num0Pressed = true;
					break;
				}
				case 49: {
					game.num1Pressed = true;
					break;
				}
				case 50: {
					// A repeated press of 2 while it is already held changes nothing, because the
					// latch is set and num2Pressed is already true.
					if (!game.keyLatch){
					game.num2Pressed = true;
					game.keyLatch = true;
					}
					break;
				}
				case 51: {
					game.num3Pressed = true;
					break;
				}
				case 52: {
					if (!game.keyLatch){
					game.num4Pressed = true;
					game.keyLatch = true;
					}
					break;
				}
				case 53: {
					game.num5Pressed = true;
					break;
				}
				case 54: {
					if (!game.keyLatch){
					game.num6Pressed = true;
					game.keyLatch = true;
					}
					break;
				}
				case 55: {
					game.num7Pressed = true;
					break;
				}
				case 56: {
					if (!game.keyLatch){
					game.num8Pressed = true;
					game.keyLatch = true;
					}
					break;
				}
				case 57: {
					game.num9Pressed = true;
					break;
				}
				// The arrow keys share the one lock with the numeric directions, so holding 6 also
				// blocks Left and Up.
				case -4: {
					if (!game.keyLatch){
					game.rightPressed = true;
					game.keyLatch = true;
					}
					break;
				}
				case -3: {
					if (!game.keyLatch){
					game.leftPressed = true;
					game.keyLatch = true;
					}
					break;
				}
				case -2: {
					if (!game.keyLatch){
					game.downPressed = true;
					game.keyLatch = true;
					}
					break;
				}
				case -1: {
					if (!game.keyLatch){
					game.upPressed = true;
					game.keyLatch = true;
					}
					break;
				}
				case 42: {
					game.starPressed = true;
					break;
				}
				case 35: {
					game.poundPressed = true;
					break;
				}
				case -22: {
					game.rightSoftPressed = true;
					break;
				}
				case -21: {
					game.leftSoftPressed = true;
					break;
				}
				case -5: {
					game.firePressed = true;
					break;
				}
				// Codes not listed leave every flag untouched.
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
				// Non-direction releases clear only their own flag and never touch keyLatch.
				case 48: {
					game.num0Pressed = false;
					break;
				}
				case 49: {
					game.num1Pressed = false;
					break;
				}
				case 50: {
					// The release only counts if this direction took the lock. Releasing a key
					// that was ignored at press time leaves the held direction and the lock alone.
					// Up and 2 count as one direction, so releasing either one clears it.
					if (game.upPressed || game.num2Pressed) {
					// All direction flags and the lock are cleared together, so the next direction
					// press gets through.
					game.upPressed = game.rightPressed = game.leftPressed = game.downPressed = game.num4Pressed = game.num6Pressed = game.num8Pressed = game.num2Pressed = game.keyLatch = false;
					}
					break;
				}
				case 51: {
					game.num3Pressed = false;
					break;
				}
				case 52: {
					// Left and 4 count as one direction, as Right does with 6 and Down with 8.
					// Example: hold 4, press Left (dropped by the latch), then release Left. The
					// test passes on num4Pressed, so everything is cleared though 4 is still down,
					// and 4 yields no flag again until it is pressed anew.
					if (game.leftPressed || game.num4Pressed) {
					game.upPressed = game.rightPressed = game.leftPressed = game.downPressed = game.num4Pressed = game.num6Pressed = game.num8Pressed = game.num2Pressed = game.keyLatch = false;
					}
					break;
				}
				case 53: {
					game.num5Pressed = false;
					break;
				}
				case 54: {
					if (game.rightPressed || game.num6Pressed) {
					game.upPressed = game.rightPressed = game.leftPressed = game.downPressed = game.num4Pressed = game.num6Pressed = game.num8Pressed = game.num2Pressed = game.keyLatch = false;
					}
					break;
				}
				case 55: {
					game.num7Pressed = false;
					break;
				}
				case 56: {
					if (game.downPressed || game.num8Pressed) {
					game.upPressed = game.rightPressed = game.leftPressed = game.downPressed = game.num4Pressed = game.num6Pressed = game.num8Pressed = game.num2Pressed = game.keyLatch = false;
					}
					break;
				}
				case 57: {
					game.num9Pressed = false;
					break;
				}
				case -4: {
					if (game.rightPressed || game.num6Pressed) {
					game.upPressed = game.rightPressed = game.leftPressed = game.downPressed = game.num4Pressed = game.num6Pressed = game.num8Pressed = game.num2Pressed = game.keyLatch = false;
					}
					break;
				}
				case -3: {
					if (game.leftPressed || game.num4Pressed) {
					game.upPressed = game.rightPressed = game.leftPressed = game.downPressed = game.num4Pressed = game.num6Pressed = game.num8Pressed = game.num2Pressed = game.keyLatch = false;
					}
					break;
				}
				case -2: {
					if (game.downPressed || game.num8Pressed) {
					game.upPressed = game.rightPressed = game.leftPressed = game.downPressed = game.num4Pressed = game.num6Pressed = game.num8Pressed = game.num2Pressed = game.keyLatch = false;
					}
					break;
				}
				case -1: {
					if (game.upPressed || game.num2Pressed) {
					game.upPressed = game.rightPressed = game.leftPressed = game.downPressed = game.num4Pressed = game.num6Pressed = game.num8Pressed = game.num2Pressed = game.keyLatch = false;
					}
					break;
				}
				case 42: {
					game.starPressed = false;
					break;
				}
				case 35: {
					game.poundPressed = false;
					break;
				}
				case -22: {
					game.rightSoftPressed = false;
					break;
				}
				case -21: {
					game.leftSoftPressed = false;
					break;
				}
				case -5: {
					game.firePressed = false;
					break;
				}
				default:
					break;
			}
		} catch (Exception ex) {
			// As in keyPressed, a failure only prints its trace, and the flags keep the values
			// they had.
			ex.printStackTrace();
		}
	}
}
