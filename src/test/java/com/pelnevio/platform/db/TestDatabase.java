package com.pelnevio.platform.db;

import android.database.sqlite.SQLiteDatabase;

import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.helper.EwpSession;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import backend.CompanyStore;

/**
 * Databases for the tests, made from the schema in src/main/resources/db.
 */
public final class TestDatabase {

    private TestDatabase() {
    }

    /**
     * Runs a script of src/main/resources/db on the database, one statement at a time, as the
     * backend stand-in runs its schema.
     */
    public static SQLiteDatabase load(SQLiteDatabase db, String script) throws IOException {
        try (InputStream in = TestDatabase.class.getResourceAsStream("/db/" + script)) {
            CompanyStore.runSchema(db, new String(in.readAllBytes(), StandardCharsets.UTF_8));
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
        db.execSQL("INSERT INTO PFTenant (TenantId, Name) VALUES (?, ?)", new Object[]{tenantId.toString(), "Ann's company"});
        db.execSQL("INSERT INTO PFTenantUser (UserId, TenantId, FullName, AccountAdmin, SystemAdmin) VALUES (?, ?, ?, 0, 0)",
                new Object[]{userId.toString(), tenantId.toString(), "Ann Lee"});
        db.execSQL("INSERT INTO EDEmployee (EmployeeId, FirstName, LastName, FullName, UserId) VALUES (?, ?, ?, ?, ?)",
                new Object[]{UUID.randomUUID().toString(), "Ann", "Lee", "Ann Lee", userId.toString()});
        EwpSession.getSharedInstance().setSession(tenantId, userId, "Ann Lee", "token");
        return db;
    }
}
