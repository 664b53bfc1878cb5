// Stand-in for iText 5's com.itextpdf.text.pdf.PdfPCell: hands on to OpenPDF's com.lowagie.text.pdf.PdfPCell.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;

public class PdfPCell {
    final com.lowagie.text.pdf.PdfPCell pdf;

    public PdfPCell(Phrase phrase) {
        pdf = new com.lowagie.text.pdf.PdfPCell((com.lowagie.text.Phrase) phrase.toOpenPdf());
    }

    public PdfPCell(Image image) {
        pdf = new com.lowagie.text.pdf.PdfPCell((com.lowagie.text.Image) image.toOpenPdf());
    }

    public PdfPCell(PdfPTable table) {
        pdf = new com.lowagie.text.pdf.PdfPCell(table.pdf);
    }

    /** Rectangle.TOP | BOTTOM | LEFT | RIGHT, or NO_BORDER / BOX. */
    public void setBorder(int border) {
        pdf.setBorder(border);
    }

    public void setHorizontalAlignment(int alignment) {
        pdf.setHorizontalAlignment(alignment);
    }

    public void setPaddingLeft(float padding) {
        pdf.setPaddingLeft(padding);
    }

    public void setPaddingRight(float padding) {
        pdf.setPaddingRight(padding);
    }

    public void setPaddingTop(float padding) {
        pdf.setPaddingTop(padding);
    }

    public void setPaddingBottom(float padding) {
        pdf.setPaddingBottom(padding);
    }
}
