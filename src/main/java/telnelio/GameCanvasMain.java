/*
 * Runs a tile-based action game on a MIDP GameCanvas and keeps every screen, table and entity pool
 * as public fields, which the helper objects built in the constructor read and change. Startup
 * begins with init(), which chooses the key map and the first screen and starts the frame thread.
 * The loading state follows, and each paint runs one stage of loadResources until the main menu is
 * set. During play, paint calls managerPlayAction to advance the player, enemies and camera, check
 * exits and talk results, build a y-sorted draw list, and draw ground, shadows, arrows, sprites,
 * panels and messages. Per-scene tables are indexed by chapterIndex and then sceneIndex.
 */
package telnelio;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import telnelio.battle.ItemPainter;
import telnelio.battle.MonsterAi;
import telnelio.battle.NpcPainter;
import telnelio.battle.ProjectileBehavior;
import telnelio.battle.SpriteAnimator;
import telnelio.entity.Creature;
import telnelio.entity.Effect;
import telnelio.entity.Entity;
import telnelio.entity.Hero;
import telnelio.entity.Item;
import telnelio.entity.Scene;
import telnelio.game.GameRenderer;
import telnelio.game.ItemManager;
import telnelio.game.KeyController;
import telnelio.game.PlayerStats;
import telnelio.game.ResourceLoader;
import telnelio.game.SaveManager;
import telnelio.game.SectionLoader;
import telnelio.input.KeyMapBase;
import telnelio.input.KeyMapDefault;
import telnelio.input.KeyMapM608;
import telnelio.input.KeyMapMotoE2;
import telnelio.input.KeyMapMotoE6;
import telnelio.input.KeyMapW958;

/**
 * This canvas holds all game state and runs the frame loop. A thread repaints every frameDelay ms,
 * and paint() both draws and advances play according to state. The helpers built in the
 * constructor receive this instance and work on its public fields.
 */
public class GameCanvasMain extends GameCanvas implements Runnable {

    public MyMIDlet midlet;
    public Runtime runtime;
    public long usedMemoryBefore;
    public long usedMemoryAfter;
    public String statusText = "";
    public String hintText = "";
    public String appName = "telnelio";
    /**
     * Stays empty until a catch block stores the name of the step that failed. From then on paint
     * draws it as an error line on every frame, because no code in this class sets it back to
     * empty.
     */
    public String errorTag = "";
    /**
     * All the resource folders are built from appName when the object is created, so a later
     * change to appName does not move them. rootPath is where loadSound finds its wave file.
     */
    public String rootPath = "/" + appName + "/";
    public String basicPath = "/" + appName + "/basic/";
    public String mapPath = "/" + appName + "/map/";
    public String npcPath = "/" + appName + "/npc/";
    public String personPath = "/" + appName + "/person/";
    public String rectPath = "/" + appName + "/rect/";
    public String scenePath = "/" + appName + "/scene/";
    public String shadowPath = "/" + appName + "/shadow/";
    public int panelColor = 2107201;
    public int[] palette = { 5324291, 12361282, 16246710, 5324291 };
    public String deviceModel;
    public int screenWidth;
    public int screenHeight;
    public int panelMarginA;
    public int panelMarginB;
    public int panelMarginC;
    public int panelMarginD;
    public int panelMarginE;
    public int panelMarginF;
    public final int margin = 20;
    /**
     * Camera position counted in scroll steps rather than pixels. updateCamera keeps it between
     * minScrollX and maxScrollX and sets cameraX to scrollCellX times scrollStepX, so the view
     * always moves in whole steps.
     */
    public int scrollCellX;
    public int maxScrollX;
    public int minScrollX;
    public int scrollStepX;
    /**
     * How close, in pixels, the player may come to the left or right screen edge before
     * updateCamera scrolls. initScrollThreshold picks it from the screen width.
     */
    public int scrollThresholdX;
    public int scrollCellY;
    public int maxScrollY;
    public int minScrollY;
    public int scrollStepY;
    /**
     * The vertical counterpart, chosen from the screen height. Above the player, updateCamera also
     * reserves a further 50 pixels on top of this margin.
     */
    public int scrollThresholdY;
    /**
     * Top-left corner of the view in map pixels. Sprites and exit arrows are drawn at their map
     * position minus this corner, and drawGroundTiles derives its first tile column and row and
     * its sub-tile offsets from it.
     */
    public int cameraX;
    public int cameraY;
    public Font smallFont;
    /**
     * Width of one sample character in smallFont. All layout code counts text width as a number of
     * characters times this value, and initTextLayout divides by it to get wrapChars.
     */
    public int charWidth;
    public int fontHeight;
    public int lineSpacing;
    public int digitWidth;
    public int digitHeight;
    /**
     * The run loop continues while this is true and the thread ends once it is false. The
     * main-menu and game-menu screens also draw their boxes only while it is true.
     */
    public boolean active;
    /**
     * Cleared by hideNotify and set by showNotify. While it is false the loop skips repainting but
     * still sleeps for frameDelay, so play halts while the canvas is hidden and resumes from the
     * same state.
     */
    public boolean running;
    /**
     * Milliseconds the thread sleeps after each finished frame, so a frame takes this long plus
     * the time paint needs. It starts at 10, and init raises it to 20 on one model whose screen is
     * 208 pixels high.
     */
    public int frameDelay;
    /**
     * Working copy of frameDelay for the speed screen. setState copies frameDelay into it each
     * time that screen is entered.
     */
    public int speedSetting;
    /**
     * Read by managerTelnelioAction. When it is set during idle free play, the player turns or
     * walks, and a walk continues each frame only while it stays set. Moving the talk choice
     * clears it so that the same press does not also start a walk.
     */
    public boolean keyLatch;
    public boolean leftPressed;
    public boolean rightPressed;
    public boolean upPressed;
    public boolean downPressed;
    public boolean firePressed;
    public boolean hasBeenHit;
    public boolean isPaused;
    public boolean isLocked;
    public boolean showHelp;
    public boolean skipIntro;
    public boolean debugMode;
    public boolean loadDone;
    public boolean num1Pressed;
    public boolean num2Pressed;
    public boolean num3Pressed;
    public boolean num4Pressed;
    public boolean num5Pressed;
    public boolean num6Pressed;
    public boolean num7Pressed;
    public boolean num8Pressed;
    public boolean num9Pressed;
    public boolean longPress;
    public boolean caseFlag;
    /**
     * The current screen, one of the STATE_ values. This class changes it through setState, which
     * also resets the cursor or counter belonging to the new screen.
     */
    public int state;
    /**
     * Screen codes stored in state. paint switches on them to decide what to draw, and only the
     * playing and demo codes advance the game world.
     */
    public static final int STATE_SPLASH_A = 0;
    public static final int STATE_SPLASH_B = 1;
    public static final int STATE_SPLASH_C = 2;
    public static final int STATE_TITLE = 3;
    public static final int STATE_LOADING = 4;
    public static final int STATE_MAIN_MENU = 5;
    public static final int STATE_GAME_MENU = 6;
    public static final int STATE_INTRO = 7;
    public static final int STATE_CREDITS = 8;
    public static final int STATE_SPEED = 9;
    public static final int STATE_SAVE = 10;
    public static final int STATE_LOAD = 11;
    public static final int STATE_LEVEL_SELECT = 12;
    public static final int STATE_SCENE = 13;
    public static final int STATE_TASKS = 14;
    public static final int STATE_PLAYING = 15;
    public static final int STATE_CHAT = 16;
    public static final int STATE_ENDING = 17;
    public static final int STATE_DEMO = 18;
    public static final int STATE_REVIVE = 19;
    public static final int STATE_INFO = 20;
    public static final int STATE_USE = 21;
    public static final int STATE_BUY = 22;
    public static final int STATE_BUY_PAGE = 23;
    public static final int STATE_SALE = 24;
    public static final int STATE_SALE_PAGE = 25;
    public static final int STATE_ITEM_INFO = 26;
    public static final int STATE_USE_LIST = 30;
    public static final int STATE_BUY_LIST = 31;
    public static final int STATE_BUY_COUNT = 32;
    public static final int STATE_BUY_RESULT = 33;
    public static final int STATE_SALE_LIST = 34;
    public static final int STATE_SALE_COUNT = 35;
    public static final int STATE_SALE_RESULT = 36;
    public static final int STATE_GOODS_INFO = 37;
    public static final int STATE_USE_CHOICE = 38;
    public static final int STATE_MAP_VIEW = 40;
    public static final int STATE_STATUS_TASKS = 41;
    public static final int STATE_TASK_PROGRESS = 42;
    /**
     * Vertical position of the start prompt, 50 pixels above the bottom edge. Both init and
     * initTextLayout set it.
     */
    public int promptY;
    public int tabIndex;
    public int[] pauseMenuRows;
    public int[] popupMenuRows;
    public int itemIndex;
    /**
     * 49 is the MIDP key code of the 1 key.
     */
    public int firstDigitKey;
    public int confirmKey;
    /**
     * Splash image names. An empty name means that splash is skipped: loadImage loads no image for
     * it, and init starts at the first splash whose name is set, or at the title when all three
     * are empty, as the constructor leaves them.
     */
    public String startNameA;
    public String startNameB;
    public String startNameC;
    public Image startImageA;
    public Image startImageB;
    public Image startImageC;
    public Image startBanner;
    public Image backgroundImage;
    public Image bgDesign;
    public Image cornerBig;
    public Image borderImage;
    public Image menuImage;
    public Image digitsImage;
    public Image digitOneImage;
    public Image spearHeadImage;
    public Image telnelioHeadImage;
    public Image luqianHeadImage;
    public Image wordImage;
    public int textX;
    public int textY;
    public int contentRight;
    public int contentBottom;
    public int pageIndicatorY;
    public int visibleRows;
    /**
     * Characters per wrapped line, computed by initTextLayout during loading stage 0. It is 0
     * until then, and splitText and initPageLines divide by it, so neither may run earlier.
     */
    public int wrapChars;
    public int pageCount;
    public int introPage;
    /**
     * Wrapped story pages: one Vector of line strings per storyText page, built by initPageLines.
     */
    public Vector[] pageLines;
    /**
     * For each page, index 0 holds the number of wrapped lines and index 1 holds a scroll
     * position. setState sets the scroll position back to 0 for every page when the intro screen
     * is entered.
     */
    public int[][] pageScroll;
    public String[][] storyText;
    public String[] makerCredits;
    public int selectedEntry;
    public int detailIndex;
    public int selectedBook;
    /**
     * Names per chapter and scene, in the same shape as sceneNames: five, two, two and four
     * scenes.
     */
    public String[][] mapNames;
    public int chapterIndex;
    public int chapterCount;
    public String[] levelNames;
    public byte[][][] mapTileIds;
    public byte[][][] mapTileOffsets;
    public String[] questTexts;
    public Vector[] questLines;
    /**
     * Step counter for loadResources, running from 0 to 10. A step that throws leaves the counter
     * unchanged, so that step runs again on the next frame; step 10 sets it back to 0.
     */
    public int loadStage;
    /**
     * The scene the player came from, or -1 when a chapter starts afresh. The scene state hands it
     * to initialSection, and entry refills the player's stats only while it is -1.
     */
    public int previousSection;
    public int sceneIndex;
    /**
     * Sub-states of play under STATE_PLAYING and the demo: free movement, an NPC talk, the NPC
     * choice list, and waiting to leave through an exit once the task message has gone.
     */
    public static final byte PLAY_FREE = 0;
    public static final byte PLAY_TALK = 1;
    public static final byte PLAY_CHOICE = 2;
    public static final byte PLAY_LEAVE = 3;
    public byte playState;
    /**
     * Exits per chapter and scene. Each row is centre x, centre y, half width, half height, target
     * scene and a flag. Target 99 leaves the chapter for level select, and flag 1 makes the exit
     * run checkTask first. Example: the row {448, 760, 32, 8, 2, 0} in chapter 0 scene 1 covers x
     * 416 to 480 and y 752 to 768 and leads straight to scene 2.
     */
    public int[][][][] exitTable;
    public boolean peaceful;
    public boolean inGame;
    public Image flintArrowImage;
    public int arrowBlinkFrame;
    /**
     * Arrow marks for drawExitArrows, each given as map x, map y and a direction code. Each scene
     * has as many rows here as it has exitTable rows, and they sit at or near those exits.
     */
    public int[][][][] arrowEffectTable;
    public Image telnelioStandImage;
    public String[] statNames;
    /**
     * Player values in statNames order. Index 0 is the level counted from 0. Indexes 2 to 5 are
     * recomputed from the level by statCalculator's life, energy, attack and defense totals
     * whenever a chapter is entered from its start.
     */
    public int[] stats;
    /**
     * Two screen positions per stat: an x,y pair and a second x,y pair two pixels lower.
     * initStatPositions fills them.
     */
    public int[][] statPositions;
    public String[] menuTabNames;
    /**
     * Top-left corner of each of the four status tabs, filled by initStatusTabPositions.
     */
    public int[][] statusTabPositions;
    /**
     * Selected status tab. setState resets it to 0 on entering STATE_INFO.
     */
    public int statusTabIndex;
    public static final int MAX_LIST = 200;
    public static final int MAX_LINES = 200;
    public static final int rowHeight = 15;
    public int[][] baseStats;
    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    public static final int MODE_FOUR = 4;
    public static final int TAB_EQUIP = 0;
    public static final int TAB_ITEM = 1;
    public static final int TAB_MAP = 2;
    /**
     * Outcome codes of the last buy and the last sale on the equipment pages. setState sets each
     * to 0 when its page is entered.
     */
    public int itemBuyResult;
    public int saleResult;
    public String[] equipCategories;
    public Vector[][] itemDescriptions;
    /**
     * Equipment rows per category, in equipCategories order; each row is a name and a description.
     * The first category has ten rows and the other two have five each. itemStats holds one
     * six-number row for each of these rows, in the same order.
     */
    public String[][][] itemTable;
    public int[][][] itemStats;
    public int[][] equipTabPositions;
    public int useCursor;
    public int buyCount;
    public int sellCount;
    public int itemListY;
    /**
     * Set by initItemPageLayout when the screen is 176 pixels wide or less. Nothing in this class
     * sets it back to false.
     */
    public boolean narrowItemPage;
    /**
     * Names of owned equipment, one Vector per equipment category. initialTelnelio rebuilds these
     * Vectors from scratch.
     */
    public Vector[] itemLists;
    /**
     * The equipped name for each equipment category, held in equipCategories order.
     */
    public String[] equipped;
    public String shopTitle;
    public static final int ACTION_USE = 0;
    public static final int ACTION_BUY = 1;
    public static final int ACTION_SALE = 3;
    public static final int PHASE_MAIN = 0;
    public static final int PHASE_SUB = 1;
    public int shopResult;
    public int saleIndex;
    public String[] shopCategories;
    public Vector[][] shopDescriptions;
    /**
     * Goods per tab in shopCategories order; each row is a name, a text and a unit word.
     * goodsCounts and the shopStats rows use the same tab and row indexes as this table.
     */
    public String[][][] shopTable;
    /**
     * Three numbers per goods row. useItem reads column 0 as the life gain and column 1 as the
     * energy gain of a tab 0 row. Every tab 1 row has zeros in both of these columns.
     */
    public int[][][] shopStats;
    public int[][] shopTabPositions;
    public int shopTab;
    public int shopIndex;
    public int shopTopIndex;
    public int goodsListY;
    public boolean narrowShop;
    /**
     * Names of goods the player holds, one Vector per shop tab. A name stays listed only while its
     * goodsCounts entry is above 0, because useItem removes it when the count reaches 0.
     */
    public Vector[] bagItems;
    /**
     * Held quantity per shop tab and goods row, using the row index from shopTable.
     */
    public int[][] goodsCounts;
    public int messageRow;
    public int mapPage;
    public String saveKeyName;
    public int useChoice;
    /**
     * Helpers created in the constructor, each given this canvas. Loading, input, drawing and
     * per-entity behaviour are handed to them.
     */
    public SectionLoader sceneManager;
    public ResourceLoader resourceLoader;
    public KeyController keyHandler;
    public GameRenderer panelManager;
    public ItemManager itemManager;
    public PlayerStats statCalculator;
    public SaveManager saveManager;
    public MonsterAi monsterAi;
    public ProjectileBehavior projectileManager;
    public ItemPainter itemPainter;
    public SpriteAnimator spriteAnimator;
    public NpcPainter npcPainter;
    /**
     * Holds the ground as drawn in the previous frame. drawGroundTiles shifts this image and
     * paints only the newly exposed strip instead of every tile. It is created at screen size in
     * loading stage 2.
     */
    public Image screenImage;
    /**
     * Whole-frame buffer, used only when doubleBuffered is true. The play path draws into
     * backGraphics and then copies this image to the screen.
     */
    public Image backBufferImage;
    public Graphics screenGraphics;
    public Graphics backGraphics;
    /**
     * Chooses between the two drawing paths in loading, ground drawing and play. It is false by
     * default.
     */
    public boolean doubleBuffered;
    public int tileSize;
    public int lastLeftTile;
    /**
     * Tile range and sub-tile offsets of the previous ground frame. drawGroundTiles compares them
     * with the new values to find how far the ground moved, and a lastOffsetX of -99 makes it
     * redraw every visible tile.
     */
    public int lastRightTile;
    public int lastTopTile;
    public int lastBottomTile;
    public int lastOffsetX;
    public int lastOffsetY;
    public int[][][] blockedTileIds;
    public Image tileSheet;
    public int groundRows;
    public int groundCols;
    public String groundTileName;
    /**
     * Three ints per tile id, indexed by tile * 3. drawGroundTiles reads entries 1 and 2 as the
     * tile's source x and y inside tileSheet.
     */
    public int[] tileSheetOffsets;
    public String[][] sceneNames;
    public int mapCols;
    public int mapRows;
    /**
     * Map size in pixels: mapCols and mapRows times tileSize.
     */
    public int mapWidth;
    public int mapHeight;
    public int tileRows;
    public int tileCols;
    /**
     * Tile ids indexed [row][column]. The array is allocated once at 100 rows by 104 columns and
     * reused for every scene. drawGroundTiles skips any negative byte.
     */
    public byte[][] tileMap;
    public int stageCapacity;
    public int stageInfoCount;
    /**
     * Pool of 40 StageInfo objects, created in loading stage 4.
     */
    public StageInfo[] stageInfos;
    public Image[] sceneImages;
    public int barrierCapacity;
    public int barrierCount;
    /**
     * Pool of 256 barrier items, created in loading stage 4. sortBarrier reaches them through the
     * ranges in barrierIndex.
     */
    public Item[] barrierItems;
    public int barrierIndexSize;
    public int barrierRowCount;
    /**
     * 801 [first, last] pairs of barrierItems indexes. sortBarrier reads row cameraY / 2, so each
     * row stands for two pixels of map y, and the 801 rows reach y 1601.
     */
    public short[][] barrierIndex;
    public int wallCapacity;
    /**
     * Wall segments, 256 rows of four shorts each. drawWalls reads front and back rows as y, start
     * x and end x, and left and right rows as x, start y and end y.
     */
    public short[][] frontWalls;
    public short[][] backWalls;
    public short[][] leftWalls;
    public short[][] rightWalls;
    public int frontWallCount;
    public int backWallCount;
    public int rightWallCount;
    public int leftWallCount;
    public int pointCapacity;
    public int pointCapacityB;
    public short[][] frontWallRows;
    public short[][] backWallRows;
    public short[][] rightWallCols;
    public short[][] leftWallCols;
    public int wallRowCount;
    public int wallColCount;
    /**
     * Capacity of the spriteOrder and spriteKinds draw list, which holds visible barriers and
     * sprites together.
     */
    public final int orderCapacity;
    /**
     * This frame's draw list in back-to-front order. An entry indexes barrierItems when its
     * spriteKinds value is 0 and sprites otherwise. The kind is the entity's type, and -1 marks a
     * cleared entry.
     */
    public int[] spriteOrder;
    public int[] spriteKinds;
    /**
     * Number of entries currently in the draw list. clearSpriteOrder sets it to 0, and the two
     * sort passes raise it.
     */
    public int visibleCount;
    public final int spriteCapacity;
    /**
     * Entities in the current scene, packed into slots 0 to spriteCount - 1. The per-frame update
     * loops run from the end down to slot 1 and never update slot 0.
     */
    public Entity[] sprites;
    public int spriteCount;
    /**
     * The player is the Scene in enemyScenes[0], assigned by initialTelnelio. For this reason
     * produceEnemy starts its slot loop at 1.
     */
    public Scene player;
    /**
     * Darts left. entry and resetGame set it to 8, and at 0 a throw is refused and a message is
     * shown instead.
     */
    public int throwsLeft;
    /**
     * Player start points per chapter and scene. Each row is x, y, facing and the entrance the row
     * serves, where -1 marks the start of a chapter. Example: entering chapter 0 scene 2 with
     * entrance 1 picks {1504, 224, 1, 1}.
     */
    public int[][][][] playerSpawns;
    /**
     * The kind 7 enemy of the scene, set by produceEnemy. While it is not null, drawPanels adds
     * its life panel.
     */
    public Scene bossEnemy;
    public String[] spriteNames;
    public final int enemyCapacity;
    /**
     * Pool of 35 Scenes made in loading stage 4. Slot 0 is the player and slots 1 to 34 hold
     * enemies. produceEnemy treats a slot whose subtype is MonsterAi.STATE_FINISH as free.
     */
    public Scene[] enemyScenes;
    /**
     * One image per spriteNames index. Slots 0 and 1 are the two player images, and only one is
     * loaded at a time. Slots 2 and 3 load with the play images. Slots 4 to 7 load on demand for
     * the scene's enemies and are dropped by releaseImage("enemy").
     */
    public Image[] personImages;
    public Image[] shadowImages;
    public Image personSheetA;
    public Image personSheetB;
    /**
     * Per-sprite shape and frame tables, filled by resourceLoader.loadUnit for each spriteNames
     * index in loading stage 3.
     */
    public short[][] unitShapeA;
    public short[][][][] unitFramesA;
    public short[][] unitShapeB;
    public short[][][][] unitFramesB;
    public byte[][][] firstRects;
    public byte[][][] secondRects;
    public short[][] spriteOffsets;
    /**
     * Names of up to four enemy sprite types in the current scene. loadImage("enemy") loads the
     * person image for each named kind that is not yet loaded.
     */
    public String[] enemySpriteNames;
    /**
     * Enemy spawn rows for the current scene, each kind, x and y, used by produceEnemy. A null or
     * empty array spawns nothing.
     */
    public short[][] enemySpawns;
    public Image dartImage;
    public Image arrowImage;
    public Image flyWeaponEffectImage;
    public final int projectileCapacity;
    /**
     * Pool of 12 projectiles, created in loading stage 4 and driven by projectileManager.
     */
    public Hero[] projectiles;
    public Image[] npcImages;
    public Image npcTipImage;
    public final int npcCountMax;
    /**
     * Pool of three NPC slots. productNPC fills the first slot whose subtype is
     * NpcPainter.STATE_FREE, so a scene can hold at most three NPCs.
     */
    public Creature[] npcs;
    /**
     * The NPC found by findNearbyNpc when fire is pressed. The talk and choice code reads and
     * resets its talkIndex and choice.
     */
    public Creature currentNpc;
    /**
     * NPC rows per chapter and scene, each kind, x and y. The kind selects which npcImages slot
     * loadImage("NPC") fills.
     */
    public int[][][][] npcSpawns;
    public Image moneySackImage;
    public Image bloodVaseImage;
    public Image energyVaseImage;
    public Image bucketImage;
    public Image trunkImage;
    public final int effectCapacity;
    /**
     * Pool of four map effects, filled by produceEffect from effectSpawns.
     */
    public Effect[] mapObjects;
    public int[][][][] effectSpawns;
    public int softKeyY;
    public int bottomAreaY;
    public int bottomAreaHeight;
    /**
     * The medicine bound to key 1 and how many remain on that key. useHealItem lowers the count
     * and clears both values when the item runs out. The energy pair below works the same way for
     * key 3.
     */
    public String healShortcutName;
    public int healShortcutCount;
    public String energyShortcutName;
    public int energyShortcutCount;
    /**
     * Values of panelMode. drawPanels draws nothing for PANEL_NONE, the status bar and boss life
     * for PANEL_MAIN, the shortcuts for PANEL_SOFT, and all of them for PANEL_BOTH.
     */
    public static final byte PANEL_NONE = 0;
    public static final byte PANEL_MAIN = 1;
    public static final byte PANEL_SOFT = 2;
    public static final byte PANEL_BOTH = 3;
    public byte panelMode;
    public boolean showEnemyLifeBars;
    /**
     * Number of frames a message lives. updateMessage counts messageTimer up by one per frame from
     * 0 and clears the message when it reaches 140.
     */
    public static final int MESSAGE_DURATION = 140;
    /**
     * -1 while no message is counting; otherwise the number of frames since showMessage.
     */
    public int messageTimer;
    public String message;
    static final int SIGHT_RANGE = 20;
    /**
     * Kills counted toward the next level. checkLevelUp resets it once it reaches 20.
     */
    public int killCount;
    /**
     * The lowest and highest 0-based level for each chapter. On a chapter start, entry raises the
     * level to the lowest value, and checkLevelUp stops at the highest. Example: chapter 2 has {4,
     * 7}.
     */
    int[][] levelCaps;
    String failReason;
    /**
     * Task progress read by checkTask and cleared by resetGame.
     */
    public int assassinKills;
    public boolean hasDocument;
    public boolean luqianKilled;
    /**
     * Key decoder chosen in init from deviceModel. keyPressed and keyReleased pass every raw key
     * code to it first.
     */
    KeyMapBase keyMap;
    InputStream soundStream;
    /**
     * Wave player created and realized by loadSound. onStrike uses it only while soundEnabled is
     * true and it is not null.
     */
    Player soundPlayer;
    public boolean soundEnabled;
    /**
     * Set by initAttackDivisor: 4 in chapters 0 and 1, and 3 from chapter 2 on.
     */
    public int attackDivisor;
    /**
     * 0 while idle. Once something sets it above 0, managerTelnelioAction adds one per frame and
     * returns it to 0 on reaching cooldownMax, which is 40.
     */
    public int cooldownTicks;
    final int cooldownMax;
    public RecordStore recordStore;
    public Calendar calendar;
    public byte[] levelSmsSent;
    /**
     * Bytes per save record. saveSlots holds five records of this size.
     */
    public static final int RECORD_SIZE = 241;
    public byte[][] saveSlots;
    public boolean saveLoaded;
    Random random;
    public String pendingText;
    /**
     * Enemy counts that computerEnemyInfo recomputes each frame: enemies in range in the close
     * band and in the near band.
     */
    public int closeEnemyCount;
    public int nearEnemyCount;
    /**
     * Index of the exitTable row the player is standing on, found by findExit. It keeps its value
     * while playState is PLAY_LEAVE, and that branch uses it to leave.
     */
    int exitIndex;
    public boolean leftSoftPressed;
    public boolean rightSoftPressed;
    public boolean num0Pressed;
    public boolean starPressed;
    public boolean poundPressed;
    public int mainMenuIndex;
    public int gameMenuIndex;
    public int selectedLevel;
    public int itemTopIndex;
    public String itemAction;
    public String goodsAction;
    public int savedCount;
    public int saveSlotIndex;
    public int loadSlot;
    public String recordStoreName = appName;
    public int menuTextWidth;
    public int playerSpeed = 6;
    public String sms;
    public int plotIndex;
    public Object activeEvent;
    public Object activeEventData;
    public int activeEventId;
    public int sceneTimer;

