/*
 * Each test starts chapter 1 in play, moves the player or enemies by writing their coordinates,
 * and presses keys with hold or press. hold waits until a frame has taken the key. Results are
 * read from the actors' fields. subtype is the actor's action: 0 stand, 10 walk, 20 attack, 22
 * combo, 23 throw, 24 skill, and 40 knocked back for enemies. The waits poll through Game.until,
 * so every check gives up after about 20 seconds.
 */
package telnelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

/** Play (state 15) in chapter 1, scene 0: the player's own actions. */
public class PlayTest {

    private static void await(Object target, String field, int value) throws Exception {
        // The test compares as int, so the field may be any numeric type.
        Game.until(field + " " + value, () -> Game.getInt(target, field) == value);
    }

    private static int x(Object actor) throws Exception {
        return Game.getInt(actor, "x");
    }

    private static int y(Object actor) throws Exception {
        return Game.getInt(actor, "y");
    }

    /**
     * Stand-in for walking there: puts enemy slot 6 (a soldier, idle and out of reach at the start) at (ex, ey),
     * then the player at (800, 1000) (facing right, as it starts), away from the NPCs and the other enemies.
     */
    private static Object face(Game game, int ex, int ey) throws Exception {
        // Slot 6 of the enemy array.
        Object enemy = ((Object[]) game.get("enemyScenes"))[6];
        Game.set(enemy, "x", ex);
        Game.set(enemy, "y", ey);
        Object player = game.player();
        Game.set(player, "x", 800);
        Game.set(player, "y", 1000);
        return enemy;
    }

    @Test
    public void walkingGoesOneDirectionAtATime() throws Exception {
        // playing(1) buys chapters 0 and 1 first if the store lacks them.
        Game game = Game.playing(1);
        Object player = game.player();
        int x = x(player), y = y(player);
        game.press(Game.RIGHT);
        game.frames(6);
        game.press(Game.DOWN); // dropped: the right key holds the direction latch
        game.frames(6);
        // Walking (10) and facing 3, which is right. The unchanged y below shows that DOWN had no
        // effect.
        assertEquals(10, Game.getInt(player, "subtype"));
        assertEquals(3, Game.getInt(player, "facing"));
        assertTrue(x(player) > x);
        assertEquals(y, y(player));
        game.release(Game.DOWN); // leaves the latch to the right key: the walk goes on
        x = x(player);
        game.frames(4);
        assertTrue(x(player) > x);
        game.release(Game.RIGHT);
        // Back to standing once RIGHT is released.
        await(player, "subtype", 0);
        x = x(player);
        game.press('8'); // 8 walks down
        game.frames(6);
        game.release('8');
        // Facing 1 is down.
        assertEquals(1, Game.getInt(player, "facing"));
        assertTrue(y(player) > y);
        assertEquals(x, x(player));
        assertEquals("", game.errorTag());
    }

    @Test
    public void attackHitsAndTheNextAttackHeldChainsTheCombo() throws Exception {
        Game game = Game.playing(1);
        Object player = game.player();
        Object enemy = face(game, 820, 1008); // in the player's reach, off the enemy's own attack line
        // The check passes as the attack starts (20), so the key is released during the swing.
        game.hold('5', () -> Game.getInt(player, "subtype") == 20);
        await(player, "subtype", 0);
        // The enemy starts with 85 life, so any value below that counts as a hit.
        assertTrue(Game.getInt(enemy, "life") < 85);
        game.press(Game.FIRE); // a second attack, still held at its 3rd frame: the combo follows
        await(player, "subtype", 22);
        game.release(Game.FIRE);
        await(enemy, "subtype", 40); // the combo's last blow knocks the enemy back
        await(player, "subtype", 0);
        // The combo counter resets once the player stands again.
        assertEquals(0, Game.getInt(player, "comboTick"));
        assertEquals("", game.errorTag());
    }

