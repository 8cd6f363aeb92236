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
    public KeyMapW958(GameCanvasMain state) {
        this.state=state;
    }
    
    /**
     * Uses the same latch rule as KeyMapM608. Only the first direction press among -1 to -4 and
     * 50, 52, 54, 56 sets its flag and keyLatch. Further direction presses are ignored until a
     * matching release.
     */
    public void keyPressed(int key) { 
        try {
            switch (key) {
                case 49:
                this.state.num1Pressed=true;
                break;
                case 57:
                this.state.num9Pressed=true;
                break;
                case 55:
                this.state.num7Pressed=true;
                break;
                case 56:
                // Claims keyLatch so that no second direction can be set while this one is held.
                if (!this.state.keyLatch) {
                    this.state.num8Pressed=true;
                    this.state.keyLatch=true;
                }
                break;
                case 52:
                if (!this.state.keyLatch) {
                    this.state.num4Pressed=true;
                    this.state.keyLatch=true;
                }
                break;
                case -3:
                if (!this.state.keyLatch) {
                    this.state.leftPressed=true;
                    this.state.keyLatch=true;
                }
                break;
                case 53:
                this.state.num5Pressed=true;
                break;
                case 48:
                this.state.num0Pressed=true;
                break;
                case 54:
                if (!this.state.keyLatch) {
                    this.state.num6Pressed=true;
                    this.state.keyLatch=true;
                }
                break;
                case 50:
                if (!this.state.keyLatch) {
                    this.state.num2Pressed=true;
                    this.state.keyLatch=true;
                }
                break;
                case -1:
                if (!this.state.keyLatch) {
                    this.state.upPressed=true;
                    this.state.keyLatch=true;
                }
                break;
                case 35:
                this.state.poundPressed=true;
                break;
                case -5:
                this.state.firePressed=true;
                break;
                case -2:
                if (!this.state.keyLatch) {
                    this.state.downPressed=true;
                    this.state.keyLatch=true;
                }
                break;
                // The softkeys use -8 for right and -10 for left, codes that KeyMapM608 does not
                // handle.
                case -8:
                this.state.rightSoftPressed=true;
                break;
                case 51:
                this.state.num3Pressed=true;
                break;
                case -4:
                if (!this.state.keyLatch) {
                    this.state.rightPressed=true;
                    this.state.keyLatch=true;
                }
                break;
                case 42:
                this.state.starPressed=true;
                break;
                case -10:
                this.state.leftSoftPressed=true;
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
     * code's own direction is set. For example, after pressing 56, releasing -2 clears key8,
     * because -2 checks down or key8. Releasing a direction whose press was latched out leaves
     * everything unchanged.
     */
    public void keyReleased(int key) { 
        try {
            switch (key) {
                case 42:
                this.state.starPressed=false;
                break;
                case -5:
                this.state.firePressed=false;
                break;
                case -4:
                if (this.state.rightPressed || this.state.num6Pressed) {
                    // Clears the whole direction group along with keyLatch. Leaving keyLatch set
                    // would block every later direction press.
                    this.state.upPressed=this.state.rightPressed = this.state.leftPressed = this.state.downPressed = this.state.num2Pressed = this.state.num4Pressed = this.state.num6Pressed = this.state.num8Pressed = this.state.keyLatch = false;
                }
                break;
                case 50:
                if (this.state.upPressed || this.state.num2Pressed) {
                    this.state.upPressed=this.state.rightPressed = this.state.leftPressed = this.state.downPressed = this.state.num2Pressed = this.state.num4Pressed = this.state.num6Pressed = this.state.num8Pressed = this.state.keyLatch = false;
                }
                break;
                case -8:
                this.state.rightSoftPressed=false;
                break;
                case -2:
                if (this.state.downPressed || this.state.num8Pressed) {
                    this.state.upPressed=this.state.rightPressed = this.state.leftPressed = this.state.downPressed = this.state.num2Pressed = this.state.num4Pressed = this.state.num6Pressed = this.state.num8Pressed = this.state.keyLatch = false;
                }
                break;
                case 35:
                this.state.poundPressed=false;
                break;
                case -1:
                if (this.state.upPressed || this.state.num2Pressed) {
                    this.state.upPressed=this.state.rightPressed = this.state.leftPressed = this.state.downPressed = this.state.num2Pressed = this.state.num4Pressed = this.state.num6Pressed = this.state.num8Pressed = this.state.keyLatch = false;
                }
                break;
                case -3:
                if (this.state.leftPressed || this.state.num4Pressed) {
                    this.state.upPressed=this.state.rightPressed = this.state.leftPressed = this.state.downPressed = this.state.num2Pressed = this.state.num4Pressed = this.state.num6Pressed = this.state.num8Pressed = this.state.keyLatch = false;
                }
                break;
                case 52:
                if (this.state.leftPressed || this.state.num4Pressed) {
                    this.state.upPressed=this.state.rightPressed = this.state.leftPressed = this.state.downPressed = this.state.num2Pressed = this.state.num4Pressed = this.state.num6Pressed = this.state.num8Pressed = this.state.keyLatch = false;
                }
                break;
                case 56:
                if (this.state.downPressed || this.state.num8Pressed) {
                    this.state.upPressed=this.state.rightPressed = this.state.leftPressed = this.state.downPressed = this.state.num2Pressed = this.state.num4Pressed = this.state.num6Pressed = this.state.num8Pressed = this.state.keyLatch = false;
                }
                break;
                case 54:
                if (this.state.rightPressed || this.state.num6Pressed) {
                    this.state.upPressed=this.state.rightPressed = this.state.leftPressed = this.state.downPressed = this.state.num2Pressed = this.state.num4Pressed = this.state.num6Pressed = this.state.num8Pressed = this.state.keyLatch = false;
                }
                break;
                case 53:
                this.state.num5Pressed=false;
                break;
                case 48:
                this.state.num0Pressed=false;
                break;
                case 51:
                this.state.num3Pressed=false;
                break;
                case -10:
                this.state.leftSoftPressed=false;
                break;
                case 57:
                this.state.num9Pressed=false;
                break;
                case 49:
                this.state.num1Pressed=false;
                break;
                case 55:
                this.state.num7Pressed=false;
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
