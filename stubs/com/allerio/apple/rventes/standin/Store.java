// Part of the stand-in for the app's PHP backend and FCM (not served here): its database, seeded from seed.txt.
package com.allerio.apple.rventes.standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the backend's database: in-memory tables of string rows, seeded from one plain data
 * file (seed.txt beside this class; its head describes the format). Not thread-safe by itself:
 * StandInServer calls it under one lock.
 */
final class Store {
    static final List<String> TABLES = Arrays.asList("users", "categories", "subcategories", "leads",
            "comments", "meetings", "notmet", "workorders", "workorder_history", "schedules", "reports",
            "expenses", "invoices", "payments", "payment_received", "locations", "messages", "proposals");
    private static final Pattern DATE = Pattern.compile("\\{([DM])([+-]?\\d+)(?::([^}]*))?\\}");

    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
    final File uploads;

    Store(File seed) throws IOException {
        for (String t : TABLES) tables.put(t, new ArrayList<>());
        uploads = new File(seed.getAbsoluteFile().getParentFile(), "uploads");
        List<Map<String, String>> table = null;
        int n = 0;
        for (String line : Files.readAllLines(seed.toPath(), StandardCharsets.UTF_8)) {
            n++;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("[")) {
                table = tables.get(line.substring(1, line.length() - 1));
                if (table == null) throw new IOException(seed + ":" + n + ": unknown table " + line);
                continue;
            }
            Map<String, String> row = new LinkedHashMap<>();
            for (String cell : line.split(" \\| ")) {
                int eq = cell.indexOf('=');
                if (eq < 0 || table == null) throw new IOException(seed + ":" + n + ": not key=value: " + cell);
                row.put(cell.substring(0, eq).trim(), resolve(cell.substring(eq + 1).trim()));
            }
            table.add(row);
        }
    }

    /** Replaces {D-1} / {M-1:dd/MM/yyyy} by that day (today - 1) or month's 1st (this month - 1). */
    private static String resolve(String value) {
        Matcher m = DATE.matcher(value);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            int offset = Integer.parseInt(m.group(2));
            LocalDate today = LocalDate.now();
            LocalDate d = m.group(1).equals("D") ? today.plusDays(offset) : today.withDayOfMonth(1).plusMonths(offset);
            String pattern = m.group(3) == null ? "yyyy-MM-dd" : m.group(3);
            m.appendReplacement(out, Matcher.quoteReplacement(d.format(DateTimeFormatter.ofPattern(pattern, Locale.US))));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** The live rows of a table. */
    List<Map<String, String>> rows(String table) {
        List<Map<String, String>> rows = tables.get(table);
        if (rows == null) throw new IllegalArgumentException("no table " + table);
        return rows;
    }

    /** The row with that id, or null. */
    Map<String, String> get(String table, String id) {
        for (Map<String, String> row : rows(table)) {
            if (row.get("id").equals(id)) return row;
        }
        return null;
    }

    /** Stores a new row under the next free id and returns it. */
    Map<String, String> add(String table, Map<String, String> values) {
        int max = 0;
        for (Map<String, String> row : rows(table)) max = Math.max(max, Integer.parseInt(row.get("id")));
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", String.valueOf(max + 1));
        row.putAll(values);
        rows(table).add(row);
        return row;
    }

    /** A copy of a table's rows. */
    List<Map<String, String>> snapshot(String table) {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> row : rows(table)) copy.add(new LinkedHashMap<>(row));
        return copy;
    }
}
