/*
 * Drives three SMS purchases with the billing gateway left unpaid: unlocking chapter 2 from
 * chapter select, buying coins from the status screen, and the offer made after the player dies.
 * Each one ends on the result screen with buyOk false and the failure text. Each must also leave
 * the game as it was: chapters still locked, gold unchanged, or a game over.
 */
package telnelio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** SMS purchases with the billing stand-in answering unpaid, as it does unless a test says otherwise. */
public class PurchaseTest {

    /** Stand-in for being beaten: life 1, beside the knight near chapter 1's start, whose next blow kills. */
    static void dieBesideTheKnight(Game g) throws Exception {
        Object p = g.player();
        Object knight = ((Object[]) g.get("enemyScenes"))[3];
        // The player is placed 36 px left of the knight on the same row, and the one-frame step
        // right that follows brings it into reach.
        Game.set(p, "x", Game.getInt(knight, "x") - 36);
        Game.set(p, "y", Game.getInt(knight, "y"));
        g.stats()[2] = 1;
        g.press(Game.RIGHT); // a step puts the player's hit box at the new place
        g.frames(1);
        g.release(Game.RIGHT);
        g.await(103); // after the death animation
    }

    /**
     * Record 1 of the record store holds the per-chapter SMS counts; it is read by reflection on
     * the store object.
     */
    static byte[] storedSmsCounts(Game g) throws Exception {
        Object store = g.get("recordStore");
        return (byte[]) store.getClass().getMethod("getRecord", int.class).invoke(store, 1);
    }

    @SuppressWarnings("unchecked")
    private static void assertFailureShown(Game g) throws Exception {
        // State 105 is the result screen that every refused purchase here ends on, and the joined
        // result lines must begin with the failure text.
        g.await(105);
        assertFalse((Boolean) g.get("buyOk"));
        assertTrue(String.join("", (Vector<String>) g.get("resultLines")).startsWith("未能成功购买"));
    }

    @Test
    public void unpaidPurchasesShowTheFailureAndGrantNothing() throws Exception {
        Game g = Game.atMainMenu();
        g.buyChapters(1);
        g.key(Game.RIGHT); // chapter 2, not bought
        g.key(Game.FIRE);
        // 102 is the prompt for a chapter not bought, and FIRE there sends the SMS that the
        // gateway refuses.
        g.await(102);
        g.key(Game.FIRE);
        assertFailureShown(g);
        g.key(Game.FIRE);
        // Back on chapter select (12), the cursor stopping at 2 shows that the refused buy
        // unlocked nothing.
        g.await(12);
        g.key(Game.RIGHT);
        assertEquals(2, g.getInt("selectedLevel")); // nothing past the first chapter not bought
        g.key(Game.FIRE);
        assertEquals(102, g.state()); // still the purchase prompt, not the chapter
        // The counts in memory and in the stored record must agree after the refusal.
        assertArrayEquals(new byte[] {2, 2, 0, 0}, (byte[]) g.get("levelSmsSent"));
        assertArrayEquals(new byte[] {2, 2, 0, 0}, storedSmsCounts(g));

        // Leaves chapter select and starts the first chapter, then opens the coin purchase from
        // the status screen (20 → 104).
        g.keys(Game.RIGHT_SOFT, Game.LEFT);
        g.startSelected();
        int gold = g.stats()[1];
        g.key(Game.LEFT_SOFT);
        g.await(20);
        g.keys(Game.RIGHT, Game.FIRE);
        g.await(104);
        g.key(Game.FIRE);
        assertFailureShown(g);
        g.key(Game.FIRE);
        g.await(20);
        assertEquals(gold, g.stats()[1]);

        g.key(Game.RIGHT_SOFT);
        // Back in play (15) before the death.
        g.await(15);
        dieBesideTheKnight(g);
        // FIRE on the offer shown after death tries a purchase, and once it is refused the game
        // ends.
        g.key(Game.FIRE);
        assertFailureShown(g);
        g.key(Game.FIRE);
        g.await(5); // the game is over
        assertFalse((Boolean) g.get("inGame"));
    }
}
