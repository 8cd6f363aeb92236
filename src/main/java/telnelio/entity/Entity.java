package telnelio.entity;

import telnelio.battle.Painter;

/**
 * This is the base for all entities. Each subclass constructor sets type and subtype and assigns
 * its own Painter to painter.
 */
public class Entity {
    public Painter painter;
    public byte type;
    public int subtype;
    public int x;
    public int y;
    public int z;
    public int left;
    public int top;
    public int width;
    public int height;
    public int dx;
    public int dy;
    public int dz;
    public int frameId;
}
