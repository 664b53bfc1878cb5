// Stand-in for iText 5's com.itextpdf.text.Phrase: hands on to OpenPDF's com.lowagie.text.Phrase.
package com.itextpdf.text;

public class Phrase implements Element {
    final com.lowagie.text.Phrase pdf;

    Phrase(com.lowagie.text.Phrase pdf) {
        this.pdf = pdf;
    }

    public Phrase(String text) {
        this(new com.lowagie.text.Phrase(text));
    }

    public Phrase(String text, Font font) {
        this(new com.lowagie.text.Phrase(text, font.pdf));
    }

    /** A copy of the other phrase's (or paragraph's) text and font. */
    public Phrase(Phrase phrase) {
        this(new com.lowagie.text.Phrase(phrase.pdf));
    }

    /** The font of the text added after this call. */
    public void setFont(Font font) {
        pdf.setFont(font.pdf);
    }

    public boolean add(String text) {
        return pdf.add(text);
    }

    @Override
    public com.lowagie.text.Element toOpenPdf() {
        return pdf;
    }
}
