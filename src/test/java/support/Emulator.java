/*
 * Drives MicroEmulator's headless host for tests. start boots a MIDlet by class name and records
 * it in the static midlet field, which every other helper then acts on. press and release hand key
 * events to the host's DisplayAccess and, like current, call idle, so the MIDlet's event thread
 * has handled them before the test reads any state. Every helper but start assumes a MIDlet has
 * been started, and only start is synchronized.
 */
package support;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;

/**
 * MicroEmulator's J2SE device without a window, set up once per JVM the way org.microemu.app.Headless sets it up.
 * MIDlets run as the host runs them: loaded by its MIDlet class loader (instrumented; their classes are not the
 * test's copies, so reach them through the returned objects), on its event thread. RMS is in memory and outlives a
 * MIDlet, so a later start of the same class sees what the earlier one saved.
 */
public final class Emulator {

    private static Common common;

    private static MIDlet midlet;

    private Emulator() {
    }

    /** Starts the MIDlet class as `Headless <class>` does, after destroying the running one; returns it started. */
    public static synchronized MIDlet start(String midletClass) throws Exception {
        List<String> args = new ArrayList<>();
        // Only the first start builds the host: it pulls the private emulator field out of a fresh
        // Headless and adds --rms memory. Later starts reuse that Common, so the in-memory store
        // carries over.
        if (common == null) {
            Field emulator = Headless.class.getDeclaredField("emulator");
            emulator.setAccessible(true);
            common = (Common) emulator.get(new Headless());
            args.add("--rms");
            args.add("memory");
        }
        args.add(midletClass);
        // Parameters are set up again on every start with the same default device; only the MIDlet
        // class changes between calls.
        common.initParams(args, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false),
                J2SEDevice.class);
        common.initMIDlet(true);
        midlet = MIDletBridge.getCurrentMIDlet();
        // A null or differently named current MIDlet means startup failed inside the host, and the
        // message points to the host's log for the cause.
        if (midlet == null || !midlet.getClass().getName().equals(midletClass)) {
            throw new IllegalStateException(midletClass + " did not start; see the emulator's log");
        }
        // Waiting here lets the events the MIDlet queued while starting run before the caller
        // inspects it.
        idle();
        return midlet;
    }

    /** Destroys the started MIDlet as the host does when it closes one (destroyApp(true)). */
    public static void destroy() throws Exception {
        MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
    }

    /** Whether the MIDlet is still known to the host, i.e. neither it nor the host has destroyed it. */
    public static boolean isRunning(MIDlet m) {
        return MIDletBridge.getMIDletContext(m) != null;
    }

    /** The started MIDlet's current displayable, once the events queued so far have run. */
    public static Displayable current() throws InterruptedException {
        idle();
        return Display.getDisplay(midlet).getCurrent();
    }

    /** The host's view of the started MIDlet's display (full-screen mode, paint, size changes). */
    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Delivers a key press as the host's input method does, and waits until it has been handled. */
    public static void press(int keyCode) throws InterruptedException {
        display().keyPressed(keyCode);
        idle();
    }

    /** Delivers a key release as the host's input method does, and waits until it has been handled. */
    public static void release(int keyCode) throws InterruptedException {
        display().keyReleased(keyCode);
        idle();
    }

    /** Waits until the started MIDlet's event thread has run every event queued before this call. */
    public static void idle() throws InterruptedException {
        // callSerially queues the count-down behind every event already pending, so reaching zero
        // shows they have all run. The 10-second cap turns a blocked thread into an error instead
        // of a hung test.
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(done::countDown);
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("the MIDlet's event thread is stuck");
        }
    }
}
