// Stand-in for iText 5's com.itextpdf.text.BaseColor: the colour a Font is drawn in (OpenPDF takes a java.awt.Color).
package com.itextpdf.text;

public class BaseColor {
    public static final BaseColor BLACK = new BaseColor(java.awt.Color.BLACK);

    final java.awt.Color color;

    private BaseColor(java.awt.Color color) {
        this.color = color;
    }
}
