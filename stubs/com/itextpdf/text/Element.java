// Stand-in for iText 5's com.itextpdf.text.Element (iText is AGPL and not used here): the alignment
// constants the invoice code uses, and the OpenPDF (com.lowagie.text) element each stand-in hands on to.
package com.itextpdf.text;

public interface Element {
    int ALIGN_LEFT = com.lowagie.text.Element.ALIGN_LEFT;
    int ALIGN_CENTER = com.lowagie.text.Element.ALIGN_CENTER;
    int ALIGN_RIGHT = com.lowagie.text.Element.ALIGN_RIGHT;

    /** The OpenPDF element that does the work. */
    com.lowagie.text.Element toOpenPdf();
}
