/*
 * Starts MyMIDlet through support.Emulator, sends it key codes through the emulator, and reads the
 * result back from the canvas's fields. Progress is measured by the canvas's int "state" field,
 * the screen number. await polls that number with a 30-second deadline, and until polls any
 * condition for about 20 seconds. The navigation helpers chain together: atMainMenu, then
 * buyChapters, then startSelected. Each one starts in the state the previous one leaves. All field
 * and method access goes through reflection that walks the class hierarchy. Because of that, a
 * name declared in a subclass hides the same name higher up.
 */
package telnelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.midlet.MIDlet;

import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

import support.Emulator;

/**
 * Drives MyMIDlet as the host runs it: keys go through MicroEmulator's display, the game paints on its own frame
 * thread, and results are read from the game's fields (by reflection, since the MIDlet's classes are the host's
 * copies).
 */
final class Game {

    /**
     * Directions, fire and the default soft keys are negative device codes. Digits and signs are
     * passed as their char values, such as '5' or '#'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** A condition on the running game, polled by until. */
    interface Check {
        /**
         * An exception thrown here is not retried: it ends until and fails the caller at once.
         */
        boolean ok() throws Exception;
    }

    final MIDlet midlet;
    /**
     * Typed as Object because its class comes from the MIDlet's class loader. It is read once from
     * the MIDlet's "canvas" field, right after start.
     */
    final Object canvas;

    /** Starts MyMIDlet (a restart when one runs already; the RMS store is kept) and waits for the title. */
    Game() throws Exception {
        midlet = Emulator.start("telnelio.MyMIDlet");
        canvas = get(midlet, "canvas");
        // 3 is the title screen; the constructor returns only once it shows.
        await(3);
    }

    /** Starts the game and goes from the title through the staged loading to the main menu. */
    static Game atMainMenu() throws Exception {
        Game game = new Game();
        // Any key leaves the title, and loading then runs on its own until the main menu (5)
        // appears.
        game.key('5');
        game.await(5);
        return game;
    }

    /**
     * Starts the game and plays the chapter from its first scene (15), after buying through the purchase screens
     * whatever of chapters 0..chapter the RMS store does not hold yet.
     */
    static Game playing(int chapter) throws Exception {
        Game game = atMainMenu();
        game.buyChapters(chapter);
        game.startSelected();
        return game;
    }

    /**
     * From the main menu, buys those of chapters 0..last that the RMS store does not hold yet (confirming a bought
     * one would start it) through the purchase screens, with the billing stand-in set to answer paid for these
     * purchases only (two messages a chapter), and ends in chapter select (12) on chapter last.
     */
    void buyChapters(int last) throws Exception {
        // FIRE on the main menu's starting entry opens chapter select (12).
        keys(FIRE);
        await(12);
        // Reset in the finally block, so a failed wait in the loop never leaves later tests with
        // purchases answered as paid.
        org.microemu.cldc.sms.Connection.setPaid(true);
        try {
            for (int chapter = 0; chapter <= last; chapter++) {
                // Only moves the cursor right, so the cursor must not already sit past the chapter
                // being bought.
                while (getInt("selectedLevel") < chapter) {
                    key(RIGHT);
                }
                // Resumes from the stored count. A chapter with 1 message stored gets one more
                // round; one with 2 gets none. Each round goes FIRE to 102, FIRE to 105, then
                // RIGHT_SOFT back to 12, which keeps the player in chapter select.
                for (int sent = ((byte[]) get("levelSmsSent"))[chapter]; sent < 2; sent++) {
                    key(FIRE);
                    await(102);
                    key(FIRE);
                    await(105);
                    key(RIGHT_SOFT);
                    await(12);
                }
            }
        } finally {
            // Runs even when an await above fails.
            org.microemu.cldc.sms.Connection.setPaid(false);
        }
    }

    /** From chapter select, starts the selected (bought) chapter and plays from its first scene (15). */
    void startSelected() throws Exception {
        // FIRE in chapter select leads to 14; a second FIRE enters play (15).
        key(FIRE);
        await(14);
        key(FIRE);
        await(15);
    }

