package telnelio.entity;

import javax.microedition.lcdui.Image;

import telnelio.battle.SpriteAnimator;

public class Effect extends Entity {
    public int effectX;
    public int effectY;
    public Image effectImage;
    public Image effectAltImage;
    public int effectTimer;
    public int effectLife;

    /**
     * Effect entities use type 5, subtype 3, and both timers start at 0.
     */
    public Effect(SpriteAnimator spriteAnimator) {
        this.def = spriteAnimator;
        this.type = 5;
        this.subtype = 3;
    }
}
