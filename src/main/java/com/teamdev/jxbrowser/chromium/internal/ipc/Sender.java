package com.teamdev.jxbrowser.chromium.internal.ipc;

import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;

/**
 * Something messages can be sent through: send() returns at once, post() waits for the reply.
 */
public interface Sender {

    /**
     * Nothing comes back; use post() when the reply is needed.
     */
    void send(Message message);

    /**
     * Sends the message and returns the reply: a message of the same class, type and UID.
     */
    <T extends Message> T post(T message);
}
