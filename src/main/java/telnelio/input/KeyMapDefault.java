/*
 * Turns MIDP key press and release codes into boolean flags on a GameCanvasMain for other code to
 * read. keyPressed sets a flag, and keyReleased clears it. The eight direction flags (up, down,
 * left and right, plus number keys 2, 4, 6 and 8) also share keyLatch. One of them is set only
 * between a gated press and a release that resets the lock. Codes outside the switch are ignored
 * by both handlers.
 */
package telnelio.input;

import javax.microedition.lcdui.Canvas;

import telnelio.GameCanvasMain;

/**
 * This translates raw key codes into held flags on the shared GameCanvasMain and keeps no state of
 * its own.
 */
public class KeyMapDefault extends KeyMapBase {
    /**
     * The canvas must be non-null. Every handler dereferences it, and the resulting exception
     * would be caught and printed rather than thrown.
     */
    public KeyMapDefault(GameCanvasMain gameCanvasMain) {
        // game is inherited from KeyMapBase. Both handlers read and write flags only through it
        // and keep no copy of their own.
        this.game = gameCanvasMain;
    }

    // Direction keys only register while no other direction key is held.
    @Override
    public void keyPressed(int keycode) {
        // Keys fall into two groups. Number keys 1, 3, 5, 7, 9, 0, star, pound and the codes -5 to
        // -7 set their flag unconditionally. The codes -1 to -4 and the number keys 2, 4, 6 and 8
        // (codes 50, 52, 54, 56) share the keyLatch lock: the first press wins, and later
        // ones are dropped, not queued.
        try {
            // Every case ends in return, so no case falls through into the next.
            switch (keycode) {
                // A repeated press of an ungated key just sets its flag to true again. Nothing
                // counts how often it was pressed.
                case Canvas.KEY_NUM1:
                    this.game.num1Pressed = true;
                    return;
                case Canvas.KEY_NUM3:
                    this.game.num3Pressed = true;
                    return;
                case Canvas.KEY_NUM5:
                    this.game.num5Pressed = true;
                    return;
                case Canvas.KEY_NUM7:
                    this.game.num7Pressed = true;
                    return;
                case Canvas.KEY_NUM9:
                    this.game.num9Pressed = true;
                    return;
                case Canvas.KEY_STAR:
                    this.game.starPressed = true;
                    return;
                case Canvas.KEY_NUM0:
                    this.game.num0Pressed = true;
                    return;
                case Canvas.KEY_POUND:
                    this.game.poundPressed = true;
                    return;
                // A press ignored here is lost. It does not register when the lock later frees,
                // even if the key is still down.
                case -1:
                    // An auto-repeated press of -1 while it is already held is dropped by this
                    // check. upPressed is already true, so nothing changes.
                    if (!this.game.keyLatch) {
                        this.game.upPressed = true;
                        this.game.keyLatch = true;
                        return;
                    }
                    return;
                case -2:
                    if (!this.game.keyLatch) {
                        this.game.downPressed = true;
                        this.game.keyLatch = true;
                        return;
                    }
                    return;
                case -3:
                    if (!this.game.keyLatch) {
                        this.game.leftPressed = true;
                        this.game.keyLatch = true;
                        return;
                    }
                    return;
                case -4:
                    if (!this.game.keyLatch) {
                        this.game.rightPressed = true;
                        this.game.keyLatch = true;
                        return;
                    }
                    return;
                // firePressed and the soft-key flags never read keyLatch, so they still register
                // while a direction holds the lock.
                case -5:
                    this.game.firePressed = true;
                    return;
                case -6:
                    this.game.leftSoftPressed = true;
                    return;
                case -7:
                    this.game.rightSoftPressed = true;
                    return;
                // 50, 52, 54 and 56 are the MIDP codes for number keys 2, 4, 6 and 8. They are
                // gated like the negative codes.
                case Canvas.KEY_NUM2:
                    // Number 2 claims the same lock as -1 to -4. Holding -3 and then pressing 50
                    // leaves num2Pressed false.
                    if (!this.game.keyLatch) {
                        this.game.num2Pressed = true;
                        this.game.keyLatch = true;
                        return;
                    }
                    return;
                case Canvas.KEY_NUM4:
                    if (!this.game.keyLatch) {
                        this.game.num4Pressed = true;
                        this.game.keyLatch = true;
                        return;
                    }
                    return;
                case Canvas.KEY_NUM6:
                    if (!this.game.keyLatch) {
                        this.game.num6Pressed = true;
                        this.game.keyLatch = true;
                        return;
                    }
                    return;
                case Canvas.KEY_NUM8:
                    if (!this.game.keyLatch) {
                        this.game.num8Pressed = true;
                        this.game.keyLatch = true;
                        return;
                    }
                    return;
                // Any other code leaves every flag and keyLatch untouched.
                default:
                    return;
            }
        } catch (Exception e) {
            // Any exception, including one from a null game, is printed and swallowed here.
            e.printStackTrace();
        }
    }

