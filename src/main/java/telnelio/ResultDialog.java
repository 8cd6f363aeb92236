/*
 * Sends one text message on a worker thread and hands the outcome back to the shared SmsCanvas.
 * The canvas is in state 101 from construction until run has sent canvas.sms to canvas.smsAddress,
 * closed the connection and passed on the result. It then moves to state 105 and repaints.
 */
package telnelio;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends the payment message of a purchase on a thread of its own, so keyPressed never blocks,
 * and reports the result to the canvas. payMode is set by the canvas before this is created.
 */
public class ResultDialog implements Runnable {
    SmsCanvas canvas;

    public ResultDialog(SmsCanvas canvas) {
        this.canvas = canvas;
        // Setting the state before the thread starts means a fast run cannot have its later 105
        // overwritten by this 101.
        canvas.setState(101);
        new Thread(this).start();
    }

    public void run() {
        boolean success = false;
        MessageConnection connection = null;
        try {
            connection = (MessageConnection) Connector.open(canvas.smsAddress);
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(canvas.sms);
            connection.send(message);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closing happens in its own try, so a failing close neither skips the result steps below
        // nor turns a sent message into a failure.
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A chapter message is counted and stored before setBuyResult picks its text from the count.
        if (success && canvas.payMode == 0) {
            canvas.saveManager.saveMissionRecord();
        }
        canvas.setBuyResult(success);
        canvas.setState(105);
        canvas.repaint();
    }
}
