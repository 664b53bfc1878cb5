package com.allerio.apple.rventes;

import static com.allerio.apple.rventes.tools.TestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** NotMet and NotMetAdapter in MainActivity, against the stand-in's not-met entries. */
@RunWith(StandInTestRunner.class)
public class NotMetTest {
    /**
     * Set by open(...) and read inside the idle lambdas.
     */
    MainActivity main;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.ensureStarted();
    }

    RecyclerView open(String id, String name, String department, String activeId) throws Exception {
        TestUtil.signIn(id, name, department, activeId);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.nav_not_met);
        // A hidden progress bar means the not-met list has loaded.
        assertTrue(idleUntil(() -> main.findViewById(R.id.progressbar_notmet) != null
                && main.findViewById(R.id.progressbar_notmet).getVisibility() != View.VISIBLE));
        return main.findViewById(R.id.recycler_view_notmet);
    }

    /** The open not-met entries at the stand-in (of one user, or all), in its order. */
    static List<Map<String, String>> open(String userId) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> nm : StandInServer.table("notmet")) {
            // Only entries with resolved "0" count as open. A null userId takes every user.
            if (nm.get("resolved").equals("0") && (userId == null || nm.get("user_id").equals(userId))) rows.add(nm);
        }
        return rows;
    }

    static String lead(String id, String key) {
        for (Map<String, String> l : StandInServer.table("leads")) if (l.get("id").equals(id)) return l.get(key);
        return null;
    }

    /** Client names as the list shows them; and the names the stand-in's entries give. */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name_notmet)).getText().toString());
        }
        return names;
    }

    static List<String> names(List<Map<String, String>> entries) {
        List<String> names = new ArrayList<>();
        // A name comes back null if the entry's lead is not in the leads table.
        for (Map<String, String> nm : entries) names.add(lead(nm.get("lead_id"), "client_name"));
        return names;
    }

    @Test
    public void salesSeeTheirOwnAdminsAllAndYesMarksTheLeadMet() throws Exception {
        RecyclerView list = open("2", "Sam Sales", "Sales", "0");
        // A sales user sees only their own open entries, in server order.
        assertEquals(names(open("2")), names(list));
        // There must be more open entries in all than the sales user sees, so the filter really
        // dropped some.
        assertTrue(open(null).size() > list.getAdapter().getItemCount());

        list = open("1", "Asha Admin", "Admin", "1");
        List<Map<String, String>> entries = open(null);
        assertEquals(names(entries), names(list));

        int last = entries.size() - 1;
        Map<String, String> nm = entries.get(last);
        // Taps the last row, so removing it leaves the earlier ones in place.
        list.getAdapter().getView(last, null, list).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Have you met with " + lead(nm.get("lead_id"), "client_name") + "?", shadowOf(d).getMessage());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> "Updated".equals(ShadowToast.getTextOfLatestToast())));
        // The list drops only the confirmed row.
        assertEquals(names(entries.subList(0, last)), names(list));
        // Answering Yes sets the lead's met to "1".
        assertEquals("1", lead(nm.get("lead_id"), "met"));
        assertEquals(names(open(null)), names(list));
    }

    /** Taps the row and answers Yes to "Have you met with ...?". */
    static void yes(RecyclerView list, int row) {
        list.getAdapter().getView(row, null, list).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void twoRowsConfirmedBeforeTheFirstReplyAreTheOnesRemoved() throws Exception {
        // two more leads not met, as Sara Sales marks them in Sales
        for (String lead : new String[] {"3", "6"}) {
            // Adds two open entries for user 3 straight at the server, so the list below has
            // enough rows.
            new URL("https://crm-portal.example/app/Met.php?not_met=1&user_id=3&telecaller_id=" + lead).openStream().close();
        }
        RecyclerView list = open("1", "Asha Admin", "Admin", "1");
        List<Map<String, String>> entries = open(null);
        int n = entries.size();
        // Confirms the second-to-last row first.
        yes(list, n - 2);
        // the second is confirmed once the first reached the server, before its reply is shown
        for (int t = 0; t < 400 && open(null).size() == n; t++) Thread.sleep(25);
        // Tapped while the first reply is still pending, so this position has not shifted yet.
        yes(list, n - 1);
        // With n = 5, rows 3 and 4 are confirmed and 3 entries must remain, both on the server and
        // in the list.
        assertTrue(idleUntil(() -> open(null).size() == n - 2 && list.getAdapter().getItemCount() == n - 2));
        // The two tapped entries are the ones gone, not a neighbour moved into a tapped position.
        assertEquals(names(entries.subList(0, n - 2)), names(list));
    }

    @Test
    public void leavingBeforeTheListFailsToLoadIsQuiet() throws Exception {
        TestUtil.signIn("1", "Asha Admin", "Admin", "1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // off is closed when the block ends, whether or not the assertion passes.
        try (AutoCloseable off = TestUtil.offline("GetNotMet")) {
            assertTrue(TestUtil.leaveAtOnce(main, R.id.nav_not_met)); // the user leaves before the reply
        }
    }
}
