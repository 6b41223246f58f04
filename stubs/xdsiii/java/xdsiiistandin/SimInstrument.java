// Stand-in for the maker's XDSIII native library (not the real thing): base of the simulated instruments.
package xdsiiistandin;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A simulated instrument. It reads command lines (ended by CR or LF; empty lines get no reply) and answers
 * each from its state: identity and a settings table of two-hex-digit values keyed by the xx of "xxCF".
 * A family's subclass answers its own commands in answer().
 */
abstract class SimInstrument
{
    protected final String model;
    protected final String dateCode;
    protected final String serialNumber;
    protected final String bootVersion;

    private final Map<Integer, String> defaults = new LinkedHashMap<>();
    protected final Map<Integer, String> settings = new LinkedHashMap<>();

    private final StringBuilder line = new StringBuilder();
    private Connection link;

    protected SimInstrument(String model, String dateCode, String serialNumber, String bootVersion)
    {
        this.model = model;
        this.dateCode = dateCode;
        this.serialNumber = serialNumber;
        this.bootVersion = bootVersion;
    }

    /** The reply to one command (data and status code), or null for no reply at all. */
    protected abstract String answer(String cmd);

    /** Whether an empty line is a command for this model; for the others it only wakes the instrument. */
    protected boolean answersEmptyLine;

    /** "X-Rite <MODEL> V<date code>". */
    protected String versionText()
    {
        return "X-Rite " + model + " V" + dateCode;
    }

    /** Declares a setting (index = the xx of xxCF) with its factory default. */
    protected void setting(int index, String defaultValue)
    {
        defaults.put(index, defaultValue);
        settings.put(index, defaultValue);
    }

    protected void restoreDefaults()
    {
        settings.putAll(defaults);
    }

    /** Answers "xxCF" (the value) and "VVxxCF" (stores VV); null if cmd is neither; an unknown index is an error. */
    protected String settingsCommand(String cmd)
    {
        String c = cmd.toUpperCase(Locale.ROOT);
        if (!c.endsWith("CF") || (c.length() != 4 && c.length() != 6) || !isHex(c.substring(0, c.length() - 2))) {
            return null;
        }
        int index = Integer.parseInt(c.substring(c.length() - 4, c.length() - 2), 16);
        if (!settings.containsKey(index)) return error(1);
        if (c.length() == 4) return ok(settings.get(index));
        settings.put(index, c.substring(0, 2));
        return ok("");
    }

    protected static String ok(String data)
    {
        return reply(data, 0);
    }

    protected static String error(int status)
    {
        return reply("", status);
    }

    /** Data followed by the status code "<XX>". */
    protected static String reply(String data, int status)
    {
        return data + String.format("<%02X>", status);
    }

    // ---- a new calibration reference, loaded one wavelength at a time ----

    protected static final long ALL_WAVELENGTHS = (1L << 33) - 1; // 390 .. 710 nm in 10 nm steps
    protected final float[] loaded = new float[33];
    protected long loadedMask;          // wavelengths loaded with LW and not yet taken by CC

    /** "<value><nm>LW" without the LW: stores the value for the wavelength (3 digits). */
    protected String loadReflectance(String body)
    {
        if (body.length() < 4) return error(1);
        try {
            int nm = Integer.parseInt(body.substring(body.length() - 3));
            float value = Float.parseFloat(body.substring(0, body.length() - 3));
            if (nm < 390 || nm > 710 || nm % 10 != 0 || !Float.isFinite(value) || value < 0) return error(1);
            loaded[(nm - 390) / 10] = value;
            loadedMask |= 1L << ((nm - 390) / 10);
            return ok("");
        }
        catch (NumberFormatException e) {
            return error(1);
        }
    }

    protected static boolean isHex(String s)
    {
        if (s.isEmpty()) return false;
        for (int i = 0; i < s.length(); i++) {
            if (Character.digit(s.charAt(i), 16) < 0) return false;
        }
        return true;
    }

    // ---- the line to the host ----

    synchronized void attach(Connection c)
    {
        link = c;
        line.setLength(0);
    }

    synchronized void detach(Connection c)
    {
        if (link == c) link = null;
    }

    /** Bytes from the host. */
    synchronized void receive(byte[] bytes)
    {
        for (byte b : bytes) {
            char ch = (char) (b & 0xFF);
            if (ch != '\r' && ch != '\n') {
                line.append(ch);
            }
            else if (line.length() > 0 || answersEmptyLine) {
                String cmd = line.toString();
                line.setLength(0);
                String reply = answer(cmd);
                if (reply != null) send(reply);
            }
        }
    }

    /** Bytes to the host. */
    protected synchronized void send(String text)
    {
        if (link != null) link.input(text.getBytes(StandardCharsets.ISO_8859_1));
    }
}
