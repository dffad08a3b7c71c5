/*
 * Decides which post-message operations a member account may perform on a target, using the role
 * permission fetched by the private helper. checkAccess answers one operation and accessList
 * answers all five at once, both indexed by PostMessageOperation's order. View, add, update and
 * delete come from the RolePermission flags, while targeted posting depends on whether the session
 * user is an account admin. When no role permission is found, every answer is false.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.security.EntityAccess;
import com.pelnevio.platform.security.RolePermission;
import com.pelnevio.platform.utils.enums.EDEntityType;

import java.util.UUID;

public class PostMessageAccess extends EntityAccess {

    public enum PostMessageOperation
    {
        VIEW (0),ADD(1),UPDATE(2),DELETE(3),TARGET_POST_MESSAGE(4);
        private int id;
        PostMessageOperation(int id)
        {
            this.id = id;
        }
    }


    @Override
    public boolean checkAccess(int op, UUID memberAccountId, UUID targetId) throws EwpException {
        RolePermission rp = getRolePermission(memberAccountId, targetId);
        if(rp != null) {
            if(op == PostMessageOperation.TARGET_POST_MESSAGE.ordinal())
                return EwpSession.getSharedInstance().isAccountAdmin();

            switch (op) {
                case 0:
                    return rp.getViewOp();
                case 1:
                    return rp.getAddOp();
                case 2:
                    return rp.getUpdateOp();
                case 3:
                    return rp.getDeleteOp();
                default:
                    return  false;
            }
        } else
            return false;
    }

    @Override
    public boolean[] accessList(UUID entityId, UUID memberAccountId, UUID targetId) throws EwpException {
        boolean accessList[] = new boolean[5];
        RolePermission rp = getRolePermission(memberAccountId, targetId);
        if(rp != null) {
            accessList[0] = rp.getViewOp();
            accessList[1] = rp.getAddOp();
            accessList[2] = rp.getUpdateOp();
            accessList[3] = rp.getDeleteOp();
            accessList[4] = EwpSession.getSharedInstance().isAccountAdmin();
        }
        return accessList;
    }

    private RolePermission getRolePermission(UUID memberAccountId,UUID targetId) throws EwpException {
        // Asks EntityAccess for the permission using a fixed identifier string together with the
        // post-message and all-ED entity type ids.
        return super.getRolePermission(memberAccountId,targetId, "A8920FC7-4874-4854-BCE1-4C4909C6C824",EDEntityType.POST_MESSAGE.getId(),EDEntityType.ALL_ED.getId());
    }
}
