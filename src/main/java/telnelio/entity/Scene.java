package telnelio.entity;

import java.util.Random;

import javax.microedition.lcdui.Image;

import telnelio.battle.MonsterAi;

public class Scene extends Entity {
    public byte turnOwner = -1;
    public byte stanceId = -1;
    public int tickCount;
    public int quitFlag;
    public Image backBuffer;
    public int zoomLevel;
    public int armorValue;
    public short[] tileIds;
    public short[][][] layerTiles;
    public short[][][] tileMaps;
    public byte[][] heightMap;
    public byte[][] wallMap;
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public int cameraX;
    public int cameraY;
    public int arenaRows;
    public int jumpHeight;
    public byte[] goldAmount;
    public byte[] yieldAmount;
    public byte[] unitRoster;
    public byte[][] posMap;
    public byte[][] kindMap;
    public byte[][] flagMap;
    public short[] keyFrames;
    public short[] accentColor;
    public int nodeCount;
    public int outcome;
    public int xOffset;
    public int yOffset;
    public int attackPower;
    public int regionCount;
    public int energy;
    public int bonusPoints;
    public int hitPoints;
    public int dialogIndex;
    /**
     * This has a fixed size of five slots, and every slot starts null until it is assigned.
     */
    public Hero[] dialogs = new Hero[5];
    public byte skillLevel;
    public byte afterImage;
    public boolean comboQueued;
    public byte[][][] mapLayers;
    public byte[][] effectTable;
    public int waitTicks;
    public int optionIndex;
    public int jobCount;
    public byte finishType;
    public int unlockCount;
    public String gameName;
    public int inventoryCount;
    public int retries;
    public int delayCounter;
    public int delayTicks;
    /**
     * All four last* fields start at -999 rather than 0, so a real position or stat of 0 is
     * distinguishable from the initial state.
     */
    public int lastX = -999;
    public int lastY = -999;
    public int lastHp = -999;
    public int lastMp = -999;
    public int sceneCount;
    public int cellSize;
    public boolean inRange;
    public int pathCount;
    public int hitCount;
    public int attackCount;
    public int guardCount;
    public int useCount;
    public int throwCount;
    /**
     * Each Scene gets its own Random instance.
     */
    public Random random = new Random();

    /**
     * Only subtype is set here (43), so type stays at Entity's default 0, the same value Item
     * uses.
     */
    public Scene(MonsterAi monsterAi) {
        this.def = monsterAi;
        this.subtype = 43;
    }
}
