package telnelio.battle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import telnelio.GameCanvasMain;
import telnelio.entity.Entity;
import telnelio.entity.Item;

public class ItemPainter extends Painter {
	public ItemPainter(GameCanvasMain game) { 
		this.game = game; 
	}
	
	public void resetItem(Item item) {
		item.label = null;
		// -1 is stored together with the null label and icon to mark the item as cleared.
		item.voidCount = -1;
		item.icon = null;
	}
	
	public void draw(Graphics g, Entity entity) {
		Item item = (Item)entity;
		Image img = item.icon;
		// tryCount and newValue are used as the icon's top-left corner, with anchor TOP | LEFT.
		g.drawImage(img, item.tryCount - game.cameraX, item.newValue - game.cameraY, 20);
	}

	/**
	 * Draws the icon shifted horizontally by dx without changing the item's stored position.
	 */
	public void drawItemAt(Graphics g, Item item, int dx) {
		Image img = item.icon;
		g.drawImage(img, item.tryCount + dx - game.cameraX, item.newValue - game.cameraY, 20);
	}
}
