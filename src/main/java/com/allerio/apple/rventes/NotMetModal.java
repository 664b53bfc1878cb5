/*
 * Holds one not-yet-met client as parsed by NotMet: the display fields plus the server id that
 * NotMetAdapter posts back. It keeps Object's identity equals, which the adapter's remove depends
 * on.
 */
package com.allerio.apple.rventes;

public class NotMetModal {
    String ClientName;
    String MobileNo;
    String ComapnyName;
    String Address;
    String Id;
    String Date;

    /**
     * Id comes before Date in the argument list.
     */
    public NotMetModal(String ClientName, String MobileNo, String ComapnyName, String Address,String Id, String Date) {
        this.ClientName = ClientName;
        this.MobileNo = MobileNo;
        this.ComapnyName = ComapnyName;
        this.Address = Address;
        this.Id = Id;
        this.Date = Date;
    }

    public String getClientName() {
        return ClientName;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public String getComapnyName() {
        return ComapnyName;
    }

    public String getAddress() {
        return Address;
    }
    public String getId() {
        return Id;
    }

    public String getDate() {
        return Date;
    }
}
