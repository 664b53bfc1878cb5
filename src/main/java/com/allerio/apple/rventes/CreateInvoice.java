/*
 * Collects a customer's invoice details in a form, posts them to a web service and, when the
 * service answers success, lays the invoice out as an A4 PDF and opens it in a viewer. onCreate
 * binds the views, asks the service for the last invoice number to suggest the next one, prefills
 * fields from the starting Intent, and wires the date picker and the create button. The create
 * button copies every field into the String fields, runs validate(), splits the total into base
 * amount and tax, then calls CreateInvoiceFunc(). getParams() and the PDF builders read those same
 * fields, so they must be set before the upload starts.
 */
package com.allerio.apple.rventes;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A single screen whose state lives in instance fields. The click handler and validate() fill
 * them, and the Volley callbacks and the PDF builders read them back. Volley delivers its
 * callbacks on the main thread, so no other thread touches these fields.
 */
public class CreateInvoice extends AppCompatActivity {

    /**
     * The form inputs, bound once in onCreate. Invoice receives the suggested next number from
     * LastInvoiceFunc, while the LastInvoice label shows the server's raw last number.
     */
    private EditText date1,Name,CompanyName,Email,Address,MobileNo,Description,GstNo ,PaidAmount,TotalAmount,Invoice;
    /**
     * A text copy of the form, taken on each create click and again inside validate(). The upload
     * parameters and the PDF cells read these strings, not the views. LastinvoiceGet keeps the raw
     * reply of the last-number request.
     */
    private String invoiceGet,nameGet,companyGet,emailGet,addressGet,mobileGet,descriptionGet,GstnoGet,paidGet,totalGet,dateGet,stateGet,LastinvoiceGet;
    private TextView LastInvoice;
    /**
     * Timestamp text in the pattern yyyy-MM-dd hh:mm a. PDF() sets it, and only addTitlePage1
     * prints it.
     */
    private String date;
    private DatePickerDialog mDatePickerDialog;
    /**
     * Created on each tap of the date field and then used by the picker callback to write the
     * chosen day back into date1.
     */
    private SimpleDateFormat dateFormatter;
    MaterialBetterSpinner materialDesignSpinner;
    /**
     * Amounts set by the create click. total is the base amount before tax, IGST the whole 18% tax
     * and GST half of it, printed once as CGST and once as SGST. For Cash only total is assigned,
     * and it equals the entered figure.
     */
    float GST,IGST,total;
    /**
     * Spinner choices. The chosen text decides the tax handling: Cash skips the split and the GST
     * number, In Maharashtra prints a CGST and SGST row, and Outside of Maharashtra prints an IGST
     * row. validate() refuses the first entry.
     */
    private String state[] = {"Please Select", "Cash", "In Maharashtra", "Outside of Maharashtra"};
    ProgressBar progressBar;
    /**
     * Prints at most one decimal digit and drops a trailing zero, so 100.0 becomes "100" and
     * 847.457 becomes "847.5".
     */
    DecimalFormat format;
    /**
     * Set in PDF(): the Rventes folder on external storage when that storage is mounted, otherwise
     * the app's cache directory.
     */
    File cacheDir;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_invoice);
        materialDesignSpinner = findViewById(R.id.spinner_state);
        LastInvoice = findViewById(R.id.last_invoice_no);
        Invoice = findViewById(R.id.invoice_no);
        Name = findViewById(R.id.name);
        CompanyName = findViewById(R.id.company_name);
        Email = findViewById(R.id.email);
        Address = findViewById(R.id.address);
        MobileNo = findViewById(R.id.mobile_no);
        Description = findViewById(R.id.description);
        GstNo = findViewById(R.id.gst_no);
        PaidAmount = findViewById(R.id.paid_amount);
        TotalAmount = findViewById(R.id.total_amount);
        progressBar = findViewById(R.id.progressbar_create_invoice);
        date1 = findViewById(R.id.date);
        Button Create = findViewById(R.id.create_invoice);
        // The request is asynchronous. Its reply fills Invoice whenever it arrives, so it can
        // replace a number the user has already started typing.
        LastInvoiceFunc();

        // An absent extra yields null. setText(null) on the fields below leaves them empty, so the
        // screen also works when it is opened with no extras.
        nameGet = getIntent().getStringExtra("name");
        companyGet = getIntent().getStringExtra("company_name");
        emailGet = getIntent().getStringExtra("email");
        mobileGet = getIntent().getStringExtra("mobile");
        addressGet = getIntent().getStringExtra("address");
        GstnoGet = getIntent().getStringExtra("gst");
        paidGet = getIntent().getStringExtra("paid");
        totalGet = getIntent().getStringExtra("total");

        Date date = Calendar.getInstance().getTime();
        System.out.println("Current time => " + date);

        // The default date shows day, short month name and four-digit year. The picker writes
        // yyyy-MM-dd instead, so the uploaded date text takes one form or the other depending on
        // whether the picker was used.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        String strDate = simpleDateFormat.format(date);
        date1.setText(strDate);

        Name.setText(nameGet);
        CompanyName.setText(companyGet);
        Email.setText(emailGet);
        Address.setText(addressGet);
        MobileNo.setText(mobileGet);
        GstNo.setText(GstnoGet);
        PaidAmount.setText(paidGet);
        TotalAmount.setText(totalGet);

        // The spinner shows the state array and stores the picked entry as its text. stateGet is
        // read from that text.
        materialDesignSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, state));
        format = new DecimalFormat("0.#");


        // Each tap builds a fresh dialog that opens on today's date.
        date1.setOnClickListener(v -> {
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            Calendar newCalendar = Calendar.getInstance();
            mDatePickerDialog = new DatePickerDialog(CreateInvoice.this, new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar newDate = Calendar.getInstance();
                    newDate.set(year, monthOfYear, dayOfMonth);
                    date1.setText(dateFormatter.format(newDate.getTime()));
                }

            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
            mDatePickerDialog.show();
            // The latest selectable day is today, so an invoice date can only be today or earlier.
            mDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

        });


        // Reads the whole form before validation. validate() reads it again itself, so both copies
        // agree when the tax split runs.
        Create.setOnClickListener(v -> {
            invoiceGet = Invoice.getText().toString();
            nameGet = Name.getText().toString();
            companyGet = CompanyName.getText().toString();
            emailGet = Email.getText().toString();
            addressGet = Address.getText().toString();
            mobileGet = MobileNo.getText().toString();
            descriptionGet = Description.getText().toString();
            GstnoGet = GstNo.getText().toString();
            paidGet = PaidAmount.getText().toString();
            totalGet = TotalAmount.getText().toString();
            // The spinner's text stays blank until an entry is picked. validate() treats blank as
            // no choice.
            stateGet = materialDesignSpinner.getText().toString();
            dateGet = date1.getText().toString();


            // validate() returns 0 only when every required field is filled and the total is a
            // number. The tax split and the upload run only in that case, so parseFloat cannot fail.
            if (validate() == 0) {
                // the entered total includes 18% GST; split it into base amount and tax
                if (!stateGet.equalsIgnoreCase("Cash")) {
                    Log.e("in if","if");
                    // The entered figure is taken as tax-inclusive. For 118 this gives total 100,
                    // IGST 18 and GST 9. For 1000 it gives total about 847.46, IGST about 152.54
                    // and GST about 76.27, which format prints as 847.5, 152.5 and 76.3.
                    total = (float) (Float.parseFloat(totalGet) / 1.18);
                    IGST = Float.parseFloat(totalGet) - total;
                    GST = IGST / 2;
                }
                else {
                    Log.e("in else","else");
                    // For Cash no tax is taken out. The upload then sends gst as "0", and the PDF
                    // prints no tax row.
                    total = Float.parseFloat(totalGet);
                }

                Log.e("Validate","in if");
                // Starts the upload. The PDF is only built later, from the success reply.
                CreateInvoiceFunc();
            }
            else
                Log.e("Validate","out if");
        });

    }

    /**
     * Writes the invoice to Rventes on external storage under the name, GST number and paid amount
     * joined by underscores. For example, A, G1 and 500 give A_G1_500.pdf. It then offers a
     * chooser to open the file. It depends on the fields set by the create click and validate().
     */
    private void PDF() {

        // The folder is created up front because FileOutputStream cannot create missing parent
        // directories.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(Environment.getExternalStorageDirectory(), "Rventes");
        } else {
            cacheDir = getApplicationContext().getCacheDir();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        Date now = new Date();
        // The 12-hour pattern with am/pm marker feeds only the invoice label in addTitlePage1.
        date = new SimpleDateFormat("yyyy-MM-dd hh:mm a").format(now);
        // The file name comes straight from user-typed text, so a name holding path separators or
        // ".." could point elsewhere. That is why the check below runs before anything is written.
        String path = Environment.getExternalStorageDirectory().toString() + "/Rventes/" + nameGet + "_" + GstnoGet + "_" + paidGet + ".pdf";
        File pdfFolder = new File(Environment.getExternalStorageDirectory(), "Rventes");
        // A path that resolves outside Rventes stops here with a toast, and no file is created.
        if (!isInsideFolder(new File(path), pdfFolder)) {
            Toast.makeText(getApplicationContext(), "Invalid PDF file name", Toast.LENGTH_LONG).show();
            return;
        }
        // All content goes onto an A4 page. addTitlePage fits it in one outer table.
        Document document = new Document(PageSize.A4);
        try {
            // If the stream cannot be opened or the page cannot be built, the error is shown and
            // neither the viewer nor the success toast follows.
            PdfWriter.getInstance(document, new FileOutputStream(path));
            document.open();
            // addTitlePage builds the whole layout and adds it as a single table.
            addTitlePage(document);

        } catch (DocumentException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
            return;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        // close() finishes and flushes the PDF. It has to come before the viewer is asked to open
        // the file, or the viewer could read an incomplete file.
        document.close();

        // Rebuilds the same path as above so the viewer opens exactly the file just written.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Rventes/" + nameGet + "_" + GstnoGet + "_" + paidGet + ".pdf");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(Intent.createChooser(intent, "Open File"));

        String notify = "PDF File is Created." + path;
        Toast.makeText(getApplicationContext(), notify, Toast.LENGTH_LONG).show();
    }

    /**
     * Reports whether file lies below folder once both are canonical. Canonical paths resolve
     * "..", ".", and symbolic links, so "Rventes/../x.pdf" is compared as a path outside Rventes.
     */
    private boolean isInsideFolder(File file, File folder) {
        try {
            // The trailing separator stops a sibling such as RventesOld from passing. With folder
            // /s/Rventes the prefix is "/s/Rventes/", which "/s/RventesOld/a.pdf" does not start
            // with.
            String folderPath = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            // When the paths cannot be resolved, the file is treated as outside, so PDF() writes
            // nothing.
            return false;
        }
    }

    /**
     * Lays out the invoice as nested PdfPTables. Inner tables are wrapped in PdfPCells and stacked
     * in a one-column outer table, which is added to the document once at the end. The cells read
     * the form fields and the total, IGST and GST computed by the create click.
     */
    private void addTitlePage(Document document)
            throws DocumentException {
        // The outer single column stacks the boxes from top to bottom in the order they are added
        // near the end of this method.
        PdfPTable table = new PdfPTable(1);
        PdfPTable table1 = new PdfPTable(2);
        PdfPTable table2 = new PdfPTable(2);
        PdfPTable table3 = new PdfPTable(2);
        PdfPTable table4 = new PdfPTable(2);
        // The three-column item table: Sr. No., Description, Amount. Every row must get exactly
        // three cells.
        PdfPTable table5 = new PdfPTable(3);
        PdfPTable table6 = new PdfPTable(2);
        PdfPTable table7 = new PdfPTable(1);

        Font InvoiceFont = new Font(Font.FontFamily.TIMES_ROMAN, 20, Font.BOLD, BaseColor.BLACK);
        Font Heading = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD,
                BaseColor.BLACK);
        Font normal_bold = new Font(Font.FontFamily.TIMES_ROMAN, 13, Font.NORMAL,
                BaseColor.BLACK);
        Font bold = new Font(Font.FontFamily.TIMES_ROMAN, 13, Font.BOLD,
                BaseColor.BLACK);
        Font sign_font = new Font(Font.FontFamily.TIMES_ROMAN, 11, Font.BOLD,
                BaseColor.BLACK);

        Font InvoiceFont_bold = new Font(Font.FontFamily.TIMES_ROMAN, 22, Font.BOLD, BaseColor.BLACK);
        Font MainHeading = new Font(Font.FontFamily.TIMES_ROMAN, 16, Font.BOLD, BaseColor.BLACK);
        Font SubHeading = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD,
                BaseColor.BLACK);
        Font Font_21 = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL);

        // The logo asset is decoded to a Bitmap and re-encoded as PNG bytes, because
        // Image.getInstance takes encoded image bytes. If opening the asset fails, the error is
        // logged and image stays null.
        Bitmap bitmap = null;
        Image image = null;
        try {
            InputStream ims = getApplicationContext().getAssets().open("rlight.jpg");
            bitmap = BitmapFactory.decodeStream(ims);
            ims.close();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            image = Image.getInstance(stream.toByteArray());
        } catch (IOException ex) {
            Log.e("Exception", ex.toString());
        }
        // Widths are relative shares of each table's width. Here 3:7 gives the seller table 30%
        // and 70%, 6:4 gives the buyer box 60% and 40%, and 2:5:3 gives Sr. No. 20%, Description
        // 50% and Amount 30%.
        table2.setWidths(new int[]{3, 7});
        table4.setWidths(new int[]{6, 4});
        table3.setWidths(new float[]{4.0f, 6.0f});
        table5.setWidths(new int[]{2, 5, 3});
        table6.setWidths(new float[]{1.5f, 8.5f});

        table.setSpacingAfter(10f);
        // Leaves 50 points above the whole invoice and 10 below it. Width 100 makes it span the
        // page margins.
        table.setSpacingBefore(50f);
        table.setWidthPercentage(100);

        PdfPCell cell = new PdfPCell(new Phrase("Invoice", InvoiceFont));
        cell.setPaddingLeft(8);
        cell.setPaddingBottom(8);
        cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
        cell.setBorder(Rectangle.NO_BORDER);

        // The logo fills the left cell of the logo-and-seller row. A second copy is used at the
        // bottom above the signature label.
        PdfPCell cell2 = new PdfPCell(new Image(image) {
        });
        cell2.setPaddingLeft(8);
        cell2.setPaddingTop(8);
        cell2.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell3 = new PdfPCell(new Phrase("", Heading));
        cell3.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell4 = new PdfPCell(new Phrase("Acme Works", Heading));
        cell4.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell5 = new PdfPCell(new Phrase("", Heading));
        cell5.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell6 = new PdfPCell(new Phrase("\"Unit 7, Example Plaza,\nNear Central Station\nSample Town-000 000. \n" +
                "GST No. : 00ABCDE0000F0Z0   \nPAN No. : ABCDE0000F ", normal_bold));
        cell6.setBorder(Rectangle.NO_BORDER);

        // Two rows of two cells. Each row has an empty left cell, so the seller name and the
        // address block sit in the wider right column.
        table2.addCell(cell3);
        table2.addCell(cell4);
        table2.addCell(cell5);
        table2.addCell(cell6);

        // An inner table becomes part of the outer layout by being wrapped in a cell. The padding
        // keeps the seller text off the box edge.
        PdfPCell cell7 = new PdfPCell(table2);
        cell7.setPaddingRight(10);
        cell7.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell8 = new PdfPCell(new Phrase("To", normal_bold));
        cell8.setPaddingLeft(10);
        cell8.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell9 = new PdfPCell(new Phrase("", normal_bold));
        cell9.setPaddingLeft(10);
        cell9.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell10 = new PdfPCell(new Phrase("Name", normal_bold));
        cell10.setPaddingLeft(10);
        cell10.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell11 = new PdfPCell(new Phrase(nameGet, normal_bold));
        cell11.setPaddingLeft(10);
        cell11.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell12 = new PdfPCell(new Phrase("Company Name", normal_bold));
        cell12.setPaddingLeft(10);
        cell12.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell13 = new PdfPCell(new Phrase(companyGet, normal_bold));
        cell13.setPaddingLeft(10);
        cell13.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell14 = new PdfPCell(new Phrase("Address", normal_bold));
        cell14.setPaddingLeft(10);
        cell14.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell15 = new PdfPCell(new Phrase(addressGet, normal_bold));
        cell15.setPaddingLeft(10);
        cell15.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell16 = new PdfPCell(new Phrase("Contact", normal_bold));
        cell16.setPaddingLeft(10);
        cell16.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell17 = new PdfPCell(new Phrase(mobileGet, normal_bold));
        cell17.setPaddingLeft(10);
        cell17.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell18 = new PdfPCell(new Phrase("Email", normal_bold));
        cell18.setPaddingLeft(10);
        cell18.setPaddingBottom(10);
        cell18.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell19 = new PdfPCell(new Phrase(emailGet, normal_bold));
        cell19.setPaddingLeft(10);
        cell19.setPaddingBottom(10);
        cell19.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell20 = new PdfPCell(new Phrase("GST :", normal_bold));
        cell20.setPaddingLeft(10);
        cell20.setPaddingBottom(10);
        cell20.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell21 = new PdfPCell(new Phrase(GstnoGet, normal_bold));
        cell21.setPaddingLeft(10);
        cell21.setPaddingBottom(10);
        cell21.setBorder(Rectangle.NO_BORDER);

        // The header row of the item table.
        PdfPCell cell22 = new PdfPCell(new Phrase("Sr. No."));
        cell22.setPaddingLeft(8);
        cell22.setPaddingBottom(8);

        PdfPCell cell23 = new PdfPCell(new Phrase("Description"));
        cell23.setPaddingLeft(8);
        cell23.setPaddingBottom(8);

        PdfPCell cell24 = new PdfPCell(new Phrase("Amount"));
        cell24.setPaddingLeft(8);
        cell24.setPaddingLeft(8);

        PdfPCell cell25 = new PdfPCell(new Phrase("1."));
        cell25.setPaddingLeft(8);
        cell25.setPaddingTop(8);

        PdfPCell cell26 = new PdfPCell(new Phrase(descriptionGet));
        cell26.setPaddingBottom(40);
        cell26.setPaddingLeft(8);
        cell26.setPaddingTop(8);

        // The Amount column shows the base amount, while the Grand Total cell shows the text as
        // entered. For 118 these read "100" and "118", and the tax row between them accounts for
        // the difference.
        PdfPCell cell27 = new PdfPCell(new Phrase(format.format(total)));
        cell27.setPaddingLeft(8);
        cell27.setPaddingTop(8);

        PdfPCell cell28 = new PdfPCell(new Phrase(""));
        cell28.setPaddingLeft(8);

        PdfPCell cell29 = new PdfPCell(new Phrase("Grand Total: "));
        cell29.setPaddingRight(8);
        cell29.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);

        PdfPCell cell30 = new PdfPCell(new Phrase(totalGet));
        cell30.setPaddingLeft(8);

        PdfPCell cell31 = new PdfPCell(new Phrase(""));
        cell31.setPaddingLeft(8);

        PdfPCell cell32 = new PdfPCell(new Phrase("18% IGST"));
        cell32.setPaddingRight(8);
        // Border flags are summed bit values. LEFT, RIGHT and BOTTOM without TOP joins the tax row
        // to the row above.
        cell32.setBorder(Rectangle.LEFT + Rectangle.RIGHT + Rectangle.BOTTOM);
        cell32.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);

        PdfPCell cell33 = new PdfPCell(new Phrase(format.format(IGST)));
        cell33.setPaddingLeft(8);
        cell33.setBorder(Rectangle.LEFT + Rectangle.RIGHT + Rectangle.BOTTOM);

        PdfPCell cell34 = new PdfPCell(new Phrase(""));
        cell34.setPaddingLeft(8);

        PdfPCell cell35 = new PdfPCell(new Phrase("9% CGST \n 9% SGST"));
        cell35.setPaddingRight(8);
        cell35.setBorder(Rectangle.LEFT + Rectangle.RIGHT + Rectangle.BOTTOM);
        cell35.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);

        // The same half tax is printed twice, once beside the CGST label and once beside the SGST
        // label, on two lines in one cell.
        PdfPCell cell36 = new PdfPCell(new Phrase(format.format(GST) + "\n" + format.format(GST)));
        cell36.setPaddingLeft(8);
        cell36.setPaddingBottom(8);
        cell36.setBorder(Rectangle.LEFT + Rectangle.RIGHT + Rectangle.BOTTOM);

        table5.addCell(cell22);
        table5.addCell(cell23);
        table5.addCell(cell24);
        table5.addCell(cell25);
        table5.addCell(cell26);
        table5.addCell(cell27);
        // Each branch adds one complete three-cell row, so the Grand Total row that follows stays
        // aligned. Cash adds no tax row, and Grand Total follows the item row directly.
        if (stateGet.equalsIgnoreCase("In Maharashtra")) {
            table5.addCell(cell34);
            table5.addCell(cell35);
            table5.addCell(cell36);
        } else if (stateGet.equalsIgnoreCase("Outside of Maharashtra")) {
            table5.addCell(cell31);
            table5.addCell(cell32);
            table5.addCell(cell33);
        }
        table5.addCell(cell28);
        table5.addCell(cell29);
        table5.addCell(cell30);

        PdfPCell cell37 = new PdfPCell(table5);
        cell37.setBorder(Rectangle.BOX);

        table3.addCell(cell8);
        table3.addCell(cell9);
        table3.addCell(cell10);
        table3.addCell(cell11);
        table3.addCell(cell12);
        table3.addCell(cell13);
        table3.addCell(cell14);
        table3.addCell(cell15);
        table3.addCell(cell16);
        table3.addCell(cell17);
        table3.addCell(cell18);
        table3.addCell(cell19);
        // The buyer's GST row is printed only for non-Cash invoices, matching validate(), which
        // requires the GST number only then.
        if (!stateGet.equalsIgnoreCase("Cash")) {
            table3.addCell(cell20);
            table3.addCell(cell21);
        }

        PdfPCell cell38 = new PdfPCell(table3);
        cell38.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell39 = new PdfPCell(new Phrase(""));
        cell39.setBorder(Rectangle.NO_BORDER);

        // The buyer details take the left 60% of the box. The right part is an empty cell.
        table4.addCell(cell38);
        table4.addCell(cell39);

        table1.addCell(cell2);
        table1.addCell(cell7);

        PdfPCell cell40 = new PdfPCell(table1);
        cell40.setPaddingBottom(5);
        cell40.setBorder(Rectangle.BOX);

        PdfPCell cell41 = new PdfPCell(table4);
        cell41.setPaddingBottom(8);
        cell41.setBorder(Rectangle.BOX);

        // The right-aligned invoice number under the centred title.
        PdfPCell cell42 = new PdfPCell(new Phrase("Invoice No. :" + invoiceGet));
        cell42.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
        cell42.setBorder(Rectangle.NO_BORDER);

        // An empty cell whose bottom border draws a rule under the title block.
        PdfPCell cell43 = new PdfPCell(new Phrase(""));
        cell43.setPaddingBottom(8);
        cell43.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
        cell43.setBorder(Rectangle.BOTTOM);

        PdfPCell cell44 = new PdfPCell(new Phrase("NOTE:", bold));
        cell44.setPaddingRight(8);
        cell44.setPaddingLeft(8);
        cell44.setPaddingBottom(10);
        cell44.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell45 = new PdfPCell(new Phrase("Acme Works do not take any cash Payment.\n" +
                "Website Hosting are standard Template( Customization on every page will be charged Rs.3000 updation.)", normal_bold));
        cell45.setPaddingBottom(10);
        cell45.setBorder(Rectangle.NO_BORDER);

        table6.addCell(cell44);
        table6.addCell(cell45);

        PdfPCell cell46 = new PdfPCell(table6);
        cell46.setPaddingBottom(8);
        cell46.setBorder(Rectangle.BOX);

        // Fixed payment details, printed in their own boxed row between the item table and the
        // note.
        PdfPCell cell47 = new PdfPCell(new Phrase("Account Name : Acme \nAccount Type: Current \nBank Name: IDFC bank \nAccount Number: 000000000000" +
                "\nIFSC Code: ABCD0000000\nBranch : Sample Town", normal_bold));
        cell47.setPaddingLeft(8);
        cell47.setPaddingBottom(8);
        cell47.setPaddingTop(8);
        cell47.setBorder(Rectangle.BOX);

        PdfPCell cell48 = new PdfPCell(new Image(image) {
        });
        cell48.setPaddingTop(8);
        cell48.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
        cell48.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell49 = new PdfPCell(new Phrase("Authorized Signature", sign_font));
        cell49.setPaddingRight(8);
        cell49.setPaddingTop(8);
        cell49.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
        cell49.setBorder(Rectangle.NO_BORDER);

        // The title block is built from the title, the invoice number and the rule, in that order.
        table7.addCell(cell);
        table7.addCell(cell42);
        table7.addCell(cell43);

        PdfPCell cell50 = new PdfPCell(table7);
        cell50.setBorder(Rectangle.BOX);

        // The order of these cells is the top-to-bottom order on the page.
        table.addCell(cell50);
        table.addCell(cell40);
        table.addCell(cell41);
        table.addCell(cell37);
        table.addCell(cell47);
        table.addCell(cell46);
        table.addCell(cell48);
        table.addCell(cell49);

        // One add places the whole layout. iText splits it across pages only if it overflows A4.
        document.add(table);

    }

    /**
     * A second layout that uses loose paragraphs for the buyer details instead of a nested table.
     * A two-column header table carries the title, logo, invoice label, seller name and address,
     * followed by a three-column item table. For Cash, the seller name, address and invoice label
     * are shorter and the GST paragraph is left out.
     */
    private void addTitlePage1(Document document)
            throws DocumentException {
        PdfPTable table = new PdfPTable(2);
        PdfPTable table1 = new PdfPTable(3);

        Font InvoiceFont = new Font(Font.FontFamily.TIMES_ROMAN, 28, Font.BOLD, BaseColor.BLACK);
        Font MaDesignVFont = new Font(Font.FontFamily.TIMES_ROMAN, 22, Font.BOLD, BaseColor.BLACK);
        Font MainHeading = new Font(Font.FontFamily.TIMES_ROMAN, 16, Font.BOLD,
                BaseColor.BLACK);
        Font SubHeading = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD, BaseColor.BLACK);
        Font Font_21 = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL);

        Bitmap bitmap = null;
        Image image = null;
        try {
            InputStream ims = getApplicationContext().getAssets().open("rlight.jpg");
            bitmap = BitmapFactory.decodeStream(ims);
            ims.close();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            image = Image.getInstance(stream.toByteArray());
        } catch (IOException ex) {
            Log.e("Exception", ex.toString());
        }

        Paragraph p = new Paragraph();
        p.setFont(InvoiceFont);
        p.add("\nINVOICE");
        Paragraph p1 = new Paragraph();
        p1.setFont(MaDesignVFont);
        // The seller name printed in the header depends on whether the invoice is Cash.
        if (stateGet.equalsIgnoreCase("Cash"))
            p1.add("Acme Works");
        else
            p1.add("Acme");

        table.setSpacingAfter(40f);
        table.setWidthPercentage(100);

        table1.setSpacingAfter(10f);
        table1.setSpacingBefore(50f);
        table1.setWidthPercentage(100);

        document.add(table);
        document.add(table1);

        PdfPCell cell = new PdfPCell(new Phrase(p));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Paragraph.ALIGN_LEFT);

        PdfPCell cell2 = new PdfPCell(new Image(image) {
        });
        cell2.setBorder(Rectangle.NO_BORDER);
        cell2.setHorizontalAlignment(Paragraph.ALIGN_CENTER);

        PdfPCell cell3;
        // For Cash the label carries only the timestamp from the date field. Otherwise it shows
        // the invoice number and the timestamp on two lines.
        if (stateGet.equalsIgnoreCase("Cash")) {
            cell3 = new PdfPCell(new Phrase("Invoice No. " + date));
            cell3.setBorder(Rectangle.NO_BORDER);
            cell3.setHorizontalAlignment(Paragraph.ALIGN_LEFT);
        } else {
            cell3 = new PdfPCell(new Phrase("Invoice No. " + invoiceGet + "\nDate : " + date));
            cell3.setBorder(Rectangle.NO_BORDER);
            cell3.setHorizontalAlignment(Paragraph.ALIGN_LEFT);
        }

        PdfPCell cell4 = new PdfPCell(p1);
        cell4.setBorder(Rectangle.NO_BORDER);
        cell4.setHorizontalAlignment(Paragraph.ALIGN_LEFT);
        cell4.setPaddingTop(20);
        cell4.setPaddingLeft(60);

        PdfPCell cell5 = new PdfPCell(new Phrase(""));
        cell5.setBorder(Rectangle.NO_BORDER);
        cell5.setHorizontalAlignment(Paragraph.ALIGN_LEFT);

        PdfPCell cell6;
        // The non-Cash address adds the seller's GST and PAN lines.
        if (stateGet.equalsIgnoreCase("Cash")) {
            cell6 = new PdfPCell(new Phrase("Unit 7, Example Plaza,\nNear Central Station\nSample Town-000 000."));
        } else {
            cell6 = new PdfPCell(new Phrase("Unit 7, Example Plaza,\nNear Central Station\nSample Town-000 000. \n" +
                    "GST No. : 00ABCDE0000F0Z0\nPAN No. : ABCDE0000F"));
        }
        cell6.setBorder(Rectangle.NO_BORDER);
        cell6.setHorizontalAlignment(Paragraph.ALIGN_LEFT);
        cell6.setPaddingLeft(60);

        // Three rows of two cells: title and logo, invoice label and seller name, then an empty
        // cell and the address.
        table.addCell(cell);
        table.addCell(cell2);
        table.addCell(cell3);
        table.addCell(cell4);
        table.addCell(cell5);
        table.addCell(cell6);

        Paragraph paragraph1 = new Paragraph("To,");
        paragraph1.setFont(MainHeading);
        Paragraph paragraph2 = new Paragraph("Grand Total :");
        paragraph1.setFont(SubHeading);
        Paragraph paragraph3 = new Paragraph(totalGet);
        paragraph1.setFont(SubHeading);

        Paragraph paragraph8 = new Paragraph("Note: Acme Works do not take any cash Payment.");
        paragraph1.setFont(SubHeading);

        Paragraph paragraph9 = new Paragraph("Website Hosting are standard Template( Customization on every page will be charged Rs.3000 updation.)");
        paragraph1.setFont(SubHeading);

        Paragraph paragraph4 = new Paragraph("Name : " + nameGet);
        Paragraph paragraph5 = new Paragraph("Company Name : " + companyGet);
        Paragraph paragraph6 = new Paragraph("Address : " + addressGet);
        Paragraph paragraph7 = new Paragraph("Contact No. : " + mobileGet);
        Paragraph paragraph10 = new Paragraph("Email : " + emailGet);
        Paragraph paragraph = new Paragraph("GST : " + GstnoGet);

        // The item columns get 2:7:2 shares of the width.
        table1.setWidths(new int[]{2, 7, 2});

        PdfPCell cell7 = new PdfPCell(new Phrase("Sr. No."));
        cell7.setPaddingLeft(8);
        cell7.setPaddingBottom(8);

        PdfPCell cell8 = new PdfPCell(new Phrase("Description"));
        cell8.setPaddingLeft(8);
        cell8.setPaddingBottom(8);

        PdfPCell cell9 = new PdfPCell(new Phrase("Amount"));
        cell9.setPaddingLeft(8);
        cell9.setPaddingLeft(8);

        PdfPCell cell10 = new PdfPCell(new Phrase("1."));
        cell10.setPaddingLeft(8);
        cell10.setPaddingTop(8);

        PdfPCell cell11 = new PdfPCell(new Phrase(descriptionGet));
        cell11.setPaddingBottom(40);
        cell11.setPaddingLeft(8);
        cell11.setPaddingTop(8);

        PdfPCell cell12 = new PdfPCell(new Phrase(format.format(total)));
        cell12.setPaddingLeft(8);
        cell12.setPaddingTop(8);

        PdfPCell cell13 = new PdfPCell(new Phrase(""));
        cell13.setPaddingLeft(8);

        PdfPCell cell14 = new PdfPCell(paragraph2);
        cell14.setPaddingRight(8);
        cell14.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);

        PdfPCell cell15 = new PdfPCell(paragraph3);
        cell15.setPaddingLeft(8);

        PdfPCell cell16 = new PdfPCell(new Phrase(""));
        cell16.setPaddingLeft(8);

        PdfPCell cell17 = new PdfPCell(new Phrase("18% IGST"));
        cell17.setPaddingRight(8);
        cell17.setBorder(Rectangle.LEFT + Rectangle.RIGHT + Rectangle.BOTTOM);
        cell17.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);

        PdfPCell cell18 = new PdfPCell(new Phrase(format.format(IGST)));
        cell18.setPaddingLeft(8);
        cell18.setBorder(Rectangle.LEFT + Rectangle.RIGHT + Rectangle.BOTTOM);

        PdfPCell cell19 = new PdfPCell(new Phrase(""));
        cell19.setPaddingLeft(8);

        PdfPCell cell20 = new PdfPCell(new Phrase("9% CGST \n 9% SGST"));
        cell20.setPaddingRight(8);
        cell20.setBorder(Rectangle.LEFT + Rectangle.RIGHT + Rectangle.BOTTOM);
        cell20.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);

        PdfPCell cell21 = new PdfPCell(new Phrase(format.format(GST) + "\n" + format.format(GST)));
        cell21.setPaddingLeft(8);
        cell21.setPaddingBottom(8);
        cell21.setBorder(Rectangle.LEFT + Rectangle.RIGHT + Rectangle.BOTTOM);

        table1.addCell(cell7);
        table1.addCell(cell8);
        table1.addCell(cell9);
        // The first row repeats at the top of each page if the item table runs over a page break.
        table1.setHeaderRows(1);
        table1.addCell(cell10);
        table1.addCell(cell11);
        table1.addCell(cell12);
        // As in addTitlePage, each branch adds exactly one three-cell row, or none for Cash.
        if (stateGet.equalsIgnoreCase("In Maharashtra")) {
            table1.addCell(cell19);
            table1.addCell(cell20);
            table1.addCell(cell21);
        } else if (stateGet.equalsIgnoreCase("Outside of Maharashtra")) {
            table1.addCell(cell16);
            table1.addCell(cell17);
            table1.addCell(cell18);
        }
        table1.addCell(cell13);
        table1.addCell(cell14);
        table1.addCell(cell15);

        // The document order is header table, buyer paragraphs, item table, then the note
        // paragraphs.
        document.add(table);
        document.add(paragraph1);
        document.add(paragraph4);
        document.add(paragraph5);
        document.add(paragraph6);
        document.add(paragraph7);
        document.add(paragraph10);
        if (!stateGet.equalsIgnoreCase("Cash"))
            document.add(paragraph);
        document.add(table1);
        document.add(paragraph8);
        document.add(paragraph9);

    }


    /**
     * Asks the service for the last used invoice number and proposes the next one. The reply must
     * be an integer, a slash and a suffix. For example, "41/B" shows as the last number and puts
     * "42/B" into the Invoice field.
     */
    private void LastInvoiceFunc() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://invoices.example/app/LastInvoice.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LastinvoiceGet = response;
                        LastInvoice.setText(LastinvoiceGet);

                        String string = LastinvoiceGet;
                        String[] parts = string.split("/");

                        // Only the part before the first slash is incremented. The second part is
                        // copied unchanged.
                        string = String.valueOf(Integer.parseInt(parts[0]) + 1) + "/" + parts[1];

                        Invoice.setText(string);

                    }

                }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only a toast appears. The Invoice field keeps its current text, and
                // validate() refuses a blank one.
                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
            }
        });

        // A new queue is created on every call and stopped once its one request has finished.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());

        // Each attempt waits 30 seconds with one retry. A backoff multiplier of 1 gives the retry
        // the same 30 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1,
                1.0f));

        requestQueue.add(stringRequest);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
    }


    /**
     * Uploads the validated form and the computed amounts as POST form fields. The screen shows a
     * spinner until one of the callbacks runs. Only a success reply leads on to the PDF.
     */
    private void CreateInvoiceFunc() {

        // The spinner stays up until either the response or the error callback hides it.
        progressBar.setVisibility(View.VISIBLE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://invoices.example/app/Invoice.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        progressBar.setVisibility(View.INVISIBLE);
                        Log.e("response", "" + response);


                        // Replies are compared after trimming, so surrounding whitespace or
                        // newlines from the service do not matter.
                        if (response.trim().equals("success")) {
                            Toast.makeText(getApplicationContext(), "Invoice Created", Toast.LENGTH_LONG).show();
                            // On success the screen is finished and the PDF is written and opened
                            // in the same callback.
                            finish();
                            //for creating pdf
                            PDF();
                        } else if (response.trim().equals("exist")) {
                            Log.e("invoice", "" + response);
                            Toast.makeText(getApplicationContext(), "Invoice already exist", Toast.LENGTH_LONG).show();

                        } else {
                            Log.e("invoice", "" + response);
                            Toast.makeText(getApplicationContext(), "Invoice Not Created", Toast.LENGTH_LONG).show();
                        }

                    }

                }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            // Volley calls this when it builds the request body, so the values are read from the
            // fields as they stand at that moment.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("invoice_no", invoiceGet);
                parameters.put("name", nameGet);
                parameters.put("company", companyGet);
                parameters.put("email", emailGet);
                parameters.put("mobile", mobileGet);
                // Single quotes are doubled before sending, so "Lane's End" arrives as "Lane''s
                // End". The description gets the same treatment.
                parameters.put("address", addressGet.replaceAll("'", "''"));
                parameters.put("description", descriptionGet.replaceAll("'", "''"));
                parameters.put("gst_no", GstnoGet);
                parameters.put("paid", paidGet);
                // total is the formatted base amount, and grand is the total exactly as typed. For
                // 118 they are "100" and "118".
                parameters.put("total", format.format(total));
                parameters.put("state", stateGet);
                parameters.put("grand", totalGet);
                parameters.put("date", dateGet);
                // Non-Cash invoices send the whole 18% tax, as in "18" for a total of 118. Cash
                // sends "0".
                if (!stateGet.equalsIgnoreCase("Cash"))
                    parameters.put("gst", format.format(IGST));
                else
                    parameters.put("gst", "0");
                return parameters;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1,
                1.0f));

        requestQueue.add(stringRequest);
        // Stopping the queue after its one request ends its dispatcher threads, so repeated clicks
        // do not leave queues running.
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
    }

    /**
     * Re-reads the form and checks every rule without stopping at the first failure, so several
     * toasts can appear together. It returns 0 when all checks pass and 1 otherwise.
     */
    public int validate() {
        invoiceGet = Invoice.getText().toString();
        nameGet = Name.getText().toString();
        companyGet = CompanyName.getText().toString();
        emailGet = Email.getText().toString();
        addressGet = Address.getText().toString();
        mobileGet = MobileNo.getText().toString();
        descriptionGet = Description.getText().toString();
        GstnoGet = GstNo.getText().toString();
        paidGet = PaidAmount.getText().toString();
        totalGet = TotalAmount.getText().toString();
        stateGet = materialDesignSpinner.getText().toString();

        int result = 0;

        // A blank spinner text means no option was picked; the "Please Select" entry is refused
        // too, as it would be saved as the state and print no tax row.
        if ((stateGet.trim().equals("") || stateGet.equals("Please Select")) && stateGet != null) {
            Toast.makeText(getApplicationContext(), "Please Select State", Toast.LENGTH_SHORT).show();
            result = 1;
        }
        if (descriptionGet.trim().equals("") && descriptionGet != null) {
            Toast.makeText(getApplicationContext(), "Please Enter Description", Toast.LENGTH_SHORT).show();
            result = 1;
        }
        if (invoiceGet.trim().equals("") && invoiceGet != null) {
            Toast.makeText(getApplicationContext(), "Please Enter Invoice Number", Toast.LENGTH_SHORT).show();
            result = 1;
        }
        if (nameGet.trim().equals("") && nameGet != null) {
            Toast.makeText(getApplicationContext(), "Please Enter Name", Toast.LENGTH_SHORT).show();
            result = 1;
        }
        if (companyGet.trim().equals("") && companyGet != null) {
            Toast.makeText(getApplicationContext(), "Please Enter Company", Toast.LENGTH_SHORT).show();
            result = 1;
        }
        if (emailGet.trim().equals("") && emailGet != null) {
            Toast.makeText(getApplicationContext(), "Please Enter Email", Toast.LENGTH_SHORT).show();
            result = 1;
        }
        if (addressGet.trim().equals("") && addressGet != null) {
            Toast.makeText(getApplicationContext(), "Please Enter Address", Toast.LENGTH_SHORT).show();
            result = 1;
        }
        if (mobileGet.trim().equals("") && mobileGet != null) {
            Toast.makeText(getApplicationContext(), "Please Enter Mobile No", Toast.LENGTH_SHORT).show();
            result = 1;
        }
        // The GST number is required only when the invoice is not Cash, because only then is it
        // printed and taxed.
        if (!stateGet.equalsIgnoreCase("Cash") && GstnoGet.trim().equals("") && GstnoGet != null) {
            Toast.makeText(getApplicationContext(), "Please Enter GST No.", Toast.LENGTH_SHORT).show();
            result = 1;
        }
        // The paid amount is only checked for being non-blank. It is sent and used in the file
        // name as text.
        if (paidGet.trim().equals("") && paidGet != null) {
            Toast.makeText(getApplicationContext(), "Please Enter Paid Amount", Toast.LENGTH_SHORT).show();
            result = 1;
        }
        // The total is parsed later, so text that is not a number (e.g. a lone ".") is refused too.
        if (!totalGet.trim().matches("\\d+\\.?\\d*|\\.\\d+") && totalGet != null) {
            Toast.makeText(getApplicationContext(), "Please Enter Total Amount", Toast.LENGTH_SHORT).show();
            result = 1;
        }
        return result;
    }
}
