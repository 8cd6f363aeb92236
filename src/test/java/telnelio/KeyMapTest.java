/*
 * Checks the per-model key maps that turn device key codes into the canvas's shared boolean key
 * flags. map creates a model's map class through the game's own class loader and hands it the
 * running canvas. The first test installs the map and drives the title and main menu through real
 * emulator keys. The other two call keyPressed and keyReleased on the map directly. They then read
 * every flag back to check which ones a code sets and how the direction latch blocks a second
 * direction. Every check runs for each phone in PHONES.
 */
package telnelio;

import static org.junit.Assert.assertEquals;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The device key maps init() picks from phoneType.txt's [Type]. The shipped file says "Original", so a test puts the
 * map init() would create for another model into the running game's keyMap, built from the game's class as init()
 * builds it.
 */
public class KeyMapTest {

    /** The shared key flags, in the order of KEYPAD's codes. */
    static final String[] FLAGS = { "upPressed", "downPressed", "leftPressed", "rightPressed", "firePressed",
            "leftSoftPressed", "rightSoftPressed", "num0Pressed", "num1Pressed", "num2Pressed", "num3Pressed",
            "num4Pressed", "num5Pressed", "num6Pressed", "num7Pressed", "num8Pressed", "num9Pressed", "starPressed",
            "poundPressed" };
    /**
     * Parallel to FLAGS by index. The two zeros at index 5 and 6 are the soft keys, whose codes
     * differ per phone; the flag test fills them in from PHONES.
     */
    static final int[] KEYPAD = { -1, -2, -3, -4, -5, 0, 0, '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '*', '#' };
    /**
     * Checked with contains, so these are the flags that also set keyLatch when pressed. That
     * covers the arrows and the number keys 2, 4, 6 and 8.
     */
    static final String DIRECTIONS =
            "upPressed downPressed leftPressed rightPressed num2Pressed num4Pressed num6Pressed num8Pressed";

    /** Model → map class and its left/right soft keys (init()'s branches; M608's are the help text's q and o). */
    static final Object[][] PHONES = { { "Original", "KeyMapDefault", -6, -7 }, { "MOTO_E2", "KeyMapMotoE2", -21, -22 },
            { "SE_W958", "KeyMapW958", -10, -8 }, { "SE_M608_P1C", "KeyMapM608", (int) 'q', (int) 'o' } };

    /** The M608's QWERTY keys: each flag and the letters (and signs) that set it besides its keypad code. */
    static final String[][] M608_LETTERS = { { "leftSoftPressed", "qw/!" }, { "rightSoftPressed", "op:?" },
            { "num0Pressed", " " }, { "num1Pressed", "er" }, { "num2Pressed", "ty" }, { "num3Pressed", "ui" },
            { "num4Pressed", "df" }, { "num5Pressed", "gh" }, { "num6Pressed", "jk" }, { "num7Pressed", "xc" },
            { "num8Pressed", "vb" }, { "num9Pressed", "nm" } };

    @Test
    public void eachPhonesCodesDriveTitleAndMainMenu() throws Throwable {
        for (Object[] phone : PHONES) {
            // A fresh Game restarts the MIDlet, so each phone starts again at the title with the
            // default map.
            Game game = new Game();
            // From here on, the emulator's key events pass through this phone's map.
            game.set("keyMap", map(game, phone));
            int left = (Integer) phone[2], right = (Integer) phone[3];
            // On the M608, 'v' is one of the letters that set num8Pressed, which moves down.
            int down = phone[0].equals("SE_M608_P1C") ? 'v' : '8';
            // The left soft code acts as the any-key on the title.
            game.key(left);
            game.await(5);
            game.key(down);
            // The asserts come right after each key with no await, so the main menu has to act
            // within the key event. One down moves the cursor from entry 0 to entry 1, and left
            // soft then opens entry 1 as the intro (7).
            assertEquals(phone[0] + " down", 1, game.getInt("mainMenuIndex"));
            game.key(left);
            assertEquals(phone[0] + " open intro", 7, game.state());
            game.key(right);
            assertEquals(phone[0] + " back", 5, game.state());
        }
    }

    @Test
    public void eachPhonesCodesSetTheSharedFlagsWhileHeld() throws Throwable {
        // No frame clears the flags on the main menu, so whatever a direct call sets stays
        // readable.
        Game game = Game.atMainMenu(); // the main menu's paint reads no key flag
        for (Object[] phone : PHONES) {
            Object map = map(game, phone);
            for (int i = 0; i < FLAGS.length; i++) {
                // Index 5 reads phone[2] and index 6 reads phone[3] (i - 3). Every other index
                // uses the KEYPAD code.
                int code = i == 5 || i == 6 ? (Integer) phone[i - 3] : KEYPAD[i];
                pressAndRelease(game, map, phone[0] + "", code, FLAGS[i]);
            }
            if (phone[0].equals("SE_M608_P1C")) {
                for (String[] letters : M608_LETTERS) {
                    // Each char is passed as its int code, the same way the device reports a
                    // letter key.
                    for (char c : letters[1].toCharArray()) {
                        pressAndRelease(game, map, "M608 '" + c + "'", c, letters[0]);
                    }
                }
            }
        }
    }

    @Test
    public void directionLatchLetsOneDirectionThroughAtATime() throws Throwable {
        Game game = Game.atMainMenu();
        for (Object[] phone : PHONES) {
            Object map = map(game, phone);
            // Up (-1) sets its flag and the latch. Left (-3) is then ignored while the latch is
            // held.
            call(map, "keyPressed", -1);
            call(map, "keyPressed", -3);
            assertEquals(phone[0] + " left dropped while up is held", "[upPressed, keyLatch]", held(game));
            // Releasing a key that was ignored changes nothing, so up stays held.
            call(map, "keyReleased", -3);
            assertEquals(phone[0] + " releasing the dropped key", "[upPressed, keyLatch]", held(game));
            call(map, "keyReleased", -1);
            assertEquals(phone[0] + " released", "[]", held(game));
            // '4' shares leftPressed with -3, so releasing either key of the pair clears the flag
            // and the latch.
            call(map, "keyPressed", -3);
            call(map, "keyReleased", '4');
            assertEquals(phone[0] + " the pair's other key releases too", "[]", held(game));
        }
    }

    private static void pressAndRelease(Game game, Object map, String what, int code, String flag) throws Throwable {
        call(map, "keyPressed", code);
        // A direction adds keyLatch after its flag; any other key sets its flag alone.
        assertEquals(what + " " + code, DIRECTIONS.contains(flag) ? "[" + flag + ", keyLatch]" : "[" + flag + "]", held(game));
        call(map, "keyReleased", code);
        assertEquals(what + " " + code + " released", "[]", held(game));
    }

    /** The flags that are set, the latch last. */
    private static String held(Game game) throws Throwable {
        List<String> held = new ArrayList<>();
        // Flags are collected in FLAGS order, with the latch added last, so the expected strings
        // can be written as fixed text.
        for (String flag : FLAGS) {
            if ((Boolean) game.get(flag)) {
                held.add(flag);
            }
        }
        if ((Boolean) game.get("keyLatch")) {
            held.add("keyLatch");
        }
        return held.toString();
    }

    /** The map init() creates for the phone's model: new KeyMapX(this), from the game's own classes. */
    private static Object map(Game game, Object[] phone) throws Throwable {
        // The test's own telnelio classes come from a different loader. The map and the canvas
        // type must come from the game's loader, or the constructor would not match.
        ClassLoader loader = game.canvas.getClass().getClassLoader();
        // Not initialized, because it is needed only as the constructor's parameter type.
        Class<?> canvasClass = Class.forName("telnelio.GameCanvasMain", false, loader);
        return Class.forName("telnelio.input." + phone[1], true, loader).getConstructor(canvasClass).newInstance(game.canvas);
    }

    /** Calls the map's keyPressed/keyReleased (a method handle: Method.invoke's generated accessors clash with the MIDlet class loader). */
    private static void call(Object map, String method, int code) throws Throwable {
        // publicLookup reaches only public classes and methods, so the map class and both methods
        // have to be public.
        MethodHandles.publicLookup().findVirtual(map.getClass(), method, MethodType.methodType(void.class, int.class)).invoke(map, code);
    }
}
