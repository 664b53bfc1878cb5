/*
 * Builds an A4 invoice PDF from a form and opens it in a PDF viewer. On creation, the form is
 * filled from the launching intent's extras and today's date. A server request then suggests the
 * next invoice number. Pressing the create button copies every field into the string fields,
 * checks the state choice and the total, and splits a tax-inclusive total into a base amount and
 * tax for non-cash choices. It then calls PDF(), which writes the file and hands it to a viewer.
 * PDF() and addTitlePage1() read the copied strings and the total, GST and IGST fields, so the
 * click handler must set these before PDF() runs.
 */
package com.allerio.apple.rventes;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.AssetManager;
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
import java.util.Locale;

public class Trial extends AppCompatActivity {
    /**
     * Set in PDF() to the external "Rventes" folder when storage is mounted, otherwise to the app
     * cache directory, and created if absent; the output path in PDF() is built separately from
     * external storage.
     */
    File cacheDir;
    private EditText Invoice,Name,CompanyName,Email,Address,MobileNo,Description,GstNo,PaidAmount,TotalAmount;
    ProgressBar progressBar;
    private EditText date1;
    private TextView LastInvoice;
    private DatePickerDialog mDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    /**
     * Snapshot of the form taken on each create click (the intent extras seed some of them first);
     * addTitlePage1 prints these exact strings, so edits made after the click do not reach the
     * PDF.
     */
    private String LastinvoiceGet, invoiceGet, nameGet, companyGet,
            emailGet,addressGet, mobileGet,descriptionGet,GstnoGet,paidGet,totalGet,stateGet,dateGet ;
    MaterialBetterSpinner materialDesignSpinner;
    /**
     * addTitlePage1 compares the spinner text with "Cash", "In Maharashtra" and "Outside of
     * Maharashtra" to choose the header, the company block and the tax row; "Please Select" is
     * rejected on click.
     */
    private String[] state = {"Please Select", "Cash", "In Maharashtra", "Outside of Maharashtra"};

