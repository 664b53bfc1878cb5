// Stand-in for iText 5's com.itextpdf.text.Rectangle: the border constants and a page size, handed on to
// OpenPDF's com.lowagie.text.Rectangle.
package com.itextpdf.text;

public class Rectangle {
    public static final int NO_BORDER = com.lowagie.text.Rectangle.NO_BORDER;
    public static final int TOP = com.lowagie.text.Rectangle.TOP;
    public static final int BOTTOM = com.lowagie.text.Rectangle.BOTTOM;
    public static final int LEFT = com.lowagie.text.Rectangle.LEFT;
    public static final int RIGHT = com.lowagie.text.Rectangle.RIGHT;
    public static final int BOX = com.lowagie.text.Rectangle.BOX;

    final com.lowagie.text.Rectangle pdf;

    Rectangle(com.lowagie.text.Rectangle pdf) {
        this.pdf = pdf;
    }
}
