/*
 * Walks the player up to the doctor and the blacksmith and checks their talk and shop screens by
 * key presses, reading the outcomes from game fields. Talk runs through playState: 2 while the
 * choice box is open, 1 while lines are shown and 0 back in free play. The chosen entry opens a
 * shop state: 31 and 34 for the doctor, 22 and 24 for the blacksmith. Money is set directly before
 * buying.
 */
package telnelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** The doctor (NPC type 4) and the blacksmith (type 6) in chapter 1 scene 0: talk, choices, shops. */
public class ShopTest {

    /**
     * Created by visit on first use. JUnit 4 builds a new instance for each test method, so no
     * test sees another's game.
     */
    private Game game;

    @Test
    public void npcTalksLineByLineAndItsChoicesWrap() throws Exception {
        Object doctor = visit(80, 100);
        assertEquals(2, game.getInt("playState"));
        game.hold(Game.FIRE, "firePressed"); // choice 0: ask, the talk goes on from line 2
        // Each FIRE moves talkIndex on by one until the last line, after which play resumes and
        // the index goes back to 0.
        for (int line = 2; line < ((String[]) Game.get(doctor, "talkLines")).length; line++) {
            assertEquals(1, game.getInt("playState"));
            assertEquals(line, Game.getInt(doctor, "talkIndex"));
            game.hold(Game.FIRE, "firePressed");
        }
        game.frames(2);
        assertEquals(0, game.getInt("playState"));
        assertEquals(0, Game.getInt(doctor, "talkIndex"));

        visit(80, 100);
        // UP from choice 0 wraps to the last choice, 3.
        game.hold(Game.UP, "upPressed");
        assertEquals(3, Game.getInt(doctor, "choice"));
        game.hold(Game.FIRE, "firePressed"); // choice 3: just looking
        assertEquals(0, game.getInt("playState"));
        assertEquals(15, game.state());
        assertEquals("", game.errorTag());
    }

    @Test
    public void doctorSellsAndBuysGoods() throws Exception {
        visit(80, 100);
        game.stats()[1] = 150; // stands in for the money of a longer play
        // Choice 1 opens the doctor's sale list (31).
        game.hold(Game.DOWN, "downPressed");
        game.hold(Game.FIRE, "firePressed");
        game.await(31);
        game.keys(Game.FIRE, Game.FIRE); // 金创药, quantity as shown (1)
        // shopResult 1 is a completed buy: 150 − 100 leaves 50, and the count rises from 2 to 3.
        assertEquals(1, game.getInt("shopResult"));
        assertEquals(50, game.stats()[1]);
        assertEquals(3, counts()[0]);
        // UP raises the quantity to 2; at 100 each the total is too much for 50, so shopResult is
        // 3 and nothing changes.
        game.keys(Game.FIRE, Game.FIRE, Game.UP, Game.FIRE); // again, 2 of them: 200 > 50
        assertEquals(33, game.state());
        assertEquals(3, game.getInt("shopResult"));
        assertEquals(50, game.stats()[1]);
        assertEquals(3, counts()[0]);
        game.keys(Game.FIRE, Game.RIGHT_SOFT);

        visit(80, 100);
        game.hold(Game.DOWN, "downPressed");
        game.hold(Game.DOWN, "downPressed");
        // Choice 2 opens the doctor's buying list (34).
        game.hold(Game.FIRE, "firePressed");
        game.await(34);
        game.keys(Game.FIRE, Game.UP, Game.UP, Game.UP, Game.FIRE); // all 3 金创药 (the count stops at 3)
        assertEquals(36, game.state());
        // Three sold at 50 each bring money from 50 to 200, empty the count and remove the
        // medicine from the bag.
        assertEquals(50 + 3 * 50, game.stats()[1]);
        assertEquals(0, counts()[0]);
        assertFalse(bag().contains("金创药"));
        game.keys(Game.FIRE, Game.FIRE, Game.FIRE); // 小还丹, the quantity starts at 1 again
        // One 小还丹 sold at 50: money goes from 200 to 250 and the count from 2 to 1.
        assertEquals(1, counts()[3]);
        assertEquals(250, game.stats()[1]);
        game.keys(Game.FIRE, Game.RIGHT_SOFT);
        assertEquals(15, game.state());
        assertEquals("", game.errorTag());
    }

    @Test
    public void blacksmithSellsAndBuysEquipment() throws Exception {
        visit(150, 110);
        game.stats()[1] = 2000; // stands in for the money of a longer play
        game.hold(Game.DOWN, "downPressed");
        game.hold(Game.FIRE, "firePressed");
        game.await(22);
        // The owned-weapons list is kept as a reference so that later purchases and sales can be
        // checked against it.
        Vector<?> weapons = ((Vector<?>[]) game.get("itemLists"))[0];
        game.key(Game.FIRE); // 蛇镰枪, owned
        // itemBuyResult: 4 means already owned, 2 means the level is too low, 1 means bought and 3
        // means not enough money.
        assertEquals(4, game.getInt("itemBuyResult"));
        game.keys(Game.FIRE, Game.DOWN, Game.DOWN, Game.FIRE); // 龙堰枪 needs level 4, the player has 3
        assertEquals(2, game.getInt("itemBuyResult"));
        game.keys(Game.FIRE, Game.UP, Game.FIRE); // 雁翎枪, 1500
        assertEquals(1, game.getInt("itemBuyResult"));
        // 2000 − 1500 leaves 500.
        assertEquals(500, game.stats()[1]);
        assertTrue(weapons.contains("雁翎枪"));
        game.keys(Game.FIRE, Game.RIGHT, Game.DOWN, Game.FIRE); // 雁翎战甲, 1600 > 500
        assertEquals(3, game.getInt("itemBuyResult"));
        assertEquals(500, game.stats()[1]);
        game.keys(Game.FIRE, Game.RIGHT_SOFT);

        visit(150, 110);
        game.hold(Game.DOWN, "downPressed");
        game.hold(Game.DOWN, "downPressed");
        game.hold(Game.FIRE, "firePressed");
        // Choice 2 opens the blacksmith's buying list (24).
        game.await(24);
        game.key(Game.FIRE); // 蛇镰枪 at half price
        // saleResult 1 is a sale: half of the 1000 price takes money from 500 to 1000.
        assertEquals(1, game.getInt("saleResult"));
        assertEquals(1000, game.stats()[1]);
        assertFalse(weapons.contains("蛇镰枪"));
        game.keys(Game.FIRE, Game.FIRE); // 柳叶刀 is in use
        // saleResult 2 refuses to take the weapon that is in use, and the weapon stays owned.
        assertEquals(2, game.getInt("saleResult"));
        assertTrue(weapons.contains("柳叶刀"));
        assertEquals(1000, game.stats()[1]);
        game.keys(Game.FIRE, Game.RIGHT_SOFT);
        assertEquals("", game.errorTag());
    }

    /** A fresh game in chapter 1 scene 0, the player beside an NPC, talked to up to its choice box. */
    private Object visit(int x, int y) throws Exception {
        // Only the first visit in a test makes the game; later visits reuse it.
        if (game == null) {
            game = Game.playing(1);
        }
        return game.talkTo(x, y);
    }

    private int[] counts() throws Exception {
        return ((int[][]) game.get("goodsCounts"))[0];
    }

    private Vector<?> bag() throws Exception {
        return ((Vector<?>[]) game.get("bagItems"))[0];
    }
}
