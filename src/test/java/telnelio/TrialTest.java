/*
 * Starts the trial from the main menu and checks that it runs chapter 0 scene 2 in peaceful mode:
 * no NPCs, enemies without drops, and exits that do nothing. Right soft and death both leave the
 * trial through state 5 and clear peaceful. After a death, the next game begins with the starting
 * life.
 */
package telnelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The trial: main menu "demo" plays chapter 0 scene 2 in peace (state 18) until right soft or death. */
public class TrialTest {

    private Game game;

    private void startTrial() throws Exception {
        game = Game.atMainMenu();
        // Two UP presses must land on entry 6, the trial.
        game.keys(Game.UP, Game.UP);
        assertEquals(6, game.getInt("mainMenuIndex"));
        game.key(Game.FIRE);
        game.await(18);
        assertEquals("0/2", game.getInt("chapterIndex") + "/" + game.getInt("sceneIndex"));
        assertEquals("", game.errorTag());
        assertTrue((Boolean) game.get("peaceful"));
    }

    private Object[] enemies() throws Exception {
        return (Object[]) game.get("enemyScenes");
    }

    @Test
    public void trialPlaysSceneTwoInPeaceUntilRightSoft() throws Exception {
        startTrial();
        // entered from scene 1: playerSpawns row (1504, 224), placed 3 px up and left
        assertEquals(1501, Game.getInt(game.player(), "x"));
        assertEquals(221, Game.getInt(game.player(), "y"));
        for (Object npc : (Object[]) game.get("npcs")) {
            assertEquals("no NPC is placed", 1, Game.getInt(npc, "subtype"));
        }
        int enemies = 0;
        for (int slot = 1; slot < enemies().length; slot++) {
            // Subtype 43 slots are skipped as in SaveLoadTest, and every other enemy must carry
            // dropKind 0.
            if (Game.getInt(enemies()[slot], "subtype") != 43) {
                enemies++;
                assertEquals("no drops", 0, Game.getInt(enemies()[slot], "dropKind"));
            }
        }
        assertTrue(enemies > 0);
        // stand-in for walking onto the exit to scene 3: the trial checks no exits
        Game.set(game.player(), "x", 224);
        Game.set(game.player(), "y", 1264);
        // Twenty frames standing on that exit must leave the state at 18 and the scene at 2.
        game.frames(20);
        assertEquals(18, game.state());
        assertEquals(2, game.getInt("sceneIndex"));
        game.key(Game.RIGHT_SOFT);
        // Right soft ends the trial through state 5, with inGame and peaceful both cleared.
        game.await(5);
        assertFalse((Boolean) game.get("peaceful"));
        assertFalse((Boolean) game.get("inGame"));
    }

    @Test
    public void deathInTheTrialReturnsToTheMainMenuWithAFreshPlayer() throws Exception {
        startTrial();
        int life = game.stats()[2];
        // stand-ins for a fight that went badly: an enemy has come up beside the player, who has 1 life left
        Object enemy = enemies()[1];
        assertTrue("a live enemy", Game.getInt(enemy, "subtype") != 43);
        // With the enemy 30 px to the player's left and life at 1, the trial ends by the enemy's
        // attack without any key being pressed.
        Game.set(enemy, "x", Game.getInt(game.player(), "x") - 30);
        Game.set(enemy, "y", Game.getInt(game.player(), "y"));
        game.stats()[2] = 1;
        game.await(5);
        assertEquals("the next game starts afresh", life, game.stats()[2]);
        assertFalse((Boolean) game.get("peaceful"));
        assertEquals("", game.errorTag());
    }
}
