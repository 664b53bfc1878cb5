/*
 * Edits one stored invoice: onCreate loads the record named by the "id" intent extra from the
 * server and fills the form. A button click then checks the form and splits the entered total into
 * a net amount and 18% tax unless the state is "Cash". It posts the update, and on a "success"
 * reply writes an A4 PDF of the invoice, offers it to a viewer and closes the screen. The form
 * strings, amounts and date are fields that the click handler, getParams, PDF() and addTitlePage
 * all share. The order matters: validate, then compute the amounts, then send, then build the PDF,
 * which sets the date before laying out the page.
 */
package com.allerio.apple.rventes;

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
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditInvoice extends AppCompatActivity {

    private TextView LastInvoice;
    private EditText Invoice;
    private EditText Name;
    private EditText CompanyName;
    private EditText Email;
    private EditText MobileNo;
    private EditText GstNo;
    private EditText Address;
    private EditText Description;
    private EditText PaidAmount,TotalAmount;
    /**
     * Text copy of each form field, filled by the click handler and again by validate().
     * getParams, PDF() and addTitlePage read these copies, not the widgets.
     */
    private String LastinvoiceGet,invoiceGet,nameGet,companyGet,addressGet,mobileGet,descriptionGet,GstnoGet,paidGet,totalGet;
    /**
     * Shown while a request is in flight and hidden in both the success and error callbacks of
     * each request.
     */
    ProgressBar progressBar;
    MaterialBetterSpinner materialDesignSpinner;
    /**
     * Entry 0 is a placeholder that validate() refuses. The other three are matched by their text
     * (case ignored) in the click handler, addTitlePage, getParams and the fetch mapping, so
     * renaming one means changing every comparison.
     */
    private String[] state = { "Please Select", "Cash","In Maharashtra","Outside of Maharashtra"};
    /**
     * id comes from the launching intent and is sent to both server endpoints; date is set in
     * PDF() just before addTitlePage prints it.
     */
    private String stateGet,gstType,date,emailGet,id;
    /**
     * total is the net amount, IGST the whole tax and GST half of it. For "Cash", IGST and GST are
     * not reassigned in the click handler and are neither printed nor sent.
     */
    float total,GST,IGST;
    /**
     * Pattern "0.#" prints at most one decimal and no grouping, e.g. 1000.0 gives "1000" and
     * 84.7457 gives "84.7".
     */
    DecimalFormat format;
    /**
     * Folder chosen in PDF(): a "Rventes" folder on external storage when it is mounted, otherwise
     * the app cache directory.
     */
    File cacheDir;
    /**
     * Binds the views, reads the id, starts the asynchronous fetch, then installs the spinner
     * adapter and the button handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_invoice);

        materialDesignSpinner = (MaterialBetterSpinner)findViewById(R.id.spinner_state);
        LastInvoice = (TextView)findViewById(R.id.last_invoice_no);
        Invoice = (EditText)findViewById(R.id.invoice_no);
        Name = (EditText)findViewById(R.id.name);
        CompanyName = (EditText)findViewById(R.id.company_name);
        Email = (EditText)findViewById(R.id.email);
        Address = (EditText)findViewById(R.id.address);
        MobileNo = (EditText)findViewById(R.id.mobile_no);
        Description = (EditText)findViewById(R.id.description);
        GstNo = (EditText)findViewById(R.id.gst_no);
        PaidAmount = (EditText)findViewById(R.id.paid_amount);
        TotalAmount = (EditText)findViewById(R.id.total_amount);


        progressBar = (ProgressBar)findViewById(R.id.prog_invoice);

        Button btn = (Button)findViewById(R.id.create_invoice);


        // getStringExtra returns null when the extra is absent; string concatenation then puts
        // "null" into the fetch URL and the update parameters.
        id = getIntent().getStringExtra("id");

        format = new DecimalFormat("0.#");

        // Only queues the request; the reply is handled on the main thread after onCreate returns,
        // so the adapter set below is already in place when the spinner text is filled.
        FetchInvoiceFunc();


        // The chosen entry becomes the spinner's text, which is later read with getText rather
        // than a selected position.
        materialDesignSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, state));

        // Runs on each press; nothing is sent unless every field passes validate().
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // validate() reads every field again itself, so the copies taken here and there
                // hold the same text.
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

                // Amounts are parsed only after validate() returns 0, so only a number reaches
                // parseFloat.
                if (validate() == 0) {

                    // the entered total includes 18% GST unless paid in cash
                    if(!stateGet.equalsIgnoreCase("Cash"))
                    {
                        // Worked example: an entered 1180 gives total 1000, IGST 180 and GST 90,
                        // printed as one 18% IGST line or two 9% lines of 90 each.
                        total = (float) (Float.parseFloat(totalGet) / 1.18);
                        IGST = Float.parseFloat(totalGet)-total;
                        GST = IGST/2;

                    }
                    else
                    {
                        // For "Cash" the entered figure is the net amount too, e.g. "500.50" is
                        // stored as 500.5 and printed as "500.5".
                        total = Float.parseFloat(totalGet);
                    }

                    // Must follow the amount calculation, because getParams reads total and IGST
                    // when the request body is built.
                    CreateInvoiceFunc();
                }


            }
        });

    }

    /**
     * Writes the invoice PDF named name_gstno_paid.pdf into the Rventes folder and opens it in a
     * chooser. Called only after the server accepts the update, so the field values match what was
     * stored.
     */
    private void PDF() {

        // Picks the folder: external storage when mounted, otherwise the app's private cache
        // directory.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(Environment.getExternalStorageDirectory(), "Rventes");
        } else{
            cacheDir = getApplicationContext().getCacheDir();
        }
        // mkdirs creates any missing parent folders; its result is not checked.
        if(!cacheDir.exists()) {
            cacheDir.mkdirs();
        }


        Date now = new Date();
        // Uses a 12-hour clock with an AM/PM marker, e.g. 14:05 prints as "02:05 PM".
        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
        date = curFormater.format(now);

        // The name is built from user text, e.g. name "A", GST "B" and paid "500" give
        // A_B_500.pdf. For a Cash invoice with an empty GST field it gives A__500.pdf, and an
        // existing file of the same name is replaced because FileOutputStream truncates it.
        final String dest = Environment.getExternalStorageDirectory().toString()+"/Rventes/" + nameGet + "_" + GstnoGet + "_" + paidGet + ".pdf";
        final File pdfFolder = new File(Environment.getExternalStorageDirectory(), "Rventes");
        Document document = new Document(PageSize.A4);
        try
        {
            // A name containing ".." or a separator can resolve outside the Rventes folder. That
            // case is turned into FileNotFoundException, so it ends in the toast and early return
            // below and no file is written.
            if (!isInsideFolder(pdfFolder, new File(dest))) {
                throw new FileNotFoundException(dest);
            }
            // The writer must be bound to the document before open(), or nothing reaches the
            // stream.
            PdfWriter.getInstance(document, new FileOutputStream(dest)); //Creates a PdfWriter instance.
            document.open();

            // Lays out the whole page; date must already be set above, since the header prints it.
            addTitlePage(document);

        } catch (DocumentException de) {
            // On either failure the method returns at once, so no viewer is started and the
            // success toast is not shown.
            de.printStackTrace();
            Toast.makeText(getApplicationContext(), de.toString(), Toast.LENGTH_SHORT).show();
            return;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        //Close document and outputStream.
        document.close();

        // Rebuilds the same path as dest so the viewer gets the file just written;
        // document.close() above must run first so the file is complete.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Rventes/" + nameGet + "_" + GstnoGet + "_" + paidGet + ".pdf");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        // NO_HISTORY keeps the viewer's activity off the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        // The chooser lets the user pick any installed app that handles application/pdf.
        startActivity(Intent.createChooser(intent, "Open File"));

        Toast.makeText(getApplicationContext(), "PDF File is Created."+dest, Toast.LENGTH_LONG).show();
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
     * stops a sibling such as Rventes2/x.pdf from matching the prefix .../Rventes/.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so the write is refused.
            return false;
        }
    }
    /**
     * Builds the single A4 page as one full-width, one-column table of eight rows. In order: the
     * header (title, invoice number, date), the logo with the company block, the customer details,
     * the item and tax table, the bank details, the note, the logo again and the signature label.
     * It reads the shared form fields, amounts and date.
     */
    private void addTitlePage(Document document) throws  DocumentException{

        // Tables 1–7 are the inner blocks; each is wrapped in a PdfPCell and added as one row of
        // table. Cells fill a table row by row, left to right, so the number of cells added sets
        // the layout.
        PdfPTable table1 = new PdfPTable(2);  //Initiate a table of 2 cols.
        PdfPTable table2 = new PdfPTable(2);
        PdfPTable table3 = new PdfPTable(2);
        PdfPTable table4 = new PdfPTable(2);
        PdfPTable table5 = new PdfPTable(3);
        PdfPTable table6 = new PdfPTable(2);
        PdfPTable table7 = new PdfPTable(1);
        // The outer container: 10 points of space after it, 50 before and 100% of the page width.
        PdfPTable table = new PdfPTable(1);

        // font
        Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 20, Font.BOLD,BaseColor.BLACK);
        // Fonts differ only in size and weight; all use black Times Roman apart from Font1, which
        // sets no colour.
        Font catFont1 = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD,BaseColor.BLACK);
        Font catFont2 = new Font(Font.FontFamily.TIMES_ROMAN, 13, Font.NORMAL,BaseColor.BLACK);
        Font catFont3 = new Font(Font.FontFamily.TIMES_ROMAN, 13, Font.BOLD,BaseColor.BLACK);
        Font catFont4= new Font(Font.FontFamily.TIMES_ROMAN, 11, Font.BOLD,BaseColor.BLACK);
        Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 22, Font.BOLD,BaseColor.BLACK);
        Font smallFont = new Font(Font.FontFamily.TIMES_ROMAN, 16, Font.BOLD,BaseColor.BLACK);
        Font smallFont1 = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD,BaseColor.BLACK);
        Font Font1 = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL);

        // Loads the logo from the app assets. On IOException only a log entry is written and logo
        // stays null.
        Bitmap bitmap = null;
        Image logo = null;
        try {
            InputStream ims = getApplicationContext().getAssets().open("rlight.jpg");
            bitmap = BitmapFactory.decodeStream(ims);
            ims.close();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Re-encodes the decoded bitmap as PNG into memory because Image.getInstance takes raw
            // image bytes. PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            logo = Image.getInstance(stream.toByteArray());
        } catch (IOException e) {
            Log.e("Exception",e.toString());
        }


        // Relative column widths: table2 gives the company block 70%, table4 gives customer
        // details 60%, table3 splits labels and values 40/60, table5 is 20/50/30 and table6 10/90.
        // table1 sets none, so its two columns are equal.
        table2.setWidths(new int[] { 3, 7 });
        table4.setWidths(new int[] { 6, 4 });
        table3.setWidths(new float[] { 4.0F, 6.0F });
        table5.setWidths(new int[] {2, 5,3});
        table6.setWidths(new int[] { 1, 9 });



        table.setSpacingAfter(10);
        table.setSpacingBefore(50);
        table.setWidthPercentage(100);

        PdfPCell cell = new PdfPCell(new Phrase("Invoice",catFont));
        cell.setPaddingLeft(8);
        cell.setPaddingBottom(8);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setBorder(Rectangle.NO_BORDER);

        // The empty braces make an anonymous subclass, which lets the protected Image copy
        // constructor be called, so each of the two logo cells gets its own Image.
        PdfPCell cell1 = new PdfPCell(new Image(logo){

        });
        cell1.setPaddingLeft(8);
        cell1.setPaddingTop(8);
        cell1.setBorder(Rectangle.NO_BORDER);

        // Empty cells fill the left column of table2, so the company name and address sit in its
        // wider right column.
        PdfPCell cell2 = new PdfPCell(new Phrase("",catFont1));
        cell2.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell3 = new PdfPCell(new Phrase("Acme Invoicing",catFont1));
        cell3.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell4 = new PdfPCell(new Phrase("",catFont1));
        cell4.setBorder(Rectangle.NO_BORDER);

        // Company address and tax identifiers are fixed text, the same on every invoice.
        PdfPCell cell5 = new PdfPCell(new Phrase("\"12 Example Street,\nNear Example Station\nExample City-000 000. \nGST No. : GST_NUMBER_PLACEHOLDER   \nPAN No. : PAN_NUMBER_PLACEHOLDER ",catFont2));
        cell5.setBorder(Rectangle.NO_BORDER);


                // Four cells make two rows: blank plus company name, then blank plus address.
                table2.addCell(cell2);
                table2.addCell(cell3);
                table2.addCell(cell4);
                table2.addCell(cell5);


        // Nesting table2 in a cell lets it sit as the right half of table1 beside the logo.
        PdfPCell celldet1 = new PdfPCell(table2);
        celldet1.setPaddingRight(10);
        celldet1.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell6 = new PdfPCell(new Phrase("To",catFont2));
        cell6.setPaddingLeft(10);
        cell6.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell7 = new PdfPCell(new Phrase("",catFont2));
        cell7.setPaddingLeft(10);
        cell7.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell8 = new PdfPCell(new Phrase("Name",catFont2));
        cell8.setPaddingLeft(10);
        cell8.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell9= new PdfPCell(new Phrase(nameGet,catFont2));
        cell9.setPaddingLeft(10);
        cell9.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell10 = new PdfPCell(new Phrase("Company Name",catFont2));
        cell10.setPaddingLeft(10);
        cell10.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell11 = new PdfPCell(new Phrase(companyGet,catFont2));
        cell11.setPaddingLeft(10);
        cell11.setBorder(Rectangle.NO_BORDER);


        PdfPCell cell12 = new PdfPCell(new Phrase("Address",catFont2));
        cell12.setPaddingLeft(10);
        cell12.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell13 = new PdfPCell(new Phrase(addressGet,catFont2));
        cell13.setPaddingLeft(10);
        cell13.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell14 = new PdfPCell(new Phrase("Contact",catFont2));
        cell14.setPaddingLeft(10);
        cell14.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell15 = new PdfPCell(new Phrase(mobileGet,catFont2));
        cell15.setPaddingLeft(10);
        cell15.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell16 = new PdfPCell(new Phrase("Email",catFont2));
        cell16.setPaddingLeft(10);
        cell16.setPaddingBottom(10);
        cell16.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell17 = new PdfPCell(new Phrase(emailGet,catFont2));
        cell17.setPaddingLeft(10);
        cell17.setPaddingBottom(10);
        cell17.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell18 = new PdfPCell(new Phrase("GST :",catFont2));
        cell18.setPaddingLeft(10);
        cell18.setPaddingBottom(10);
        cell18.setBorder(Rectangle.NO_BORDER);


        PdfPCell cell19 = new PdfPCell(new Phrase(GstnoGet,catFont2));
        cell19.setPaddingLeft(10);
        cell19.setPaddingBottom(10);
        cell19.setBorder(Rectangle.NO_BORDER);

        // Header row of the three-column item table: serial number, description and amount.
        PdfPCell mycell1 = new PdfPCell(new Phrase("Sr. No."));
        mycell1.setPaddingLeft(8);
        mycell1.setPaddingBottom(8);
        PdfPCell mycell2 = new PdfPCell(new Phrase("Description"));
        mycell2.setPaddingLeft(8);
        mycell2.setPaddingBottom(8);
        PdfPCell mycells = new PdfPCell(new Phrase("Amount"));
        mycells.setPaddingLeft(8);
        mycells.setPaddingLeft(8);
        PdfPCell mycell3 = new PdfPCell(new Phrase("1."));
        mycell3.setPaddingLeft(8);
        mycell3.setPaddingTop(8);
        PdfPCell mycellD = new PdfPCell(new Phrase(descriptionGet));
        mycellD.setPaddingBottom(40);
        mycellD.setPaddingLeft(8);
        mycellD.setPaddingTop(8);

        // Shows the net amount, e.g. "1000" for an entered 1180 under either tax entry.
        PdfPCell mycell4 = new PdfPCell(new Phrase(format.format(total)));
        mycell4.setPaddingLeft(8);
        mycell4.setPaddingTop(8);

        PdfPCell mscell5 = new PdfPCell(new Phrase(""));
        mscell5.setPaddingLeft(8);

        PdfPCell mycell6 = new PdfPCell(new Phrase("Grand Total: "));
        mycell6.setPaddingRight(8);
        mycell6.setHorizontalAlignment(Element.ALIGN_RIGHT);

        // The grand total is printed as typed, not reformatted, so "1180.00" stays "1180.00".
        PdfPCell mycell7 = new PdfPCell(new Phrase(totalGet));
        mycell7.setPaddingLeft(8);

        PdfPCell mscell = new PdfPCell(new Phrase(""));
        mscell.setPaddingLeft(8);

        // These tax cells leave out their top border so they join the row above without a doubled
        // line.
        PdfPCell mycellG1 = new PdfPCell(new Phrase("18% IGST"));
        mycellG1.setPaddingRight(8);
        mycellG1.setBorder(Rectangle.LEFT|Rectangle.RIGHT|Rectangle.BOTTOM);
        mycellG1.setHorizontalAlignment(Element.ALIGN_RIGHT);

        PdfPCell mycellG2 = new PdfPCell(new Phrase(format.format(IGST)));
        mycellG2.setPaddingLeft(8);
        mycellG2.setBorder(Rectangle.LEFT|Rectangle.RIGHT|Rectangle.BOTTOM);

        PdfPCell msceld = new PdfPCell(new Phrase(""));
        msceld.setPaddingLeft(8);

        PdfPCell mycellG3 = new PdfPCell(new Phrase("9% CGST \n 9% SGST"));
        mycellG3.setPaddingRight(8);
        mycellG3.setBorder(Rectangle.LEFT|Rectangle.RIGHT|Rectangle.BOTTOM);
        mycellG3.setHorizontalAlignment(Element.ALIGN_RIGHT);

        // CGST and SGST are both half the tax, so the same GST value is printed twice, e.g. 90 and
        // 90.
        PdfPCell mycellG4 = new PdfPCell(new Phrase(format.format(GST)+"\n"+format.format(GST)));
        mycellG4.setPaddingLeft(8);
        mycellG4.setPaddingBottom(8);
        mycellG4.setBorder(Rectangle.LEFT|Rectangle.RIGHT|Rectangle.BOTTOM);



        // Header and item row use six cells, i.e. two full rows of three.
        table5.addCell(mycell1);
        table5.addCell(mycell2);
        table5.addCell(mycells);
        table5.addCell(mycell3);
        table5.addCell(mycellD);
        table5.addCell(mycell4);
        // Each branch adds exactly three cells, one full tax row; any other state adds none, which
        // keeps the grand total row aligned.
        if (stateGet.equalsIgnoreCase("In Maharashtra")) {
            table5.addCell(msceld);
            table5.addCell(mycellG3);
            table5.addCell(mycellG4);
        }
        else if(stateGet.equalsIgnoreCase("Outside of Maharashtra")) {
            table5.addCell(mscell);
            table5.addCell(mycellG1);
            table5.addCell(mycellG2);
        }

        // A blank first cell, then the label and amount, make the final three-cell grand total
        // row.
        table5.addCell(mscell5);

        table5.addCell(mycell6);
        table5.addCell(mycell7);

        final PdfPCell cells3 = new PdfPCell(table5);
        cells3.setBorder(Rectangle.LEFT|Rectangle.RIGHT|Rectangle.TOP|Rectangle.BOTTOM);

        table3.addCell(cell6);
        table3.addCell(cell7);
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
        // The GST pair is added only outside Cash. The count stays even either way (12 or 14
        // cells), so every label keeps its value beside it.
        if(!stateGet.equalsIgnoreCase("Cash")) {
            table3.addCell(cell18);
            table3.addCell(cell19);
        }

        PdfPCell celldet2 = new PdfPCell(table3);
        celldet2.setBorder(Rectangle.NO_BORDER);

        // Empty filler so the customer block takes the left 60% of table4 and the right 40% stays
        // blank.
        PdfPCell edetails = new PdfPCell(new Phrase(""));
        edetails.setBorder(Rectangle.NO_BORDER);

        table4.addCell(celldet2);
        table4.addCell(edetails);


        // Logo cell on the left, company block on the right.
        table1.addCell(cell1);
        table1.addCell(celldet1);

        final PdfPCell cells1 = new PdfPCell(table1);
        cells1.setPaddingBottom(5);
        cells1.setBorder(Rectangle.BOX);

        final PdfPCell cells2 = new PdfPCell(table4);
        cells2.setPaddingBottom(8);
        cells2.setBorder(Rectangle.BOX);


        // Invoice number and date are right-aligned under the centred title; the date cell's
        // bottom border closes the header.
        PdfPCell cell20= new PdfPCell(new Phrase("Invoice No. :"+ invoiceGet));
        cell20.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell20.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell21 = new PdfPCell(new Phrase("Date: "+ date));
        cell21.setPaddingBottom(8);
        cell21.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell21.setBorder(Rectangle.BOTTOM);

        PdfPCell cellNo = new PdfPCell(new Phrase("NOTE:",catFont3));
        cellNo.setPaddingRight(8);
        cellNo.setPaddingLeft(8);
        cellNo.setPaddingBottom(10);
        cellNo.setBorder(Rectangle.NO_BORDER);

        // Fixed note text, printed in a two-column row beside its bold label.
        PdfPCell celln = new PdfPCell(new Phrase("Acme Invoicing do not take any cash Payment.\nWebsite Hosting are standard Template( Customization on every page will be charged Rs.3000 updation.)",catFont2));
        celln.setPaddingBottom(10);
        celln.setBorder(Rectangle.NO_BORDER);

        table6.addCell(cellNo);
        table6.addCell(celln);

        final PdfPCell cells7 = new PdfPCell(table6);
        cells7.setPaddingBottom(8);
        cells7.setBorder(Rectangle.LEFT|Rectangle.RIGHT|Rectangle.TOP|Rectangle.BOTTOM);


        // Bank details are fixed text in a boxed row.
        PdfPCell cells6 = new PdfPCell(new Phrase("Account Name : Acme \nAccount Type: Current \nBank Name: IDFC bank \nAccount Number: ACCOUNT_NUMBER_PLACEHOLDER\nIFSC Code: IFSC_CODE_PLACEHOLDER\nBranch : Example Branch",catFont2));
        cells6.setPaddingLeft(8);
        cells6.setPaddingBottom(8);
        cells6.setPaddingTop(8);
        cells6.setBorder(Rectangle.LEFT|Rectangle.RIGHT|Rectangle.TOP|Rectangle.BOTTOM);

        // The same logo again above the signature label.
        PdfPCell cellSign = new PdfPCell(new Image(logo){


        });

        cellSign.setPaddingTop(8);
        cellSign.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cellSign.setBorder(Rectangle.NO_BORDER);

        PdfPCell cellSign1 = new PdfPCell(new Phrase("Authorized Signature",catFont4));
        cellSign1.setPaddingRight(8);
        cellSign1.setPaddingTop(8);
        cellSign1.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cellSign1.setBorder(Rectangle.NO_BORDER);


        // The header block: centred title, invoice number, then date.
        table7.addCell(cell);
        table7.addCell(cell20);
        table7.addCell(cell21);

        final PdfPCell cells4 = new PdfPCell(table7);
        cells4.setBorder(Rectangle.LEFT|Rectangle.RIGHT|Rectangle.TOP|Rectangle.BOTTOM);
        // Row order here sets the vertical order on the page; each row spans the full width.
        table.addCell(cells4);
        table.addCell(cells1);
        table.addCell(cells2);
        table.addCell(cells3);
        table.addCell(cells6);
        table.addCell(cells7);
        table.addCell(cellSign);
        table.addCell(cellSign1);

        // Nothing is drawn until this single add; the caller's close() then finishes the file.
        document.add(table);



    }


    /**
     * Loads one invoice by id and copies its values into the form. Shows the progress bar until a
     * reply or an error arrives.
     */
    private void FetchInvoiceFunc () {

        this.progressBar.setVisibility(View.VISIBLE);

        // A POST whose id travels only in the query string; no body parameters are supplied.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://invoices.example/app/FetchInvoice.php?id="+id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            EditInvoice.this.progressBar.setVisibility(View.INVISIBLE);
                            // A reply that is not a JSON object throws here and is reported by the
                            // catch below.
                            final JSONObject obj = new JSONObject(response);

                            // getString throws JSONException on the first missing key, leaving the
                            // remaining fields and the spinner unfilled; the error is then shown.
                            Invoice.setText(obj.getString("invoice_no"));
                            // Values are copied as text, including the paid and total amounts.
                            Name.setText(obj.getString("name"));
                            CompanyName.setText(obj.getString("company"));
                            Email.setText(obj.getString("email"));
                            Address.setText(obj.getString("address"));
                            MobileNo.setText(obj.getString("mobile"));
                            GstNo.setText(obj.getString("gstno"));
                            Description.setText(obj.getString("description"));
                            PaidAmount.setText(obj.getString("paid"));
                            TotalAmount.setText(obj.getString("amount"));

                            // Maps the stored tax type to a spinner entry: "gst" to in-state,
                            // "igst" to out-of-state, any other value to Cash. The entries must
                            // match the state array text so the later checks recognise them.
                            if(  obj.getString("gst_type").equalsIgnoreCase("gst")){
                                materialDesignSpinner.setText("In Maharashtra");
                            }
                            else if(obj.getString("gst_type").equalsIgnoreCase("igst")){
                                materialDesignSpinner.setText("Outside of Maharashtra");
                            }
                            else {
                                materialDesignSpinner.setText("Cash");
                            }

                        } catch (JSONException e) {
                            // Shows the parse error; fields set before the failure keep their new
                            // values.
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network, timeout or HTTP errors hide the bar and show the error text;
                        // the form stays empty.
                        EditInvoice.this.progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
                    }
                });


        //Creating a request queue
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        // 30-second timeout, one retry and a backoff multiplier of 1, so the retry also waits 30
        // seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,1,1.0f));

        //Adding request to the queue
        requestQueue.add(stringRequest);
        // A new queue is built per request and stopped once its request finishes, so its
        // dispatcher threads do not stay alive.
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
    }

    /**
     * Sends the edited invoice as form fields. Only a reply of "success" leads to the PDF and
     * closes the screen; any other reply or an error leaves the form open for another try.
     */
    private void CreateInvoiceFunc () {

        this.progressBar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://invoices.example/app/UpdateInvoice.php",

                new Response.Listener<String>() {

                    @Override

                    public void onResponse(String response) {

                        // trim lets a reply with surrounding whitespace or a trailing newline
                        // still count as success.
                        if (response.trim().equals("success")) {
                            EditInvoice.this.progressBar.setVisibility(View.INVISIBLE);

                            Toast.makeText(getApplicationContext(), "Record updated", Toast.LENGTH_LONG).show();
                            // PDF() runs before finish() because it starts the viewer and reads
                            // the field values set by the click handler.
                            PDF();
                            finish();
                        } else {
                            EditInvoice.this.progressBar.setVisibility(View.INVISIBLE);
                            Toast.makeText(getApplicationContext(), "Record not updated", Toast.LENGTH_LONG).show();
                        }
                    }

                },

                new Response.ErrorListener() {

                    @Override

                    public void onErrorResponse(VolleyError error) {

                        // The form keeps its text after a failure, so pressing the button again
                        // resends it.
                        EditInvoice.this.progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();


                    }

                }) {
            // Volley calls this when it builds the form body, so it reads the values the click
            // handler stored.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Example: "Shop's Road" is sent as "Shop''s Road"; the other text fields go as
                // typed.
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("id", id);
                hashMap.put("invoice_no", invoiceGet);
                hashMap.put("name", nameGet);
                hashMap.put("company", companyGet);
                hashMap.put("email", emailGet);
                hashMap.put("mobile", mobileGet);
                // single quotes are doubled before sending
                hashMap.put("address", addressGet.replaceAll("'", "''"));
                hashMap.put("description", descriptionGet.replaceAll("'", "''"));
                hashMap.put("gst_no", GstnoGet);
                hashMap.put("paid", paidGet);
                // total is the formatted net amount and grand the raw typed total, e.g. "1000" and
                // "1180".
                hashMap.put("total", format.format(total));
                hashMap.put("state", stateGet);
                hashMap.put("grand", totalGet);
                // The tax sent is IGST, the whole tax, for both tax entries, e.g. "180", so an
                // in-state invoice also sends the full figure, not one half.
                if(!stateGet.equalsIgnoreCase("Cash")) {
                    hashMap.put("gst", format.format(IGST));
                }
                else
                {
                    hashMap.put("gst","0");
                }
                return hashMap;

            }


        };


        //Creating a request queue
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,1,1.0f));

        //Adding request to the queue
        requestQueue.add(stringRequest);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
    }


    /**
     * Returns 0 when every check passes and 1 otherwise. Every check runs, so several toasts can
     * be queued for one press. It reads the fields itself, so it can be called on its own.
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

        // Becomes 1 on the first failed check and never goes back to 0.
        int result = 0;


        // Blank means empty after trim; the "Please Select" entry is refused too, as it would be
        // saved as the state and print no tax row.
        if ((stateGet.trim().equals("") || stateGet.equals("Please Select")) && stateGet != null)
        {
            // "Please Select" is compared case-sensitively, while the Cash checks elsewhere ignore
            // case.
            Toast.makeText(getApplicationContext(), "Please Select State", Toast.LENGTH_SHORT).show();
            result = 1;
        }

        // Blank checks below trim first, so text made only of spaces counts as empty.
        if (descriptionGet.trim().equals("") && descriptionGet != null)
        {
            Toast.makeText(getApplicationContext(), "Please Enter Description", Toast.LENGTH_SHORT).show();
            result = 1;
        }

        if (invoiceGet.trim().equals("") && invoiceGet != null)
        {
            Toast.makeText(getApplicationContext(), "Please Enter Invoice Number", Toast.LENGTH_SHORT).show();
            result = 1;
        }

        if (nameGet.trim().equals("") && nameGet != null)
        {
            Toast.makeText(getApplicationContext(), "Please Enter Name", Toast.LENGTH_SHORT).show();
            result = 1;
        }

        if (companyGet.trim().equals("") && companyGet != null)
        {
            Toast.makeText(getApplicationContext(), "Please Enter Company", Toast.LENGTH_SHORT).show();
            result = 1;
        }

        // Email and mobile are checked only for being non-blank, not for format.
        if (emailGet.trim().equals("") && emailGet != null)
        {
            Toast.makeText(getApplicationContext(), "Please Enter Email", Toast.LENGTH_SHORT).show();
            result = 1;
        }

        if (addressGet.trim().equals("") && addressGet != null)
        {
            Toast.makeText(getApplicationContext(), "Please Enter Address", Toast.LENGTH_SHORT).show();
            result = 1;
        }

        if (mobileGet.trim().equals("") && mobileGet != null)
        {
            Toast.makeText(getApplicationContext(), "Please Enter Mobile No", Toast.LENGTH_SHORT).show();
            result = 1;
        }
        // A GST number is required only outside Cash; for Cash it may stay empty, and its row is
        // left off the PDF.
        if(!stateGet.equalsIgnoreCase("Cash")) {

            if (GstnoGet.trim().equals("") && GstnoGet != null) {
                Toast.makeText(getApplicationContext(), "Please Enter GST No.", Toast.LENGTH_SHORT).show();
                result = 1;
            }


        }



        // Paid is only checked for being non-blank; it is never parsed, only sent and used in the
        // PDF file name.
        if (paidGet.trim().equals("") && paidGet != null)
        {
            Toast.makeText(getApplicationContext(), "Please Enter Paid Amount", Toast.LENGTH_SHORT).show();
            result = 1;
        }

        // The total is parsed later, so text that is not a number (e.g. a lone ".") is refused too.
        if (!totalGet.trim().matches("\\d+\\.?\\d*|\\.\\d+") && totalGet != null)
        {
            // Reached for text such as "", "1,180" or "-5". "1180", "1180." and ".5" pass, since
            // matches needs the whole trimmed text to fit the pattern.
            Toast.makeText(getApplicationContext(), "Please Enter Total Amount", Toast.LENGTH_SHORT).show();
            result = 1;
        }





        return result;

    }

}
