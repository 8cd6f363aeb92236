/*
 * Runs fighters on the battle map through an integer state machine kept in each Scene's subtype,
 * covering both the stance 0 and 1 actors, whose damage goes to game.stats, and the enemy stances
 * 2 to 7. Entry methods set a state and run its first step. The try methods accept or ignore a
 * request according to the current state, interrupting some states and stepping the one already
 * running, and endState closes a state, zeroes its counter and picks the next one. update is the
 * per-tick AI: it reads distanceBand and inRange, which only updateAggro and updateInRange
 * recompute, then picks targets and waypoints, rolls attacks and ends timed states by their
 * counters. Each step takes a frame from the shared per-stance tables, moves through
 * setMoveOffset, whose canMove checks map edges, objects, tiles and walls, and refreshes the
 * collision boxes in updateRects before testing them against objects, other actors or the player,
 * which feeds back into tryHit and tryKnockback.
 */
package telnelio.battle;

import app.game.Direction;
import app.game.RandomUtil;

import javax.microedition.lcdui.Graphics;

import telnelio.GameCanvasMain;
import telnelio.entity.Effect;
import telnelio.entity.Entity;
import telnelio.entity.Scene;

/**
 * Drives one Scene through a state machine kept in subtype. Stances 0 and 1 take damage from the
 * player's stats. Stances 2 and up lose life instead, which is clamped at 0 and drawn as
 * their bar. Directions 0 to 3 move along one axis: 0 lowers y, 1 raises it, 2 lowers
 * x and 3 raises it.
 */
public class MonsterAi extends Painter {

    /**
     * A facing must be one of these four, because every flat frame table, the first index of every
     * nested frame table and the dart and arrow offset tables have exactly four rows, in this
     * order.
     */
    public static final byte DIR_UP = 0;
    public static final byte DIR_DOWN = 1;
    public static final byte DIR_LEFT = 2;
    public static final byte DIR_RIGHT = 3;

    /**
     * Diagonal codes serve only as move or push directions. knockback receives them from
     * checkActors, turnTable folds them back to a facing, and setMoveOffset moves along one only
     * when the facing is one of the two cardinals opposite its parts. For example, up-left moves
     * only while facing down or right.
     */
    public static final byte DIR_UP_LEFT = 4;
    public static final byte DIR_UP_RIGHT = 5;
    public static final byte DIR_DOWN_LEFT = 6;
    public static final byte DIR_DOWN_RIGHT = 7;

    /**
     * Kept in subtype. resetState leaves STATE_FINISH, so an actor only becomes playable when
     * spawn ends with idle.
     */
    public static final int STATE_IDLE = 0;
    /**
     * Only equality tests and switch cases read these values. The numbers therefore only need to
     * stay distinct from each other and from STATE_IDLE.
     */
    public static final int STATE_WALK = 10;
    public static final int STATE_CHASE = 12;
    public static final int STATE_WANDER = 13;
    public static final int STATE_WANDER_HOME = 14;
    public static final int STATE_ATTACK = 20;
    public static final int STATE_COMBO = 22;
    public static final int STATE_DART = 23;
    public static final int STATE_SKILL = 24;
    /**
     * shouldAct compares game.player.subtype against STATE_HIT and STATE_DEATH as well, so the
     * player's states use the same numbers as every other actor's.
     */
    public static final int STATE_HIT = 30;
    public static final int STATE_KNOCKBACK = 40;

    public static final int STATE_GET_UP = 41;
    public static final int STATE_DEATH = 42;
    public static final int STATE_FINISH = 43;

    // 每种站姿行走动画的帧数
    int[] walkFrameCounts = {6, 6, 4, 4, 4, 4, 6, 6};
    /**
     * walkFrameCounts above is indexed by stanceId. Each entry must equal the row length of that
     * stance's walk table: 6 for stances 0, 1, 6 and 7, and 4 for stances 2 to 5. Otherwise
     * walkStep reads past the row. wanderMinDistance and wanderMaxDistance are passed to
     * Direction.randomCoordinate when picking wander targets.
     */
    final int wanderMinDistance = 48;
    final int wanderMaxDistance = 144;

    /**
     * Every frame table holds frame ids that index the per-stance rect and tile tables loaded from
     * game. A flat table is indexed by facing 0 to 3. A nested table is indexed by facing and
     * then by the state's frame counter, one entry per tick.
     */
    byte[] spearIdleFrames = {14, 21, 7, 0};

    /**
     * Rows run up, down, left, right. Each walk row holds six frames, so walkStep cycles a stance
     * 0 walk once every six steps and then wraps walkTick back to 0.
     */
    byte[][] spearWalkFrames = {{15, 16, 17, 18, 19, 20}, {22, 23, 24, 25, 26, 27}, {8, 9, 10, 11, 12, 13}, {1, 2, 3, 4, 5, 6}};
    /**
     * Four entries per row, so a stance 0 attack lasts four ticks before update's row-length check
     * ends it. Each id appears twice, which holds every pose for two ticks.
     */
    byte[][] spearAttackFrames = {{70, 70, 71, 71}, {72, 72, 73, 73}, {74, 74, 75, 75}, {76, 76, 77, 77}};
    /**
     * For stance 0 this is comboFrames, so the combo state ends when its counter reaches the row
     * length: 19 ticks here.
     */
    byte[][] spearComboFrames = {{80, 80, 81, 81, 82, 82, 83, 83, 83, 83, 90, 90, 91, 91, 91, 91, 91, 91, 91}, {84, 84, 85, 85, 86, 86, 87, 87, 87, 87, 88, 88, 89, 89, 89, 89, 89, 89, 89}, {92, 92, 92, 93, 93, 93, 93, 93, 94, 94, 94, 95, 95, 95, 95, 95, 95, 96, 96}, {97, 97, 97, 98, 98, 98, 98, 98, 99, 99, 99, 100, 100, 100, 100, 100, 100, 101, 101}};
    /**
     * One frame per facing, held for the whole throw. dartTick only stops spawnShot from firing
     * again after the first step.
     */
    byte[] spearDartFrames = {120, 121, 122, 123};
    /**
     * One pose per facing. hitStep holds it while it pushes the actor along hurtDirection.
     */
    byte[] spearHurtFrames = {78, 79, 28, 29};
    /**
     * Indexed by skillTick rather than by facing. It pairs entry for entry with spearSkillEffects, so
     * both keep 9 entries.
     */
    short[] spearSkillFrames = {130, 130, 130, 131, 131, 131, 132, 132, 132};
    /**
     * Shared by knockback, get-up and death, since all three step methods show
     * knockdownFrames[facing]. One pose per facing therefore covers the whole fall, the recovery
     * and the death blink.
     */
    short[] spearKnockdownFrames = {119, 128, 119, 128};
    /**
     * Stance 1 uses the same layout as stance 0: flat tables indexed by facing, and nested tables
     * indexed by facing and then by the state's tick.
     */
    byte[] knifeIdleFrames = {44, 51, 37, 30};
    byte[][] knifeWalkFrames = {{45, 46, 47, 48, 49, 50}, {52, 53, 54, 55, 56, 57}, {38, 39, 40, 41, 42, 43}, {31, 32, 33, 34, 35, 36}};
    /**
     * Four ticks like the spear attack, but the first id of each row shows once and the second is
     * held for three ticks.
     */
    byte[][] knifeAttackFrames = {{62, 63, 63, 63}, {64, 65, 65, 65}, {60, 61, 61, 61}, {58, 59, 59, 59}};
    /**
     * Stance 1 combo rows are 17 long, two shorter than knifeComboEffects rows and knifeComboSteps, so the
     * last two entries of those tables are never reached.
     */
    byte[][] knifeComboFrames = {{102, 102, 103, 103, 103, 103, 104, 104, 104, 62, 62, 105, 105, 105, 105, 105, 105}, {64, 65, 65, 106, 106, 107, 107, 107, 107, 108, 108, 109, 109, 109, 109, 109, 109}, {60, 61, 61, 110, 110, 111, 111, 111, 111, 60, 60, 113, 113, 113, 113, 113, 113}, {58, 59, 59, 114, 114, 115, 115, 115, 115, 58, 58, 117, 117, 117, 117, 117, 117}};
    byte[] knifeHurtFrames = {66, 67, 68, 69};
    byte[] knifeDartFrames = {124, 125, 126, 127};
    /**
     * Nine entries, three ticks per frame id, like spearSkillFrames. skillStep reads it by
     * skillTick, so it must stay as long as knifeSkillEffects, which draw reads at skillTick - 1.
     */
    short[] knifeSkillFrames = {133, 133, 133, 134, 134, 134, 135, 135, 135};
    short[] knifeKnockdownFrames = {118, 129, 118, 129};

    /**
     * Stance 2 tables. Its walk rows have four frames, matching walkFrameCounts[2], and its attack
     * lasts four ticks.
     */
    byte[] soldier0IdleFrames = {10, 15, 0, 5};
    byte[][] soldier0WalkFrames = {{11, 12, 13, 14}, {16, 17, 18, 19}, {1, 2, 3, 4}, {6, 7, 8, 9}};
    byte[][] soldier0AttackFrames = {{24, 24, 25, 25}, {26, 26, 27, 27}, {20, 20, 21, 21}, {22, 22, 23, 23}};
    byte[] soldier0HurtFrames = {28, 29, 30, 31};
    short[] soldier0KnockdownFrames = {35, 34, 32, 33};

    byte[] soldier1IdleFrames = {0, 5, 10, 15};
    byte[][] soldier1WalkFrames = {{1, 2, 3, 4}, {6, 7, 8, 9}, {11, 12, 13, 14}, {16, 17, 18, 19}};
    /**
     * Stance 3 fires its shot from attackStep once attackTick reaches 3. That is right after the
     * third of these four attack frames has been set, for example id 21 when facing up.
     */
    byte[][] soldier1AttackFrames = {{20, 20, 21, 21}, {22, 22, 23, 23}, {24, 24, 25, 25}, {26, 26, 27, 27}};
    byte[] soldier1HurtFrames = {28, 29, 30, 31};
    short[] soldier1KnockdownFrames = {35, 34, 32, 33};

    byte[] officerRungIdleFrames = {0, 10, 20, 30};
    byte[][] officerRungWalkFrames = {{1, 2, 3, 4}, {11, 12, 13, 14}, {21, 22, 23, 24}, {31, 32, 33, 34}};
    /**
     * Ten entries per row, so stances 4 and 5 stay in the attack state for ten ticks against four
     * for stances 0 to 3.
     */
    byte[][] officerRungAttackFrames = {{5, 5, 6, 6, 6, 7, 7, 8, 8, 8}, {15, 15, 16, 16, 16, 17, 17, 18, 18, 18}, {25, 25, 26, 26, 26, 27, 27, 28, 28, 28}, {35, 35, 36, 36, 36, 37, 37, 38, 38, 38}};
    byte[] officerRungHurtFrames = {9, 19, 29, 39};
    short[] officerRungKnockdownFrames = {83, 81, 49, 78};


    byte[] officerKnifeIdleFrames = {40, 50, 60, 70};
    byte[][] officerKnifeWalkFrames = {{41, 42, 43, 44}, {51, 52, 53, 54}, {61, 62, 63, 64}, {71, 72, 73, 74}};
    byte[][] officerKnifeAttackFrames = {{45, 45, 47, 47, 47, 45, 45, 46, 46, 46}, {55, 55, 57, 57, 57, 55, 55, 56, 56, 56}, {65, 65, 67, 67, 67, 65, 65, 66, 66, 66}, {75, 75, 77, 77, 77, 75, 75, 76, 76, 76}};
    byte[] officerKnifeHurtFrames = {48, 58, 68, 69};
    short[] officerKnifeKnockdownFrames = {82, 80, 59, 79};

    byte[] knightIdleFrames = {0, 10, 20, 30};
    /**
     * Six frames per walk row, matching walkFrameCounts[6]. Stance 6 also steps on every slowStep
     * call, because spawn gives it a delayTicks of 1.
     */
    byte[][] knightWalkFrames = {{1, 2, 3, 4, 5, 6}, {11, 12, 13, 14, 15, 16}, {21, 22, 23, 24, 25, 26}, {31, 32, 33, 34, 35, 36}};
    byte[][] knightAttackFrames = {{7, 7, 8, 8, 8, 9, 9, 8, 8, 8}, {17, 17, 18, 18, 18, 19, 19, 18, 18, 18}, {27, 27, 28, 28, 28, 29, 29, 28, 28, 28}, {37, 37, 38, 38, 38, 39, 39, 38, 38, 38}};
    byte[] knightHurtFrames = {48, 49, 50, 51};
    short[] knightKnockdownFrames = {41, 40, 52, 53};


    byte[] luqianIdleFrames = {0, 10, 20, 30};
    byte[][] luqianWalkFrames = {{1, 2, 3, 4, 5, 6}, {11, 12, 13, 14, 15, 16}, {21, 22, 23, 24, 25, 26}, {31, 32, 33, 34, 35, 36}};
    /**
     * Eight attack ticks per row. update ends the attack when attackTick equals this length.
     */
    byte[][] luqianAttackFrames = {{7, 7, 7, 8, 8, 8, 8, 8}, {17, 17, 17, 18, 18, 18, 18, 18}, {27, 27, 27, 28, 28, 28, 28, 28}, {37, 37, 37, 38, 38, 38, 38, 38}};
    /**
     * Nine entries per row, the same length as luqianComboSteps. comboStep reads both tables with
     * the same comboTick, so the two lengths must stay matched.
     */
    byte[][] luqianComboFrames = {{41, 41, 41, 42, 42, 42, 42, 42, 42}, {43, 43, 43, 44, 44, 44, 44, 44, 44}, {45, 45, 45, 46, 46, 46, 46, 46, 46}, {47, 47, 47, 48, 48, 48, 48, 48, 48}};

