/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no registry serves and MicroEmulator lacks.
 * It holds only what telnelio.ResultDialog calls.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Has only the text type, newMessage and send; JSR 120 also has receive and listener methods.
 */
public interface MessageConnection extends Connection {

    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message message) throws IOException;
}
