package com.allerio.apple.rventes;

import static com.allerio.apple.rventes.tools.TestUtil.idleUntil;
import static com.allerio.apple.rventes.tools.TestUtil.pushTarget;
import static com.allerio.apple.rventes.tools.TestUtil.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.allerio.apple.rventes.standin.StandInServer;
import com.allerio.apple.rventes.standin.StandInTestRunner;
import com.allerio.apple.rventes.tools.Screen;
import com.allerio.apple.rventes.tools.TestUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The work-order list (WorkOrders + ProjectAdapter), its history, re-assigning and the lead behind an order. */
@RunWith(StandInTestRunner.class)
public class WorkOrdersTest {
    /**
     * A condition on push topics that reaches both Sales and Telecaller subscribers.
     */
    static final String SALES_TELE = "'Sales' in topics || 'Telecaller' in topics";

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.ensureStarted();
    }

    /** The row of a list (RecyclerView/ListView with this id) that shows the text, or null. */
    static View row(Activity a, int list, String text) {
        // Only the children laid out are searched; a RecyclerView row off screen gives null.
        ViewGroup l = a.findViewById(list);
        for (int i = 0; i < l.getChildCount(); i++) {
            if (has(l.getChildAt(i), text)) return l.getChildAt(i);
        }
        return null;
    }

    /**
     * Searches depth-first for a TextView whose whole text matches.
     */
    private static boolean has(View v, String text) {
        if (v instanceof TextView) return text.equals(((TextView) v).getText().toString());
        if (!(v instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (has(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Adds a work order on lead 3 (Priya Shah) for the first developer of AddProject's list (Dev Dan); returns its name. */
    private static String order() throws Exception {
        String name = "WO " + System.nanoTime();
        AddProject p = Robolectric.buildActivity(AddProject.class,
                new Intent().putExtra("id", "3").putExtra("name", "Priya Shah")).setup().get();
        Spinner dev = p.findViewById(R.id.ap_developer);
        // Waits until the developer list holds more than one entry before submitting.
        assertTrue(idleUntil(() -> dev.getCount() > 1));
        ((TextView) p.findViewById(R.id.ap_project_name)).setText(name);
        p.findViewById(R.id.ap_submit).performClick();
        assertTrue(idleUntil(p::isFinishing));
        return name;
    }

    /** Opens the list and waits for the order's row. */
    private static View shown(String name) throws Exception {
        WorkOrders w = Robolectric.buildActivity(WorkOrders.class).setup().get();
        assertTrue(idleUntil(() -> row(w, R.id.recycler_view, name) != null));
        return row(w, R.id.recycler_view, name);
    }

    /** The intent the row's screen last started. */
    private static Intent started(View row) {
        return shadowOf((Activity) row.getContext()).getNextStartedActivity();
    }

    private static void menu(int item) {
        PopupMenu m = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called directly, since the popup is never drawn.
        shadowOf(m).getOnMenuItemClickListener().onMenuItemClick(m.getMenu().findItem(item));
    }

    @Test
    public void statusAndCommentShowInListAndTopOfHistory() throws Exception {
        signIn("5", "Dev Dan", "Developer", "0");
        String name = order();
        View row = shown(name);
        assertEquals("Active", text(row, R.id.status));
        row.performLongClick();
        menu(R.id.edit);
        Dialog d = ShadowDialog.getLatestDialog();
        TestUtil.pick(d.findViewById(R.id.popup_project_details), "Completed");
        ((TextView) d.findViewById(R.id.popup_project_comment)).setText("it's done");
        // Only Volley threads started after this point count for queuesStoppedSince.
        var before = TestUtil.volleyThreads();
        d.findViewById(R.id.popup_project_submit).performClick();
        assertEquals(SALES_TELE, pushTarget("Dev Dan (" + name + " : Completed)", "it's done"));
        assertEquals("Comment adedd", ShadowToast.getTextOfLatestToast());
        assertTrue(TestUtil.queuesStoppedSince(before));
        // Reopened to read the row as the server now returns it.
        row = shown(name);
        assertEquals("Completed", text(row, R.id.status));
        assertEquals("it's done", text(row, R.id.comment));

        row.performClick();
        ProjectDetails h = Robolectric.buildActivity(ProjectDetails.class, started(row)).setup().get();
        assertTrue(idleUntil(() -> row(h, R.id.recycler_projectdetails, "it's done") != null));
        View top = ((ViewGroup) h.findViewById(R.id.recycler_projectdetails)).getChildAt(0);
        assertEquals("it's done", text(top, R.id.txtcomment_pd));
        // The newest comment comes first, numbered 1.
        assertEquals("1", text(top, R.id.srno_pd));
        assertEquals("Dev Dan", text(top, R.id.editby));
    }

    private static void pick(Dialog d, int field, int y, int m, int day) throws Exception {
        d.findViewById(field).performClick();
        DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0: (2024, 2, 5) is 5 March, shown "05/03/2024"; (2024, 3, 20) is 20
        // April, shown "20/04/2024".
        p.updateDate(y, m, day);
        p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> !p.isShowing()));
    }

    @Test
    public void startAndEndDatesShowInList() throws Exception {
        signIn("5", "Dev Dan", "Developer", "0");
        String name = order();
        View row = shown(name);
        // With no dates set, the date block stays hidden.
        assertEquals(View.GONE, row.findViewById(R.id.ll_date).getVisibility());
        row.performLongClick();
        menu(R.id.start_n_end);
        Dialog d = ShadowDialog.getLatestDialog();
        pick(d, R.id.popup_start_date, 2024, 2, 5);
        pick(d, R.id.popup_end_date, 2024, 3, 20);
        var before = TestUtil.volleyThreads();
        d.findViewById(R.id.update_date).performClick();
        assertTrue(idleUntil(() -> !d.isShowing()));
        assertEquals("Date adedd", ShadowToast.getTextOfLatestToast());
        // The push body holds both dates as dd/MM/yyyy, separated by a newline.
        assertEquals(SALES_TELE, pushTarget("Dev Dan (" + name + ")", "Start date (05/03/2024) \nEnd date (20/04/2024)"));
        assertTrue(TestUtil.queuesStoppedSince(before));
        row = shown(name);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_date).getVisibility());
        assertEquals("05/03/2024", text(row, R.id.startDate));
        assertEquals("20/04/2024", text(row, R.id.endDate));
    }

    @Test
    public void reassignedOrderListsUnderThePickedDeveloper() throws Exception {
        signIn("1", "Asha Admin", "Admin", "1");
        String name = order();
        View row = shown(name);
        row.performLongClick();
        menu(R.id.re_assign);
        ReassignDeveloper r = Robolectric.buildActivity(ReassignDeveloper.class, started(row)).setup().get();
        ListView l = r.findViewById(R.id.list_developers);
        assertTrue(idleUntil(() -> row(r, R.id.list_developers, "Deepa Dev") != null));
        View deepa = row(r, R.id.list_developers, "Deepa Dev");
        // The click needs the row's adapter position, found from its view.
        l.performItemClick(deepa, l.getPositionForView(deepa), 0);
        assertTrue(idleUntil(r::isFinishing));

        // After the reassignment the order lists for the picked developer.
        signIn("6", "Deepa Dev", "Developer", "0");
        assertNotNull(shown(name));
    }

    @Test
    public void projectNameOpensTheLead() throws Exception {
        signIn("2", "Sam Sales", "Sales", "0"); // the sales person of the lead lists the orders made from it
        String name = order();
        View row = shown(name);
        row.findViewById(R.id.proj_name).performClick();
        Activity lead = Robolectric.buildActivity(ScrollingActivity.class, started(row)).setup().get();
        // Waits until the lead's screen shows the lead's name; the title is the order's name.
        assertTrue(idleUntil(() -> Screen.describe(lead).contains("\"Priya Shah\"")));
        assertEquals(name, lead.getActionBar().getTitle());
    }
}
