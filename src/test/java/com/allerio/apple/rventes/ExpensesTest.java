package com.allerio.apple.rventes;

import static com.allerio.apple.rventes.tools.TestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/** AddExpense, and Expense's list, search, filters and CSV, hosted by MainActivity. */
@RunWith(StandInTestRunner.class)
public class ExpensesTest {

    ActivityController<MainActivity> mc;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.ensureStarted();
    }

    @Before
    public void openExpense() throws Exception {
        // The CSV export writes to external storage, so the state is set to mounted before Expense
        // opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestUtil.signIn("3", "Sara Sales", "Sales", "0");
        mc = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(mc.get()).clickMenuItem(R.id.nav_expense);
        assertTrue(idleUntil(() -> list() != null && list().getAdapter() instanceof ExpenseAdapter && shown() == count(r -> true)));
    }

    Expense ex() {
        return (Expense) mc.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    RecyclerView list() {
        return mc.get().findViewById(R.id.recycler_view);
    }

    int shown() {
        return list().getAdapter().getItemCount();
    }

    static int count(Predicate<Map<String, String>> p) {
        return (int) StandInServer.table("expenses").stream().filter(p).count();
    }

    /** Whether a shown row holds this text. */
    boolean listed(String text) {
        // Only rows laid out as children are searched, not every item in the adapter.
        for (int i = 0; i < list().getChildCount(); i++) {
            ArrayList<View> out = new ArrayList<>();
            list().getChildAt(i).findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
            if (!out.isEmpty()) return true;
        }
        return false;
    }

    /** Through Expense's button: fills AddExpense and taps save; returns the form. */
    AddExpense add(String date, String head, String amount) throws Exception {
        mc.get().findViewById(R.id.fab).performClick();
        // Builds AddExpense from the exact intent the fab started, extras included.
        AddExpense a = Robolectric.buildActivity(AddExpense.class, shadowOf(mc.get()).getNextStartedActivity()).setup().get();
        // A null date keeps the form's own date, which the first test expects to be today.
        if (date != null) ((TextView) a.findViewById(R.id.date)).setText(date);
        ((TextView) a.findViewById(R.id.sub_title)).setText(head);
        ((TextView) a.findViewById(R.id.amount)).setText(amount);
        ((TextView) a.findViewById(R.id.reason)).setText("For " + head);
        a.findViewById(R.id.submit).performClick();
        return a;
    }

    View filterDialog(int section) {
        shadowOf(mc.get()).clickMenuItem(R.id.filter);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(section).performClick();
        return d.getWindow().getDecorView();
    }

    /** Back on Expense: it reloads the whole list. */
    void back() throws InterruptedException {
        // Pausing and resuming makes Expense reload its whole list.
        mc.pause().resume();
        assertTrue(idleUntil(() -> !ex().progressBar.isShown() && shown() == count(r -> true)));
    }

    @Test
    public void addedExpenseIsListedSearchedAndTotalled() throws Exception {
        // The form finishing is taken as the save having succeeded.
        assertTrue(idleUntil(add(null, "Taxi fare", "345")::isFinishing));

        back();
        // Summed as long over every stored row, then formatted the way Expense formats its title.
        long sum = StandInServer.table("expenses").stream().mapToLong(r -> Long.parseLong(r.get("amount"))).sum();
        assertEquals(Expense.format(sum), ex().expense.getTitle().toString());
        ((TextView) ex().searchView.findViewById(R.id.search_src_text)).setText("taxi FARE");
        assertTrue(idleUntil(() -> shown() == 1));
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertTrue(listed("Sara Sales") && listed(today) && listed("345") && listed("For Taxi fare"));
    }

    @Test
    public void monthAndPeriodFiltersNarrowTheList() throws Exception {
        assertTrue(idleUntil(add("2019-02-10", "Feb fuel", "200")::isFinishing));
        assertTrue(idleUntil(add("2019-03-01", "Mar hotel", "900")::isFinishing));
        back();
        ((TextView) ex().searchView.findViewById(R.id.search_src_text)).setText("Mar hotel"); // a month then replaces the rows found

        View d = filterDialog(R.id.filter);
        ((Spinner) d.findViewById(R.id.spinner1)).setSelection(1); // Feb
        Spinner year = d.findViewById(R.id.spinner2);
        // Picks 2019 by its text, not by a fixed index, since the year list may vary.
        for (int i = 0; i < year.getCount(); i++) if ("2019".equals(year.getItemAtPosition(i))) year.setSelection(i);
        d.findViewById(R.id.filter_submit).performClick();
        // Only rows dated 2019-02 should remain, so "Mar hotel" from the search must be gone.
        assertTrue(idleUntil(() -> shown() == count(r -> r.get("date").startsWith("2019-02")) && listed("Feb fuel")));
        assertFalse(listed("Mar hotel"));

        d = filterDialog(R.id.period);
        ((TextView) d.findViewById(R.id.from_date)).setText("2019-02-11");
        ((TextView) d.findViewById(R.id.to_date)).setText("2019-03-01");
        d.findViewById(R.id.period_submit).performClick();
        assertTrue(idleUntil(() -> listed("Mar hotel") && !listed("Feb fuel")));
        // Both ends are inclusive: 2019-02-10 falls outside and 2019-03-01 inside; yyyy-MM-dd
        // strings compare in date order.
        assertEquals(count(r -> r.get("date").compareTo("2019-02-11") >= 0 && r.get("date").compareTo("2019-03-01") <= 0), shown());
    }

    @Test
    public void downloadWritesCsvOfThePeriod() throws Exception {
        assertTrue(idleUntil(add("2018-04-20", "Apr paper", "75")::isFinishing));
        back();
        View d = filterDialog(R.id.download_to_excel);
        ((TextView) d.findViewById(R.id.from_date_download)).setText("2018-04-01");
        ((TextView) d.findViewById(R.id.to_date_download)).setText("2018-04-30");
        d.findViewById(R.id.download_submit).performClick();

        File dir = new File(Environment.getExternalStorageDirectory(), "Rventes");
        // Exactly one file is expected, so the Rventes directory must hold no other export at this
        // point.
        assertTrue(idleUntil(() -> dir.list() != null && dir.list().length == 1));
        List<String> lines = Files.readAllLines(dir.listFiles()[0].toPath());
        assertTrue(dir.list()[0].endsWith("_expense.csv"));
        assertEquals("\"Name\",\"Date\",\"Sub Title\",\"Amount\",\"Reason\"", lines.get(0));
        // One header line plus one line per stored row dated April 2018.
        assertEquals(1 + count(r -> r.get("date").startsWith("2018-04")), lines.size());
        assertTrue(lines.contains("\"Sara Sales\",\"2018-04-20\",\"Apr paper\",\"75\",\"For Apr paper\""));

        // an export that fails closes its progress and tells why
        try (AutoCloseable off = TestUtil.offline("getExpense")) {
            filterDialog(R.id.download_to_excel).findViewById(R.id.download_submit).performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(idleUntil(() -> !progress.isShowing()));
        }
        // The toast shows the Volley error's toString, which starts with its class name.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("com.android.volley.NoConnectionError"));
    }
}
