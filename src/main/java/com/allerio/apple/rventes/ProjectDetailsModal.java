/*
 * Holds one history entry's comment, date, serial number and editor name as strings, set by the
 * constructor and read through getters by ProjectDetailsAdapter.
 */
package com.allerio.apple.rventes;

public class ProjectDetailsModal {

    String Comment;
    String Date;
    String srno;
    String EditBy;

    public ProjectDetailsModal(String Comment, String date, String srno, String editBy) {
        this.Comment = Comment;
        this.Date = date;
        this.srno = srno;
        this.EditBy = editBy;
    }

    public String getComment() {
        return Comment;
    }

    public String getDate() {
        return Date;
    }

    public String getSrno() {
        return srno;
    }

    public String getEditBy() {
        return EditBy;
    }
}
