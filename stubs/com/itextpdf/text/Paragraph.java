// Stand-in for iText 5's com.itextpdf.text.Paragraph: a Phrase that OpenPDF lays out as its own
// paragraph (com.lowagie.text.Paragraph).
package com.itextpdf.text;

public class Paragraph extends Phrase {
    public Paragraph() {
        super(new com.lowagie.text.Paragraph());
    }

    public Paragraph(String text) {
        super(new com.lowagie.text.Paragraph(text));
    }
}
