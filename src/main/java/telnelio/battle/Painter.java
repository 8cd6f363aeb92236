/*
 * Base for entity painters: here draw and update do nothing, and the subclasses override draw,
 * using game's camera offsets to place entities on screen.
 */
package telnelio.battle;

import javax.microedition.lcdui.Graphics;

import telnelio.GameCanvasMain;
import telnelio.entity.Entity;

public class Painter {
	
	/**
	 * Each shown subclass constructor sets this reference.
	 */
	public GameCanvasMain game;
	public static final byte POS_X = 0;
	public static final byte HEIGHT = 1;
	public static final byte STATE = 2;
	public static final byte FLAG = 3;
	public static final byte WIDTH = 4;
	public static final byte POS_Y = 5;
	public static final byte TOP = 6;

	public void draw(Graphics g, Entity entity) { }

	public void update(Entity entity) { }
}
