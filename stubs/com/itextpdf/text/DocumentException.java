// Stand-in for iText 5's com.itextpdf.text.DocumentException: checked, as the invoice code catches it;
// it carries OpenPDF's unchecked com.lowagie.text.DocumentException.
package com.itextpdf.text;

public class DocumentException extends Exception {
    public DocumentException(Exception cause) {
        super(cause);
    }
}
