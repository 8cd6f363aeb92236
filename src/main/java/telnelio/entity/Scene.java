/*
 * Carries the state of an entity painted by the given MonsterAi: sprite part tables, frame
 * sequences per action, attack and body boxes, combat stats, drop data, tick counters and movement
 * targets. Hero shots hang off it in a fixed array, and a Hero's shooter field can point back to
 * its Scene.
 */
package telnelio.entity;

import java.util.Random;

import javax.microedition.lcdui.Image;

import telnelio.battle.MonsterAi;

public class Scene extends Entity {
    /**
     * facing and stanceId start at -1, as Hero.facing does, until a direction or stance is
     * assigned.
     */
    public byte facing = -1;
    public byte stanceId = -1;
    public int homeX;
    public int homeY;
    public Image spriteImage;
    public int anchorX;
    public int anchorY;
    public short[] partRects;
    public short[][][] frameParts;
    public short[][][] shadowParts;
    public byte[][] attackRects;
    public byte[][] bodyRects;
    public int attackX;
    public int attackY;
    public int attackWidth;
    public int attackHeight;
    public int bodyX;
    public int bodyY;
    public int bodyWidth;
    public int bodyHeight;
    public byte[] idleFrames;
    public byte[] dartFrames;
    public byte[] hurtFrames;
    public byte[][] walkFrames;
    public byte[][] attackFrames;
    public byte[][] comboFrames;
    public short[] skillFrames;
    public short[] knockdownFrames;
    public int walkTick;
    public int outcome;
    public int xOffset;
    public int yOffset;
    public int attackTick;
    public int regionCount;
    public int knockbackTick;
    public int getUpTick;
    public int hitPoints;
    public int moveSpeed;
    /**
     * All five slots start null, so at most five shots are held unless the array is replaced.
     */
    public Hero[] shots = new Hero[5];
    public byte hurtDirection;
    public byte knockbackDirection;
    public boolean comboQueued;
    public byte[][][] comboEffects;
    public byte[][] skillEffects;
    public int life;
    public int attack;
    public int defense;
    public byte dropKind;
    public int dropAmount;
    public String dropItemName;
    public int pauseTick;
    public int pauseLength;
    public int delayCounter;
    public int delayTicks;
    /**
     * targetX/targetY and waypointX/waypointY start at -999 rather than 0, so a real position of 0 is
     * distinguishable from the initial state.
     */
    public int targetX = -999;
    public int targetY = -999;
    public int waypointX = -999;
    public int waypointY = -999;
    public int stuckSteps;
    public int distanceBand;
    public boolean inRange;
    public int attackDivisor;
    public int hitCount;
    public int comboTick;
    public int dartTick;
    public int skillTick;
    public int hurtTick;
    /**
     * Each Scene builds its own default-seeded Random, so instances do not share one generator.
     */
    public Random random = new Random();

    public Scene(MonsterAi monsterAi) {
        this.painter = monsterAi;
        // No type is set, so it stays 0, the same value Item assigns; subtype takes
        // MonsterAi.STATE_FINISH.
        this.subtype = MonsterAi.STATE_FINISH;
    }
}
