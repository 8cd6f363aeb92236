package telnelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.util.Vector;

import org.junit.Test;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/** The status / exchange screen (20, left soft in play) and the screens it opens, in chapter 1 scene 0. */
public class StatusScreenTest {

    private static boolean bought;

    private Game game;

    @Test
    public void equipmentScreenEquipsAnOwnedItem() throws Exception {
        play();
        talkTo(150, 110); // the blacksmith: buy 雁翎枪
        tap(Game.DOWN, "keyNeg2Held");
        tap(Game.FIRE, "firePressed");
        game.keys(Game.DOWN, Game.FIRE, Game.FIRE, Game.RIGHT_SOFT);
        int[] stats = (int[]) game.get("stats");
        int life = stats[2], energy = stats[3];
        game.keys(Game.LEFT_SOFT, Game.FIRE, Game.LEFT, Game.RIGHT_SOFT, Game.FIRE); // the tab starts at 0 again
        assertEquals(21, game.state());
        game.keys(Game.DOWN, Game.DOWN, Game.FIRE);
        assertEquals("雁翎枪", ((String[]) game.get("equipped"))[0]);
        assertEquals(0, Game.getInt(game.player(), "stanceId")); // knife to spear
        assertEquals(life + 5, stats[2]);
        assertEquals(energy + 3, stats[3]);
        assertEquals(14 + 10 + 2, stats[4]); // level 3 base, 雁翎枪, 丝锦靴
        assertTrue(painted().contains("雁翎枪|正在使用|"));
        game.key('5');
        assertEquals(26, game.state());
        assertTrue(painted().contains("等级要求：2"));
        game.keys(Game.FIRE, Game.RIGHT_SOFT, Game.RIGHT_SOFT);
        assertEquals(15, game.state());
        assertEquals("", game.errorTag());
    }

    @Test
    public void goodsScreenEatsOrAssignsAMedicine() throws Exception {
        play();
        int[] stats = (int[]) game.get("stats");
        int[] counts = ((int[][]) game.get("itemCounts"))[0];
        int life = stats[2], energy = stats[3];
        game.keys(Game.LEFT_SOFT, Game.DOWN, Game.FIRE, Game.DOWN, Game.FIRE, Game.FIRE); // eat 小还丹
        assertEquals(30, game.state());
        assertEquals(energy + 8, stats[3]);
        assertEquals(life, stats[2]);
        assertEquals(1, counts[3]);
        assertEquals(2, counts[0]);
        String page = painted();
        assertTrue(page, page.contains("药剂|") && page.contains("小还丹|") && page.contains("1枚|"));
        game.keys(Game.UP, Game.FIRE, Game.RIGHT, Game.FIRE); // 金创药 on shortcut 1
        assertEquals("金创药", game.get("healBuffName"));
        assertEquals(2, game.getInt("healBuffTimer"));
        game.key('5');
        assertEquals(37, game.state());
        assertTrue(painted().contains("生命值+8|"));
        game.keys(Game.FIRE, Game.RIGHT_SOFT, Game.RIGHT_SOFT);
        assertEquals(15, game.state());
        assertEquals("", game.errorTag());
    }

    @Test
    public void scrolledGoodsListRestartsAtTheTopWhenAMedicineRunsOut() throws Exception {
        play();
        talkTo(80, 100); // the doctor: buy one each of 甘草丸, 华佗散, 大还丹
        tap(Game.DOWN, "keyNeg2Held");
        tap(Game.FIRE, "firePressed");
        game.keys(Game.DOWN, Game.FIRE, Game.FIRE, Game.FIRE, Game.DOWN, Game.FIRE, Game.FIRE, Game.FIRE);
        game.keys(Game.DOWN, Game.DOWN, Game.FIRE, Game.FIRE, Game.FIRE, Game.RIGHT_SOFT);
        game.keys(Game.LEFT_SOFT, Game.DOWN, Game.FIRE, Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN);
        assertEquals(1, game.getInt("shopTopIndex"));
        game.keys(Game.FIRE, Game.FIRE); // eat the only 大还丹
        assertEquals(4, ((Vector<?>[]) game.get("bagItems"))[0].size());
        assertEquals(0, game.getInt("shopTopIndex"));
        assertTrue(painted().contains("金创药|"));
        game.frames(3);
        assertEquals("", game.errorTag());
    }

    @Test
    public void chapterMapAndTaskScreens() throws Exception {
        play();
        game.keys(Game.LEFT_SOFT, Game.DOWN, Game.DOWN, Game.FIRE);
        assertEquals(40, game.state());
        game.keys(Game.FIRE, Game.UP, Game.UP, Game.UP, Game.FIRE); // from 2 up wraps to 3
        assertEquals(41, game.state());
        assertTrue(painted().contains("任务完成情况"));
        game.key(Game.FIRE);
        assertEquals(42, game.state());
        assertTrue(painted().contains("杀死刺客0名"));
        game.keys(Game.FIRE, Game.RIGHT_SOFT);
        assertEquals(20, game.state());
        assertEquals("", game.errorTag());
    }

    @Test
    public void coinPurchaseUnpaidAddsNoCoins() throws Exception {
        play();
        int money = ((int[]) game.get("stats"))[1];
        game.keys(Game.LEFT_SOFT, Game.RIGHT, Game.FIRE);
        assertEquals(104, game.state());
        game.key(Game.FIRE); // billing stand-in answers unpaid
        game.await(105);
        assertFalse((Boolean) game.get("buyOk"));
        assertTrue(((Vector<?>) game.get("resultLines")).firstElement().toString().startsWith("未能成功"));
        assertEquals(money, ((int[]) game.get("stats"))[1]);
        game.key(Game.FIRE);
        assertEquals(20, game.state());
        assertEquals("", game.errorTag());
    }

    /** A fresh game playing chapter 1 scene 0 (the chapters are bought once per JVM). */
    private void play() throws Exception {
        game = Game.atMainMenu();
        if (bought) {
            game.keys(Game.FIRE, Game.RIGHT);
        } else {
            game.buyChapters(1);
            bought = true;
        }
        game.startSelected();
    }

    /** The player beside an NPC (set, standing in for walking there), talked to up to its choice box. */
    private void talkTo(int x, int y) throws Exception {
        Game.set(game.player(), "tryCount", x);
        Game.set(game.player(), "intValue", y);
        tap(Game.FIRE, "firePressed");
        tap(Game.FIRE, "firePressed");
    }

    /** Holds a key until the play frame has taken it (it clears the flag). */
    private void tap(int key, String flag) throws Exception {
        game.press(key);
        for (int i = 0; (Boolean) game.get(flag); i++) {
            assertTrue("play frame did not take " + flag, i < 1000);
            Thread.sleep(10);
        }
        game.release(key);
    }

    /** The texts the current screen paints, each followed by '|', as the host paints it into an image. */
    private String painted() throws Exception {
        StringBuilder text = new StringBuilder();
        J2SEMutableImage image = new J2SEMutableImage(176, 220);
        Graphics2D surface = (Graphics2D) image.getImage().getGraphics();
        surface.setClip(0, 0, 176, 220);
        game.call("paint", new J2SEDisplayGraphics(surface, image) {
            public void drawString(String s, int x, int y, int anchor) {
                text.append(s).append('|');
                super.drawString(s, x, y, anchor);
            }
        });
        return text.toString();
    }
}
