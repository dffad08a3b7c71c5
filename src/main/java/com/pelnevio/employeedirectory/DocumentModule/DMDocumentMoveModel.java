/*
 * Plain holder for a document move: size, count, owner, star and trash values, plus the source id
 * and the target folder id.
 */
package com.pelnevio.employeedirectory.DocumentModule;

import com.pelnevio.platform.utils.Utils;

public class DMDocumentMoveModel  {

    public double fileSizeInKB;
    public int fileCount = 0;
    public String updatedBy;
    public String ownerName;
    public String parentFolderId = Utils.emptyUUIDString();
    public boolean isStar = false;
    public boolean isTrash = false;

    public String SourceId;
    public String TargetFolderId;
}
