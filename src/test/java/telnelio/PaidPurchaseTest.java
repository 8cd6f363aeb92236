/*
 * Buys chapter 0 with buyChapters. It then buys chapter 1 message by message, watching the sending
 * screen (101) between the confirm (102) and the result (105). In play, it buys a revive at a
 * death prompt and buys money from the in-play shop (20), checking what each one grants. Last, it
 * checks the SMS counts in the record store, and again after restarting the MIDlet, which keeps
 * the store.
 */
package telnelio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/** SMS purchases with the billing stand-in answering paid: each grants what it sells, chapter counts are stored. */
public class PaidPurchaseTest {

    @Test
    public void paidPurchasesGrantAndTheChapterCountsSurviveARestart() throws Exception {
        Game g = Game.atMainMenu();
        g.buyChapters(0);
        // buyChapters leaves the cursor on chapter 0.
        g.key(Game.RIGHT); // chapter 1
        Connection.setPaid(true);
        try {
            g.key(Game.FIRE);
            g.await(102);
            // MicroEmulator's record store locks itself while setting a record: holding it keeps the
            // sending thread from storing the count, so the sending screen stays up meanwhile.
            synchronized (g.get("recordStore")) {
                g.key(Game.FIRE);
                // The state is 101 while the store lock is held, so the send has not finished.
                assertEquals(101, g.state());
            }
            g.await(105);
            g.key(Game.FIRE);
            g.await(12); // one message of two
            // The count is in memory and the screen is back at chapter select.
            assertEquals(1, ((byte[]) g.get("levelSmsSent"))[1]);
            g.key(Game.FIRE);
            g.await(102);
            g.key(Game.FIRE);
            g.await(105);
            g.key(Game.FIRE);
            g.await(14); // the second one unlocks and starts chapter 1
            assertEquals(1, g.getInt("chapterIndex"));
            g.key(Game.FIRE);
            g.await(15);
            int[] stats = g.stats();
            int life = stats[2], energy = stats[3]; // full at a chapter's start

            stats[3] = 1; // stand-in for skills used up
            // Ends at the death prompt, and life and energy have been lost.
            PurchaseTest.dieBesideTheKnight(g);
            // while the prompt waits, the knight is put out of reach, so no blow lands before the checks
            Object knight = ((Object[]) g.get("enemyScenes"))[3];
            // Moved 400 units to the right.
            Game.set(knight, "x", Game.getInt(knight, "x") + 400);
            // Confirming the prompt buys the revive and returns to play (15).
            g.key(Game.FIRE);
            g.await(15);
            g.frames(2);
            assertEquals(0, Game.getInt(g.player(), "subtype")); // standing again
            assertEquals(life, stats[2]);
            // The revive restores both values to their chapter-start amounts. This includes the
            // energy that was set to 1.
            assertEquals(energy, stats[3]);

            g.key(Game.LEFT_SOFT);
            g.await(20);
            // RIGHT then FIRE in screen 20 picks the money purchase (104).
            g.keys(Game.RIGHT, Game.FIRE);
            g.await(104);
            g.key(Game.FIRE);
            g.await(105);
            g.key(Game.FIRE);
            g.await(20);
            assertEquals(2000 + 2000, stats[1]); // the start money and the 2000 bought
        } finally {
            Connection.setPaid(false);
        }
        // Chapters 0 and 1 have two messages each. The revive and money purchases do not add to
        // these counts.
        assertArrayEquals(new byte[] {2, 2, 0, 0}, PurchaseTest.storedSmsCounts(g));
        Game next = Game.atMainMenu();
        // The restarted game loads the same counts from the store.
        assertArrayEquals(new byte[] {2, 2, 0, 0}, (byte[]) next.get("levelSmsSent"));
    }
}
