package com.allerio.apple.rventes;

/**
 * One telecall lead row as shown by TeleCallAdapter. Built by TeleCaller from TeleList.php.
 */
public class TelecallModal {
    /**
     * Every field is kept as the text received, including Meeting, Called and ToBeRemind.
     */
    String ID,date,ClientName,Landline,MobileNo,CompanyName,Address,Addedby,Meeting,MeetingDate,MeetingTime,Assign_to,Called,Agenda,RemindDate,ToBeRemind,Referall;
    /**
     * Read with getInt in TeleCaller, so a row whose "color" is not a number is never built.
     */
    int color;

    /**
     * landline comes before mobileNo, and TeleCaller passes "landline" then "contact_no" to match.
     * Both are Strings, so a swap would compile and mix the two numbers.
     */
    public TelecallModal(String ID, String date, String clientName, String landline, String mobileNo, String companyName, String address, String addedby, String meeting, String meetingDate, String meetingTime, String assign_to, String called, String agenda, String remindDate, String toBeRemind, String referall, int color) {
        this.ID = ID;
        this.date = date;
        ClientName = clientName;
        Landline = landline;
        MobileNo = mobileNo;
        CompanyName = companyName;
        Address = address;
        Addedby = addedby;
        Meeting = meeting;
        MeetingDate = meetingDate;
        MeetingTime = meetingTime;
        Assign_to = assign_to;
        Called = called;
        Agenda = agenda;
        RemindDate = remindDate;
        ToBeRemind = toBeRemind;
        Referall = referall;
        this.color = color;
    }

    public String getID() { return ID; }

    public String getDate() { return date; }

    public String getClientName() { return ClientName; }

    public String getLandline() { return Landline; }

    public String getMobileNo() { return MobileNo; }

    public String getCompanyName() { return CompanyName; }

    public String getAddress() { return Address; }

    public String getAddedby() { return Addedby; }

    public String getMeeting() { return Meeting; }

    public String getMeetingDate() { return MeetingDate; }

    public String getMeetingTime() { return MeetingTime; }

    public String getAssign_to() { return Assign_to; }

    public String getCalled() { return Called; }

    public String getAgenda() { return Agenda; }

    public String getRemindDate() { return RemindDate; }

    public String getToBeRemind() { return ToBeRemind; }

    public String getReferall() { return Referall; }

    public int getColor() { return color; }
}
