package com.allerio.apple.rventes.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

import com.allerio.apple.rventes.MainActivity;
import com.allerio.apple.rventes.standin.StandInServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Shared test helpers: sign a seed user in (as the sign-in screen does), wait for Volley's replies, find a push. */
public final class TestUtil {
    private TestUtil() {}

    /** Sets MainActivity's statics to a seed user of the stand-in (see its data file). */
    public static void signIn(String userId, String name, String department, String activeId) {
        MainActivity.user_id = userId;
        MainActivity.name = name;
        MainActivity.department = department;
        MainActivity.active_id = activeId;
    }

    /** Idles the main looper until the condition holds or 10 s pass; returns whether it held. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Measured in wall time: Volley's dispatchers are real threads whose replies reach the
        // main looper only as they come, so the loop idles, checks and sleeps 25 ms in turn.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(25);
        }
        // One idle after time runs out, so a reply posted during the last sleep still counts.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** The live threads of Volley's request queues (each queue runs one cache and four network dispatchers). */
    public static Set<Thread> volleyThreads() {
        Set<Thread> threads = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Matched by the thread's class name, so threads of other packages never count.
            if (t.isAlive() && t.getClass().getName().startsWith("com.android.volley.")) threads.add(t);
        }
        return threads;
    }

    /** Idles until every request queue started after {@code before} was taken is stopped: its threads have ended. */
    public static boolean queuesStoppedSince(Set<Thread> before) throws InterruptedException {
        // Volley threads alive before may stay alive; this holds once no thread outside before is
        // alive, so it also holds when no queue was started.
        return idleUntil(() -> before.containsAll(volleyThreads()));
    }

    /** Opens the menu item's screen and leaves it at once for a new one; waits until both replies came (queues stopped). */
    public static boolean leaveAtOnce(Activity main, int menuItem) throws InterruptedException {
        Set<Thread> before = volleyThreads();
        shadowOf(main).clickMenuItem(menuItem);
        // Runs the fragment transaction the click committed at once, before the next click.
        main.getFragmentManager().executePendingTransactions();
        shadowOf(main).clickMenuItem(menuItem);
        main.getFragmentManager().executePendingTransactions();
        return queuesStoppedSince(before);
    }

    /** Until closed, requests to /app/<script>.php fail for want of a connection, as when the network is down. */
    public static AutoCloseable offline(String script) {
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Port 1 on the loopback address refuses the connection; every other path goes
                // through the former selector.
                return uri.getPath().equals("/app/" + script + ".php")
                        ? List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1))) : direct.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // Restores the default that was set when offline was called, so nested uses must close in
        // reverse order.
        return () -> ProxySelector.setDefault(direct);
    }

    /** Picks an item of a MaterialBetterSpinner as a user does: a tap shows its list, the item tapped becomes its text. */
    public static void pick(AutoCompleteTextView spinner, String item) {
        long t = SystemClock.uptimeMillis();
        // The same time for down and up makes a tap at (0, 0); the idle lets the list show.
        spinner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        spinner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        if (!spinner.isPopupShowing()) throw new AssertionError("no list shown");
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Every equal item is clicked; an item not in the list leaves the text as it was
            // without failing.
            if (item.equals(spinner.getAdapter().getItem(i))) ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(i);
        }
    }

    /** Waits until FCM got a push of this title and body; returns its target ("to", else "condition"), or null. */
    public static String pushTarget(String title, String body) throws InterruptedException {
        String[] target = {null};
        idleUntil(() -> {
            for (String s : StandInServer.pushes()) {
                try {
                    JSONObject p = new JSONObject(s), n = p.getJSONObject("notification");
                    if (title.equals(n.getString("title")) && body.equals(n.getString("body"))) {
                        // When several pushes match, the last in pushes() wins; one with neither
                        // key throws, which becomes an AssertionError.
                        target[0] = p.has("to") ? p.getString("to") : p.getString("condition");
                    }
                } catch (JSONException e) {
                    throw new AssertionError(s, e);
                }
            }
            return target[0] != null;
        });
        // Null if no push matched within the 10 s of idleUntil.
        return target[0];
    }
}
