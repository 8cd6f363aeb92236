/*
 * Runs chapter 1 through the Game helper and tests enemy behaviour by writing fields directly:
 * place puts an enemy and the player into position, then Game.until waits for a named condition.
 * Each test checks the outcome through enemy and player subtype values, the stats array and named
 * counters.
 */
package telnelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Enemies in play (chapter 1, scene 0): their AI, their death and pay-out, and the player's death. */
public class CombatTest {

    private static Object enemy(Game game, int slot) throws Exception {
        return ((Object[]) game.get("enemyScenes"))[slot];
    }

    /**
     * Stand-in for walking there: puts the enemy in the slot (idle and out of reach at the start: it
     * does not move yet) at (x, y), and the player at (800, 1000), away from the NPCs and the other
     * enemies; the player then turns left with the key, which settles its body box at the new spot.
     */
    private static Object place(Game game, int slot, int x, int y) throws Exception {
        Object enemy = enemy(game, slot);
        Object player = game.player();
        Game.set(enemy, "x", x);
        Game.set(enemy, "y", y);
        Game.set(player, "x", 800);
        Game.set(player, "y", 1000);
        game.hold(Game.LEFT, () -> Game.getInt(player, "facing") == 2);
        return enemy;
    }

    @Test
    public void enemyChasesAndHitsThePlayer() throws Exception {
        Game game = Game.playing(1);
        assertEquals(4, game.getInt("attackDivisor")); // initAttackDivisor: chapters 0 and 1
        Object soldier = place(game, 6, 700, 1040); // 100 px off: outside its reach
        int life = game.stats()[2];
        // The soldier must first switch to subtype 12 and then land a hit that lowers stats[2].
        // After the hit the player is in subtype 30, and the soldier has moved right of 700,
        // toward the player at 800.
        Game.until("chasing", () -> Game.getInt(soldier, "subtype") == 12);
        Game.until("hit", () -> game.stats()[2] < life);
        assertEquals(30, Game.getInt(game.player(), "subtype"));
        assertTrue(Game.getInt(soldier, "x") > 700);
        assertEquals("", game.errorTag());
    }

    @Test
    public void killPaysTheDropAndEveryTwentiethRaisesTheLevelUpToTheCap() throws Exception {
        Game game = Game.playing(1);
        Object soldier = place(game, 6, 740, 1000); // in line with the dart
        Game.set(soldier, "life", 3); // stand-in for a worn-down enemy
        Game.set(soldier, "dropKind", (byte) 4); // stand-in for assignDrop's roll: 123 money
        Game.set(soldier, "dropAmount", 123);
        game.set("killCount", 19); // stand-in for 19 kills
        int level = game.stats()[0], money = game.stats()[1];
        game.hold('9', () -> Game.getInt(game.player(), "subtype") == 23); // thrown
        Game.until("knocked back", () -> Game.getInt(soldier, "subtype") == 40);
        Game.until("dead", () -> Game.getInt(soldier, "subtype") == 43);
        // The drop of 123 has been paid into stats[1] by the time the soldier reaches subtype 43.
        assertEquals(money + 123, game.stats()[1]);
        // Example: 19 earlier kills plus this one make 20, so the level goes to level + 1 and
        // killCount drops back to 0.
        Game.until("level up", () -> game.stats()[0] == level + 1);
        game.assertLevelStats(level + 1);
        assertEquals(0, game.getInt("killCount"));
        game.stats()[0] = 5; // stand-in: at chapter 1's cap, 20 more kills
        game.set("killCount", 20);
        // At level 5 with killCount 20, the count is still reset to 0, but the level stays 5.
        Game.until("counted", () -> game.getInt("killCount") == 0);
        assertEquals(5, game.stats()[0]);
    }

    @Test
    public void archersInTheFarBandCountAsFarChasers() throws Exception {
        Game game = Game.playing(1);
        // Both archers (slots 4 and 7) 100 px left and right of the player, in line: band 1, in range.
        place(game, 4, 700, 1000);
        place(game, 7, 900, 1000);
        Game.until("two far", () -> game.getInt("nearEnemyCount") == 2);
        assertEquals(0, game.getInt("closeEnemyCount"));
    }

    @Test
    public void aFighterHitAgainWhileHurtStillRecovers() throws Exception {
        Game game = Game.playing(1);
        Object player = game.player();
        Object soldier = place(game, 6, 780, 1000); // in its reach
        Game.until("hurt", () -> Game.getInt(player, "subtype") == 30);
        // more blows land while the player is hurt: each pushes the hurt counter on, past its end
        Object ai = game.get("monsterAi");
        // tryHit is found by name among the AI's public methods; if none matched, tryHit stays
        // null and invoke throws NullPointerException.
        java.lang.reflect.Method tryHit = null;
        for (java.lang.reflect.Method m : ai.getClass().getMethods()) {
            if (m.getName().equals("tryHit")) {
                tryHit = m;
            }
        }
        for (int blow = 0; blow < 5; blow++) {
            tryHit.invoke(ai, player, soldier, (byte) 3);
        }
        // The player must still leave subtype 30 after the extra blows, with hurtTick back to 0.
        Game.until("recovered", () -> Game.getInt(player, "subtype") != 30);
        assertEquals(0, Game.getInt(player, "hurtTick"));
    }

    @Test
    public void deathOpensTheRevivePromptAndDecliningEndsTheGame() throws Exception {
        Game game = Game.playing(1);
        Object player = game.player();
        place(game, 6, 780, 1000); // in its reach
        game.stats()[2] = 0; // stand-in for a long fight: the next hit kills
        Game.until("dying", () -> Game.getInt(player, "subtype") == 42);
        // With life at 0, the player goes to subtype 42 and the game to state 103, where hitCount
        // reads 36.
        game.await(103);
        assertEquals(36, Game.getInt(player, "hitCount"));
        // RIGHT_SOFT declines the prompt: the game goes to state 5, inGame turns false, and stats
        // start again at level 0 with 2000 money.
        game.key(Game.RIGHT_SOFT);
        game.await(5);
        assertEquals(false, game.get("inGame"));
        assertEquals(0, game.stats()[0]); // resetGame: a new player
        assertEquals(2000, game.stats()[1]);
    }
}
