/*
 * Carries a labelled item entity with an image, placed at the given x, y and z when constructed.
 */
package telnelio.entity;

import javax.microedition.lcdui.Image;

import telnelio.battle.ItemPainter;

public class Item extends Entity {
    public String label;
    public Image image;
    public int stageInfoIndex;

    public Item(ItemPainter itemPainter, String labelText, int x, int y, int z) {
        this.painter = itemPainter;
        // Only type is set here, so subtype keeps its default of 0.
        this.type = 0;
        this.label = labelText;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
