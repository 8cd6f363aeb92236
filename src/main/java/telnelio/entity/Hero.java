package telnelio.entity;

import javax.microedition.lcdui.Image;

import telnelio.battle.ProjectileBehavior;

public class Hero extends Entity {
    public Scene shooter;
    public byte facing = -1;
    public byte shotKind = -1;
    public int moveSpeed = 10;
    public int flightTick;
    public int explosionFrame;
    public Image bodyImage;
    public Image explosionImage;
    public int hitX;
    public int hitY;
    public int hitWidth;
    public int hitHeight;
    public int shotSlot = -1;

    /**
     * Hero uses type 3, subtype 2. Facing, shotKind and shotSlot start at -1 and moveSpeed starts at
     * 10 before any further setup.
     */
    public Hero(ProjectileBehavior projectileBehavior) {
        this.painter = projectileBehavior;
        this.type = 3;
        this.subtype = ProjectileBehavior.STATE_DONE;
    }
}
