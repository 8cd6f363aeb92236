/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no registry serves and MicroEmulator lacks.
 * It holds only what telnelio.ResultDialog calls.
 */
package javax.wireless.messaging;

/**
 * Lacks getPayloadText, which JSR 120 has.
 */
public interface TextMessage extends Message {

    void setPayloadText(String data);
}
