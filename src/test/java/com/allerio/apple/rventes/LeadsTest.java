package com.allerio.apple.rventes;

import static com.allerio.apple.rventes.tools.TestUtil.idleUntil;
import static com.allerio.apple.rventes.tools.TestUtil.pushTarget;
import static com.allerio.apple.rventes.tools.TestUtil.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.allerio.apple.rventes.standin.StandInServer;
import com.allerio.apple.rventes.standin.StandInTestRunner;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/** Adding leads, the telecall and sales lists, and the screens their rows open. */
@RunWith(StandInTestRunner.class)
public class LeadsTest {
    /**
     * Built once when the class loads, so every test writes and expects the same date. Locale.US
     * keeps the digits ASCII, in the form two-digit day/two-digit month/four-digit year, and that
     * is the form the rows are compared against.
     */
    static final String TODAY = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.ensureStarted();
    }

    /**
     * Runs the full setup lifecycle, so onCreate, onStart and onResume have all run before the
     * activity is returned.
     */
    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text. A partial match
     * never counts. Returns null if none matches.
     */
    static TextView find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The row of the list that shows text (waiting for the list's reply), scrolled to the top of the list. */
    static View row(Activity a, int list, String text) throws Exception {
        ListView l = a.findViewById(list);
        // Held in a one-slot array because the lambda below can only capture effectively final
        // locals, yet it must record the row it found.
        View[] found = {null};
        assertTrue(text + " not listed", idleUntil(() -> {
            for (int i = 0; i < l.getCount() && found[0] == null; i++) {
                // setSelection scrolls row i to the top, so after the idle child 0 is row i. Only
                // the top child is checked, so each row is laid out before it is looked at.
                l.setSelection(i);
                shadowOf(a.getMainLooper()).idle();
                if (find(l.getChildAt(0), text) != null) found[0] = l.getChildAt(0);
            }
            return found[0] != null;
        }));
        return found[0];
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void menu(int item) {
        // Needs a popup menu shown just before, and item must belong to that menu.
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(item));
        ShadowPopupMenu.setLatestPopupMenu(null); // the next item needs a menu shown anew
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Returns the first row whose key equals value, or null. A null value throws, and rows without
     * key never match.
     */
    static Map<String, String> row(String table, String key, String value) {
        for (Map<String, String> r : StandInServer.table(table)) if (value.equals(r.get(key))) return r;
        return null;
    }

    /**
     * Fills AddTeleCalls: Sam Sales, the second sub-category of the second category, a meeting fixed
     * for today, a reminder today, referral radio03, landline 24681357; then taps add.
     */
    static void fill(AddTeleCalls a, String name, String mobile) throws Exception {
        // Both lists must hold more than one entry before anything is picked, or the picks below
        // would land on an empty list.
        assertTrue(idleUntil(() -> a.sales1.size() > 1 && a.subCategory.size() > 1));
        ((Spinner) a.findViewById(R.id.category_spinner)).setSelection(1);
        // Picking position 1 of the category spinner must give categoryId 2, and the
        // sub-categories reload for that category.
        assertTrue(idleUntil(() -> a.categoryId == 2 && a.subCategory.size() > 1));
        MaterialSpinner sales = a.findViewById(R.id.spinner);
        // The spinner's list runs one place behind sales1, so sales1 index 2 is list position 1.
        sales.getListView().performItemClick(null, a.sales1.indexOf("Sam Sales") - 1, 0);
        a.findViewById(R.id.show_dialog).performClick();
        // One idle pass, so the sub-category dialog is shown before it is read.
        idleUntil(() -> true);
        AlertDialog sub = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, sub.getListView().getCount()); // Android, iOS, Other: each once
        // Position 1 is the second sub-category.
        sub.getListView().setItemChecked(1, true);
        sub.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(a, R.id.client_name_tele, name);
        type(a, R.id.client_contact_tele, mobile);
        type(a, R.id.alternate2, "24681357");
        type(a, R.id.company_name_tele, name + " Co");
        type(a, R.id.client_mail_tele, "lead@example.com");
        type(a, R.id.address_tele, "1 Main Road");
        type(a, R.id.pincode_tele, "400001");
        type(a, R.id.gst_tele, "27AAAAA0000A1Z5");
        ((CompoundButton) a.findViewById(R.id.meeting_fixed)).setChecked(true);
        type(a, R.id.meeting_date, TODAY);
        type(a, R.id.meeting_time, "11:30 AM");
        ((CompoundButton) a.findViewById(R.id.checkbox_toberemind_tele)).setChecked(true);
        type(a, R.id.toberemind_date_tele, TODAY);
        ((CompoundButton) a.findViewById(R.id.radio03)).setChecked(true);
        a.findViewById(R.id.add_tele).performClick();
    }

    /** Adds a lead as Tina Tele and returns its id. */
    static String addLead(String name) throws Exception {
        signIn("4", "Tina Tele", "Telecaller", "0");
        AddTeleCalls a = open(AddTeleCalls.class, new Intent());
        fill(a, name, "9876543210");
        // The form finishes only once the add succeeded, so the server table holds the lead only
        // after this wait. If it is missing, the get below throws.
        assertTrue(idleUntil(a::isFinishing));
        return row("leads", "client_name", name).get("id");
    }

    @Test
    public void addLeadThroughTheSheetPushesTheMeetingToTheSalesPerson() throws Exception {
        signIn("4", "Tina Tele", "Telecaller", "0");
        ActivityController<TeleCaller> c = Robolectric.buildActivity(TeleCaller.class).setup();
        c.get().findViewById(R.id.add_telecaller).performClick();
        // Lets the add sheet dialog show before its button is looked up.
        idleUntil(() -> true);
        ShadowDialog.getLatestDialog().findViewById(R.id.mob_con).performClick();
        Intent i = next();
        assertEquals(AddTeleCalls.class.getName(), i.getComponent().getClassName());
        AddTeleCalls a = open(AddTeleCalls.class, i);
        fill(a, "Sheet Lead", "9876543210");
        assertTrue(idleUntil(a::isFinishing));
        assertEquals("Record adedd", ShadowToast.getTextOfLatestToast());

        Map<String, String> lead = row("leads", "client_name", "Sheet Lead");
        // The lead is assigned to the sales user, who signs in elsewhere as id "2".
        assertEquals("2", lead.get("assign_id"));
        assertEquals("2", lead.get("category"));
        assertEquals("5", lead.get("sub_category"));
        assertEquals("Fixed", lead.get("meeting"));
        // pushTarget gives the token that the push with this title and body went to.
        assertEquals("tok-sales-2", pushTarget("New Meeting (for Sam Sales)", "Client name is Sheet Lead and mobile no is 9876543210"));

        // Pausing and resuming reloads the list, so the new lead must show without a new activity.
        c.pause().resume();
        row(c.get(), R.id.recycler_telecaller, "Sheet Lead");
    }

    @Test
    public void addTeleCallsRefusesAMobileNotStartingWith5To9() throws Exception {
        signIn("4", "Tina Tele", "Telecaller", "0");
        AddTeleCalls a = open(AddTeleCalls.class, new Intent());
        // The mobile starts with 1, which is refused. The form stays open and no lead row is
        // written.
        fill(a, "Bad Mobile Lead", "1234567890");
        idleUntil(() -> true);
        assertEquals("Please enter valid mobile number", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals(null, row("leads", "client_name", "Bad Mobile Lead"));
    }

    @Test
    public void switchingCategoryDropsTheSubCategoriesPickedBefore() throws Exception {
        signIn("4", "Tina Tele", "Telecaller", "0");
        AddTeleCalls a = open(AddTeleCalls.class, new Intent());
        fill(a, "Switched Lead", "1234567890"); // picks iOS of the second category; this mobile is refused, so the form stays
        ((Spinner) a.findViewById(R.id.category_spinner)).setSelection(0);
        // Position 0 gives categoryId 1, and its sub-categories load again.
        assertTrue(idleUntil(() -> a.categoryId == 1 && a.subCategory.size() > 1));
        type(a, R.id.client_contact_tele, "9876543210");
        a.findViewById(R.id.add_tele).performClick();
        assertTrue(idleUntil(a::isFinishing));
        Map<String, String> lead = row("leads", "client_name", "Switched Lead");
        // "1/" means category 1 with an empty sub_category. The pick made under category 2 was
        // dropped and nothing new was picked.
        assertEquals("1/", lead.get("category") + "/" + lead.get("sub_category"));
    }

    @Test
    public void teleListShowsTheLeadAndItsCommentPopupAndEditSave() throws Exception {
        String id = addLead("Tele Lead");
        ActivityController<TeleCaller> c = Robolectric.buildActivity(TeleCaller.class).setup();
        View r = row(c.get(), R.id.recycler_telecaller, "Tele Lead");
        // Meeting cell format: status-date-time, joined by hyphens.
        assertEquals("Fixed-" + TODAY + "-11:30 AM", text(r, R.id.meeting));
        // The row puts "022" before the stored landline: 24681357 shows as 02224681357.
        assertEquals("02224681357", text(r, R.id.landline_sales_item));
        // Compared by the resource each background was created from. fill set a reminder for today
        // and the referral radio03.
        assertEquals(R.drawable.red_bell, shadowOf(r.findViewById(R.id.tobeicon).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.r, shadowOf(r.findViewById(R.id.ref).getBackground()).getCreatedFromResId());
        ListView l = c.get().findViewById(R.id.recycler_telecaller);
        for (int p = 0; p < 2; p++) l.getAdapter().getView(p, null, l); // other rows keep their own call colour
        // The stored colour is a decimal int, compared with the call button's fill colour.
        assertEquals(Integer.parseInt(row("leads", "id", id).get("color")),
                ((GradientDrawable) r.findViewById(R.id.call).getBackground()).getColor().getDefaultColor());
        r.performClick();
        Intent details = next();
        // Class and extra are joined, so a failure shows both at once.
        assertEquals(MeetingDetails.class.getName() + " " + id, details.getComponent().getClassName() + " " + details.getStringExtra("id"));

        r.performLongClick();
        menu(R.id.menu2);
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.agenda)).setText("Send the quote");
        ((TextView) d.findViewById(R.id.key_points)).setText("Client's budget 40k");
        d.findViewById(R.id.submit).performClick();
        // The dialog closes only after the server replied.
        assertTrue(idleUntil(() -> !d.isShowing()));
        assertEquals("Comment added", ShadowToast.getTextOfLatestToast());
        assertEquals("Client's budget 40k", row("comments", "lead_id", id).get("key_points"));

        r.performLongClick();
        menu(R.id.menu1);
        Intent i = next();
        assertEquals(id, i.getStringExtra("id"));
        TelecallerEdit e = open(TelecallerEdit.class, i);
        // The edit form fills from the server, so wait before typing over it.
        assertTrue(idleUntil(() -> text(e, R.id.te_client_name).equals("Tele Lead")));
        // The apostrophe must survive the save and come back in the list.
        type(e, R.id.te_company_name, "D'Souza Works");
        e.findViewById(R.id.te_save).performClick();
        assertTrue(idleUntil(e::isFinishing));
        c.pause().resume();
        // The row is now found by the edited company name. Its agenda cell shows the comment added
        // above.
        assertEquals("Send the quote", text(row(c.get(), R.id.recycler_telecaller, "D'Souza Works"), R.id.tele_agenda));
        signIn("2", "Sam Sales", "Sales", "0");
        // The edited lead must still be listed for the sales user it is assigned to.
        row(open(Sales.class, new Intent()), R.id.recycler_sales, "D'Souza Works");
    }

    @Test
    public void salesRowShowsTheLeadAndItsMenuActionsReachTheirResults() throws Exception {
        String id = addLead("Sales Lead");
        signIn("2", "Sam Sales", "Sales", "0");
        Sales s = open(Sales.class, new Intent());
        View r = row(s, R.id.recycler_sales, "Sales Lead");
        assertEquals("02224681357", text(r, R.id.landline_sales_item));
        assertEquals("27AAAAA0000A1Z5", text(r, R.id.gst_sales_item));
        // The sales row joins date and time with " - ", not the hyphens of the telecall row.
        assertEquals(TODAY + " - 11:30 AM", text(r, R.id.meeting_sales_item));

        r.findViewById(R.id.linear_options).performClick();
        menu(R.id.menu3);
        assertTrue(idleUntil(() -> "Not met updated".equals(ShadowToast.getTextOfLatestToast())));
        // "0" marks an open not-met entry, the same test NotMetTest uses.
        assertEquals("0", row("notmet", "lead_id", id).get("resolved"));
        assertEquals("/topics/Admin", pushTarget("Sam Sales", "Could not meet client Sales Lead"));

        r.findViewById(R.id.linear_options).performClick();
        menu(R.id.menu1);
        CommentSales cs = open(CommentSales.class, next());
        assertEquals("GST: 27AAAAA0000A1Z5", text(cs, R.id.cs_gst));
        type(cs, R.id.cs_agenda, "Demo on Monday");
        cs.findViewById(R.id.cs_submit).performClick();
        assertTrue(idleUntil(cs::isFinishing));
        assertEquals("Demo on Monday", row("comments", "lead_id", id).get("agenda"));

        r.findViewById(R.id.linear_options).performClick();
        menu(R.id.menu2);
        AddProject ap = open(AddProject.class, next());
        assertTrue(idleUntil(() -> ap.developerIds.size() > 0));
        type(ap, R.id.ap_project_name, "Sales Lead Portal");
        ap.findViewById(R.id.ap_submit).performClick();
        assertTrue(idleUntil(ap::isFinishing));
        assertEquals(id, row("workorders", "project_name", "Sales Lead Portal").get("telecaller_id"));
        signIn("5", "Dev Dan", "Developer", "0");
        row(open(WorkOrders.class, new Intent()), R.id.recycler_view, "Sales Lead Portal");

        r.performLongClick(); // the long press opens the same menu
        menu(R.id.menu4);
        // Only the intent is checked. The edit screen is not opened here.
        assertEquals(TelecallerEdit.class.getName(), next().getComponent().getClassName());

        r.findViewById(R.id.linear_options).performClick();
        menu(R.id.menu6);
        Dialog d = ShadowDialog.getLatestDialog();
        View p = d.getWindow().getDecorView();
        assertEquals("Sales Lead lead@example.com", text(p, R.id.name) + " " + text(p, R.id.email));
        d.findViewById(R.id.send).performClick();
        // The dialog closes at once, before any reply, so the proposal row has to be waited for.
        assertFalse(d.isShowing());
        assertTrue(idleUntil(() -> row("proposals", "name", "Sales Lead") != null));
        Map<String, String> sent = row("proposals", "name", "Sales Lead");
        assertEquals("lead@example.com 25000 12000", sent.get("email") + " " + sent.get("responsive") + " " + sent.get("dynamic"));
    }

    @Test
    public void messagesGoOutByTheChosenAppAndAreListed() throws Exception {
        addLead("Message Lead");
        signIn("2", "Sam Sales", "Sales", "0");
        Sales s = open(Sales.class, new Intent());
        row(s, R.id.recycler_sales, "Message Lead").findViewById(R.id.linear_whatsapp).performClick();
        Intent i = next();
        assertEquals("9876543210", i.getStringExtra("mobile"));
        MessageActivity m = open(MessageActivity.class, i);
        ((CompoundButton) m.findViewById(R.id.msg_email)).setChecked(true);
        type(m, R.id.msg_text, "Quote attached");
        m.findViewById(R.id.msg_send).performClick();
        Intent mail = next();
        // Choosing email sends to the lead's stored address as a mailto intent.
        assertEquals("mailto:lead@example.com", mail.getDataString());
        assertEquals("Quote attached", mail.getStringExtra(Intent.EXTRA_TEXT));
        View r = row(m, R.id.recycler_message, "Quote attached");
        assertEquals("Sam Sales", text(r, R.id.name));
        // The gmail icon marks a message that went out by email.
        assertEquals(R.drawable.gmail, shadowOf(((ImageView) r.findViewById(R.id.image_view)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void vcPhotoShowsAndAMeetingDoneCountsOnTheDashboard() throws Exception {
        addLead("Meeting Lead");
        signIn("2", "Sam Sales", "Sales", "0");
        Sales s = open(Sales.class, new Intent());
        // This lead is already on the server. Its photo loads after the popup shows, hence the
        // wait.
        row(s, R.id.recycler_sales, "Ravi Kumar").findViewById(R.id.vc).performClick();
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        assertTrue(idleUntil(() -> ((ImageView) p.getContentView().findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable));

        TextView done = open(MainActivity.class, new Intent()).findViewById(R.id.done_today);
        // Wait until the dashboard count has loaded as a number.
        assertTrue(idleUntil(() -> done.getText().toString().matches("\\d+")));
        int before = Integer.parseInt(done.getText().toString());
        row(s, R.id.recycler_sales, "Meeting Lead").performClick();
        Intent i = next();
        assertEquals("case3", i.getStringExtra("case"));
        MeetingDetails md = open(MeetingDetails.class, i);
        assertTrue(idleUntil(() -> text(md, R.id.md_client_name).equals("Meeting Lead")));
        type(md, R.id.md_minutes, "Shown the app demo");
        md.findViewById(R.id.md_done).performClick();
        assertTrue(idleUntil(md::isFinishing));
        TextView after = open(MainActivity.class, new Intent()).findViewById(R.id.done_today);
        // Marking one meeting done must raise today's count by exactly one, for example 3 to 4.
        assertTrue(idleUntil(() -> after.getText().toString().equals(String.valueOf(before + 1))));
    }
}
