package com.allerio.apple.rventes;

import static com.allerio.apple.rventes.WorkOrdersTest.row;
import static com.allerio.apple.rventes.WorkOrdersTest.text;
import static com.allerio.apple.rventes.tools.TestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.allerio.apple.rventes.standin.StandInServer;
import com.allerio.apple.rventes.standin.StandInTestRunner;
import com.allerio.apple.rventes.tools.TestUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Schedules (ScheduleAdapter) and AddSchedule1: add, edit, mark done. */
@RunWith(StandInTestRunner.class)
public class SchedulesTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.ensureStarted();
    }

    @Before
    public void signIn() {
        TestUtil.signIn("4", "Tina Tele", "Telecaller", "0");
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Saves the AddSchedule1 form that the screen last opened, after fill; waits until it closes. */
    private static AddSchedule1 save(Activity from, String client, String work) throws Exception {
        // Built from the intent the screen started, so an edit's extras reach the form.
        Intent i = shadowOf(from).getNextStartedActivity();
        AddSchedule1 f = Robolectric.buildActivity(AddSchedule1.class, i).setup().get();
        // A null client keeps the name the form was opened with, as when editing.
        if (client != null) type(f, R.id.client_name, client);
        type(f, R.id.time, "10:30 AM");
        type(f, R.id.work, work);
        f.findViewById(R.id.submit).performClick();
        // The form finishes only once the server has replied.
        assertTrue(idleUntil(f::isFinishing));
        return f;
    }

    /** Waits for the entry's row in the schedule list. */
    private static View shown(Activity s, String client) throws Exception {
        assertTrue(idleUntil(() -> row(s, R.id.recycler_view, client) != null));
        return row(s, R.id.recycler_view, client);
    }

    /** Adds an entry with the add button and AddSchedule1; the list shows it once it is back in front. */
    private static View add(String client) throws Exception {
        ActivityController<Schedules> c = Robolectric.buildActivity(Schedules.class).setup();
        c.get().findViewById(R.id.add_schedule).performClick();
        save(c.get(), client, "Demo");
        // Pause and resume stand for coming back from the form; the list is only expected to show
        // the new entry then.
        return shown(c.pause().resume().get(), client);
    }

    @Test
    public void addedEntryIsListedForTodayAndEditChangesIt() throws Exception {
        // nanoTime keeps the client unique on the shared server, so a row lookup finds only this
        // entry.
        String client = "Edit " + System.nanoTime();
        View row = add(client);
        assertEquals("10:30 AM Demo", text(row, R.id.work_time) + " " + text(row, R.id.work));
        // The entry is stored under the device's date as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()),
                StandInServer.table("schedules").stream().filter(s -> s.get("client_id").equals(client))
                        .findFirst().get().get("created_date"));
        row.findViewById(R.id.edit).performClick();
        AddSchedule1 f = save((Activity) row.getContext(), null, "Changed");
        assertEquals(client, ((TextView) f.findViewById(R.id.client_name)).getText().toString());
        assertEquals("Changed", text(shown(Robolectric.buildActivity(Schedules.class).setup().get(), client), R.id.work));
        // Editing changes the entry in place: still exactly one row for the client.
        assertEquals(1, StandInServer.table("schedules").stream().filter(e -> e.get("client_id").equals(client)).count());
    }

    @Test
    public void doneHidesButtonsAndSendsPush() throws Exception {
        String client = "Done " + System.nanoTime();
        View row = add(client);
        row.findViewById(R.id.done).performClick();
        assertEquals("/topics/All", TestUtil.pushTarget("Tina Tele work done (" + client + ")", "Demo"));
        // Marking done restarts Schedules; that intent builds the list that is checked.
        Intent again = shadowOf((Activity) row.getContext()).getNextStartedActivity();
        ActivityController<Schedules> c = Robolectric.buildActivity(Schedules.class, again).setup();
        assertEquals(View.GONE, shown(c.get(), client).findViewById(R.id.btn_layout).getVisibility());

        // back from adding one more, the new entry takes the top row, reused from the done one
        c.get().findViewById(R.id.add_schedule).performClick();
        save(c.get(), "Next " + client, "Demo");
        // The reused row must show its buttons again, not stay hidden as in the done entry.
        assertEquals(View.VISIBLE, shown(c.pause().resume().get(), "Next " + client).findViewById(R.id.btn_layout).getVisibility());
    }
}