    // Releasing a held direction key clears every direction flag and frees the direction lock.
    @Override
    public void keyReleased(int keyCode) {
        // Each gated key belongs to a pair whose flags are checked together: -1 with 50, -2 with
        // 56, -3 with 52, -4 with 54. Releasing either member of the pair that currently holds a
        // flag clears all eight gated flags and the lock. Releasing a key from another pair leaves
        // the lock in place.
        try {
            // If keyLatch is written only here and in keyPressed, it is true exactly while one
            // gated flag is true. Every gated press that sets a flag also takes the lock, and
            // every reset clears all eight flags and the lock together.
            switch (keyCode) {
                // Releasing an ungated key whose flag is already false just writes false again, so
                // an unmatched release has no effect.
                case Canvas.KEY_NUM1:
                    this.game.num1Pressed = false;
                    return;
                case Canvas.KEY_NUM3:
                    this.game.num3Pressed = false;
                    return;
                case Canvas.KEY_NUM5:
                    this.game.num5Pressed = false;
                    return;
                case Canvas.KEY_NUM7:
                    this.game.num7Pressed = false;
                    return;
                case Canvas.KEY_NUM9:
                    this.game.num9Pressed = false;
                    return;
                case Canvas.KEY_STAR:
                    this.game.starPressed = false;
                    return;
                case Canvas.KEY_NUM0:
                    this.game.num0Pressed = false;
                    return;
                case Canvas.KEY_POUND:
                    this.game.poundPressed = false;
                    return;
                // For example, press 50 (the lock is taken and num2Pressed is set), then release -1.
                // upPressed is false but num2Pressed is true, so the lock is freed anyway.
                case -1: {
                    if (this.game.upPressed || this.game.num2Pressed) {
                        // The block simply sets all eight flags to false. Order does not matter
                        // because no flag is read in between.
                        this.game.downPressed = false;
                        this.game.upPressed = false;
                        this.game.rightPressed = false;
                        this.game.leftPressed = false;
                        this.game.num8Pressed = false;
                        this.game.num2Pressed = false;
                        this.game.num6Pressed = false;
                        this.game.num4Pressed = false;
                        // The lock is reset last so the next gated press can register. Without
                        // this reset, every gated key stays blocked until another matching
                        // release.
                        this.game.keyLatch = false;
                        return;
                    }
                    // Releasing a gated key whose pair holds no flag, such as one dropped at press
                    // time, does nothing.
                    return;
                }
                case -2: {
                    // -2 is paired with number 8. After pressing 56 and then releasing -2,
                    // num8Pressed is true, so everything is cleared just as releasing 56 would do.
                    if (this.game.downPressed || this.game.num8Pressed) {
                        this.game.downPressed = false;
                        this.game.upPressed = false;
                        this.game.rightPressed = false;
                        this.game.leftPressed = false;
                        this.game.num8Pressed = false;
                        this.game.num2Pressed = false;
                        this.game.num6Pressed = false;
                        this.game.num4Pressed = false;
                        this.game.keyLatch = false;
                        return;
                    }
                    return;
                }
                case -3: {
                    // -3 is paired with number 4 (code 52). Holding -1 and releasing -3 finds
                    // leftPressed and num4Pressed both false, so upPressed and the lock stay as
                    // they are.
                    if (this.game.leftPressed || this.game.num4Pressed) {
                        this.game.downPressed = false;
                        this.game.upPressed = false;
                        this.game.rightPressed = false;
                        this.game.leftPressed = false;
                        this.game.num8Pressed = false;
                        this.game.num2Pressed = false;
                        this.game.num6Pressed = false;
                        this.game.num4Pressed = false;
                        this.game.keyLatch = false;
                        return;
                    }
                    return;
                }
                case -4: {
                    // -4 is paired with number 6 (code 54) and tests rightPressed or num6Pressed.
                    if (this.game.rightPressed || this.game.num6Pressed) {
                        this.game.downPressed = false;
                        this.game.upPressed = false;
                        this.game.rightPressed = false;
                        this.game.leftPressed = false;
                        this.game.num8Pressed = false;
                        this.game.num2Pressed = false;
                        this.game.num6Pressed = false;
                        this.game.num4Pressed = false;
                        this.game.keyLatch = false;
                        return;
                    }
                    return;
                }
                // Ungated keys clear only their own flag and never touch the lock.
                case -5:
                    this.game.firePressed = false;
                    return;
                case -6:
                    this.game.leftSoftPressed = false;
                    return;
                case -7:
                    this.game.rightSoftPressed = false;
                    return;
                case Canvas.KEY_NUM2: {
                    // This is the same test as for -1, so releasing 50 also ends a direction that
                    // began with -1.
                    if (this.game.upPressed || this.game.num2Pressed) {
                        this.game.downPressed = false;
                        this.game.upPressed = false;
                        this.game.rightPressed = false;
                        this.game.leftPressed = false;
                        this.game.num8Pressed = false;
                        this.game.num2Pressed = false;
                        this.game.num6Pressed = false;
                        this.game.num4Pressed = false;
                        this.game.keyLatch = false;
                        return;
                    }
                    return;
                }
                case Canvas.KEY_NUM4: {
                    // This mirrors -3. Releasing 52 clears a left direction started by either -3
                    // or 52.
                    if (this.game.leftPressed || this.game.num4Pressed) {
                        this.game.downPressed = false;
                        this.game.upPressed = false;
                        this.game.rightPressed = false;
                        this.game.leftPressed = false;
                        this.game.num8Pressed = false;
                        this.game.num2Pressed = false;
                        this.game.num6Pressed = false;
                        this.game.num4Pressed = false;
                        this.game.keyLatch = false;
                        return;
                    }
                    return;
                }
                case Canvas.KEY_NUM6: {
                    // This mirrors -4 for code 54. Either code ends a right direction started by
                    // the other.
                    if (this.game.rightPressed || this.game.num6Pressed) {
                        this.game.downPressed = false;
                        this.game.upPressed = false;
                        this.game.rightPressed = false;
                        this.game.leftPressed = false;
                        this.game.num8Pressed = false;
                        this.game.num2Pressed = false;
                        this.game.num6Pressed = false;
                        this.game.num4Pressed = false;
                        this.game.keyLatch = false;
                        return;
                    }
                    return;
                }
                case Canvas.KEY_NUM8: {
                    // This mirrors -2 for code 56. Releasing it after pressing -2 clears
                    // downPressed and frees the lock.
                    if (this.game.downPressed || this.game.num8Pressed) {
                        this.game.downPressed = false;
                        this.game.upPressed = false;
                        this.game.rightPressed = false;
                        this.game.leftPressed = false;
                        this.game.num8Pressed = false;
                        this.game.num2Pressed = false;
                        this.game.num6Pressed = false;
                        this.game.num4Pressed = false;
                        this.game.keyLatch = false;
                        return;
                    }
                    return;
                }
                // The codes handled here are the same ones keyPressed handles, so every flag set
                // there has a release case.
                default:
                    return;
            }
        } catch (Exception e) {
            // As in keyPressed, the exception is printed and not rethrown. A lost release leaves
            // its flag set, and for a gated key the lock as well, until a later matching release.
            e.printStackTrace();
        }
    }
}
