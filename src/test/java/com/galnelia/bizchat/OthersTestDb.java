package com.galnelia.bizchat;

import android.database.sqlite.SQLiteDatabase;

import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.db.DatabaseOps;
import com.pelnevio.platform.helper.EwpSession;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The app database made from the schema in src/main/resources/db (login would download it), and a
 * signed-in user.
 */
public final class OthersTestDb {

    private OthersTestDb() {
    }

    public static void signIn() throws Exception {
        ContextHelper.setContext(RuntimeEnvironment.getApplication());
        StringBuilder statement = new StringBuilder();
        try (InputStream in = OthersTestDb.class.getResourceAsStream("/db/ewAppsData.sql")) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                if (!line.startsWith("--")) {
                    statement.append(line).append('\n');
                    String text = statement.toString().trim();
                    if (text.endsWith(";") && (!text.startsWith("CREATE TRIGGER") || text.endsWith("END;"))) {
                        DatabaseOps.defaultDatabase().getWritableDatabase().execSQL(text);
                        statement.setLength(0);
                    }
                }
            }
        }
        UUID tenantId = UUID.randomUUID();
        UUID userId = UUID.randomUUID();
        SQLiteDatabase db = DatabaseOps.defaultDatabase().getWritableDatabase();
        db.execSQL("INSERT INTO PFTenantUser (UserId, TenantId, FullName, AccountAdmin, SystemAdmin) VALUES (?, ?, ?, 0, 0)",
                new Object[]{userId.toString(), tenantId.toString(), "Ann Lee"});
        db.execSQL("INSERT INTO EDEmployee (EmployeeId, FirstName, LastName, FullName, UserId) VALUES (?, ?, ?, ?, ?)",
                new Object[]{UUID.randomUUID().toString(), "Ann", "Lee", "Ann Lee", userId.toString()});
        EwpSession.getSharedInstance().setSession(tenantId, userId, "Ann Lee", "token");
    }
}
