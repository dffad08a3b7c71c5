package com.galnelia.bizchat.chatbackend.model;

/**
 * A member sent with a thread request (add or remove members, new one-to-one thread). It is the
 * same JSON entry as AddChatThreadMember: ChatThreadMemberId, ReceiverId, ReceiverType and
 * MemberName.
 */
public class ThreadMembers extends AddChatThreadMember {
}
