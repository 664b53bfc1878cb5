// Stand-in for iText 5's com.itextpdf.text.pdf.PdfWriter: binds a Document to an output stream through
// OpenPDF's com.lowagie.text.pdf.PdfWriter.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;

import java.io.OutputStream;

public class PdfWriter {
    private PdfWriter() {
    }

    /**
     * The returned writer does nothing here, unlike iText's.
     */
    public static PdfWriter getInstance(Document document, OutputStream os) throws DocumentException {
        try {
            com.lowagie.text.pdf.PdfWriter.getInstance(document.toOpenPdf(), os);
            return new PdfWriter();
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
