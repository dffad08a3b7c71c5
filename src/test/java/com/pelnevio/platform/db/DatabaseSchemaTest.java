/*
 * Checks the SQL schema scripts against the code that uses them. One test scans every Java source
 * under src/main/java for string literals, or + chains of literals, that form a whole SQL
 * statement. It compiles each one against a database loaded from the matching script and collects
 * the failures so that a single run reports them all. A second test asks each view for the columns
 * read from it and follows one mention and one task member to their person. The last test checks
 * that the sync triggers log local changes to SyncItemLog only for the local device id.
 */
package com.pelnevio.platform.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Checks the schema in src/main/resources/db against the SQL the code runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseSchemaTest {

    /**
     * Matches one double-quoted Java literal on a single line, allowing backslash escapes; group 1
     * is the text between the quotes, still escaped.
     */
    private static final Pattern LITERAL = Pattern.compile("\"((?:[^\"\\\\\\n]|\\\\.)*)\"");
    /**
     * A literal followed by any number of + literal parts, with whitespace and line breaks allowed
     * between them, so a statement split across lines is taken whole.
     */
    private static final Pattern CHAIN = Pattern.compile(LITERAL + "(\\s*\\+\\s*" + LITERAL + ")*");
    /**
     * Captures the variable name before a trailing =, used to tell whether the literal is assigned
     * to a variable that the file later extends with +=.
     */
    private static final Pattern ASSIGNED = Pattern.compile("(\\w+)\\s*=$");
    /**
     * The statement starts worth compiling: SELECT with a FROM, INSERT with an optional OR clause,
     * UPDATE name SET, DELETE FROM, or CREATE. DOTALL lets the trailing .* cross line breaks.
     */
    private static final Pattern STATEMENT = Pattern.compile(
            "\\s*(select\\s.+\\sfrom\\s|insert\\s+(or\\s+\\w+\\s+)?into\\s|update\\s+\\w+\\s+set\\s|delete\\s+from\\s|create\\s).*",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * create(null) makes a fresh in-memory database, so each call loads the script into a database
     * of its own.
     */
    private static SQLiteDatabase open(String script) throws IOException {
        return TestDatabase.load(SQLiteDatabase.create(null), script);
    }

    /**
     * Every string literal, or chain of literals joined by +, in the main sources that is a whole
     * SQL statement by itself compiles against the database it is meant for; the analytics one is
     * the asset, built from its SQL.
     */
    @Test
    public void everyStatementOfTheCodePrepares() throws IOException {
        SQLiteDatabase tenant = open("ewAppsData.sql");
        // NO_LOCALIZED_COLLATORS lets the asset open without the android_metadata table.
        SQLiteDatabase analytics = SQLiteDatabase.openDatabase("src/main/assets/AnalyticsDatabase.db", null,
                SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        // The asset's user_version must be 2, and its Analytics columns must match, in order,
        // those built from AnalyticsDatabase.sql.
        assertEquals(2, analytics.getVersion());
        try (Cursor asset = analytics.rawQuery("SELECT * FROM Analytics", null);
             Cursor built = open("AnalyticsDatabase.sql").rawQuery("SELECT * FROM Analytics", null)) {
            assertEquals(Arrays.asList(built.getColumnNames()), Arrays.asList(asset.getColumnNames()));
        }
        List<String> failures = new ArrayList<>();
        int checked = 0;
        List<Path> sources;
        // The walk stream is closed by try-with-resources once the .java paths are collected.
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            sources = files.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
        }
        for (Path source : sources) {
            String code = new String(Files.readAllBytes(source), StandardCharsets.UTF_8);
            Matcher m = CHAIN.matcher(code);
            while (m.find()) {
                StringBuilder literals = new StringBuilder();
                // Joins the bodies of all literals in the chain, so "SELECT * " + "FROM t" becomes
                // SELECT * FROM t.
                for (Matcher part = LITERAL.matcher(m.group()); part.find(); ) {
                    literals.append(part.group(1));
                }
                // Only the escapes for quote, newline and tab are undone; any other escape stays
                // as written.
                String sql = literals.toString().replace("\\\"", "\"").replace("\\n", "\n").replace("\\t", "\t");
                String before = code.substring(0, m.start()).trim();
                String after = code.substring(m.end()).trim();
                // Not a whole statement when the expression or a later += adds to it.
                Matcher assigned = ASSIGNED.matcher(before.substring(Math.max(0, before.length() - 60)));
                // A + just before or after the chain means it joins other expressions, and an
                // assigned variable that appears with += in the file is extended later. Since &&
                // binds tighter than ||, the += check runs only when the assignment matched.
                boolean concatenated = before.endsWith("+") || after.startsWith("+")
                        || assigned.find() && code.contains(assigned.group(1) + " +=");
                // Also skipped: text that does not begin like a statement, and text whose
                // parentheses or single quotes do not balance.
                if (concatenated || !STATEMENT.matcher(sql).matches() || !complete(sql)) {
                    continue;
                }
                // Sources in a directory named Analytics compile against the asset; every other
                // source compiles against the tenant schema.
                SQLiteDatabase db = source.toString().contains(File.separator + "Analytics" + File.separator) ? analytics : tenant;
                checked++;
                try {
                    // Preparing the statement resolves its tables and columns without running it,
                    // and the statement is closed at once.
                    db.compileStatement(sql).close();
                } catch (SQLiteException e) {
                    failures.add(source.getFileName() + ": " + sql + " -> " + e.getMessage());
                }
            }
        }
        // A count of 30 or fewer fails, so a scan that matched almost nothing cannot pass with an
        // empty failure list.
        assertTrue("statements found: " + checked, checked > 30);
        // Comparing with an empty list puts every failure in the assertion message.
        assertEquals(new ArrayList<String>(), failures);
    }

    /**
     * Balanced means the parentheses net to 0 and the single quotes are even. For example, SELECT
     * x FROM t WHERE a IN ( leaves open at 1 and is skipped, while a doubled '' inside a string
     * adds 2 and keeps the count even.
     */
    private static boolean complete(String sql) {
        int open = 0;
        int quotes = 0;
        for (char c : sql.toCharArray()) {
            open += c == '(' ? 1 : c == ')' ? -1 : 0;
            quotes += c == '\'' ? 1 : 0;
        }
        return open == 0 && quotes % 2 == 0;
    }

    /**
     * The views give the columns the code reads from them, and expand teams, departments and
     * locations to their people.
     */
    @Test
    public void viewsReturnTheColumnsTheCodeReads() throws IOException {
        SQLiteDatabase db = open("ewAppsData.sql");
        // Each row is a view name followed by the columns it must expose; SELECT * reports column
        // names even when there are no rows.
        String[][] views = {
                {"vEDEmployee", "EmployeeId", "UserId", "FirstName", "LastName", "FullName", "ThumbnailId", "FileName", "ModifiedDate", "Deleted"},
                {"vEDTeam", "TeamId", "Name", "Manager", "ThumbnailId", "FileName", "ModifiedDate", "Deleted"},
                {"vEDDepartment", "DepartmentId", "DepartmentName", "Manager", "ThumbnailId", "FileName", "ModifiedDate", "Deleted"},
                {"vEDLocation", "LocationId", "LocationName", "Manager", "ThumbnailId", "FileName", "ModifiedDate", "Deleted"},
                {"vChatMentionUsers", "ChatMessageId", "EntityId", "EntityType", "MentionUserId"},
                {"vTaskMember", "TaskId", "TaskEmployeeId", "AssignedTo"}};
        for (String[] view : views) {
            try (Cursor c = db.rawQuery("SELECT * FROM " + view[0], null)) {
                List<String> columns = Arrays.asList(c.getColumnNames());
                for (int i = 1; i < view.length; i++) {
                    assertTrue(view[0] + " lacks " + view[i], columns.contains(view[i]));
                }
            }
        }
        // Employee e1 with user u1 is in department d1 and team team1. The mention names team1
        // with entity type 3, and the task member names d1 with member type 1002, so each view
        // must lead to that one person.
        db.execSQL("INSERT INTO EDEmployee (EmployeeId, UserId, DepartmentId) VALUES ('e1', 'u1', 'd1')");
        db.execSQL("INSERT INTO EDTeamMember (TeamMemberId, EmployeeId, TeamId) VALUES ('tm1', 'e1', 'team1')");
        db.execSQL("INSERT INTO ChatMentionMember (ChatMentionMemberId, ChatMessageId, EntityId, EntityType) VALUES ('cm1', 'm1', 'team1', 3)");
        db.execSQL("INSERT INTO TMTaskMember (TaskMemberId, TaskId, MemberId, MemberType, AssignedTo) VALUES ('k1', 't1', 'd1', 1002, 1)");
        assertEquals("u1", one(db, "SELECT MentionUserId FROM vChatMentionUsers WHERE ChatMessageId = 'm1'"));
        assertEquals("e1", one(db, "SELECT TaskEmployeeId FROM vTaskMember WHERE TaskId = 't1' AND AssignedTo = 1"));
    }

    /**
     * Asserts exactly one row and returns its first column, with the SQL as the message if the
     * count is wrong.
     */
    private static String one(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            assertEquals(sql, 1, c.getCount());
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /**
     * A local insert, update and delete reach SyncItemLog as SyncSqlSupport reads it for the
     * server, while changes made under another device id (server changes being applied) do not.
     */
    @Test
    public void localChangesAreQueuedInSyncItemLog() throws IOException {
        SQLiteDatabase db = open("ewAppsData.sql");
        // Changes made while the IdData row holds dev-1 are the ones the query below selects.
        db.execSQL("UPDATE SyncTriggerData SET DeviceId = ('dev-1') WHERE PK = 'IdData'");
        db.execSQL("INSERT INTO EDTeam (TeamId, Name) VALUES ('team1', 'Sales')");
        db.execSQL("UPDATE EDTeam SET Name = 'Sales EU' WHERE TeamId = 'team1'");
        db.execSQL("DELETE FROM EDTeam WHERE TeamId = 'team1'");
        // After the switch, the insert of team2 is expected to stay out of the dev-1 rows.
        db.execSQL("UPDATE SyncTriggerData SET DeviceId = ('server') WHERE PK = 'IdData'");
        db.execSQL("INSERT INTO EDTeam (TeamId, Name) VALUES ('team2', 'Support')");

        List<String> items = new ArrayList<>();
        // Selects the rows for dev-1 with SyncRowId above 0, except
        // PushNotificationReceiverDetail, in insertion order.
        try (Cursor c = db.rawQuery("SELECT * From SyncItemLog WHERE (DeviceId = 'dev-1') AND  (SyncRowId > '0') "
                + "AND TableName <> 'PushNotificationReceiverDetail'  ORDER BY RowId ASC", null)) {
            while (c.moveToNext()) {
                assertEquals("EDTeam", c.getString(c.getColumnIndex("TableName")));
                assertEquals("TeamId", c.getString(c.getColumnIndex("PKName")));
                assertEquals("team1", c.getString(c.getColumnIndex("PKValue")));
                assertTrue(c.getString(c.getColumnIndex("CreatedTime")).matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
                items.add(c.getLong(c.getColumnIndex("SyncRowId")) + " " + c.getString(c.getColumnIndex("OpType")) + " "
                        + c.getString(c.getColumnIndex("ColName")) + "=" + c.getString(c.getColumnIndex("ColValue")));
            }
        }
        // Going by the indexes, the insert logs 11 rows (one per column, starting with TeamId and
        // Name), the update logs one row for the changed Name, and the delete logs one row with
        // the key. SyncRowId is 1, 2 and 3 for the three changes, and the op type text is compared
        // with its exact case.
        assertEquals(13, items.size());
        assertEquals("1 insert TeamId=team1", items.get(0));
        assertEquals("1 insert Name=Sales", items.get(1));
        assertEquals("2 Update Name=Sales EU", items.get(11));
        assertEquals("3 delete TeamId=team1", items.get(12));
    }
}
