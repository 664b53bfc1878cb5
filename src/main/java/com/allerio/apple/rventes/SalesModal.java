/*
 * Holds one sales lead's fields for SalesAdapter, set only through the constructors and read
 * through getters or the package-visible fields. The two constructors differ only in how landline
 * is filled.
 */
package com.allerio.apple.rventes;

public class SalesModal {
    /**
     * Package-private, so code in the same package can read the fields without the getters.
     * SalesAdapter reads ClientEmail this way.
     */
    String ID,ClientName,MobileNo,CompanyName,date,Assign_to,MeetingDate,MeetingTime,AddedBy,Address,Agenda,vc_status,img,gst;
    /**
     * An int. SalesAdapter turns it into a string and maps 1, 2 and 3 to its red, yellow and green
     * markers.
     */
    int interested;
    String ClientEmail;
    String link;
    String referral;
    /**
     * SalesAdapter shows it with a "022" prefix only when its trimmed length is 8. Otherwise the
     * card shows "NA".
     */
    String landline;

    /**
     * Argument order differs from field order: date comes second, before clientName. Swapping them
     * compiles, since both are String, but shows the name in the date slot.
     */
    public SalesModal(String ID, String date,String clientName, String mobileNo, String companyName,String assign_to, String meetingDate, String meetingTime, String addedBy, String address, String agenda,String vc_status,String img,String gst,int interested, String clientEmail,String link,String referral , String landline) {
        this.ID = ID;
        this.date = date;
        ClientName = clientName;
        MobileNo = mobileNo;
        CompanyName = companyName;
        Assign_to = assign_to;
        MeetingDate = meetingDate;
        MeetingTime = meetingTime;
        AddedBy = addedBy;
        Address = address;
        Agenda = agenda;
        this.vc_status = vc_status;
        this.img = img;
        this.gst = gst;
        this.interested = interested;
        ClientEmail = clientEmail;
        this.link = link;
        this.referral = referral;
        this.landline = landline;
    }
    /**
     * This form has no landline and sets it to "", since SalesAdapter.onBindViewHolder calls trim
     * on the landline; such a row shows "NA".
     */
    public SalesModal(String ID, String date,String clientName, String mobileNo, String companyName,String assign_to, String meetingDate, String meetingTime, String addedBy, String address, String agenda,String vc_status,String img,String gst,int interested, String clientEmail,String link,String referral ) {
        this.ID = ID;
        this.date = date;
        ClientName = clientName;
        MobileNo = mobileNo;
        CompanyName = companyName;
        Assign_to = assign_to;
        MeetingDate = meetingDate;
        MeetingTime = meetingTime;
        AddedBy = addedBy;
        Address = address;
        Agenda = agenda;
        this.vc_status = vc_status;
        this.img = img;
        this.gst = gst;
        this.interested = interested;
        ClientEmail = clientEmail;
        this.link = link;
        this.referral = referral;
        this.landline = "";
    }

    public String getID() {
        return ID;
    }

    public String getClientName() {
        return ClientName;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public String getDate() {
        return date;
    }

    public String getAssign_to() {
        return Assign_to;
    }

    public String getMeetingDate() {
        return MeetingDate;
    }

    public String getMeetingTime() {
        return MeetingTime;
    }

    public String getAddedBy() {
        return AddedBy;
    }

    public String getAddress() {
        return Address;
    }

    public String getAgenda() {
        return Agenda;
    }

    public String getVc_status() {
        return vc_status;
    }

    public String getImg() {
        return img;
    }

    public String getGst() {
        return gst;
    }

    public int getInterested() {
        return interested;
    }

    public String getClientEmail() {
        return ClientEmail;
    }

    public String getLink() {
        return link;
    }

    /**
     * SalesAdapter compares it ignoring case against a fixed set of sources. Null would throw
     * there.
     */
    public String getReferral() { return referral; }

    /**
     * Never null when built with the 18-argument constructor. With the 19-argument one it is
     * whatever the caller passed.
     */
    public String getLandline() { return landline; }
}
