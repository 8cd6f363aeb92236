package telnelio.battle;

import javax.microedition.lcdui.Graphics;

import telnelio.GameCanvasMain;
import telnelio.entity.Entity;
import telnelio.entity.Item;

public class ItemPainter extends Painter {
	public ItemPainter(GameCanvasMain game) { 
		this.game = game; 
	}
	
	public void resetItem(Item item) {
		item.label = null;
		// -1 is stored together with the null label and image to mark the item as cleared.
		item.stageInfoIndex = -1;
		item.image = null;
	}
	
	public void draw(Graphics g, Entity entity) {
		Item item = (Item)entity;
		// x and top are used as the image's top-left corner, with anchor TOP | LEFT.
		g.drawImage(item.image, item.x - game.cameraX, item.top - game.cameraY, 20);
	}

	/**
	 * Draws the image shifted horizontally by dx without changing the item's stored position.
	 */
	public void drawItemAt(Graphics g, Item item, int dx) {
		g.drawImage(item.image, item.x + dx - game.cameraX, item.top - game.cameraY, 20);
	}
}