    byte[] luqianHurtFrames = {9, 19, 29, 39};
    short[] luqianKnockdownFrames = {51, 50, 40, 49};

    /**
     * Values of distanceBand as set by updateAggro. Band 4 makes update return at once.
     */
    public static final int BAND_CLOSE = 0;
    /**
     * updateAggro tests both axis gaps against each threshold. Both under 64 gives close, both
     * under 128 near, both under 160 mid and both under 400 far. For example, gaps of 100 and 30
     * give near.
     */
    public static final int BAND_NEAR = 1;
    public static final int BAND_MID = 2;
    /**
     * updateInRange clears inRange at this band and beyond, so only bands 0 to 2 can start an
     * attack from update.
     */
    public static final int BAND_FAR = 3;
    public static final int BAND_OUT = 4;

    // 特效图中每个特效的区域 {x, y, w, h}
    short[] hitEffectRects = {68, 70, 11, 26, 63, 182, 24, 16, 0, 239, 39, 33, 0, 110, 88, 36, 32, 292, 50, 8, 0, 0, 68, 55, 0, 272, 32, 28, 49, 300, 31, 12, 0, 216, 72, 23, 0, 182, 63, 34, 68, 0, 17, 70, 32, 272, 30, 20, 79, 70, 11, 26, 62, 272, 24, 16, 39, 239, 39, 33, 0, 146, 88, 36, 0, 300, 49, 8, 0, 55, 68, 55, 58, 312, 32, 21, 0, 312, 58, 26, 75, 200, 15, 23};
    // 每个方向、每一帧的特效 {特效编号, x, y}
    byte[][][] spearComboEffects = {{{}, {}, {}, {}, {}, {}, {8, 50, 15}, {8, 50, 15}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}},
                                 {{}, {}, {}, {}, {}, {}, {9, 22, 38}, {9, 22, 38}, {}, {}, {}, {}, {10, 64, 33}, {10, 64, 33}, {10, 64, 33}, {}, {}, {}, {}},
                                 {{14, 47, 15}, {14, 47, 15}, {}, {15, 5, 42}, {15, 5, 42}, {}, {}, {}, {}, {}, {}, {16, 42, 41}, {16, 42, 41}, {}, {}, {}, {}, {17, 36, 33}, {}},
                                 {{2, 54, 14}, {2, 54, 14}, {}, {3, 49, 42}, {3, 49, 42}, {}, {}, {}, {}, {}, {}, {4, 52, 40}, {4, 52, 40}, {}, {}, {}, {}, {5, 38, 33}, {}}};

    /**
     * spearComboEffects and this table are indexed [facing][combo counter - 1], and an empty entry
     * draws nothing. Effect numbers index hitEffectRects in groups of four, and its 84 entries allow
     * numbers 0 to 20. Effect 8 reads entries 32 to 35.
     */
    byte[][][] knifeComboEffects = {{{}, {}, {6, 68, 23}, {6, 68, 23}, {}, {}, {7, 49, 40}, {7, 49, 40}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}},
            {{}, {}, {}, {}, {}, {9, 36, 42}, {9, 36, 42}, {}, {}, {}, {}, {11, 68, 80}, {11, 68, 80}, {11, 68, 80}, {}, {}, {}, {}, {}},
            {{}, {}, {}, {}, {}, {12, 48, 29}, {12, 48, 29}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}},
            {{}, {}, {}, {}, {}, {0, 80, 28}, {0, 80, 28}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}}};
    /**
     * Indexed by skillTick - 1 for stance 0; knifeSkillEffects plays the same role for stance 1. Nine
     * entries, one per skillFrames entry.
     */
    byte[][] spearSkillEffects = {{18, 32, 55}, {}, {}, {19, 27, 68}, {}, {}, {20, 76, 62}, {}, {}};
    /**
     * Only the fourth entry draws anything. draw reads index 3 when skillTick is 4, so stance 1's
     * skill shows one flash: effect 19, the 58 by 26 region at entries 76 to 79, placed at offset
     * (18, 61).
     */
    byte[][] knifeSkillEffects = {{}, {}, {}, {19, 18, 61}, {}, {}, {}, {}, {}};
    // 发射点偏移 {dx, dy, 高度}
    byte[][] spearDartOffsets = {{5, 0, 38}, {-5, 20, 38}, {-20, 0, 38}, {20, 0, 38}};
    /**
     * spawnShot uses spearDartOffsets for stance 0, this table for stance 1 and soldier1ArrowOffsets for stance
     * 3, each indexed by facing.
     */
    byte[][] knifeDartOffsets = {{-7, -12, 40}, {5, 20, 40}, {-16, 0, 40}, {16, 0, 40}};
    /**
     * A stance 3 shooter at (200, 100) facing 3 launches from (216, 100) and passes 36 as the
     * height. Facing 0 starts 10 above y instead.
     */
    byte[][] soldier1ArrowOffsets = {{0, -10, 36}, {0, 16, 36}, {-16, 0, 36}, {16, 0, 36}};


    // 技能每帧的位移量
    byte[] spearComboStepsVertical = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6, 6, 6, 6, 6, 6, 6};
    /**
     * Each value is the step size handed to setMoveOffset for one combo tick, and 0 means no move
     * that tick. Stance 0 reads spearComboStepsVertical when facing 0 or 1 and
     * spearComboStepsHorizontal when facing 2 or 3. Stance 1 reads knifeComboSteps and stance 7
     * reads luqianComboSteps. Each table must be at least as long as that stance's combo rows.
     */
    byte[] spearComboStepsHorizontal = {6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 12, 0, 0, 0, 0, 0, 6, 0};
    /**
     * Nonzero from index 11, the same tick on which comboStep calls onStrike. Stance 1 therefore
     * lunges 6 per tick through the last six ticks of its 17-tick row, up to 36 in all when
     * nothing blocks it.
     */
    byte[] knifeComboSteps = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6, 6, 6, 6, 6, 6, 6, 6};
    /**
     * Stance 7 stands still for three combo ticks and then advances 4 per tick for six ticks, up
     * to 24 in all when canMove allows each step.
     */
    byte[] luqianComboSteps = {0, 0, 0, 4, 4, 4, 4, 4, 4};


    final int MAX_DIST_SLOT = 3;
    // [chapterIndex][站姿] 攻击概率的除数
    int[][] attackDivisors = {{0, 0, 20, 40, 20, 20, 20, 20},
            {0, 0, 15, 35, 15, 15, 15, 15},
            {0, 0, 8, 30, 10, 10, 10, 10},
            {0, 0, 8, 25, 10, 10, 10, 10}};
    // 每种站姿的攻击范围 {dx, dy, w, h}
    short[] rectTable = {0, 0, 0, 0, 0, 0, 0, 0, 36, 4, 72, 8, 144, 4, 288, 8, 24, 4, 48, 8, 24, 4, 48, 8, 30, 4, 60, 8, 30, 4, 60, 8};

    // [当前方向][目标方向] -> 新方向
    byte[][] turnTable = {{0, 1, 2, 3, 0, 0, 1, 1},
            {0, 1, 2, 3, 0, 0, 1, 1},
            {0, 1, 2, 3, 2, 3, 2, 3},
            {0, 1, 2, 3, 2, 3, 2, 3}};

    /**
     * Values for dropKind, paid out by finishAction. FINISH_ITEM adds dropItemName as the item, and
     * the life, energy and gold kinds use dropAmount as the amount.
     */
    public static final byte FINISH_NONE = 0;
    public static final byte FINISH_ITEM = 1;
    public static final byte FINISH_LIFE = 2;
    public static final byte FINISH_ENERGY = 3;
    public static final byte FINISH_GOLD = 4;
    /**
     * Uses neither dropAmount nor dropItemName. finishAction only calls receiveNotice for this
     * kind.
     */
    public static final byte FINISH_DOCUMENT = 5;


    /**
     * Stores the game and nothing else. spawn, loadActorSprites and both draw methods read their
     * per-stance tables and images from it, so those must be filled before any actor is spawned.
     */
    public MonsterAi(GameCanvasMain base) {
        this.game = base;
    }

    //------------------------------------------------------动作状态
    public void spawn(Scene actor, byte stance, int x, int y, int z, byte facing) {
        try {
            // The resets run first: resetState sets stanceId and facing to -1 and resetCounters
            // nulls the frame tables, and everything below refills them.
            resetState(actor);
            resetCounters(actor);
            resetAiState(actor);
            resetStatsAndDrop(actor);

            actor.stanceId = stance;

            actor.x = x;
            actor.y = y;

            actor.z = z;
            actor.facing = facing;
            // Stances 0 and 1 move at the shared game.playerSpeed and get the combo and skill
            // effect tables. draw reads those tables only for these two stances, so the other
            // stances do not need them.
            if (stance == 0) {
                actor.type = 1;
                actor.moveSpeed = game.playerSpeed;
                actor.comboEffects = spearComboEffects;
                actor.skillEffects = spearSkillEffects;
            } else if (stance == 1) {
                actor.type = 1;
                actor.moveSpeed = game.playerSpeed;
                actor.comboEffects = knifeComboEffects;
                actor.skillEffects = knifeSkillEffects;
            } else {
                actor.type = 2;
                // Every enemy stance steps 4 at a time. chooseTarget and pickHomeTarget also pass
                // moveSpeed as the step grid for their targets.
                actor.moveSpeed = 4;
            }
            // Stance 2 spawned at (30, 40) gets the seed 200 + 300 + 4000 = 4500. The seed depends
            // only on the stance and the spawn point.
            actor.random.setSeed((long) (stance * 100) + x * 10 + y * 100);
            // homeX and homeY keep the spawn point for pickHomeTarget.
            actor.homeX = x;
            actor.homeY = y;
            // The attack roll divisor for shouldAct. A roll hits when |random % divisor| is 1,
            // which is about one chance in the divisor; 20 gives about 1 in 20. Stances 0 and 1
            // hold 0 here, which shouldAct cannot divide by. chapterIndex must be 0 to 3.
            actor.attackDivisor = attackDivisors[game.chapterIndex][stance];
            loadActorSprites(actor, stance);
            // Must follow loadActorSprites, which sets anchorX and anchorY. For example, x
            // 100 with anchorX 20 gives 80.
            actor.left = actor.x - actor.anchorX;
            actor.top = actor.y - actor.z - actor.anchorY;
            // The sprite is registered only after its position, left and top are set. finishAction
            // removes it again with removeSprite.
            game.addSprite(actor);

            // slowStep moves once every delayTicks calls. Stances 6 and 7 step on every call and
            // the others on every second call, so at speed 4 they cover 4 and 2 per call on
            // average.
            if (stance == 6 || stance == 7) {
                actor.delayTicks = 1;
            } else {
                actor.delayTicks = 2;
            }

            // idle calls playFrame, which sets the first frame and through updateRects fills the
            // attack and body boxes. Collision tests therefore have valid boxes from the first
            // tick.
            idle(actor);
        } catch (Exception e) {
            // Any exception, for instance a stance with no row in the game tables, ends here. The
            // actor keeps whatever fields were set before the failure, and only the tag and the
            // printed stance record it.
            game.errorTag = "modifyPerson";
            System.out.println("btName:" + stance);
        }
    }


    /**
     * Swaps the sprite set of an existing actor without moving it or resetting its stats. For
     * stances other than 0 and 1, type, moveSpeed and the effect tables keep their old values.
     */
    public void changeKind(Scene actor, byte stance) {
        try {
            actor.stanceId = stance;
            if (stance == 0) {
                actor.type = 1;
                actor.moveSpeed = game.playerSpeed;
                actor.comboEffects = spearComboEffects;
                actor.skillEffects = spearSkillEffects;
            } else if (stance == 1) {
                actor.type = 1;
                actor.moveSpeed = game.playerSpeed;
                actor.comboEffects = knifeComboEffects;
                actor.skillEffects = knifeSkillEffects;
            }

            // resetCounters must run before loadActorSprites, because it nulls the frame tables
            // that loadActorSprites then refills. In the other order every frame table would end
            // up null.
            resetCounters(actor);
            loadActorSprites(actor, stance);
            // Always ends in idle with all ticks zeroed, so a state in progress is dropped. The AI
            // targets and the stats are left as they were.
            idle(actor);
        } catch (Exception e) {
            game.errorTag = "modifyTelnelioWeapon";
            System.out.println("btName:" + stance);
        }
    }

    //-------------------------------------------------------------------重置属性
    public void resetState(Scene actor) {
        // No case in update and no try method matches STATE_FINISH, so a reset actor takes no part
        // in the game until something calls idle.
        actor.subtype = STATE_FINISH;
        actor.facing = -1;

        actor.stanceId = -1;
        actor.homeY = -1;
        actor.homeX = -1;
        // With the image and rect tables nulled, updateRects and draw throw on this actor until
        // loadActorSprites runs again. Both catch the exception and set errorTag.
        actor.spriteImage = null;
        actor.anchorY = 0;
        actor.anchorX = 0;

        actor.partRects = null;
        actor.frameParts = actor.shadowParts = null;

        actor.attackRects = actor.bodyRects = null;

        actor.attackHeight = 0;
        actor.bodyWidth = 0;
        actor.attackY = 0;
        actor.attackX = 0;

        actor.bodyHeight = 0;
        actor.bodyWidth = 0;

        actor.bodyY = 0;
        actor.bodyX = 0;

        actor.moveSpeed = 0;
        // Frees all five projectile slots: slot 0 for the single shot and slots 1 to 4 for the
        // volley. spawnShot and spawnVolley can then claim pool entries again for this actor. The
        // projectiles themselves are not touched.
        for (int i = 0; i < 5; i++) {
            actor.shots[i] = null;
        }
    }

    /**
     * Zeros every per-state counter and drops the frame tables. hurtDirection and knockbackDirection
     * stay -1 until a hit or a knockback sets them.
     */
    public void resetCounters(Scene actor) {
        actor.walkTick = 0;
        actor.attackTick = 0;

        actor.comboTick = 0;
        actor.dartTick = 0;
        actor.skillTick = 0;

        actor.hurtTick = 0;
        actor.knockbackTick = 0;

        actor.getUpTick = 0;
        // hitCount also serves as the death-state tick count, which update compares with 36 and
        // draw uses for the blink.
        actor.hitCount = 0;

        actor.hurtFrames = null;

        actor.dartFrames = null;
        actor.idleFrames = null;
        actor.comboFrames = actor.attackFrames = actor.walkFrames = null;

        actor.knockdownFrames = null;
        actor.skillFrames = null;

        actor.hurtDirection = -1;
        actor.knockbackDirection = -1;
    }

    /**
     * Clears stats and reward; dropKind 0 pays nothing. For that reason setStats and setDrop
     * only hold if called after spawn.
     */
    public void resetStatsAndDrop(Scene actor) {
        actor.defense = 0;
        actor.attack = 0;

        actor.life = 0;
        actor.dropKind = FINISH_NONE;
        actor.dropAmount = 0;

        actor.dropItemName = null;
    }

    /**
     * -999 marks "no target" in targetX/targetY and "no waypoint" in waypointX/waypointY. Also clears the
     * stuck counter, the idle wait, the slow-step counter and inRange. The band is set to 0 until
     * updateAggro runs.
     */
    public void resetAiState(Scene actor) {
        actor.targetY = -999;
        actor.targetX = -999;
        actor.waypointY = -999;
        actor.waypointX = -999;

        actor.stuckSteps = 0;
        actor.pauseLength = 0;
        actor.pauseTick = 0;
        // With delayCounter back at 0, the first slowStep of a new chase moves only when
        // delayTicks is 1. Otherwise the move waits for the second call.
        actor.delayCounter = 0;
        actor.distanceBand = BAND_CLOSE;

        actor.inRange = false;
    }

    /**
     * For stances 2 and up, damage lowers life. takeHit uses attack as this actor's
     * attack against the player and defense as its defense against the player's attack.
     */
    public void setStats(Scene actor, int life, int attack, int defense) {
        actor.life = life;
        actor.attack = attack;
        actor.defense = defense;
    }

    /**
     * dropKind is stored unchecked. A value outside 0 to 5 passes finishAction's first test but
     * matches no branch, so nothing is paid.
     */
    public void setDrop(Scene actor, byte dropKind, int dropAmount, String dropItemName) {
        actor.dropKind = dropKind;
        actor.dropAmount = dropAmount;
        actor.dropItemName = dropItemName;
    }

    /**
     * Points the actor at the shared per-stance tables in game and in this class; nothing is
     * copied. A stance above 7 gets only the game tables.
     */
    public void loadActorSprites(Scene actor, byte stance) {
        // stance indexes every game table directly, so it must be below the length of
        // personImages, spriteOffsets and each rect and frame array.
        actor.spriteImage = game.personImages[stance];

        // Each spriteOffsets row is {anchorX, anchorY, width, height}. spawn and moveByFrame
        // subtract the anchor from the position to get left and top.
        actor.anchorX = game.spriteOffsets[stance][0];
        actor.anchorY = game.spriteOffsets[stance][1];
        actor.width = game.spriteOffsets[stance][2];
        actor.height = game.spriteOffsets[stance][3];

        // partRects, frameParts and shadowParts feed the two draw methods. attackRects and
        // bodyRects feed updateRects. All except partRects are indexed by frameId.
        actor.partRects = game.unitShapeA[stance];
        actor.frameParts = game.unitFramesA[stance];
        actor.shadowParts = game.unitFramesB[stance];

        actor.attackRects = game.firstRects[stance];
        actor.bodyRects = game.secondRects[stance];

        // Only stances 0 and 1 fill dartFrames and skillFrames, and only stances 0, 1 and 7 fill
        // comboFrames. Dart, skill and combo must not start on a stance that lacks the table.
        if (stance == 0) {
            actor.idleFrames = spearIdleFrames;
            actor.walkFrames = spearWalkFrames;
            actor.attackFrames = spearAttackFrames;
            actor.comboFrames = spearComboFrames;
            actor.hurtFrames = spearHurtFrames;
            actor.dartFrames = spearDartFrames;
            actor.skillFrames = spearSkillFrames;
            actor.knockdownFrames = spearKnockdownFrames;
        } else if (stance == 1) {
            actor.idleFrames = knifeIdleFrames;
            actor.walkFrames = knifeWalkFrames;
            actor.attackFrames = knifeAttackFrames;
            actor.comboFrames = knifeComboFrames;
            actor.hurtFrames = knifeHurtFrames;
            actor.dartFrames = knifeDartFrames;
            actor.skillFrames = knifeSkillFrames;
            actor.knockdownFrames = knifeKnockdownFrames;
        } else if (stance == 2) {
            actor.idleFrames = soldier0IdleFrames;
            actor.walkFrames = soldier0WalkFrames;
            actor.attackFrames = soldier0AttackFrames;
            actor.hurtFrames = soldier0HurtFrames;
            actor.knockdownFrames = soldier0KnockdownFrames;
        } else if (stance == 3) {
            actor.idleFrames = soldier1IdleFrames;
            actor.walkFrames = soldier1WalkFrames;
            actor.attackFrames = soldier1AttackFrames;
            actor.hurtFrames = soldier1HurtFrames;
            actor.knockdownFrames = soldier1KnockdownFrames;
        } else if (stance == 4) {
            actor.idleFrames = officerRungIdleFrames;
            actor.walkFrames = officerRungWalkFrames;
            actor.attackFrames = officerRungAttackFrames;
            actor.hurtFrames = officerRungHurtFrames;
            actor.knockdownFrames = officerRungKnockdownFrames;
        } else if (stance == 5) {
            actor.idleFrames = officerKnifeIdleFrames;
            actor.walkFrames = officerKnifeWalkFrames;
            actor.attackFrames = officerKnifeAttackFrames;
            actor.hurtFrames = officerKnifeHurtFrames;
            actor.knockdownFrames = officerKnifeKnockdownFrames;
        } else if (stance == 6) {
            actor.idleFrames = knightIdleFrames;
            actor.walkFrames = knightWalkFrames;
            actor.attackFrames = knightAttackFrames;
            actor.hurtFrames = knightHurtFrames;
            actor.knockdownFrames = knightKnockdownFrames;
        } else if (stance == 7) {
            actor.idleFrames = luqianIdleFrames;
            actor.walkFrames = luqianWalkFrames;
            actor.attackFrames = luqianAttackFrames;
            actor.comboFrames = luqianComboFrames;
            actor.hurtFrames = luqianHurtFrames;
            actor.knockdownFrames = luqianKnockdownFrames;
        }
    }

    //-------------------------------------------------------------------刷新状态

    public void idle(Scene actor) {
        // Entering idle does not clear pauseLength or the AI targets. endState calls resetAiState
        // itself before it comes here from chase or wander.
        actor.subtype = STATE_IDLE;
        playFrame(actor);
    }

    public void walk(Scene actor) {

        // update never enters or steps the walk state. tryWalk starts it from idle and steps it on
        // later calls, and endState returns it to idle.
        actor.subtype = STATE_WALK;
        walkStep(actor);
    }

    public void chase(Scene actor) {
        // chooseWaypoint reads targetX and targetY. This is why update enters chase only after
        // chooseTarget has stored a target and returned true.
        actor.subtype = STATE_CHASE;
        chooseWaypoint(actor);
    }

    public void wander(Scene actor) {
        // Behaves like chase apart from the state value. update enters it only after
        // pickRandomTarget has stored a target.
        actor.subtype = STATE_WANDER;
        chooseWaypoint(actor);
    }

    public void wanderHome(Scene actor) {
        // Same again, entered by update only after pickHomeTarget has stored a target near the
        // spawn point.
        actor.subtype = STATE_WANDER_HOME;
        chooseWaypoint(actor);
    }

    public void attack(Scene actor) {
        // The first attack frame is shown on the same tick as the state change, so attackTick is
        // already 1 when update first sees STATE_ATTACK.
        actor.subtype = STATE_ATTACK;
        attackStep(actor);
    }

    public void startCombo(Scene actor) {
        actor.subtype = STATE_COMBO;
        comboStep(actor);
    }

    public void startDart(Scene actor) {
        actor.subtype = STATE_DART;
        // Drops once per dart-throw entry, not once per frame.
        game.throwsLeft--;
        dartStep(actor);
    }

    public void startSkill(Scene actor) {
        actor.subtype = STATE_SKILL;
        skillStep(actor);
    }

    /**
     * Stances 2 and up count as kills. Stance 6 adds to assassinKills only in chapters 1 and 2, and
     * stance 7 marks the boss beaten. The actor is then removed and paid out.
     */
    public void finish(Scene actor) {
        actor.subtype = STATE_FINISH;
        if (actor.stanceId >= 2) {
            game.killCount++;
        }

        if (actor.stanceId == 6) {
            if (game.chapterIndex == 1 || game.chapterIndex == 2) {
                game.assassinKills++;
            }
        } else if (actor.stanceId == 7) {
            game.luqianKilled = true;
        }

        finishAction(actor);
    }

    //-------------------------------------------------------------------控制
    public void takeHit(Scene actor, Scene attacker, byte dir) {
        actor.subtype = STATE_HIT;
        // The direction stored here is the one hitStep pushes along. Both collision checks pass
        // the attacker's facing, so the victim slides the way the attacker faces.
        actor.hurtDirection = dir;
        if (actor.stanceId < 2) {
            // 每帧只结算一次主角受到的伤害
            if (game.cooldownTicks == 0) {
                // This class only raises cooldownTicks. While it is above 0, later hits skip the
                // damage here entirely but still put the actor into the hurt state.
                game.cooldownTicks++;
                int playerDefense = game.statCalculator.getTotalDefense(game.stats[0]);
                // The damage is the attacker's attack minus the total defense, with a floor of 3.
                // Attack 10 against defense 4 takes 6, and attack 5 against 4 takes 3.
                if (attacker.attack - playerDefense >= 3) {
                    game.stats[2] -= attacker.attack - playerDefense;
                } else {
                    game.stats[2] -= 3;
                }

                // Only a value below 0 starts the death state; landing exactly on 0 does not.
                if (game.stats[2] < 0) {
                    game.stats[2] = 0;
                    // die replaces the STATE_HIT set above with STATE_DEATH, so the actor skips
                    // the hurt animation and goes straight to the death count.
                    die(actor);
                }
            }
        } else {
            // Player attack minus this actor's defense, with a floor of 2. Attack 9 against 3
            // takes 6 life.
            int playerAttack = game.statCalculator.getTotalAttack(game.stats[0]);
            if (playerAttack - actor.defense >= 2) {
                actor.life -= playerAttack - actor.defense;
            } else {
                actor.life -= 2;
            }
            if (actor.life < 0) {
                actor.life = 0;
            }
        }
    }

    /**
     * Knocks the actor back in direction dir while it faces the way the blow came from. The damage
     * floor here is 3 rather than 2.
     */
    public void knockback(Scene actor, byte dir) {
        actor.subtype = STATE_KNOCKBACK;

        // A straight push turns the actor to face where the push came from. Pushed right (3), it
        // ends up facing left (2).
        if (dir <= DIR_RIGHT) {
            actor.facing = turnAround(dir);
        } else {
            Scene telnelio = game.player;

            // For a diagonal push the facing is taken from the axis with the larger gap to the
            // player. Each choice is one that setMoveOffset accepts for that diagonal. Any other
            // facing would leave the old offsets in place during knockbackStep.
            if (dir == DIR_UP_LEFT) {
                if (absValue(actor.x - telnelio.x) >= absValue(actor.y - telnelio.y)) {
                    actor.facing = DIR_RIGHT;
                } else {
                    actor.facing = DIR_DOWN;
                }
            } else if (dir == DIR_UP_RIGHT) {
                if (absValue(actor.x - telnelio.x) >= absValue(actor.y - telnelio.y)) {
                    actor.facing = DIR_LEFT;
                } else {
                    actor.facing = DIR_DOWN;
                }
            } else if (dir == DIR_DOWN_LEFT) {
                if (absValue(actor.x - telnelio.x) >= absValue(actor.y - telnelio.y)) {
                    actor.facing = DIR_RIGHT;
                } else {
                    actor.facing = DIR_UP;
                }
            } else if (dir == DIR_DOWN_RIGHT) {
                if (absValue(actor.x - telnelio.x) >= absValue(actor.y - telnelio.y)) {
                    actor.facing = DIR_LEFT;
                } else {
                    actor.facing = DIR_UP;
                }
            }
        }
        actor.knockbackDirection = dir;

        int playerAttack = game.statCalculator.getTotalAttack(game.stats[0]);
        // Attack 9 against defense 8 gives only 1, so the floor applies and 3 life is lost. Attack
        // 20 against defense 8 takes 12.
        if (playerAttack - actor.defense >= 3) {
            actor.life -= playerAttack - actor.defense;
        } else {
            actor.life -= 3;
        }
        if (actor.life < 0) {
            actor.life = 0;
        }

        // The first step runs at knockbackTick 0, so the actor starts rising on the same tick the
        // knockback lands.
        knockbackStep(actor);
    }

    public void getUp(Scene actor) {
        actor.subtype = STATE_GET_UP;
        getUpStep(actor);
    }

    public void die(Scene actor) {
        actor.subtype = STATE_DEATH;
        // Zeroing hitCount restarts both the 36-tick death count and the blink pattern in draw.
        actor.hitCount = 0;
        deathStep(actor);
    }

    //-------------------------------------------------------------------事件响应
    public void endState(Scene actor) {
        // Each branch zeroes the counter of the state it leaves before choosing the next one. The
        // step methods index frame rows with those counters, so a stale value would start the next
        // use partway through or past the end of a row.
        if (actor.subtype == STATE_WALK) {
            actor.walkTick = 0;
            idle(actor);
        } else if (actor.subtype == STATE_CHASE) {
            // Leaving chase or either wander clears targets, waypoint, stuck count and pause, so
            // the next choice starts fresh. Plain walk has no AI state to clear.
            actor.walkTick = 0;
            resetAiState(actor);
            idle(actor);
        } else if (actor.subtype == STATE_WANDER) {
            actor.walkTick = 0;
            resetAiState(actor);
            idle(actor);
        } else if (actor.subtype == STATE_WANDER_HOME) {
            actor.walkTick = 0;
            resetAiState(actor);
            idle(actor);
        } else if (actor.subtype == STATE_ATTACK) {
            actor.attackTick = 0;
            idle(actor);
        } else if (actor.subtype == STATE_COMBO) {
            actor.comboTick = 0;
            actor.comboQueued = false;
            idle(actor);
        } else if (actor.subtype == STATE_DART) {
            actor.dartTick = 0;
            idle(actor);
        } else if (actor.subtype == STATE_SKILL) {
            actor.skillTick = 0;
            idle(actor);
        } else if (actor.subtype == STATE_HIT) {
            actor.hurtTick = 0;
            idle(actor);
        } else if (actor.subtype == STATE_KNOCKBACK) {
            actor.knockbackTick = 0;
            // After the knockback the actor gets up while it still has life; at 0 it goes to
            // the death state and then finishes.
            if (actor.life > 0) {
                getUp(actor);
            } else {
                die(actor);
            }
        } else if (actor.subtype == STATE_GET_UP) {
            actor.getUpTick = 0;
            idle(actor);
        } else if (actor.subtype == STATE_DEATH) {
            actor.hitCount = 0;
            finish(actor);
        }
    }

    /**
     * Starts walking from idle, or takes another step if already walking. Any other state ignores
     * the request.
     */
    public void tryWalk(Scene actor) {
        if (actor.subtype == STATE_IDLE) {
            walk(actor);
        } else if (actor.subtype == STATE_WALK) {
            walkStep(actor);
        }
    }

    /**
     * Movement states give way to an attack, and chase and both wanders also drop their AI
     * targets. An actor already attacking steps rather than restarting. Combo, dart, skill, hurt
     * and every later state ignore the request.
     */
    public void tryAttack(Scene actor) {
        if (actor.subtype == STATE_IDLE) {
            attack(actor);
        } else if (actor.subtype == STATE_WALK) {
            actor.walkTick = 0;
            attack(actor);
        } else if (actor.subtype == STATE_CHASE) {
            actor.walkTick = 0;
            resetAiState(actor);
            attack(actor);
        } else if (actor.subtype == STATE_WANDER) {
            actor.walkTick = 0;
            resetAiState(actor);
            attack(actor);
        } else if (actor.subtype == STATE_WANDER_HOME) {
            actor.walkTick = 0;
            resetAiState(actor);
            attack(actor);
        } else if (actor.subtype == STATE_ATTACK) {
            attackStep(actor);
        }
    }

    /**
     * A combo can cut into idle, walk or a plain attack, but not chase or wander. update reaches
     * it only from idle, through stance 7's roll.
     */
    public void tryCombo(Scene actor) {
        if (actor.subtype == STATE_IDLE) {
            startCombo(actor);
        } else if (actor.subtype == STATE_WALK) {
            actor.walkTick = 0;
            startCombo(actor);
        } else if (actor.subtype == STATE_ATTACK) {
            actor.attackTick = 0;
            startCombo(actor);
        } else if (actor.subtype == STATE_COMBO) {
            comboStep(actor);
        }
    }

    /**
     * A throw starts only from idle or walk. While throwing, each further call advances dartStep.
     */
    public void throwDart(Scene actor) {
        if (actor.subtype == STATE_IDLE) {
            startDart(actor);
        } else if (actor.subtype == STATE_WALK) {
            actor.walkTick = 0;
            startDart(actor);
        } else if (actor.subtype == STATE_DART) {
            dartStep(actor);
        }
    }

    /**
     * The skill starts only from idle or walk. Later calls during the skill advance skillStep by
     * one tick each.
     */
    public void castSkill(Scene actor) {
        if (actor.subtype == STATE_IDLE) {
            startSkill(actor);
        } else if (actor.subtype == STATE_WALK) {
            actor.walkTick = 0;
            startSkill(actor);
        } else if (actor.subtype == STATE_SKILL) {
            skillStep(actor);
        }
    }

    /**
     * Hits are ignored while throwing a dart, using the skill, knocked back, getting up, dying or finished.
     */
    public void tryHit(Scene actor, Scene attacker, byte dir) {
        if (actor.subtype == STATE_IDLE) {
            takeHit(actor, attacker, dir);
        } else if (actor.subtype == STATE_WALK) {
            actor.walkTick = 0;
            takeHit(actor, attacker, dir);
        } else if (actor.subtype == STATE_CHASE) {
            actor.walkTick = 0;
            resetAiState(actor);
            takeHit(actor, attacker, dir);
        } else if (actor.subtype == STATE_WANDER) {
            actor.walkTick = 0;
            resetAiState(actor);
            takeHit(actor, attacker, dir);
        } else if (actor.subtype == STATE_WANDER_HOME) {
            actor.walkTick = 0;
            resetAiState(actor);
            takeHit(actor, attacker, dir);
        } else if (actor.subtype == STATE_ATTACK) {
            actor.attackTick = 0;
            takeHit(actor, attacker, dir);
        } else if (actor.subtype == STATE_COMBO) {
            actor.comboTick = 0;
            takeHit(actor, attacker, dir);
        } else if (actor.subtype == STATE_HIT) {
            // A further hit while hurt neither restarts the hurt nor costs life; it only advances
            // hitStep. update calls here with a null attacker for this same stepping, and hitStep
            // never reads the attacker.
            hitStep(actor);
        }
    }

    /**
     * Knockback interrupts idle, walk, chase, wander, wander-home, attack and hurt, but not combo, dart, skill,
     * get-up or death.
     */
    public void tryKnockback(Scene actor, byte dir) {
        if (actor.subtype == STATE_IDLE) {
            knockback(actor, dir);
        } else if (actor.subtype == STATE_WALK) {
            actor.walkTick = 0;
            knockback(actor, dir);
        } else if (actor.subtype == STATE_CHASE) {
            actor.walkTick = 0;
            resetAiState(actor);
            knockback(actor, dir);
        } else if (actor.subtype == STATE_WANDER) {
            actor.walkTick = 0;
            resetAiState(actor);
            knockback(actor, dir);
        } else if (actor.subtype == STATE_WANDER_HOME) {
            actor.walkTick = 0;
            resetAiState(actor);
            knockback(actor, dir);
        } else if (actor.subtype == STATE_ATTACK) {
            actor.attackTick = 0;
            knockback(actor, dir);
        } else if (actor.subtype == STATE_HIT) {
            actor.hurtTick = 0;
            knockback(actor, dir);
        } else if (actor.subtype == STATE_KNOCKBACK) {
            // While already knocked back, a further knockback only advances the step. The new dir
            // is ignored and no more life is lost.
            knockbackStep(actor);
        }
    }

    /**
     * Only advances an actor that is already getting up; every other state ignores the call.
     */
    public void tryGetUp(Scene actor) {
        if (actor.subtype == STATE_GET_UP) {
            getUpStep(actor);
        }
    }

    /**
     * Only advances an actor that is already in the death state; every other state ignores the
     * call.
     */
    public void tryDie(Scene actor) {
        if (actor.subtype == STATE_DEATH) {
            deathStep(actor);
        }
    }

    /**
     * Used once the waypoint is reached: picks the next leg toward targetX/targetY.
     */
    public void tryChooseWaypoint(Scene actor) {
        if (actor.subtype == STATE_CHASE) {
            chooseWaypoint(actor);
        } else if (actor.subtype == STATE_WANDER) {
            chooseWaypoint(actor);
        } else if (actor.subtype == STATE_WANDER_HOME) {
            chooseWaypoint(actor);
        }
    }

    /**
     * Moves toward the waypoint only in chase, wander and wander-home, at the pace set by
     * delayTicks.
     */
    public void trySlowStep(Scene actor) {
        if (actor.subtype == STATE_CHASE) {
            slowStep(actor);
        } else if (actor.subtype == STATE_WANDER) {
            slowStep(actor);
        } else if (actor.subtype == STATE_WANDER_HOME) {
            slowStep(actor);
        }
    }

    /**
     * dir must be 0 to 3, because idleFrames has one entry per facing.
     */
    public void setDirection(Scene actor, byte dir) {
        actor.facing = dir;
        // setDirection always shows the idle pose, even mid-walk. The next walkStep replaces it
        // with a walk frame.
        setFrame(actor, actor.idleFrames[actor.facing]);
    }

    //-------------------------------------------------------------------帧动画 
    public void playFrame(Scene actor) {
        setFrame(actor, actor.idleFrames[actor.facing]);
    }

    /**
     * Moves moveSpeed along the facing, then shows the next walk frame. walkTick wraps at
     * walkFrameCounts[stanceId].
     */
    public void walkStep(Scene actor) {
        try {
            // When canMove refuses, setMoveOffset zeroes dx and dy, so a blocked actor keeps
            // animating in place.
            setMoveOffset(actor, actor.facing, actor.moveSpeed);
            moveByFrame(actor, actor.walkFrames[actor.facing][actor.walkTick], actor.dx, actor.dy, 0);
            actor.walkTick++;
            // walkTick must wrap before the facing row is read again. Stance 2 shows indices 0 to
            // 3 and wraps after its fourth step.
            if (actor.walkTick == walkFrameCounts[actor.stanceId]) {
                actor.walkTick = 0;
            }
            // Only stances 0 and 1 pick up rewards, and only while walking.
            if (actor.stanceId <= 1) {
                collectPickups(actor);
            }
        } catch (Exception e) {
            e.printStackTrace();
            game.errorTag = "walk";
            System.out.println("btName:" + actor.stanceId + " P:" + actor.walkTick);
        }
    }

    /**
     * Each call counts up delayCounter. On the call that reaches delayTicks, the actor turns
     * toward the waypoint if needed and takes one walk step, and a step with no movement adds to
     * stuckSteps.
     */
    public void slowStep(Scene actor) {
        // With delayTicks of 1 or 2 the counter is 0 or 1 on entry, because it resets once it
        // reaches delayTicks. This print therefore reports only a larger delayTicks or a counter
        // set elsewhere.
        if (actor.delayCounter > 2) {
            System.out.println(">2:" + actor.stanceId);
        }
        actor.delayCounter++;
        if (actor.delayCounter >= actor.delayTicks) {
            actor.delayCounter = 0;
            byte dir = Direction.directionCode(actor.facing, actor.x, actor.y, actor.waypointX, actor.waypointY, 0);
            if (actor.facing != dir) {
                // The facing must change before walkStep, because walkStep moves along the facing
                // rather than directly toward the waypoint.
                setDirection(actor, dir);
            }
            walkStep(actor);

            // 没能移动时计数，用于判断卡住
            if (actor.dx == 0 && actor.dy == 0) {
                // Counts steps where no movement was possible. update leaves chase, wander and wander-home
                // once this reaches 3.
                actor.stuckSteps++;
            }
        }
    }

    /**
     * Shows the attack frame for attackTick and tests the new attack box at once. Stances 0 and 1
     * test against map objects and other actors, and every other stance tests against the player
     * only.
     */
    public void attackStep(Scene actor) {
        // attackTick must be below the row length. update keeps it there by ending the attack when
        // the counter equals that length.
        setFrame(actor, actor.attackFrames[actor.facing][actor.attackTick]);
        actor.attackTick++;
        if (actor.stanceId == 3 && actor.attackTick == 3) {
            spawnShot(actor);
        }

        if (actor.stanceId == 0 || actor.stanceId == 1) {
            checkObjectHits(actor);
            checkActors(actor);
        } else {
            checkPlayerCollision(actor);
        }
    }

    /**
     * Order is step size from the counter, then the frame, then the increment. That is why draw
     * reads the effect at comboTick - 1.
     */
    public void comboStep(Scene actor) {
        if (actor.stanceId == 0) {
            if (actor.facing <= DIR_DOWN) {
                setMoveOffset(actor, actor.facing, spearComboStepsVertical[actor.comboTick]);
            } else {
                setMoveOffset(actor, actor.facing, spearComboStepsHorizontal[actor.comboTick]);
            }

            // Stance 0 strikes on its sixth combo frame, stance 1 on its twelfth.
            if (actor.comboTick == 5) {
                game.onStrike();
            }
        } else if (actor.stanceId == 1) {
            setMoveOffset(actor, actor.facing, knifeComboSteps[actor.comboTick]);

            if (actor.comboTick == 11) {
                game.onStrike();
            }
        } else if (actor.stanceId == 7) {
            setMoveOffset(actor, actor.facing, luqianComboSteps[actor.comboTick]);
        }

        // comboFrames[facing][comboTick] must exist, so update ends the combo when comboTick
        // equals the row length, before another step can run.
        moveByFrame(actor, actor.comboFrames[actor.facing][actor.comboTick], actor.dx, actor.dy, 0);

        actor.comboTick++;
        // Stance 7's combo can only hit the player. For stances 0 and 1, checkActors picks
        // knockback frames by frame id.
        if (actor.stanceId == 7) {
            checkPlayerCollision(actor);
        } else {
            checkObjectHits(actor);
            checkActors(actor);
        }
    }

    /**
     * Holds one frame per facing and launches on the first tick only. Later calls just count
     * dartTick up.
     */
    public void dartStep(Scene actor) {
        setFrame(actor, actor.dartFrames[actor.facing]);

        // Fires only on the first dart-throw frame.
        if (actor.dartTick == 0) {
            spawnShot(actor);
        }
        actor.dartTick++;
    }

    /**
     * The first tick launches the four-way volley. Every tick then tests other actors, and any
     * actor whose body touches the skill box is knocked back, while one already knocked back is
     * stepped again instead.
     */
    public void skillStep(Scene actor) {
        setFrame(actor, actor.skillFrames[actor.skillTick]);
        // Fires the volley only on the first skill frame. skillTick indexes skillFrames directly, not
        // by facing.
        if (actor.skillTick == 0) {
            spawnVolley(actor);
        }
        actor.skillTick++;
        checkActors(actor);
    }

    /**
     * The frame comes from the facing, but the push follows hurtDirection, so the pose and the
     * slide can point different ways.
     */
    public void hitStep(Scene actor) {
        // Pushes 2 per tick in hurtDirection. With update ending the hit at 4 ticks, that
        // is up to 8.
        setMoveOffset(actor, actor.hurtDirection, 2);
        moveByFrame(actor, actor.hurtFrames[actor.facing], actor.dx, actor.dy, 0);
        actor.hurtTick++;
    }

    /**
     * Holds the facing's knockdown pose and counts hitCount up. update ends the death state at 36,
     * and draw blinks from the same count.
     */
    public void deathStep(Scene actor) {
        setFrame(actor, actor.knockdownFrames[actor.facing]);
        actor.hitCount++;
    }

    /**
     * Over the 14 steps update allows, the actor can be pushed up to 6 × 14 = 84 along
     * knockbackDirection when nothing blocks it.
     */
    public void knockbackStep(Scene actor) {
        // Pushed 6 per tick along knockbackDirection.
        setMoveOffset(actor, actor.knockbackDirection, 6);
        // 前半段上升，后半段下落
        if (actor.knockbackTick <= 6) {
            actor.dz = 2;
        } else {
            actor.dz = -2;
        }
        moveByFrame(actor, actor.knockdownFrames[actor.facing], actor.dx, actor.dy, actor.dz);
        actor.knockbackTick++;
    }

    /**
     * Shows the same knockdown pose as the fall and counts to 20 for update. z is not changed
     * here.
     */
    public void getUpStep(Scene actor) {
        setFrame(actor, actor.knockdownFrames[actor.facing]);
        actor.getUpTick++;
    }

    //-------------------------------------------------------------------事件触发
    public void finishAction(Scene actor) {
        // The sprite is removed first. The actor's own fields stay set, so dropKind and stanceId
        // can still be read below.
        game.removeSprite(actor);

        if (actor.dropKind != FINISH_NONE) {
            if (actor.dropKind == FINISH_ITEM) {
                game.statCalculator.addItem(actor.dropItemName);
            } else if (actor.dropKind == FINISH_LIFE) {
                game.statCalculator.changeLife(actor.dropAmount, true);
            } else if (actor.dropKind == FINISH_ENERGY) {
                game.statCalculator.changeEnergy(actor.dropAmount, true);
            } else if (actor.dropKind == FINISH_GOLD) {
                game.statCalculator.addGold(actor.dropAmount, true);
            } else if (actor.dropKind == FINISH_DOCUMENT) {
                game.statCalculator.receiveNotice();
            }
        }
        // Clearing bossEnemy is tied to stance 7, the same stance that finish records as beaten.
        if (actor.stanceId == 7) {
            game.bossEnemy = null;
        }
    }

    /**
     * Breaks objects of subtype 0 touched by the attack box. An object at (100, 50) with width
     * 20 has the box x 90 to 110, y 40 to 50.
     */
    public void checkObjectHits(Scene actor) {
        int length = game.mapObjects.length;
        for (int i = 0; i < length; i++) {
            Effect effect = game.mapObjects[i];
            // rectsOverlap counts touching edges as overlap, so an attack box that only meets the
            // object's base box still breaks it.
            if (effect.subtype == SpriteAnimator.STATE_INTACT && rectsOverlap(actor.attackX, actor.attackY, actor.attackWidth, actor.attackHeight,
                    effect.x - effect.width / 2, effect.y - 10, effect.width, 10)) {
                game.spriteAnimator.breakObject(effect);
            }
        }
    }

    /**
     * Takes every reward object whose 6 by 4 box around its base overlaps the 12 by 4 box at the
     * actor's feet. An actor at (50, 80) covers x 44 to 56 and y 78 to 82.
     */
    public void collectPickups(Scene actor) {
        int length = game.mapObjects.length;
        for (int i = 0; i < length; i++) {
            Effect effect = game.mapObjects[i];
            if (effect.subtype == SpriteAnimator.STATE_REWARD && rectsOverlap(actor.x - 6, actor.y - 2, 12, 4,
                    effect.x - 3, effect.y - 2, 6, 4)) {
                game.spriteAnimator.pickUp(effect);
                // rewardKind picks the reward: 1 life, 2 energy, 0 money, each of rewardAmount.
                if (effect.rewardKind == SpriteAnimator.REWARD_LIFE) {
                    game.statCalculator.changeLife(effect.rewardAmount, true);
                } else if (effect.rewardKind == SpriteAnimator.REWARD_ENERGY) {
                    game.statCalculator.changeEnergy(effect.rewardAmount, true);
                } else if (effect.rewardKind == SpriteAnimator.REWARD_MONEY) {
                    game.statCalculator.addGold(effect.rewardAmount, true);
                }
            }
        }
    }

    /**
     * Walks the visible sprites from last to first and tests this actor's attack box against the
     * body box of each one whose spriteKinds entry is 2. A frame with no attack box, or a target
     * with no body box, hits nothing.
     */
    public void checkActors(Scene actor) {
        for (int i = game.visibleCount - 1; i >= 0; i--) {
            if (game.spriteKinds[i] == 2) {
                // spriteOrder maps the i-th visible slot to an index into sprites.
                Scene other = (Scene) game.sprites[game.spriteOrder[i]];
                if (actor.attackWidth != 0 && other.bodyWidth != 0 && rectsOverlap(actor.attackX, actor.attackY, actor.attackWidth, actor.attackHeight,
                        other.bodyX, other.bodyY, other.bodyWidth, other.bodyHeight)) {
                    if (actor.subtype == STATE_COMBO) {
                        if (actor.stanceId == 0) {
                            // During a combo of stance 0, these spearComboFrames ids knock the target
                            // back instead of landing a plain hit.
                            if (actor.frameId == 89 || actor.frameId == 91 || actor.frameId == 93 ||
                                    actor.frameId == 96 || actor.frameId == 98 || actor.frameId == 101) {
                                // The push direction runs from the attacker to the target, using
                                // the same directionCode call that update uses to aim at the
                                // player. It can be a diagonal code, which knockback then resolves
                                // to a facing.
                                tryKnockback(other, Direction.directionCode(actor.facing, actor.x, actor.y, other.x, other.y, 4));
                            } else {
                                tryHit(other, actor, actor.facing);
                            }
                        } else if (actor.stanceId == 1) {
                            // These are the last frame ids of each knifeComboFrames row, so stance
                            // 1 knocks back on the final frame of a combo.
                            if (actor.frameId == 109 || actor.frameId == 105
                                    || actor.frameId == 113 || actor.frameId == 117) {
                                tryKnockback(other, Direction.directionCode(actor.facing, actor.x, actor.y, other.x, other.y, 4));
                            } else {
                                tryHit(other, actor, actor.facing);
                            }
                        }
                    } else if (actor.subtype == STATE_SKILL) {
                        // The skill always knocks back.
                        tryKnockback(other, Direction.directionCode(actor.facing, actor.x, actor.y, other.x, other.y, 4));
                    } else {
                        // Everything outside combo and skill, including the plain attack of
                        // stances 0 and 1, lands a plain hit pushed along the attacker's facing.
                        tryHit(other, actor, actor.facing);
                    }
                }
            }
        }
    }

    /**
     * The same box test as checkActors, but against game.player alone. The hit goes through
     * tryHit, so the player's current state decides whether it counts.
     */
    public void checkPlayerCollision(Scene actor) {
        Scene telnelio = game.player;
        if (actor.attackWidth != 0 && telnelio.bodyWidth != 0 && rectsOverlap(actor.attackX, actor.attackY,
                actor.attackWidth, actor.attackHeight, telnelio.bodyX, telnelio.bodyY, telnelio.bodyWidth, telnelio.bodyHeight)) {
            tryHit(telnelio, actor, actor.facing);
        }
    }

    /**
     * 取第一个空闲的投射物，按站姿发射
     */
    public void spawnShot(Scene shooter) {
        // One projectile per shooter, kept in shots[0]. It takes the first of the 12 pool
        // entries whose subtype is 2.
        if (shooter.shots[0] == null) {
            for (int i = 0; i < 12; i++) {
                if (game.projectiles[i].subtype == ProjectileBehavior.STATE_DONE) {
                    // The callers are dartStep, for stances 0 and 1, and attackStep for stance 3.
                    // Stances 0 and 1 launch kind 1 and stance 3 launches kind 0, each from the
                    // offset row of its facing.
                    if (shooter.stanceId == 0) {
                        game.projectileManager.launch(game.projectiles[i], (byte) 1, shooter.x + spearDartOffsets[shooter.facing][0], shooter.y + spearDartOffsets[shooter.facing][1], spearDartOffsets[shooter.facing][2],
                                shooter.facing, shooter, 0);
                    } else if (shooter.stanceId == 1) {
                        game.projectileManager.launch(game.projectiles[i], (byte) 1, shooter.x + knifeDartOffsets[shooter.facing][0], shooter.y + knifeDartOffsets[shooter.facing][1], knifeDartOffsets[shooter.facing][2],
                                shooter.facing, shooter, 0);
                    } else if (shooter.stanceId == 3) {
                        // In chapter 2 stance 3 does not fire when a wall lies within 4 ahead, and
                        // it returns before claiming a slot.
                        if (game.chapterIndex == 2 && blockedByWall(shooter, shooter.facing, 4)) {
                            return;
                        }
                        game.projectileManager.launch(game.projectiles[i], (byte) 0, shooter.x + soldier1ArrowOffsets[shooter.facing][0], shooter.y + soldier1ArrowOffsets[shooter.facing][1], soldier1ArrowOffsets[shooter.facing][2],
                                shooter.facing, shooter, 0);
                    }
                    // shots[0] keeps the pool entry, so later calls fire nothing until it is
                    // cleared. In this class only resetState clears it. shouldAct also checks this
                    // slot before letting stance 3 attack.
                    shooter.shots[0] = game.projectiles[i];
                    return;
                }
            }
        }
    }

    /**
     * Fires kind 2 projectiles up, down, left and right from the shooter's position at height 20,
     * one per free pool entry in pool order. All of slots 1 to 4 must be empty, or nothing fires;
     * with fewer than four free entries, only the first directions fire, starting with up.
     */
    public void spawnVolley(Scene shooter) {
        if (shooter.shots[1] == null && shooter.shots[2] == null
                && shooter.shots[3] == null && shooter.shots[4] == null) {
            for (int i = 0; i < 12; i++) {
                if (game.projectiles[i].subtype == ProjectileBehavior.STATE_DONE) {
                    if (shooter.shots[1] == null) {
                        game.projectileManager.launch(game.projectiles[i], (byte) 2, shooter.x, shooter.y, 20, DIR_UP, shooter, 1);
                        shooter.shots[1] = game.projectiles[i];
                    } else if (shooter.shots[2] == null) {
                        game.projectileManager.launch(game.projectiles[i], (byte) 2, shooter.x, shooter.y, 20, DIR_DOWN, shooter, 2);
                        shooter.shots[2] = game.projectiles[i];
                    } else if (shooter.shots[3] == null) {
                        game.projectileManager.launch(game.projectiles[i], (byte) 2, shooter.x, shooter.y, 20, DIR_LEFT, shooter, 3);
                        shooter.shots[3] = game.projectiles[i];
                    } else if (shooter.shots[4] == null) {
                        game.projectileManager.launch(game.projectiles[i], (byte) 2, shooter.x, shooter.y, 20, DIR_RIGHT, shooter, 4);
                        shooter.shots[4] = game.projectiles[i];
                    }
                }
            }
        }
    }

    //-------------------------------------------------------------------移动判定
    public byte turnAround(byte dir) {
        byte result = -1;
        if (dir == DIR_UP) {
            result = DIR_DOWN;
        } else if (dir == DIR_DOWN) {
            result = DIR_UP;
        } else if (dir == DIR_LEFT) {
            result = DIR_RIGHT;
        } else if (dir == DIR_RIGHT) {
            result = DIR_LEFT;
        }
        return result;
    }

    /**
     * A step is allowed only if the map edge, intact objects, blocked tiles and wall spans all
     * permit it. The first refusal ends the check.
     */
    public boolean canMove(Scene actor, byte dir, int moveSpeed) {
        if (blockedByEdge(actor, dir, moveSpeed)) {
            return false;
        }
        if (blockedByObject(actor, dir, moveSpeed)) {
            return false;
        }
        if (blockedByTile(actor, dir, moveSpeed)) {
            return false;
        }
        if (blockedByWall(actor, dir, moveSpeed)) {
            return false;
        }
        return true;
    }

    /**
     * Tests only the destination coordinate: y may not go below 10 or above mapHeight, and x not
     * below 0 or above mapWidth. At y 14 with speed 6, a step up reaches 8 and is refused.
     * Diagonals test both axes with the full speed.
     */
    public boolean blockedByEdge(Scene actor, byte dir, int moveSpeed) {
        boolean ban = false;
        switch (dir) {
            case DIR_UP:
                if (actor.y - moveSpeed < 10) {
                    ban = true;
                }
                break;
            case DIR_DOWN:
                if (actor.y + moveSpeed > game.mapHeight) {
                    ban = true;
                }
                break;
            case DIR_LEFT:
                if (actor.x - moveSpeed < 0) {
                    ban = true;
                }
                break;
            case DIR_RIGHT:
                if (actor.x + moveSpeed > game.mapWidth) {
                    ban = true;
                }
                break;
            case DIR_UP_LEFT:
                if (actor.y - moveSpeed < 10 ||
                        actor.x - moveSpeed < 0) {
                    ban = true;
                }
                break;
            case DIR_UP_RIGHT:
                if (actor.y - moveSpeed < 10 ||
                        actor.x + moveSpeed > game.mapWidth) {
                    ban = true;
                }
                break;
            case DIR_DOWN_LEFT:
                if (actor.y + moveSpeed > game.mapHeight ||
                        actor.x - moveSpeed < 0) {
                    ban = true;
                }
                break;
            case DIR_DOWN_RIGHT:
                if (actor.y + moveSpeed > game.mapHeight ||
                        actor.x + moveSpeed > game.mapWidth) {
                    ban = true;
                }
                break;
            default:
                break;
        }
        return ban;
    }

    /**
     * A step is refused only when it crosses into a neighbouring tile that isBlocked reports. With
     * tileSize 16, y 36 moving up 4 stays in row 2 and is not checked, while y 34 moving up 4
     * enters row 1 and checks isBlocked(gridX, 1).
     */
    public boolean blockedByTile(Scene actor, byte dir, int moveSpeed) {
        boolean ban = false;

        int gridX = actor.x / game.tileSize;
        int gridY = actor.y / game.tileSize;
        switch (dir) {
            case DIR_UP:
                if (gridY != (actor.y - moveSpeed) / game.tileSize && game.isBlocked(gridX, gridY - 1)) {
                    ban = true;
                }
                break;

            case DIR_DOWN:
                if (gridY != (actor.y + moveSpeed) / game.tileSize && game.isBlocked(gridX, gridY + 1)) {
                    ban = true;
                }
                break;

            case DIR_LEFT:
                if (gridX != (actor.x - moveSpeed) / game.tileSize && game.isBlocked(gridX - 1, gridY)) {
                    ban = true;
                }
                break;
            case DIR_RIGHT:
                if (gridX != (actor.x + moveSpeed) / game.tileSize && game.isBlocked(gridX + 1, gridY)) {
                    ban = true;
                }
                break;

            case DIR_UP_LEFT:
                if (blockedByTile(actor, DIR_UP, moveSpeed) || blockedByTile(actor, DIR_LEFT, moveSpeed)) {
                    ban = true;
                }
                break;
            case DIR_UP_RIGHT:
                if (blockedByTile(actor, DIR_UP, moveSpeed) || blockedByTile(actor, DIR_RIGHT, moveSpeed)) {
                    ban = true;
                }
                break;
            case DIR_DOWN_LEFT:
                if (blockedByTile(actor, DIR_DOWN, moveSpeed) || blockedByTile(actor, DIR_LEFT, moveSpeed)) {
                    ban = true;
                }
                break;
            case DIR_DOWN_RIGHT:
                if (blockedByTile(actor, DIR_DOWN, moveSpeed) || blockedByTile(actor, DIR_RIGHT, moveSpeed)) {
                    ban = true;
                }
                break;
            default:
                break;
        }
        return ban;
    }

    /**
     * Each row or column table, indexed by (coordinate - 1) / 2, gives the first and last wall
     * index for that two-pixel band, with -1 meaning none. The walls between the two bands
     * searched are tested against the actor. An index outside a table throws, and the catch leaves
     * the answer as not blocked.
     */
    public boolean blockedByWall(Scene actor, byte dir, int moveSpeed) {
        boolean ban = false;
        try {
            switch (dir) {
                case DIR_UP:
                {
                    // The upward search reaches 6 beyond the step. At y 50 with speed 4 it covers
                    // bands (50 - 4 - 6 - 1) / 2 = 19 through (50 - 1) / 2 = 24.
                    int firstBand = (actor.y - moveSpeed - 6 - 1) / 2;
                    short firstWall = game.frontWallRows[firstBand][0];
                    short lastWall = game.frontWallRows[((actor.y - 1) / 2)][1];
                    if (firstWall != -1 && lastWall != -1) {

                        for (int wall = firstWall; wall <= lastWall; wall++) {
                            short spanStart = game.frontWalls[wall][1];
                            short spanEnd = game.frontWalls[wall][2];
                            // Entries 1 and 2 hold a wall's x span. The wall blocks if either
                            // point 4 left or 4 right of x lies within that span, so the actor
                            // counts as 8 wide.
                            if (actor.x - 4 >= spanStart && actor.x - 4 <= spanEnd
                                    || actor.x + 4 >= spanStart && actor.x + 4 <= spanEnd) {
                                ban = true;
                                break;
                            }
                        }
                    }
                }
                break;

                case DIR_DOWN:
                {
                    // The downward search has no extra margin. At y 50 with speed 4 it covers
                    // bands 24 to 26.
                    int firstBand = (actor.y - 1) / 2;
                    short firstWall = game.backWallRows[firstBand][0];
                    short lastWall = game.backWallRows[((actor.y + moveSpeed - 1) / 2)][1];
                    if (firstWall != -1 && lastWall != -1) {
                        for (int wall = firstWall; wall <= lastWall; wall++) {
                            short spanStart = game.backWalls[wall][1];
                            short spanEnd = game.backWalls[wall][2];
                            if (actor.x - 4 >= spanStart && actor.x - 4 <= spanEnd
                                    || actor.x + 4 >= spanStart && actor.x + 4 <= spanEnd) {
                                ban = true;
                                break;
                            }
                        }
                    }
                }
                break;

                case DIR_LEFT:
                {
                    // For side walls, entry 0 holds the wall's x and entries 1 and 2 its y span.
                    // Moving left blocks when y lies within the span and x - 10 - step passes the
                    // wall's x.
                    int firstBand = (actor.x - moveSpeed - 1) / 2;
                    short firstWall = game.rightWallCols[firstBand][0];
                    short lastWall = game.rightWallCols[((actor.x - 1) / 2)][1];
                    if (firstWall != -1 && lastWall != -1) {
                        for (int wall = firstWall; wall <= lastWall; wall++) {
                            short spanStart = game.leftWalls[wall][1];
                            short spanEnd = game.leftWalls[wall][2];
                            if (actor.y >= spanStart && actor.y <= spanEnd) {
                                // At x 60 with speed 4, 60 - 10 - 4 = 46 is below a wall at 48, so
                                // the step is blocked. A wall at 40 would not block it.
                                if (actor.x - 10 - moveSpeed < game.leftWalls[wall][0]) {
                                    ban = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                break;

                case DIR_RIGHT:
                {
                    int firstBand = (actor.x - 1) / 2;
                    short firstWall = game.leftWallCols[firstBand][0];
                    short lastWall = game.leftWallCols[((actor.x + moveSpeed - 1) / 2)][1];
                    if (firstWall != -1 && lastWall != -1) {
                        for (int wall = firstWall; wall <= lastWall; wall++) {
                            short spanStart = game.rightWalls[wall][1];
                            short spanEnd = game.rightWalls[wall][2];
                            if (actor.y >= spanStart && actor.y <= spanEnd) {
                                // Mirrors the left case: at x 100 with speed 4, 100 + 10 + 4 = 114
                                // passes a wall at 112 and is blocked.
                                if (actor.x + 10 + moveSpeed > game.rightWalls[wall][0]) {
                                    ban = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                break;

                case DIR_UP_LEFT:
                    if (blockedByWall(actor, DIR_UP, moveSpeed) || blockedByWall(actor, DIR_LEFT, moveSpeed)) {
                        ban = true;
                    }
                    break;
                case DIR_UP_RIGHT:
                    if (blockedByWall(actor, DIR_UP, moveSpeed) || blockedByWall(actor, DIR_RIGHT, moveSpeed)) {
                        ban = true;
                    }
                    break;
                case DIR_DOWN_LEFT:
                    if (blockedByWall(actor, DIR_DOWN, moveSpeed) || blockedByWall(actor, DIR_LEFT, moveSpeed)) {
                        ban = true;
                    }
                    break;
                case DIR_DOWN_RIGHT:
                    if (blockedByWall(actor, DIR_DOWN, moveSpeed) || blockedByWall(actor, DIR_RIGHT, moveSpeed)) {
                        ban = true;
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ban;
    }

    /**
     * Tests only the destination point against each subtype-0 object, in a box of the object's width that
     * runs from 16 above the object's y to 4 below it.
     */
    public boolean blockedByObject(Scene actor, byte dir, int moveSpeed) {
        boolean ban = false;

        int length = game.mapObjects.length;
        for (int k = 0; k < length; k++) {
            Effect effect = game.mapObjects[k];
            if (effect.subtype == SpriteAnimator.STATE_INTACT) {
                switch (dir) {
                    case DIR_UP:
                        if (pointInRect(actor.x, actor.y - moveSpeed,
                                effect.x - effect.width / 2, effect.y - 16, effect.width, 20)) {
                            ban = true;
                        }
                        break;
                    case DIR_DOWN:
                        if (pointInRect(actor.x, actor.y + moveSpeed,
                                effect.x - effect.width / 2, effect.y - 16, effect.width, 20)) {
                            ban = true;
                        }
                        break;
                    case DIR_LEFT:
                        if (pointInRect(actor.x - moveSpeed, actor.y,
                                effect.x - effect.width / 2, effect.y - 16, effect.width, 20)) {
                            ban = true;
                        }
                        break;
                    case DIR_RIGHT:
                        if (pointInRect(actor.x + moveSpeed, actor.y,
                                effect.x - effect.width / 2, effect.y - 16, effect.width, 20)) {
                            ban = true;
                        }
                        break;

                    case DIR_UP_LEFT:
                        // Diagonals test the two single-axis destinations with the full step, not
                        // the corner point, and either one being inside an object blocks the move.
                        if (pointInRect(actor.x, actor.y - moveSpeed,
                                effect.x - effect.width / 2, effect.y - 16, effect.width, 20)
                                || pointInRect(actor.x - moveSpeed, actor.y,
                                effect.x - effect.width / 2, effect.y - 16, effect.width, 20)) {
                            ban = true;
                        }
                        break;
                    case DIR_UP_RIGHT:
                        if (pointInRect(actor.x, actor.y - moveSpeed,
                                effect.x - effect.width / 2, effect.y - 16, effect.width, 20)
                                || pointInRect(actor.x + moveSpeed, actor.y,
                                effect.x - effect.width / 2, effect.y - 16, effect.width, 20)) {
                            ban = true;
                        }
                        break;
                    case DIR_DOWN_LEFT:
                        if (pointInRect(actor.x, actor.y + moveSpeed,
                                effect.x - effect.width / 2, effect.y - 16, effect.width, 20)
                                || pointInRect(actor.x - moveSpeed, actor.y,
                                effect.x - effect.width / 2, effect.y - 16, effect.width, 20)) {
                            ban = true;
                        }
                        break;
                    case DIR_DOWN_RIGHT:
                        if (pointInRect(actor.x, actor.y + moveSpeed,
                                effect.x - effect.width / 2, effect.y - 16, effect.width, 20)
                                || pointInRect(actor.x + moveSpeed, actor.y,
                                effect.x - effect.width / 2, effect.y - 16, effect.width, 20)) {
                            ban = true;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return ban;
    }

    /**
     * Writes the step into dx and dy for moveByFrame to apply, and a refused move writes 0 to
     * both. A diagonal moves the full step on the axis opposite the facing and 2 on the other:
     * facing down, up-left gives dx -2 and dy -step.
     */
    public void setMoveOffset(Scene actor, byte dir, int moveSpeed) {
        if (!canMove(actor, dir, moveSpeed)) {
            actor.dy = actor.dx = 0;
        } else {
            switch (dir) {
                case DIR_UP:
                    actor.dx = 0;
                    actor.dy = -moveSpeed;
                    break;
                case DIR_DOWN:
                    actor.dx = 0;
                    actor.dy = moveSpeed;
                    break;
                case DIR_LEFT:
                    actor.dx = -moveSpeed;
                    actor.dy = 0;
                    break;
                case DIR_RIGHT:
                    actor.dx = moveSpeed;
                    actor.dy = 0;
                    break;

                case DIR_UP_LEFT:
                    if (actor.facing == DIR_DOWN) {
                        actor.dx = -2;
                        actor.dy = -moveSpeed;
                    } else if (actor.facing == DIR_RIGHT) {
                        actor.dx = -moveSpeed;
                        actor.dy = -2;
                    }
                    break;
                case DIR_UP_RIGHT:
                    if (actor.facing == DIR_DOWN) {
                        actor.dx = 2;
                        actor.dy = -moveSpeed;
                    } else if (actor.facing == DIR_LEFT) {
                        actor.dx = moveSpeed;
                        actor.dy = -2;
                    }
                    break;
                case DIR_DOWN_LEFT:
                    if (actor.facing == DIR_UP) {
                        actor.dx = -2;
                        actor.dy = moveSpeed;
                    } else if (actor.facing == DIR_RIGHT) {
                        actor.dx = -moveSpeed;
                        actor.dy = 2;
                    }
                    break;
                case DIR_DOWN_RIGHT:
                    if (actor.facing == DIR_UP) {
                        actor.dx = 2;
                        actor.dy = moveSpeed;
                    } else if (actor.facing == DIR_LEFT) {
                        actor.dx = moveSpeed;
                        actor.dy = 2;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rejects the actor's own position as well as points off the map, so a target equal to where
     * the actor stands never starts a move. The map rectangle includes its edges, 0 to mapWidth
     * and 0 to mapHeight.
     */
    public boolean inBounds(Scene actor, int x, int y) {
        if (x == actor.x && y == actor.y) {
            return false;
        }
        if (!pointInRect(x, y, 0, 0, game.mapWidth, game.mapHeight)) {
            return false;
        }
        return true;
    }

    /**
     * Index 0 asks for a spot closer to the player than index 1. Stance 3 keeps further out in
     * both cases, 80 to 96 and then 96 to 128, against 16 to 64 and 64 to 128 for the others. Any
     * other index passes 0 and 0. On a rejected spot the old target stays and false is returned.
     */
    public boolean chooseTarget(Scene actor, int index) {
        int targetY;
        int targetX;
        int minDistance;
        int maxDistance;

        targetX = 0;
        targetY = 0;
        if (index == 0) {
            if (actor.stanceId == 3) {
                minDistance = 80;
                maxDistance = 96;
            } else {
                minDistance = 16;
                maxDistance = 64;
            }
        } else if (index == 1) {
            if (actor.stanceId == 3) {
                minDistance = 96;
                maxDistance = 128;
            } else {
                minDistance = 64;
                maxDistance = 128;
            }
        } else {
            minDistance = 0;
            maxDistance = 0;
        }
        // The chosen spot is stored in targetX and targetY if inBounds accepts it.
        // One axis lines up with the player and the other takes a random step
        // before or after.
        switch (absValue(actor.random.nextInt() % 4)) {
            case 0:
                targetX = RandomUtil.alignToGrid(actor.x, game.player.x, actor.moveSpeed);
                targetY = RandomUtil.randomStep(actor.y, game.player.y, actor.moveSpeed, minDistance, maxDistance, '<');
                break;
            case 1:
                targetX = RandomUtil.alignToGrid(actor.x, game.player.x, actor.moveSpeed);
                targetY = RandomUtil.randomStep(actor.y, game.player.y, actor.moveSpeed, minDistance, maxDistance, '>');
                break;
            case 2:
                targetX = RandomUtil.randomStep(actor.x, game.player.x, actor.moveSpeed, minDistance, maxDistance, '<');
                targetY = RandomUtil.alignToGrid(actor.y, game.player.y, actor.moveSpeed);
                break;
            case 3:
                targetX = RandomUtil.randomStep(actor.x, game.player.x, actor.moveSpeed, minDistance, maxDistance, '>');
                targetY = RandomUtil.alignToGrid(actor.y, game.player.y, actor.moveSpeed);
                break;
            default:
                break;
        }
        if (inBounds(actor, targetX, targetY)) {
            actor.targetX = targetX;
            actor.targetY = targetY;
            return true;
        }
        return false;
    }

    /**
     * Draws one direction code from 0 to 7 and passes it, with the actor's position and the wander
     * distances, to Direction.randomCoordinate once per axis. Both calls share the code and the
     * random source. The target is kept only if inBounds accepts it.
     */
    public boolean pickRandomTarget(Scene actor) {
        int dirCode;
        int targetY;
        int targetX;

        dirCode = absValue(actor.random.nextInt() % 8);
        targetX = Direction.randomCoordinate('X', actor.x, actor.y, wanderMinDistance, wanderMaxDistance, actor.moveSpeed, dirCode, actor.random);
        targetY = Direction.randomCoordinate('Y', actor.x, actor.y, wanderMinDistance, wanderMaxDistance, actor.moveSpeed, dirCode, actor.random);
        if (inBounds(actor, targetX, targetY)) {
            actor.targetX = targetX;
            actor.targetY = targetY;
            return true;
        }
        return false;
    }

    /**
     * Like pickRandomTarget, but centred on the spawn point shifted onto the actor's step grid. At
     * x 101 with home 95 and speed 4, 6 % 4 = 2 moves home to 97. At x 90, -5 % 4 = -1 gives 94.
     * Either way the actor's distance to home becomes a multiple of the step.
     */
    public boolean pickHomeTarget(Scene actor) {
        int dirCode;
        int homeX;
        int homeY;
        int offsetX;
        int offsetY;
        int targetY;
        int targetX;

        dirCode = absValue(actor.random.nextInt() % 8);
        homeX = actor.homeX;
        homeY = actor.homeY;

        // 按移动步长对齐出生点
        offsetX = (actor.x - homeX) % actor.moveSpeed;
        if (offsetX != 0) {
            homeX = actor.homeX + offsetX;
        }

        offsetY = (actor.y - homeY) % actor.moveSpeed;
        if (offsetY != 0) {
            homeY = actor.homeY + offsetY;
        }

        targetX = Direction.randomCoordinate('X', homeX, homeY, wanderMinDistance, wanderMaxDistance, actor.moveSpeed, dirCode, actor.random);
        targetY = Direction.randomCoordinate('Y', homeX, homeY, wanderMinDistance, wanderMaxDistance, actor.moveSpeed, dirCode, actor.random);
        if (inBounds(actor, targetX, targetY)) {
            actor.targetX = targetX;
            actor.targetY = targetY;
            return true;
        }
        return false;
    }

    /**
     * Heads straight for the target when directionCode gives a cardinal. For a diagonal it picks
     * one of the two corners, (targetX, y) or (x, targetY), so each leg moves along one axis only.
     */
    public void chooseWaypoint(Scene actor) {
        byte dir = Direction.directionCode(actor.facing, actor.x, actor.y, actor.targetX, actor.targetY, 0);
        if (dir == DIR_UP_LEFT || dir == DIR_UP_RIGHT || dir == DIR_DOWN_LEFT || dir == DIR_DOWN_RIGHT) {
            chooseCorner(actor, actor.targetX, actor.y,
                    actor.x, actor.targetY);
        } else {
            setWaypoint(actor, actor.targetX, actor.targetY);
        }
    }

    /**
     * When both corners are on the map, a coin flip chooses between them; when only one is, that
     * one is taken. When neither is, the waypoint is left as it was.
     */
    public void chooseCorner(Scene actor, int x1, int y1, int x2, int y2) {
        boolean firstInside;
        boolean secondInside;

        firstInside = inBounds(actor, x1, y1);
        secondInside = inBounds(actor, x2, y2);
        if (firstInside && secondInside) {
            if (absValue(actor.random.nextInt() % 2) == 0) {
                setWaypoint(actor, x1, y1);
            } else {
                setWaypoint(actor, x2, y2);
            }
        } else if (firstInside) {
            setWaypoint(actor, x1, y1);
        } else if (secondInside) {
            setWaypoint(actor, x2, y2);
        }
    }

    /**
     * waypointX and waypointY hold the current waypoint.
     */
    public void setWaypoint(Scene actor, int x, int y) {
        actor.waypointX = x;
        actor.waypointY = y;
    }

    //-------------------------------------------------------------------其它
    
    public void setFrame(Scene actor, int frameId) {
        // The rects follow the new frame id at once, so collision tests on this tick
        // see the new frame.
        try {
            actor.frameId = frameId;
            updateRects(actor);
        } catch (Exception e) {
            e.printStackTrace();
            game.errorTag = "modify0";
        }
    }

    public void moveByFrame(Scene actor, int frameId, int dx, int dy, int dz) {
        // The third offset changes z, the height. draw subtracts it from y, so a higher
        // actor draws further up.
        try {
            actor.frameId = frameId;
            actor.x += dx;
            actor.y += dy;
            actor.z += dz;

            // left and top are recomputed from the new position with the same formula as spawn, so
            // drawing and sorting see the moved sprite.
            actor.left = actor.x - actor.anchorX;
            actor.top = actor.y - actor.z - actor.anchorY;
            updateRects(actor);
        } catch (Exception e) {
            e.printStackTrace();
            game.errorTag = "modify3";
        }
    }

    /**
     * frameId must be below the length of both rect tables. For example, an attackRects row {-10,
     * -30, 20, 8} at (100, 200) gives an attack box at (90, 170), 20 wide and 8 high.
     */
    public void updateRects(Scene actor) {
        try {
            // attackRects gives the frame's attack box and bodyRects its body box, both relative to
            // the position. A width of 0 means the frame has none.
            actor.attackX = actor.x + actor.attackRects[actor.frameId][0];
            actor.attackY = actor.y + actor.attackRects[actor.frameId][1];
            actor.attackWidth = actor.attackRects[actor.frameId][2];
            actor.attackHeight = actor.attackRects[actor.frameId][3];

            actor.bodyX = actor.x + actor.bodyRects[actor.frameId][0];
            actor.bodyY = actor.y + actor.bodyRects[actor.frameId][1];
            actor.bodyWidth = actor.bodyRects[actor.frameId][2];
            actor.bodyHeight = actor.bodyRects[actor.frameId][3];
        } catch (Exception e) {
            e.printStackTrace();
            game.errorTag = "modifyRect";
            System.out.println(actor.stanceId);
        }
    }

    /**
     * Uses exact equality, so movement has to land exactly on the waypoint. update makes the same
     * comparison inline.
     */
    public boolean atWaypoint(Scene actor) {
        if (actor.x == actor.waypointX && actor.y == actor.waypointY) {
            return true;
        }
        return false;
    }

    /**
     * Uses exact equality like atWaypoint, which update also repeats inline for each movement
     * state.
     */
    public boolean atTarget(Scene actor) {
        if (actor.x == actor.targetX && actor.y == actor.targetY) {
            return true;
        }
        return false;
    }

    /**
     * rectTable holds {dx, dy, w, h} per stance. The box is tried as given and then with its axes
     * swapped, so the reach is the same along x and y. Stance 2's {36, 4, 72, 8} means within 36
     * along x and 4 along y, or 4 along x and 36 along y. The zero rows of stances 0 and 1 leave
     * only the actor's own point.
     */
    public void updateInRange(Scene actor) {
        if (actor.distanceBand >= BAND_FAR) {
            actor.inRange = false;
            return;
        }
        int rectIndex = actor.stanceId * 4;
        short offsetX = rectTable[rectIndex];
        short offsetY = rectTable[rectIndex + 1];
        short width = rectTable[rectIndex + 2];
        short height = rectTable[rectIndex + 3];

        // 横向与纵向各检查一次
        if (pointInRect(game.player.x, game.player.y, actor.x - offsetX,
                actor.y - offsetY, width, height)) {
            actor.inRange = true;
        } else if (pointInRect(game.player.x, game.player.y, actor.x - offsetY,
                actor.y - offsetX, height, width)) {
            actor.inRange = true;
        } else {
            actor.inRange = false;
        }
    }
    
    /**
     * No action while the player is being hit or in the death state, or unless the actor already
     * faces dirToPlayer. divisor must not be 0. Stance 3 also needs its projectile slot empty and, in
     * chapter 2, no wall within 4 ahead.
     */
    public boolean shouldAct(Scene actor, byte dirToPlayer, int divisor) {
        boolean doit = false;

        if (game.player.subtype != STATE_HIT && game.player.subtype != STATE_DEATH) {
            if (actor.facing == dirToPlayer) {
                if (absValue(actor.random.nextInt() % divisor) == 1) {
                    if (actor.stanceId == 3) {
                        if (actor.shots[0] == null) {
                            if (game.chapterIndex == 2) {
                                if (blockedByWall(actor, actor.facing, 4)) {
                                    doit = false;
                                } else {
                                    doit = true;
                                }
                            } else {
                                doit = true;
                            }
                        }
                    } else {
                        doit = true;
                    }
                }
            }
        }
        return doit;
    }

    /**
     * Each axis gap is compared separately, so the larger gap decides the band: gaps of 50 and 150
     * give BAND_MID. update reads distanceBand but never sets it.
     */
    public void updateAggro(Scene actor) {
        int absX = absValue(actor.x - game.player.x);
        int absY = absValue(actor.y - game.player.y);
        if (absX < 400 && absY < 400) {
            if (absX < 160 && absY < 160) {
                if (absX < 128 && absY < 128) {
                    if (absX < 64 && absY < 64) {
                        actor.distanceBand = BAND_CLOSE;
                    } else {
                        actor.distanceBand = BAND_NEAR;
                    }
                } else {
                    actor.distanceBand = BAND_MID;
                }
            } else {
                actor.distanceBand = BAND_FAR;
            }
        } else {
            actor.distanceBand = BAND_OUT;
        }
    }

    /**
     * turnTable maps the current facing and the direction to the player to a new cardinal, keeping
     * the actor on its current axis for diagonals. Facing up with the player down-right (7) gives
     * down (1); facing left gives right (3).
     */
    public void applyTurn(Scene actor, byte dirToPlayer) {
        byte newDir = turnTable[actor.facing][dirToPlayer];
        if (actor.facing != newDir) {
            setDirection(actor, newDir);
        }
    }
    
    //----------------------------------------------------------------------AI
    public void update(Entity entity) {
        Scene actor = (Scene) entity;

        // BAND_OUT freezes the actor completely, even mid-knockback or while dying, until
        // updateAggro gives it a nearer band.
        if (actor.distanceBand == BAND_OUT) {
            return;
        }

        Scene player = game.player;

        // The direction to the player is recomputed every tick. It is used for turning and for the
        // facing check in shouldAct.
        byte dir = Direction.directionCode(actor.facing, actor.x, actor.y, player.x, player.y, 4);
        switch (actor.subtype) {
            case STATE_IDLE: {
                // A nonzero pauseLength means the actor is waiting out an idle pause.
                if (actor.pauseLength == 0) {
                    // Within 160 on both axes the actor turns toward the player, then attacks if
                    // in range or else tries to close in.
                    if (actor.distanceBand <= BAND_MID) {
                        applyTurn(actor, dir);

                        if (actor.inRange) {
                            if (shouldAct(actor, dir, actor.attackDivisor)) {
                                if (actor.stanceId != 7) {
                                    tryAttack(actor);
                                } else {
                                    // The boss attacks about one time in five and combos otherwise.
                                    if (absValue(actor.random.nextInt() % 5) == 4) {
                                        tryAttack(actor);
                                    } else {
                                        tryCombo(actor);
                                    }
                                }
                            }
                        } else {
                            // 限制同时逼近主角的数量
                            if (game.closeEnemyCount + game.nearEnemyCount < 4) {
                                // closeEnemyCount and nearEnemyCount come from game and are not
                                // changed here. With fewer than 2 close, the actor aims for a spot
                                // 16 to 64 from the player; otherwise, with fewer than 2 near, for
                                // one 64 to 128 away. Stance 3 uses its own wider ranges.
                                if (game.closeEnemyCount < 2) {
                                    if (chooseTarget(actor, 0)) {
                                        chase(actor);
                                    }
                                } else {
                                    if (game.nearEnemyCount < 2) {
                                        if (chooseTarget(actor, 1)) {
                                            chase(actor);
                                        }
                                    }
                                }
                            } else {
                                // With four or more already engaged, the actor wanders instead:
                                // half the time to a random spot, half the time near its spawn
                                // point.
                                int roll = absValue(actor.random.nextInt() % 2);
                                if (roll == 0) {
                                    if (pickRandomTarget(actor)) {
                                        wander(actor);
                                    }
                                } else if (roll == 1) {
                                    if (pickHomeTarget(actor)) {
                                        wanderHome(actor);
                                    }
                                }
                            }
                        }
                    } else {
                        // Beyond 160 the actor either starts an idle pause or heads back toward
                        // its spawn point, each on half the rolls.
                        int roll = absValue(actor.random.nextInt() % 2);
                        if (roll == 1) {
                            // 5 to 9, which lasts 6 to 10 ticks because the count runs up to
                            // pauseLength.
                            actor.pauseLength = absValue(actor.random.nextInt() % 5) + 5;
                        } else {
                            if (pickHomeTarget(actor)) {
                                wanderHome(actor);
                            }
                        }
                    }
                } else {
                    if (actor.pauseTick == actor.pauseLength) {
                        actor.pauseTick = 0;
                        actor.pauseLength = 0;
                    } else {
                        actor.pauseTick++;
                    }
                }
                break;
            }
            case STATE_CHASE: {
                // Chase ends on reaching the target or after three blocked steps. endState's
                // resetAiState then clears stuckSteps for the next chase.
                if (actor.x == actor.targetX && actor.y == actor.targetY
                        || actor.stuckSteps >= 3) {
                    endState(actor);
                } else {
                    if (actor.inRange) {
                        // Chase uses game.attackDivisor rather than the actor's own. When the roll
                        // fails, the chase ends and the actor returns to idle instead of moving
                        // closer.
                        if (shouldAct(actor, dir, game.attackDivisor)) {
                            tryAttack(actor);
                        } else {
                            endState(actor);
                        }
                    } else {
                        // At the waypoint a new leg is chosen. That call does not move the actor,
                        // so it stands still for this tick.
                        if (actor.x == actor.waypointX && actor.y == actor.waypointY) {
                            tryChooseWaypoint(actor);
                        } else {
                            trySlowStep(actor);
                        }
                    }
                }
                break;
            }
            case STATE_WANDER: {
                if (actor.x == actor.targetX && actor.y == actor.targetY
                        || actor.stuckSteps >= 3) {
                    endState(actor);
                } else {
                    // Wander and wander-home stop once within 160 of the player. They attack on a
                    // roll if in range.
                    if (actor.distanceBand <= BAND_MID) {
                        if (actor.inRange) {
                            if (shouldAct(actor, dir, game.attackDivisor)) {
                                tryAttack(actor);
                            } else {
                                endState(actor);
                            }
                        } else {
                            endState(actor);
                        }
                    } else {
                        // Same waypoint handling as chase. The wander only continues while the
                        // player is beyond 160 on some axis.
                        if (actor.x == actor.waypointX && actor.y == actor.waypointY) {
                            tryChooseWaypoint(actor);
                        } else {
                            trySlowStep(actor);
                        }
                    }
                }
                break;
            }
            case STATE_WANDER_HOME: {
                if (actor.x == actor.targetX && actor.y == actor.targetY
                        || actor.stuckSteps >= 3) {
                    endState(actor);
                } else {
                    if (actor.distanceBand <= BAND_MID) {
                        if (actor.inRange) {
                            if (shouldAct(actor, dir, game.attackDivisor)) {
                                tryAttack(actor);
                            } else {
                                endState(actor);
                            }
                        } else {
                            endState(actor);
                        }
                    } else {
                        if (actor.x == actor.waypointX && actor.y == actor.waypointY) {
                            tryChooseWaypoint(actor);
                        } else {
                            trySlowStep(actor);
                        }
                    }
                }
                break;
            }
            case STATE_ATTACK:
                // Attack lasts one tick per entry of the attackFrames row.
                if (actor.attackTick == actor.attackFrames[actor.facing].length) {
                    endState(actor);
                } else {
                    tryAttack(actor);
                }
                break;
            case STATE_COMBO:
                // The combo ends on the row length, like the attack: 19 ticks for stance 0, 17 for
                // stance 1 and 9 for stance 7.
                if (actor.comboTick == actor.comboFrames[actor.facing].length) {
                    endState(actor);
                } else {
                    tryCombo(actor);
                }
                break;
            case STATE_HIT: {
                // Fixed durations: hurt 4 ticks, knockback 14, get-up 20, death 36. update does
                // nothing for walk, dart, skill or finish.
                if (actor.hurtTick >= 4) {
                    endState(actor);
                } else {
                    tryHit(actor, null, actor.hurtDirection);
                }
                break;
            }
            case STATE_KNOCKBACK: {
                if (actor.knockbackTick == 14) {
                    endState(actor);
                } else {
                    tryKnockback(actor, actor.knockbackDirection);
                }
                break;
            }
            case STATE_GET_UP: {
                if (actor.getUpTick == 20) {
                    endState(actor);
                } else {
                    tryGetUp(actor);
                }
                break;
            }
            case STATE_DEATH: {
                if (actor.hitCount == 36) {
                    endState(actor);
                } else {
                    tryDie(actor);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Draws the shadow layer from shadowParts. Each entry is {tile id, x, y}, and the tile is
     * taken whole from game.shadowImages and placed relative to the actor's anchored ground
     * position.
     */
    public void draw(Graphics g, Scene actor) {
        // 大招状态下闪烁
        if (actor.subtype != STATE_DEATH || actor.hitCount % 8 < 4) {
            // Draws from the composite tiles in shadowParts and ignores z, unlike the other
            // draw.
            int screenX = actor.x - actor.anchorX - game.cameraX;
            int screenY = actor.y - actor.anchorY - game.cameraY;

            int partCount = actor.shadowParts[actor.frameId].length;
            for (int k = 0; k < partCount; k++) {
                short id = actor.shadowParts[actor.frameId][k][0];
                short x = actor.shadowParts[actor.frameId][k][1];
                short y = actor.shadowParts[actor.frameId][k][2];
                g.drawImage(game.shadowImages[id], screenX + x, screenY + y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Draws the body from frameParts, one cut of spriteImage per part. For stances 0 and 1 it then
     * draws any combo or skill effect of the frame just shown, and for other stances a life bar
     * when showEnemyLifeBars is set.
     */
    public void draw(Graphics g, Entity entity) {
        try {
            Scene actor = (Scene) entity;
            if (actor.subtype == STATE_DEATH) {
                if (actor.hitCount % 8 >= 4) {
                    return;
                }
            }
            int screenX = actor.x - actor.anchorX - game.cameraX;
            // z lifts the sprite. Each part is cut from spriteImage using the four-entry
            // groups in partRects.
            int screenY = actor.y - actor.z - actor.anchorY - game.cameraY;

            int partCount = actor.frameParts[actor.frameId].length;
            for (int k = 0; k < partCount; k++) {
                short no = actor.frameParts[actor.frameId][k][0];
                short x = actor.frameParts[actor.frameId][k][1];
                short y = actor.frameParts[actor.frameId][k][2];
                // Part number 3, for example, reads partRects entries 12 to 15 as {sx, sy, w, h}.
                int index = no * 4;
                short sx = actor.partRects[index];
                short sy = actor.partRects[index + 1];
                short sw = actor.partRects[index + 2];
                short sh = actor.partRects[index + 3];
                g.drawRegion(actor.spriteImage, sx, sy, sw, sh, 0, screenX + x, screenY + y, Graphics.TOP | Graphics.LEFT);
            }

            if (actor.stanceId <= 1) {
                if (actor.subtype == STATE_COMBO) {
                    // comboTick is at least 1 here, because startCombo runs its first step on entry.
                    // The index points at the frame just shown.
                    if (actor.comboEffects[actor.facing][actor.comboTick - 1].length > 0) {
                        byte no = actor.comboEffects[actor.facing][actor.comboTick - 1][0];
                        byte x = actor.comboEffects[actor.facing][actor.comboTick - 1][1];
                        byte y = actor.comboEffects[actor.facing][actor.comboTick - 1][2];
                        // Stance 0 facing up at comboTick 7 reads index 6, {8, 50, 15}. It draws
                        // the 72 by 23 region at (0, 216) of personSheetA, offset (50, 15) from
                        // the sprite's top left.
                        int index = no * 4;
                        short sx = hitEffectRects[index];
                        short sy = hitEffectRects[index + 1];
                        short sw = hitEffectRects[index + 2];
                        short sh = hitEffectRects[index + 3];
                        g.drawRegion(game.personSheetA, sx, sy, sw, sh, 0, screenX + x, screenY + y, Graphics.TOP | Graphics.LEFT);
                    }
                } else if (actor.subtype == STATE_SKILL) {
                    // skillTick is at least 1 here too, because startSkill runs the first step on
                    // entry. skillEffects must therefore be as long as skillFrames.
                    if (actor.skillEffects[actor.skillTick - 1].length > 0) {
                        byte no = actor.skillEffects[actor.skillTick - 1][0];
                        byte x = actor.skillEffects[actor.skillTick - 1][1];
                        byte y = actor.skillEffects[actor.skillTick - 1][2];
                        int index = no * 4;
                        short sx = hitEffectRects[index];
                        short sy = hitEffectRects[index + 1];
                        short sw = hitEffectRects[index + 2];
                        short sh = hitEffectRects[index + 3];
                        g.drawRegion(game.personSheetA, sx, sy, sw, sh, 0, screenX + x, screenY + y, Graphics.TOP | Graphics.LEFT);
                    }
                }
            } else {
                // 敌人头顶的血条
                if (game.showEnemyLifeBars) {
                    g.setColor(0x00ff00);
                    // The bar is 3 high and life / 8 wide, so 200 gives 25, drawn 13 left of
                    // x and 54 above y.
                    int w = actor.life / 8;
                    g.fillRect(actor.x - 13 - game.cameraX, actor.y - 54 - game.cameraY, w, 3);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            game.errorTag = "drawToScreen";
        }
    }

    //------------------------------------------------------------------------------------工具函数
    public boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        if (x1 + w1 < x2 || y1 + h1 < y2 || x2 + w2 < x1 || y2 + h2 < y1) {
            return false;
        }
        return true;
    }

    /**
     * Inclusive on all four sides. A rect at left 0 with width 10 accepts x from 0 to 10, eleven
     * values.
     */
    public boolean pointInRect(int px, int py, int left, int top, int width, int height) {
        if (px < left || px > left + width || py < top || py > top + height) {
            return false;
        }
        return true;
    }

    /**
     * Callers pass remainders such as random % 4 or gaps between map coordinates, which are small
     * enough that negation cannot overflow.
     */
    public int absValue(int val) {
        return val >= 0 ? val : -val;
    }

    public int maxValue(int val1, int val2) {
        return val1 >= val2 ? val1 : val2;
    }
}
