/*
 * Walks from the main menu into chapter select with Game's key and await helpers. It checks the
 * chapter cursor, the purchase path and the start of a bought chapter by reading the game's fields
 * by name.
 */
package telnelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Vector;

import org.junit.Test;

/** Chapter select (12): the cursor keeps to the bought chapters, an unbought one asks to buy, a bought one starts. */
public class ChapterTest {

    @Test
    public void selectionKeepsToTheBoughtChaptersAndABoughtOneStarts() throws Exception {
        Game game = Game.atMainMenu();
        game.key(Game.FIRE);
        game.await(12);
        game.key(Game.RIGHT);
        assertEquals("nothing bought: chapter 0 only", 0, game.getInt("selectedLevel"));
        game.key(Game.RIGHT_SOFT);
        game.await(5);
        game.buyChapters(1);
        // After one chapter is bought, two RIGHTs stop at 2, one past the last bought, and three
        // LEFTs from there stop at 0 rather than wrapping.
        game.keys(Game.RIGHT, Game.RIGHT);
        assertEquals("one past the last bought", 2, game.getInt("selectedLevel"));
        game.keys(Game.LEFT, Game.LEFT, Game.LEFT);
        assertEquals(0, game.getInt("selectedLevel"));
        game.key(Game.RIGHT);
        game.key(Game.FIRE);
        game.await(13);
        game.await(14);
        assertEquals(1, game.getInt("chapterIndex"));
        // Joining chapter 1's quest lines must give back questTexts[1] exactly, so splitting it
        // into lines neither loses nor adds characters.
        StringBuilder task = new StringBuilder();
        for (Object line : ((Vector<?>[]) game.get("questLines"))[1]) {
            task.append(line);
        }
        assertEquals(((String[]) game.get("questTexts"))[1], task.toString());
        game.key(Game.FIRE);
        game.await(15);
        assertEquals(0, game.getInt("sceneIndex"));
        int[] tiles = (int[]) game.get("tileSheetOffsets"); // number, x, y of each tile of the ground image
        // Each triple's first value must equal its index, so the tiles are listed in order with
        // none missing.
        for (int tile = 0; tile < tiles.length / 3; tile++) {
            assertEquals(tile, tiles[tile * 3]);
        }
        assertEquals("level raised to the chapter's lowest", 2, game.stats()[0]);
        game.assertLevelStats(2);
        assertEquals("", game.errorTag());
    }

    @Test
    public void anUnboughtChapterOpensThePurchasePromptAndUnpaidGrantsNothing() throws Exception {
        Game game = Game.atMainMenu();
        game.key(Game.FIRE);
        game.await(12);
        game.keys(Game.RIGHT, Game.RIGHT, Game.RIGHT);
        int chapter = game.getInt("selectedLevel"); // the first unbought chapter
        byte[] sent = (byte[]) game.get("levelSmsSent");
        assertEquals(0, sent[chapter]);
        game.key(Game.FIRE);
        // FIRE on the first unbought chapter leads to state 102, and a second FIRE to 105.
        // sent[chapter] stays 0 and buyOk stays false, and from 102 RIGHT_SOFT returns to chapter
        // select.
        game.await(102);
        game.key(Game.FIRE);
        game.await(105);
        assertFalse((Boolean) game.get("buyOk"));
        assertEquals(0, sent[chapter]);
        game.key(Game.FIRE);
        game.await(12);
        game.key(Game.FIRE);
        game.await(102);
        game.key(Game.RIGHT_SOFT);
        game.await(12);
    }
}
