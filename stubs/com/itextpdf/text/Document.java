// Stand-in for iText 5's com.itextpdf.text.Document: hands every call on to OpenPDF's com.lowagie.text.Document.
package com.itextpdf.text;

public class Document {
    private final com.lowagie.text.Document pdf;

    public Document(Rectangle pageSize) {
        pdf = new com.lowagie.text.Document(pageSize.pdf);
    }

    /** The OpenPDF document that does the work (PdfWriter binds to it). */
    public com.lowagie.text.Document toOpenPdf() {
        return pdf;
    }

    public void open() {
        pdf.open();
    }

    public boolean add(Element element) throws DocumentException {
        try {
            return pdf.add(element.toOpenPdf());
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    public void close() {
        pdf.close();
    }
}
