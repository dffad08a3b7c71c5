/*
 * Represents one receiver of a post message and builds a post's receiver list from a database
 * cursor. getReceiverModelList asks ASPostMessageReceiverDataService for a cursor keyed by the
 * post id. It creates one model per row, fills it from fixed column positions and closes the
 * cursor; a null cursor gives an empty list. getModelAsDict extends the base JSON with the
 * receiver fields and the device id captured from the session at construction.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.ReceiverType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PostMessageReceiverModel extends BaseModel {

    private UUID receiverId;
    ReceiverType receiverType;
    private String deviceId;
    /**
     * The defaults are the internal-user type and the empty UUID, so a row whose id and type
     * columns are empty still yields a model that getModelAsDict can serialise.
     */
    public  PostMessageReceiverModel()
    {
        receiverType =  ReceiverType.INTERNAL_USER;
        receiverId = Utils.emptyUUID();
        deviceId = EwpSession.getSharedInstance().getDeviceId();
    }

    public static List<PostMessageReceiverModel> getReceiverModelList(UUID postMessageId) throws EwpException {
        ASPostMessageReceiverDataService postMessageReceiverDataService = new ASPostMessageReceiverDataService();
        Cursor cursor = postMessageReceiverDataService.getPostMessageReceiversNameResultSetFromPostMessageId(postMessageId);
        List<PostMessageReceiverModel> list = new ArrayList<>();
        if(cursor != null)
        {
            while(cursor.moveToNext())
            {
                PostMessageReceiverModel md = new PostMessageReceiverModel();
                // Columns are read by position: 0, 5 and 6 go to mapCommonProperties, 2 and then 4
                // to receiverId, 7 to the type, 9 to the file name and 3 to the name.
                md.mapCommonProperties(cursor,0,-1,5,6);
                String s = cursor.getString(2);
                if(!TextUtils.isEmpty(s))
                    md.setReceiverId(UUID.fromString(s));
                s=cursor.getString(7);
                if(!TextUtils.isEmpty(s))
                {
                    // Integer.valueOf throws NumberFormatException on non-numeric text, and that
                    // exception is not caught here.
                    md.setReceiverType(ReceiverType.keyToEnum(Integer.valueOf(s)));
                }
                s=cursor.getString(9);
                if(!TextUtils.isEmpty(s))
                {
                    md.setFileName(s);
                }


                // Column 4, when non-empty, replaces the receiver id already taken from column 2.
                s=cursor.getString(4);
                if(!TextUtils.isEmpty(s))
                {
                    md.setReceiverId(UUID.fromString(s));
                }
                // The type from column 7 must be set before this step, because only internal-user
                // names are split.
                s=cursor.getString(3);
                if(!TextUtils.isEmpty(s))
                {
                    // Internal user names are stored as "first<|~|~|>last"
                    if(md.receiverType == ReceiverType.INTERNAL_USER)
                    {
                        // For example, "First<|~|~|> Last" splits into "First" and " Last", and
                        // trim gives name2 "Last". Text without the separator becomes the name,
                        // with an empty name2.
                        String separateName[] = s.split("<\\|~\\|~\\|>");
                        if(separateName.length > 1)
                        {
                            md.setName((separateName[0]));
                            md.setName2(separateName[1].trim());
                        } else
                        {
                            md.setName(s);
                            md.setName2("");
                        }
                    } else
                        md.setName(s);
                }
                list.add(md);
            }

            cursor.close();
        }
        return list;
    }

    public UUID getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(UUID receiverId) {
        this.receiverId = receiverId;
    }

    public ReceiverType getReceiverType() {
        return receiverType;
    }

    public void setReceiverType(ReceiverType receiverType) {
        this.receiverType = receiverType;
    }
    @Override
    public JSONObject getModelAsDict() throws JSONException {
        JSONObject jsonObject = super.getModelAsDict();
        jsonObject.put("PostMessageReceiverId", entityId.toString());
        // receiverId must not be null here. entityId and opType are inherited fields, and opType's
        // id is sent as a string while ReceiverType's id is sent as a number.
        jsonObject.put("ReceiverId",receiverId.toString());
        jsonObject.put("ReceiverType",receiverType.getId());
        jsonObject.put("opType", String.valueOf(opType.getId()));
        jsonObject.put("DeviceId",deviceId);
        return  jsonObject;
    }

}
