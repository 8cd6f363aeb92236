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
        this.state = gameCanvasMain;
    }

    // Direction keys only register while no other direction key is held.
    @Override
    public void keyPressed(int keycode) {
        // Keys fall into two groups. Number keys 1, 3, 5, 7, 9, 0, star, pound and the codes -5 to
        // -7 set their flag unconditionally. The codes -1 to -4 and the number keys 2, 4, 6 and 8
        // (codes 50, 52, 54, 56) share the anyKeyConsumed lock: the first press wins, and later
        // ones are dropped, not queued.
        try {
            switch (keycode) {
                case Canvas.KEY_NUM1:
                    this.state.key1 = true;
                    return;
                case Canvas.KEY_NUM3:
                    this.state.key3 = true;
                    return;
                case Canvas.KEY_NUM5:
                    this.state.num5Pressed = true;
                    return;
                case Canvas.KEY_NUM7:
                    this.state.key7 = true;
                    return;
                case Canvas.KEY_NUM9:
                    this.state.key9 = true;
                    return;
                case Canvas.KEY_STAR:
                    this.state.star = true;
                    return;
                case Canvas.KEY_NUM0:
                    this.state.key0 = true;
                    return;
                case Canvas.KEY_POUND:
                    this.state.hash = true;
                    return;
                // A press ignored here is lost. It does not register when the lock later frees,
                // even if the key is still down.
                case -1:
                    if (!this.state.keyLatch) {
                        this.state.keyNeg1Held = true;
                        this.state.keyLatch = true;
                        return;
                    }
                    return;
                case -2:
                    if (!this.state.keyLatch) {
                        this.state.keyNeg2Held = true;
                        this.state.keyLatch = true;
                        return;
                    }
                    return;
                case -3:
                    if (!this.state.keyLatch) {
                        this.state.keyNeg3Held = true;
                        this.state.keyLatch = true;
                        return;
                    }
                    return;
                case -4:
                    if (!this.state.keyLatch) {
                        this.state.keyNeg4Held = true;
                        this.state.keyLatch = true;
                        return;
                    }
                    return;
                case -5:
                    this.state.firePressed = true;
                    return;
                case -6:
                    this.state.leftSoftPressed = true;
                    return;
                case -7:
                    this.state.rightSoftPressed = true;
                    return;
                // 50, 52, 54 and 56 are the MIDP codes for number keys 2, 4, 6 and 8. They are
                // matched as literals and gated like the negative codes.
                case 50:
                    if (!this.state.keyLatch) {
                        this.state.key50Held = true;
                        this.state.keyLatch = true;
                        return;
                    }
                    return;
                case 52:
                    if (!this.state.keyLatch) {
                        this.state.key52Held = true;
                        this.state.keyLatch = true;
                        return;
                    }
                    return;
                case 54:
                    if (!this.state.keyLatch) {
                        this.state.key54Held = true;
                        this.state.keyLatch = true;
                        return;
                    }
                    return;
                case 56:
                    if (!this.state.keyLatch) {
                        this.state.key56Held = true;
                        this.state.keyLatch = true;
                        return;
                    }
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            // Any exception, including one from a null state, is printed and swallowed here.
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
            switch (keyCode) {
                case Canvas.KEY_NUM1:
                    this.state.key1 = false;
                    return;
                case Canvas.KEY_NUM3:
                    this.state.key3 = false;
                    return;
                case Canvas.KEY_NUM5:
                    this.state.num5Pressed = false;
                    return;
                case Canvas.KEY_NUM7:
                    this.state.key7 = false;
                    return;
                case Canvas.KEY_NUM9:
                    this.state.key9 = false;
                    return;
                case Canvas.KEY_STAR:
                    this.state.star = false;
                    return;
                case Canvas.KEY_NUM0:
                    this.state.key0 = false;
                    return;
                case Canvas.KEY_POUND:
                    this.state.hash = false;
                    return;
                // For example, press 50 (the lock is taken and key50Held is set), then release -1.
                // keyNeg1Held is false but key50Held is true, so the lock is freed anyway.
                case -1: {
                    if (this.state.keyNeg1Held || this.state.key50Held) {
                        // All the local aliases point at this.state, so the block simply sets
                        // eight flags to false. Order does not matter because no flag is read in
                        // between.
                        GameCanvasMain neg3Target = this.state;
                        GameCanvasMain neg4Target = this.state;
                        GameCanvasMain neg1Target = this.state;
                        this.state.keyNeg2Held = false;
                        neg1Target.keyNeg1Held = false;
                        neg4Target.keyNeg4Held = false;
                        neg3Target.keyNeg3Held = false;
                        GameCanvasMain key52Target = this.state;
                        GameCanvasMain key54Target = this.state;
                        GameCanvasMain key50Target = this.state;
                        this.state.key56Held = false;
                        key50Target.key50Held = false;
                        key54Target.key54Held = false;
                        key52Target.key52Held = false;
                        // The lock is reset last so the next gated press can register. Without
                        // this reset, every gated key stays blocked until another matching
                        // release.
                        this.state.keyLatch = false;
                        return;
                    }
                    // Releasing a gated key whose pair holds no flag, such as one dropped at press
                    // time, does nothing.
                    return;
                }
                case -2: {
                    if (this.state.keyNeg2Held || this.state.key56Held) {
                        GameCanvasMain neg3Target = this.state;
                        GameCanvasMain neg4Target = this.state;
                        GameCanvasMain neg1Target = this.state;
                        this.state.keyNeg2Held = false;
                        neg1Target.keyNeg1Held = false;
                        neg4Target.keyNeg4Held = false;
                        neg3Target.keyNeg3Held = false;
                        GameCanvasMain key52Target = this.state;
                        GameCanvasMain key54Target = this.state;
                        GameCanvasMain key50Target = this.state;
                        this.state.key56Held = false;
                        key50Target.key50Held = false;
                        key54Target.key54Held = false;
                        key52Target.key52Held = false;
                        this.state.keyLatch = false;
                        return;
                    }
                    return;
                }
                case -3: {
                    if (this.state.keyNeg3Held || this.state.key52Held) {
                        GameCanvasMain neg3Target = this.state;
                        GameCanvasMain neg4Target = this.state;
                        GameCanvasMain neg1Target = this.state;
                        this.state.keyNeg2Held = false;
                        neg1Target.keyNeg1Held = false;
                        neg4Target.keyNeg4Held = false;
                        neg3Target.keyNeg3Held = false;
                        GameCanvasMain key52Target = this.state;
                        GameCanvasMain key54Target = this.state;
                        GameCanvasMain key50Target = this.state;
                        this.state.key56Held = false;
                        key50Target.key50Held = false;
                        key54Target.key54Held = false;
                        key52Target.key52Held = false;
                        this.state.keyLatch = false;
                        return;
                    }
                    return;
                }
                case -4: {
                    if (this.state.keyNeg4Held || this.state.key54Held) {
                        GameCanvasMain neg3Target = this.state;
                        GameCanvasMain neg4Target = this.state;
                        GameCanvasMain neg1Target = this.state;
                        this.state.keyNeg2Held = false;
                        neg1Target.keyNeg1Held = false;
                        neg4Target.keyNeg4Held = false;
                        neg3Target.keyNeg3Held = false;
                        GameCanvasMain key52Target = this.state;
                        GameCanvasMain key54Target = this.state;
                        GameCanvasMain key50Target = this.state;
                        this.state.key56Held = false;
                        key50Target.key50Held = false;
                        key54Target.key54Held = false;
                        key52Target.key52Held = false;
                        this.state.keyLatch = false;
                        return;
                    }
                    return;
                }
                // Ungated keys clear only their own flag and never touch the lock.
                case -5:
                    this.state.firePressed = false;
                    return;
                case -6:
                    this.state.leftSoftPressed = false;
                    return;
                case -7:
                    this.state.rightSoftPressed = false;
                    return;
                case 50: {
                    if (this.state.keyNeg1Held || this.state.key50Held) {
                        GameCanvasMain neg3Target = this.state;
                        GameCanvasMain neg4Target = this.state;
                        GameCanvasMain neg1Target = this.state;
                        this.state.keyNeg2Held = false;
                        neg1Target.keyNeg1Held = false;
                        neg4Target.keyNeg4Held = false;
                        neg3Target.keyNeg3Held = false;
                        GameCanvasMain key52Target = this.state;
                        GameCanvasMain key54Target = this.state;
                        GameCanvasMain key50Target = this.state;
                        this.state.key56Held = false;
                        key50Target.key50Held = false;
                        key54Target.key54Held = false;
                        key52Target.key52Held = false;
                        this.state.keyLatch = false;
                        return;
                    }
                    return;
                }
                case 52: {
                    if (this.state.keyNeg3Held || this.state.key52Held) {
                        GameCanvasMain neg3Target = this.state;
                        GameCanvasMain neg4Target = this.state;
                        GameCanvasMain neg1Target = this.state;
                        this.state.keyNeg2Held = false;
                        neg1Target.keyNeg1Held = false;
                        neg4Target.keyNeg4Held = false;
                        neg3Target.keyNeg3Held = false;
                        GameCanvasMain key52Target = this.state;
                        GameCanvasMain key54Target = this.state;
                        GameCanvasMain key50Target = this.state;
                        this.state.key56Held = false;
                        key50Target.key50Held = false;
                        key54Target.key54Held = false;
                        key52Target.key52Held = false;
                        this.state.keyLatch = false;
                        return;
                    }
                    return;
                }
                case 54: {
                    if (this.state.keyNeg4Held || this.state.key54Held) {
                        GameCanvasMain neg3Target = this.state;
                        GameCanvasMain neg4Target = this.state;
                        GameCanvasMain neg1Target = this.state;
                        this.state.keyNeg2Held = false;
                        neg1Target.keyNeg1Held = false;
                        neg4Target.keyNeg4Held = false;
                        neg3Target.keyNeg3Held = false;
                        GameCanvasMain key52Target = this.state;
                        GameCanvasMain key54Target = this.state;
                        GameCanvasMain key50Target = this.state;
                        this.state.key56Held = false;
                        key50Target.key50Held = false;
                        key54Target.key54Held = false;
                        key52Target.key52Held = false;
                        this.state.keyLatch = false;
                        return;
                    }
                    return;
                }
                case 56: {
                    if (this.state.keyNeg2Held || this.state.key56Held) {
                        GameCanvasMain neg3Target = this.state;
                        GameCanvasMain neg4Target = this.state;
                        GameCanvasMain neg1Target = this.state;
                        this.state.keyNeg2Held = false;
                        neg1Target.keyNeg1Held = false;
                        neg4Target.keyNeg4Held = false;
                        neg3Target.keyNeg3Held = false;
                        GameCanvasMain key52Target = this.state;
                        GameCanvasMain key54Target = this.state;
                        GameCanvasMain key50Target = this.state;
                        this.state.key56Held = false;
                        key50Target.key50Held = false;
                        key54Target.key54Held = false;
                        key52Target.key52Held = false;
                        this.state.keyLatch = false;
                        return;
                    }
                    return;
                }
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
