// Stand-in for iText 5's com.itextpdf.text.pdf.PdfPTable: hands on to OpenPDF's com.lowagie.text.pdf.PdfPTable.
package com.itextpdf.text.pdf;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;

public class PdfPTable implements Element {
    final com.lowagie.text.pdf.PdfPTable pdf;

    public PdfPTable(int columns) {
        pdf = new com.lowagie.text.pdf.PdfPTable(columns);
    }

    /** Relative column widths; one per column. */
    public void setWidths(int[] widths) throws DocumentException {
        try {
            pdf.setWidths(widths);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    public void setWidths(float[] widths) throws DocumentException {
        try {
            pdf.setWidths(widths);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    public void setWidthPercentage(float percentage) {
        pdf.setWidthPercentage(percentage);
    }

    public void setSpacingBefore(float spacing) {
        pdf.setSpacingBefore(spacing);
    }

    public void setSpacingAfter(float spacing) {
        pdf.setSpacingAfter(spacing);
    }

    public void setHeaderRows(int rows) {
        pdf.setHeaderRows(rows);
    }

    public void addCell(PdfPCell cell) {
        pdf.addCell(cell.pdf);
    }

    @Override
    public com.lowagie.text.Element toOpenPdf() {
        return pdf;
    }
}
