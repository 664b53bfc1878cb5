package com.allerio.apple.rventes;

/**
 * One report under a person's group in SampleFragment's expandable list.
 */
public class Child {
    private String Report, Meeting_Added, Meeting_Attend, VC_Attach, Dept, Time;

    public String getReport() {
        return Report;
    }

    public void setReport(String report) {
        Report = report;
    }

    public String getMeeting_Added() {
        return Meeting_Added;
    }

    public void setMeeting_Added(String meeting_Added) {
        Meeting_Added = meeting_Added;
    }

    public String getMeeting_Attend() {
        return Meeting_Attend;
    }

    public void setMeeting_Attend(String meeting_Attend) {
        Meeting_Attend = meeting_Attend;
    }

    public String getVC_Attach() {
        return VC_Attach;
    }

    public void setVC_Attach(String VC_Attach) {
        this.VC_Attach = VC_Attach;
    }

    public String getDept() {
        return Dept;
    }

    public void setDept(String dept) {
        Dept = dept;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }
}
