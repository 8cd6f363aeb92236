/*
 * Feeds LineReader a two-line in-memory stream with no '#' line. It checks that skipToHeader
 * returns and that the next readLine leaves '$' in buffer[0]; the 10-second timeout turns an
 * endless search into a failure.
 */
package app.game;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

public class LineReaderTest {

    /** A data file that ends before its '#' header line: the search stops at the end, which then reads as '$'. */
    @Test(timeout = 10000)
    public void aStreamEndingBeforeItsHeaderReadsAsEnded() {
        LineReader reader = new LineReader();
        reader.input = new DataInputStream(new ByteArrayInputStream("[Type]\r\nOriginal\r\n".getBytes()));
        reader.skipToHeader();
        reader.readLine();
        assertEquals('$', reader.buffer[0]);
    }
}