    @Test
    public void skillCostsEnergyAndIsRefusedWhenTooLow() throws Exception {
        Game game = Game.playing(1);
        Object player = game.player();
        Object enemy = face(game, 820, 1008);
        int energy = game.stats()[3];
        game.hold('7', () -> Game.getInt(player, "subtype") == 24);
        // The 15-point cost is already deducted by the time the skill action (24) begins.
        assertEquals(energy - 15, game.stats()[3]);
        await(enemy, "subtype", 40);
        await(player, "subtype", 0);
        // One point below the cost of 15.
        game.stats()[3] = 14; // stand-in for energy spent
        // The check passes when the game shows its refusal message instead of acting.
        game.hold('7', () -> "\u771f\u6c14\u4e0d\u8db3".equals(game.get("message")));
        assertEquals(0, Game.getInt(player, "subtype"));
        assertEquals(14, game.stats()[3]);
    }

    @Test
    public void dartsFlyHitAndRefillOnSceneEntry() throws Exception {
        Game game = Game.playing(1);
        Object player = game.player();
        Object enemy = face(game, 860, 1000); // on the line the dart flies
        game.hold('9', () -> Game.getInt(player, "subtype") == 23);
        // Each throw takes one from throwsLeft, so 8 becomes 7.
        assertEquals(7, game.getInt("throwsLeft"));
        await(enemy, "subtype", 40);
        await(player, "subtype", 0);
        game.set("throwsLeft", 0); // stand-in for the other seven throws
        game.hold('9', () -> "\u98de\u9556\u6570\u91cf\u4e3a0".equals(game.get("message")));
        assertEquals(0, Game.getInt(player, "subtype"));
        // The scene exit is at (1264, 1344), which switches to 13 and then back to play (15) in
        // scene 1.
        Game.set(player, "x", 1264); // stand-in for walking to the exit to scene 1
        Game.set(player, "y", 1344);
        game.await(13);
        game.await(15);
        assertEquals(1, game.getInt("sceneIndex"));
        // Entering a scene refills throwsLeft to 8.
        assertEquals(8, game.getInt("throwsLeft"));
    }

    @Test
    public void aDartThroughFourEnemiesAtOnceEndsItsExplosion() throws Exception {
        Game game = Game.playing(1);
        Object player = game.player();
        Object[] enemies = (Object[]) game.get("enemyScenes");
        face(game, 826, 1000);
        for (int slot : new int[] { 2, 5, 6, 8 }) { // four stacked where the dart's first step hits them all
            Object enemy = enemies[slot];
            Game.set(enemy, "x", 826);
            Game.set(enemy, "y", 1000);
            // and the drawn box that a walk there moves with them (moveByFrame), which puts them on screen
            Game.set(enemy, "left", 826 - Game.getInt(enemy, "anchorX"));
            Game.set(enemy, "top", 1000 - Game.getInt(enemy, "z") - Game.getInt(enemy, "anchorY"));
        }
        game.hold('9', () -> Game.getInt(player, "subtype") == 23);
        for (int slot : new int[] { 2, 5, 6, 8 }) {
            // Every one of the four stacked enemies is knocked back by the one dart.
            await(enemies[slot], "subtype", 40);
        }
        // The dart's pool slot empties once its explosion ends.
        Game.until("dart back in the pool", () -> ((Object[]) Game.get(player, "shots"))[0] == null);
        assertEquals("", game.errorTag());
    }

