/*
 * Starts MainMidlet in the emulator, checks its first screen and full-screen mode, then calls
 * exitApp and expects the host to have dropped it.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import support.Emulator;

public class MainMidletTest {

    @Test
    public void showsItsGameScreenFullScreenAndExitAppDestroysIt() throws Exception {
        MIDlet midlet = Emulator.start("app.game.MainMidlet");

        assertEquals("app.game.GameScreen", Emulator.current().getClass().getName());
        assertTrue(Emulator.display().isFullScreenMode());

        // Reflection is needed because the emulator loads the MIDlet's class itself; the null
        // target means exitApp is static.
        midlet.getClass().getMethod("exitApp").invoke(null);
        assertFalse(Emulator.isRunning(midlet));
    }
}
