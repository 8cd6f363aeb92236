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
		item.stageInfoIndex = -1;
		item.image = null;
	}
	
	public void draw(Graphics g, Entity entity) {
		Item item = (Item)entity;
		Image img = item.image;
		// tryCount and newValue are used as the icon's top-left corner, with anchor TOP | LEFT.
		g.drawImage(img, item.x - game.cameraX, item.top - game.cameraY, 20);
	}

	/**
	 * Draws the icon shifted horizontally by dx without changing the item's stored position.
	 */
	public void drawItemAt(Graphics g, Item item, int dx) {
		Image img = item.image;
		g.drawImage(img, item.x + dx - game.cameraX, item.top - game.cameraY, 20);
	}
}
