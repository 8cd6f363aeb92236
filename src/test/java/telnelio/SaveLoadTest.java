/*
 * Plays a short stretch of chapter 1, saves it, then starts a second game in the same run and
 * loads the slot back, comparing a text snapshot taken before and after. The second test pins the
 * slot layout: five 241-byte records from record 2 on, byte 0 set in used ones, savedCount, and
 * how far the save and load cursors can go. It also checks the two-digit number coding. Both tests
 * rely on the record store outliving a game, so slot counts are read from it rather than assumed.
 */
package telnelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/** Save (in-game menu 6 → 10) and load (main menu → 11) through RMS across a restart of the MIDlet. */
public class SaveLoadTest {

    /** What a save slot holds, read from the running game. */
    private static String snapshot(Game g) throws Exception {
        Object p = g.player();
        StringBuilder s = new StringBuilder();
        // Fields are printed as name=value in a fixed order, so two snapshots are equal only when
        // every listed field survives the save and the load.
        for (String f : new String[] {"chapterIndex", "sceneIndex", "previousSection", "killCount", "assassinKills"}) {
            s.append(f).append('=').append(g.getInt(f)).append(' ');
        }
        s.append("player ").append(Game.get(p, "stanceId")).append(' ').append(Game.get(p, "x")).append(',')
                .append(Game.get(p, "y")).append(" stats ").append(Arrays.toString(g.stats()))
                .append(" equipped ").append(Arrays.toString((Object[]) g.get("equipped")))
                .append(" owned ").append(Arrays.toString((Vector[]) g.get("itemLists")))
                .append(" bag ").append(Arrays.toString((Vector[]) g.get("bagItems")))
                .append(" counts ").append(Arrays.deepToString((int[][]) g.get("goodsCounts")));
        // Slot 0 is skipped, and so is any enemy whose subtype is 43, the value the knocked-down
        // knight reaches; the knight killed before the save must therefore stay absent after the
        // load.
        Object[] enemies = (Object[]) g.get("enemyScenes");
        for (int i = 1; i < enemies.length; i++) {
            if (Game.getInt(enemies[i], "subtype") != 43) {
                s.append(" enemy").append(i).append(' ').append(Game.get(enemies[i], "stanceId")).append('@')
                        .append(Game.get(enemies[i], "homeX")).append(',').append(Game.get(enemies[i], "homeY"));
            }
        }
        return s.toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aGameSavedInOneRunLoadsInTheNext() throws Exception {
        Game g = Game.playing(1);
        Object p = g.player();
        // Stand-in for walking there: the player beside the exit to scene 1.
        Game.set(p, "x", 1264);
        Game.set(p, "y", 1344);
        // The scene change passes through state 13 before play resumes in 15.
        g.await(13);
        g.await(15);
        // Stand-in for a fight: the first knight's life is gone and the player faces it; the skill (7) knocks it down.
        Object knight = ((Object[]) g.get("enemyScenes"))[1];
        Game.set(knight, "life", 0);
        Game.set(p, "x", Game.getInt(knight, "x") - 30);
        Game.set(p, "y", Game.getInt(knight, "y"));
        // Facing is set so that the skill is aimed at the knight 30 px to the right.
        Game.set(p, "facing", (byte) 3);
        g.press('7'); // held for some frames, as play keys are read by the frame thread
        g.frames(6);
        g.release('7');
        // Polls at most 100 times, two frames each, until the knight's subtype turns 43.
        for (int i = 0; i < 100 && Game.getInt(knight, "subtype") != 43; i++) {
            g.frames(2);
        }
        // Stand-in for buying it at the blacksmith: a spear with other stats than the knife worn.
        ((Vector<String>) ((Vector[]) g.get("itemLists"))[0]).addElement("雁翎枪");
        // Status screen: the equipment tab equips the spear, then the goods tab feeds one
        // medicine, and two right soft presses return to play.
        g.key(Game.LEFT_SOFT);
        g.await(20);
        g.keys(Game.FIRE, Game.DOWN, Game.DOWN, Game.FIRE, Game.RIGHT_SOFT); // equip 雁翎枪
        g.keys(Game.DOWN, Game.FIRE, Game.FIRE, Game.FIRE, Game.RIGHT_SOFT, Game.RIGHT_SOFT); // eat a 金创药
        g.await(15);
        // In-game menu (6): the sixth entry opens the save screen (10), and FIRE saves to the
        // highlighted slot before the menu comes back.
        g.key(Game.RIGHT_SOFT);
        g.await(6);
        g.keys(Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE);
        g.await(10);
        g.key(Game.FIRE);
        g.await(6);
        String saved = snapshot(g);
        // what the save must hold: scene 1 of chapter 1, the knight down, the spear worn, a medicine eaten
        assertTrue(saved, saved.startsWith("chapterIndex=1 sceneIndex=1 previousSection=0 killCount=1 assassinKills=1 player 0 "));
        assertTrue(saved, saved.contains("equipped [雁翎枪,") && saved.contains("counts [[1, 0, 0, 2,") && !saved.contains("enemy1 "));

        Game next = Game.atMainMenu();
        // A new game at the main menu: the fifth entry opens the load screen (11), and FIRE loads
        // the highlighted slot, after which play resumes in 15.
        next.keys(Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE);
        next.await(11);
        next.key(Game.FIRE);
        next.await(15);
        assertEquals(saved, snapshot(next));
        // The load must set no error tag.
        assertEquals("", next.errorTag());
    }

    /** The slot layout: byte 0 (month+1) marks a used slot, savedCount counts them, new saves go one past the last. */
    @Test
    public void slotsAreCountedByTheirFirstByteAcrossARestart() throws Exception {
        Game g = Game.playing(1);
        int used = g.getInt("savedCount"); // the other test may have saved already (the RMS outlives a test)
        g.keys(Game.RIGHT_SOFT, Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE);
        g.await(10);
        // Six DOWN presses are more than the five slots, so the cursor rests at its limit.
        g.keys(Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN);
        assertEquals(used, g.getInt("saveSlotIndex")); // one past the used slots, no further
        // FIRE saves at index used, then the save screen is reopened and slot 0 is overwritten.
        // With used = 0, both saves hit slot 0, so savedCount becomes 1.
        g.key(Game.FIRE);
        g.await(6);
        g.keys(Game.FIRE, Game.UP, Game.UP, Game.UP, Game.UP, Game.UP, Game.UP, Game.FIRE); // overwrite slot 0
        g.await(6);
        assertEquals(used + 1, g.getInt("savedCount"));
        Object store = g.get("recordStore");
        // Byte 0 of a used slot is the month plus one in the GMT+8 zone, because Calendar.MONTH
        // counts from 0; unused slots keep 0.
        int month = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT+8:00")).get(java.util.Calendar.MONTH) + 1;
        for (int slot = 0; slot < 5; slot++) {
            // Slots 0 to 4 live in records 2 to 6.
            byte[] record = (byte[]) store.getClass().getMethod("getRecord", int.class).invoke(store, slot + 2);
            assertEquals(241, record.length);
            assertEquals(slot <= used ? month : 0, record[0]);
        }
        // numbers are stored as two base-128 digits
        byte[] data = new byte[2];
        // Two base-128 digits hold 0 to 16383, which is 128 × 128 − 1; for example, 2000 splits
        // into 15 and 80, since 15 × 128 + 80 = 2000.
        for (int value : new int[] {0, 127, 128, 2000, 16383}) {
            g.call("writeShort", data, 0, value);
            assertEquals(value, g.call("readShort", data, 0));
        }

        Game next = Game.atMainMenu();
        // A fresh game reads the slot count back from the store, so the count must survive the
        // restart.
        assertEquals(used + 1, next.getInt("savedCount"));
        next.keys(Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE);
        next.await(11);
        // Six DOWN presses on the load screen must stop at the last used slot. With used + 1 slots
        // in use, that is index used.
        next.keys(Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN);
        assertEquals(used, next.getInt("loadSlot")); // only used slots can be picked
    }
}
