/*
 * Stand-in for the app's modified Smack 3 org.jivesoftware.smack.packet.Message (not served; the
 * served Smack lacks these members): a <message> stanza whose body goes in <body> and whose app
 * fields (message type, thread, sender, receiver, dates, tenant, device ...) travel as plain XML
 * attributes of <message>, e.g. <message to="..." type="chat" messagetype="16" threadidlist="...">.
 */
package org.jivesoftware.smack.packet;

import java.util.LinkedHashMap;
import java.util.Map;

public class Message extends Packet {

    /** The XMPP message types. */
    public enum Type {
        normal, chat, groupchat, headline, error
    }

    private Type type = Type.normal;
    private String body;
    private final Map<String, String> attributes = new LinkedHashMap<>();

    public Message() {
    }

    public Message(String to, Type type) {
        setTo(to);
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /** The app attribute of that name on <message>, or null when it was not sent. */
    public String getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    /** The category attribute, or else the message's type (the app sends every stanza as chat). */
    public String getCategory() { return attributes.getOrDefault("category", type.name()); }
    public String getChatstate() { return getAttribute("chatstate"); }
    public void setChatstate(String value) { setAttribute("chatstate", value); }
    public String getCustomname() { return getAttribute("customname"); }
    public String getDefaultthreadname() { return getAttribute("defaultthreadname"); }
    public String getDeliverydate() { return getAttribute("deliverydate"); }
    public void setDeliverydate(String value) { setAttribute("deliverydate", value); }
    public String getDeviceid() { return getAttribute("deviceid"); }
    public void setDeviceid(String value) { setAttribute("deviceid", value); }
    public String getIsonetoone() { return getAttribute("isonetoone"); }
    public void setIsonetoone(String value) { setAttribute("isonetoone", value); }
    public String getLastmsgsenddate() { return getAttribute("lastmsgsenddate"); }
    public void setLastmsgsenddate(String value) { setAttribute("lastmsgsenddate", value); }
    public String getMemberid() { return getAttribute("memberid"); }
    public String getMessageid() { return getAttribute("messageid"); }
    public void setMessageid(String value) { setAttribute("messageid", value); }
    public String getMessagetype() { return getAttribute("messagetype"); }
    public void setMessagetype(String value) { setAttribute("messagetype", value); }
    public String getMsgThreadtype() { return getAttribute("threadtype"); }
    public void setMsgThreadtype(String value) { setAttribute("threadtype", value); }
    public String getMsgTime() { return getAttribute("time"); }
    public String getNewmmeberid() { return getAttribute("newmemberid"); }
    public String getReaddateMsg() { return getAttribute("readdate"); }
    public void setReaddateMsg(String value) { setAttribute("readdate", value); }
    public void setReadmsgcount(String value) { setAttribute("readmsgcount", value); }
    public String getReceiverid() { return getAttribute("receiverid"); }
    public void setReceiverid(String value) { setAttribute("receiverid", value); }
    public void setReceivertype(String value) { setAttribute("receivertype", value); }
    public String getRemovedby() { return getAttribute("removedby"); }
    public String getRemovedto() { return getAttribute("removedto"); }
    public String getRenametext() { return getAttribute("renametext"); }
    public String getRoomname() { return getAttribute("roomname"); }
    public String getSenderid() { return getAttribute("senderid"); }
    public void setSenderid(String value) { setAttribute("senderid", value); }
    public String getSendername() { return getAttribute("sendername"); }
    public void setSendername(String value) { setAttribute("sendername", value); }
    public String getSenderthumbnailurl() { return getAttribute("senderthumbnailurl"); }
    public String getSendertype() { return getAttribute("sendertype"); }
    public String getSendtime() { return getAttribute("sendtime"); }
    public String getSystemthreadName() { return getAttribute("systemthreadname"); }
    public String getTenantid() { return getAttribute("tenantid"); }
    public void setTenantid(String value) { setAttribute("tenantid", value); }
    public String getThreadid() { return getAttribute("threadid"); }
    public void setThreadid(String value) { setAttribute("threadid", value); }
    public String getThreadidlist() { return getAttribute("threadidlist"); }
    public void setThreadidlist(String value) { setAttribute("threadidlist", value); }

    @Override
    public String toXML() {
        StringBuilder xml = new StringBuilder("<message");
        appendAttribute(xml, "to", getTo());
        appendAttribute(xml, "from", getFrom());
        appendAttribute(xml, "id", getPacketID());
        // This stub writes the type attribute for every type, normal included, so a stanza with
        // the default type still carries type="normal"; Smack 3's Message leaves the attribute out
        // of its XML when the type is normal.
        appendAttribute(xml, "type", type.name());
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            appendAttribute(xml, attribute.getKey(), attribute.getValue());
        }
        xml.append('>');
        if (body != null) {
            xml.append("<body>").append(escape(body)).append("</body>");
        }
        for (DefaultPacketExtension extension : getExtensions()) {
            xml.append(extension.toXML());
        }
        return xml.append("</message>").toString();
    }

    private static void appendAttribute(StringBuilder xml, String name, String value) {
        if (value != null) {
            xml.append(' ').append(name).append("=\"").append(escape(value)).append('"');
        }
    }
}
