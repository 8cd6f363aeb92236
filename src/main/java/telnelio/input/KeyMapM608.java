/*
 * Handles a larger key layout in which several codes feed the same flag on a GameCanvasMain. For
 * example, 117, 105 and 51 all set num3Pressed, and 113, 119, 47 and 33 all set leftSoftPressed.
 * Releases list the same codes as presses. For direction codes the release test goes by direction,
 * not by code, so any code of a direction can end a hold that another code of that direction
 * began. The handlers keep nothing between calls apart from the flags they write.
 */
package telnelio.input;

import telnelio.GameCanvasMain;

/**
 * Maps many key codes, often several per flag, onto the flags in GameCanvasMain. The eight
 * direction flags (up/down/left/rightPressed, num2/4/6/8Pressed) are exclusive: keyLatch lets
 * only one of them be set at a time. Every other flag follows press and release of its codes on
 * its own, with no latch.
 */
public class KeyMapM608 extends KeyMapBase {
    
    /**
     * Every handler writes through this reference. If it is null, each event throws, and the catch
     * in the handler swallows it.
     */
    public KeyMapM608(GameCanvasMain game) {
        // game is inherited from KeyMapBase and is the only state either handler touches.
        this.game=game;
    }
    
    /**
     * Sets the flag for a known code. Codes not listed fall through the switch and change nothing.
     * A direction press is dropped while keyLatch is set, so holding -1 and then pressing -3
     * leaves leftPressed false.
     */
    public void keyPressed(int key) { 
        try {
            // Every case ends in break and there is no default. One call sets at most one flag,
            // plus keyLatch for a direction code.
            switch (key) {
                // Codes 120, 99 and 55 all set num7Pressed. Releasing any one of them clears num7Pressed, even
                // while another of them is still held.
                case 120:
                this.game.num7Pressed=true;
                break; 
                case 106:
                // This is the first direction to be pressed, so it claims keyLatch. Later
                // direction presses are ignored until a matching release clears the latch.
                if (!this.game.keyLatch) {
                    this.game.num6Pressed=true;
                    this.game.keyLatch=true;
                }
                break;
                // 117, 105 and 51 are aliases for num3Pressed. Whichever of them is released first
                // clears the flag.
                case 117:
                this.game.num3Pressed=true;
                break;
                case 105:
                this.game.num3Pressed=true;
                break;
                // 48 and 32 both set num0Pressed.
                case 48:
                this.game.num0Pressed=true;
                break;
                // 98, 118 and 56 select down through num8Pressed, and -2 selects it through
                // downPressed. All four are released by the same down test.
                case 98:
                if (!this.game.keyLatch) {
                    this.game.num8Pressed=true;
                    this.game.keyLatch=true;
                }
                break;
                case 118:
                if (!this.game.keyLatch) {
                    this.game.num8Pressed=true;
                    this.game.keyLatch=true;
                }
                break;
                // 50, 116 and 121 select up through num2Pressed. -1 selects it through upPressed.
                case 50:
                if (!this.game.keyLatch) {
                    this.game.num2Pressed=true;
                    this.game.keyLatch=true;
                }
                break;
                case 116:
                if (!this.game.keyLatch) {
                    this.game.num2Pressed=true;
                    this.game.keyLatch=true;
                }
                break;
                // 109, 57 and 110 all set num9Pressed.
                case 109:
                this.game.num9Pressed=true;
                break;
                // 107 joins 106 and 54 as codes for num6Pressed. -4 reaches the same direction
                // through rightPressed.
                case 107:
                if (!this.game.keyLatch) {
                    this.game.num6Pressed=true;
                    this.game.keyLatch=true;
                }
                break;
                case 99:
                this.game.num7Pressed=true;
                break;
                // Code 63 has no statements of its own and falls through, so it sets rightSoftPressed
                // just like 58.
                case 63:
                case 58:
                this.game.rightSoftPressed=true;
                break;
                // 49, 114 and 101 all set num1Pressed.
                case 49:
                this.game.num1Pressed=true;
                break;
                case 35:
                this.game.poundPressed=true;
                break;
                // -5 is the only code that sets firePressed.
                case -5:
                this.game.firePressed=true;
                break;
                case 57:
                this.game.num9Pressed=true;
                break;
                case 42:
                this.game.starPressed=true;
                break;
                case 51:
                this.game.num3Pressed=true;
                break;
                case -1:
                if (!this.game.keyLatch) {
                    // Code -1 sets upPressed but not num2Pressed. On release, either flag counts as the same
                    // direction, so the two codes act as aliases.
                    this.game.upPressed=true;
                    this.game.keyLatch=true;
                }
                break;
                case 54:
                if (!this.game.keyLatch) {
                    this.game.num6Pressed=true;
                    this.game.keyLatch=true;
                }
                break;
                // 113, 119, 47 and 33 all set leftSoftPressed. None of them touches keyLatch.
                case 113:
                this.game.leftSoftPressed=true;
                break;
                case -4:
                if (!this.game.keyLatch) {
                    this.game.rightPressed=true;
                    this.game.keyLatch=true;
                }
                break;
                // 102, 100 and 52 select left through num4Pressed. -3 selects it through
                // leftPressed.
                case 102:
                if (!this.game.keyLatch) {
                    this.game.num4Pressed=true;
                    this.game.keyLatch=true;
                }
                break;
                case 114:
                this.game.num1Pressed=true;
                break;
                case 101:
                this.game.num1Pressed=true;
                break;
                case 100:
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
                // 112 joins 111, 58 and 63 for rightSoftPressed.
                case 112:
                this.game.rightSoftPressed=true;
                break;
                case 121:
                if (!this.game.keyLatch) {
                    this.game.num2Pressed=true;
                    this.game.keyLatch=true;
                }
                break;
                case 119:
                this.game.leftSoftPressed=true;
                break;
                case 52:
                if (!this.game.keyLatch) {
                    this.game.num4Pressed=true;
                    this.game.keyLatch=true;
                }
                break;
                case 47:
                this.game.leftSoftPressed=true;
                break;
                // -2 and 98 both mean down but set different flags. Holding 98 and then pressing
                // -2 leaves downPressed false, because 98 already took the latch.
                case -2:
                if (!this.game.keyLatch) {
                    this.game.downPressed=true;
                    this.game.keyLatch=true;
                }
                break;
                // Pressing 56 while 98 holds the latch is dropped. num8Pressed is already true, so
                // the visible state is the same either way.
                case 56:
                if (!this.game.keyLatch) {
                    this.game.num8Pressed=true;
                    this.game.keyLatch=true;
                }
                break;
                // 104, 53 and 103 all set num5Pressed.
                case 104:
                this.game.num5Pressed=true;
                break;
                case 53:
                this.game.num5Pressed=true;
                break;
                case 110:
                this.game.num9Pressed=true;
                break;
                case 103:
                this.game.num5Pressed=true;
                break;
                case 32:
                this.game.num0Pressed=true;
                break;
                case 33:
                this.game.leftSoftPressed=true;
                break;
                case 55:
                this.game.num7Pressed=true;
                break;
                // 111 is the last code that sets rightSoftPressed. A code missing from every case
                // sets nothing.
                case 111:
                this.game.rightSoftPressed=true;
                break;
            }
        } catch (Exception e) {
            // The exception is printed and swallowed, so the caller never learns that this key
            // event was lost.
            e.printStackTrace();
        }
    }
    