    /**
     * Builds every fixed table, allocates the pool arrays and creates the helpers. No image, map
     * or entity object is loaded here; that is left to init and loadResources, which rely on the
     * sizes set below.
     */
    public GameCanvasMain(MyMIDlet midlet) {
        // Passing false keeps key events flowing, so keyPressed and keyReleased are called for
        // game keys as well.
        super(false);
        this.startNameA = "";
        this.startNameB = "";
        this.startNameC = "";
        this.firstDigitKey = 49;
        this.confirmKey = 13;
        // Row lists for the popup and pause menus, read by the menu code.
        this.popupMenuRows = new int[] { 5, 1, 6, 2, 3, 7, 8, 4 };
        this.pauseMenuRows = new int[] { 0, 1, 2, 3, 8, 4, 11 };
        // 10 ms of sleep per frame by default; speedSetting starts at the same value.
        this.frameDelay = 10;
        this.speedSetting = this.frameDelay;
        this.running = true;
        this.active = true;
        // Small plain system font. Every character is treated as being as wide as this one sample
        // character, so all widths and wrap counts come from charWidth.
        this.charWidth = (this.smallFont = Font.getFont(0, 0, 8)).stringWidth("\u952e");
        this.fontHeight = this.smallFont.getHeight();
        // Added to fontHeight for each text row, so one row is fontHeight + 3 pixels tall.
        this.lineSpacing = 3;
        // Both values stay 0 until initTextLayout computes them from the screen and font sizes.
        this.visibleRows = 0;
        this.wrapChars = 0;
        // Intro pages, each a list of paragraphs. initPageLines wraps each paragraph separately,
        // so every paragraph starts on a new line.
        this.storyText = new String[][] {
            { "\u6e38\u620f\u4ecb\u7ecd\uff1a",
                "\u672c\u6e38\u620f\u8bb2\u8ff0\u7684\u662f\u6797\u51b2\u906d\u9ad8\u9011\u9677\u5bb3\uff0c\u53d1\u914d\u6ca7\u5dde\uff0c\u6700\u7ec8\u6740\u6b7b\u9646\u8c26\uff0c\u903c\u4e0a\u6881\u5c71\u7684\u6545\u4e8b\u3002\u5206\u4e3a\u767d\u864e\u5802\u3001\u91ce\u732a\u6797\u3001\u8349\u6599\u573a\u3001\u5c71\u795e\u5e994\u5927\u5c40\u517110\u5c0f\u5c40\u3002",
                "\u6e38\u620f\u64cd\u4f5c\u6d41\u7545\uff0c\u753b\u9762\u534e\u4e3d\uff0c\u5267\u60c5\u4e30\u5bcc\uff0c\u5728\u6e38\u620f\u4e2d\u8fd8\u53ef\u4ee5\u8d2d\u4e70\u51fa\u552e\u6b66\u5668\u88c5\u5907\uff0c\u836f\u54c1\u3001\u5b9d\u77f3\uff0c\u901a\u8fc7\u5347\u7ea7\u589e\u5f3a\u6280\u80fd\u3002" },
            { "\u6309\u952e\u64cd\u4f5c\uff1a", "\u3010\u4e0a/2\u3011 \u5411\u4e0a\u79fb",
                "\u3010\u5de6/4\u3011 \u5411\u5de6\u79fb", "\u3010\u53f3/6\u3011 \u5411\u53f3\u79fb",
                "\u3010\u4e0b/8\u3011 \u5411\u4e0b\u79fb",
                "\u30105\u3011 \u653b\u51fb\uff0c\u6309\u4f4f\u4e0d\u653e\u5219\u8fde\u7eed\u653b\u51fb",
                "\u30101\u30013\u3011 \u5b9a\u4e49\u4f7f\u7528\u836f\u54c1\u7684\u5feb\u6377\u952e",
                "\u30107\u3011 \u5fc5\u6740\u6280", "\u30109\u3011 \u6254\u98de\u9556",
                "\u3010*\u3011 \u5173\u95ed/\u663e\u793a\u654c\u4eba\u7684\u751f\u547d\u6807\u8bb0",
                "\u30100\u3011 \u5173\u95ed/\u6253\u5f00\u58f0\u97f3",
                "\u3010#\u3011 \u5173\u95ed/\u663e\u793a\u8840\u69fd\u6216\u5feb\u6377\u952e",
                "\u3010\u5de6\u8f6f\u952e\u3011 \u6253\u5f00\u5c5e\u6027\u503c\u754c\u9762\uff0c\u4f7f\u7528\u88c5\u5907\u3001\u7269\u54c1\uff0c\u67e5\u770b\u5730\u56fe\u548c\u4efb\u52a1",
                "\u3010\u53f3\u8f6f\u952e\u3011 \u6253\u5f00\u6e38\u620f\u83dc\u5355\uff0c\u67e5\u770b\u5e2e\u52a9\uff0c\u5b58\u50a8\u3001\u8bfb\u53d6\u8bb0\u5f55" },
            { "\u5c4f\u5e55\u5de6\u4e0a\u89d2\u663e\u793a\u6797\u51b2\u7684\u751f\u547d\u503c(\u7ea2\u8272)\u548c\u771f\u6c14\u503c(\u84dd\u8272)\uff0c\u5de6\u4e0b\u89d2\u663e\u793a\u4f7f\u7528\u836f\u54c1\u7684\u5feb\u6377\u952e\u3002" },
            { "\u6ce8\u610f\u4e8b\u9879\uff1a",
                "\u6e38\u620f\u542f\u52a8\u524d\u8bf7\u5173\u95ed\u5899\u7eb8\u548c\u4e0d\u5fc5\u8981\u7684\u5e94\u7528\u7a0b\u5e8f\uff0c\u4ee5\u8282\u7ea6\u5185\u5b58\uff1b",
                "\u4e0d\u540c\u673a\u578b\u7684\u8fd0\u884c\u901f\u5ea6\u53ef\u80fd\u4e0d\u4e00\u6837\uff0c\u5728\u8bbe\u7f6e\u83dc\u5355\u4e2d\u53ef\u4ee5\u7528\u5de6\u53f3\u65b9\u5411\u952e\u8c03\u8282\u6e38\u620f\u901f\u5ea6\uff1b",
                "\u6709\u7684\u673a\u578b\u5f00\u59cb\u6e38\u620f\u65f6\u58f0\u97f3\u5f88\u4f4e\uff0c\u9700\u8981\u624b\u52a8\u8c03\u8282\u97f3\u91cf\uff1b",
                "\u7d22\u7231M608\u548cP1C\u4e0a\u5de6\u8f6f\u952e\u4e3aQ\u548cW\uff0c\u53f3\u8f6f\u952e\u4e3aO\u548cP" },
            { "\u8bd5\u73a9\u7248\u4e3a\u767d\u864e\u5802\u4e2d\u7684\u4e00\u5c40\uff0c\u65e0\u6cd5\u5347\u7ea7\uff0c\u4e5f\u4e0d\u80fd\u8d2d\u4e70\u51fa\u552e\u88c5\u5907\u548c\u7269\u54c1\uff0c" },
            { "\u7b49\u7ea7\u5171\u5206\u4e3a10\u7ea7\uff0c\u6bcf\u6740\u6b7b20\u540d\u654c\u4eba\u5347\u4e00\u7ea7\uff0c\u6bcf\u5347\u4e00\u7ea7\u653b\u51fb\u529b+2\uff0c\u9632\u5fa1\u529b+2\uff0c\u751f\u547d\u503c\u548c\u771f\u6c14\u503c\u4e5f\u4f1a\u6709\u4e00\u5b9a\u6570\u91cf\u7684\u63d0\u5347\u3002",
                "\u4f7f\u7528\u6570\u5b57\u952e7\u53ef\u4ee5\u91ca\u653e\u6b66\u529f\uff0c\u4f46\u4f1a\u6d88\u8017\u4e00\u5b9a\u6570\u91cf\u7684\u771f\u6c14\uff0c\u771f\u6c14\u6570\u503c\u8fc7\u4f4e\u65f6\u65e0\u6cd5\u4f7f\u7528\u6b66\u529f\u3002",
                "\u4f7f\u7528\u6570\u5b57\u952e9\u53ef\u4ee5\u4f7f\u7528\u98de\u9556\uff0c\u6bcf\u4e00\u5c40\u67098\u679a\u3002",
                "\u6740\u6b7b\u654c\u4eba\u540e\u53ef\u80fd\u4f1a\u83b7\u5f97\u5b9d\u77f3\u3001\u91d1\u94b1\uff0c\u751f\u547d\u548c\u771f\u6c14\u4e5f\u53ef\u80fd\u4f1a\u6709\u4e00\u5b9a\u6570\u91cf\u7684\u63d0\u5347\u3002",
                "\u5728\u6bcf\u4e00\u5c40\u7684\u5165\u53e3\u9644\u8fd1\u53ef\u4ee5\u627e\u5230\u533b\u751f\u6216\u94c1\u5320\uff0c\u53ef\u4ee5\u5411\u4ed6\u4eec\u8d2d\u4e70\u88c5\u5907\u6216\u7269\u54c1\u3002" },
            { "\u3010\u6ce8\u610f\u3011\uff1a\u5207\u5fcc\u88ab\u654c\u4eba\u56f4\u653b\uff0c\u8981\u5584\u4e8e\u901a\u8fc7\u8dd1\u52a8\u5c06\u654c\u4eba\u5206\u6563\u5f00\u4ee5\u4fbf\u5404\u4e2a\u51fb\u7834\u3002\u4e00\u65e6\u88ab\u56f4\u653b\uff0c\u53ef\u4ee5\u91ca\u653e\u6b66\u529f\u5c06\u654c\u4eba\u6253\u5012\u4ee5\u8131\u8eab\u3002" }
        };
        this.makerCredits = new String[] { "\u5236\u4f5c\uff1a\u793a\u4f8b\u6e38\u620f\u5de5\u4f5c\u5ba4" };
        this.mapNames = new String[][] {
            { "\u767d\u864e\u5802", "\u767d\u864e\u5802", "\u767d\u864e\u5802\u897f", "\u767d\u864e\u5802\u897f\u5357", "\u767d\u864e\u5802\u897f\u5357" },
            { "\u91ce\u732a\u6797", "\u91ce\u732a\u6797\u4e1c" },
            { "\u8349\u6599\u573a", "\u8349\u6599\u573a\u5357" },
            { "\u5c71\u795e\u5e99\u5357", "\u5c71\u795e\u5e99\u897f\u5357", "\u5c71\u795e\u5e99", "\u6881\u5c71\u6cca" }
        };
        // One name per chapter, in the same order as the first index of the per-scene tables.
        this.levelNames = new String[] { "\u767d\u864e\u5802", "\u91ce\u732a\u6797", "\u8349\u6599\u573a", "\u5c71\u795e\u5e99" };
        this.mapTileIds = new byte[][][] {
            { { 0, 1, 2 }, { 0, 1, 2 }, { 0, 1, 2, 17 }, { 0, 1, 2, 17, 16 }, { 0, 1, 2, 17, 16 } },
            { { 3, 4, 5 }, { 3, 4, 5, 15 } },
            { { 6, 7, 8 }, { 6, 7, 8, 16 } },
            { { 9, 10, 11, 16 }, { 9, 10, 11, 17, 16 }, { 9, 10, 11 }, { 12, 9, 14 } }
        };
        this.mapTileOffsets = new byte[][][] {
            { { 20, -90 }, { 20, -90 }, { -60, -60 }, { -50, -30 }, { -50, -30 } },
            { { -50, -60 }, { 0, -30 } },
            { { 0, -60 }, { -36, -30 } },
            { { -50, -10 }, { -70, -40 }, { -40, -70 }, { 20, -70 } }
        };
        this.questTexts = new String[] {
            "\u6740\u51fa\u767d\u864e\u5802\uff0c\u5411\u5bbf\u5143\u666f\u592a\u5c09\u6c42\u6551\uff0c\u4ece\u767d\u864e\u5802\u897f\u5357\u53f3\u4e0b\u89d2\u7684\u5c0f\u95e8\u51fa\u53bb\u53ef\u4ee5\u627e\u5230\u5bbf\u592a\u5c09\u3002\u8fc7\u5173\u8981\u6c42\uff1a\u7b49\u7ea7\u4e0d\u5c11\u4e8e3\u7ea7\u3002\u3010\u6e38\u620f\u4e2d\u5de6\u8f6f\u952e\u67e5\u770b\u5730\u56fe\u3011",
            "\u6740\u51fa\u91ce\u732a\u6797\uff0c\u4ece\u91ce\u732a\u6797\u4e1c\u53f3\u4e0a\u89d2\u7684\u5c0f\u9053\u53ef\u4ee5\u51fa\u53bb\u3002\u8fc7\u5173\u8981\u6c42\uff1a\u6740\u6b7b\u81f3\u5c115\u540d\u523a\u5ba2(\u6234\u6597\u7b20\u8005)\uff0c\u4e14\u7b49\u7ea7\u4e0d\u5c11\u4e8e5\u7ea7\u3002\u3010\u6e38\u620f\u4e2d\u5de6\u8f6f\u952e\u67e5\u770b\u5730\u56fe\u3011",
            "\u4ece\u8349\u6599\u573a\u5357\u5de6\u8fb9\u7684\u5c0f\u8def\u6740\u51fa\u53bb\u3002\u8fc7\u5173\u8981\u6c42\uff1a\u6740\u6b7b\u81f3\u5c116\u540d\u523a\u5ba2(\u6234\u6597\u7b20\u8005)\uff0c\u627e\u5230\u523a\u6740\u6797\u51b2\u7684\u516c\u6587(\u5728\u8349\u6599\u573a\u5357\u4e2d\u4e00\u540d\u62ff\u68cd\u5b50\u7684\u5b98\u5dee\u8eab\u4e0a)\uff0c\u4e14\u7b49\u7ea7\u4e0d\u5c11\u4e8e7\u7ea7\u3002",
            "\u5728\u5c71\u795e\u5e99\u524d\u6740\u6b7b\u9646\u8c26\uff0c\u5230\u8fbe\u6731\u8d35\u7684\u9152\u5e97\u3002\u8fc7\u5173\u8981\u6c42\uff1a\u7b49\u7ea7\u4e0d\u5c11\u4e8e9\u7ea7\u3002\u3010\u6e38\u620f\u4e2d\u5de6\u8f6f\u952e\u67e5\u770b\u5730\u56fe\u3011"
        };
        this.exitTable = new int[][][][] {
            { new int[0][], { { 448, 760, 32, 8, 2, 0 } }, { { 1504, 152, 32, 16, 1, 0 }, { 224, 1264, 32, 16, 3, 0 } }, { { 224, 112, 32, 16, 2, 0 }, { 1088, 1552, 32, 16, 4, 1 } }, new int[0][] },
            { { { 1264, 1344, 16, 32, 1, 0 } }, { { 16, 1120, 16, 32, 0, 0 }, { 1264, 192, 16, 32, 99, 1 } } },
            { { { 288, 1264, 32, 16, 1, 0 } }, { { 288, 96, 32, 16, 0, 0 }, { 16, 992, 16, 32, 99, 1 } } },
            { { { 1184, 16, 32, 16, 1, 0 } }, { { 64, 1408, 32, 16, 0, 0 }, { 1344, 16, 32, 16, 2, 0 } }, { { 48, 1264, 32, 16, 1, 0 }, { 1584, 256, 16, 32, 3, 1 } }, new int[0][] }
        };
        this.arrowEffectTable = new int[][][][] {
            { new int[0][], { { 448, 736, 1 } }, { { 1504, 160, 0 }, { 224, 1232, 1 } }, { { 224, 144, 0 }, { 1088, 1552, 1 } }, new int[0][] },
            { { { 1248, 1344, 3 } }, { { 32, 1120, 2 }, { 1248, 192, 3 } } },
            { { { 288, 1244, 1 } }, { { 288, 102, 0 }, { 32, 992, 2 } } },
            { { { 1184, 48, 0 } }, { { 64, 1408, 1 }, { 1344, 32, 0 } }, { { 48, 1232, 1 }, { 1568, 256, 3 } }, new int[0][] }
        };
        // statNames, stats and statPositions all have six entries in the same order.
        this.statNames = new String[] { "\u7b49\u7ea7", "\u91d1\u94b1", "\u751f\u547d", "\u771f\u6c14", "\u653b\u51fb", "\u9632\u5fa1" };
        this.stats = new int[6];
        this.statPositions = new int[6][4];
        this.menuTabNames = new String[] { "\u88c5\u5907", "\u7269\u54c1", "\u5730\u56fe", "\u4efb\u52a1" };
        this.statusTabPositions = new int[4][2];
        this.baseStats = new int[][] { { 100, 100, 10, 10 }, { 105, 105, 12, 12 }, { 110, 110, 14, 14 }, { 115, 115, 16, 16 }, { 120, 120, 18, 18 }, { 125, 125, 20, 20 }, { 130, 130, 22, 22 }, { 135, 135, 24, 24 }, { 140, 140, 26, 26 }, { 145, 145, 28, 28 } };
        this.equipCategories = new String[] { "\u6b66\u5668", "\u76d4\u7532", "\u9774\u5b50" };
        this.itemTable = new String[][][] {
            { { "\u86c7\u9570\u67aa", "\u67aa\u8eab\u96d5\u6709\u86c7\u5f62\u56fe\u6848\uff0c\u67aa\u5c16\u9690\u9690\u900f\u9732\u6697\u7ea2\u5149\u534e\uff0c\u653b\u51fb\u529b\u8f83\u9ad8" },
                { "\u96c1\u7fce\u67aa", "\u62e5\u6709\u4e0d\u9519\u7684\u653b\u51fb\u529b\uff0c\u4f7f\u7528\u8f7b\u5feb\uff0c\u5982\u96c1\u7fce\u98d8\u8fc7" },
                { "\u9f99\u5830\u67aa", "\u4f20\u8bf4\u6b64\u67aa\u62e5\u6709\u9f99\u4e4b\u795e\u529b\uff0c\u653b\u51fb\u65f6\u72b9\u5982\u795e\u9f99\u89c1\u9996\u4e0d\u89c1\u5c3e\uff0c\u9632\u4e0d\u80dc\u9632" },
                { "\u864e\u7259\u67aa", "\u67aa\u5c16\u5982\u864e\u7259\uff0c\u821e\u52a8\u65f6\u98ce\u58f0\u96f7\u52a8\uff0c\u58f0\u52bf\u5982\u864e\u543c" },
                { "\u51e4\u821e\u67aa", "\u75be\u9a70\u5982\u51e4\u821e\uff0c\u7480\u74a8\u5982\u6d41\u661f\u3002\u552f\u6709\u529f\u529b\u7edd\u9876\u8005\uff0c\u65b9\u80fd\u63a7\u5236\u6b64\u67aa" },
                { "\u67f3\u53f6\u5200", "\u5200\u8eab\u5bbd\u5e73\uff0c\u4eff\u5982\u67f3\u53f6\uff0c\u4e2d\u810a\u4e24\u4fa7\u5f00\u6709\u8840\u69fd" },
                { "\u9c7c\u9cde\u5200", "\u5200\u8eab\u5e03\u6ee1\u9c7c\u9cde\u5bc6\u7eb9\uff0c\u5200\u67c4\u7f20\u6709\u94f6\u4e1d\uff0c\u5f02\u5e38\u950b\u5229" },
                { "\u7075\u86c7\u5200", "\u5200\u8eab\u523b\u6709\u86c7\u5f62\u82b1\u7eb9\uff0c\u5200\u5203\u950b\u5229\uff0c\u51fa\u9798\u89c1\u8840" },
                { "\u516b\u5366\u5200", "\u5200\u8eab\u7a84\u800c\u957f\uff0c\u4f20\u8bf4\u6697\u542b\u516d\u5408\u516b\u5366\u4e4b\u610f" },
                { "\u6b8b\u6708\u5200", "\u5f62\u4f3c\u6708\u7259\u800c\u5f97\u540d\uff0c\u5200\u5203\u7565\u5f2f\uff0c\u950b\u5229\u65e0\u6bd4" } },
            { { "\u8679\u6708\u7384\u94c1\u7532", "\u4ee5\u7cbe\u70bc\u7684\u9ed1\u94c1\u6240\u5236\uff0c\u56e0\u800c\u575a\u56fa\u65e0\u6bd4" },
                { "\u96c1\u7fce\u6218\u7532", "\u53d6\u6d77\u5916\u5b64\u96c1\u7684\u96c1\u5c3e\u7fce\u4e3a\u57fa\uff0c\u4ee5\u6e58\u6c34\u64ce\u6728\u7684\u6728\u9ad3\u6ce8\u5165\u5176\u4e2d\u70bc\u5236\u800c\u6210" },
                { "\u70c8\u7130\u4e4b\u94e0", "\u5177\u6709\u5341\u5206\u5b8c\u7f8e\u7684\u9632\u5fa1\u529b\uff0c\u5b83\u80fd\u591f\u62b5\u5fa1\u5404\u79cd\u731b\u70c8\u7684\u653b\u51fb" },
                { "\u9e92\u9e9f\u5723\u94e0", "\u5916\u578b\u770b\u8d77\u6765\u597d\u4f3c\u51f6\u731b\u795e\u517d\u4e00\u6837\u715e\u6c14\u5341\u8db3\u3002\u6b66\u5c06\u4f7f\u7528\u6548\u679c\u6700\u4f73" },
                { "\u8d64\u9f99\u9cde\u7532", "\u8d64\u9f99\u9cde\u7532\u5177\u6709\u9ad8\u8d35\u7684\u6c14\u8d28\u3002\u636e\u8bf4\u7a7f\u4e0a\u6b64\u7532\u5982\u88ab\u8d64\u9f99\u6240\u7f20\u7ed5" } },
            { { "\u4e1d\u9526\u9774", "\u7528\u9e7f\u76ae\u4e0e\u8700\u9526\u7cbe\u5fc3\u7f1d\u5236\u800c\u6210\uff0c\u7ed3\u5b9e\u8010\u7528" },
                { "\u8e0f\u4e91\u9774", "\u5236\u4f5c\u5de5\u827a\u5341\u5206\u7cbe\u7ec6\uff0c\u7a7f\u4e0a\u5b83\u7684\u4eba\u636e\u8bf4\u53ef\u4ee5\u98de\u6a90\u8d70\u58c1" },
                { "\u94f6\u7fbd\u9774", "\u94f6\u7fbd\u9774\u4f7f\u7528\u767d\u5982\u5929\u9e45\u7fbd\u6bdb\u7684\u8f7b\u91d1\u5c5e\u6240\u5236\uff0c\u8868\u9762\u5341\u5206\u5149\u6ed1" },
                { "\u5fa1\u9f99\u9774", "\u7528\u6700\u6602\u8d35\u7684\u7a00\u6709\u91d1\u5c5e\u6240\u5236\uff0c\u9774\u4f53\u523b\u6709\u795e\u9f99" },
                { "\u7f57\u6c49\u9774", "\u7528\u7ecf\u8fc7\u591a\u6b21\u51b6\u70bc\u7684\u7cbe\u94c1\u6240\u5236\u6210\uff0c\u4e0d\u4ec5\u9632\u5fa1\u529b\u5f3a\u800c\u4e14\u8f7b\u4fbf" } }
        };
        // Six numbers per itemTable row, in the same order. The last five weapon rows repeat the
        // numbers of the first five.
        this.itemStats = new int[][][] {
            { { 5, 3, 8, 0, 1000, 0 }, { 10, 6, 10, 0, 1500, 1 }, { 15, 9, 11, 0, 2000, 3 }, { 20, 12, 13, 0, 3000, 5 }, { 25, 15, 15, 0, 4000, 7 }, { 5, 3, 8, 0, 1000, 0 }, { 10, 6, 10, 0, 1500, 1 }, { 15, 9, 11, 0, 2000, 3 }, { 20, 12, 13, 0, 3000, 5 }, { 25, 15, 15, 0, 4000, 7 } },
            { { 5, 3, 0, 4, 1200, 0 }, { 10, 6, 0, 5, 1600, 1 }, { 15, 9, 0, 6, 2400, 3 }, { 20, 12, 0, 8, 3200, 5 }, { 25, 15, 0, 9, 4000, 7 } },
            { { 5, 3, 2, 3, 500, 0 }, { 10, 6, 2, 5, 800, 1 }, { 15, 9, 4, 6, 1000, 3 }, { 20, 12, 10, 7, 1800, 5 }, { 25, 15, 15, 8, 3000, 7 } }
        };
        this.equipTabPositions = new int[3][2];
        this.itemLists = new Vector[3];
        this.equipped = new String[3];
        this.shopCategories = new String[] { "\u836f\u5242", "\u5b9d\u77f3" };
        this.shopTable = new String[][][] {
            { { "\u91d1\u521b\u836f", "\u751f\u547d\u503c+8", "\u5305" }, { "\u7518\u8349\u4e38", "\u751f\u547d\u503c+15", "\u7c92" }, { "\u534e\u4f57\u6563", "\u751f\u547d\u503c+100", "\u5305" }, { "\u5c0f\u8fd8\u4e39", "\u771f\u6c14\u503c+8", "\u679a" }, { "\u5927\u8fd8\u4e39", "\u771f\u6c14\u503c+15", "\u679a" }, { "\u5f3a\u5fc3\u4e38", "\u771f\u6c14\u503c+100", "\u7c92" } },
            { { "\u739b\u7459", "\u91c7\u81ea\u6df1\u5c71\u6d1e\u7a9f\uff0c\u8272\u5f69\u6591\u6593\uff0c\u8ff7\u4eba\u53cc\u773c", "\u5757" },
                { "\u7425\u73c0", "\u665a\u971e\u4e00\u822c\u7684\u6a58\u7ea2\u8272\uff0c\u9690\u7ea6\u6709\u5f02\u9999\u53ef\u8fa8", "\u5757" },
                { "\u7eff\u677e\u77f3", "\u5176\u989c\u8272\u4e3a\u5929\u84dd\u8272\uff0c\u80fd\u9a71\u90aa\u964d\u798f\uff0c\u5165\u836f\u5219\u80fd\u6cbb\u75be\u75c5", "\u5757" },
                { "\u6e29\u51c9\u7389", "\u5149\u5f69\u6d41\u52a8\uff0c\u968f\u8eab\u4f69\u5e26\u51ac\u6696\u590f\u51c9\uff0c\u751a\u81f3\u53ef\u6539\u53d8\u4eba\u8eab\u4f53\u8d28", "\u5757" },
                { "\u5bd2\u51b0\u7389", "\u901a\u4f53\u6d01\u767d\u65e0\u7455\uff0c\u575a\u786c\u8010\u4e45\u7684\u7389\u77f3\uff0c\u89e6\u624b\u51b7\u5982\u5bd2\u51b0", "\u5757" },
                { "\u91d1\u521a\u94bb", "\u96c6\u5929\u5730\u4e4b\u6c14\u800c\u6210\u6700\u575a\u786c\u6700\u540d\u8d35\u7684\u5b9d\u77f3\uff0c\u73b2\u73d1\u5254\u900f\uff0c\u4e43\u4e16\u95f4\u4e4b\u5947\u73cd", "\u5757" } }
        };
        this.shopStats = new int[][][] { { { 8, 0, 100 }, { 15, 0, 180 }, { 100, 0, 1000 }, { 0, 8, 100 }, { 0, 15, 180 }, { 0, 100, 1000 } }, { { 0, 0, 100 }, { 0, 0, 150 }, { 0, 0, 200 }, { 0, 0, 250 }, { 0, 0, 300 }, { 0, 0, 300 } } };
        this.shopTabPositions = new int[2][2];
        this.bagItems = new Vector[2];
        // Goods quantities start at zero here; initialTelnelio sets the starting amounts.
        this.goodsCounts = new int[2][6];
        // The helpers are created after the tables above are filled, and before init or any
        // loading step calls them.
        this.sceneManager = new SectionLoader(this);
        this.resourceLoader = new ResourceLoader(this);
        this.keyHandler = new KeyController(this);
        this.panelManager = new GameRenderer(this);
        this.itemManager = new ItemManager(this);
        this.statCalculator = new PlayerStats(this);
        this.saveManager = new SaveManager(this);
        this.monsterAi = new MonsterAi(this);
        this.projectileManager = new ProjectileBehavior(this);
        this.itemPainter = new ItemPainter(this);
        this.spriteAnimator = new SpriteAnimator(this);
        this.npcPainter = new NpcPainter(this);
        // Ground tiles are 16 pixels square; map pixels are tile indexes times this value.
        this.tileSize = 16;
        // These are the tile ids isBlocked treats as blocked, per chapter and scene. An empty
        // list means no tile blocks, and the ids are compared against signed tile bytes.
        this.blockedTileIds = new int[][][] {
            { new int[0], new int[0], { 0x15, 0x16, 0x17, 0x1B, 0x1C, 0x1D, 0x21, 0x22, 0x23, 0x30, 0x31, 0x36, 0x37 }, { 0x15, 0x16, 0x17, 0x1B, 0x1C, 0x1D, 0x21, 0x22, 0x23, 0x30, 0x31, 0x36, 0x37 }, new int[0] },
            { { 3, 4, 5, 9, 11, 15, 16, 17, 21, 22, 23, 27, 28, 29, 33, 34, 35 }, { 3, 4, 5, 9, 11, 15, 16, 17, 21, 22, 23, 27, 28, 29, 33, 34, 35 } },
            { new int[0], new int[0] },
            { { 0, 1, 2, 3, 4, 6, 7, 8, 9, 10, 12, 13, 14, 15, 16, 0x15, 0x16, 0x21, 0x22, 0x26, 0x27, 0x2C, 0x2D }, { 0, 1, 2, 3, 4, 6, 7, 8, 9, 10, 12, 13, 14, 15, 16, 0x15, 0x16, 0x21, 0x22, 0x26, 0x27, 0x2C, 0x2D, 0x60, 0x61, 0x62, 0x63, 0x64, 0x65 }, { 0, 1, 2, 3, 4, 6, 7, 8, 9, 10, 12, 13, 14, 15, 16, 0x15, 0x16, 0x21, 0x22, 0x26, 0x27, 0x2C, 0x2D }, new int[0] }
        };
        // Map names passed to resourceLoader.loadMap. This [chapter][scene] shape fixes how many
        // scenes each chapter has, and every per-scene table in the constructor uses the same
        // shape.
        this.sceneNames = new String[][] { { "baihutang_0","baihutang_1","baihutang_2","baihutang_3","baihutang_4" }, { "yezhulin_0","yezhulin_1" }, { "caoliaochang_0","caoliaochang_1" }, { "shanshenmiao_0","shanshenmiao_1","shanshenmiao_2","shanshenmiao_3" } };
        // Fixed upper bounds for any loaded map. mapCols and mapRows hold the size of the current
        // scene within them.
        this.tileCols = 104;
        this.tileRows = 100;
        this.tileMap = new byte[this.tileRows][this.tileCols];
        this.stageCapacity = 40;
        this.stageInfos = new StageInfo[this.stageCapacity];
        this.sceneImages = null;
        this.barrierCapacity = 256;
        this.barrierItems = new Item[this.barrierCapacity];
        // 801 rows, so barrierIndex row cameraY / 2 stays in range for camera positions up to y
        // 1601.
        this.barrierIndexSize = 801;
        this.barrierIndex = new short[this.barrierIndexSize][2];
        this.wallCapacity = 256;
        this.frontWalls = new short[this.wallCapacity][4];
        this.backWalls = new short[this.wallCapacity][4];
        this.leftWalls = new short[this.wallCapacity][4];
        this.rightWalls = new short[this.wallCapacity][4];
        this.pointCapacity = 800;
        this.pointCapacityB = 832;
        this.frontWallRows = new short[this.pointCapacity][2];
        this.backWallRows = new short[this.pointCapacity][2];
        this.rightWallCols = new short[this.pointCapacityB][2];
        this.leftWallCols = new short[this.pointCapacityB][2];
        // Draw-list capacity and sprite capacity are both 50, and the draw list must also hold
        // visible barriers.
        this.orderCapacity = 50;
        this.spriteOrder = new int[this.orderCapacity];
        this.spriteKinds = new int[this.orderCapacity];
        this.spriteCapacity = 50;
        this.sprites = new Entity[this.spriteCapacity];
        this.playerSpawns = new int[][][][] {
            { { { 448, 224, 2, -1 } }, { { 448, 224, 0, 0 }, { 448, 704, 0, 2 } }, { { 1504, 224, 1, 1 }, { 224, 1152, 0, 3 } }, { { 224, 224, 1, 2 } }, { { 128, 256, 1, 3 } } },
            { { { 64, 128, 3, -1 }, { 1184, 1344, 2, 1 } }, { { 96, 1120, 3, 0 } } },
            { { { 1472, 1200, 2, -1 }, { 288, 1120, 0, 1 } }, { { 288, 192, 1, 0 } } },
            { { { 1056, 1504, 0, -1 }, { 1184, 96, 1, 1 } }, { { 80, 1344, 0, 0 }, { 1312, 80, 1, 2 } }, { { 48, 1184, 0, 1 } }, { { 192, 192, 3, 2 } } }
        };
        this.spriteNames = new String[] { "telnelio_spear","telnelio_knife","soldier0","soldier1","officer_rung","officer_knife","knight","luqian" };
        this.enemyCapacity = 35;
        this.enemyScenes = new Scene[this.enemyCapacity];
        this.personImages = new Image[8];
        this.shadowImages = new Image[4];
        this.unitShapeA = new short[8][];
        this.unitFramesA = new short[8][][][];
        this.unitShapeB = new short[8][];
        this.unitFramesB = new short[8][][][];
        this.firstRects = new byte[8][][];
        this.secondRects = new byte[8][][];
        this.spriteOffsets = new short[][] { { 70, 80, 140, 110 }, { 70, 80, 140, 110 }, { 60, 80, 120, 110 }, { 45, 70, 90, 90 }, { 60, 70, 120, 90 }, { 60, 70, 120, 90 }, { 60, 80, 120, 110 }, { 60, 80, 120, 110 } };
        // Up to four enemy kinds per scene; loadImage("enemy") reads these names.
        this.enemySpriteNames = new String[4];
        this.projectileCapacity = 12;
        this.projectiles = new Hero[this.projectileCapacity];
        this.npcImages = new Image[7];
        // At most three NPCs are active at once, in the npcs pool.
        this.npcCountMax = 3;
        this.npcs = new Creature[this.npcCountMax];
        this.npcSpawns = new int[][][][] {
            { { { 0, 512, 192 } }, new int[0][], { { 4, 1364, 150 }, { 5, 1610, 210 }, { 6, 1590, 256 } }, { { 4, 80, 192 }, { 6, 144, 128 } }, { { 0, 96, 144 }, { 1, 160, 160 } } },
            { { { 4, 80, 64 }, { 6, 128, 100 } }, { { 3, 200, 1270 }, { 6, 144, 1216 } } },
            { { { 3, 1408, 1180 }, { 6, 1536, 1088 } }, { { 4, 80, 150 }, { 6, 192, 128 } } },
            { { { 3, 960, 1536 }, { 6, 1120, 1500 } }, { { 3, 20, 1300 }, { 6, 144, 1344 } }, { { 4, 160, 1152 }, { 6, 20, 1100 } }, { { 2, 244, 180 } } }
        };
        this.effectCapacity = 4;
        this.mapObjects = new Effect[this.effectCapacity];
        // Effect rows hold five values passed to spriteAnimator.placeSprite, and at most 4 are active.
        this.effectSpawns = new int[][][][] {
            { new int[0][], new int[0][], { { 0, 1, 20, 1600, 680 }, { 1, 1, 20, 960, 1088 }, { 1, 2, 20, 192, 192 }, { 1, 0, 100, 64, 850 } }, { { 0, 2, 20, 736, 160 }, { 0, 1, 20, 640, 1408 }, { 1, 2, 20, 32, 608 } }, new int[0][] },
            { { { 0, 1, 20, 1152, 512 }, { 1, 0, 100, 1152, 576 }, { 1, 2, 20, 64, 1408 }, { 0, 2, 20, 500, 150 } }, { { 0, 0, 140, 576, 128 }, { 1, 2, 20, 480, 512 }, { 0, 2, 20, 1152, 1088 }, { 0, 1, 20, 1152, 1024 } } },
            { { { 1, 0, 100, 512, 256 }, { 0, 2, 20, 80, 1040 }, { 1, 1, 20, 32, 512 }, { 0, 2, 20, 1408, 100 } }, { { 0, 1, 20, 448, 1232 }, { 0, 0, 150, 1088, 944 }, { 1, 2, 20, 640, 160 } } },
            { { { 0, 2, 20, 128, 1536 }, { 1, 1, 20, 256, 352 }, { 1, 2, 20, 960, 832 }, { 0, 0, 150, 704, 64 } }, { { 0, 1, 20, 960, 384 }, { 1, 2, 20, 704, 1280 } }, { { 0, 1, 20, 576, 1140 }, { 1, 1, 20, 1344, 1024 }, { 0, 2, 20, 1280, 704 }, { 1, 0, 150, 128, 320 } }, new int[0][] }
        };
        // Both panels are shown at start, and enemy life bars are on.
        this.panelMode = PANEL_BOTH;
        this.showEnemyLifeBars = true;
        // No message at start.
        this.messageTimer = -1;
        // Rows are {lowest, highest} 0-based level per chapter. Example: in chapter 1 entry raises
        // level 0 to 2, and kills can raise it up to 5.
        this.levelCaps = new int[][] { { 0, 3 }, { 2, 5 }, { 4, 7 }, { 6, 9 } };
        this.failReason = "";
        this.soundEnabled = true;
        this.cooldownTicks = 0;
        this.cooldownMax = 40;
        this.levelSmsSent = new byte[] { 0, 0, 0, 0 };
        // Five save records of RECORD_SIZE bytes.
        this.saveSlots = new byte[5][RECORD_SIZE];
        this.saveLoaded = false;
        this.random = new Random();
        this.pendingText = "";
        this.exitIndex = -1;
        // Full-screen mode is set here, so the getWidth and getHeight calls in init report the
        // full display.
        this.setFullScreenMode(true);
        this.midlet = midlet;
    }

