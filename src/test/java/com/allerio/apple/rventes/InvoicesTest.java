package com.allerio.apple.rventes;

import static com.allerio.apple.rventes.tools.TestUtil.idleUntil;
import static com.allerio.apple.rventes.tools.TestUtil.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allerio.apple.rventes.standin.StandInServer;
import com.allerio.apple.rventes.standin.StandInTestRunner;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

/** CreateInvoice, the invoice list and EditInvoice, payments to an invoice, Trial. */
@RunWith(StandInTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the logo asset is decoded and re-encoded as a real bitmap
public class InvoicesTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.ensureStarted();
    }

    @Before
    public void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    static Intent invoice(Class<?> c, String name, String gst, String paid) {
        // total is set equal to paid, so each invoice is created fully paid.
        return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("name", name).putExtra("company_name", "Ira Co")
                .putExtra("email", "ira@example.in").putExtra("mobile", "9800000001").putExtra("address", "Pune")
                .putExtra("gst", gst).putExtra("paid", paid).putExtra("total", paid);
    }

    /** Opens the form, waits for the next number from LastInvoice.php, picks the state and taps create. */
    static <A extends Activity> A submit(Class<A> c, Intent i, String state, String number) throws Exception {
        A a = Robolectric.buildActivity(c, i).setup().get();
        TextView no = a.findViewById(R.id.invoice_no);
        // The number arrives from LastInvoice.php; the form can't be submitted before it fills in.
        assertTrue(idleUntil(() -> no.length() > 0));
        // A given number replaces the fetched one, which lets a test reuse a number that already
        // exists.
        if (number != null) no.setText(number);
        pick(a.findViewById(R.id.spinner_state), state);
        ((TextView) a.findViewById(R.id.description)).setText("Website work");
        a.findViewById(R.id.create_invoice).performClick();
        return a;
    }

    static File rventes(String name) {
        // PDFs are written as Rventes/<name>.pdf; callers pass name_gst_paid.
        return new File(Environment.getExternalStorageDirectory(), "Rventes/" + name + ".pdf");
    }

    static String pdfText(File f) throws Exception {
        PdfReader r = new PdfReader(f.getPath());
        // Only the first page's text is extracted.
        String t = new PdfTextExtractor(r).getTextFromPage(1);
        r.close();
        return t;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The shown list row holding this text (any row if null), or null. */
    static View rowOf(Activity a, String text) {
        ViewGroup list = a.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> out = new ArrayList<>();
            if (text != null) list.getChildAt(i).findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
            // With null text the first child is returned.
            if (text == null || !out.isEmpty()) return list.getChildAt(i);
        }
        return null;
    }

    static View row(Activity a, String text) throws InterruptedException {
        assertTrue(idleUntil(() -> rowOf(a, text) != null));
        return rowOf(a, text);
    }

    static Map<String, String> find(String table, String key, String value) {
        // First row whose key matches; no match fails the test with the key and table named.
        for (Map<String, String> r : StandInServer.table(table)) if (value.equals(r.get(key))) return r;
        throw new AssertionError(key + "=" + value + " not in " + table);
    }

    @Test
    public void createInvoiceSavesAndWritesPdf_existingNumberIsRefused() throws Exception {
        CreateInvoice a = submit(CreateInvoice.class, invoice(CreateInvoice.class, "Ira Inv", "27AAAAA0000A1Z5", "1180"), "In Maharashtra", null);
        String no = text(a, R.id.invoice_no);
        assertTrue(idleUntil(a::isFinishing));
        assertTrue(ShadowToast.showedToast("Invoice Created"));
        Map<String, String> row = find("invoices", "invoice_no", no);
        // 1180 includes 18% GST: 1000 base plus 180, printed as 9% CGST and 9% SGST within the
        // state.
        assertEquals("1000", row.get("total"));
        assertEquals("180", row.get("gst"));
        // File name is name_gst_paid, here "Ira Inv_27AAAAA0000A1Z5_1180".
        File pdf = rventes("Ira Inv_27AAAAA0000A1Z5_1180");
        String text = pdfText(pdf);
        assertTrue(text, text.contains("Invoice No. :" + no) && text.contains("Ira Inv") && text.contains("9% CGST"));
        // ISO-8859-1 maps each byte to one char, so a PDF marker can be searched in the raw bytes;
        // an image object means the logo was embedded.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).contains("/Subtype/Image"));

        int count = StandInServer.table("invoices").size();
        CreateInvoice again = submit(CreateInvoice.class, invoice(CreateInvoice.class, "Ira Two", "", "50"), "Cash", no);
        // The duplicate number is echoed as the last invoice number.
        assertEquals(no, text(again, R.id.last_invoice_no));
        assertTrue(idleUntil(() -> "Invoice already exist".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(again.isFinishing());
        assertEquals(count, StandInServer.table("invoices").size());
        // With an empty GST number the file name holds a double underscore.
        assertFalse(rventes("Ira Two__50").exists());

        // "Please Select" is the placeholder state, and it is refused before anything is sent.
        CreateInvoice placeholder = submit(CreateInvoice.class, invoice(CreateInvoice.class, "Ira Three", "27AAAAA0000A1Z5", "100"), "Please Select", null);
        assertEquals("Please Select State", ShadowToast.getTextOfLatestToast());
        assertFalse(placeholder.isFinishing());
    }

    @Test
    public void invoiceListViewsAndEditsInvoice() throws Exception {
        submit(CreateInvoice.class, invoice(CreateInvoice.class, "Lia List", "27LLLLL0000L1Z5", "590"), "Outside of Maharashtra", null);
        File pdf = rventes("Lia List_27LLLLL0000L1Z5_590");
        assertTrue(idleUntil(pdf::exists));

        ActivityController<ViewInvoice> lc = Robolectric.buildActivity(ViewInvoice.class).setup();
        View r = row(lc.get(), "Lia List (Ira Co)");
        // Paid equals the 590 total, so nothing remains.
        assertEquals("0", text(r, R.id.remaining));
        r.findViewById(R.id.view).performClick();
        Intent chooser = shadowOf(lc.get()).getNextStartedActivity();
        // The PDF opens through a chooser; the wrapped intent carries the file's URI.
        assertEquals(Uri.fromFile(pdf), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());

        r.findViewById(R.id.edit).performClick();
        EditInvoice e = Robolectric.buildActivity(EditInvoice.class, shadowOf(lc.get()).getNextStartedActivity()).setup().get();
        assertTrue(idleUntil(() -> text(e, R.id.description).equals("Website work")));
        assertEquals("Outside of Maharashtra", text(e, R.id.spinner_state));
        pick(e.findViewById(R.id.spinner_state), "Please Select");
        e.findViewById(R.id.create_invoice).performClick();
        assertEquals("Please Select State", ShadowToast.getTextOfLatestToast());
        pick(e.findViewById(R.id.spinner_state), "Outside of Maharashtra");
        ((TextView) e.findViewById(R.id.paid_amount)).setText("300");
        e.findViewById(R.id.create_invoice).performClick();
        assertTrue(idleUntil(e::isFinishing));
        assertTrue(ShadowToast.showedToast("Record updated"));
        assertTrue(pdfText(rventes("Lia List_27LLLLL0000L1Z5_300")).contains("Lia List"));

        lc.pause().resume();
        // Remaining becomes 590 minus the new paid 300, i.e. 290.
        assertTrue(idleUntil(() -> text(rowOf(lc.get(), "Lia List (Ira Co)"), R.id.remaining).equals("290")));
        // The file name follows the paid amount, so deleting this file makes View report the PDF
        // missing.
        assertTrue(rventes("Lia List_27LLLLL0000L1Z5_300").delete());
        row(lc.get(), "Lia List (Ira Co)").findViewById(R.id.view).performClick();
        assertEquals("PDF Not Found! Please Create", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paymentDetailsCreateInvoiceFromReceivedAmount() throws Exception {
        Payment p = Robolectric.buildActivity(Payment.class).setup().get();
        row(p, null).performClick();
        Intent i = shadowOf(p).getNextStartedActivity();
        Map<String, String> pay = find("payments", "id", i.getStringExtra("id"));
        assertEquals(pay.get("name"), PaymentDetails.name);
        assertEquals(pay.get("gst_no"), PaymentDetails.gst);

        ActivityController<PaymentDetails> dc = Robolectric.buildActivity(PaymentDetails.class, i).setup();
        View r = row(dc.get(), null);
        String received = text(r, R.id.txtcomment_pdm);
        r.findViewById(R.id.create).performClick();
        Intent ci = shadowOf(dc.get()).getNextStartedActivity();
        assertEquals(received, ci.getStringExtra("paid"));
        CreateInvoice c = submit(CreateInvoice.class, ci, "Cash", null);
        // The form's total comes from the payment's total, while paid comes from the received
        // amount.
        assertEquals(pay.get("total"), text(c, R.id.total_amount));
        assertTrue(idleUntil(c::isFinishing));
        File pdf = rventes(pay.get("name") + "_" + pay.get("gst_no") + "_" + received);
        assertTrue(pdf.exists());

        dc.pause().resume();
        assertTrue(idleUntil(() -> text(rowOf(dc.get(), null), R.id.created).equals("Created")));
        assertTrue(pdf.delete());
        dc.pause().resume();
        assertTrue(idleUntil(() -> rowOf(dc.get(), null).findViewById(R.id.created).getVisibility() == View.GONE));
    }

    @Test
    public void trialWritesPdfAndSavesNothing() throws Exception {
        int count = StandInServer.table("invoices").size();
        submit(Trial.class, invoice(Trial.class, "Tia Trial", "27TTTTT0000T1Z5", "2360"), "In Maharashtra", null);
        String text = pdfText(rventes("Tia Trial_27TTTTT0000T1Z5_2360"));
        // 2360 includes 18% GST, so 2000 is the base printed.
        assertTrue(text, text.contains("Tia Trial") && text.contains("2000"));
        assertEquals(count, StandInServer.table("invoices").size());
    }

    @Test
    public void trialAsksForStateAndTotal_printsPickedDate() throws Exception {
        Trial t = submit(Trial.class, invoice(Trial.class, "Tia Date", "27TTTTT0000T1Z5", "1180"), "Please Select", null);
        assertEquals("Please Select State", ShadowToast.getTextOfLatestToast());
        pick(t.findViewById(R.id.spinner_state), "Outside of Maharashtra");
        ((TextView) t.findViewById(R.id.total_amount)).setText("");
        t.findViewById(R.id.create_invoice).performClick();
        assertEquals("Please Enter Total Amount", ShadowToast.getTextOfLatestToast());
        File pdf = rventes("Tia Date_27TTTTT0000T1Z5_1180");
        assertFalse(pdf.exists());

        ((TextView) t.findViewById(R.id.total_amount)).setText("1180");
        t.findViewById(R.id.date).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 0 is January and the field reads "2024-01-15".
        d.updateDate(2024, 0, 15);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> text(t, R.id.date).equals("2024-01-15")));
        t.findViewById(R.id.create_invoice).performClick();
        String text = pdfText(pdf);
        // Outside the state the whole 18% is printed as IGST.
        assertTrue(text, text.contains("Date : 2024-01-15") && text.contains("18% IGST"));
    }

    /** A name with a slash: the PDF can't be opened for writing, so its error shows and no viewer opens. */
    @Test
    public void unwritablePdfIsReportedNotOpened() throws Exception {
        CreateInvoice c = submit(CreateInvoice.class, invoice(CreateInvoice.class, "Ira/Slash", "27SSSSS0000S1Z5", "1180"), "In Maharashtra", null);
        assertTrue(idleUntil(c::isFinishing));
        failureShown(c);

        // The edit screen is opened straight from the stored row's id, not through the list.
        Intent edit = new Intent(c, EditInvoice.class).putExtra("id", find("invoices", "name", "Ira/Slash").get("id"));
        EditInvoice e = Robolectric.buildActivity(EditInvoice.class, edit).setup().get();
        assertTrue(idleUntil(() -> text(e, R.id.name).equals("Ira/Slash")));
        e.findViewById(R.id.create_invoice).performClick();
        assertTrue(idleUntil(e::isFinishing));
        failureShown(e);

        failureShown(submit(Trial.class, invoice(Trial.class, "Tia/Slash", "27SSSSS0000S1Z5", "1180"), "Cash", null));
    }

    static void failureShown(Activity a) {
        // The toast shows the exception's toString, which starts with its class name.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("java.io.FileNotFoundException"));
        // No viewer or chooser may be started after a write failure.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
