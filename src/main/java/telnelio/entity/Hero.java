package telnelio.entity;

import javax.microedition.lcdui.Image;

import telnelio.battle.ProjectileBehavior;

public class Hero extends Entity {
    public Scene scene;
    public byte facing = -1;
    public byte pose = -1;
    public int moveSpeed = 10;
    public int walkFrame;
    public int attackFrame;
    public Image bodyImage;
    public Image shadowImage;
    public int spriteX;
    public int spriteY;
    public int hitTimer;
    public int deadTimer;
    public int targetId = -1;

    /**
     * Hero uses type 3, subtype 2. Facing, pose and targetId start at -1 and moveSpeed starts at
     * 10 before any further setup.
     */
    public Hero(ProjectileBehavior projectileBehavior) {
        this.def = projectileBehavior;
        this.type = 3;
        this.subtype = 2;
    }
}
