package telnelio.entity;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import telnelio.battle.NpcPainter;

public class Creature extends Entity {
    public byte npcType = -1;
    public Image normalImage;
    public Image hitImage;
    public byte direction;
    public String[] animNames;
    public int talkIndex;
    public Vector[] itemSlots;
    public String[] itemNames;
    public int choice;

    /**
     * Creature entities are tagged type 6, subtype 1, and the given painter becomes their def.
     */
    public Creature(NpcPainter npcPainter) {
        this.def = npcPainter;
        this.type = 6;
        this.subtype = 1;
    }
}
