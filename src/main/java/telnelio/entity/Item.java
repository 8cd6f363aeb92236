package telnelio.entity;

import javax.microedition.lcdui.Image;

import telnelio.battle.ItemPainter;

public class Item extends Entity {
    public String label;
    public Image icon;
    public int voidCount;

    /**
     * This sets type 0 and leaves subtype at its default 0. The three numeric arguments are stored
     * in inherited Entity fields.
     */
    public Item(ItemPainter itemPainter, String labelText, int tryCount, int intValue, int forCount) {
        this.def = itemPainter;
        this.type = 0;
        this.label = labelText;
        this.tryCount = tryCount;
        this.intValue = intValue;
        this.forCount = forCount;
    }
}