    /**
     * Runs once after construction. loadPhoneTypes sets deviceModel, and the model picks the key
     * map. Start images and the sound are then loaded, the first screen is chosen, and the frame
     * thread is started.
     */
    public void init() {
        resourceLoader.loadPhoneTypes();
        // The "Original" model takes its screen size from the canvas. For every other model,
        // screenWidth and screenHeight are not set in this method.
        if (deviceModel.equals("Original")) {
            screenWidth = getWidth();
            screenHeight = getHeight();
            keyMap = new KeyMapDefault(this);
        } else if (deviceModel.equals("NOKIA_7610")) {
            // Only a 208-pixel-high screen on this model gets the slower 20 ms frame delay.
            if (getHeight() == 208) {
                frameDelay = 20;
            }
            keyMap = new KeyMapDefault(this);
        } else if (!deviceModel.equals("MOTO_E2") && !deviceModel.equals("MOTO_U9")) {
            if (deviceModel.equals("MOTO_E6_A1200")) {
                keyMap = new KeyMapMotoE6(this);
            } else if (deviceModel.equals("SE_W958")) {
                keyMap = new KeyMapW958(this);
            } else if (deviceModel.equals("SE_M608_P1C")) {
                keyMap = new KeyMapM608(this);
            } else {
                keyMap = new KeyMapDefault(this);
            }
        } else {
            keyMap = new KeyMapMotoE2(this);
        }
        // The renderer keeps its own copy of the screen size, taken here after the model branch.
        panelManager.width = screenWidth;
        panelManager.height = screenHeight;
        promptY = screenHeight - 50;
        loadImage("start");
        loadSound();
        // The first non-empty splash name decides the first screen. With all three empty, the game
        // opens on the title.
        if (!startNameA.equals("")) {
            setState(STATE_SPLASH_A);
        } else if (!startNameB.equals("")) {
            setState(STATE_SPLASH_B);
        } else if (!startNameC.equals("")) {
            setState(STATE_SPLASH_C);
        } else {
            setState(STATE_TITLE);
        }
        // The thread is started last, so its first paint sees a chosen state and the loaded start
        // images.
        new Thread(this).start();
    }

