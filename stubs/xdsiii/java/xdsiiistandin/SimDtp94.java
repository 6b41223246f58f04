// Stand-in for the maker's XDSIII native library (not the real thing): the simulated DTP94 display colorimeter.
package xdsiiistandin;

import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

/**
 * The DTP94 (USB 0xD094), a colorimeter that reads a display. In the application, replies are data + "<XX>" with
 * nothing after the status; the lines of GI are joined by the response delimiter (08CF) and the fields of a
 * measurement by the response separator (07CF). It answers:
 * <ul>
 * <li>D and S with a bare status 01 (they are boot block commands), CE, SV, SN, GI (model, serial number, boot and
 *     firmware version, one "label: value" line each);
 * <li>settings xxCF / VVxxCF (VV two hex digits): separator 07 (00..04), delimiter 08 (00..01), read back in hex;
 *     decimal precision 0A (0..1), compensation type 16 (0 RAW, 1 CRT, 2 LCD) and subtract black level 19 (0..1),
 *     read back in decimal;
 * <li>5ERI restores the factory settings, 0PR restarts (neither replies, as the instrument restarts);
 * <li>CO calibrates the sensor's dark offsets, CB measures and keeps the display's black level;
 * <li>ttnnRM measures: tt 02 XYZ or 03 Yxy, nn the number of readings averaged. Each field is its letter and its
 *     value right-aligned in 10 characters.
 * <li>&lt;serial number&gt;NS enters the boot block.
 * </ul>
 * Anything else gets status 01.
 *
 * What it measures: a display that steps through white, red, green, blue, grey and black, one patch per
 * measurement, whose brightness drifts slowly with time, plus a little stray light. The sensor's raw response is
 * off by a per-channel gain that the compensation type corrects (the display is an LCD, so LCD corrects it fully,
 * CRT partly, RAW not at all); a dark offset grows with the time since the last CO; with 19CF on, the black level
 * kept by CB is taken off. The decimal precision gives 2 (luminance) and 4 (chromaticity) decimals, or 4 and 5.
 *
 * The boot block speaks DTP94Loader's binary dialect: S resets the error flag, D answers the error word ("0000"
 * when clear), E 01 MSB 02 FF erases the 512-byte sector at MSB * 256, W len addrH addrL data... writes (any number
 * of these in one write), A 01 02 00 55 writes the firmware-valid byte and starts the new firmware, SN, SV, CE. A
 * write outside the flash, or into a sector of the firmware area that was not erased, sets the error flag. After an
 * erase the application is not valid until activated: a restart stays in the boot block.
 */
final class SimDtp94 extends SimInstrument
{
    private static final String[] DELIMITERS = {"\r", "\r\n"};
    private static final String[] SEPARATORS = {" ", ",", "\t", "\r", "\r\n"};
    private static final int SEPARATOR = 0x07, DELIMITER = 0x08, PRECISION = 0x0A, COMPENSATION = 0x16,
                             SUBTRACT_BLACK = 0x19;
    private static final int RESET_KEY = 94;  // "5ERI": the model number in hex, as the DTP3x models

    /** The display's patches (XYZ in cd/m2 at full brightness): white, red, green, blue, grey and black. */
    private static final double[][] PATCHES = {
        {114.06, 120.00, 130.68}, {49.49, 25.51, 2.32}, {42.91, 85.82, 14.30},
        {21.66, 8.66, 114.06}, {24.41, 25.68, 27.97}, {0.17, 0.18, 0.20}};
    /** Light from around the display that reaches the sensor. */
    private static final double[] STRAY = {0.05, 0.052, 0.058};
    /** The sensor's raw gain per channel, and what is left of it after the CRT and the LCD correction. */
    private static final double[][] GAIN = {{1.062, 0.971, 1.108}, {1.011, 0.996, 1.019}, {1, 1, 1}};

    private static final int FLASH_END = 0x3200;      // the flash: 0000..31FF
    private static final int FIRMWARE_START = 0x0200; // sectors of 512 bytes from here hold the firmware
    private static final int VALID_ADDRESS = 0x0200, VALID_BYTE = 0x55;

    private final long start = System.nanoTime();
    private final Random noise = new Random(94);
    private int measurements;                   // how many were taken: the display shows the next patch
    private long offsetsCalibrated = start - 600_000_000_000L; // System.nanoTime() of the last CO
    private double[] blackLevel = new double[3]; // kept by CB

