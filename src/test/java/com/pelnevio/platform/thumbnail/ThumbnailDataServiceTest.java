/*
 * Loads the app's full schema with TestDatabase.app() and uses the service's own ThumbnailData for
 * raw insert, update and SQL, while reads go through the service's owner lookup. The first test
 * follows one row from insert to a failed query on a dropped table. The second shows that a row
 * with most columns unset still reads back.
 */
package com.pelnevio.platform.thumbnail;

import android.app.Application;
import android.content.ContentValues;

import com.pelnevio.platform.db.TestDatabase;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/**
 * A thumbnail row goes through ThumbnailDataService, ThumbnailData (BaseData) and DatabaseOps into
 * SQLite and back: insert, read as an entity, update, delete, then a query on a missing table. The
 * tables come from the schema in src/main/resources/db.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThumbnailDataServiceTest {

    @Test
    public void thumbnailIsStoredReadUpdatedAndDeleted() throws Exception {
        // Sets the context and loads ewAppsData.sql into the default database, which holds
        // PFThumbnail.
        TestDatabase.app();
        ThumbnailDataService service = new ThumbnailDataService();
        ThumbnailData data = service.getDataClass();
        UUID thumbnailId = UUID.randomUUID();
        UUID ownerId = UUID.randomUUID();
        String userId = UUID.randomUUID().toString();
        ContentValues row = new ContentValues();
        row.put("ThumbnailId", thumbnailId.toString());
        // The same owner type is passed to deleteGroupThumbnail below.
        row.put("OwnerEntityType", 1022);
        row.put("OwnerEntityId", ownerId.toString());
        row.put("TenantId", UUID.randomUUID().toString());
        row.put("CreatedBy", userId);
        row.put("ModifiedBy", userId);
        row.put("Width", 300);
        row.put("Height", 200);
        row.put("FileName", "photo.png");
        // CreatedDate has seven fraction digits and no zone, ModifiedDate three digits and a Z;
        // the asserts expect both to read as the same instant.
        row.put("CreatedDate", "2020-03-01T09:30:00.2500000");
        row.put("ModifiedDate", "2020-03-01T09:30:00.250Z");
        data.insert("PFThumbnail", row);

        Thumbnail stored = service.getThumbNailFromOwnerId(ownerId);
        assertEquals(thumbnailId, stored.getEntityId());
        assertEquals("photo.png", stored.getFileName());
        assertEquals(300, stored.getWidth());
        // The seven-digit fraction is expected to read as 250 milliseconds.
        assertEquals(Utils.dateFromString("2020-03-01T09:30:00.250", true, true), stored.getCreatedAt());
        assertEquals(stored.getCreatedAt(), stored.getUpdatedAt());
        // A row just read must not count as changed.
        assertFalse(stored.isDirty());

        ContentValues change = new ContentValues();
        change.put("FileName", "avatar.png");
        // update returns the number of rows changed: one, the single thumbnail.
        assertEquals(1, data.update("PFThumbnail", change, "ThumbnailId = ?", new String[]{thumbnailId.toString()}));
        assertEquals("avatar.png", service.getThumbNailFromOwnerId(ownerId).getFileName());

        // After the delete the owner lookup returns null rather than throwing.
        service.deleteGroupThumbnail(thumbnailId.toString(), ownerId.toString(), 1022);
        assertNull(service.getThumbNailFromOwnerId(ownerId));

        // With the table gone the next query fails in SQLite, and the service must report it as an
        // EwpException of type DATABASE_ERROR; any other exception would escape the catch below
        // and end the test.
        data.executeNonQuery("DROP TABLE PFThumbnail");
        try {
            service.getThumbNailFromOwnerId(ownerId);
            fail("a query on a missing table must fail");
        } catch (EwpException e) {
            assertEquals(EnumsForExceptions.ErrorType.DATABASE_ERROR, e.errorType);
        }
    }

    @Test
    public void thumbnailWithoutAModifierIsRead() throws Exception {
        TestDatabase.app();
        ThumbnailDataService service = new ThumbnailDataService();
        UUID ownerId = UUID.randomUUID();
        // ModifiedBy is an empty string and the owner type, sizes and dates are not set; the owner
        // lookup must still build the entity.
        ContentValues row = new ContentValues();
        row.put("ThumbnailId", UUID.randomUUID().toString());
        row.put("OwnerEntityId", ownerId.toString());
        row.put("CreatedBy", UUID.randomUUID().toString());
        row.put("ModifiedBy", "");
        row.put("FileName", "group.png");
        service.getDataClass().insert("PFThumbnail", row);

        assertEquals("group.png", service.getThumbNailFromOwnerId(ownerId).getFileName());
    }
}