    @Test
    public void brokenJarLeavesEnergyThatWalkingPicksUp() throws Exception {
        Game game = Game.playing(1);
        Object player = game.player();
        Object jar = ((Object[]) game.get("mapObjects"))[3]; // energy vase of 20 at (500, 150)
        // rewardKind 2 gives energy.
        assertEquals(2, Game.getInt(jar, "rewardKind"));
        Game.set(player, "x", 470); // stand-in for walking up to it (facing right, as it starts)
        Game.set(player, "y", 150);
        int energy = game.stats()[3];
        // Hold until the jar changes from 0, which means the blow has landed.
        game.hold('5', () -> Game.getInt(jar, "subtype") != 0);
        // Subtype 2 is the broken jar. Walking into it moves it to 3, which means picked up, and
        // adds its 20 energy.
        await(jar, "subtype", 2);
        game.press(Game.RIGHT);
        await(jar, "subtype", 3);
        game.release(Game.RIGHT);
        assertEquals(energy + 20, game.stats()[3]);
    }

    @Test
    public void shortcutsUseTheAssignedMedicine() throws Exception {
        Game game = Game.playing(1);
        // Stand-in for assigning the two starting medicines in the goods screen (38).
        game.set("healShortcutName", "\u91d1\u521b\u836f");
        game.set("energyShortcutName", "\u5c0f\u8fd8\u4e39");
        game.stats()[2] = 50; // stand-in for lost life and energy
        game.stats()[3] = 50;
        // Key 1 uses the heal shortcut and key 3 the energy shortcut. Each use adds 8, so 50
        // becomes 58.
        game.hold('1', "num1Pressed");
        game.hold('3', "num3Pressed");
        assertEquals(58, game.stats()[2]);
        assertEquals(58, game.stats()[3]);
        game.hold('1', "num1Pressed"); // the last one: the shortcut is cleared
        assertEquals(66, game.stats()[2]);
        // The last one is gone from the first bag list, and the shortcut name is cleared.
        assertNull(game.get("healShortcutName"));
        assertTrue(!((Vector<?>[]) game.get("bagItems"))[0].contains("\u91d1\u521b\u836f"));
        game.hold('1', "num1Pressed");
        // With no shortcut set, the press changes nothing.
        assertEquals(66, game.stats()[2]);
    }

    /** Pure green pixels on the device's screen: the enemies' life bars (nothing else is drawn in it). */
    private static int lifeBarPixels() {
        // The device display's current screen image, as last drawn by the emulator.
        BufferedImage screen = (BufferedImage) ((J2SEMutableImage) ((J2SEDeviceDisplay) DeviceFactory.getDevice()
                .getDeviceDisplay()).getDisplayImage()).getImage();
        int count = 0;
        for (int y = 0; y < screen.getHeight(); y++) {
            for (int x = 0; x < screen.getWidth(); x++) {
                // Alpha is masked off, and only an exact 0x00ff00 pixel counts.
                count += (screen.getRGB(x, y) & 0xffffff) == 0x00ff00 ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void hudLifeBarsAndSoundKeysToggle() throws Exception {
        Game game = Game.playing(1);
        int[] modes = new int[4];
        for (int i = 0; i < 4; i++) {
            game.key('#');
            modes[i] = game.getInt("panelMode");
        }
        // Each '#' changes panelMode. The first press gives 0, so after four presses the mode is
        // 3.
        assertEquals("[0, 1, 2, 3]", java.util.Arrays.toString(modes));
        Object enemy = ((Object[]) game.get("enemyScenes"))[6];
        // (120, 180) is inside the visible screen, so the enemy's life bar is drawn there.
        Game.set(enemy, "x", 120); // stand-in for an enemy walking into view
        Game.set(enemy, "y", 180);
        Game.until("life bars drawn", () -> lifeBarPixels() > 0);
        // '*' switches the enemy life bars and '0' switches sound. Both changes are visible when
        // key returns, while the bars on screen change only on a later frame.
        game.key('*');
        assertEquals(false, game.get("showEnemyLifeBars"));
        Game.until("life bars hidden", () -> lifeBarPixels() == 0);
        game.key('*');
        Game.until("life bars drawn", () -> lifeBarPixels() > 0);
        game.key('0');
        assertEquals(false, game.get("soundEnabled"));
        game.key('0');
        assertEquals(true, game.get("soundEnabled"));
    }
}
