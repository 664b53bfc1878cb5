/*
 * Carries one schedule entry's values as strings: the user and client ids, the work, its status
 * and comment, who assigned it, and its work, start, completion and creation times. Each field is
 * set in the constructor and read back through a getter, and no setter exists.
 */
package com.allerio.apple.rventes;

public class schedule_model {

    String id, user_id, work_time, client_id, work, status, comment, start_time, completed_time, assigned_by, created_date;

    /**
     * All eleven parameters are Strings in field order, so arguments passed out of order compile
     * without error and land in the wrong field.
     */
    public schedule_model(String id, String user_id, String work_time, String client_id, String work, String status
            , String comment, String start_time, String completed_time, String assigned_by, String created_date) {

        this.id = id;
        this.user_id = user_id;
        this.work_time = work_time;
        this.client_id = client_id;
        this.work = work;
        this.status = status;
        this.comment = comment;
        this.start_time = start_time;
        this.completed_time = completed_time;
        this.assigned_by = assigned_by;
        this.created_date = created_date;
    }

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getWork_time() {
        return work_time;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getWork() {
        return work;
    }

    public String getStatus() {
        return status;
    }

    public String getComment() {
        return comment;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getCompleted_time() {
        return completed_time;
    }

    public String getAssigned_by() {
        return assigned_by;
    }

    public String getCreated_date() {
        return created_date;
    }
}