    private boolean inBoot;
    private boolean firmwareValid = true;
    private boolean errorFlag;
    private final boolean[] erased = new boolean[FLASH_END / 512];
    private int written;                        // firmware bytes written since the boot block was entered
    private byte[] pending = new byte[0];       // boot block bytes of a command not complete yet

    SimDtp94()
    {
        super("DTP94", "5A15", "940117", "2B07");
        setting(SEPARATOR, "00");      // Space
        setting(DELIMITER, "01");      // CR & LF
        setting(PRECISION, "0");       // Disabled
        setting(COMPENSATION, "0");    // RAW
        setting(SUBTRACT_BLACK, "0");  // No
    }

    // ---- the application ----

    @Override
    protected String answer(String cmd)
    {
        String c = cmd.toUpperCase(Locale.ROOT);
        switch (c) {
            case "CE": return ok("");
            case "SV": return ok(versionText());
            case "SN": return ok(serialNumber);
            case "GI": {
                String d = DELIMITERS[value(DELIMITER)];
                return ok("Model: " + model + d + "Serial Number: " + serialNumber + d + "Boot Version: " + bootVersion
                          + d + "Firmware Version: " + dateCode);
            }
            case "CO":
                offsetsCalibrated = System.nanoTime();
                return ok("");
            case "CB":
                blackLevel = sense(PATCHES[PATCHES.length - 1], false);
                return ok("");
            case "0PR":
                restart();
                return null;
            default:
                break;
        }
        if (c.equals(String.format("%02XRI", RESET_KEY))) {
            restoreDefaults();
            restart();
            return null;
        }
        if (c.equals(serialNumber + "NS")) {
            enterBoot();
            return ok("");
        }
        if (c.matches("0[23][0-9A-F]{2}RM") && Integer.parseInt(c.substring(2, 4), 16) > 0) {
            return ok(measure(c.startsWith("02"), Integer.parseInt(c.substring(2, 4), 16)));
        }
        if (c.matches("([0-9A-F]{2})?[0-9A-F]{2}CF")) return config(c);
        return error(1);
    }

    /** xxCF (the value) or VVxxCF (stores VV if in range); 0A, 16 and 19 are read back in decimal. */
    private String config(String c)
    {
        int index = Integer.parseInt(c.substring(c.length() - 4, c.length() - 2), 16);
        int highest;
        switch (index) {
            case SEPARATOR: highest = SEPARATORS.length - 1; break;
            case DELIMITER: highest = DELIMITERS.length - 1; break;
            case PRECISION: case SUBTRACT_BLACK: highest = 1; break;
            case COMPENSATION: highest = GAIN.length - 1; break;
            default: return error(1);
        }
        if (c.length() == 4) return ok(settings.get(index));
        int v = Integer.parseInt(c.substring(0, 2), 16);
        if (v > highest) return error(1);
        boolean decimal = index == PRECISION || index == COMPENSATION || index == SUBTRACT_BLACK;
        settings.put(index, decimal ? Integer.toString(v) : String.format("%02X", v));
        return ok("");
    }

    private int value(int index)
    {
        return Integer.parseInt(settings.get(index), 16);
    }

    /** Restarts: into the application, or into the boot block while the firmware is not valid. */
    private void restart()
    {
        inBoot = !firmwareValid;
        if (inBoot) enterBoot();
    }

    // ---- measuring ----

    /** The three fields of a measurement of the patch on show; the display then shows the next one. */
    private String measure(boolean xyz, int readings)
    {
        double[] patch = PATCHES[measurements++ % PATCHES.length];
        double[] v = new double[3];
        for (int r = 0; r < readings; r++) {
            double[] s = sense(patch, value(SUBTRACT_BLACK) == 1);
            for (int i = 0; i < 3; i++) v[i] += s[i] / readings;
        }
        boolean fine = value(PRECISION) == 1;
        String luminance = fine ? "%.4f" : "%.2f", chromaticity = fine ? "%.5f" : "%.4f";
        String[] fields;
        if (xyz) {
            fields = new String[] {field('X', luminance, v[0]), field('Y', luminance, v[1]), field('Z', luminance, v[2])};
        }
        else {
            double sum = v[0] + v[1] + v[2];
            fields = new String[] {field('Y', luminance, v[1]), field('x', chromaticity, sum > 0 ? v[0] / sum : 0),
                                   field('y', chromaticity, sum > 0 ? v[1] / sum : 0)};
        }
        return String.join(SEPARATORS[value(SEPARATOR)], fields);
    }

