// Stand-in for the maker's XDSIII native library (not the real thing): simulated DTP3x instruments.
package xdsiiistandin;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The DTP3x family (RCI only): DTP32 and DTP36 here, DTP34 and DTP32 HS in {@link QuickCal}. Replies are data +
 * "<XX>" with nothing after the status. In the application it answers CE, the version command, SN, the xxCF
 * settings (VVxxCF stores a value in range), ..BR, strips (xxSD reads, ppssDS + the definition writes), xxRI
 * (factory reset with the model's key), xxPR (restart, no reply) and NS (into the boot block); anything else
 * gets status 01. In the boot block it takes only Intel-hex records (the firmware and the ":09FFFFcc..." control
 * records of DTP3xLoader), answers each with ACK (0x06) or NAK (0x15), and goes back to the application after
 * the main code has been programmed and ended (":00000001FF") or on the boot-reset record.
 */
class SimDtp3x extends SimInstrument
{
    private static final String ACK = "\u0006";
    private static final String NAK = "\u0015";
    private static final List<Integer> BAUD_RATES = List.of(1200, 2400, 4800, 9600, 19200);
    private static final int NONE = 0, MAIN = 1, BOOT = 2; // what the boot block's data records program

    private final int resetKey;     // the xx of the factory reset "xxRI": the model number in hex
    protected final int strips;     // strip numbers 0 .. strips-1
    private final Map<Integer, Integer> highest = new HashMap<>(); // setting index -> highest value
    private final Map<Integer, String> stripDefs = new HashMap<>(); // strip number -> definition; none = ""

    protected int baudRate = 9600;
    private int pendingStrip = -1;  // after "ppssDS": the strip whose definition comes next
    private boolean inBoot;
    private boolean mainValid = true; // false from erasing the main code until it is programmed again
    private int target = NONE;
    private int programmed;          // data bytes programmed since the last program command

    /** A DTP32 or DTP36: 12 strips, version command "sv", no boot version. */
    SimDtp3x(String model, String dateCode, String serialNumber, int resetKey)
    {
        this(model, dateCode, serialNumber, "0000", resetKey, 12);
    }

    protected SimDtp3x(String model, String dateCode, String serialNumber, String bootVersion, int resetKey,
                       int strips)
    {
        super(model, dateCode, serialNumber, bootVersion);
        this.resetKey = resetKey;
        this.strips = strips;
        setting(0x05, "00", 1); // AutoXMT: off, on
        setting(0x07, "00", 4); // response separator: space, comma, tab, CR, CR LF
        setting(0x08, "00", 1); // response delimiter: CR, CR LF
    }

    /** Declares a setting with its factory default and its highest value. */
    protected void setting(int index, String defaultValue, int highestValue)
    {
        setting(index, defaultValue);
        highest.put(index, highestValue);
    }

    /** The version command, upper case. */
    protected String versionCommand()
    {
        return "SV";
    }

    protected boolean isResetKey(int key)
    {
        return key == resetKey;
    }

    /** Replies to the family's own commands (c in upper case), or null. */
    protected String familyCommand(String c)
    {
        return null;
    }

    /** The response delimiter chosen with VV08CF, for replies of several lines. */
    protected String delimiter()
    {
        return "01".equals(settings.get(0x08)) ? "\r\n" : "\r";
    }

    @Override
    protected String answer(String cmd)
    {
        if (pendingStrip >= 0) {
            stripDefs.put(pendingStrip, cmd);
            pendingStrip = -1;
            return ok("");
        }
        if (cmd.startsWith(":")) return record(cmd.toUpperCase(Locale.ROOT));
        if (inBoot) return null; // the boot block takes only hex records
        String c = cmd.toUpperCase(Locale.ROOT);
        if (c.equals("CE")) return ok("");
        if (c.equals(versionCommand())) return ok(versionText());
        if (c.equals("SN")) return ok(serialNumber);
        if (c.equals("NS")) {
            inBoot = true;
            target = NONE;
            return ok("");
        }
        String reply = familyCommand(c);
        if (reply != null) return reply;
        if (c.length() == 4 && isHex(c.substring(0, 2))) {
            int xx = Integer.parseInt(c.substring(0, 2), 16);
            switch (c.substring(2)) {
                case "PR":
                    restart();
                    return null;
                case "RI":
                    if (!isResetKey(xx)) return error(1);
                    restoreDefaults();
                    stripDefs.clear();
                    baudRate = 9600;
                    return ok("");
                case "BR":
                    if (!BAUD_RATES.contains(xx * 200)) return error(1);
                    baudRate = xx * 200;
                    return ok("");
                case "SD":
                    return xx < strips ? ok(stripDefs.getOrDefault(xx, "")) : error(1);
                default:
                    break;
            }
        }
        if (c.length() == 6 && c.endsWith("DS") && isHex(c.substring(0, 4))) {
            int passes = Integer.parseInt(c.substring(0, 2), 16);
            int strip = Integer.parseInt(c.substring(2, 4), 16);
            if (passes < 1 || strip >= strips) return error(1);
            pendingStrip = strip;
            return "*"; // the prompt for the definition
        }
        if (c.length() == 6 && c.endsWith("CF") && isHex(c.substring(0, 4))) {
            Integer max = highest.get(Integer.parseInt(c.substring(2, 4), 16));
            if (max != null && Integer.parseInt(c.substring(0, 2), 16) > max) return error(1);
        }
        reply = settingsCommand(c);
        return reply != null ? reply : error(1);
    }

    /** Restarts: into the application, or into the boot block while the main code is erased. */
    private void restart()
    {
        pendingStrip = -1;
        inBoot = !mainValid;
        target = NONE;
    }

    /** One Intel-hex record ":LLAAAATT<data>CC"; control records have address FFFF and types 12..45. */
    private String record(String line)
    {
        byte[] r = parseRecord(line);
        int type = r == null ? -1 : r[3] & 0xFF;
        if (!inBoot) {
            if (type == 0x45) { // boot reset: the application restarts as well
                restart();
                return null;
            }
            return error(1); // e.g. the boot check (type 42): "<01>"
        }
        if (r == null) return NAK;
        switch (type) {
            case 0x00: // data
                if (target == NONE) return NAK;
                programmed += r[0] & 0xFF;
                return ACK;
            case 0x01: // end of file (sent without waiting for a reply)
                if (target == MAIN && programmed > 0) {
                    mainValid = true;
                    inBoot = false; // jumps to the new main code
                }
                target = NONE;
                return null;
            case 0x42: // boot check: status 20 = in the boot block
                return "20";
            case 0x45: // boot reset (sent without waiting for a reply)
                restart();
                return null;
            case 0x12: // erase the main code
                mainValid = false;
                target = NONE;
                return ACK;
            case 0x20: // program the main code from page 0
            case 0x29: // program the boot code
                target = type == 0x20 ? MAIN : BOOT;
                programmed = 0;
                return ACK;
            default: // 40 program mode, 43 hardware, 19 erase boot, extended address records
                return ACK;
        }
    }

    /** The bytes of a record (length, address, type, data, checksum), or null if malformed or its checksum is wrong. */
    private static byte[] parseRecord(String line)
    {
        String hex = line.substring(1).trim();
        if (hex.length() < 10 || hex.length() % 2 != 0 || !isHex(hex)) return null;
        byte[] b = new byte[hex.length() / 2];
        int sum = 0;
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            sum += b[i] & 0xFF;
        }
        return (sum & 0xFF) == 0 && (b[0] & 0xFF) == b.length - 5 ? b : null;
    }

    /**
     * The DTP34 ("QuickCal") and the DTP32 HS: 6 strips, version command "1sv", information "1GI", personality
     * (0FCF) and active strip (12CF). The factory reset key is 22 (DTP34), or 20 (its DTP32R emulation).
     */
    static final class QuickCal extends SimDtp3x
    {
        /** personalities: how many the model has (the DTP34 2, the DTP32 HS 1); the default is the last. */
        QuickCal(String model, String dateCode, String serialNumber, String bootVersion, int personalities)
        {
            super(model, dateCode, serialNumber, bootVersion, 0x22, 6);
            setting(0x0F, String.format("%02X", personalities - 1), personalities - 1); // personality
            setting(0x12, "00", 5); // active strip
        }

        @Override
        protected String versionCommand()
        {
            return "1SV";
        }

        @Override
        protected boolean isResetKey(int key)
        {
            return super.isResetKey(key) || key == 0x20;
        }

        /** 1GI: nine "label: value" lines; the driver reads line 2 (serial number), 3 (firmware) and 8 (boot). */
        @Override
        protected String familyCommand(String c)
        {
            if (!c.equals("1GI")) return null;
            String d = delimiter();
            return ok("Model: " + model + d
                    + "Serial Number: " + serialNumber + d
                    + "Firmware Version: " + dateCode + d
                    + "Personality: " + settings.get(0x0F) + d
                    + "Active Strip: " + settings.get(0x12) + d
                    + "Baud Rate: " + baudRate + d
                    + "Strips: " + strips + d
                    + "Boot Version: " + bootVersion + d
                    + "Status: OK" + d);
        }
    }
}
