package com.allerio.apple.rventes;

/**
 * One row of a dashboard tile's list. The columns are generic: DashboardAdapter labels them by
 * status ("1" leads, "2" meetings done, "3" work orders, "4" payments).
 */
public class DashBoardModel {
    private String ID, AssignBy, AssignTo, ClientName, CompanyName, ContcatNo, Status, Address;

    public DashBoardModel(String ID, String assignBy, String assignTo, String clientName, String companyName,
                          String contcatNo, String status, String address) {
        this.ID = ID;
        AssignBy = assignBy;
        AssignTo = assignTo;
        ClientName = clientName;
        CompanyName = companyName;
        ContcatNo = contcatNo;
        Status = status;
        Address = address;
    }

    public String getID() {
        return ID;
    }

    public String getAssignBy() {
        return AssignBy;
    }

    public String getAssignTo() {
        return AssignTo;
    }

    public String getClientName() {
        return ClientName;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public String getContcatNo() {
        return ContcatNo;
    }

    public String getStatus() {
        return Status;
    }

    public String getAddress() {
        return Address;
    }
}
