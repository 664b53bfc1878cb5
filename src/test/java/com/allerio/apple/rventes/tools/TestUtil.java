package com.allerio.apple.rventes.tools;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.allerio.apple.rventes.MainActivity;

import java.util.function.BooleanSupplier;

/** Shared test helpers: sign a seed user in (as the sign-in screen does) and wait for Volley's replies. */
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
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
