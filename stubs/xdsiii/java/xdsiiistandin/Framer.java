// Stand-in for the maker's XDSIII native library (not the real thing): message framing.
package xdsiiistandin;

import java.util.Arrays;

/** Cuts received bytes into messages by a message terminator (the codes of com.fendador.xdsiii.MessageTerminator). */
final class Framer
{
    static final int STATUS_CODE = 1;
    static final int STATUS_CODE_ONE_WS = 2;
    static final int STATUS_CODE_TWO_WS = 3;
    static final int CR = 4;
    static final int LF = 5;
    static final int CRLF = 6;
    static final int NONE = 7;
    static final int ACK = 8;
    static final int TIMEOUT = 9;
    static final int ASTERISK = 10;

    /** Status of a receive that timed out: its low byte is 0, so Java's status check passes and its timeout check fails. */
    static final int TIMED_OUT = 0x100;

    /** One message: its data, its status and the number of input bytes it used. */
    static final class Frame
    {
        final byte[] data;
        final int status;
        final int used;

        Frame(byte[] data, int status, int used)
        {
            this.data = data;
            this.status = status;
            this.used = used;
        }
    }

    private Framer() {}

    /** True if the terminator ends a message by time (quiet gap or timeout) rather than by its content. */
    static boolean byTime(int terminator)
    {
        return terminator < STATUS_CODE || terminator > ASTERISK || terminator == NONE || terminator == TIMEOUT;
    }

    /**
     * The first complete message in buf[0..len), or null.
     * timeUp tells whether the time rule of NONE or TIMEOUT has been met.
     */
    static Frame next(byte[] buf, int len, int terminator, boolean timeUp)
    {
        switch (terminator) {
            case STATUS_CODE, STATUS_CODE_ONE_WS, STATUS_CODE_TWO_WS:
                return statusFrame(buf, len, terminator - STATUS_CODE);
            case CR:
                return endsWith(buf, len, new byte[] {'\r'});
            case LF:
                return endsWith(buf, len, new byte[] {'\n'});
            case CRLF:
                return endsWith(buf, len, new byte[] {'\r', '\n'});
            case ACK:
                return endsWith(buf, len, new byte[] {0x06});
            case ASTERISK:
                return endsWith(buf, len, new byte[] {'*'});
            default: // NONE, TIMEOUT: the raw bytes, status 0
                return timeUp && len > 0 ? new Frame(Arrays.copyOf(buf, len), 0, len) : null;
        }
    }

    /** Data up to "<XX>"; XX (hex) is the status; up to maxWhitespace whitespace chars after it are dropped. */
    private static Frame statusFrame(byte[] buf, int len, int maxWhitespace)
    {
        for (int i = 0; i + 3 < len; i++) {
            if (buf[i] == '<' && hex(buf[i + 1]) >= 0 && hex(buf[i + 2]) >= 0 && buf[i + 3] == '>') {
                int used = i + 4;
                for (int k = 0; k < maxWhitespace && used < len && isWhitespace(buf[used]); k++) {
                    used++;
                }
                return new Frame(Arrays.copyOf(buf, i), hex(buf[i + 1]) * 16 + hex(buf[i + 2]), used);
            }
        }
        return null;
    }

    /** A message that ends with (and keeps) the given bytes. */
    private static Frame endsWith(byte[] buf, int len, byte[] end)
    {
        for (int i = 0; i + end.length <= len; i++) {
            if (Arrays.equals(buf, i, i + end.length, end, 0, end.length)) {
                int used = i + end.length;
                return new Frame(Arrays.copyOf(buf, used), 0, used);
            }
        }
        return null;
    }

    private static int hex(byte b)
    {
        return Character.digit((char) (b & 0xFF), 16);
    }

    private static boolean isWhitespace(byte b)
    {
        return b == '\r' || b == '\n' || b == ' ' || b == '\t';
    }
}
