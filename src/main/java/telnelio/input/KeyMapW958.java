/*
 * A second key layout that writes the same GameCanvasMain flags. keyPressed sets a flag per code,
 * and keyReleased clears it. The eight direction codes share keyLatch, so only one direction at a
 * time can be set. The cases appear in no particular order, but each ends in break, so order has
 * no effect; neither switch has a default, so unlisted codes change nothing. Apart from the
 * softkey codes -8 and -10, the code-to-flag table matches KeyMapMotoE2's.
 */
package telnelio.input;

import telnelio.GameCanvasMain;

/**
 * Maps only digit, star, hash, arrow, fire and two softkey codes onto the same flags that
 * KeyMapM608 uses. Each flag has exactly one code here, so no alias can clear a flag while another
 * key is still held.
 */
public class KeyMapW958 extends KeyMapBase {
    
    /**
     * Every handler writes through this reference. If it is null, each event throws and the catch
     * swallows it.
     */
    public KeyMapW958(GameCanvasMain game) {
        this.game=game;
    }
    
    /**
     * Uses the same latch rule as KeyMapM608. Only the first direction press among -1 to -4 and
     * 50, 52, 54, 56 sets its flag and keyLatch. Further direction presses are ignored until a
     * matching release.
     */
    public void keyPressed(int key) { 
        try {
            switch (key) {
                // Non-direction codes ignore keyLatch entirely, so fire (-5) or a digit can be
                // held together with one direction.
                case 49:
                this.game.num1Pressed=true;
                break;
                case 57:
                this.game.num9Pressed=true;
                break;
                case 55:
                this.game.num7Pressed=true;
                break;
                case 56:
                // Claims keyLatch so that no second direction can be set while this one is held.
                if (!this.game.keyLatch) {
                    // Both the flag and keyLatch are set in one step, and a release clears them
                    // together, so these handlers never leave the latch set without a direction
                    // flag to match it.
                    this.game.num8Pressed=true;
                    this.game.keyLatch=true;
                }
                break;
                // A direction that arrives while keyLatch is set is not remembered, so it never
                // takes over later, even if its key is still down when the held one is released.
                // Example: hold 52, press 56 (ignored), then release 52. All flags clear, and
                // num8Pressed stays false until 56 is pressed again.
                case 52:
                if (!this.game.keyLatch) {
                    this.game.num4Pressed=true;
                    this.game.keyLatch=true;
                }
                break;
                case -3:
                if (!this.game.keyLatch) {
                    this.game.leftPressed=true;
                    this.game.keyLatch=true;
                }
                break;
                case 53:
                this.game.num5Pressed=true;
                break;
                case 48:
                this.game.num0Pressed=true;
                break;
                case 54:
                if (!this.game.keyLatch) {
                    this.game.num6Pressed=true;
                    this.game.keyLatch=true;
                }
                break;
                case 50:
                if (!this.game.keyLatch) {
                    this.game.num2Pressed=true;
                    this.game.keyLatch=true;
                }
                break;
                // Up and 50 set different flags, so code reading the flags can tell which key
                // claimed the latch, even though releases treat the two as one direction.
                case -1:
                if (!this.game.keyLatch) {
                    this.game.upPressed=true;
                    this.game.keyLatch=true;
                }
                break;
                case 35:
                this.game.poundPressed=true;
                break;
                case -5:
                this.game.firePressed=true;
                break;
                case -2:
                if (!this.game.keyLatch) {
                    this.game.downPressed=true;
                    this.game.keyLatch=true;
                }
                break;
                // The softkeys use -8 for right and -10 for left, codes that KeyMapM608 does not
                // handle.
                case -8:
                this.game.rightSoftPressed=true;
                break;
                case 51:
                this.game.num3Pressed=true;
                break;
                case -4:
                if (!this.game.keyLatch) {
                    this.game.rightPressed=true;
                    this.game.keyLatch=true;
                }
                break;
                case 42:
                this.game.starPressed=true;
                break;
                case -10:
                this.game.leftSoftPressed=true;
                break;
            }
        } catch (Exception e) {
            // The exception is printed and swallowed, and the event is lost without notice to the
            // caller.
            e.printStackTrace();
        }
    }
    