    /** What the sensor reports for a patch now: XYZ in cd/m2. */
    private double[] sense(double[] patch, boolean subtractBlack)
    {
        double seconds = (System.nanoTime() - start) / 1e9;
        double drift = 1 + 0.02 * Math.sin(2 * Math.PI * seconds / 60);
        double offset = Math.min(0.5, 0.001 * (System.nanoTime() - offsetsCalibrated) / 1e9);
        double[] gain = GAIN[value(COMPENSATION)];
        double[] s = new double[3];
        for (int i = 0; i < 3; i++) {
            double light = patch[i] * drift * (1 + 0.0005 * noise.nextGaussian()) + STRAY[i];
            s[i] = light * gain[i] + offset - (subtractBlack ? blackLevel[i] : 0);
        }
        return s;
    }

    /** The field's letter and its value right-aligned in 10 characters. */
    private static String field(char id, String format, double value)
    {
        return id + String.format(Locale.ROOT, "%10s", String.format(Locale.ROOT, format, value));
    }

    // ---- the boot block ----

    private void enterBoot()
    {
        inBoot = true;
        errorFlag = false;
        written = 0;
        pending = new byte[0];
        Arrays.fill(erased, false);
    }

    /** In the boot block the bytes are binary commands; in the application, command lines. */
    @Override
    synchronized void receive(byte[] bytes)
    {
        if (!inBoot) {
            super.receive(bytes);
            return;
        }
        byte[] b = new byte[pending.length + bytes.length];
        System.arraycopy(pending, 0, b, 0, pending.length);
        System.arraycopy(bytes, 0, b, pending.length, bytes.length);
        int i = 0;
        while (i < b.length && inBoot) {
            int used = bootCommand(b, i);
            if (used == 0) break; // not complete yet
            i += used;
        }
        pending = inBoot ? Arrays.copyOfRange(b, i, b.length) : new byte[0];
    }

    /** Carries out the boot block command at b[i]; the number of bytes it takes, or 0 if it is not complete. */
    private int bootCommand(byte[] b, int i)
    {
        int left = b.length - i;
        char c = (char) (b[i] & 0xFF);
        char next = left > 1 ? (char) (b[i + 1] & 0xFF) : 0;
        switch (c) {
            case '\r': case '\n':
                return 1; // the line end the link adds
            case 'S':
                if (next == 'N') {
                    send(serialNumber);
                    return 2;
                }
                if (next == 'V') {
                    send("Boot V" + bootVersion);
                    return 2;
                }
                errorFlag = false;
                return 1;
            case 'C':
                if (next != 'E') break;
                errorFlag = false;
                send("0000");
                return 2;
            case 'D':
                send(errorFlag ? "0001" : "0000");
                return 1;
            case 'E': {
                if (left < 5) return 0;
                int sector = (b[i + 2] & 0xFF) * 256 / 512;
                if ((b[i + 1] & 0xFF) != 1 || (b[i + 3] & 0xFF) != 2 || (b[i + 4] & 0xFF) != 0xFF
                    || sector >= erased.length) {
                    errorFlag = true;
                }
                else {
                    erased[sector] = true;
                    firmwareValid = false;
                }
                return 5;
            }
            case 'W': {
                if (left < 4) return 0;
                int n = b[i + 1] & 0xFF;
                if (left < 4 + n) return 0;
                int address = (b[i + 2] & 0xFF) << 8 | (b[i + 3] & 0xFF);
                for (int a = address; a < address + n; a++) {
                    if (a >= FLASH_END || a >= FIRMWARE_START && !erased[a / 512]) errorFlag = true;
                }
                if (address >= FIRMWARE_START) written += n;
                return 4 + n;
            }
            case 'A': {
                if (left < 5) return 0;
                int address = (b[i + 2] & 0xFF) << 8 | (b[i + 3] & 0xFF);
                if ((b[i + 1] & 0xFF) != 1 || address != VALID_ADDRESS || (b[i + 4] & 0xFF) != VALID_BYTE
                    || errorFlag || written == 0) {
                    errorFlag = true;
                    return 5;
                }
                firmwareValid = true;
                inBoot = false; // starts the new firmware
                return 5;
            }
            default:
                break;
        }
        errorFlag = true;
        return 1;
    }
}
