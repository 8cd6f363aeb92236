package telnelio.entity;

import telnelio.battle.Painter;

/**
 * This is the base for all entities. Each subclass constructor sets type and subtype and assigns
 * its own Painter to def.
 */
public class Entity {
    public Painter def;
    public byte type;
    public int subtype;
    public int tryCount;
    public int intValue;
    public int forCount;
    public int caseValue;
    public int newValue;
    public int byteValue;
    public int ifValue;
    public int longValue;
    public int gotoValue;
    public int elseValue;
    public int ownerId;
}