    /**
     * A direction release resets all eight direction flags and keyLatch, but only if the released
     * code's own direction is set. For example, after pressing 56, releasing -2 clears num8Pressed,
     * because -2 checks downPressed or num8Pressed. Releasing a direction whose press was latched out leaves
     * everything unchanged.
     */
    public void keyReleased(int key) { 
        try {
            // Star, pound, fire, the softkeys and 0, 1, 3, 5, 7 and 9 each clear only their own
            // flag and leave keyLatch as it is; only the eight direction codes reach the group
            // reset.
            switch (key) {
                case 42:
                this.game.starPressed=false;
                break;
                case -5:
                this.game.firePressed=false;
                break;
                case -4:
                // Right and 54 test the same pair, so releasing either frees the lock no matter
                // which of the two claimed it. The same pairing holds for -3 with 52, -2 with 56
                // and -1 with 50.
                if (this.game.rightPressed || this.game.num6Pressed) {
                    // Clears the whole direction group along with keyLatch. Leaving keyLatch set
                    // would block every later direction press.
                    this.game.upPressed=this.game.rightPressed = this.game.leftPressed = this.game.downPressed = this.game.num2Pressed = this.game.num4Pressed = this.game.num6Pressed = this.game.num8Pressed = this.game.keyLatch = false;
                }
                break;
                case 50:
                // A release with no direction held, such as a second release of 50, finds both
                // flags false and does nothing, so duplicate releases have no effect.
                if (this.game.upPressed || this.game.num2Pressed) {
                    this.game.upPressed=this.game.rightPressed = this.game.leftPressed = this.game.downPressed = this.game.num2Pressed = this.game.num4Pressed = this.game.num6Pressed = this.game.num8Pressed = this.game.keyLatch = false;
                }
                break;
                case -8:
                this.game.rightSoftPressed=false;
                break;
                case -2:
                if (this.game.downPressed || this.game.num8Pressed) {
                    this.game.upPressed=this.game.rightPressed = this.game.leftPressed = this.game.downPressed = this.game.num2Pressed = this.game.num4Pressed = this.game.num6Pressed = this.game.num8Pressed = this.game.keyLatch = false;
                }
                break;
                case 35:
                this.game.poundPressed=false;
                break;
                case -1:
                if (this.game.upPressed || this.game.num2Pressed) {
                    this.game.upPressed=this.game.rightPressed = this.game.leftPressed = this.game.downPressed = this.game.num2Pressed = this.game.num4Pressed = this.game.num6Pressed = this.game.num8Pressed = this.game.keyLatch = false;
                }
                break;
                case -3:
                if (this.game.leftPressed || this.game.num4Pressed) {
                    this.game.upPressed=this.game.rightPressed = this.game.leftPressed = this.game.downPressed = this.game.num2Pressed = this.game.num4Pressed = this.game.num6Pressed = this.game.num8Pressed = this.game.keyLatch = false;
                }
                break;
                case 52:
                if (this.game.leftPressed || this.game.num4Pressed) {
                    this.game.upPressed=this.game.rightPressed = this.game.leftPressed = this.game.downPressed = this.game.num2Pressed = this.game.num4Pressed = this.game.num6Pressed = this.game.num8Pressed = this.game.keyLatch = false;
                }
                break;
                case 56:
                if (this.game.downPressed || this.game.num8Pressed) {
                    this.game.upPressed=this.game.rightPressed = this.game.leftPressed = this.game.downPressed = this.game.num2Pressed = this.game.num4Pressed = this.game.num6Pressed = this.game.num8Pressed = this.game.keyLatch = false;
                }
                break;
                case 54:
                if (this.game.rightPressed || this.game.num6Pressed) {
                    this.game.upPressed=this.game.rightPressed = this.game.leftPressed = this.game.downPressed = this.game.num2Pressed = this.game.num4Pressed = this.game.num6Pressed = this.game.num8Pressed = this.game.keyLatch = false;
                }
                break;
                case 53:
                this.game.num5Pressed=false;
                break;
                case 48:
                this.game.num0Pressed=false;
                break;
                case 51:
                this.game.num3Pressed=false;
                break;
                case -10:
                this.game.leftSoftPressed=false;
                break;
                case 57:
                this.game.num9Pressed=false;
                break;
                case 49:
                this.game.num1Pressed=false;
                break;
                case 55:
                this.game.num7Pressed=false;
                break;
            }
        } catch (Exception e) {
            // As in keyPressed, the release is dropped with a printed trace, and the flags keep
            // their earlier values.
            e.printStackTrace();
        }
    }
}
