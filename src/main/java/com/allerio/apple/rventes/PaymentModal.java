/*
 * Holds one customer payment record as thirteen strings, each set once by the constructor and
 * returned unchanged by its getter; nothing is parsed, checked or derived, so amounts stay text.
 */
package com.allerio.apple.rventes;

public class PaymentModal
{
    String  Id,Name,Total,Received,Pending,GSTNO,verified,CompanyName,Email,Address,MobileNo,Date,AddedBy;


    /**
     * All thirteen parameters are strings, so the compiler cannot catch arguments passed in the
     * wrong order; each value is stored as given.
     */
    public PaymentModal( String Id, String Name, String Total, String Received, String Pending, String GSTNO, String verified, String CompanyName, String Email, String Address, String MobileNo, String Date, String AddedBy) {
        this.Id = Id;
        this.Name = Name;
        this.Total = Total;
        this.Received = Received;
        // Pending is stored as passed in, not computed from Total and Received.
        this.Pending = Pending;
        this.GSTNO = GSTNO;
        this.verified = verified;
        this.CompanyName = CompanyName;
        this.Email = Email;
        this.Address = Address;
        this.MobileNo = MobileNo;
        this.Date = Date;
        this.AddedBy = AddedBy;

    }

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getTotal() {
        return Total;
    }

    public String getReceived() {
        return Received;
    }

    public String getPending() {
        return Pending;
    }

    public String getGSTNO() {
        return GSTNO;
    }

    public String getVerified() {
        return verified;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public String getEmail() {
        return Email;
    }

    public String getAddress() {
        return Address;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public String getDate() {
        return Date;
    }


    public String getAddedBy() {
        return AddedBy;
    }
}
