/*
 * Each test starts MyMIDlet and drives its menus with the default key codes. Progress is checked
 * through the screen state and the cursor and setting fields. open and exit share one rule: move
 * the cursor down, since it wraps, until it reaches the entry, then confirm. exit also waits until
 * the emulator no longer runs the MIDlet and its frame thread has ended. intro and help read page
 * data from the canvas. intro reads the superclass's copies, because the SMS canvas declares
 * fields with the same names.
 */
package telnelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;

import support.Emulator;

/** Start-up, the main menu (5) and the in-game menu (6), driven from MyMIDlet with the default key map. */
public class MenuTest {

    @Test
    public void titleLoadsToMainMenuOnAnyKey() throws Exception {
        Game game = new Game();
        // painted returns each drawn text between '|' characters, so this matches the whole prompt
        // string, not just part of it.
        assertTrue("title prompt on screen", game.painted().contains("|按任意键开始|"));
        game.key('#');
        // '#' works as any key. The screen is already loading (4) when key returns; the main menu
        // follows on its own.
        assertEquals(4, game.state());
        game.await(5);
        // An empty error tag means loading reported no error.
        assertEquals("", game.errorTag());
    }

    @Test
    public void mainMenuWrapsOpensEachScreenAndExits() throws Exception {
        Game game = Game.atMainMenu();
        game.key(Game.UP);
        // UP from entry 0 wraps to the last entry. The main menu counts its entries by
        // pauseMenuRows.
        assertEquals(((int[]) game.get("pauseMenuRows")).length - 1, game.getInt("mainMenuIndex"));
        game.key(Game.DOWN);
        assertEquals(0, game.getInt("mainMenuIndex"));

        // The entry-to-screen pairs below are 1 intro (7), 2 → 8, 3 speed (9), 4 → 11, 7 SMS help
        // (100) and 5 exit.
        open(game, "mainMenuIndex", 1, 7);
        intro(game);
        game.key(Game.RIGHT_SOFT);
        game.await(5);

        open(game, "mainMenuIndex", 2, 8);
        game.key(Game.RIGHT_SOFT);
        game.await(5);

        int speed = game.getInt("frameDelay");
        open(game, "mainMenuIndex", 3, 9);
        // RIGHT adds 10 to the pending speed and FIRE applies it and returns at once. For example,
        // a frameDelay of 50 becomes 60.
        game.key(Game.RIGHT);
        game.key(Game.FIRE);
        assertEquals(5, game.state());
        assertEquals(speed + 10, game.getInt("frameDelay"));
        open(game, "mainMenuIndex", 3, 9);
        // Two LEFTs would bring the delay 20 lower, but RIGHT_SOFT discards them.
        game.keys(Game.LEFT, Game.LEFT, Game.RIGHT_SOFT);
        assertEquals(5, game.state());
        assertEquals("back keeps the old speed", speed + 10, game.getInt("frameDelay"));

        open(game, "mainMenuIndex", 4, 11);
        game.key(Game.FIRE); // no save yet: confirm only leaves
        game.await(5);

        open(game, "mainMenuIndex", 7, 100);
        help(game);
        game.key(Game.FIRE);
        game.await(5);

        exit(game, "mainMenuIndex", 5);
    }

    @Test
    public void gameMenuOpensEachScreenAndReturnsWhilePlaying() throws Exception {
        Game game = Game.playing(0);
        // RIGHT_SOFT during play opens the game menu (6) within the key event.
        game.key(Game.RIGHT_SOFT);
        assertEquals(6, game.state());
        game.key(Game.UP);
        // The game menu wraps from entry 0 to its last entry, sized by popupMenuRows. FIRE on that
        // last entry opens the SMS help (100).
        assertEquals(((int[]) game.get("popupMenuRows")).length - 1, game.getInt("gameMenuIndex"));
        game.key(Game.FIRE);
        game.await(100);
        game.key(Game.RIGHT_SOFT);
        game.await(6);

        // Entry 0 resumes play (15). RIGHT_SOFT in play then reopens the menu.
        open(game, "gameMenuIndex", 0, 15);
        game.key(Game.RIGHT_SOFT);
        assertEquals(6, game.state());
        // Each pair is a menu entry and the screen it opens. Back from each one returns straight
        // to the menu.
        int[][] screens = { { 1, 7 }, { 2, 12 }, { 3, 8 }, { 4, 9 }, { 6, 11 } };
        for (int[] screen : screens) {
            open(game, "gameMenuIndex", screen[0], screen[1]);
            game.key(Game.RIGHT_SOFT);
            assertEquals("back from " + screen[1], 6, game.state());
        }
        open(game, "gameMenuIndex", 5, 10);
        game.key(Game.FIRE);
        assertEquals(6, game.state());
        // savedCount counts saves, so 1 means this confirm saved exactly once.
        assertEquals("saved", 1, game.getInt("savedCount"));
        assertTrue(((Boolean) game.get("inGame")));

        exit(game, "gameMenuIndex", 7);
    }

