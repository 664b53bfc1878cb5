/*
 * Holds one invoice's values as strings for ViewInvoiceAdapter, which reads them through the
 * getters to fill a list row and to build the invoice's PDF file name. Every field is set once in
 * the constructor, and no setter exists.
 */
package com.allerio.apple.rventes;

public class ViewInvoiceModal {
    String Name;
    String Remaining;
    String Id;
    String InvoiceNumber;
    String TotalAmount;
    String GstNo;
    String Date;
    String Paid;
    String CompanyName;

    /**
     * The parameter order differs from the field order, with id and invoice number before name.
     * Every parameter is a String, so swapped arguments compile without error and land in the
     * wrong field.
     */
    public ViewInvoiceModal(String id, String invoiceNumber, String name, String remaining, String totalAmount, String gstNo, String date, String paid, String companyName) {
        this.Name = name;
        this.Remaining = remaining;
        this.Id = id;
        this.InvoiceNumber = invoiceNumber;
        this.TotalAmount = totalAmount;
        this.GstNo = gstNo;
        this.Date = date;
        this.Paid = paid;
        this.CompanyName = companyName;
    }

    public String getName() {
        return Name;
    }

    public String getRemaining() {
        return Remaining;
    }

    public String getInvoiceNumber() {
        return InvoiceNumber;
    }

    public String getId() {
        return Id;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public String getGstNo() {
        return GstNo;
    }

    public String getDate() {
        return Date;
    }

    public String getPaid() {
        return Paid;
    }

    public String getCompanyName() {
        return CompanyName;
    }
}
