/*
 * Entity for a star on a document, registered with its base class under the name DocumentStar; the
 * tenant id is read from the session once per construction.
 */
package com.pelnevio.employeedirectory.DocumentModule;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.Utils;

import java.util.UUID;

public class DMDocumentStar extends BaseEntity {

    private static final String DM_STAR_ENTITY_NAME = "DocumentStar";

    private UUID DocumentId = Utils.emptyUUID();
    private UUID tenantId = EwpSession.getSharedInstance().getTenantId();
    private UUID UserId = Utils.emptyUUID();

    public static DMDocumentStar createEntity() {
        return new DMDocumentStar();
    }

    public DMDocumentStar() {
        super(DM_STAR_ENTITY_NAME);
    }
 }
