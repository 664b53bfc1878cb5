/*
 * Holds one payment entry as three strings (received amount, date and serial number), set once by
 * the constructor and returned unchanged.
 */
package com.allerio.apple.rventes;

public class PaymentDetailsModal
{
    String Received,Date,srno;


    public PaymentDetailsModal(String Received, String Date,String srno)
    {
        this.Received = Received;
        this.Date = Date;
        this.srno=srno;
    }

    public String getReceived()
    {
        return Received;
    }
    public String getDate()
    {
        return Date;
    }
    public String getSrno(){return srno;}
}