    // Loads the game in steps, one step per painted frame.
    public void loadResources() {
        // Each stage ends with loadStage++. The loading state calls this method once per frame, so
        // the stages run one per frame in order.
        try {
            // Stage 0 swaps the start images for the play images, opens the save store and
            // computes every layout value from the screen size.
            if (loadStage == 0) {
                releaseImage("start");
                loadImage("play");
                saveManager.openStore();
                // initTextLayout must run before initPageLines in stage 1, which divides by
                // wrapChars. It also reads digitsImage, which releaseImage("start") leaves
                // loaded.
                initScrollThreshold();
                // Both scroll steps are 6 pixels, the same as the player speed set in refreshView.
                scrollStepY = 6;
                scrollStepX = 6;
                initTextLayout();
                initStatPositions();
                initStatusTabPositions();
                initItemPageLayout();
                initShopPageLayout();
                loadStage++;
            } else if (loadStage == 1) {
                initPageLines();
                initQuestLines();
                itemManager.initDescriptions();
                itemManager.initShopLists();
                loadStage++;
            } else if (loadStage == 2) {
                if (doubleBuffered) {
                    screenImage = Image.createImage(screenWidth, screenHeight);
                    screenGraphics = screenImage.getGraphics();
                    backBufferImage = Image.createImage(screenWidth, screenHeight);
                    backGraphics = backBufferImage.getGraphics();
                } else {
                    screenImage = Image.createImage(screenWidth, screenHeight);
                    screenGraphics = screenImage.getGraphics();
                }
                loadStage++;
            } else if (loadStage == 3) {
                for (int index = 0; index < 8; index++) {
                    resourceLoader.loadUnit(spriteNames[index] + "_unite", "person", index);
                    resourceLoader.loadUnit(spriteNames[index] + "_shadow_unite", "shadow", index);
                    resourceLoader.loadRects("rect_" + spriteNames[index], index);
                }
                loadStage++;
            } else if (loadStage == 4) {
                // The entity pools are built once here and reused afterwards. initialTelnelio must
                // follow this step, because it takes enemyScenes[0] as the player.
                for (int index = 0; index < stageCapacity; index++) {
                    stageInfos[index] = new StageInfo(null, 0, 0, 0, 0, null, 0);
                }
                for (int index = 0; index < barrierCapacity; index++) {
                    barrierItems[index] = new Item(itemPainter, null, 0, 0, 0);
                }
                for (int index = 0; index < enemyCapacity; index++) {
                    enemyScenes[index] = new Scene(monsterAi);
                }
                for (int index = 0; index < projectileCapacity; index++) {
                    projectiles[index] = new Hero(projectileManager);
                }
                for (int index = 0; index < effectCapacity; index++) {
                    mapObjects[index] = new Effect(spriteAnimator);
                }
                for (int index = 0; index < npcCountMax; index++) {
                    npcs[index] = new Creature(npcPainter);
                }
                initialTelnelio();
                loadStage++;
            } else if (loadStage == 5) {
                previousSection = -1;
                chapterIndex = 2;
                sceneIndex = 0;
                resourceLoader.loadMap(sceneNames[chapterIndex][sceneIndex]);
                // The map pixel size comes from the column and row counts that loadMap sets.
                mapWidth = mapCols * tileSize;
                mapHeight = mapRows * tileSize;
                sceneManager.loadGroundImage();
                loadStage++;
            } else if (loadStage == 6) {
                sceneManager.loadSceneImages();
                loadStage++;
            } else if (loadStage == 7) {
                sceneManager.initBarriers();
                sceneManager.buildBarrierIndex();
                sceneManager.buildWalls();
                sceneManager.buildWallIndexes();
                loadStage++;
            } else if (loadStage == 8) {
                sceneManager.clearScreen();
                sceneManager.buildPixelTable();
                loadImage("enemy");
                loadStage++;
            } else if (loadStage == 9) {
                loadImage("NPC");
                productNPC();
                produceEffect();
                produceEnemy();
                loadStage++;
            } else if (loadStage == 10) {
                // Stage 10 waits half a second, releases the scene and resets the chapter and
                // scene to 0 with previousSection -1. The first real scene therefore starts a
                // chapter afresh.
                pause(500);
                sceneManager.releaseSection();
                previousSection = -1;
                chapterIndex = 0;
                sceneIndex = 0;
                loadStage = 0;
                setState(STATE_MAIN_MENU);
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorTag = "startLoad";
        }
    }

    /**
     * Resets equipment, goods and stats to the starting set. It must run after loading stage 4,
     * because it takes enemyScenes[0] as the player.
     */
    public void initialTelnelio() {
        try {
            player = enemyScenes[0];
            // New Vectors replace the old lists, so any equipment owned before is dropped.
            for (int index = 0; index < 3; index++) {
                itemLists[index] = new Vector();
            }
            itemLists[0].addElement("\u86c7\u9570\u67aa");
            itemLists[0].addElement("\u67f3\u53f6\u5200");
            itemLists[1].addElement("\u8679\u6708\u7384\u94c1\u7532");
            itemLists[2].addElement("\u4e1d\u9526\u9774");
            // Each equipped name must be one of the owned entries in itemLists above, one per
            // equipCategories entry and in the same order.
            equipped = new String[] { "\u67f3\u53f6\u5200", "\u8679\u6708\u7384\u94c1\u7532", "\u4e1d\u9526\u9774" };
            for (int index = 0; index < 2; index++) {
                bagItems[index] = new Vector();
            }
            // goodsCounts[0] is indexed by the row in shopTable[0]. These two names are rows 0
            // and 3 there, hence the counts on columns 0 and 3, and a name and its count must stay
            // paired this way.
            bagItems[0].addElement("\u91d1\u521b\u836f");
            bagItems[0].addElement("\u5c0f\u8fd8\u4e39");
            goodsCounts[0][0] = 2;
            goodsCounts[0][3] = 2;
            // The level is stored 0-based; checkLevelUp shows stats[0] + 1. The stats follow
            // the order of statNames, with life, energy, attack and defense derived from the
            // level.
            stats[0] = 0;
            stats[1] = 2000;
            // With the level at 0, the four derived stats take their level-0 totals from
            // statCalculator.
            stats[2] = statCalculator.getTotalLife(stats[0]);
            stats[3] = statCalculator.getTotalEnergy(stats[0]);
            stats[4] = statCalculator.getTotalAttack(stats[0]);
            stats[5] = statCalculator.getTotalDefense(stats[0]);
        } catch (Exception e) {
            e.printStackTrace();
            errorTag = "initialTelnelio";
        }
    }

    /**
     * Picks the edge margins from the screen size. Example: a 176 by 208 screen gets 70
     * horizontally and 70 vertically, and a 240 by 320 screen gets 110 and 110.
     */
    public void initScrollThreshold() {
        if (screenWidth >= 240) {
            scrollThresholdX = 110;
        } else if (screenWidth > 176) {
            scrollThresholdX = 90;
        } else if (screenWidth > 128) {
            scrollThresholdX = 70;
        } else {
            scrollThresholdX = 50;
        }
        if (screenHeight >= 260) {
            scrollThresholdY = 110;
        } else if (screenHeight > 220) {
            scrollThresholdY = 90;
        } else {
            scrollThresholdY = 70;
        }
    }

    /**
     * Computes the text area, wrap width, visible row count and bottom area from the screen, font
     * and digit image sizes. Everything that wraps or pages text depends on these values.
     */
    public void initTextLayout() {
        promptY = screenHeight - 50;
        softKeyY = screenHeight - 16 - fontHeight;
        // number0.png holds 16 glyphs of equal width side by side, so one glyph is a sixteenth of
        // the image width.
        digitWidth = digitsImage.getWidth() / 16;
        digitHeight = digitsImage.getHeight();
        textX = 10;
        textY = 20;
        contentRight = screenWidth - 20;
        contentBottom = screenHeight - 40;
        pageIndicatorY = screenHeight - 20;
        // This later value, 12 pixels plus a font height above the bottom edge, is the one kept
        // for softKeyY.
        softKeyY = screenHeight - 12 - fontHeight;
        // Example: screenWidth 176 and charWidth 12 give contentRight 156 and 13 characters per
        // line. screenHeight 208, fontHeight 14 and lineSpacing 3 give 168 / 17 = 9 rows.
        wrapChars = contentRight / charWidth;
        visibleRows = contentBottom / (fontHeight + lineSpacing);
        // The bottom area holds four text rows plus 20 pixels. Example: fontHeight 14 gives 4 * 17
        // + 20 = 88 pixels, starting at screenHeight - 88.
        bottomAreaHeight = 4 * (fontHeight + lineSpacing) + 20;
        bottomAreaY = screenHeight - bottomAreaHeight;
    }

    /**
     * Lays the six stats out on four rows, each charWidth + 8 pixels below the last. The first two
     * stats sit alone at the centre, and the others sit in pairs on either side of it. Example:
     * charWidth 12 on a 176-pixel screen gives rows at y 16, 36, 56 and 76, and label x 88 for
     * stats 0 and 1.
     */
    public void initStatPositions() {
        statPositions[0][0] = screenWidth / 2;
        statPositions[0][1] = 16;
        statPositions[0][2] = screenWidth / 2 + 4 * charWidth;
        statPositions[0][3] = 18;
        statPositions[1][0] = screenWidth / 2;
        statPositions[1][1] = 16 + (charWidth + 8);
        statPositions[1][2] = screenWidth / 2 + 4 * charWidth;
        statPositions[1][3] = 18 + (charWidth + 8);
        statPositions[2][0] = screenWidth / 2 - 5 * charWidth;
        statPositions[2][1] = 16 + (charWidth + 8) * 2;
        statPositions[2][2] = screenWidth / 2 - 2 * charWidth;
        statPositions[2][3] = 18 + (charWidth + 8) * 2;
        statPositions[3][0] = screenWidth / 2 + charWidth;
        statPositions[3][1] = 16 + (charWidth + 8) * 2;
        statPositions[3][2] = screenWidth / 2 + 4 * charWidth;
        statPositions[3][3] = 18 + (charWidth + 8) * 2;
        statPositions[4][0] = screenWidth / 2 - 5 * charWidth;
        statPositions[4][1] = 16 + (charWidth + 8) * 3;
        statPositions[4][2] = screenWidth / 2 - 2 * charWidth;
        statPositions[4][3] = 18 + (charWidth + 8) * 3;
        statPositions[5][0] = screenWidth / 2 + charWidth;
        statPositions[5][1] = 16 + (charWidth + 8) * 3;
        statPositions[5][2] = screenWidth / 2 + 4 * charWidth;
        statPositions[5][3] = 18 + (charWidth + 8) * 3;
    }

    /**
     * Centres four two-character tabs with a gap between each pair, in a row below the stat rows.
     */
    public void initStatusTabPositions() {
        int gap;
        if (screenWidth <= 176) {
            gap = 8;
        } else {
            gap = 10;
        }
        // The row is 8 characters plus 3 gaps wide. Example: width 176, charWidth 12 and gap 8
        // give left (176 - 96 - 24) / 2 = 28, and tabs at x 28, 60, 92 and 124.
        int left = (screenWidth - 8 * charWidth - 3 * gap) / 2;
        for (int index = 0; index < 4; index++) {
            statusTabPositions[index][0] = left + index * (2 * charWidth + gap);
            statusTabPositions[index][1] = 16 + (charWidth + 8) * 4 + 6;
        }
    }

    /**
     * Centres the three equipment tabs with 15-pixel gaps. Example: width 176 and charWidth 12
     * give left (176 - 72 - 30) / 2 = 37, and tabs at x 37, 76 and 115.
     */
    public void initItemPageLayout() {
        int gap = 15;
        int left = (screenWidth - 6 * charWidth - 2 * gap) / 2;
        for (int index = 0; index < 3; index++) {
            equipTabPositions[index][0] = left + index * (2 * charWidth + gap);
            equipTabPositions[index][1] = 20 + (fontHeight + lineSpacing) + 5;
        }
        // The list starts two text rows below y 20, plus 10 pixels. With fontHeight 14 that is y
        // 64.
        itemListY = 20 + (fontHeight + lineSpacing) * 2 + 10;
        if (screenWidth <= 176) {
            narrowItemPage = true;
        }
    }

    public void initShopPageLayout() {
        int gap = 30;
        // Two tabs and one 30-pixel gap. Example: width 176 and charWidth 12 give left 49, and
        // tabs at x 49 and 103.
        int left = (screenWidth - 4 * charWidth - 1 * gap) / 2;
        for (int index = 0; index < 2; index++) {
            shopTabPositions[index][0] = left + index * (2 * charWidth + gap);
            shopTabPositions[index][1] = 20 + (fontHeight + lineSpacing) + 5;
        }
        goodsListY = 20 + (fontHeight + lineSpacing) * 2 + 10;
        if (screenWidth <= 176) {
            narrowShop = true;
        }
    }

    /**
     * Wraps each quest text into its own Vector at wrapChars characters per line, so it must run
     * after initTextLayout.
     */
    public void initQuestLines() {
        questLines = new Vector[questTexts.length];
        for (int index = 0; index < questTexts.length; index++) {
            questLines[index] = new Vector();
            splitText(questTexts[index], questLines[index]);
        }
    }

    /**
     * Wraps every paragraph of every story page into fixed-width lines and records each page's
     * line count in pageScroll[page][0].
     */
    public void initPageLines() {
        pageCount = storyText.length;
        pageLines = new Vector[pageCount];
        pageScroll = new int[pageCount][2];
        for (int page = 0; page < pageCount; page++) {
            pageLines[page] = new Vector();
            for (int paragraph = 0; paragraph < storyText[page].length; paragraph++) {
                // Full slices come first and a shorter remainder last. Example: a 30-character
                // paragraph with wrapChars 13 gives lines of 13, 13 and 4 characters.
                int fullLines = storyText[page][paragraph].length() / wrapChars;
                for (int line = 0; line < fullLines; line++) {
                    pageLines[page].addElement(storyText[page][paragraph].substring(line * wrapChars, (line + 1) * wrapChars));
                }
                if (storyText[page][paragraph].length() % wrapChars != 0) {
                    pageLines[page].addElement(storyText[page][paragraph].substring(fullLines * wrapChars, storyText[page][paragraph].length()));
                }
            }
            // The count covers all paragraphs on the page, so the intro screen can page or scroll
            // by it.
            pageScroll[page][0] = pageLines[page].size();
        }
    }

    /**
     * Sets the screen and resets whatever belongs to it on entry, so every screen opens with its
     * tab, cursor, choice or count at its first value. Screens with no case keep their fields as
     * they were.
     */
    public void setState(int gameState) {
        try {
            this.state = gameState;
            if (this.state == STATE_INTRO) {
                introPage = 0;
                for (int page = 0; page < pageCount; page++) {
                    pageScroll[page][1] = 0;
                }
            } else if (this.state == STATE_SPEED) {
                // The speed screen starts editing speedSetting from the current frameDelay.
                speedSetting = frameDelay;
            } else if (this.state != STATE_LEVEL_SELECT) {
                if (this.state == STATE_PLAYING) {
                    // inGame is set on every entry to state 15, and the play paths that leave
                    // for state 12 clear it.
                    inGame = true;
                } else if (this.state == STATE_INFO) {
                    statusTabIndex = 0;
                } else if (this.state == STATE_USE) {
                    tabIndex = 0;
                    itemManager.resetCursor("use");
                } else if (this.state == STATE_BUY) {
                    tabIndex = 0;
                    itemManager.resetCursor("buy");
                    itemBuyResult = 0;
                } else if (this.state == STATE_SALE) {
                    tabIndex = 0;
                    itemManager.resetCursor("sale");
                    saleResult = 0;
                } else if (this.state == STATE_USE_LIST) {
                    shopTab = 0;
                    itemManager.resetShopCursor("use");
                } else if (this.state == STATE_USE_CHOICE) {
                    useChoice = 0;
                } else if (this.state == STATE_BUY_LIST) {
                    shopTab = 0;
                    itemManager.resetShopCursor("buy");
                    shopResult = 0;
                } else if (this.state == STATE_SALE_LIST) {
                    shopTab = 0;
                    itemManager.resetShopCursor("sale");
                    saleIndex = 0;
                } else if (this.state == STATE_BUY_COUNT) {
                    buyCount = 1;
                } else if (this.state == STATE_SALE_COUNT) {
                    sellCount = 1;
                }
            }
        } catch (Exception e) {
            // A failing cursor reset still leaves the new state set, because state is assigned
            // before any reset runs.
            e.printStackTrace();
            errorTag = "changeState";
        }
    }

    /**
     * Replaces the spear player image with the knife image and switches the player to kind 1, the
     * index of the knife entry in spriteNames.
     */
    public void switchSpearToKnife() {
        try {
            // Both slots are cleared first, so after the call only the knife image is held.
            personImages[0] = null;
            personImages[1] = null;
            personImages[1] = readPackedImage(personPath + "person.bin", 86422L);
            monsterAi.changeKind(player, (byte) 1);
        } catch (Exception e) {
            e.printStackTrace();
            errorTag = "switchSpearToKnife";
        }
    }

    /**
     * The reverse of switchSpearToKnife: afterwards only the spear image is held, and the player
     * uses kind 0.
     */
    public void switchKnifeToSpear() {
        try {
            personImages[1] = null;
            personImages[0] = null;
            personImages[0] = readPackedImage(personPath + "person.bin", 62819L);
            monsterAi.changeKind(player, (byte) 0);
        } catch (Exception e) {
            e.printStackTrace();
            errorTag = "switchKnifeToSpear";
        }
    }

    /**
     * Starts the scene that sceneManager.advance builds, given the section the player came from. A
     * failure is only recorded in errorTag.
     */
    public void initialSection(int section) {
        try {
            sceneManager.advance(section);
        } catch (Exception e) {
            e.printStackTrace();
            errorTag = "initialSection";
        }
    }

    /**
     * Releases the current scene through sceneManager. Every path that leaves a scene calls this
     * before setting the next state.
     */
    public void finishSection() {
        try {
            sceneManager.releaseSection();
        } catch (Exception e) {
            e.printStackTrace();
            errorTag = "finishSection";
        }
    }

    // Drops the game in progress and starts a fresh player. Callers set state and inGame.
    public void resetGame() {
        // The starting weapon is a knife, so the knife image must be the one loaded. The swap
        // plays a frame of the player, so it comes before the section release resets it.
        if (personImages[1] == null) {
            switchSpearToKnife();
        }
        finishSection();
        // All goods counts for both tabs are zeroed before initialTelnelio puts back the starting
        // medicines.
        for (int tab = 0; tab < 2; tab++) {
            for (int index = 0; index < 6; index++) {
                goodsCounts[tab][index] = 0;
            }
        }
        // initialTelnelio also rebuilds the equipment and goods lists and recomputes the level-0
        // stats.
        initialTelnelio();
        killCount = 0;
        assassinKills = 0;
        hasDocument = false;
        luqianKilled = false;
        // Clearing the boss removes its life panel until produceEnemy spawns another kind 7 enemy.
        bossEnemy = null;
        throwsLeft = 8;
        cooldownTicks = 0;
        peaceful = false;
        healShortcutName = null;
        healShortcutCount = 0;
        energyShortcutName = null;
        energyShortcutCount = 0;
        playState = PLAY_FREE;
        currentNpc = null;
        message = null;
        messageTimer = -1;
        // Chapter 0, scene 0 and previousSection -1 make the next scene start from the beginning
        // of the first chapter.
        chapterIndex = 0;
        sceneIndex = 0;
        previousSection = -1;
    }

    // Places the player at the spawn point that belongs to the given entrance.
    public void entry(int entrance) {
        // Scans this scene's spawn rows for the one that serves the given entrance and places the
        // player there.
        try {
            int length = playerSpawns[chapterIndex][sceneIndex].length;
            for (int index = 0; index < length; index++) {
                // Field 3 of a playerSpawns row is the entrance it serves, and the first matching
                // row wins. If no row matches, the player is neither moved nor refilled.
                if (entrance == playerSpawns[chapterIndex][sceneIndex][index][3]) {
                    int spawnX = playerSpawns[chapterIndex][sceneIndex][index][0];
                    int spawnY = playerSpawns[chapterIndex][sceneIndex][index][1];
                    byte direction = (byte) playerSpawns[chapterIndex][sceneIndex][index][2];
                    if (player != null) {
                        // removeSprite leaves sprites unchanged when the player is not in it.
                        removeSprite(player);
                    }
                    // The player kind follows whichever player image is loaded, checking spear
                    // before knife. If neither is loaded, the player is not spawned, although the
                    // rest of the entry still runs.
                    if (personImages[0] != null) {
                        monsterAi.spawn(player, (byte) 0, spawnX - 3, spawnY - 3, 0, direction);
                    } else if (personImages[1] != null) {
                        monsterAi.spawn(player, (byte) 1, spawnX - 3, spawnY - 3, 0, direction);
                    }
                    // Every entry, fresh or not, restores the full set of eight darts.
                    throwsLeft = 8;
                    // previousSection -1 starts a chapter from its beginning. The level is raised
                    // to the chapter's minimum from levelCaps, life and energy are refilled, and
                    // attack and defence follow the level. Example: level 0 entering chapter 2
                    // becomes level 4.
                    if (previousSection == -1) {
                        if (stats[0] < levelCaps[chapterIndex][0]) {
                            stats[0] = levelCaps[chapterIndex][0];
                        }
                        stats[2] = statCalculator.getTotalLife(stats[0]);
                        stats[3] = statCalculator.getTotalEnergy(stats[0]);
                        stats[4] = statCalculator.getTotalAttack(stats[0]);
                        stats[5] = statCalculator.getTotalDefense(stats[0]);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorTag = "Entry";
        }
    }

    /**
     * Loads one named group of images. The start group loads splash, frame, digit and head images.
     * The play group loads item, shadow, weapon and person images. The enemy group loads the
     * person images needed for enemySpriteNames. The NPC group loads the images for this scene's
     * NPC rows.
     */
    public void loadImage(String kind) {
        try {
            if (kind.equals("start")) {
                if (!startNameA.equals("")) {
                    startImageA = Image.createImage(basicPath + startNameA + ".png");
                }
                if (!startNameB.equals("")) {
                    startImageB = Image.createImage(basicPath + startNameB + ".png");
                }
                if (!startNameC.equals("")) {
                    startImageC = Image.createImage(basicPath + startNameC + ".png");
                }
                menuImage = Image.createImage(basicPath + "menu.png");
                menuTextWidth = menuImage.getWidth();
                cornerBig = Image.createImage(basicPath + "cornerBig.png");
                borderImage = Image.createImage(basicPath + "cornerSmall.png");
                digitsImage = Image.createImage(basicPath + "number0.png");
                digitOneImage = Image.createImage(basicPath + "number1.png");
                spearHeadImage = Image.createImage(basicPath + "spearHead.png");
                telnelioHeadImage = Image.createImage(basicPath + "telnelioHead.png");
                luqianHeadImage = Image.createImage(basicPath + "luqianHead.png");
                // Only a screen exactly 176 pixels wide gets the 176 set of background images;
                // every other width gets the 240 set.
                if (screenWidth == 176) {
                    backgroundImage = Image.createImage(basicPath + "bgCorner_176.png");
                    bgDesign = Image.createImage(basicPath + "bgDesign_176.png");
                    startBanner = Image.createImage(basicPath + "start_176.png");
                } else {
                    backgroundImage = Image.createImage(basicPath + "bgCorner_240.png");
                    bgDesign = Image.createImage(basicPath + "bgDesign_240.png");
                    startBanner = Image.createImage(basicPath + "start_240.png");
                }
            } else if (kind.equals("play")) {
                moneySackImage = Image.createImage(basicPath + "moneySack.png");
                bloodVaseImage = Image.createImage(basicPath + "bloodVase.png");
                energyVaseImage = Image.createImage(basicPath + "energyVase.png");
                bucketImage = Image.createImage(basicPath + "bucket.png");
                trunkImage = Image.createImage(basicPath + "trunk.png");
                flintArrowImage = Image.createImage(basicPath + "flintArrow.png");
                wordImage = Image.createImage(basicPath + "word.png");
                telnelioStandImage = Image.createImage(basicPath + "telnelioStand.png");
                npcTipImage = Image.createImage(basicPath + "npcTip.png");
                for (int index = 0; index < 4; index++) {
                    shadowImages[index] = Image.createImage(shadowPath + "shadow_" + index + ".png");
                }
                dartImage = Image.createImage(basicPath + "dart.png");
                arrowImage = Image.createImage(basicPath + "arrow.png");
                flyWeaponEffectImage = Image.createImage(basicPath + "flyWeaponEffect.png");
                // The person images come from a single packed file, each read at its own offset.
                personSheetA = readPackedImage(personPath + "person.bin", 106544L);
                personSheetB = readPackedImage(personPath + "person.bin", 124462L);
                personImages[1] = readPackedImage(personPath + "person.bin", 86422L);
                personImages[2] = readPackedImage(personPath + "person.bin", 10171L);
                personImages[3] = readPackedImage(personPath + "person.bin", 0L);
            } else if (kind.equals("enemy")) {
                // An image is read only when its slot is empty, so enemy images loaded for an
                // earlier scene are reused until releaseImage("enemy") drops them.
                for (int index = 0; index < 4; index++) {
                    if (enemySpriteNames[index] != null) {
                        if (enemySpriteNames[index].equals("officer_rung")) {
                            if (personImages[4] == null) {
                                personImages[4] = readPackedImage(personPath + "person.bin", 22065L);
                            }
                        } else if (enemySpriteNames[index].equals("officer_knife")) {
                            if (personImages[5] == null) {
                                personImages[5] = readPackedImage(personPath + "person.bin", 35055L);
                            }
                        } else if (enemySpriteNames[index].equals("knight")) {
                            if (personImages[6] == null) {
                                personImages[6] = readPackedImage(personPath + "person.bin", 110711L);
                            }
                        } else if (enemySpriteNames[index].equals("luqian") && personImages[7] == null) {
                            personImages[7] = readPackedImage(personPath + "person.bin", 45046L);
                        }
                    }
                }
            } else if (kind.equals("NPC")) {
                // The NPC kind in each spawn row picks both the image file and the npcImages slot
                // it fills.
                int length = npcSpawns[chapterIndex][sceneIndex].length;
                for (int index = 0; index < length; index++) {
                    int npcKind = npcSpawns[chapterIndex][sceneIndex][index][0];
                    if (npcKind == 0) {
                        // The slot is cleared before reloading, so the old image of the same kind
                        // is released first.
                        npcImages[0] = null;
                        npcImages[0] = Image.createImage(npcPath + "gaoqiu.png");
                    } else if (npcKind == 1) {
                        npcImages[1] = null;
                        npcImages[1] = Image.createImage(npcPath + "suyuanjing.png");
                    } else if (npcKind == 2) {
                        npcImages[2] = null;
                        npcImages[2] = Image.createImage(npcPath + "zhugui.png");
                    } else if (npcKind == 3) {
                        npcImages[3] = null;
                        npcImages[3] = Image.createImage(npcPath + "doctor0.png");
                    } else if (npcKind == 4) {
                        npcImages[4] = null;
                        npcImages[4] = Image.createImage(npcPath + "doctor1.png");
                    } else if (npcKind == 5) {
                        npcImages[5] = null;
                        npcImages[5] = Image.createImage(npcPath + "oldman.png");
                    } else if (npcKind == 6) {
                        npcImages[6] = null;
                        npcImages[6] = Image.createImage(npcPath + "tiejiang.png");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorTag = "loadImage";
        }
    }

    /**
     * Drops the references held for one image group and then asks for garbage collection. The play
     * group drops the menu image, the arrow image and the spear player image.
     */
    public void releaseImage(String kind) {
        try {
            if (kind.equals("start")) {
                startBanner = null;
                startImageC = null;
                startImageB = null;
                startImageA = null;
            } else if (kind.equals("play")) {
                menuImage = null;
                flintArrowImage = null;
                personImages[0] = null;
            } else if (kind.equals("enemy")) {
                for (int index = 4; index < 8; index++) {
                    personImages[index] = null;
                }
            } else if (kind.equals("NPC")) {
                for (int index = 0; index < 7; index++) {
                    npcImages[index] = null;
                }
            }
            // System.gc runs after every release, whichever group was named.
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
            errorTag = "releaseImage";
        }
    }

    // Reads an image stored at the given offset of a packed file, prefixed by its 4-byte length.
    public Image readPackedImage(String path, long offset) {
        byte[] data;
        try {
            InputStream in = getClass().getResourceAsStream(path);
            in.skip(offset);
            // The four length bytes are read most significant first. Example: the bytes 00 00 01
            // 00 give a 256-byte buffer.
            data = new byte[(in.read() & 0xff) << 24 | (in.read() & 0xff) << 16
                    | (in.read() & 0xff) << 8 | in.read() & 0xff];
            // One read may return fewer bytes than asked for, so the data is read in full.
            new DataInputStream(in).readFully(data);
            in.close();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
            System.gc();
            // Returning null here leaves the caller's image slot null.
            return null;
        }
        // The image is decoded from the whole buffer.
        return Image.createImage(data, 0, data.length);
    }

    /**
     * Opens chop.wav from rootPath and realizes a player for it once. onStrike reuses that player
     * for every hit sound.
     */
    public void loadSound() {
        try {
            soundStream = getClass().getResourceAsStream(rootPath + "chop.wav");
            soundPlayer = Manager.createPlayer(soundStream, "audio/x-wav");
            soundPlayer.realize();
        } catch (Exception e) {
            e.printStackTrace();
            errorTag = "loadSound";
        }
    }

    /**
     * Closes both the stream and the player, and clears the player reference so onStrike skips
     * playback.
     */
    public void releaseSound() {
        try {
            soundStream.close();
            soundPlayer.close();
            soundPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
            errorTag = "releaseSound";
        }
    }

    /**
     * Plays the hit sound when sound is on.
     */
    public void onStrike() {
        try {
            if (soundEnabled && soundPlayer != null) {
                // stop is called before start, so a sound already playing is halted before start
                // is called again.
                soundPlayer.stop();
                soundPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorTag = "playSound";
        }
    }

    /**
     * Reports whether the tile at the given column and row is one of the blocked ids for the
     * current scene. Each tile byte is compared as a signed value with the int ids in
     * blockedTileIds.
     */
    public boolean isBlocked(int column, int row) {
        try {
            byte tile = tileMap[row][column];
            int length = blockedTileIds[chapterIndex][sceneIndex].length;
            for (int index = 0; index < length; index++) {
                // Example: in chapter 1 scene 0, tile 9 is in the list and returns true, and tile
                // 6 is not and returns false.
                if (tile == blockedTileIds[chapterIndex][sceneIndex][index]) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            errorTag = "isDeadTile";
            // A column or row outside tileMap throws, and the catch reports that tile as not
            // blocked.
            return false;
        }
    }

    /**
     * Returns an enemy's starting life for the current chapter and scene. Kinds 6 and 7 have their
     * own values in some chapters. Scenes with no entry, such as chapter 0 scene 0, give 0.
     * Example: kind 7 in chapter 3 scene 2 gets 200, and other kinds there get 180.
     */
    public int enemyLife(byte kind) {
        int life = 0;
        if (chapterIndex == 0) {
            if (sceneIndex == 1) {
                life = 50;
            } else if (sceneIndex == 2) {
                life = 62;
            } else if (sceneIndex == 3) {
                life = 75;
            }
        } else if (chapterIndex == 1) {
            // In chapters 1 and 2, kind 6 gets a fixed life that does not depend on the scene.
            if (kind != 6) {
                if (sceneIndex == 0) {
                    life = 85;
                } else if (sceneIndex == 1) {
                    life = 97;
                }
            } else {
                life = 130;
            }
        } else if (chapterIndex == 2) {
            if (kind != 6) {
                if (sceneIndex == 0) {
                    life = 100;
                } else if (sceneIndex == 1) {
                    life = 120;
                }
            } else {
                life = 150;
            }
        } else if (chapterIndex == 3) {
            if (sceneIndex == 0) {
                life = 140;
            } else if (sceneIndex == 1) {
                life = 160;
            } else if (sceneIndex == 2) {
                if (kind != 7) {
                    life = 180;
                } else {
                    life = 200;
                }
            }
        }
        return life;
    }

    /**
     * Returns an enemy's attack for the current chapter and scene, with kind 3 weaker in some
     * scenes of chapters 2 and 3 and kind 7 stronger in chapter 3 scene 2. Example: chapter 2
     * scene 1 gives kind 3 an attack of 32 and other kinds 35. Scenes with no entry give 0.
     */
    public int enemyAttack(byte kind) {
        int attack = 0;
        if (chapterIndex == 0) {
            if (sceneIndex == 1) {
                attack = 22;
            } else if (sceneIndex == 2) {
                attack = 25;
            } else if (sceneIndex == 3) {
                attack = 28;
            }
        } else if (chapterIndex == 1) {
            if (sceneIndex == 0) {
                attack = 27;
            } else if (sceneIndex == 1) {
                attack = 32;
            }
        } else if (chapterIndex == 2) {
            if (sceneIndex == 0) {
                if (kind == 3) {
                    attack = 30;
                } else {
                    attack = 32;
                }
            } else if (sceneIndex == 1) {
                if (kind == 3) {
                    attack = 32;
                } else {
                    attack = 35;
                }
            }
        } else if (chapterIndex == 3) {
            if (sceneIndex == 0) {
                if (kind == 3) {
                    attack = 35;
                } else {
                    attack = 37;
                }
            } else if (sceneIndex == 1) {
                attack = 37;
            } else if (sceneIndex == 2) {
                if (kind != 7) {
                    attack = 40;
                } else {
                    attack = 48;
                }
            }
        }
        return attack;
    }

    /**
     * Returns defense by chapter alone: 15, 20, 25, then 30 in chapter 3, where kind 7 gets 40.
     */
    public int enemyDefense(byte kind) {
        int defense = 0;
        if (chapterIndex == 0) {
            defense = 15;
        } else if (chapterIndex == 1) {
            defense = 20;
        } else if (chapterIndex == 2) {
            defense = 25;
        } else if (chapterIndex == 3) {
            if (kind == 7) {
                defense = 40;
            } else {
                defense = 30;
            }
        }
        return defense;
    }

    /**
     * Life dropped by an enemy: 6 in chapter 0, rising by one per chapter to 9 in chapter 3.
     */
    public int dropLife() {
        return 5 + (chapterIndex + 1);
    }

    /**
     * Energy dropped by an enemy, with the same values as dropLife.
     */
    public int dropEnergy() {
        return 5 + (chapterIndex + 1);
    }

    /**
     * Money dropped by an enemy: 100 in chapters 0 and 1, and 150 from chapter 2 on.
     */
    public int dropMoney() {
        if (chapterIndex <= 1) {
            return 100;
        }
        return 150;
    }

    public String randomGemName() {
        // The result is one of the six names in shopTable[1].
        int index = Math.abs(random.nextInt() % 6);
        return shopTable[1][index][0];
    }

    // Chooses what a freshly spawned enemy drops when it dies.
    public void assignDrop(Scene enemy, byte kind, int x, int y) {
        // In peaceful mode no enemy carries a drop, so every enemy gets drop type 0.
        if (!peaceful) {
            // One spawn always gets drop type 5 with no amount: kind 4 at spawn position (1012,
            // 942) in chapter 2 scene 1. The position compared is the spawn row's, before
            // produceEnemy's 3-pixel shift.
            if (chapterIndex == 2 && sceneIndex == 1 && kind == 4 && x == 1012 && y == 942) {
                monsterAi.setDrop(enemy, (byte) 5, 0, "");
            } else if (Math.abs(random.nextInt() % 4) == 1) {
                switch (Math.abs(random.nextInt() % 4)) {
                    case 0:
                        {
                            int life = dropLife();
                            monsterAi.setDrop(enemy, (byte) 2, life, "");
                            break;
                        }
                    case 1:
                        {
                            int energy = dropEnergy();
                            monsterAi.setDrop(enemy, (byte) 3, energy, "");
                            break;
                        }
                    case 2:
                        {
                            int money = dropMoney();
                            monsterAi.setDrop(enemy, (byte) 4, money, "");
                            break;
                        }
                    case 3:
                        {
                            String gem = randomGemName();
                            monsterAi.setDrop(enemy, (byte) 1, 0, gem);
                            break;
                        }
                    default:
                        break;
                }
            } else {
                // Drop type 0 means the enemy carries nothing.
                monsterAi.setDrop(enemy, (byte) 0, 0, "");
            }
        } else {
            monsterAi.setDrop(enemy, (byte) 0, 0, "");
        }
    }

    /**
     * Fills free enemy slots with the scene's spawn rows in order and gives each enemy its stats,
     * its drop, and its boss role when it is kind 7.
     */
    public void produceEnemy() {
        try {
            if (enemySpawns != null) {
                int length = enemySpawns.length;
                if (length > 0) {
                    int spawnIndex = 0;
                    // Slot 0 is the player, so the search starts at 1. A slot is used only when
                    // its enemy has finished. If the free slots run out first, the remaining rows
                    // are not spawned.
                    for (int slot = 1; slot < enemyCapacity; slot++) {
                        if (enemyScenes[slot].subtype == MonsterAi.STATE_FINISH) {
                            byte kind = (byte) enemySpawns[spawnIndex][0];
                            short x = enemySpawns[spawnIndex][1];
                            short y = enemySpawns[spawnIndex][2];
                            // Once that kind 7 enemy has been killed, its row is passed over
                            // without using a slot.
                            if (kind == 7 && luqianKilled) {
                                spawnIndex++;
                            } else {
                                monsterAi.spawn(enemyScenes[slot], kind, x - 3, y - 3, 0, (byte) 0);
                                if (kind == 7) {
                                    // The kind 7 enemy becomes bossEnemy, which makes drawPanels
                                    // show its life.
                                    bossEnemy = enemyScenes[slot];
                                }
                                monsterAi.setStats(enemyScenes[slot], enemyLife(kind), enemyAttack(kind), enemyDefense(kind));
                                assignDrop(enemyScenes[slot], kind, x, y);
                                // Each row spawns once, and the method returns as soon as the last
                                // row is used.
                                if (++spawnIndex == length) {
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorTag = "produceEnemy";
        }
    }

    /**
     * Places each NPC row of the current scene into the first free NPC slot.
     */
    public void productNPC() {
        try {
            int[][] spawns = npcSpawns[chapterIndex][sceneIndex];
            int length = spawns.length;
            for (int index = 0; index < length; index++) {
                int kind = spawns[index][0];
                int x = spawns[index][1];
                int y = spawns[index][2];
                // A row for which no slot is free is dropped.
                for (int slot = 0; slot < npcCountMax; slot++) {
                    if (npcs[slot].subtype == NpcPainter.STATE_FREE) {
                        npcPainter.setupNpc(npcs[slot], (byte) kind, x, y);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorTag = "productNPC";
        }
    }

    /**
     * Places each effect row of the current scene into the first free effect slot, passing its
     * five values to placeSprite. A row for which no slot is free is dropped.
     */
    public void produceEffect() {
        int[][] spawns = effectSpawns[chapterIndex][sceneIndex];
        int length = spawns.length;
        for (int index = 0; index < length; index++) {
            int kind = spawns[index][0];
            int variant = spawns[index][1];
            int value = spawns[index][2];
            int x = spawns[index][3];
            int y = spawns[index][4];
            for (int slot = 0; slot < effectCapacity; slot++) {
                if (mapObjects[slot].subtype == SpriteAnimator.STATE_FREE) {
                    spriteAnimator.placeSprite(mapObjects[slot], kind, variant, value, x, y);
                    break;
                }
            }
        }
    }

    /**
     * Refreshes aggro and range for every enemy entity and recounts how many are in range in the
     * close band and in the near band.
     */
    public void computerEnemyInfo() {
        try {
            nearEnemyCount = 0;
            closeEnemyCount = 0;
            for (int index = 0; index < spriteCount; index++) {
                Entity sprite = sprites[index];
                // Entity type 2 marks an enemy, which is a Scene.
                if (sprite.type == 2) {
                    Scene enemy = (Scene) sprite;
                    monsterAi.updateAggro(enemy);
                    monsterAi.updateInRange(enemy);
                    if (enemy.inRange && enemy.distanceBand == MonsterAi.BAND_CLOSE) {
                        closeEnemyCount++;
                    } else if (enemy.inRange && enemy.distanceBand == MonsterAi.BAND_NEAR) {
                        nearEnemyCount++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorTag = "computerEnemyInfo";
        }
    }

    /**
     * Appends at spriteCount. spriteCount must be below spriteCapacity, which is 50, before the
     * call.
     */
    public void addSprite(Entity sprite) {
        sprites[spriteCount++] = sprite;
    }

    /**
     * Removes one occurrence of the entity, searching from the end, and keeps the order of the
     * others. An entity that is not listed leaves sprites unchanged.
     */
    public void removeSprite(Entity sprite) {
        int index = spriteCount - 1;
        while (index >= 0) {
            if (sprites[index] != sprite) {
                index--;
                continue;
            }
            // Later entries move down by one, and the freed last slot is set to null, so sprites
            // stays packed.
            for (int shift = index; shift < spriteCount - 1; shift++) {
                sprites[shift] = sprites[shift + 1];
            }
            sprites[spriteCount - 1] = null;
            spriteCount--;
            break;
        }
    }

    /**
     * Resets the used part of the draw list to -1 and empties it. Each frame calls it before
     * sortBarrier and sortOtherSprite.
     */
    public void clearSpriteOrder() {
        for (int index = 0; index < visibleCount && spriteOrder[index] != -1; index++) {
            spriteOrder[index] = -1;
            spriteKinds[index] = -1;
        }
        visibleCount = 0;
    }

    // Collects the barriers visible on screen, using the per-row index table.
    public void sortBarrier() {
        try {
            // Each barrierIndex row covers two pixels of map y. Example: cameraY 300 on a
            // 208-pixel screen reads the first index from row 150 and the last from row 254.
            int firstRow = cameraY / 2;
            int lastRow = (cameraY + screenHeight) / 2;
            short first = barrierIndex[firstRow][0];
            short last = barrierIndex[lastRow][1];
            // Barriers in that range that overlap the screen are added in index order with kind 0,
            // before sortOtherSprite inserts the other sprites among them.
            for (int index = first; index <= last; index++) {
                Item barrier = barrierItems[index];
                if (intersects(barrier.left, barrier.top, barrier.width, barrier.height, cameraX, cameraY, screenWidth, screenHeight)) {
                    spriteOrder[visibleCount] = index;
                    spriteKinds[visibleCount] = 0;
                    visibleCount++;
                }
            }
        } catch (Exception e) {
            errorTag = "sortBarrier";
        }
    }

    // Inserts the visible sprites into the draw order, sorted by their y.
    public void sortOtherSprite() {
        try {
            for (int index = 0; index < spriteCount; index++) {
                Entity sprite = sprites[index];
                if (intersects(sprite.left, sprite.top, sprite.width, sprite.height, cameraX, cameraY, screenWidth, screenHeight)) {
                    // The insertion position keeps the list ordered by y, so lower entities are
                    // drawn later and appear in front.
                    int location = findLocation(sprite.y);
                    if (location < visibleCount) {
                        // Entries from the insertion position onward move up by one to open a
                        // slot.
                        for (int shift = visibleCount - 1; shift >= location; shift--) {
                            spriteOrder[shift + 1] = spriteOrder[shift];
                            spriteKinds[shift + 1] = spriteKinds[shift];
                        }
                    }
                    spriteOrder[location] = index;
                    spriteKinds[location] = sprite.type;
                    visibleCount++;
                }
            }
        } catch (Exception e) {
            errorTag = "sortOtherSprite";
        }
    }

    /**
     * Returns where an entity with this y belongs in the draw list: before the first entry with a
     * greater y. That index is visibleCount when no entry has a greater y.
     */
    public int findLocation(int y) {
        int location = -1;
        try {
            for (int index = 0; index < visibleCount; index++) {
                // Barrier entries take y from barrierItems and other entries take it from sprites.
                // On equal y the new entity goes after the existing entry.
                if (spriteKinds[index] == 0) {
                    if (barrierItems[spriteOrder[index]].y > y) {
                        location = index;
                        break;
                    }
                } else if (y < sprites[spriteOrder[index]].y) {
                    location = index;
                    break;
                }
            }
            if (location == -1) {
                location = visibleCount;
            }
            return location;
        } catch (Exception e) {
            e.printStackTrace();
            errorTag = "findLocation";
        }
        return location;
    }

    // Draws the blinking arrows that mark the scene exits.
    public void drawExitArrows(Graphics graphics) {
        // The arrows show for arrowBlinkFrame 0..3 and hide for 4..7, an 8-frame blink, and
        // arrowBlinkFrame advances once per call.
        if (arrowBlinkFrame < 4) {
            // Reads this scene's arrow rows; a scene with no exits has no rows.
            int length = arrowEffectTable[chapterIndex][sceneIndex].length;
            for (int index = 0; index < length; index++) {
                int arrowX = arrowEffectTable[chapterIndex][sceneIndex][index][0];
                int arrowY = arrowEffectTable[chapterIndex][sceneIndex][index][1];
                // An arrow is drawn only when a 32-pixel box around its point touches the view.
                if (intersects(arrowX - 16, arrowY - 16, 32, 32, cameraX, cameraY, screenWidth, screenHeight)) {
                    switch (arrowEffectTable[chapterIndex][sceneIndex][index][2]) {
                        case MonsterAi.DIR_UP:
                            // Anchor 20 is TOP | LEFT. The up arrow uses the image as it is, and
                            // the other directions use MIDP transforms of the same 14 by 18
                            // region: 1 mirrors with a 180-degree turn, 6 turns 270 degrees and 5
                            // turns 90 degrees.
                            graphics.drawImage(flintArrowImage, arrowX - 7 - cameraX, arrowY - 18 - cameraY, 20);
                            break;
                        case MonsterAi.DIR_DOWN:
                            graphics.drawRegion(flintArrowImage, 0, 0, 14, 18, 1, arrowX - 7 - cameraX, arrowY - cameraY, 20);
                            break;
                        case MonsterAi.DIR_LEFT:
                            graphics.drawRegion(flintArrowImage, 0, 0, 14, 18, 6, arrowX - 14 - cameraX, arrowY - 9 - cameraY, 20);
                            break;
                        case MonsterAi.DIR_RIGHT:
                            graphics.drawRegion(flintArrowImage, 0, 0, 14, 18, 5, arrowX - cameraX, arrowY - 9 - cameraY, 20);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // The counter advances on every call, whether or not arrows were drawn.
        arrowBlinkFrame++;
        if (arrowBlinkFrame == 8) {
            arrowBlinkFrame = 0;
        }
    }

    // Draws the ground, reusing the last frame and redrawing only the newly exposed tiles.
    public void drawGroundTiles(Graphics graphics) {
        try {
            Graphics target;
            // With double buffering the strip work goes into the frame buffer passed in. Without
            // it, the work goes into screenImage, which is then copied to the screen.
            if (doubleBuffered) {
                target = graphics;
            } else {
                target = screenGraphics;
            }
            // Visible tile range and the pixel offset of the view inside its first tile. Example:
            // cameraX 100 with 16-pixel tiles gives firstCol 6 and offsetX 4.
            int firstCol = cameraX / tileSize;
            int lastCol = (cameraX + screenWidth) / tileSize;
            if (lastCol > mapCols - 1) {
                lastCol = mapCols - 1;
            }
            int firstRow = cameraY / tileSize;
            int lastRow = (cameraY + screenHeight) / tileSize;
            if (lastRow > mapRows - 1) {
                lastRow = mapRows - 1;
            }
            int offsetX = cameraX - firstCol * tileSize;
            int offsetY = cameraY - firstRow * tileSize;
            // A full redraw draws every visible tile into screenImage and then copies it out, so
            // the next frame has a complete image to shift.
            if (lastOffsetX == -99) {
                if (tileMap != null) {
                    for (int row = firstRow; row <= lastRow; row++) {
                        for (int col = firstCol; col <= lastCol; col++) {
                            byte tile = tileMap[row][col];
                            if (tile >= 0) {
                                int sheetIndex = tile * 3;
                                screenGraphics.drawRegion(tileSheet, tileSheetOffsets[sheetIndex + 1], tileSheetOffsets[sheetIndex + 2], tileSize, tileSize, 0, (col - firstCol) * tileSize - offsetX,
                                        (row - firstRow) * tileSize - offsetY, 20);
                            }
                        }
                    }
                }
                graphics.drawImage(screenImage, 0, 0, 20);
            } else {
                // With the same offsets as the previous frame, the stored ground is drawn again
                // unchanged.
                if (lastOffsetX == offsetX && lastOffsetY == offsetY) {
                    graphics.drawImage(screenImage, 0, 0, 20);
                } else if (lastOffsetY == offsetY) {
                    // This branch handles a horizontal move to the right. The old image moves left
                    // by shift pixels, and the strip that appears on the right is drawn.
                    if (lastLeftTile <= firstCol && (lastLeftTile != firstCol || lastOffsetX <= offsetX)) {
                        if (lastLeftTile < firstCol || lastLeftTile == firstCol && lastOffsetX < offsetX) {
                            // Example: from cameraX 100 to 106, the first column stays 6 and the
                            // offset goes from 4 to 10, so shift is 6.
                            int shift = (firstCol - lastLeftTile) * tileSize + (offsetX - lastOffsetX);
                            if (doubleBuffered) {
                                target.drawImage(screenImage, -shift, 0, 20);
                            } else {
                                target.copyArea(shift, 0, screenWidth - shift, screenHeight, 0, 0, 20);
                            }
                            // edgeWidth is the part of the old last column that was off-screen.
                            // Example: screenWidth 176 with columns 6 to 17 and lastOffsetX 4
                            // gives 12 * 16 - 4 - 176 = 12, drawn from 4 pixels into the tile at x
                            // 170.
                            int edgeWidth = (lastRightTile - lastLeftTile + 1) * tileSize - lastOffsetX - screenWidth;
                            if (lastRightTile <= lastCol) {
                                for (int row = firstRow; row <= lastRow; row++) {
                                    byte tile = tileMap[row][lastRightTile];
                                    if (tile >= 0) {
                                        int sheetIndex = tile * 3;
                                        target.drawRegion(tileSheet, tileSheetOffsets[sheetIndex + 1] + (tileSize - edgeWidth), tileSheetOffsets[sheetIndex + 2], edgeWidth, tileSize, 0, screenWidth - shift,
                                                (row - firstRow) * tileSize - offsetY, 20);
                                    }
                                }
                            }
                            // Columns beyond the old last one are drawn whole, after the partial
                            // column.
                            if (lastRightTile < lastCol) {
                                for (int col = lastRightTile + 1; col <= lastCol; col++) {
                                    for (int row = firstRow; row <= lastRow; row++) {
                                        byte tile = tileMap[row][col];
                                        if (tile >= 0) {
                                            int sheetIndex = tile * 3;
                                            target.drawRegion(tileSheet, tileSheetOffsets[sheetIndex + 1], tileSheetOffsets[sheetIndex + 2], tileSize, tileSize, 0,
                                                    screenWidth - shift + edgeWidth + (col - lastRightTile - 1) * tileSize, (row - firstRow) * tileSize - offsetY, 20);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // For a move to the left the old image moves right. The hidden left part
                        // of the old first column and any whole columns before it are drawn.
                        // Example: from cameraX 100 to 94, shift is 16 + 4 - 14 = 6.
                        int shift = (lastLeftTile - firstCol) * tileSize + (lastOffsetX - offsetX);
                        if (doubleBuffered) {
                            target.drawImage(screenImage, shift, 0, 20);
                        } else {
                            target.copyArea(0, 0, screenWidth - shift, screenHeight, shift, 0, 20);
                        }
                        if (lastLeftTile >= firstCol) {
                            for (int row = firstRow; row <= lastRow; row++) {
                                byte tile = tileMap[row][lastLeftTile];
                                if (tile >= 0) {
                                    int sheetIndex = tile * 3;
                                    target.drawRegion(tileSheet, tileSheetOffsets[sheetIndex + 1], tileSheetOffsets[sheetIndex + 2], lastOffsetX, tileSize, 0, shift - lastOffsetX,
                                            (row - firstRow) * tileSize - offsetY, 20);
                                }
                            }
                        }
                        if (lastLeftTile > firstCol) {
                            for (int col = firstCol; col <= lastLeftTile - 1; col++) {
                                for (int row = firstRow; row <= lastRow; row++) {
                                    byte tile = tileMap[row][col];
                                    if (tile >= 0) {
                                        int sheetIndex = tile * 3;
                                        target.drawRegion(tileSheet, tileSheetOffsets[sheetIndex + 1], tileSheetOffsets[sheetIndex + 2], tileSize, tileSize, 0, -offsetX + (col - firstCol) * tileSize,
                                                (row - firstRow) * tileSize - offsetY, 20);
                                    }
                                }
                            }
                        }
                    }
                } else if (lastOffsetX == offsetX) {
                    // Vertical moves mirror the horizontal case with rows in place of columns:
                    // edgeHeight is the hidden part of the old last row, and rows beyond it are
                    // drawn whole.
                    if (lastTopTile <= firstRow && (lastTopTile != firstRow || lastOffsetY <= offsetY)) {
                        if (lastTopTile < firstRow || lastTopTile == firstRow && lastOffsetY < offsetY) {
                            int shift = (firstRow - lastTopTile) * tileSize + (offsetY - lastOffsetY);
                            if (doubleBuffered) {
                                target.drawImage(screenImage, 0, -shift, 20);
                            } else {
                                target.copyArea(0, shift, screenWidth, screenHeight - shift, 0, 0, 20);
                            }
                            int edgeHeight = (lastBottomTile - lastTopTile + 1) * tileSize - lastOffsetY - screenHeight;
                            if (lastBottomTile <= lastRow) {
                                for (int col = firstCol; col <= lastCol; col++) {
                                    byte tile = tileMap[lastBottomTile][col];
                                    if (tile >= 0) {
                                        int sheetIndex = tile * 3;
                                        target.drawRegion(tileSheet, tileSheetOffsets[sheetIndex + 1], tileSheetOffsets[sheetIndex + 2] + (tileSize - edgeHeight), tileSize, edgeHeight, 0,
                                                (col - firstCol) * tileSize - offsetX, screenHeight - shift, 20);
                                    }
                                }
                            }
                            if (lastBottomTile < lastRow) {
                                for (int row = lastBottomTile + 1; row <= lastRow; row++) {
                                    for (int col = firstCol; col <= lastCol; col++) {
                                        byte tile = tileMap[row][col];
                                        if (tile >= 0) {
                                            int sheetIndex = tile * 3;
                                            target.drawRegion(tileSheet, tileSheetOffsets[sheetIndex + 1], tileSheetOffsets[sheetIndex + 2], tileSize, tileSize, 0,
                                                    (col - firstCol) * tileSize - offsetX, screenHeight - shift + edgeHeight + (row - lastBottomTile - 1) * tileSize, 20);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        int shift = (lastTopTile - firstRow) * tileSize + (lastOffsetY - offsetY);
                        if (doubleBuffered) {
                            target.drawImage(screenImage, 0, shift, 20);
                        } else {
                            target.copyArea(0, 0, screenWidth, screenHeight - shift, 0, shift, 20);
                        }
                        if (lastTopTile >= firstRow) {
                            for (int col = firstCol; col <= lastCol; col++) {
                                byte tile = tileMap[lastTopTile][col];
                                if (tile >= 0) {
                                    int sheetIndex = tile * 3;
                                    target.drawRegion(tileSheet, tileSheetOffsets[sheetIndex + 1], tileSheetOffsets[sheetIndex + 2], tileSize, lastOffsetY, 0, (col - firstCol) * tileSize - offsetX,
                                            shift - lastOffsetY, 20);
                                }
                            }
                        }
                        if (lastTopTile > firstRow) {
                            for (int row = firstRow; row <= lastTopTile - 1; row++) {
                                for (int col = firstCol; col <= lastCol; col++) {
                                    byte tile = tileMap[row][col];
                                    if (tile >= 0) {
                                        int sheetIndex = tile * 3;
                                        target.drawRegion(tileSheet, tileSheetOffsets[sheetIndex + 1], tileSheetOffsets[sheetIndex + 2], tileSize, tileSize, 0, (col - firstCol) * tileSize - offsetX,
                                                -offsetY + (row - firstRow) * tileSize, 20);
                                    }
                                }
                            }
                        }
                    }
                }
                // With double buffering, the finished frame is copied back into screenImage so the
                // next frame shifts the current ground. Without it, screenImage already holds the
                // result and is drawn to the screen.
                if (doubleBuffered) {
                    screenGraphics.drawImage(backBufferImage, 0, 0, 20);
                } else {
                    graphics.drawImage(screenImage, 0, 0, 20);
                }
            }
            // The new range and offsets are stored for the next call to compare against.
            lastLeftTile = firstCol;
            lastRightTile = lastCol;
            lastTopTile = firstRow;
            lastBottomTile = lastRow;
            lastOffsetX = offsetX;
            lastOffsetY = offsetY;
        } catch (Exception e) {
            e.printStackTrace();
            errorTag = "drawGroundTiles";
        }
    }

    /**
     * Passes every visible entry of kind 1 or 2 to monsterAi.draw. The play path runs this before
     * the exit arrows and sprites, so these drawings sit underneath them.
     */
    public void drawShadow(Graphics graphics) {
        try {
            for (int index = 0; index < visibleCount; index++) {
                if (spriteKinds[index] >= 1 && spriteKinds[index] <= 2) {
                    monsterAi.draw(graphics, (Scene) sprites[spriteOrder[index]]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorTag = "drawShadow";
        }
    }

    /**
     * Draws the draw list in order through each entity's own painter, taking barriers from
     * barrierItems and the rest from sprites.
     */
    public void drawSprites(Graphics graphics) {
        try {
            for (int index = 0; index < visibleCount; index++) {
                if (spriteKinds[index] == 0) {
                    Entity sprite = barrierItems[spriteOrder[index]];
                    sprite.painter.draw(graphics, sprite);
                } else {
                    Entity sprite = sprites[spriteOrder[index]];
                    sprite.painter.draw(graphics, sprite);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorTag = "drawSprites";
        }
    }

    /**
     * Draws every row of the four wall arrays as lines in view coordinates: front and back walls
     * as horizontal lines and left and right walls as vertical lines.
     */
    public void drawWalls(Graphics graphics) {
        graphics.setColor(16711680);
        int length = frontWalls.length;
        for (int index = 0; index < length; index++) {
            graphics.drawLine(frontWalls[index][1] - cameraX, frontWalls[index][0] - cameraY, frontWalls[index][2] - cameraX, frontWalls[index][0] - cameraY);
        }
        int lengthB = backWalls.length;
        for (int index = 0; index < lengthB; index++) {
            graphics.drawLine(backWalls[index][1] - cameraX, backWalls[index][0] - cameraY, backWalls[index][2] - cameraX, backWalls[index][0] - cameraY);
        }
        int lengthC = leftWalls.length;
        for (int index = 0; index < lengthC; index++) {
            graphics.drawLine(leftWalls[index][0] - cameraX, leftWalls[index][1] - cameraY, leftWalls[index][0] - cameraX, leftWalls[index][2] - cameraY);
        }
        int lengthD = rightWalls.length;
        for (int index = 0; index < lengthD; index++) {
            graphics.drawLine(rightWalls[index][0] - cameraX, rightWalls[index][1] - cameraY, rightWalls[index][0] - cameraX, rightWalls[index][2] - cameraY);
        }
    }

    /**
     * Draws the panels that panelMode selects, adding the boss life panel only while bossEnemy is
     * set.
     */
    public void drawPanels(Graphics graphics) {
        switch (panelMode) {
            case PANEL_MAIN:
                panelManager.drawStatusBar(graphics);
                if (bossEnemy != null) {
                    panelManager.drawBossLife(graphics);
                }
                break;
            case PANEL_SOFT:
                panelManager.drawShortcuts(graphics);
                break;
            case PANEL_BOTH:
                panelManager.drawStatusBar(graphics);
                if (bossEnemy != null) {
                    panelManager.drawBossLife(graphics);
                }
                panelManager.drawShortcuts(graphics);
                break;
            default:
                break;
        }
    }

    // Checks whether the requirements for leaving the current chapter are met.
    public boolean checkTask() {
        // Only the scenes whose exit has flag 1 in exitTable have requirements here; every other
        // scene passes. failReason is changed only when a check fails.
        boolean done = true;
        if (chapterIndex == 0) {
            // Levels are counted from 0, so stats[0] < 2 means the level shown is below 3.
            if (sceneIndex == 3 && stats[0] < 2) {
                failReason = "\u7b49\u7ea7\u4e0d\u591f";
                done = false;
            }
        } else if (chapterIndex == 1) {
            if (sceneIndex == 1) {
                if (assassinKills < 5) {
                    failReason = "\u6740\u6b7b\u523a\u5ba2" + assassinKills + "\u540d\uff0c\u6570\u91cf\u4e0d\u591f";
                    done = false;
                } else if (stats[0] < 4) {
                    failReason = "\u7b49\u7ea7\u4e0d\u591f";
                    done = false;
                }
            }
        } else if (chapterIndex == 2) {
            if (sceneIndex == 1) {
                if (!hasDocument) {
                    failReason = "\u672a\u83b7\u5f97\u516c\u6587";
                    done = false;
                } else if (assassinKills < 6) {
                    failReason = "\u6740\u6b7b\u523a\u5ba2" + assassinKills + "\u540d\uff0c\u6570\u91cf\u4e0d\u591f";
                    done = false;
                } else if (stats[0] < 6) {
                    failReason = "\u7b49\u7ea7\u4e0d\u591f";
                    done = false;
                }
            }
        } else if (chapterIndex == 3 && sceneIndex == 2) {
            if (!luqianKilled) {
                failReason = "\u6ca1\u6709\u6740\u6b7b\u9646\u8c26";
                done = false;
            } else if (stats[0] < 8) {
                failReason = "\u7b49\u7ea7\u4e0d\u591f";
                done = false;
            }
        }
        // Example: in chapter 2 scene 1 with the document found and 6 assassin kills but stats[0]
        // at 5, the result is false with the level reason.
        return done;
    }

    // Runs one frame of play; returns true when the scene is left.
    public boolean managerPlayAction(Graphics graphics) {
        try {
            // playState follows PLAY_FREE, PLAY_TALK, PLAY_CHOICE and PLAY_LEAVE. Only free play
            // updates the other sprites and looks for exits. Talk and choice keep just the player,
            // the enemy AI and the camera running.
            if (playState == PLAY_FREE) {
                managerTelnelioAction();
                computerEnemyInfo();
                updateCamera();
                // Every entity but slot 0 is advanced through its painter, from the end of the
                // list down.
                for (int index = spriteCount - 1; index >= 1; index--) {
                    sprites[index].painter.update(sprites[index]);
                }
                exitIndex = findExit();
                if (exitIndex != -1) {
                    // An exit without flag 1 is taken at once. Target 99 ends the chapter and goes
                    // to level select; any other target becomes the new sceneIndex, and the old
                    // scene is recorded as previousSection.
                    if (exitTable[chapterIndex][sceneIndex][exitIndex][5] != 1) {
                        if (exitTable[chapterIndex][sceneIndex][exitIndex][4] == 99) {
                            previousSection = -1;
                            sceneIndex = 0;
                            finishSection();
                            inGame = false;
                            setState(STATE_LEVEL_SELECT);
                            return true;
                        }
                        previousSection = sceneIndex;
                        sceneIndex = exitTable[chapterIndex][sceneIndex][exitIndex][4];
                        finishSection();
                        setState(STATE_SCENE);
                        return true;
                    }
                    // A met task only shows a message here. The exit is taken in PLAY_LEAVE once
                    // that message has expired, using the exitIndex found now. A failing check
                    // repeats every frame while the player stands on the exit, and showMessage
                    // does not restart an identical message.
                    if (checkTask()) {
                        showMessage("\u4efb\u52a1\u5b8c\u6210");
                        playState = PLAY_LEAVE;
                    } else {
                        showMessage(failReason);
                    }
                }
            } else if (playState == PLAY_TALK) {
                managerTelnelioAction();
                computerEnemyInfo();
                updateCamera();
                // A finished talk is acted on by talkResult. 1 moves on to the next scene by
                // number, 2 goes to level select, 3 goes to the ending, and 0 returns to free
                // play. Each non-zero result releases the scene first.
                if (currentNpc.talkIndex == currentNpc.talkLines.length) {
                    if (currentNpc.talkResult == 1) {
                        previousSection = sceneIndex;
                        sceneIndex++;
                        finishSection();
                        setState(STATE_SCENE);
                        return true;
                    }
                    if (currentNpc.talkResult == 2) {
                        currentNpc.choice = 0;
                        currentNpc.talkIndex = 0;
                        finishSection();
                        inGame = false;
                        setState(STATE_LEVEL_SELECT);
                        return true;
                    }
                    if (currentNpc.talkResult == 3) {
                        currentNpc.choice = 0;
                        currentNpc.talkIndex = 0;
                        inGame = false;
                        finishSection();
                        setState(STATE_ENDING);
                        return true;
                    }
                    if (currentNpc.talkResult == 0) {
                        currentNpc.choice = 0;
                        currentNpc.talkIndex = 0;
                        playState = PLAY_FREE;
                    }
                }
            } else if (playState == PLAY_CHOICE) {
                managerTelnelioAction();
                computerEnemyInfo();
                updateCamera();
            } else if (playState == PLAY_LEAVE && message == null) {
                if (exitTable[chapterIndex][sceneIndex][exitIndex][4] == 99) {
                    previousSection = -1;
                    sceneIndex = 0;
                    finishSection();
                    inGame = false;
                    setState(STATE_LEVEL_SELECT);
                    return true;
                }
                previousSection = sceneIndex;
                sceneIndex = exitTable[chapterIndex][sceneIndex][exitIndex][4];
                finishSection();
                setState(STATE_SCENE);
                return true;
            }
            // Level-ups are checked every frame, in each play sub-state.
            checkLevelUp();
            // Draw order: ground, then the kind 1 and 2 entities through drawShadow, exit arrows,
            // sprites sorted by y, panels, and finally the message on top.
            clearSpriteOrder();
            sortBarrier();
            sortOtherSprite();
            if (doubleBuffered) {
                drawGroundTiles(backGraphics);
                drawShadow(backGraphics);
                drawExitArrows(backGraphics);
                drawSprites(backGraphics);
                drawPanels(backGraphics);
                graphics.drawImage(backBufferImage, 0, 0, 20);
            } else {
                drawGroundTiles(graphics);
                drawShadow(graphics);
                drawExitArrows(graphics);
                drawSprites(graphics);
                drawPanels(graphics);
            }
            // The message timer advances once per played frame, after the world has been drawn.
            updateMessage();
            drawMessage(graphics);
            // In free play the tip image is drawn over the first active NPC within 40 pixels of
            // the player, and the method returns.
            if (playState == PLAY_FREE) {
                int length = npcs.length;
                for (int index = 0; index < length; index++) {
                    Creature npc = npcs[index];
                    if (npcs[index].subtype == NpcPainter.STATE_ACTIVE && contains(player.x, player.y, npc.x - 40, npc.y - 40, 80, 80)) {
                        graphics.drawImage(npcTipImage, npcs[index].x - cameraX - 7, npcs[index].y - cameraY - 64, 20);
                        return false;
                    }
                }
                return false;
            }
            // Talk and choice panels are drawn over the finished frame.
            if (playState == PLAY_TALK) {
                panelManager.drawNpcTalk(graphics);
            } else if (playState == PLAY_CHOICE) {
                panelManager.drawNpcChoice(graphics);
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorTag = "managerPlayAction";
        }
        return false;
    }

    public void paint(Graphics graphics) {
        try {
            // The clip is reset to the whole screen each frame.
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setFont(smallFont);
            switch (state) {
                case STATE_SPLASH_B:
                    panelManager.drawSplash(graphics, startImageB);
                    break;
                case STATE_SPLASH_C:
                    panelManager.drawSplash(graphics, startImageC);
                    break;
                case STATE_TITLE:
                    panelManager.drawStartPrompt(graphics);
                    break;
                case STATE_LOADING:
                    panelManager.drawLoading(graphics);
                    // The loading screen is drawn first and then one load stage runs, so each
                    // frame shows progress and advances one stage.
                    loadResources();
                    break;
                case STATE_MAIN_MENU:
                    panelManager.drawFrame(graphics);
                    if (active) {
                        panelManager.drawMenuBox(graphics);
                    }
                    break;
                case STATE_GAME_MENU:
                    panelManager.drawFrame(graphics);
                    if (active) {
                        panelManager.drawPopupBox(graphics);
                    }
                    break;
                case STATE_INTRO:
                    panelManager.drawIntroPage(graphics);
                    break;
                case STATE_CREDITS:
                    panelManager.drawCredits(graphics);
                    break;
                case STATE_SPEED:
                    panelManager.drawSpeedSetting(graphics);
                    break;
                case STATE_SAVE:
                    panelManager.drawSaveSlots(graphics);
                    break;
                case STATE_LOAD:
                    panelManager.drawLoadSlots(graphics);
                    break;
                case STATE_LEVEL_SELECT:
                    panelManager.drawLevelSelect(graphics);
                    break;
                // initialSection is called on every frame spent in this state.
                case STATE_SCENE:
                    panelManager.drawLoading(graphics);
                    initialSection(previousSection);
                    break;
                case STATE_TASKS:
                    panelManager.drawTasks(graphics);
                    break;
                case STATE_PLAYING:
                    // Subtype 42 with hitCount 36 is the finished death, which
                    // managerTelnelioAction stops advancing. That frame switches to the revive
                    // screen and draws no play.
                    if (player.subtype == 42 && player.hitCount == 36) {
                        setState(19);
                        break;
                    }
                    // true means the scene was left and state has already changed, so paint
                    // returns at once without drawing the error line.
                    if (managerPlayAction(graphics)) {
                        return;
                    }
                    break;
                case 16:
                    panelManager.drawHintLeft(graphics);
                    break;
                case STATE_ENDING:
                    panelManager.drawEndScreen(graphics);
                    break;
                // The demo runs play without exits, task messages, level-ups, exit arrows or NPC
                // tips. A finished talk only returns to free play.
                case 18:
                    // A death in the demo resets the game, turns peaceful off and goes back to the
                    // main menu.
                    if (player.subtype == 42 && player.hitCount == 36) {
                        resetGame();
                        peaceful = false;
                        setState(5);
                        return;
                    }
                    managerTelnelioAction();
                    computerEnemyInfo();
                    updateCamera();
                    if (playState == 0) {
                        for (int index = spriteCount - 1; index >= 1; index--) {
                            sprites[index].painter.update(sprites[index]);
                        }
                    }
                    clearSpriteOrder();
                    sortBarrier();
                    sortOtherSprite();
                    if (doubleBuffered) {
                        drawGroundTiles(backGraphics);
                        drawShadow(backGraphics);
                        drawSprites(backGraphics);
                        drawPanels(backGraphics);
                        graphics.drawImage(backBufferImage, 0, 0, 20);
                    } else {
                        drawGroundTiles(graphics);
                        drawShadow(graphics);
                        drawSprites(graphics);
                        drawPanels(graphics);
                    }
                    // Talk results other than 0 do nothing here, so the demo never leaves the
                    // scene through an NPC.
                    if (playState == 1) {
                        if (currentNpc.talkIndex == currentNpc.talkLines.length) {
                            if (currentNpc.talkResult == 0) {
                                currentNpc.choice = 0;
                                currentNpc.talkIndex = 0;
                                playState = 0;
                            }
                            break;
                        }
                        panelManager.drawNpcTalk(graphics);
                        break;
                    }
                    if (playState == 2) {
                        panelManager.drawNpcChoice(graphics);
                    }
                    break;
                case 19:
                    panelManager.drawReviveConfirm(graphics);
                    break;
                case STATE_INFO:
                    panelManager.drawStatusPage(graphics);
                    break;
                case STATE_USE:
                    panelManager.drawItemPage(graphics, "use");
                    break;
                case STATE_BUY:
                    panelManager.drawItemPage(graphics, "buy");
                    break;
                case STATE_BUY_PAGE:
                    panelManager.drawItemBuyResult(graphics);
                    break;
                case STATE_SALE:
                    panelManager.drawItemPage(graphics, "sale");
                    break;
                case STATE_SALE_PAGE:
                    panelManager.drawItemSaleResult(graphics);
                    break;
                case STATE_ITEM_INFO:
                    panelManager.drawItemDetail(graphics);
                    break;
                case STATE_USE_LIST:
                    panelManager.drawShopPage(graphics, "use");
                    break;
                case STATE_BUY_LIST:
                    panelManager.drawShopPage(graphics, "buy");
                    break;
                case STATE_BUY_COUNT:
                    panelManager.drawBuyCount(graphics);
                    break;
                case STATE_BUY_RESULT:
                    panelManager.drawBuyResultMessage(graphics);
                    break;
                case STATE_SALE_LIST:
                    panelManager.drawShopPage(graphics, "sale");
                    break;
                case STATE_SALE_COUNT:
                    panelManager.drawSaleCount(graphics);
                    break;
                case STATE_SALE_RESULT:
                    panelManager.drawSaleResult(graphics);
                    break;
                case STATE_GOODS_INFO:
                    panelManager.drawGoodsDetail(graphics);
                    break;
                case STATE_USE_CHOICE:
                    panelManager.drawUseChoice(graphics);
                    break;
                case STATE_MAP_VIEW:
                    panelManager.drawTiles(graphics);
                    break;
                case STATE_STATUS_TASKS:
                    panelManager.drawTasks(graphics);
                    break;
                case STATE_TASK_PROGRESS:
                    panelManager.drawTaskProgress(graphics);
                    break;
                default:
                    break;
            }
            // The error line is drawn last, over whatever the screen drew.
            graphics.setColor(16711680);
            if (!errorTag.equals("")) {
                graphics.drawString("Error:" + errorTag, 10, 30, 20);
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorTag = "base paint";
        }
    }

    // Every 20 kills raise the level, up to the chapter's cap.
    public void checkLevelUp() {
        // killCount is reset at 20 even when the level is already at the chapter cap, so those
        // kills do not carry over. Example: in chapter 0, which has cap 3, the twentieth kill at
        // level 3 only resets the count.
        if (killCount >= 20) {
            killCount = 0;
            if (stats[0] < levelCaps[chapterIndex][1]) {
                statCalculator.levelUp();
            }
        }
    }

    /**
     * Returns the first exit whose rectangle contains the player's position, or -1.
     */
    public int findExit() {
        int found = -1;
        int length = exitTable[chapterIndex][sceneIndex].length;
        for (int index = 0; index < length; index++) {
            int exitX = exitTable[chapterIndex][sceneIndex][index][0];
            int exitY = exitTable[chapterIndex][sceneIndex][index][1];
            int halfWidth = exitTable[chapterIndex][sceneIndex][index][2];
            int halfHeight = exitTable[chapterIndex][sceneIndex][index][3];
            // The rectangle spans the centre plus and minus the half sizes, with both ends
            // included.
            if (contains(player.x, player.y, exitX - halfWidth, exitY - halfHeight, 2 * halfWidth, 2 * halfHeight)) {
                found = index;
                break;
            }
        }
        return found;
    }

    public byte pressedDirection() {
        // The priority is up, down, left, right, and the arrow or its digit key both count. -1 means
        // none, and the codes 0..3 match player.facing.
        int direction = -1;
        if (!upPressed && !num2Pressed) {
            if (!downPressed && !num8Pressed) {
                if (!leftPressed && !num4Pressed) {
                    if (rightPressed || num6Pressed) {
                        direction = MonsterAi.DIR_RIGHT;
                    }
                } else {
                    direction = MonsterAi.DIR_LEFT;
                }
            } else {
                direction = MonsterAi.DIR_DOWN;
            }
        } else {
            direction = MonsterAi.DIR_UP;
        }
        return (byte) direction;
    }

    /**
     * Returns the first active NPC whose 80-pixel square, centred on it, contains the player, or
     * null.
     */
    public Creature findNearbyNpc() {
        Creature found = null;
        int length = npcs.length;
        for (int index = 0; index < length; index++) {
            Creature npc = npcs[index];
            if (npcs[index].subtype == NpcPainter.STATE_ACTIVE && contains(player.x, player.y, npc.x - 40, npc.y - 40, 80, 80)) {
                found = npc;
                break;
            }
        }
        return found;
    }

    /**
     * Advances the player one frame from its current subtype and the pressed-key flags. Idle
     * handles input and NPC talk, and the other subtypes run or end their animations.
     */
    public void managerTelnelioAction() {
        try {
            // The cooldown counts only once it is above 0.
            if (cooldownTicks > 0) {
                cooldownTicks++;
                if (cooldownTicks >= cooldownMax) {
                    cooldownTicks = 0;
                }
            }
            switch (player.subtype) {
                case MonsterAi.STATE_IDLE:
                    if (playState == PLAY_FREE) {
                        // Movement comes first: a direction different from the current facing only
                        // turns the player, and the same direction walks.
                        if (keyLatch) {
                            byte direction = pressedDirection();
                            if (direction != player.facing) {
                                monsterAi.setDirection(player, direction);
                                break;
                            }
                            monsterAi.walk(player);
                            break;
                        }
                        // Keys 1 and 3 have their flags cleared here, so one press uses one
                        // medicine.
                        if (num1Pressed) {
                            useHealItem();
                            num1Pressed = false;
                            break;
                        }
                        if (num3Pressed) {
                            useEnergyItem();
                            num3Pressed = false;
                            break;
                        }
                        // Fire comes before skill and dart. Keys 7 and 9 act only when neither
                        // fire key is pressed.
                        if (!firePressed && !num5Pressed) {
                            if (num7Pressed) {
                                // The skill costs 15 energy from stats[3] and is refused with a
                                // message below that amount.
                                if (stats[3] < 15) {
                                    showMessage("\u771f\u6c14\u4e0d\u8db3");
                                    break;
                                }
                                stats[3] -= 15;
                                monsterAi.castSkill(player);
                                break;
                            }
                            if (num9Pressed) {
                                if (throwsLeft > 0) {
                                    monsterAi.throwDart(player);
                                    break;
                                }
                                showMessage("\u98de\u9556\u6570\u91cf\u4e3a0");
                            }
                            break;
                        }
                        // Fire near an NPC starts a talk instead of an attack. The fire flags are
                        // cleared so the same press does not also advance the talk.
                        currentNpc = findNearbyNpc();
                        if (currentNpc != null) {
                            num5Pressed = false;
                            firePressed = false;
                            playState = PLAY_TALK;
                            break;
                        }
                        monsterAi.attack(player);
                        break;
                    }
                    // Each fire press shows the next talk line. NPC types 3, 4 and 6 switch to the
                    // choice list right after their first line.
                    if (playState == PLAY_TALK) {
                        if (!firePressed && !num5Pressed) {
                            break;
                        }
                        num5Pressed = false;
                        firePressed = false;
                        currentNpc.talkIndex++;
                        if (currentNpc.npcType != 3 && currentNpc.npcType != 4 && currentNpc.npcType != 6 || currentNpc.talkIndex != 1) {
                            break;
                        }
                        playState = PLAY_CHOICE;
                        break;
                    }
                    if (playState == PLAY_CHOICE) {
                        // Up moves the choice back and down moves it on, both wrapping within
                        // 0..3. The key flags and keyLatch are cleared so one press moves one
                        // step and does not also walk.
                        if (!upPressed && !num2Pressed) {
                            if (!downPressed && !num8Pressed) {
                                if (!firePressed && !num5Pressed) {
                                    break;
                                }
                                num5Pressed = false;
                                firePressed = false;
                                // Choice 0 continues the talk. Choices 1 and 2 return to free play
                                // and open a buy or sale screen: the list screens for types 3 and
                                // 4, and the equipment pages for type 6. Choice 3 only ends the
                                // talk.
                                if (currentNpc.choice == 0) {
                                    currentNpc.talkIndex++;
                                    playState = PLAY_TALK;
                                    break;
                                }
                                if (currentNpc.choice == 1) {
                                    currentNpc.choice = 0;
                                    currentNpc.talkIndex = 0;
                                    playState = PLAY_FREE;
                                    if (currentNpc.npcType != 3 && currentNpc.npcType != 4) {
                                        if (currentNpc.npcType == 6) {
                                            setState(STATE_BUY);
                                        }
                                        break;
                                    }
                                    setState(STATE_BUY_LIST);
                                    break;
                                }
                                if (currentNpc.choice == 2) {
                                    currentNpc.choice = 0;
                                    currentNpc.talkIndex = 0;
                                    playState = PLAY_FREE;
                                    if (currentNpc.npcType != 3 && currentNpc.npcType != 4) {
                                        if (currentNpc.npcType == 6) {
                                            setState(STATE_SALE);
                                        }
                                        break;
                                    }
                                    setState(STATE_SALE_LIST);
                                    break;
                                }
                                if (currentNpc.choice == 3) {
                                    currentNpc.choice = 0;
                                    currentNpc.talkIndex = 0;
                                    playState = PLAY_FREE;
                                }
                                break;
                            }
                            num8Pressed = false;
                            downPressed = false;
                            keyLatch = false;
                            if (currentNpc.choice < 3) {
                                currentNpc.choice++;
                                break;
                            }
                            currentNpc.choice = 0;
                            break;
                        }
                        num2Pressed = false;
                        upPressed = false;
                        keyLatch = false;
                        if (currentNpc.choice > 0) {
                            currentNpc.choice--;
                            break;
                        }
                        currentNpc.choice = 3;
                    }
                    break;
                // A walk ends as soon as the key for the current facing is released, whether arrow
                // or digit; otherwise it continues while keyLatch holds.
                case MonsterAi.STATE_WALK:
                    if (player.facing == MonsterAi.DIR_UP && !upPressed && !num2Pressed) {
                        monsterAi.endState(player);
                        break;
                    }
                    if (player.facing == MonsterAi.DIR_DOWN && !downPressed && !num8Pressed) {
                        monsterAi.endState(player);
                        break;
                    }
                    if (player.facing == MonsterAi.DIR_LEFT && !leftPressed && !num4Pressed) {
                        monsterAi.endState(player);
                        break;
                    }
                    if (player.facing == MonsterAi.DIR_RIGHT && !rightPressed && !num6Pressed) {
                        monsterAi.endState(player);
                        break;
                    }
                    if (keyLatch) {
                        monsterAi.walk(player);
                    }
                    break;
                // When the attack frames run out, a queued combo follows; otherwise the player
                // returns to idle.
                case MonsterAi.STATE_ATTACK:
                    if (player.attackTick == player.attackFrames[player.facing].length) {
                        if (player.comboQueued) {
                            monsterAi.tryCombo(player);
                            break;
                        }
                        monsterAi.endState(player);
                        break;
                    }
                    // A fire press at attack tick 3 queues the combo for the end of this attack.
                    if (player.attackTick == 3 && (num5Pressed || firePressed)) {
                        player.comboQueued = true;
                        monsterAi.attack(player);
                        break;
                    }
                    monsterAi.attack(player);
                    break;
                case MonsterAi.STATE_COMBO:
                    if (player.comboTick == player.comboFrames[player.facing].length) {
                        monsterAi.endState(player);
                        break;
                    }
                    monsterAi.tryCombo(player);
                    break;
                case MonsterAi.STATE_DART:
                    // A throw ends after frame 4, a skill after 9 and a hurt after 4. Death runs
                    // until hitCount reaches 36 and then stays.
                    if (player.dartTick == 4) {
                        monsterAi.endState(player);
                        break;
                    }
                    monsterAi.throwDart(player);
                    break;
                case MonsterAi.STATE_SKILL:
                    if (player.skillTick == 9) {
                        monsterAi.endState(player);
                        break;
                    }
                    monsterAi.castSkill(player);
                    break;
                case MonsterAi.STATE_HIT:
                    if (player.hurtTick >= 4) {
                        monsterAi.endState(player);
                        break;
                    }
                    monsterAi.tryHit(player, null, player.hurtDirection);
                    break;
                // Subtype 42 is death. It advances until hitCount reaches 36, and paint then
                // leaves the play screen.
                case 42:
                    if (player.hitCount < 36) {
                        monsterAi.tryDie(player);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorTag = "managerTelnelioAction";
        }
    }

    public void refreshView() {
        // A player speed of 6 equals the scroll step set in loadResources.
        player.moveSpeed = 6;
        // The camera is first reset to the map origin, then bounds and position are recomputed
        // from where the player stands.
        scrollCellY = 0;
        scrollCellX = 0;
        initScrollBounds();
        updateCamera();
    }

    /**
     * Largest camera position in scroll steps. Example: a map of 104 columns at 16 pixels on a
     * 176-pixel screen gives (1664 - 176) / 6 = 248 steps.
     */
    public void initScrollBounds() {
        maxScrollX = (mapCols * tileSize - screenWidth) / scrollStepX;
        minScrollX = 0;
        maxScrollY = (mapRows * tileSize - screenHeight) / scrollStepY;
        minScrollY = 0;
    }

    // Scrolls the camera in steps so the player stays inside the threshold margins.
    public void updateCamera() {
        // Example: with threshold 70, width 176, step 6 and scrollCellX 0, a player at x 120 gives
        // 190 > 176, so the cell becomes (120 + 70 - 176) / 6 = 2 and cameraX becomes 12.
        if (player.x + scrollThresholdX > screenWidth + scrollCellX * scrollStepX) {
            scrollCellX = Math.min((player.x + scrollThresholdX - screenWidth) / scrollStepX, maxScrollX);
        } else if (player.x - scrollThresholdX < scrollCellX * scrollStepX) {
            scrollCellX = Math.max((player.x - scrollThresholdX) / scrollStepX, minScrollX);
        }
        if (player.y + scrollThresholdY > screenHeight + scrollCellY * scrollStepY) {
            scrollCellY = Math.min((player.y + scrollThresholdY - screenHeight) / scrollStepY, maxScrollY);
        } else if (player.y - 50 - scrollThresholdY < scrollCellY * scrollStepY) {
            scrollCellY = Math.max((player.y - 50 - scrollThresholdY) / scrollStepY, minScrollY);
        }
        // Pixel camera position is always a whole number of scroll steps.
        cameraX = scrollCellX * scrollStepX;
        cameraY = scrollCellY * scrollStepY;
    }

    /**
     * Tests whether two rectangles overlap with edges included, so rectangles that only touch
     * count as overlapping.
     */
    public boolean intersects(int x, int y, int width, int height, int otherX, int otherY, int otherWidth, int otherHeight) {
        if (x + width >= otherX && y + height >= otherY && otherX + otherWidth >= x && otherY + otherHeight >= y) {
            return true;
        }
        return false;
    }

    /**
     * Tests whether a point lies in a rectangle with both ends included, so the box covers width +
     * 1 by height + 1 pixels.
     */
    public boolean contains(int pointX, int pointY, int x, int y, int width, int height) {
        if (pointX >= x && pointX <= x + width && pointY >= y && pointY <= y + height) {
            return true;
        }
        return false;
    }

    // Stores a number as two base-128 digits.
    public void writeShort(byte[] data, int offset, int value) {
        // Example: 300 is stored as 2 and 44. Values from 0 to 16383 keep both bytes non-negative
        // and come back unchanged from readShort.
        data[offset] = (byte) (value / 128);
        data[offset + 1] = (byte) (value % 128);
    }

    /**
     * Reverses writeShort: the first byte times 128 plus the second. Example: 2 and 44 give 300.
     */
    public int readShort(byte[] data, int offset) {
        return data[offset] * 128 + data[offset + 1];
    }

    /**
     * Replaces the contents of lines with text cut into wrapChars-character pieces, the last piece
     * holding any remainder. Empty text leaves lines empty.
     */
    public void splitText(String text, Vector lines) {
        lines.removeAllElements();
        // Example: 27 characters with wrapChars 13 give pieces of 13, 13 and 1 characters.
        int fullLines = text.length() / wrapChars;
        for (int line = 0; line < fullLines; line++) {
            lines.addElement(text.substring(line * wrapChars, (line + 1) * wrapChars));
        }
        if (text.length() % wrapChars != 0) {
            lines.addElement(text.substring(fullLines * wrapChars, text.length()));
        }
    }

    /**
     * Wraps each text into its own new Vector, in the same order as the input.
     */
    public Vector[] splitTexts(String[] texts) {
        Vector[] lines = new Vector[texts.length];
        for (int index = 0; index < texts.length; index++) {
            lines[index] = new Vector();
            splitText(texts[index], lines[index]);
        }
        return lines;
    }

    // Uses one medicine; returns false when none of it is left.
    public boolean useItem(int kind, String name) {
        // The medicine's row in shopTable[0] selects its shopStats[0] row. Column 0 there is
        // the life gain and column 1 the energy gain.
        int index = itemManager.findShopIndex(0, name);
        // Kind 0 takes the life gain from column 0 and kind 1 the energy gain from column 1. Both
        // are applied through statCalculator.
        if (kind == 0) {
            statCalculator.changeLife(shopStats[0][index][0], true);
        } else if (kind == 1) {
            statCalculator.changeEnergy(shopStats[0][index][1], true);
        }
        // Example: with a count of 2, the first use leaves 1 and returns true; the second leaves
        // 0, removes the name and returns false.
        goodsCounts[0][index]--;
        // At zero the name leaves bagItems[0], and the cursor goes to 0, or to -1 when the list
        // is empty. false tells the caller none is left.
        if (goodsCounts[0][index] == 0) {
            bagItems[0].removeElement(name);
            if (bagItems[0].size() == 0) {
                shopIndex = -1;
                shopTopIndex = -1;
            } else {
                shopIndex = 0;
                shopTopIndex = 0;
            }
            return false;
        }
        return true;
    }

    /**
     * Uses the key 1 medicine if one is bound. The shortcut count falls with each use, and both
     * shortcut fields clear when useItem reports that none is left.
     */
    public void useHealItem() {
        if (healShortcutName != null) {
            if (!useItem(0, healShortcutName)) {
                healShortcutName = null;
                healShortcutCount = 0;
            } else {
                healShortcutCount--;
            }
        }
    }

    /**
     * The key 3 counterpart of useHealItem, for the energy medicine.
     */
    public void useEnergyItem() {
        if (energyShortcutName != null) {
            if (!useItem(1, energyShortcutName)) {
                energyShortcutName = null;
                energyShortcutCount = 0;
            } else {
                energyShortcutCount--;
            }
        }
    }

    /**
     * Draws the message right-aligned, using its character count times charWidth as its width.
     */
    public void drawMessage(Graphics graphics) {
        if (message != null) {
            int length = message.length();
            graphics.setColor(16711680);
            if (messageTimer >= 10) {
                // From frame 10 on, the text sits still 25 pixels above the bottom edge.
                graphics.drawString(message, screenWidth - 5 - length * charWidth, screenHeight - 25, 20);
            } else if (messageTimer >= 0) {
                // During frames 0 to 9 the text rises 2 pixels per frame from 5 pixels above the
                // bottom edge, reaching 23 pixels above it at frame 9.
                graphics.drawString(message, screenWidth - 5 - length * charWidth, screenHeight - 5 - messageTimer * 2, 20);
            }
        }
    }

    /**
     * Advances the timer of a showing message and clears the message when it reaches 140 frames.
     */
    public void updateMessage() {
        if (messageTimer >= 0) {
            messageTimer++;
        }
        if (messageTimer == MESSAGE_DURATION) {
            messageTimer = -1;
            message = null;
        }
    }

    /**
     * A different text replaces the current one and restarts the timer. Repeating the showing text
     * leaves its timer running, so a message shown every frame still expires.
     */
    public void showMessage(String text) {
        if (this.message == null || !text.equals(this.message)) {
            this.message = text;
            messageTimer = 0;
        }
    }

    /**
     * Sets the divisor from the current chapter: 4 up to chapter 1, and 3 after it.
     */
    public void initAttackDivisor() {
        if (chapterIndex <= 1) {
            attackDivisor = 4;
        } else {
            attackDivisor = 3;
        }
    }

    /**
     * The key map updates the pressed flags first, so handleKey sees the new key state.
     */
    public void keyPressed(int keyCode) {
        keyMap.keyPressed(keyCode);
        keyHandler.handleKey();
    }

    /**
     * Releases go only to the key map, which clears the flags; no handler runs.
     */
    public void keyReleased(int keyCode) {
        keyMap.keyReleased(keyCode);
    }

    /**
     * The frame loop. It ends when active turns false or when an exception escapes, after which no
     * further frames are painted.
     */
    public void run() {
        try {
            while (active) {
                if (running) {
                    // serviceRepaints waits until paint has finished, so frames never overlap, and
                    // each frame lasts paint time plus frameDelay.
                    repaint();
                    serviceRepaints();
                }
                // The loop sleeps every time, even while hidden, so it does not spin.
                pause(frameDelay);
            }
        } catch (Exception e) {
            System.out.println("run error!");
            e.printStackTrace();
        }
    }

    /**
     * An interrupted sleep is printed and the call returns early.
     */
    public void pause(int millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by MIDP when the canvas leaves the screen; it stops repainting but keeps the thread
     * alive.
     */
    protected void hideNotify() {
        running = false;
    }

    /**
     * Called by MIDP when the canvas is shown again; painting resumes on the next loop pass.
     */
    protected void showNotify() {
        running = true;
    }
}
