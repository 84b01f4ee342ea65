package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fennevan.sdk.ISdkListener;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test helpers: run the paused main looper against real time, record listener calls, reach private statics. */
public final class Wait {
    private Wait() {
    }

    /** Advances the main looper's clock by ms in small steps, giving background threads real time too. */
    public static void run(long ms) {
        // Steps of 50 ms fire delayed messages in order, and the 2 ms sleep gives background
        // threads real time between steps. The total rounds up to a multiple of 50: run(120)
        // advances the clock 150 ms.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(2);
        }
        // Runs what the last step posted, without moving the clock further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (its clock 20 ms a step) until the condition holds, for at most 10 s of real time. */
    public static void until(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, so a condition that is already true returns without
        // running the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(20);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller; the wait goes on anyway.
            Thread.currentThread().interrupt();
        }
    }

    public static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        // Works only on static fields; a null target on an instance field throws
        // NullPointerException.
        f.set(null, value);
    }

    public static Object getStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /** An ISdkListener that records each callback as "name" or "name:arg2" (the message of failures). */
    public static class Recorder {
        /**
         * Thread-safe, so the test thread sees calls made on any thread.
         */
        public final List<String> events = new CopyOnWriteArrayList<>();
        public final ISdkListener listener = (ISdkListener) Proxy.newProxyInstance(
                Recorder.class.getClassLoader(), new Class<?>[]{ISdkListener.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        // Object methods are answered here so they are never recorded as events.
                        if (m.getName().equals("equals")) {
                            return proxy == args[0];
                        }
                        if (m.getName().equals("hashCode")) {
                            return System.identityHashCode(proxy);
                        }
                        if (m.getName().equals("toString")) {
                            return "Recorder";
                        }
                        // Every recorded method must take no arguments or end with a String.
                        String msg = args == null ? null : (String) args[args.length - 1];
                        events.add(m.getName().contains("Fail") ? m.getName() + ":" + msg : m.getName());
                        // Null suits only void methods; a primitive return type would throw.
                        return null;
                    }
                });

        public boolean has(String event) {
            // Exact match, so a failure must be looked up with its message, as "name:msg".
            return events.contains(event);
        }
    }
}
