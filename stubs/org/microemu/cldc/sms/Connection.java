/*
 * Stand-in for the SMS billing gateway. MicroEmulator opens "sms://..." through the class
 * org.microemu.cldc.<protocol>.Connection. The gateway answers unpaid: every send fails, unless a
 * test has called setPaid(true).
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

    private static boolean paid;

    public static void setPaid(boolean answer) {
        paid = answer;
    }

    public javax.microedition.io.Connection open(String name) throws IOException {
        return new Connection();
    }

    public Message newMessage(String type) {
        // Ignores the type and discards the text, unlike JSR 120, where the message keeps it.
        return new TextMessage() {
            public void setPayloadText(String data) {
            }
        };
    }

    public void send(Message message) throws IOException {
        if (!paid) {
            throw new IOException("unpaid");
        }
    }

    public void close() {
    }
}
