// Part of the stand-in for the app's PHP backend and FCM (not served here): the /app/<name>.php scripts.
package com.allerio.apple.rventes.standin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the app's PHP backend: one case per /app/<name>.php, reading and writing the Store.
 * Parameters are PHP's $_REQUEST (query and form body); every app-level outcome is a 200 body in
 * the form the app parses. Called under StandInServer's lock.
 */
final class Backend {
    /** The lead columns telecaller.php, UpdateLead.php and LeadDetails.php share. */
    private static final List<String> LEAD_FIELDS = Arrays.asList("client_name", "contact_no",
            "alternate_contact", "landline", "company_name", "client_mail", "add_date", "to_be_remind",
            "remind_date", "location", "address", "called", "agenda", "meeting", "meeting_date",
            "meeting_time", "assign_to", "assign_id", "created_by", "user_id", "color", "interested", "link",
            "referral", "category", "sub_category", "other", "pincode", "gst");
    /** Lead fields the app sends with ' doubled (it once pasted them into SQL). */
    private static final Set<String> QUOTED = new HashSet<>(Arrays.asList("client_name", "company_name", "address", "agenda"));
    private static final String[] INVOICE_FIELDS = {"invoice_no", "name", "company", "email", "mobile", "address",
            "description", "gst_no", "paid", "total", "state", "grand", "gst"};
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.US);

    private final Store db;
    private final Random random = new Random();
    /** mobile → the OTP last sent by SMS to it. */
    final Map<String, String> otps = new HashMap<>();

    Backend(Store db) {
        this.db = db;
    }

    /** The reply body for /app/<name>.php, or null when there is no such script. */
    String handle(String name, Map<String, String> p) {
        String uid = v(p, "user_id");
        LocalDate today = LocalDate.now();
        LocalDate yesterday = today.minusDays(1);
        switch (name) {
            // ---- users, sign-in, OTP
            case "Login": {
                Map<String, String> u = find("users", "mobile", v(p, "mobile_no"));
                if (u == null || !u.get("password").equals(v(p, "password"))) {
                    return Json.message("Invalid mobile number or password");
                }
                return Json.obj(m("user_id", u.get("id"), "name", u.get("name"), "department", u.get("department"),
                        "active_id", u.get("active_id")));
            }
            case "ResetPassword": {
                Map<String, String> u = find("users", "mobile", v(p, "mobile_no"));
                if (u == null) return "failure";
                u.put("password", v(p, "password"));
                return "success";
            }
            case "resendOTP": {
                String mobile = v(p, "mobile_no");
                if (find("users", "mobile", mobile) == null) return "failure";
                String otp = String.format("%04d", random.nextInt(10000));
                otps.put(mobile, otp);
                System.out.println("[standin] SMS to " + mobile + ": your verification code is " + otp);
                return "Success";
            }
            case "confirm": {
                String otp = otps.get(v(p, "mobile_no"));
                return Json.obj(m("done", otp != null && otp.equals(v(p, "otp")) ? "success" : "failure"));
            }
            case "SalesList": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> u : db.rows("users")) {
                    if (u.get("department").equalsIgnoreCase("Sales") && !g(u, "job_left").equals("1")) {
                        rows.add(m("name", u.get("name"), "token", g(u, "token"), "id", u.get("id")));
                    }
                }
                return Json.list(rows);
            }
            case "Developers": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> u : db.rows("users")) {
                    if (u.get("department").equalsIgnoreCase("Developer")) {
                        rows.add(m("id", u.get("id"), "name", u.get("name"), "department", u.get("department")));
                    }
                }
                return Json.listOrMessage(rows);
            }
            case "category": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> c : db.rows("categories")) rows.add(m("name", c.get("name"), "id", c.get("id")));
                return Json.list(rows);
            }
            case "subCategory": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> c : db.rows("subcategories")) {
                    if (c.get("category_id").equals(v(p, "id"))) rows.add(m("id", c.get("id"), "name", c.get("name")));
                }
                return Json.list(rows);
            }

            // ---- leads
            case "telecaller": {
                Map<String, String> lead = new LinkedHashMap<>();
                for (String f : LEAD_FIELDS) lead.put(f, lead(p, f));
                lead.putAll(m("vc_status", "0", "img", "", "met", "0", "created", now("yyyy-MM-dd HH:mm:ss")));
                db.add("leads", lead);
                return "success";
            }
            case "UpdateLead": {
                Map<String, String> lead = db.get("leads", v(p, "id"));
                if (lead == null) return "failure";
                for (String f : LEAD_FIELDS) {
                    if (p.containsKey(f)) lead.put(f, lead(p, f));
                }
                return "success";
            }
            case "LeadDetails": {
                Map<String, String> lead = db.get("leads", v(p, "id"));
                if (lead == null) return Json.message("No record found");
                Map<String, String> row = m("id", lead.get("id"));
                for (String f : LEAD_FIELDS) row.put(f, g(lead, f));
                row.put("met", g(lead, "met"));
                return Json.obj(row);
            }
            case "TeleList": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> l : newestFirst(db.rows("leads"))) {
                    if (!admin(uid) && !g(l, "user_id").equals(uid)) continue;
                    // TeleCallAdapter shows a landline only with its "022" prefix (11 characters)
                    String landline = g(l, "landline").length() == 8 ? "022" + l.get("landline") : g(l, "landline");
                    rows.add(m("id", l.get("id"), "date", g(l, "add_date"), "client_name", g(l, "client_name"),
                            "landline", landline, "contact_no", g(l, "contact_no"), "company_name", g(l, "company_name"),
                            "address", g(l, "address"), "created_by", g(l, "created_by"), "meeting", g(l, "meeting"),
                            "meeting_date", g(l, "meeting_date"), "meeting_time", g(l, "meeting_time"),
                            "assign_to", g(l, "assign_to"), "called", g(l, "called"), "agenda", g(l, "agenda"),
                            "remind_date", g(l, "remind_date"), "to_be_remind", g(l, "to_be_remind"),
                            "referral", g(l, "referral"), "color", g(l, "color")));
                }
                return Json.listOrMessage(rows);
            }
            case "SalesLeads": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> l : newestFirst(db.rows("leads"))) {
                    if (!admin(uid) && !g(l, "assign_id").equals(uid)) continue;
                    rows.add(m("id", l.get("id"), "date", g(l, "add_date"), "client_name", g(l, "client_name"),
                            "contact_no", g(l, "contact_no"), "company_name", g(l, "company_name"),
                            "assign_to", g(l, "assign_to"), "meeting_date", g(l, "meeting_date"),
                            "meeting_time", g(l, "meeting_time"), "created_by", g(l, "created_by"),
                            "address", g(l, "address"), "agenda", g(l, "agenda"),
                            "vc_status", g(l, "vc_status"), "img", g(l, "img"),
                            "gst", g(l, "gst").isEmpty() ? "null" : l.get("gst"),
                            "interested", g(l, "interested"),
                            "client_mail", g(l, "client_mail"), "link", g(l, "link"), "referral", g(l, "referral"),
                            "landline", g(l, "landline")));
                }
                return Json.listOrMessage(rows);
            }
            case "edit_comment_sales": {
                Map<String, String> lead = db.get("leads", v(p, "id"));
                if (lead == null) return Json.message("No record found");
                String agenda = unquote(v(p, "agenda"));
                db.add("comments", m("lead_id", lead.get("id"), "agenda", agenda, "key_points", unquote(v(p, "key_points")),
                        "user_id", uid, "created_by", v(p, "created_by"), "date_time", now("yyyy-MM-dd HH:mm:ss")));
                if (!agenda.isEmpty()) lead.put("agenda", agenda);
                return Json.message("Comment added");
            }
            case "Messages": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> msg : db.rows("messages")) {
                    if (msg.get("lead_id").equals(v(p, "id"))) {
                        rows.add(m("message", g(msg, "message"), "name", g(msg, "name"), "date_time", g(msg, "date_time"),
                                "type", g(msg, "type")));
                    }
                }
                return Json.listOrMessage(rows);
            }
            case "AddMessage": {
                db.add("messages", m("lead_id", v(p, "id"), "user_id", uid, "name", v(p, "name"), "message", v(p, "message"),
                        "type", v(p, "type"), "date_time", now("yyyy-MM-dd HH:mm:ss")));
                return "success";
            }
            case "ProposalSending":
                // The real script mails the proposal; the stand-in keeps it for a test to read.
                db.add("proposals", m("name", v(p, "name"), "email", v(p, "email"), "responsive", v(p, "responsive"),
                        "dynamic", v(p, "dynamic")));
                return "done";

            // ---- meetings met / not met
            case "Met": {
                Map<String, String> lead = db.get("leads", v(p, "telecaller_id"));
                if (lead == null) return "failure";
                if (v(p, "not_met").equals("1")) {
                    if (openNotMet(lead.get("id")).isEmpty()) {
                        db.add("notmet", m("lead_id", lead.get("id"), "user_id", uid, "date", today.toString(), "resolved", "0"));
                    }
                    return "success";
                }
                if (v(p, "met").equals("1")) {
                    db.add("meetings", m("lead_id", lead.get("id"), "user_id", uid, "status", v(p, "status"),
                            "agenda", v(p, "agenda"), "date", today.toString()));
                    lead.put("met", "1");
                    for (Map<String, String> nm : openNotMet(lead.get("id"))) nm.put("resolved", "1");
                    return "success";
                }
                return "failure";
            }
            case "GetNotMet": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> nm : db.rows("notmet")) {
                    Map<String, String> lead = db.get("leads", nm.get("lead_id"));
                    if (lead == null || nm.get("resolved").equals("1")) continue;
                    if (v(p, "sales").equals("yes") && !nm.get("user_id").equals(uid)) continue;
                    rows.add(m("name", g(lead, "client_name"), "mobile_no", g(lead, "contact_no"),
                            "company_name", g(lead, "company_name"), "address", g(lead, "address"),
                            "id", nm.get("id"), "date", nm.get("date")));
                }
                return Json.listOrMessage(rows);
            }
            case "MetUpdate": {
                Map<String, String> nm = db.get("notmet", v(p, "id"));
                if (nm == null || nm.get("resolved").equals("1")) return "failure";
                nm.put("resolved", "1");
                db.get("leads", nm.get("lead_id")).put("met", "1");
                return "success";
            }

            // ---- dashboards: each count is worked out from the very rows its tile lists
            case "dashboard": {
                String id = v(p, "id");
                LocalDate first = today.withDayOfMonth(1);
                List<Map<String, String>> yest = collection(id, yesterday, yesterday);
                List<Map<String, String>> month = collection(id, first, first.plusMonths(1).minusDays(1));
                Map<String, String> u = db.get("users", id);
                return Json.obj(m("count1", size(fixed(id, today, today)), "count2", size(done(id, today, today)),
                        "count3", size(fixed(id, yesterday, yesterday)), "count4", size(done(id, yesterday, yesterday)),
                        "count5", size(completed(id)), "count6", size(toBeReminded(id)),
                        "count7", num(sum(collection(id, null, null), "assign_by")),
                        "count8", yest.isEmpty() ? "null" : num(sum(yest, "assign_to")),
                        "count9", month.isEmpty() ? "null" : num(sum(month, "assign_to")),
                        "job_left", u != null && g(u, "job_left").equals("1") ? "1" : "0"));
            }
            case "dashFilter": {
                String id = v(p, "id");
                if (v(p, "tod_fix").equals("yes")) return Json.listOrMessage(fixed(id, today, today));
                if (v(p, "yest_fix").equals("yes")) return Json.listOrMessage(fixed(id, yesterday, yesterday));
                return Json.listOrMessage(toBeReminded(id));
            }
            case "doneCount": {
                LocalDate day = v(p, "yest_done").equals("yes") ? yesterday : today;
                return Json.listOrMessage(done(v(p, "id"), day, day));
            }
            case "completedCount":
                return Json.listOrMessage(completed(v(p, "id")));
            case "collectionCount": {
                String id = v(p, "id");
                if (v(p, "yest").equals("yes")) return Json.listOrMessage(collection(id, yesterday, yesterday));
                if (v(p, "month").equals("yes")) {
                    LocalDate first = today.withDayOfMonth(1);
                    return Json.listOrMessage(collection(id, first, first.plusMonths(1).minusDays(1)));
                }
                return Json.listOrMessage(collection(id, null, null));
            }
            // previous months: "filter" is the month offset (-1 = last month)
            case "previosDashboard": {
                String id = v(p, "id");
                LocalDate from = monthStart(p), to = from.plusMonths(1).minusDays(1);
                List<Map<String, String>> collected = collection(id, from, to);
                int onRoll = 0, hired = 0, left = 0;
                for (Map<String, String> u : db.rows("users")) {
                    LocalDate joined = ymd(g(u, "joined")), gone = ymd(g(u, "left_date"));
                    if ((joined == null || !joined.isAfter(to)) && (gone == null || !gone.isBefore(from))) onRoll++;
                    if (in(joined, from, to)) hired++;
                    if (in(gone, from, to)) left++;
                }
                List<Map<String, String>> invoiced = invoiced(from, to);
                // count7 (the month's invoices, office-wide) is the collection shown when there are any,
                // else count3; count8, the divisor of PCR, counts the rows of the figure shown
                return Json.obj(m("count1", size(fixed(id, from, to)), "count2", size(done(id, from, to)),
                        "count3", String.valueOf(Math.round(sum(collected, "assign_to"))),
                        "count4", String.valueOf(onRoll), "count5", String.valueOf(hired), "count6", String.valueOf(left),
                        "count7", invoiced.isEmpty() ? "null" : String.valueOf(Math.round(sum(invoiced, "assign_to"))),
                        "count8", size(invoiced.isEmpty() ? collected : invoiced)));
            }
            case "pdashFilter": {
                String id = v(p, "id");
                LocalDate from = monthStart(p), to = from.plusMonths(1).minusDays(1);
                if (!v(p, "yest_fix").equals("yes")) return Json.listOrMessage(fixed(id, from, to));
                // the Collection tile: the rows of the figure it shows (see previosDashboard)
                List<Map<String, String>> invoiced = invoiced(from, to);
                return Json.listOrMessage(invoiced.isEmpty() ? collection(id, from, to) : invoiced);
            }
            case "pdoneCount": {
                LocalDate from = monthStart(p);
                return Json.listOrMessage(done(v(p, "id"), from, from.plusMonths(1).minusDays(1)));
            }

            // ---- daily reports and schedules
            case "AddReport": {
                Map<String, String> row = m("user_id", uid, "date", v(p, "date"), "report", unquote(v(p, "report")));
                for (String f : new String[] {"meeting_added", "meeting_attend", "vc_count", "cold_call", "follow_call",
                        "presentation_done", "expected_closures", "material_collected", "fresh_call", "proposal_sent"}) {
                    row.put(f, v(p, f));
                }
                row.put("time", now("hh:mm a"));
                db.add("reports", row);
                return "success";
            }
            case "GetCount": {
                String id = v(p, "id");
                LocalDate day = ymd(v(p, "date"));
                int added = 0, vc = 0;
                for (Map<String, String> l : leadsFor(id)) {
                    if (g(l, "created").startsWith(v(p, "date"))) added++;
                }
                List<Map<String, String>> met = done(id, day, day);
                for (Map<String, String> row : met) {
                    if (g(db.get("leads", row.get("id")), "vc_status").equals("1")) vc++;
                }
                return Json.obj(m("meeting_added", String.valueOf(added), "meeting_attend", size(met), "vc_count", String.valueOf(vc)));
            }
            case "Report": {
                List<String> groups = new ArrayList<>();
                for (Map<String, String> u : db.rows("users")) {
                    List<Map<String, String>> detail = new ArrayList<>();
                    for (Map<String, String> r : db.rows("reports")) {
                        if (!r.get("user_id").equals(u.get("id")) || !g(r, "date").equals(v(p, "date"))) continue;
                        detail.add(m("report", g(r, "report"), "meeting_added", g(r, "meeting_added"),
                                "meeting_attend", g(r, "meeting_attend"), "vc_count", g(r, "vc_count"),
                                "department", u.get("department"), "time", g(r, "time")));
                    }
                    if (!detail.isEmpty()) {
                        groups.add("{\"name\":" + Json.str(u.get("name")) + ",\"detail\":" + Json.objs(detail) + "}");
                    }
                }
                return Json.arr(groups);
            }
            case "GetSchedule": {
                List<String> lines = new ArrayList<>();
                for (Map<String, String> s : db.rows("schedules")) {
                    if (s.get("user_id").equals(v(p, "id")) && g(s, "created_date").equals(today.toString())) {
                        lines.add(Json.str(g(s, "work_time") + " " + g(s, "client_id") + " : " + g(s, "work")));
                    }
                }
                return Json.arr(lines);
            }
            case "Schedules": {
                List<Map<String, String>> rows = new ArrayList<>();
                List<Map<String, String>> mine = newestFirst(db.rows("schedules"));
                mine.sort(Comparator.comparing((Map<String, String> s) -> g(s, "created_date")).reversed());
                for (Map<String, String> s : mine) {
                    if (!s.get("user_id").equals(uid)) continue;
                    rows.add(m("id", s.get("id"), "user_id", s.get("user_id"), "work_time", g(s, "work_time"),
                            "client_id", g(s, "client_id"), "work", g(s, "work"), "status", g(s, "status"),
                            "comment", g(s, "comment").isEmpty() ? "null" : s.get("comment"),
                            "start_time", g(s, "start_time"), "completed_time", g(s, "completed_time"),
                            "assigned_by", g(s, "assigned_by"), "created_date", g(s, "created_date")));
                }
                return Json.listOrMessage(rows);
            }
            case "UpdateSchedule": {
                String type = v(p, "type");
                if (type.equals("add")) {
                    db.add("schedules", m("user_id", uid, "work_time", v(p, "time"), "client_id", v(p, "client_name"),
                            "work", v(p, "work"), "status", "0", "comment", "", "start_time", "", "completed_time", "",
                            "assigned_by", g(db.get("users", uid), "name"), "created_date", v(p, "date")));
                    return "success";
                }
                Map<String, String> s = db.get("schedules", v(p, "id"));
                if (s == null) return "failure";
                if (type.equals("done")) {
                    s.put("status", "1");
                    s.put("completed_time", now("hh:mm a"));
                    return "success";
                }
                if (type.equals("edit")) {
                    s.putAll(m("work_time", v(p, "time"), "client_id", v(p, "client_name"), "work", v(p, "work"),
                            "created_date", v(p, "date")));
                    return "success";
                }
                return "failure";
            }

            // ---- work orders
            case "AddProject": {
                Map<String, String> lead = db.get("leads", v(p, "id"));
                if (lead == null || db.get("users", v(p, "developer_id")) == null) return "failure";
                db.add("workorders", m("telecaller_id", lead.get("id"), "project_name", v(p, "project_name"),
                        "developer_id", v(p, "developer_id"), "assigned_by", g(db.get("users", uid), "name"),
                        "status", "Active", "date", today.format(DMY), "start_date", "", "end_date", "", "comment", ""));
                return "success";
            }
            case "WorkOrders": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> w : newestFirst(ordersFor(uid))) {
                    rows.add(m("id", w.get("id"), "project_name", g(w, "project_name"), "assigned_by", g(w, "assigned_by"),
                            "status", g(w, "status"), "date", g(w, "date"), "telecaller_id", g(w, "telecaller_id"),
                            "start_date", g(w, "start_date"), "end_date", g(w, "end_date"), "comment", g(w, "comment")));
                }
                return Json.listOrMessage(rows);
            }
            case "ReassignDeveloper": {
                Map<String, String> w = db.get("workorders", v(p, "id"));
                if (w == null || db.get("users", v(p, "developer_id")) == null) return "failure";
                w.put("developer_id", v(p, "developer_id"));
                return "success";
            }
            case "edit_comment_workorder": {
                Map<String, String> w = db.get("workorders", v(p, "id"));
                if (w == null) return "failure";
                String comment = unquote(v(p, "comment"));
                if (!v(p, "status").isEmpty()) w.put("status", v(p, "status"));
                w.put("comment", comment);
                db.add("workorder_history", m("workorder_id", w.get("id"), "comment", comment,
                        "date", v(p, "date"),
                        "user_id", uid, "name", g(db.get("users", uid), "name")));
                return "success";
            }
            case "update_date": {
                Map<String, String> w = db.get("workorders", v(p, "id"));
                if (w == null) return "failure";
                w.put("start_date", v(p, "start_date"));
                w.put("end_date", v(p, "end_date"));
                return "success";
            }
            case "get_comment_workorder": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> h : newestFirst(db.rows("workorder_history"))) {
                    if (h.get("workorder_id").equals(v(p, "id"))) {
                        rows.add(m("comment", g(h, "comment"), "date", g(h, "date"), "name", g(h, "name")));
                    }
                }
                return Json.listOrMessage(rows);
            }

            // ---- invoices and payments
            case "LastInvoice": {
                String last = "0/A";
                int max = -1;
                for (Map<String, String> inv : db.rows("invoices")) {
                    String no = g(inv, "invoice_no");
                    if (no.matches("\\d+/.+") && Integer.parseInt(no.substring(0, no.indexOf('/'))) > max) {
                        max = Integer.parseInt(no.substring(0, no.indexOf('/')));
                        last = no;
                    }
                }
                return last;
            }
            case "Invoice": {
                if (find("invoices", "invoice_no", v(p, "invoice_no")) != null) return "exist";
                Map<String, String> row = invoice(p);
                row.put("date", v(p, "date"));
                db.add("invoices", row);
                return "success";
            }
            case "UpdateInvoice": {
                Map<String, String> inv = db.get("invoices", v(p, "id"));
                if (inv == null) return "failure";
                inv.putAll(invoice(p));
                return "success";
            }
            case "FetchInvoice": {
                Map<String, String> inv = db.get("invoices", v(p, "id"));
                if (inv == null) return Json.message("No record found");
                String state = g(inv, "state");
                return Json.obj(m("invoice_no", g(inv, "invoice_no"), "name", g(inv, "name"), "company", g(inv, "company"),
                        "email", g(inv, "email"), "address", g(inv, "address"), "mobile", g(inv, "mobile"),
                        "gstno", g(inv, "gst_no"), "description", g(inv, "description"), "paid", g(inv, "paid"),
                        "amount", g(inv, "grand"),
                        "gst_type", state.equals("In Maharashtra") ? "gst" : state.equals("Outside of Maharashtra") ? "igst" : "cash"));
            }
            case "InvoiceList": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> inv : newestFirst(db.rows("invoices"))) {
                    rows.add(m("id", inv.get("id"), "invoice_no", g(inv, "invoice_no"), "name", g(inv, "name"),
                            "remaining", num(d(g(inv, "grand")) - d(g(inv, "paid"))), "amount", g(inv, "grand"),
                            "gst_no", g(inv, "gst_no"), "date", g(inv, "date"), "paid", g(inv, "paid"),
                            "company", g(inv, "company")));
                }
                return Json.listOrMessage(rows);
            }
            case "PaymentList": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> pay : db.rows("payments")) {
                    double received = received(pay.get("id"), null, null);
                    rows.add(m("id", pay.get("id"), "name", g(pay, "name"), "total", g(pay, "total"),
                            "received", num(received), "pending", num(d(g(pay, "total")) - received),
                            "gst_no", g(pay, "gst_no"), "verified", g(pay, "verified"),
                            "company_name", g(pay, "company_name"), "email", g(pay, "email"), "address", g(pay, "address"),
                            "mobile", g(pay, "mobile"), "date", g(pay, "date"), "added_by", g(db.get("users", g(pay, "user_id")), "name")));
                }
                return Json.listOrMessage(rows);
            }
            case "PaymentDetails": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> r : db.rows("payment_received")) {
                    if (r.get("payment_id").equals(v(p, "id"))) rows.add(m("received", g(r, "received"), "date", g(r, "date")));
                }
                return Json.listOrMessage(rows);
            }

            // ---- expenses and locations
            case "AddExpense": {
                if (!v(p, "amount").matches("\\d+")) return "failure";
                db.add("expenses", m("name", v(p, "name"), "date", v(p, "date"), "sub_title", v(p, "sub_title"),
                        "amount", v(p, "amount"), "reason", v(p, "reason"), "user_id", uid));
                return "success";
            }
            case "getExpense": {
                List<Map<String, String>> all = newestFirst(db.rows("expenses"));
                all.sort(Comparator.comparing((Map<String, String> e) -> g(e, "date")).reversed());
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> e : all) {
                    String date = g(e, "date");
                    if (v(p, "filter").equals("yes") && !date.replace("-", "").startsWith(v(p, "month_year"))) continue;
                    if (v(p, "filter").equals("no") && (!v(p, "from_date").isEmpty() && date.compareTo(v(p, "from_date")) < 0
                            || !v(p, "to_date").isEmpty() && date.compareTo(v(p, "to_date")) > 0)) continue;
                    rows.add(m("name", g(e, "name"), "date", date, "sub_title", g(e, "sub_title"), "amount", g(e, "amount"),
                            "reason", g(e, "reason")));
                }
                return Json.list(rows);
            }
            case "AddLocation": {
                db.add("locations", m("user_id", uid, "lat", v(p, "lat"), "long", v(p, "long"), "time", v(p, "time")));
                return "success";
            }
            case "MapList": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> loc : db.rows("locations")) {
                    if (loc.get("user_id").equals(uid) && g(loc, "time").startsWith(v(p, "date"))) {
                        rows.add(m("lat", g(loc, "lat"), "long", g(loc, "long"), "time", g(loc, "time")));
                    }
                }
                rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("time")));
                return Json.list(rows);
            }
            default:
                return null;
        }
    }

    /** Whether a push's "to" is a device token the backend handed out (SalesList tokens). */
    boolean knownToken(String token) {
        return find("users", "token", token) != null;
    }

    // ---- the rows behind the dashboard tiles (DashboardAdapter's 8 keys; status 1 lead, 2 met, 3 work, 4 payment)

    /** Leads visible to the user: an admin sees all, sales their assigned leads, others the leads they created. */
    private List<Map<String, String>> leadsFor(String uid) {
        String dept = g(db.get("users", uid), "department");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> l : db.rows("leads")) {
            if (dept.equalsIgnoreCase("Admin") || g(l, dept.equalsIgnoreCase("Sales") ? "assign_id" : "user_id").equals(uid)) {
                rows.add(l);
            }
        }
        return rows;
    }

    private static Map<String, String> leadRow(Map<String, String> l) {
        return m("id", l.get("id"), "assign_by", g(l, "created_by"), "assign_to", g(l, "assign_to"),
                "client_name", g(l, "client_name"), "company_name", g(l, "company_name"), "contact_no", g(l, "contact_no"),
                "status", "1", "address", g(l, "address"));
    }

    /** Visible leads with a meeting fixed between the two days. */
    private List<Map<String, String>> fixed(String uid, LocalDate from, LocalDate to) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> l : leadsFor(uid)) {
            if (g(l, "meeting").equalsIgnoreCase("Fixed") && in(dmy(g(l, "meeting_date")), from, to)) rows.add(leadRow(l));
        }
        return rows;
    }

    /** Visible leads still to be reminded. */
    private List<Map<String, String>> toBeReminded(String uid) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> l : leadsFor(uid)) {
            if (g(l, "to_be_remind").equalsIgnoreCase("YES")) rows.add(leadRow(l));
        }
        return rows;
    }

    /** Meetings done between the two days, by the user or on a lead visible to them. */
    private List<Map<String, String>> done(String uid, LocalDate from, LocalDate to) {
        Set<String> visible = new HashSet<>();
        for (Map<String, String> l : leadsFor(uid)) visible.add(l.get("id"));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> mt : db.rows("meetings")) {
            Map<String, String> l = db.get("leads", mt.get("lead_id"));
            if (l == null || !(visible.contains(l.get("id")) || mt.get("user_id").equals(uid)) || !in(ymd(mt.get("date")), from, to)) continue;
            rows.add(m("id", l.get("id"), "assign_by", g(db.get("users", mt.get("user_id")), "name"), "assign_to", g(mt, "agenda"),
                    "client_name", g(l, "client_name"), "company_name", g(l, "company_name"), "contact_no", g(mt, "status"),
                    "status", "2", "address", g(l, "address")));
        }
        return rows;
    }

    /** Work orders assigned to the user or made from a lead visible to them (admin: all). */
    private List<Map<String, String>> ordersFor(String uid) {
        Set<String> visible = new HashSet<>();
        for (Map<String, String> l : leadsFor(uid)) visible.add(l.get("id"));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> w : db.rows("workorders")) {
            if (admin(uid) || w.get("developer_id").equals(uid) || visible.contains(g(w, "telecaller_id"))) rows.add(w);
        }
        return rows;
    }

    /** The completed ones of the work orders the user sees. */
    private List<Map<String, String>> completed(String uid) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> w : ordersFor(uid)) {
            if (!g(w, "status").equalsIgnoreCase("Completed")) continue;
            rows.add(m("id", w.get("id"), "assign_by", g(w, "assigned_by"), "assign_to", g(db.get("users", w.get("developer_id")), "name"),
                    "client_name", g(w, "project_name"), "company_name", g(w, "end_date"), "contact_no", g(w, "start_date"),
                    "status", "3", "address", ""));
        }
        return rows;
    }

    /**
     * The user's payments (admin: all). from == null: those with something pending, "Received" = all
     * received; otherwise those with amounts received between the days, "Received" = those amounts.
     */
    private List<Map<String, String>> collection(String uid, LocalDate from, LocalDate to) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> pay : db.rows("payments")) {
            if (!admin(uid) && !g(pay, "user_id").equals(uid)) continue;
            double all = received(pay.get("id"), null, null);
            double pending = d(g(pay, "total")) - all;
            boolean hit = from == null ? pending > 0 : !receipts(pay.get("id"), from, to).isEmpty();
            if (!hit) continue;
            rows.add(m("id", pay.get("id"), "assign_by", num(pending), "assign_to", num(from == null ? all : received(pay.get("id"), from, to)),
                    "client_name", g(pay, "name"), "company_name", g(pay, "company_name"), "contact_no", g(pay, "total"),
                    "status", "4", "address", g(pay, "address")));
        }
        return rows;
    }

    /** The invoices dated between the days, office-wide, as payment rows: "Received" = paid, "Pending" = the rest. */
    private List<Map<String, String>> invoiced(LocalDate from, LocalDate to) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> inv : db.rows("invoices")) {
            if (!in(invoiceDate(g(inv, "date")), from, to)) continue;
            rows.add(m("id", inv.get("id"), "assign_by", num(d(g(inv, "grand")) - d(g(inv, "paid"))), "assign_to", num(d(g(inv, "paid"))),
                    "client_name", g(inv, "name"), "company_name", g(inv, "company"), "contact_no", g(inv, "grand"),
                    "status", "4", "address", g(inv, "address")));
        }
        return rows;
    }

    private List<Map<String, String>> receipts(String paymentId, LocalDate from, LocalDate to) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> r : db.rows("payment_received")) {
            if (r.get("payment_id").equals(paymentId) && (from == null || in(ymd(g(r, "date")), from, to))) rows.add(r);
        }
        return rows;
    }

    private double received(String paymentId, LocalDate from, LocalDate to) {
        return sum(receipts(paymentId, from, to), "received");
    }

    private List<Map<String, String>> openNotMet(String leadId) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> nm : db.rows("notmet")) {
            if (nm.get("lead_id").equals(leadId) && nm.get("resolved").equals("0")) rows.add(nm);
        }
        return rows;
    }

    // ---- helpers

    private boolean admin(String uid) {
        return g(db.get("users", uid), "department").equalsIgnoreCase("Admin");
    }

    private Map<String, String> find(String table, String key, String value) {
        for (Map<String, String> row : db.rows(table)) {
            if (g(row, key).equals(value)) return row;
        }
        return null;
    }

    private static Map<String, String> invoice(Map<String, String> p) {
        Map<String, String> row = new LinkedHashMap<>();
        for (String f : INVOICE_FIELDS) {
            row.put(f, f.equals("address") || f.equals("description") ? unquote(v(p, f)) : v(p, f));
        }
        return row;
    }

    private static String lead(Map<String, String> p, String field) {
        return QUOTED.contains(field) ? unquote(v(p, field)) : v(p, field);
    }

    /** The month the "filter" offset names (-1 = last month), as its first day. */
    private static LocalDate monthStart(Map<String, String> p) {
        return LocalDate.now().withDayOfMonth(1).plusMonths(Integer.parseInt(v(p, "filter")));
    }

    private static List<Map<String, String>> newestFirst(List<Map<String, String>> rows) {
        List<Map<String, String>> copy = new ArrayList<>(rows);
        copy.sort(Comparator.comparing((Map<String, String> r) -> Integer.parseInt(r.get("id"))).reversed());
        return copy;
    }

    /** A parameter ("" when absent). */
    private static String v(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value;
    }

    /** A column of a row ("" when the row or the column is absent). */
    private static String g(Map<String, String> row, String key) {
        String value = row == null ? null : row.get(key);
        return value == null ? "" : value;
    }

    /** Ordered map of key, value pairs. */
    private static Map<String, String> m(String... kv) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return map;
    }

    private static String unquote(String s) {
        return s.replace("''", "'");
    }

    private static String size(List<?> rows) {
        return String.valueOf(rows.size());
    }

    private static double sum(List<Map<String, String>> rows, String key) {
        double total = 0;
        for (Map<String, String> row : rows) total += d(g(row, key));
        return total;
    }

    private static double d(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 1500.0 → "1500", 12.5 → "12.5". */
    private static String num(double x) {
        return x == Math.rint(x) ? String.valueOf((long) x) : java.math.BigDecimal.valueOf(x).stripTrailingZeros().toPlainString();
    }

    private static String now(String pattern) {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern, Locale.US));
    }

    private static LocalDate dmy(String s) {
        return parse(s, DMY);
    }

    private static LocalDate ymd(String s) {
        return parse(s, DateTimeFormatter.ISO_LOCAL_DATE);
    }

    /** CreateInvoice sends dd-MMM-yyyy, or yyyy-MM-dd when a date was picked. */
    private static LocalDate invoiceDate(String s) {
        LocalDate date = parse(s, DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US));
        return date != null ? date : ymd(s);
    }

    private static LocalDate parse(String s, DateTimeFormatter format) {
        try {
            return LocalDate.parse(s, format);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean in(LocalDate day, LocalDate from, LocalDate to) {
        return day != null && !day.isBefore(from) && !day.isAfter(to);
    }
}
