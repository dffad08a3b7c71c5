package com.pelnevio.platform.db;

import android.database.sqlite.SQLiteDatabase;

import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.helper.EwpSession;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Databases for the tests, made from the schema in src/main/resources/db.
 */
public final class TestDatabase {

    private TestDatabase() {
    }

    /**
     * Runs a script of src/main/resources/db on the database, one statement at a time; a trigger
     * holds statements of its own and ends with END;.
     */
    public static SQLiteDatabase load(SQLiteDatabase db, String script) throws IOException {
        try (InputStream in = TestDatabase.class.getResourceAsStream("/db/" + script)) {
            StringBuilder statement = new StringBuilder();
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                if (line.startsWith("--")) {
                    continue;
                }
                statement.append(line).append('\n');
                String text = statement.toString().trim();
                if (text.endsWith(";") && (!text.startsWith("CREATE TRIGGER") || text.endsWith("END;"))) {
                    db.execSQL(text);
                    statement.setLength(0);
                }
            }
        }
        return db;
    }

    /**
     * The app's own database (DatabaseOps), as login would download it.
     */
    public static SQLiteDatabase app() throws IOException {
        ContextHelper.setContext(RuntimeEnvironment.getApplication());
        return load(DatabaseOps.defaultDatabase().getWritableDatabase(), "ewAppsData.sql");
    }

    /**
     * The app's database with a signed-in user, Ann Lee, of a new company.
     */
    public static SQLiteDatabase signIn() throws IOException {
        SQLiteDatabase db = app();
        UUID tenantId = UUID.randomUUID();
        UUID userId = UUID.randomUUID();
        db.execSQL("INSERT INTO PFTenantUser (UserId, TenantId, FullName, AccountAdmin, SystemAdmin) VALUES (?, ?, ?, 0, 0)",
                new Object[]{userId.toString(), tenantId.toString(), "Ann Lee"});
        db.execSQL("INSERT INTO EDEmployee (EmployeeId, FirstName, LastName, FullName, UserId) VALUES (?, ?, ?, ?, ?)",
                new Object[]{UUID.randomUUID().toString(), "Ann", "Lee", "Ann Lee", userId.toString()});
        EwpSession.getSharedInstance().setSession(tenantId, userId, "Ann Lee", "token");
        return db;
    }
}
