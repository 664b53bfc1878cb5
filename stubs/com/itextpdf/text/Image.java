// Stand-in for iText 5's com.itextpdf.text.Image: an image read from bytes by OpenPDF's com.lowagie.text.Image.
// Not final, with a protected copy constructor, as the invoice code builds `new Image(img){}`.
package com.itextpdf.text;

import java.io.IOException;

public class Image implements Element {
    private final com.lowagie.text.Image pdf;

    private Image(com.lowagie.text.Image pdf) {
        this.pdf = pdf;
    }

    protected Image(Image image) {
        this(image.pdf);
    }

    public static Image getInstance(byte[] bytes) throws IOException {
        return new Image(com.lowagie.text.Image.getInstance(bytes));
    }

    @Override
    public com.lowagie.text.Element toOpenPdf() {
        return pdf;
    }
}