    private String date;
    /**
     * Amount printed in the item row: the pre-tax base for non-cash choices, or the entered total
     * unchanged for Cash.
     */
    float total;
    /**
     * IGST is the whole tax and GST is half of it, printed once each for CGST and SGST; for a
     * total of 118, IGST is 18 and GST is 9.
     */
    float GST, IGST;
    /**
     * Pattern "0.#" prints at most one decimal and drops a zero fraction: 100.0 prints as "100"
     * and 84.74 as "84.7".
     */
    DecimalFormat format;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial);


        materialDesignSpinner = (MaterialBetterSpinner)
                findViewById(R.id.spinner_state);

        LastInvoice =(TextView)findViewById(R.id.last_invoice_no);
        Invoice=(EditText)findViewById(R.id.invoice_no);
        Name=(EditText)findViewById(R.id.name);
        CompanyName=(EditText)findViewById(R.id.company_name);
        Email=(EditText)findViewById(R.id.email);
        Address=(EditText)findViewById(R.id.address);
        MobileNo=(EditText)findViewById(R.id.mobile_no);
        Description=(EditText)findViewById(R.id.description);
        GstNo=(EditText)findViewById(R.id.gst_no);
        PaidAmount=(EditText)findViewById(R.id.paid_amount);
        TotalAmount=(EditText)findViewById(R.id.total_amount);
        progressBar = (ProgressBar)findViewById(R.id.progressbar_create_invoice);
        date1=(EditText)findViewById(R.id.date);
        Button create_invoice=(Button)findViewById(R.id.create_invoice);


        // The request is asynchronous, so the invoice number field stays as laid out until the
        // server answers, and is not filled at all on error.
        LastInvoiceFunc();

        Intent intent = getIntent();


        nameGet = intent.getStringExtra("name");
        companyGet = intent.getStringExtra("company_name");
        emailGet = intent.getStringExtra("email");
        mobileGet = intent.getStringExtra("mobile");
        addressGet = intent.getStringExtra("address");
        GstnoGet = intent.getStringExtra("gst");
        paidGet = intent.getStringExtra("paid");
        totalGet = intent.getStringExtra("total");

        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);

        // The default date uses the device locale's month abbreviation, while a date picked in the
        // dialog is written as yyyy-MM-dd; dateGet prints whichever form the field holds.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate = df.format(c);


        date1.setText(formattedDate);
        Name.setText(nameGet);
        CompanyName.setText(companyGet);
        Email.setText(emailGet);
        Address.setText(addressGet);
        MobileNo.setText(mobileGet);
        GstNo.setText(GstnoGet);
        PaidAmount.setText(paidGet);
        TotalAmount.setText(paidGet);


        materialDesignSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, state));

        format = new DecimalFormat("0.#");

        date1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Created on each tap and captured by onDateSet below, which formats the picked
                // date with it.
                dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                Calendar newCalendar = Calendar.getInstance();
                // The dialog opens on today's date; Calendar.MONTH is zero-based, as
                // DatePickerDialog expects.
                mDatePickerDialog = new DatePickerDialog(Trial.this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        date1.setText(dateFormatter.format(newDate.getTime()));
                    }
                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
                mDatePickerDialog.show();

                // Caps the picker at the current time, so no future date can be chosen; this runs
                // after show(), on the already visible picker.
                mDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            }
        });
        create_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Read on every click, so each PDF reflects the form as it stands at that moment.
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
                dateGet = date1.getText().toString();

                // Trial has no validate(): a blank or "Please Select" state would take the tax branch
                // yet print no tax row, and a total that is not a number cannot be parsed.
                if (stateGet.trim().equals("") || stateGet.equals("Please Select")) {
                    Toast.makeText(getApplicationContext(), "Please Select State", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Accepts forms like "118", "118.", "118.5" and ".5" and rejects "", "-5" and
                // "1,000", so the Float.parseFloat calls below get a parsable number.
                if (!totalGet.trim().matches("\\d+\\.?\\d*|\\.\\d+")) {
                    Toast.makeText(getApplicationContext(), "Please Enter Total Amount", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Every other non-cash choice takes the tax branch, so the entered total is treated
                // as tax-inclusive.
                if (!stateGet.equalsIgnoreCase("Cash")) {
                    Log.e("in if","if");

                    // entered total includes 18% tax: split into base amount and tax
                    total = (float) (Float.parseFloat(totalGet) / 1.18);
                    // Example: "118" gives total = 118 / 1.18 = 100.0 and IGST = 118 - 100 = 18.0.
                    IGST = (Float.parseFloat(totalGet) - total);
                    // Each half is printed on its own line for the 9% CGST and 9% SGST rows; 18.0
                    // gives 9.0 twice.
                    GST=IGST/2;
                } else {
                    Log.e("in else","else");

                    // Cash leaves IGST and GST at whatever an earlier non-cash click set, but
                    // neither is printed on the cash path.
                    total = Float.parseFloat(totalGet);
                }

                // Runs synchronously on the click, so file writing and PDF layout happen on the UI
                // thread.
                PDF();
            }
        });
    }


    /**
     * Writes the invoice to a file named from the name, GST number and paid amount, then opens it
     * with ACTION_VIEW; stops with a toast if the name leaves the folder or the writer fails.
     */
    private void PDF() {

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(Environment.getExternalStorageDirectory(), "Rventes");
        } else
            cacheDir = getApplicationContext().getCacheDir();
        if (!cacheDir.exists())
            cacheDir.mkdirs();
        Date c = new Date();

        // 12-hour time with AM/PM marker; this string is printed as the invoice number on cash
        // invoices.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm a");

        date = df.format(c);


        // The same name, GST number and paid amount map to the same path, and FileOutputStream
        // truncates an existing file, so a repeat invoice replaces the earlier one.
        String path = android.os.Environment.getExternalStorageDirectory().toString() + "/Rventes/"  +nameGet+"_"+ GstnoGet+"_"+ paidGet +".pdf";
        // Canonical paths resolve "..", so a name such as "../x" lands outside Rventes and is
        // refused; a name with "/" stays inside but points into a subfolder that may not exist,
        // which ends in the FileNotFoundException branch.
        if (!isInsideFolder(new File(android.os.Environment.getExternalStorageDirectory(), "Rventes"), new File(path))) {
            Toast.makeText(getApplicationContext(), "Invalid file name.", Toast.LENGTH_LONG).show();
            return;
        }
        Document document = new Document(PageSize.A4);

        try {
            // The writer must be attached before open(), and open() before any content is added in
            // addTitlePage1.
            PdfWriter.getInstance(document, new FileOutputStream(path));
            document.open();
            addTitlePage1(document);
        } catch (DocumentException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
            return;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        // After an exception the error is shown above, and neither the viewer nor the toast follows.
        document.close();

        // Rebuilt from the same pieces as path, so it names the file just written.
        File outputFile = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+ "/Rventes/"  +nameGet+"_"+ GstnoGet+"_"+ paidGet +".pdf");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(outputFile), "application/pdf");
        // The viewer is not kept in the back stack, so leaving it returns past it rather than back
        // to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        Toast.makeText(getApplicationContext(), "PDF File is Created." + path, Toast.LENGTH_LONG).show();
    }

    /**
     * The separator is appended so that a sibling such as "Rventes2/a.pdf" does not pass a plain
     * prefix test against "Rventes"; any IOException while resolving counts as outside.
     */
    private boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Lays out the page: a two-column header table, the "To," customer block, a three-column item
     * table with an optional tax row, and two closing notes. Cash and non-cash choices differ in
     * the company name, the invoice number line, the address block, the GST line and the tax row.
     */
    private void addTitlePage1(Document document) throws DocumentException {

        PdfPTable Header = new PdfPTable(2);
        PdfPTable MainContent= new PdfPTable(3);

        // Font Style for Title
        Font titleFont = new Font(Font.FontFamily.TIMES_ROMAN, 28,
                Font.BOLD, BaseColor.BLACK);

        Font titleName = new Font(Font.FontFamily.TIMES_ROMAN, 22,
                Font.BOLD, BaseColor.BLACK);

        Font toteFont = new Font(Font.FontFamily.TIMES_ROMAN, 16,
                Font.BOLD, BaseColor.BLACK);

        Font ImpFont = new Font(Font.FontFamily.TIMES_ROMAN, 14,
                Font.BOLD, BaseColor.BLACK);

        Font textFont = new Font(Font.FontFamily.TIMES_ROMAN, 12,
                Font.NORMAL);

        Image img = null;
        try {
            AssetManager assetManager = getApplicationContext().getAssets();
            // Decoded to a Bitmap and re-encoded as PNG bytes, because iText's Image.getInstance
            // takes raw image bytes rather than an Android Bitmap.
            InputStream ims = assetManager.open("rlight.jpg");
            // load logo from assets

            Bitmap bmp = BitmapFactory.decodeStream(ims);
            ims.close();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            //compress bitmap to png image
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);

            // If opening the asset throws IOException, img stays null; the exception is only
            // logged.
            img = Image.getInstance(stream.toByteArray());

        } catch (IOException ex) {
            Log.e("Exception",ex.toString());
        }
        Paragraph invoiceTitle = new Paragraph();
        invoiceTitle.setFont(titleFont);
        invoiceTitle.add("\nINVOICE");

        Paragraph rventes =new Paragraph();
        rventes.setFont(titleName);
        // The company name shown differs between cash and non-cash invoices.
        if(stateGet.equalsIgnoreCase("Cash")) {
            rventes.add("Acme Works");
        }else
            rventes.add("Acme");


        Header.setSpacingAfter(40f);
        Header.setWidthPercentage(100);

        MainContent.setSpacingAfter(10f);
        MainContent.setSpacingBefore(50);
        MainContent.setWidthPercentage(100);




        document.add(Header);
        document.add(MainContent);


        PdfPCell AddressCell1, Logo , InvoiceHeader,AddressCell2,BlankCell,AddressCell;

        AddressCell1 = new PdfPCell(new Phrase(invoiceTitle));
        AddressCell1.setBorder(Rectangle.NO_BORDER);
        AddressCell1.setHorizontalAlignment(Element.ALIGN_LEFT);

        Logo = new PdfPCell(new Image(img){});
        Logo.setBorder(Rectangle.NO_BORDER);
        Logo.setHorizontalAlignment(Element.ALIGN_CENTER);

        if(stateGet.equalsIgnoreCase("Cash")) {

            // Cash invoices use the generation timestamp from PDF() as their number and show no
            // separate date line.
            InvoiceHeader = new PdfPCell(new Phrase("Invoice No. " + date));
            InvoiceHeader.setBorder(Rectangle.NO_BORDER);
            InvoiceHeader.setHorizontalAlignment(Element.ALIGN_LEFT);
        }else {

            // Non-cash invoices use the number typed in the form, prefilled from the server, and
            // the date from the date field.
            InvoiceHeader = new PdfPCell(new Phrase("Invoice No. " + invoiceGet + "\nDate : " + dateGet));
            InvoiceHeader.setBorder(Rectangle.NO_BORDER);
            InvoiceHeader.setHorizontalAlignment(Element.ALIGN_LEFT);
        }

        AddressCell2 = new PdfPCell(rventes);
        AddressCell2.setBorder(Rectangle.NO_BORDER);
        AddressCell2.setHorizontalAlignment(Element.ALIGN_LEFT);
        AddressCell2.setPaddingTop(20);
        AddressCell2.setPaddingLeft(60);

        BlankCell = new PdfPCell(new Phrase(""));
        BlankCell.setBorder(Rectangle.NO_BORDER);
        BlankCell.setHorizontalAlignment(Element.ALIGN_LEFT);


        if(stateGet.equalsIgnoreCase("Cash")) {
            AddressCell = new PdfPCell(new Phrase("Unit 1,Sample Business Park,\nNear Central Station\nSampletown-000 000."));

            AddressCell.setBorder(Rectangle.NO_BORDER);
            AddressCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            AddressCell.setPaddingLeft(60);
        }else {

            // Same address block as for cash, plus the company GST and PAN lines shown on non-cash
            // invoices.
            AddressCell = new PdfPCell(new Phrase("Unit 1,Sample Business Park,\nNear Central Station\nSampletown-000 000. \nGST No. : 00AAAAA0000A0Z0\nPAN No. : AAAAA0000A"));

            AddressCell.setBorder(Rectangle.NO_BORDER);
            AddressCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            AddressCell.setPaddingLeft(60);
        }

        // Cells fill the two columns row by row: title beside logo, then the invoice number beside
        // the company name, then a blank cell beside the address.
        Header.addCell(AddressCell1);
        Header.addCell(Logo);
        Header.addCell(InvoiceHeader);
        Header.addCell(AddressCell2);
        Header.addCell(BlankCell);
        Header.addCell(AddressCell);






        Paragraph to = new Paragraph("To,");
        to.setFont(toteFont);

        Paragraph grandTotal = new Paragraph("Grand Total :");
        to.setFont(ImpFont);

        Paragraph paratotal = new Paragraph(totalGet);
        to.setFont(ImpFont);

        Paragraph notecash = new Paragraph("Note: Acme Works do not take any cash Payment.");
        to.setFont(ImpFont);

        Paragraph noteweb = new Paragraph("Website Hosting are standard Template( Customization on every page will be charged Rs.3000 updation.)");
        to.setFont(ImpFont);

        Paragraph name = new Paragraph("Name : "+nameGet);

        Paragraph company = new Paragraph("Company Name : "+companyGet);

        Paragraph address = new Paragraph("Address : "+addressGet);

        Paragraph contact = new Paragraph("Contact No. : "+mobileGet);

        Paragraph email = new Paragraph("Email : "+emailGet);

        Paragraph gst = new Paragraph("GST : "+GstnoGet);



        // Relative widths, so the description column takes 7 of 11 parts, about 64% of the table,
        // and each side column takes about 18%.
        MainContent.setWidths(new int[]{2, 7,2});

        PdfPCell serial = new PdfPCell(new Phrase("Sr. No."));
        serial.setPaddingLeft(8);
        serial.setPaddingBottom(8);


        PdfPCell description = new PdfPCell(new Phrase("Description"));
        description.setPaddingLeft(8);
        description.setPaddingBottom(8);

        PdfPCell amt =new PdfPCell(new Phrase("Amount"));
        amt.setPaddingLeft(8);
        amt.setPaddingLeft(8);


        PdfPCell serial_no = new PdfPCell(new Phrase("1."));
        serial_no.setPaddingLeft(8);
        serial_no.setPaddingTop(8);

        PdfPCell desc = new PdfPCell(new Phrase(descriptionGet));
        desc.setPaddingBottom(40);
        desc.setPaddingLeft(8);
        desc.setPaddingTop(8);

        // Shows the computed base amount, so for a tax-inclusive 118 this cell reads "100" while
        // the grand total reads "118".
        PdfPCell Tot =new PdfPCell(new Phrase(format.format(total)));
        Tot.setPaddingLeft(8);
        Tot.setPaddingTop(8);


        PdfPCell blank = new PdfPCell(new Phrase(""));
        blank.setPaddingLeft(8);

        PdfPCell grand = new PdfPCell(grandTotal);
        grand.setPaddingRight(8);
        grand.setHorizontalAlignment(Element.ALIGN_RIGHT);

        // The grand total is the typed string, not reformatted, so "118." prints with its trailing
        // dot.
        PdfPCell total1 =new PdfPCell(paratotal);
        total1.setPaddingLeft(8);


        PdfPCell blank1 = new PdfPCell(new Phrase(""));
        blank1.setPaddingLeft(8);

        PdfPCell gstitle = new PdfPCell(new Phrase("18% IGST"));
        gstitle.setPaddingRight(8);
        gstitle.setBorder(Rectangle.LEFT | Rectangle.BOTTOM | Rectangle.RIGHT);
        gstitle.setHorizontalAlignment(Element.ALIGN_RIGHT);

        PdfPCell igst =new PdfPCell(new Phrase(format.format(IGST)));
        igst.setPaddingLeft(8);
        igst.setBorder(Rectangle.LEFT | Rectangle.BOTTOM | Rectangle.RIGHT);


        PdfPCell blank2 = new PdfPCell(new Phrase(""));
        blank2.setPaddingLeft(8);

        PdfPCell gsstitle= new PdfPCell(new Phrase("9% CGST \n 9% SGST"));
        gsstitle.setPaddingRight(8);
        gsstitle.setBorder(Rectangle.LEFT | Rectangle.BOTTOM | Rectangle.RIGHT);
        gsstitle.setHorizontalAlignment(Element.ALIGN_RIGHT);

        PdfPCell gstpara1 =new PdfPCell(new Phrase(format.format(GST)+"\n"+format.format(GST)));
        gstpara1.setPaddingLeft(8);
        gstpara1.setPaddingBottom(8);
        gstpara1.setBorder(Rectangle.LEFT | Rectangle.BOTTOM | Rectangle.RIGHT);





        MainContent.addCell(serial);
        MainContent.addCell(description);
        MainContent.addCell(amt);

        // Marks the first row as a header, which iText repeats if the table breaks across pages.
        MainContent.setHeaderRows(1);


        MainContent.addCell(serial_no);
        MainContent.addCell(desc);
        MainContent.addCell(Tot);

        // Each tax row adds exactly three cells so the table stays aligned on three columns; Cash
        // adds none, so its table goes straight from the item row to the grand total.
        if (stateGet.equalsIgnoreCase("In Maharashtra")) {
            MainContent.addCell(blank2);
            MainContent.addCell(gsstitle);
            MainContent.addCell(gstpara1);
        }else if(stateGet.equalsIgnoreCase("Outside of Maharashtra")){
            MainContent.addCell(blank1);
            MainContent.addCell(gstitle);
            MainContent.addCell(igst);

        }

        MainContent.addCell(blank);
        MainContent.addCell(grand);
        MainContent.addCell(total1);


        document.add(Header);
        document.add(to);
        document.add(name);
        document.add(company);
        document.add(address);
        document.add(contact);
        document.add(email);
        // The customer's GST line is left off cash invoices, matching the company block that omits
        // GST and PAN for cash.
        if (!stateGet.equalsIgnoreCase("Cash")) {
            document.add(gst);
        }
        document.add(MainContent);
        document.add(notecash);
        document.add(noteweb);

    }

    /**
     * Fetches the last used invoice number and shows it, then writes a suggested next number into
     * the invoice field. The response must hold an integer, a "/", and text after it: "12/AB"
     * becomes "13/AB".
     */
    private void LastInvoiceFunc(){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://invoices.example/app/LastInvoice.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        LastinvoiceGet=response;
                        LastInvoice.setText(LastinvoiceGet);

                        // next invoice number: increment the part before the '/'
                        String number [] =  LastinvoiceGet.split("/");


                        String afterplus = String.valueOf(Integer.parseInt(number[0]) + 1) + "/"+number[1];

                        Invoice.setText(afterplus);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                    }
                });

        // A new queue is built on each call and stopped once its request finishes.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        // Allows 30 seconds per attempt, with Volley's default retry count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue .add(stringRequest);
        // Stopping the queue after the single request finishes ends its worker threads instead of
        // leaving them idle.
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
    }

}
