package com.allerio.apple.rventes;

import static com.allerio.apple.rventes.tools.TestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.allerio.apple.rventes.standin.StandInServer;
import com.allerio.apple.rventes.standin.StandInTestRunner;
import com.allerio.apple.rventes.tools.TestUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** DashboardFragment and PrevoisDashboard in MainActivity, against the stand-in. */
@RunWith(StandInTestRunner.class)
public class DashboardsTest {
    MainActivity main;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.ensureStarted();
    }

    void open(String id, String name) {
        TestUtil.signIn(id, name, "Sales", "0");
        // setup() runs the whole create-to-resume sequence, so the dashboard's counts request is
        // already out when this returns.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps a tile, waits for its list and returns its rows as DashboardAdapter binds them. */
    List<View> tap(int tile, int progress) throws Exception {
        main.findViewById(tile).performClick();
        // The list counts as loaded once the given progress view is no longer visible.
        assertTrue(idleUntil(() -> main.findViewById(progress).getVisibility() != View.VISIBLE));
        RecyclerView list = main.findViewById(R.id.recycler_view);
        List<View> rows = new ArrayList<>();
        // Each row is bound fresh with no view to reuse, so rows off screen are counted too.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) rows.add(list.getAdapter().getView(i, null, list));
        return rows;
    }

    /** The sum of one amount column over the rows, as the server writes whole amounts. */
    String sum(List<View> rows, int id) {
        int sum = 0;
        // parseInt throws on a non-whole amount such as "12.5", failing the test rather than
        // rounding.
        for (View r : rows) sum += Integer.parseInt(text(r, id));
        return String.valueOf(sum);
    }

    @Test
    public void eachCountIsWhatItsTileLists() throws Exception {
        open("2", "Sam Sales");
        View v = main.findViewById(R.id.container);
        // monthly_collection filling in is taken as the sign that the counts reply has arrived.
        assertTrue(idleUntil(() -> !text(v, R.id.monthly_collection).isEmpty()));
        int[][] tiles = {{R.id.rl1, R.id.fixed_today}, {R.id.rl2, R.id.done_today}, {R.id.rl3, R.id.fixed_yesterday},
                {R.id.rl4, R.id.done_yesterday}, {R.id.rl5, R.id.completed}, {R.id.rl6, R.id.active}};
        // Each count shown must equal its tile's row count, e.g. "3" for a three-row list.
        for (int[] t : tiles) assertEquals(text(v, t[1]), String.valueOf(tap(t[0], R.id.progressbar).size()));
        // the money tiles: pending (assign_by) and received (assign_to) amounts add up to their counts
        assertEquals("2900", text(v, R.id.pending_collec));
        // 2900 is fixed by the seed data, so it changes whenever the seeded pending rows change.
        assertEquals("2900", sum(tap(R.id.rl7, R.id.progressbar), R.id.assigned_by));
        assertEquals(text(v, R.id.collection), sum(tap(R.id.rl_collect, R.id.progressbar), R.id.assign_to));
        assertEquals(text(v, R.id.monthly_collection), sum(tap(R.id.rl_monthly_collec, R.id.progressbar), R.id.assign_to));

        // DashboardAdapter labels each row by its status, also on a row reused from another tile
        RecyclerView list = main.findViewById(R.id.recycler_view);
        View met = tap(R.id.rl2, R.id.progressbar).get(0);
        assertEquals("Status Agenda", text(met, R.id.f) + " " + text(met, R.id.x));
        View work = tap(R.id.rl5, R.id.progressbar).get(0);
        assertEquals("Start Date End Date", text(work, R.id.f) + " " + text(work, R.id.c));
        assertEquals(View.GONE, work.findViewById(R.id.x).getVisibility());
        tap(R.id.rl7, R.id.progressbar);
        // The completed-work row is passed in for reuse, so labels and visibilities set for
        // another status must be reset.
        View payment = list.getAdapter().getView(0, work, list);
        assertEquals("Total Pending Received Company Name",
                text(payment, R.id.f) + " " + text(payment, R.id.z) + " " + text(payment, R.id.x) + " " + text(payment, R.id.c));
        assertEquals(View.VISIBLE, payment.findViewById(R.id.x).getVisibility());
        assertEquals(View.GONE, payment.findViewById(R.id.ll_address).getVisibility());
        tap(R.id.rl1, R.id.progressbar);
        View lead = list.getAdapter().getView(0, payment, list);
        assertEquals("Mobile No Assigned By Assign To", text(lead, R.id.f) + " " + text(lead, R.id.z) + " " + text(lead, R.id.x));
        assertEquals(View.VISIBLE, lead.findViewById(R.id.ll_address).getVisibility());
    }

    @Test
    public void queuesStopAfterTheirReply_aListScrolledWhileATileLoads() throws Exception {
        // Threads present before the activity opens are excluded from the later queue checks.
        var before = TestUtil.volleyThreads();
        open("1", "Asha Admin");
        // the counts' queue of the resume, then each tile's
        assertTrue(TestUtil.queuesStoppedSince(before));
        RecyclerView list = main.findViewById(R.id.recycler_view);
        assertEquals(3, tap(R.id.rl3, R.id.progressbar).size());
        // another tile, and a scroll of the list before its rows came
        main.findViewById(R.id.rl1).performClick();
        // Scrolls while the tile's rows are still on their way; this must not crash the list.
        for (int i = 0; i < 5; i++) list.scrollListBy(list.getHeight());
        assertTrue(TestUtil.queuesStoppedSince(before));
        // Once that reply lands, the list still holds as many rows as the fixed_today count.
        assertEquals(text(main.findViewById(R.id.container), R.id.fixed_today), String.valueOf(list.getAdapter().getItemCount()));
    }

    @Test
    public void leavingBeforeTheCountsCame() throws Exception {
        var before = TestUtil.volleyThreads();
        TestUtil.signIn("7", "Leo Left", "Sales", "0");
        // Stops short of setup()'s later steps; the menu pick below happens while the counts
        // request is still out.
        main = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        // Previous Months picked before the dashboard's counts came: no lock-out dialog of a gone screen
        shadowOf(main).clickMenuItem(R.id.nav_previous);
        main.getFragmentManager().executePendingTransactions();
        assertTrue(TestUtil.queuesStoppedSince(before));
        // Null means no dialog was shown at all during this test.
        assertEquals(null, ShadowDialog.getLatestDialog());
        // a tile's list that fails after the user left the dashboard
        shadowOf(main).clickMenuItem(R.id.nav_dashboard);
        main.getFragmentManager().executePendingTransactions();
        // Within this block the dashFilter request fails, so the tile's error arrives after the
        // dashboard is left.
        try (AutoCloseable off = TestUtil.offline("dashFilter")) {
            main.findViewById(R.id.rl1).performClick();
            shadowOf(main).clickMenuItem(R.id.nav_previous);
            main.getFragmentManager().executePendingTransactions();
            assertTrue(TestUtil.queuesStoppedSince(before));
        }
    }

    @Test
    public void aUserWhoLeftIsLockedOut() throws Exception {
        open("7", "Leo Left");
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        Dialog d = ShadowDialog.getLatestDialog();
        // Back must neither dismiss nor cancel the lock-out dialog.
        d.onBackPressed();
        assertTrue(d.isShowing());
        assertFalse(shadowOf(d).isCancelable());
    }

    @Test
    public void previousMonthsCountsRatiosFilterAndTiles() throws Exception {
        open("3", "Sara Sales");
        View v = main.findViewById(R.id.container);
        shadowOf(main).clickMenuItem(R.id.nav_previous);
        assertTrue(idleUntil(() -> v.findViewById(R.id.pcr) != null && !text(v, R.id.pcr).isEmpty()));
        // seed users: 7 on the roll last month, Sara hired and Leo gone in it
        assertEquals("Last Month 7 1 1", text(v, R.id.txt_today) + " " + text(v, R.id.emp_total) + " "
                + text(v, R.id.hired) + " " + text(v, R.id.job_left));
        // Float division, e.g. a collection of 3500 over 7 staff gives 500.0, compared as the text
        // "500.0".
        float ppr = (float) Integer.parseInt(text(v, R.id.collection)) / Integer.parseInt(text(v, R.id.emp_total));
        assertEquals(String.valueOf(ppr), text(v, R.id.ppr));
        // Collection lists the rows it sums (Sara has none of her own, the office's invoices count), PCR is per row
        List<View> collected = tap(R.id.rl3, R.id.progressBar);
        assertEquals(text(v, R.id.collection), sum(collected, R.id.assign_to));
        // Collection divided by the row count; with zero rows this would be Infinity.
        assertEquals(String.valueOf((float) Integer.parseInt(text(v, R.id.collection)) / collected.size()), text(v, R.id.pcr));
        assertEquals(text(v, R.id.meeting_fixed), String.valueOf(tap(R.id.rl1, R.id.progressBar).size()));
        assertEquals(text(v, R.id.meeting_done), String.valueOf(tap(R.id.rl2, R.id.progressBar).size()));

        shadowOf(main).clickMenuItem(R.id.filter);
        ShadowDialog.getLatestDialog().findViewById(R.id.last_2_month).performClick();
        // "6 1 0" is the seed for the month before last, so the wait ends only once the filter's
        // reply has applied.
        assertTrue(idleUntil(() -> "6 1 0".equals(text(v, R.id.emp_total) + " " + text(v, R.id.hired) + " " + text(v, R.id.job_left))));
        assertEquals("Second Last Month", text(v, R.id.txt_today));
        // the tiles list the month the filter picked
        assertEquals(text(v, R.id.meeting_fixed), String.valueOf(tap(R.id.rl1, R.id.progressBar).size()));
    }
}