    /**
     * Uses the runtime class, so a field inherited from a superclass is found too. The static
     * forms serve any game object, such as the player or an enemy.
     */
    static Object get(Object target, String name) throws Exception {
        return field(target.getClass(), name).get(target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        field(target.getClass(), name).set(target, value);
    }

    static int getInt(Object target, String name) throws Exception {
        // The Number cast lets byte, short, int or long fields all come back as int.
        return ((Number) get(target, name)).intValue();
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // Searches from the class upward, so the first declaration met wins. A subclass field
        // hides a superclass field with the same name.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // declared further up
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }

    Object get(String name) throws Exception {
        return get(canvas, name);
    }

    int getInt(String name) throws Exception {
        return getInt(canvas, name);
    }

    void set(String name, Object value) throws Exception {
        set(canvas, name, value);
    }

    /** Calls one of the game's own methods, for what the host itself would trigger (not for game logic). */
    Object call(String name, Object... args) throws Exception {
        // Matches by name and argument count only, so the name must be unique per count in the
        // hierarchy. Arguments are not checked against parameter types before invoke.
        for (Class<?> c = canvas.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    // An exception thrown by the game method arrives wrapped in
                    // InvocationTargetException.
                    return m.invoke(canvas, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    int state() throws Exception {
        return getInt("state");
    }

    Object player() throws Exception {
        return get("player");
    }

    String errorTag() throws Exception {
        return (String) get("errorTag");
    }

    /** The player's stats ([0] level, [1] money, [2] life, [3] energy, ...): the game's own array, so writable. */
    int[] stats() throws Exception {
        // The game's own array comes back, not a copy. A write such as stats()[3] = 1 takes effect
        // in the running game right away.
        return (int[]) get("stats");
    }

    /** Asserts that attack and defence (stats [4], [5]) are the level's totals with the worn items. */
    void assertLevelStats(int level) throws Exception {
        Object calculator = get("statCalculator");
        // invoke returns a boxed value, which is compared with the boxed stat. The getters must
        // return int for the two to be equal.
        assertEquals(calculator.getClass().getMethod("getTotalAttack", int.class).invoke(calculator, level), stats()[4]);
        assertEquals(calculator.getClass().getMethod("getTotalDefense", int.class).invoke(calculator, level), stats()[5]);
    }

    /** Presses and releases a key, as a tap on the device. */
    void key(int code) throws Exception {
        // There is no wait between press and release. Screens that act inside the key event see
        // it, but a play frame that reads flags once per frame may miss it; hold covers that case.
        Emulator.press(code);
        Emulator.release(code);
    }

    void keys(int... codes) throws Exception {
        for (int code : codes) {
            key(code);
        }
    }

    void press(int code) throws Exception {
        Emulator.press(code);
    }

    void release(int code) throws Exception {
        Emulator.release(code);
    }

    /** Holds the key until the play frame has taken it (it clears the flag the key sets), as a press the game sees. */
    void hold(int key, String flag) throws Exception {
        // The flag is true while the key is down. The check passes once a frame has cleared it.
        hold(key, () -> !(Boolean) get(flag));
    }

    /** Holds the key until the game has taken it (play reads the keys once a frame), as a player's press does. */
    void hold(int key, Check taken) throws Exception {
        press(key);
        // Release comes only after the check passes, so the key stays down for as many frames as
        // the game needs.
        until("key " + key + " taken", taken);
        release(key);
    }

    /** Lets the frame thread run for about this many frames. */
    void frames(int count) throws Exception {
        // frameDelay is the milliseconds per frame, read at call time, plus a 20 ms margin. For
        // example, frameDelay 50 and count 6 sleep 320 ms.
        Thread.sleep((long) count * getInt("frameDelay") + 20);
    }

    /** Waits until the game reaches the state, failing with the state and error tag it shows instead. */
    void await(int state) throws Exception {
        // Polls every 10 ms. On timeout the state is read again for the message, so the message
        // shows the latest state.
        long end = System.currentTimeMillis() + 30000;
        while (state() != state) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("state " + state() + " instead of " + state + ", error tag \"" + errorTag() + "\"");
            }
            Thread.sleep(10);
        }
    }

    /** Waits (bounded: 1000 checks, 20 ms apart) until the check holds; fails with the message what if not. */
    static void until(String what, Check check) throws Exception {
        // At most 1000 polls, 20 ms apart, which is roughly 20 seconds.
        for (int i = 0; i < 1000; i++) {
            if (check.ok()) {
                return;
            }
            Thread.sleep(20);
        }
        // One final check after the last sleep, so a condition met during that sleep still passes.
        assertTrue(what, check.ok());
    }

    /**
     * Stand-in for walking beside an NPC in play: puts the player at (x, y), then confirms twice, talking to the NPC
     * up to its choice box; returns the NPC.
     */
    Object talkTo(int x, int y) throws Exception {
        set(player(), "x", x);
        set(player(), "y", y);
        // Each hold waits until the play frame clears firePressed, so the two confirms are seen as
        // two separate presses.
        hold(FIRE, "firePressed");
        hold(FIRE, "firePressed");
        // Whichever NPC the game holds after the second confirm; this can be null if none was
        // reached.
        return get("currentNpc");
    }

    /**
     * Paints the current screen as the host does, into an image of the screen's size, and returns the texts drawn
     * whose anchor point lies inside the screen, each between '|'s ("|a|b|").
     */
    String painted() throws Exception {
        // The size comes from the game's own fields, not from the emulated device.
        int width = getInt("screenWidth"), height = getInt("screenHeight");
        StringBuilder text = new StringBuilder("|");
        J2SEMutableImage image = new J2SEMutableImage(width, height);
        Graphics2D surface = (Graphics2D) image.getImage().getGraphics();
        // Clipped to the screen, so drawing that spills past it leaves the image alone.
        surface.setClip(0, 0, width, height);
        // Called through reflection, just as the host would call paint. The graphics object is
        // created fresh for each call.
        call("paint", new J2SEDisplayGraphics(surface, image) {
            @Override
            public void drawString(String s, int x, int y, int anchor) {
                // The test looks only at the anchor point; the anchor flags are ignored. A string
                // anchored at x = width is left out, even if its right edge would be on screen.
                if (x >= 0 && x < width && y >= 0 && y < height) {
                    text.append(s).append('|');
                }
                // Still drawn, so paint's later steps work on an image that matches what the host
                // would see.
                super.drawString(s, x, y, anchor);
            }
        });
        return text.toString();
    }
}
