package com.allerio.apple.rventes;

import static com.allerio.apple.rventes.tools.TestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.allerio.apple.rventes.standin.StandInServer;
import com.allerio.apple.rventes.standin.StandInTestRunner;
import com.allerio.apple.rventes.tools.TestUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The daily report forms (with their push) and the reports of a day, in MainActivity. */
@RunWith(StandInTestRunner.class)
public class ReportsTest {
    /**
     * Computed once when the class loads, so every test compares against the same pair of dates.
     */
    static final String TODAY = LocalDate.now().toString(), YESTERDAY = LocalDate.now().minusDays(1).toString();
    MainActivity main;
    View v;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.ensureStarted();
    }

    /** Signs in and opens the report form of the user's department from the menu. */
    void open(String id, String name, String department, int field) throws Exception {
        TestUtil.signIn(id, name, department, "0");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        v = main.findViewById(R.id.container);
        shadowOf(main).clickMenuItem(R.id.nav_report);
        // The menu click shows the form only after the looper runs, so wait for its field before
        // any test reads it.
        assertTrue(idleUntil(() -> v.findViewById(field) != null));
    }

    String text(int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Types into fields: id, text, id, text, ... */
    void type(Object... idsAndTexts) {
        // Arguments go in id/text pairs; an odd count throws on the missing text at i + 1.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) v.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /** Picks yesterday in the form's date picker. */
    void pickYesterday(int field) {
        v.findViewById(field).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate day = LocalDate.parse(YESTERDAY);
        // The picker's months count from 0, so March (3) is passed as 2.
        d.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Today's schedule of the user as GetSchedule prefills the report. */
    static String schedule(String userId) {
        StringBuilder s = new StringBuilder();
        for (Map<String, String> r : StandInServer.table("schedules")) {
            // Rows keep the table's order; e.g. work_time "10:30 AM", client "Acme", work "Demo"
            // adds "10:30 AM Acme : Demo\n".
            if (r.get("user_id").equals(userId) && TODAY.equals(r.get("created_date"))) {
                s.append(r.get("work_time")).append(' ').append(r.get("client_id")).append(" : ").append(r.get("work")).append('\n');
            }
        }
        // Empty when the user has nothing scheduled today, which the prefill must then match.
        return s.toString();
    }

    /** Submits; returns the stored report once its push reached FCM. */
    Map<String, String> submit(int button, String report) throws Exception {
        // The new row is expected at this index, right after the rows already stored.
        int saved = StandInServer.table("reports").size();
        v.findViewById(button).performClick();
        // The push title carries the signed-in name and the report text is its body.
        assertEquals("/topics/All", TestUtil.pushTarget("Report (" + MainActivity.name + ")", report));
        assertEquals("Report added", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> rows = StandInServer.table("reports");
        assertEquals(saved + 1, rows.size());
        Map<String, String> row = rows.get(saved);
        // Id and text are joined so a mismatch shows both values in one failure.
        assertEquals(MainActivity.user_id + " " + report, row.get("user_id") + " " + row.get("report"));
        return row;
    }

    @Test
    public void developerReportPrefillsRefusesEmptySavesAndPushes() throws Exception {
        open("5", "Dev Dan", "Developer", R.id.date_dev);
        assertTrue(idleUntil(() -> !text(R.id.date_dev).isEmpty()));
        assertEquals(TODAY, text(R.id.date_dev));
        assertEquals(schedule("5"), text(R.id.report_dev));

        int saved = StandInServer.table("reports").size();
        // A report of only a space is refused like an empty one, and the table must not grow.
        type(R.id.report_dev, " ");
        v.findViewById(R.id.submit_dev).performClick();
        assertEquals("Please Select Report", ShadowToast.getTextOfLatestToast());
        assertEquals(saved, StandInServer.table("reports").size());

        type(R.id.report_dev, "Fixed the client's menu");
        assertEquals(TODAY, submit(R.id.submit_dev, "Fixed the client's menu").get("date"));
        // Saving clears both the report and its date; the joined text is empty only if both are.
        assertEquals("", text(R.id.report_dev) + text(R.id.date_dev));

        // Leaving the form must still succeed while its schedule lookup cannot complete.
        try (AutoCloseable off = TestUtil.offline("GetSchedule")) {
            assertTrue(TestUtil.leaveAtOnce(main, R.id.nav_report));
        }
    }

    @Test
    public void salesReportPrefillsCountsOfThePickedDaySavesAndPushes() throws Exception {
        open("2", "Sam Sales", "Sales", R.id.date_rep_sales);
        assertTrue(idleUntil(() -> !text(R.id.date_rep_sales).isEmpty()));
        assertEquals(schedule("2"), text(R.id.report_sales));
        // seed: yesterday Sam got lead 7 and met lead 3, which has no visiting card
        pickYesterday(R.id.date_rep_sales);
        assertTrue(idleUntil(() -> !text(R.id.no_vc).isEmpty()));
        // The counts of the seeded yesterday: one added, one met, zero in no_vc.
        assertEquals("1 1 0", text(R.id.meeting_added) + " " + text(R.id.meeting_done) + " " + text(R.id.no_vc));
        // a lookup that fails shows why, hides the spinner and keeps no counts of the day before
        try (AutoCloseable off = TestUtil.offline("GetCount")) {
            pickYesterday(R.id.date_rep_sales);
            assertTrue(idleUntil(() -> v.findViewById(R.id.progressbar_rep_sales).getVisibility() != View.VISIBLE));
        }
        // The toast carries the Volley error's class name, so a dropped connection shows
        // NoConnectionError.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("com.android.volley.NoConnectionError"));
        assertEquals("", text(R.id.meeting_added) + text(R.id.meeting_done) + text(R.id.no_vc));
        // Picking the day again once back online refills the counts that the submit below stores.
        pickYesterday(R.id.date_rep_sales);
        assertTrue(idleUntil(() -> !text(R.id.no_vc).isEmpty()));

        Object[] form = {R.id.report_sales, "Met Ravi", R.id.cold_call, "5", R.id.follow_call, "3",
                R.id.presentation_done, "1", R.id.expected, "2", R.id.material_collected, "Logo"};
        type(form);
        Map<String, String> r = submit(R.id.submit_sales, "Met Ravi");
        // The stored date is the picked day, not today, and the counts are those shown for it.
        assertEquals(YESTERDAY + " 1 1 0 5 3 1 2 Logo", String.join(" ", r.get("date"), r.get("meeting_added"),
                r.get("meeting_attend"), r.get("vc_count"), r.get("cold_call"), r.get("follow_call"),
                r.get("presentation_done"), r.get("expected_closures"), r.get("material_collected")));

        // a report that fails to send while the user has left the form
        type(form);
        type(R.id.date_rep_sales, YESTERDAY);
        // Only Volley threads started after this point count for queuesStoppedSince.
        var before = TestUtil.volleyThreads();
        try (AutoCloseable off = TestUtil.offline("AddReport")) {
            v.findViewById(R.id.submit_sales).performClick();
            // Reselecting the menu item replaces the form while its request is still pending.
            shadowOf(main).clickMenuItem(R.id.nav_report);
            // Runs the replacement now, not on a later loop.
            main.getFragmentManager().executePendingTransactions();
            assertTrue(TestUtil.queuesStoppedSince(before));
        }
    }

    @Test
    public void telecallerReportCountsThePickedDaySavesAndPushes() throws Exception {
        open("4", "Tina Tele", "Telecaller", R.id.date_rep_tele);
        // seed: yesterday Tina added lead 7
        pickYesterday(R.id.date_rep_tele);
        // The count field is only filled once the picked day's lookup replies.
        assertTrue(idleUntil(() -> "1".equals(text(R.id.meeting_added_tele))));

        type(R.id.report, "Called 30", R.id.fresh_call, "30", R.id.follow_call, "4",
                R.id.proposal_sent, "2", R.id.expected, "1");
        Map<String, String> r = submit(R.id.submit_tele, "Called 30");
        assertEquals(YESTERDAY + " 1 30 4 2 1", String.join(" ", r.get("date"), r.get("meeting_added"),
                r.get("fresh_call"), r.get("follow_call"), r.get("proposal_sent"), r.get("expected_closures")));
    }

    /** Shows SampleFragment for a day in MainActivity's container, as its menu does for today. */
    ExpandableListView day(String date) {
        SampleFragment f = SampleFragment.newInstance();
        Bundle b = new Bundle();
        // The day goes under "data" as yyyy-MM-dd, the same key the menu's fragment gets.
        b.putString("data", date);
        f.setArguments(b);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, f).commit();
        main.getFragmentManager().executePendingTransactions();
        return main.findViewById(R.id.expandableListView);
    }

    @Test
    public void reportsOfADayAreGroupedByUserWithTheirDepartmentsViews() throws Exception {
        TestUtil.signIn("1", "Asha Admin", "Admin", "1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> want = new ArrayList<>(), departments = new ArrayList<>();
        // Expected groups follow the users table's order: one per user with reports yesterday,
        // with that user's count; users without any get no group.
        for (Map<String, String> u : StandInServer.table("users")) {
            long n = StandInServer.table("reports").stream()
                    .filter(r -> r.get("user_id").equals(u.get("id")) && YESTERDAY.equals(r.get("date"))).count();
            if (n > 0) {
                want.add(u.get("name") + ":" + n);
                departments.add(u.get("department"));
            }
        }
        ExpandableListView list = day(YESTERDAY);
        assertTrue(idleUntil(() -> list.getExpandableListAdapter() != null));
        ExpandableListAdapter a = list.getExpandableListAdapter();
        List<String> shown = new ArrayList<>();
        for (int g = 0; g < a.getGroupCount(); g++) {
            View group = a.getGroupView(g, false, null, list);
            shown.add(((TextView) group.findViewById(R.id.group_name)).getText() + ":" + a.getChildrenCount(g));
        }
        assertEquals(want, shown);
        // All three departments must appear, so each branch of the views check below runs.
        assertTrue(departments.contains("Sales") && departments.contains("Telecaller") && departments.contains("Developer"));

        for (int g = 0; g < a.getGroupCount(); g++) {
            // Only each group's first child is checked.
            View child = a.getChildView(g, 0, false, null, list), details = child.findViewById(R.id.view_details);
            String dept = departments.get(g);
            // Developers get no details toggle; for others it opens and closes ll_child_data, and
            // only Sales shows meeting_attend_count.
            assertEquals(dept.equals("Developer") ? View.GONE : View.VISIBLE, details.getVisibility());
            if (dept.equals("Developer")) continue;
            details.performClick();
            assertEquals(View.VISIBLE, child.findViewById(R.id.ll_child_data).getVisibility());
            assertEquals(dept.equals("Sales") ? View.VISIBLE : View.GONE, child.findViewById(R.id.meeting_attend_count).getVisibility());
            details.performClick();
            assertEquals(View.GONE, child.findViewById(R.id.ll_child_data).getVisibility());
        }

        // A day with no reports only shows a toast.
        day("2000-01-01");
        assertTrue(idleUntil(() -> "No Report Found".equals(ShadowToast.getTextOfLatestToast())));
        // a day left before its reply (its queue stops once it replied)
        var before = TestUtil.volleyThreads();
        // Replaced before its reply comes; its queue must still stop after replying.
        day("2000-01-01");
        day(TODAY);
        assertTrue(TestUtil.queuesStoppedSince(before));
    }
}
