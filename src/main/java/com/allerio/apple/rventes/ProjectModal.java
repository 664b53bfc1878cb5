package com.allerio.apple.rventes;

/**
 * One work order as listed by WorkOrders.php; every field is kept as the text it was given, and
 * an empty start date means no dates were set yet.
 */
public class ProjectModal {

    /**
     * Fields are package-private, so code in this package can read them directly as well as
     * through the getters.
     */
    String id, projectName, assignedBy, status, mDate, telecallerId, startDate, endDate, comment;

    /**
     * Nine Strings are stored unchecked. Two swapped arguments still compile, so callers must keep
     * to this order.
     */
    public ProjectModal(String id, String projectName, String assignedBy, String status, String mDate,
                        String telecallerId, String startDate, String endDate, String comment) {
        this.id = id;
        this.projectName = projectName;
        this.assignedBy = assignedBy;
        this.status = status;
        this.mDate = mDate;
        this.telecallerId = telecallerId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.comment = comment;
    }

    public String getId() {
        return id;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getAssignedBy() {
        return assignedBy;
    }

    public String getStatus() {
        return status;
    }

    public String getmDate() {
        return mDate;
    }

    public String getTelecallerId() {
        return telecallerId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getComment() {
        return comment;
    }
}
