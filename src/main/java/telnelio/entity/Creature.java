package telnelio.entity;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import telnelio.battle.NpcPainter;

public class Creature extends Entity {
    public byte npcType = -1;
    public Image image;
    public Image shadowImage;
    public byte talkResult;
    public String[] talkLines;
    public int talkIndex;
    public Vector[] talkPages;
    public String[] menuOptions;
    public int choice;

    /**
     * Creature entities are tagged type 6, subtype 1, and the given painter becomes their painter.
     */
    public Creature(NpcPainter npcPainter) {
        this.painter = npcPainter;
        this.type = 6;
        this.subtype = NpcPainter.STATE_FREE;
    }
}
