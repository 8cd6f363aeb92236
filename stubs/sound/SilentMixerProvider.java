/*
 * Stand-in for a sound device, for machines that have none (CI, containers). MicroEmulator plays
 * the game's WAV through a Java Sound Clip, and without a device Manager.createPlayer throws.
 * This mixer hands out clips that take the audio and play nothing.
 */
package sound;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class SilentMixerProvider extends MixerProvider {

    private static final Mixer.Info INFO = new Mixer.Info("Silent", "stubs", "Plays nothing", "1") {
    };

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] { INFO };
    }

    /**
     * Ignores which info is asked for and always returns a new silent mixer, whereas Java Sound
     * providers throw IllegalArgumentException for an info they do not supply.
     */
    public Mixer getMixer(Mixer.Info info) {
        return (Mixer) silent(Mixer.class);
    }

    private static Object silent(final Class<?> type) {
        return Proxy.newProxyInstance(SilentMixerProvider.class.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
            private boolean open;

            public Object invoke(Object proxy, Method method, Object[] args) {
                String name = method.getName();
                Class<?> result = method.getReturnType();
                if (name.equals("getMixerInfo")) {
                    return INFO;
                } else if (name.equals("isLineSupported")) {
                    return ((Line.Info) args[0]).getLineClass().isAssignableFrom(Clip.class);
                } else if (name.equals("getLine")) {
                    return silent(Clip.class);
                } else if (name.equals("getLineInfo")) {
                    return new Line.Info(Clip.class);
                } else if (name.equals("getSourceLineInfo")) {
                    // With no argument this lists one Clip info; given a Line.Info, it returns an
                    // empty array even for Clip, unlike a real mixer.
                    return args == null ? new Line.Info[] { new Line.Info(Clip.class) } : new Line.Info[0];
                } else if (name.equals("open") || name.equals("close")) {
                    open = name.equals("open");
                } else if (name.equals("isOpen")) {
                    return open;
                } else if (name.equals("equals")) {
                    return proxy == args[0];
                } else if (name.equals("hashCode")) {
                    return System.identityHashCode(proxy);
                } else if (name.equals("toString")) {
                    return "silent " + type.getSimpleName();
                } else if (result.isArray()) {
                    return java.lang.reflect.Array.newInstance(result.getComponentType(), 0);
                } else if (result == boolean.class) {
                    return false;
                } else if (result == int.class) {
                    return 0;
                } else if (result == long.class) {
                    return 0L;
                } else if (result == float.class) {
                    return 0f;
                }
                return null;
            }
        });
    }
}