    /**
     * Clears the flag for the released code. A direction code resets all eight direction flags and
     * keyLatch together, but only if its own direction is currently set. For example, releasing -1
     * needs upPressed or num2Pressed to be set. Releasing a direction whose press the latch dropped therefore
     * does nothing, and the held direction stays active until its own release.
     */
    public void keyReleased(int key) { 
        try {
            switch (key) {
                // Releases follow the press groups. A plain flag is set to false outright, and a
                // direction code resets all direction state only when its direction is active.
                case -5:
                this.game.firePressed=false;
                break;
                case 32:
                this.game.num0Pressed=false;
                break;
                case 105:
                this.game.num3Pressed=false;
                break;
                case -1:
                // The check accepts upPressed or num2Pressed, so a direction pressed as 50 is also cleared by
                // releasing -1.
                if (this.game.upPressed || this.game.num2Pressed) {
                    // Resets every direction flag along with keyLatch, so the next direction press
                    // is accepted. Resetting only upPressed here would leave the latch set and block all
                    // further direction presses.
                    this.game.upPressed=this.game.rightPressed = this.game.leftPressed = this.game.downPressed = this.game.num2Pressed = this.game.num4Pressed = this.game.num6Pressed = this.game.num8Pressed = this.game.keyLatch = false;
                }
                break;
                case 118:
                // Code 118 pairs with downPressed and num8Pressed. Pressing 98 or 56 and then releasing 118
                // clears that direction.
                if (this.game.downPressed || this.game.num8Pressed) {
                    // This is the same reset as under -1. The chain assigns false to keyLatch
                    // first and to upPressed last, but no field is read in between, so the order
                    // has no effect.
                    this.game.upPressed=this.game.rightPressed = this.game.leftPressed = this.game.downPressed = this.game.num2Pressed = this.game.num4Pressed = this.game.num6Pressed = this.game.num8Pressed = this.game.keyLatch = false;
                }
                break;
                case 33:
                this.game.leftSoftPressed=false;
                break;
                case -4:
                // -4 shares its test with 106, 107 and 54. Holding 106 and then releasing -4 ends
                // the right hold.
                if (this.game.rightPressed || this.game.num6Pressed) {
                    this.game.upPressed=this.game.rightPressed = this.game.leftPressed = this.game.downPressed = this.game.num2Pressed = this.game.num4Pressed = this.game.num6Pressed = this.game.num8Pressed = this.game.keyLatch = false;
                }
                break;
                case 111:
                this.game.rightSoftPressed=false;
                break;
                // 58, 63, 111 and 112 each clear rightSoftPressed, whichever of them set it.
                case 58:
                this.game.rightSoftPressed=false;
                break;
                // Releasing 49 clears num1Pressed even if 114 or 101 is still held. The flag stays
                // false until one of them is pressed again.
                case 49:
                this.game.num1Pressed=false;
                break;
                case 52:
                // This left test is shared by 52, 102, 100 and -3.
                if (this.game.leftPressed || this.game.num4Pressed) {
                    this.game.upPressed=this.game.rightPressed = this.game.leftPressed = this.game.downPressed = this.game.num2Pressed = this.game.num4Pressed = this.game.num6Pressed = this.game.num8Pressed = this.game.keyLatch = false;
                }
                break;
                case 121:
                // 121 ends an up hold begun by -1, 50, 116 or 121.
                if (this.game.upPressed || this.game.num2Pressed) {
                    this.game.upPressed=this.game.rightPressed = this.game.leftPressed = this.game.downPressed = this.game.num2Pressed = this.game.num4Pressed = this.game.num6Pressed = this.game.num8Pressed = this.game.keyLatch = false;
                }
                break;
                case 99:
                this.game.num7Pressed=false;
                break;
                case 35:
                this.game.poundPressed=false;
                break;
                case 50:
                if (this.game.upPressed || this.game.num2Pressed) {
                    this.game.upPressed=this.game.rightPressed = this.game.leftPressed = this.game.downPressed = this.game.num2Pressed = this.game.num4Pressed = this.game.num6Pressed = this.game.num8Pressed = this.game.keyLatch = false;
                }
                break;
                case 102:
                if (this.game.leftPressed || this.game.num4Pressed) {
                    this.game.upPressed=this.game.rightPressed = this.game.leftPressed = this.game.downPressed = this.game.num2Pressed = this.game.num4Pressed = this.game.num6Pressed = this.game.num8Pressed = this.game.keyLatch = false;
                }
                break;
                case 112:
                this.game.rightSoftPressed=false;
                break;
                // 57, 110 and 109 each clear num9Pressed, as with the other alias groups.
                case 57:
                this.game.num9Pressed=false;
                break;
                case 55:
                this.game.num7Pressed=false;
                break;
                case 53:
                this.game.num5Pressed=false;
                break;
                case 101:
                this.game.num1Pressed=false;
                break;
                case 42:
                this.game.starPressed=false;
                break;
                case 48:
                this.game.num0Pressed=false;
                break;
                // 116 uses the up test as well, so it can clear a hold that -1 started through
                // upPressed.
                case 116:
                if (this.game.upPressed || this.game.num2Pressed) {
                    this.game.upPressed=this.game.rightPressed = this.game.leftPressed = this.game.downPressed = this.game.num2Pressed = this.game.num4Pressed = this.game.num6Pressed = this.game.num8Pressed = this.game.keyLatch = false;
                }
                break;
                case 120:
                this.game.num7Pressed=false;
                break;
                // 107 resets the right hold in the same way as 106, 54 and -4.
                case 107:
                if (this.game.rightPressed || this.game.num6Pressed) {
                    this.game.upPressed=this.game.rightPressed = this.game.leftPressed = this.game.downPressed = this.game.num2Pressed = this.game.num4Pressed = this.game.num6Pressed = this.game.num8Pressed = this.game.keyLatch = false;
                }
                break;
                case 113:
                this.game.leftSoftPressed=false;
                break;
                case 100:
                if (this.game.leftPressed || this.game.num4Pressed) {
                    this.game.upPressed=this.game.rightPressed = this.game.leftPressed = this.game.downPressed = this.game.num2Pressed = this.game.num4Pressed = this.game.num6Pressed = this.game.num8Pressed = this.game.keyLatch = false;
                }
                break;
                case 63:
                this.game.rightSoftPressed=false;
                break;
                case -2:
                // For example, press 98 (num8Pressed and keyLatch are set), press 118 (dropped),
                // then release 118. num8Pressed is true, so everything is cleared even though 98
                // is still down. Releasing 98 afterwards finds nothing set and does nothing.
                if (this.game.downPressed || this.game.num8Pressed) {
                    this.game.upPressed=this.game.rightPressed = this.game.leftPressed = this.game.downPressed = this.game.num2Pressed = this.game.num4Pressed = this.game.num6Pressed = this.game.num8Pressed = this.game.keyLatch = false;
                }
                break;
                case 98:
                if (this.game.downPressed || this.game.num8Pressed) {
                    this.game.upPressed=this.game.rightPressed = this.game.leftPressed = this.game.downPressed = this.game.num2Pressed = this.game.num4Pressed = this.game.num6Pressed = this.game.num8Pressed = this.game.keyLatch = false;
                }
                break;
                case 110:
                this.game.num9Pressed=false;
                break;
                // No right code records which alias began the hold. Releasing 54 ends a hold begun
                // by 106 just as well.
                case 54:
                if (this.game.rightPressed || this.game.num6Pressed) {
                    this.game.upPressed=this.game.rightPressed = this.game.leftPressed = this.game.downPressed = this.game.num2Pressed = this.game.num4Pressed = this.game.num6Pressed = this.game.num8Pressed = this.game.keyLatch = false;
                }
                break;
                case 109:
                this.game.num9Pressed=false;
                break;
                // 51 clears num3Pressed even if 117 or 105 is still down.
                case 51:
                this.game.num3Pressed=false;
                break;
                case 103:
                this.game.num5Pressed=false;
                break;                
                case 56:
                if (this.game.downPressed || this.game.num8Pressed) {
                    this.game.upPressed=this.game.rightPressed = this.game.leftPressed = this.game.downPressed = this.game.num2Pressed = this.game.num4Pressed = this.game.num6Pressed = this.game.num8Pressed = this.game.keyLatch = false;
                }
                break;
                case 114:
                this.game.num1Pressed=false;
                break;
                case 47:
                this.game.leftSoftPressed=false;
                break;
                // 117 and 104 clear only their own alias flag and never touch keyLatch.
                case 117:
                this.game.num3Pressed=false;
                break;
                case 104:
                this.game.num5Pressed=false;
                break;
                case 106:
                if (this.game.rightPressed || this.game.num6Pressed) {
                    this.game.upPressed=this.game.rightPressed = this.game.leftPressed = this.game.downPressed = this.game.num2Pressed = this.game.num4Pressed = this.game.num6Pressed = this.game.num8Pressed = this.game.keyLatch = false;
                }
                break;
                case 119:
                this.game.leftSoftPressed=false;
                break;
                case -3:
                // This is the last case, and its test matches the one for 52, 102 and 100. A left
                // hold can end through any of the four.
                if (this.game.leftPressed || this.game.num4Pressed) {
                    this.game.upPressed=this.game.rightPressed = this.game.leftPressed = this.game.downPressed = this.game.num2Pressed = this.game.num4Pressed = this.game.num6Pressed = this.game.num8Pressed = this.game.keyLatch = false;
                }
                break;
            }
        } catch (Exception e) {
            // Printed and swallowed as in keyPressed. A flag whose release is lost here stays set.
            e.printStackTrace();
        }
    }
}