    /** Intro (7): left/right turn the pages with wrap, up/down scroll a long page's lines up to its last line. */
    private static void intro(Game game) throws Exception {
        // [page][0] is the page's line count and [page][1] its scroll offset, as the asserts below
        // show.
        int[][] scroll = (int[][]) canvasField(game, "pageScroll");
        int pages = (Integer) canvasField(game, "pageCount"), rows = game.getInt("visibleRows");
        // LEFT from page 0 wraps to the last page, and RIGHT wraps back to page 0.
        game.key(Game.LEFT);
        assertEquals(pages - 1, game.getInt("introPage"));
        game.key(Game.RIGHT);
        int page = 0;
        // Stops at the first page longer than the window, so some page must have more lines than
        // visibleRows.
        while (scroll[page][0] <= rows) {
            game.key(Game.RIGHT);
            page++;
        }
        assertEquals(page, game.getInt("introPage"));
        // Presses once more than needed to test the stop. For example, with 12 lines and 8 rows, 5
        // downs leave the offset at 4, and UP brings it to 3.
        for (int i = 0; i <= scroll[page][0] - rows; i++) {
            game.key(Game.DOWN);
        }
        assertEquals("stops at the last line", scroll[page][0] - rows, scroll[page][1]);
        game.key(Game.UP);
        assertEquals(scroll[page][0] - rows - 1, scroll[page][1]);
    }

    /** SMS help (100): up/down turn the pages with wrap; right scrolls only while lines lie below the window. */
    private static void help(Game game) throws Exception {
        // game.get finds the subclass's field first, so this is the help's own scroll data.
        int[][] scroll = (int[][]) game.get("pageScroll");
        game.key(Game.DOWN);
        // DOWN turns from page 0 to page 1. Two UPs then go 1 → 0 → last.
        assertEquals(1, game.getInt("pageIndex"));
        game.keys(Game.UP, Game.UP);
        assertEquals(game.getInt("pageCount") - 1, game.getInt("pageIndex"));
        game.key(Game.DOWN);
        game.key(Game.RIGHT);
        // Back on page 0, one RIGHT scrolls to offset 1 only if the page is longer than the
        // window.
        assertEquals(scroll[0][0] > game.getInt("visibleRows") ? 1 : 0, scroll[0][1]);
    }

    /** GameCanvasMain's own field (the intro's pageCount/pageScroll; SmsCanvas hides them with the help's). */
    private static Object canvasField(Game game, String name) throws Exception {
        Field field = game.canvas.getClass().getSuperclass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(game.canvas);
    }

    /** Moves the menu cursor down (it wraps) to the entry, confirms it and waits for the screen. */
    private static void open(Game game, String cursor, int entry, int state) throws Exception {
        while (game.getInt(cursor) != entry) {
            game.key(Game.DOWN);
        }
        game.key(Game.FIRE);
        game.await(state);
    }

    /** Confirms the menu's exit entry: the MIDlet is destroyed and its frame thread ends. */
    private static void exit(Game game, String cursor, int entry) throws Exception {
        while (game.getInt(cursor) != entry) {
            game.key(Game.DOWN);
        }
        Thread frames = frameThread();
        Emulator.display().keyPressed(Game.FIRE); // as Game.key, without waiting on the display of a destroyed MIDlet
        // Both waits are bounded, 10 s each. The asserts after them report what was still alive.
        frames.join(10000);
        // The loop ends as soon as the emulator stops running this MIDlet.
        for (long end = System.currentTimeMillis() + 10000; Emulator.isRunning(game.midlet) && System.currentTimeMillis() < end;) {
            Thread.sleep(20);
        }
        assertFalse("MIDlet destroyed", Emulator.isRunning(game.midlet));
        assertFalse("frame thread ended", frames.isAlive());
    }

    /** The newest thread in GameCanvasMain.run: this game's (a MIDlet the host destroyed before leaves its own running). */
    private static Thread frameThread() {
        // Thread ids come from a rising counter, so the highest id among the GameCanvasMain.run
        // threads is the newest one.
        Thread newest = null;
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().equals("telnelio.GameCanvasMain") && frame.getMethodName().equals("run")
                        && (newest == null || thread.getKey().getId() > newest.getId())) {
                    newest = thread.getKey();
                }
            }
        }
        assertNotNull("frame thread", newest);
        return newest;
    }
}
