/*
 * Part of the backend stand-in (see BackendServer): the sync service, standing in for the
 * backend's client-data, server-data and conflict-resolution calls.
 */
package backend;

import backend.BackendServer.Binary;
import backend.BackendServer.Call;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three sync calls. A device posts its changes (clientdata), takes the others' changes in
 * chunks (serverdata) and confirms each chunk (resolveclientconflicts), which moves its place in
 * the company's change log.
 */
final class SyncService {

    /** Tables whose rows concern only the user who wrote them. */
    private static final Set<String> PRIVATE = Set.of("syncaction", "syncchataction", "pfapptourstate", "unreadnotifications",
            "unreadmessages", "searchhistory", "composebarstate", "chatmutesetting", "edwidget");

    private final Accounts accounts;

    SyncService(Accounts accounts) {
        this.accounts = accounts;
    }

    void register(BackendServer server) {
        server.on("POST", "sync", "ed/clientdata/json", true, this::clientData);
        server.on("GET", "sync", "ed/serverdata/bytearray", true, this::serverData);
        server.on("POST", "sync", "ed/resolveclientconflicts/json", true, this::resolveClientConflicts);
    }

    /**
     * Applies the SyncTransactionList of the client's SyncRequest and logs it for the other
     * devices. Answers the SyncReply: {"RequestId", "MyDeviceId", "Status", "AfterSyncTime",
     * "ToSyncTime", "SyncRowId", "PartialSync", "ConflictList"}, where each op the server could not
     * apply (an update or delete of a row it does not have, a rejected insert) is a conflict
     * {"TableName", "PKName", "PKValue", "OpType", "Reason"}.
     */
    private Object clientData(Call call) throws JSONException {
        JSONObject request = call.json();
        CompanyStore store = accounts.store(call);
        String deviceId = request.optString("MyDeviceId", call.deviceId());
        String userId = call.session.userId;
        JSONArray conflicts = new JSONArray();
        JSONArray transactions = request.optJSONArray("SyncTransactionList");
        for (int i = 0; transactions != null && i < transactions.length(); i++) {
            JSONObject transaction = transactions.getJSONObject(i);
            String transactionId = transaction.optString("SyncTransactionId", UUID.randomUUID().toString());
            JSONArray ops = transaction.optJSONArray("SyncOpList");
            for (int j = 0; ops != null && j < ops.length(); j++) {
                JSONObject op = store.normalize(ops.getJSONObject(j));
                String type = op == null ? "" : op.optString("OpType").toLowerCase(Locale.ROOT);
                if (!type.equals("insert") && !type.equals("update") && !type.equals("delete")) {
                    continue;
                }
                // The audience is read before a delete takes the row away.
                Set<String> audience = audience(store, op, userId);
                if (store.apply(op)) {
                    store.log(deviceId, transactionId, op, audience);
                } else {
                    conflicts.put(Accounts.obj("TableName", op.optString("TableName"), "PKName", op.optString("PKName"),
                            "PKValue", op.optString("PKValue"), "OpType", op.optString("OpType"),
                            "Reason", type.equals("insert") ? "The row was rejected" : "The row does not exist on the server"));
                }
            }
        }
        return Accounts.obj("RequestId", request.optString("RequestId"), "MyDeviceId", CompanyStore.SERVER_DEVICE_ID,
                "Status", "0", "AfterSyncTime", request.optString("AfterSyncTime"), "ToSyncTime", CompanyStore.syncTime(),
                "SyncRowId", String.valueOf(store.lastRowId()), "PartialSync", false, "ConflictList", conflicts);
    }

    /** Who gets a client's op: its own user for private tables, a thread's users for chat, else all. */
    private static Set<String> audience(CompanyStore store, JSONObject op, String userId) {
        String table = op.optString("TableName").toLowerCase(Locale.ROOT);
        if (PRIVATE.contains(table)) {
            return Collections.singleton(Accounts.key(userId));
        }
        if (table.startsWith("chat") && store.columns(table).containsKey("chatthreadid")) {
            JSONObject values = op.optJSONObject("ColumnValues");
            String threadId = values == null ? "" : values.optString("ChatThreadId");
            if (threadId.isEmpty()) {
                JSONObject row = store.find(op.optString("TableName"), op.optString("PKName"), op.optString("PKValue"));
                threadId = row == null ? "" : row.optString("ChatThreadId");
            }
            return store.threadAudience(threadId);
        }
        return null;
    }

    /**
     * The next chunk of the others' changes as the client's SyncRequest JSON, gzipped; the header
     * CompressReplySizeInBytes holds the size of the gzipped body.
     */
    private Object serverData(Call call) throws JSONException, IOException {
        JSONObject reply = accounts.store(call).serverData(call.deviceId(), call.session.userId);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(bytes)) {
            zip.write(reply.toString().getBytes(StandardCharsets.UTF_8));
        }
        Binary binary = new Binary(bytes.toByteArray(), "application/octet-stream");
        binary.headers.put("CompressReplySizeInBytes", String.valueOf(binary.data.length));
        return binary;
    }

    /**
     * The client's SyncReply to the last chunk: the chunk counts as delivered, and the answer
     * names the change-log row the device now stands at and how many conflicts it reported.
     */
    private Object resolveClientConflicts(Call call) throws JSONException {
        JSONArray conflicts = call.json().optJSONArray("ConflictList");
        long rowId = accounts.store(call).acknowledge(call.deviceId());
        return Accounts.obj("Status", "0", "SyncRowId", String.valueOf(rowId), "ConflictCount", conflicts == null ? 0 : conflicts.length());
    }
}
