/*
 * Opens the status screen from play with left soft and checks its screens: equipment (21) with
 * details (26), goods (30) with details (37), the chapter map and task screens (40 to 42) and the
 * coin purchase (104). Each test builds its own game in chapter 1 scene 0. Some first buy from the
 * blacksmith or the doctor with the key paths of ShopTest. Each then reads stats, goodsCounts and
 * the painted text to see the effect, and ends with no error tag.
 */
package telnelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** The status / exchange screen (20, left soft in play) and the screens it opens, in chapter 1 scene 0. */
public class StatusScreenTest {

    private Game game;

    @Test
    public void equipmentScreenEquipsAnOwnedItem() throws Exception {
        game = Game.playing(1);
        game.talkTo(150, 110); // the blacksmith: buy 雁翎枪
        game.hold(Game.DOWN, "downPressed");
        game.hold(Game.FIRE, "firePressed");
        // The item after 蛇镰枪 in the sale list is 雁翎枪: FIRE buys it, the next FIRE closes the
        // result and right soft leaves the shop.
        game.keys(Game.DOWN, Game.FIRE, Game.FIRE, Game.RIGHT_SOFT);
        int[] stats = game.stats();
        int life = stats[2], energy = stats[3];
        game.keys(Game.LEFT_SOFT, Game.FIRE, Game.LEFT, Game.RIGHT_SOFT, Game.FIRE); // the tab starts at 0 again
        assertEquals(21, game.state());
        game.keys(Game.DOWN, Game.DOWN, Game.FIRE);
        assertEquals("雁翎枪", ((String[]) game.get("equipped"))[0]);
        assertEquals(0, Game.getInt(game.player(), "stanceId")); // knife to spear
        // Compared with the knife, the spear adds 5 life and 3 energy.
        assertEquals(life + 5, stats[2]);
        assertEquals(energy + 3, stats[3]);
        assertEquals(14 + 10 + 2, stats[4]); // level 3 base, 雁翎枪, 丝锦靴
        assertTrue(game.painted().contains("雁翎枪|正在使用|"));
        // Key 5 opens the item details (26), which show the level needed.
        game.key('5');
        assertEquals(26, game.state());
        assertTrue(game.painted().contains("等级要求：2"));
        game.keys(Game.FIRE, Game.RIGHT_SOFT, Game.RIGHT_SOFT);
        assertEquals(15, game.state());
        assertEquals("", game.errorTag());
        game.key(Game.RIGHT_SOFT); // in-game menu: choose chapter, start chapter 1 again with the spear worn
        game.await(6);
        game.keys(Game.DOWN, Game.DOWN, Game.FIRE);
        game.await(12);
        game.startSelected();
        assertEquals(1, Game.getInt(game.player(), "stanceId")); // a new player: the knife
        game.frames(3);
        assertEquals("", game.errorTag());
    }

    @Test
    public void goodsScreenEatsOrAssignsAMedicine() throws Exception {
        game = Game.playing(1);
        int[] stats = game.stats();
        int[] counts = ((int[][]) game.get("goodsCounts"))[0];
        int life = stats[2], energy = stats[3];
        game.keys(Game.LEFT_SOFT, Game.DOWN, Game.FIRE, Game.DOWN, Game.FIRE, Game.FIRE); // eat 小还丹
        assertEquals(30, game.state());
        // 小还丹 adds 8 energy and leaves life alone, and its count falls from 2 to 1.
        assertEquals(energy + 8, stats[3]);
        assertEquals(life, stats[2]);
        assertEquals(1, counts[3]);
        assertEquals(2, counts[0]);
        String page = game.painted();
        assertTrue(page, page.contains("药剂|") && page.contains("小还丹|") && page.contains("1枚|"));
        game.keys(Game.UP, Game.FIRE, Game.RIGHT, Game.FIRE); // 金创药 on shortcut 1
        // The shortcut takes the medicine's name and its count at that moment, 2.
        assertEquals("金创药", game.get("healShortcutName"));
        assertEquals(2, game.getInt("healShortcutCount"));
        game.key('5');
        // Key 5 opens the goods details (37).
        assertEquals(37, game.state());
        assertTrue(game.painted().contains("生命值+8|"));
        game.keys(Game.FIRE, Game.RIGHT_SOFT, Game.RIGHT_SOFT);
        assertEquals(15, game.state());
        assertEquals("", game.errorTag());
    }

    @Test
    public void scrolledGoodsListRestartsAtTheTopWhenAMedicineRunsOut() throws Exception {
        game = Game.playing(1);
        game.talkTo(80, 100); // the doctor: buy one each of 甘草丸, 华佗散, 大还丹
        game.hold(Game.DOWN, "downPressed");
        game.hold(Game.FIRE, "firePressed");
        game.keys(Game.DOWN, Game.FIRE, Game.FIRE, Game.FIRE, Game.DOWN, Game.FIRE, Game.FIRE, Game.FIRE);
        game.keys(Game.DOWN, Game.DOWN, Game.FIRE, Game.FIRE, Game.FIRE, Game.RIGHT_SOFT);
        // Four DOWN presses go past the visible rows, so the list scrolls and shopTopIndex becomes
        // 1.
        game.keys(Game.LEFT_SOFT, Game.DOWN, Game.FIRE, Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN);
        assertEquals(1, game.getInt("shopTopIndex"));
        game.keys(Game.FIRE, Game.FIRE); // eat the only 大还丹
        // With the only 大还丹 eaten, its entry leaves the bag, going from five entries to four, and
        // the scroll returns to the top so 金创药 is shown again.
        assertEquals(4, ((Vector<?>[]) game.get("bagItems"))[0].size());
        assertEquals(0, game.getInt("shopTopIndex"));
        assertTrue(game.painted().contains("金创药|"));
        game.frames(3);
        assertEquals("", game.errorTag());
    }

    @Test
    public void chapterMapAndTaskScreens() throws Exception {
        game = Game.playing(1);
        // The third entry opens the chapter map (40).
        game.keys(Game.LEFT_SOFT, Game.DOWN, Game.DOWN, Game.FIRE);
        assertEquals(40, game.state());
        game.keys(Game.FIRE, Game.UP, Game.UP, Game.UP, Game.FIRE); // from 2 up wraps to 3
        assertEquals(41, game.state());
        assertTrue(game.painted().contains("任务完成情况"));
        game.key(Game.FIRE);
        assertEquals(42, game.state());
        assertTrue(game.painted().contains("杀死刺客0名"));
        game.keys(Game.FIRE, Game.RIGHT_SOFT);
        assertEquals(20, game.state());
        assertEquals("", game.errorTag());
    }

    @Test
    public void coinPurchaseUnpaidAddsNoCoins() throws Exception {
        game = Game.playing(1);
        int money = game.stats()[1];
        // RIGHT and FIRE open the coin purchase (104).
        game.keys(Game.LEFT_SOFT, Game.RIGHT, Game.FIRE);
        assertEquals(104, game.state());
        game.key(Game.FIRE); // billing stand-in answers unpaid
        game.await(105);
        assertFalse((Boolean) game.get("buyOk"));
        // The first result line must begin with the failure text, and the money must stay the
        // same.
        assertTrue(((Vector<?>) game.get("resultLines")).firstElement().toString().startsWith("未能成功"));
        assertEquals(money, game.stats()[1]);
        game.key(Game.FIRE);
        // FIRE on the result returns to the status screen (20).
        assertEquals(20, game.state());
        assertEquals("", game.errorTag());
    }
}
