package com.galnelia.bizchat.chat;

import android.content.Context;

import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.commons.RoutingService;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.LoggerOnlineOps;

import java.io.IOException;
import java.util.UUID;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

/**
 * Opens the chat's XMPP session with the host, port and domain that routing gives
 * (GetOpenFireHostName, OpenfirePortNo, OpenfireDomainName). The user logs in as
 * userId@domain with the session's login token and the device id as resource.
 */
public class ChatXMPPConnect {

    /**
     * "true" while a logged-in XMPP session exists, "false" otherwise. Stanzas (read and delivery
     * receipts) are sent only while it is "true"; the debug screen also switches it.
     */
    public static String Flag = "false";

    /**
     * Connects and logs in. The caller keeps the returned connection (Singleton.setCon) and adds
     * its listeners. On failure Flag is "false" and the exception reaches the caller.
     */
    public static XMPPConnection setConnection(Context context, UUID userId) throws IOException {
        RoutingService routingService = RoutingService.getInstance();
        ConnectionConfiguration configuration = new ConnectionConfiguration(routingService.getOpenFireUrl(),
                Integer.parseInt(routingService.getOpenFirePortNo()), routingService.getOpenFireDomainUrl());
        XMPPConnection connection = new XMPPConnection(configuration);
        try {
            connection.connect();
            connection.login(userId.toString(), EwpSession.getLoginToken(), EwpSession.getSharedInstance().getDeviceId());
        } catch (IOException e) {
            Flag = "false";
            connection.disconnect();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatXMPPConnect: setConnection: XMPP: Exception:  " + EwpException.toString(e.getStackTrace()));
            throw e;
        }
        Flag = "true";
        return connection;
    }

    /**
     * Ends the XMPP session on logout or a change of user: stops the listener service and closes
     * the connection on a background thread (the socket may not be used on the UI thread).
     */
    public static void disconnectXMPPSession(Context context) {
        Flag = "false";
        final XMPPConnection connection = Singleton.getCon();
        Singleton.setCon(null);
        if (Singleton.getServiceintent() != null) {
            context.stopService(Singleton.getServiceintent());
            Singleton.setServiceintent(null);
        }
        if (connection != null) {
            new Thread(connection::disconnect).start();
        }
    }
}
