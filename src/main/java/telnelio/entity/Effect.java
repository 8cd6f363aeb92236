/*
 * Extends Entity with images, kinds and an amount for a breakable object and its reward, plus a
 * break tick; the constructor hands painting to the given SpriteAnimator.
 */
package telnelio.entity;

import javax.microedition.lcdui.Image;

import telnelio.battle.SpriteAnimator;

public class Effect extends Entity {
    public int objectKind;
    public int rewardKind;
    public Image objectImage;
    public Image rewardImage;
    public int breakTick;
    public int rewardAmount;

    /**
     * Effect entities use type 5, subtype 3, and breakTick starts at 0.
     */
    public Effect(SpriteAnimator spriteAnimator) {
        this.painter = spriteAnimator;
        this.type = 5;
        this.subtype = SpriteAnimator.STATE_FREE;
    }
}
