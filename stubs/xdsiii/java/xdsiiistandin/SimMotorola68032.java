// Stand-in for the maker's XDSIII native library (not the real thing): simulated Motorola 68032 instruments
// (5XX, SP, DTP45).
package xdsiiistandin;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The Motorola 68032 family as InstrumentMotorola68032, InstrumentFivexx (a 530) and InstrumentSPxx (an SP62) drive
 * it. Replies are data + "<XX>" + the response delimiter of 08CF (CR, CR LF or LF; none under ICP or in the boot
 * block). Settings (VVxxCF, ..BR, TR/TI, the calibration reference) are working values until MP makes them permanent;
 * RI restarts from the permanent ones, LD loads the factory settings. Password levels: userpw, FactoryPW (cal plaque
 * SN "<sn>04SN", "<value><nm>LW" for 390..710 nm, CC once all 33 came), developerpw (NS: into the boot block).
 * The boot block reports its flash map (BS BA PS PA BC PC), takes PM, EB/EP, then "PR" + one binary packet
 * (4-byte address + data) per S3 record, and RI back to the application once the program area has been programmed
 * with a check word that makes its byte sum 0 (mod 256). The DTP45 (InstrumentDTP45, USB) calibrates with CS / 00CT
 * and holds a reflectance and a transmission strip definition: DS and 01DS read them, "<13 digits>DS" and
 * "<17 digits>DS" set them. Anything else gets status 01.
 */
class SimMotorola68032 extends SimInstrument
{
    private static final int BOOT_SIZE = 16384, BOOT_START = 2, PROGRAM_START = 0x4000, PROGRAM_SIZE = 0x1C000;
    private static final int BOOT_CHECK = BOOT_START - 2, PROGRAM_CHECK = PROGRAM_START + PROGRAM_SIZE - 2;
    private static final List<Integer> BAUD_RATES = List.of(300, 600, 1200, 2400, 4800, 9600, 19200, 38400, 57600);
    private static final int USER = 0, FACTORY = 1, DEVELOPER = 2;

    private final Map<Integer, Set<Integer>> allowed = new HashMap<>(); // setting index -> values it takes
    private final Map<Integer, String> permanent = new HashMap<>();
    private String firmware;
    private int baudRate = 9600, permanentBaud = 9600;
    private boolean icp, permanentIcp;
    private String calSN, permanentCalSN;
    private float[] reference = new float[33], permanentReference = reference;
    private int level = USER;
    private String strip, transmissionStrip; // DTP45: "EEEDDDDCCCCTS", the same + trailer "FFFF"; null: no strips

    private boolean inBoot, programMode, packetDue, mainValid = true, bootErased, programErased, checkWordWritten;
    private final byte[] flash = new byte[PROGRAM_START + PROGRAM_SIZE];

    private SimMotorola68032(String model, String dateCode, String serialNumber, String bootVersion, String calSN)
    {
        super(model, dateCode, serialNumber, bootVersion);
        this.firmware = dateCode;
        this.calSN = this.permanentCalSN = calSN;
        for (int i = 0; i < 33; i++) reference[i] = 0.85f + i * 0.002f;
        setting(0x07, "00", range(0x04)); // response separator: space, comma, tab, CR, CR LF
        setting(0x08, "01", range(0x02)); // response delimiter: CR, CR LF, LF
    }

    /** A 5XX (InstrumentFivexx): LCD contrast, AutoXMT, personality, density status, data type, illuminant/observer. */
    static SimMotorola68032 fivexx(String model, String dateCode, String serialNumber, String bootVersion, String calSN)
    {
        SimMotorola68032 d = new SimMotorola68032(model, dateCode, serialNumber, bootVersion, calSN);
        d.setting(0x03, "09", range(0x12)); // LCD contrast 0..18
        d.setting(0x05, "00", range(0x03)); // AutoXMT
        d.setting(0x07, "00", range(0x05)); // response separator, and LF
        d.setting(0x0B, "00", range(0x01)); // personality: normal, 400 series
        d.setting(0x16, "04", range(0x13)); // illuminant/observer
        d.setting(0x17, "03", Set.of(0x00, 0x01, 0x02, 0x03, 0x08, 0x09, 0x0A, 0x0B, 0x0F)); // density status
        d.setting(0x18, "00", Set.of(0x00, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x0A, 0x0B)); // data type
        d.permanent.putAll(d.settings);
        return d;
    }

    /** An SP (InstrumentSPxx): separator and delimiter only. */
    static SimMotorola68032 sp(String model, String dateCode, String serialNumber, String bootVersion, String calSN)
    {
        SimMotorola68032 d = new SimMotorola68032(model, dateCode, serialNumber, bootVersion, calSN);
        d.permanent.putAll(d.settings);
        d.answersEmptyLine = true; // InstrumentSPxx calibrates with an empty command
        return d;
    }

    /**
     * A DTP45 (InstrumentDTP45, USB only): AutoXMT, density status, data type, illuminant/observer, its display and
     * auto transmit options, and the strip definitions. Density status and illuminant/observer read back as the value
     * set; InstrumentDTP45 matches that to the start of its set commands.
     */
    static SimMotorola68032 dtp45(String model, String dateCode, String serialNumber, String bootVersion, String calSN)
    {
        SimMotorola68032 d = new SimMotorola68032(model, dateCode, serialNumber, bootVersion, calSN);
        d.setting(0x05, "00", range(0x01)); // AutoXMT
        d.setting(0x07, "00", range(0x05)); // response separator, and LF
        d.setting(0x16, "04", range(0x13)); // illuminant/observer
        d.setting(0x17, "04", Set.of(0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x08, 0x09, 0x0A, 0x0B, 0x0C, 0x0D,
                                     0x0E)); // density status
        d.setting(0x18, "00", range(0x09)); // data type
        d.setting(0x57, "00", range(0x01)); // auto transmit spot reads
        d.setting(0x58, "00", range(0x01)); // auto transmit cradle status
        d.setting(0x59, "00", range(0x01)); // relative mode
        d.setting(0x5A, "01", range(0x01)); // show illuminant/observer with L*a*b*
        d.setting(0x5B, "00", range(0x01)); // display orientation: right, left
        d.setting(0x5C, "A8", Set.of(0xA0, 0xA1, 0xA2, 0xA3, 0xA4, 0xA5, 0xA6, 0xA7, 0xA8, 0xA9, 0xAA, 0xAB, 0xAC, 0xAD,
                                     0xAE, 0xAF)); // display contrast
        d.permanent.putAll(d.settings);
        d.strip = "0240600010008";              // 24 patches of 6.00 mm, gaps of 1.00 mm, normal, auto color
        d.transmissionStrip = "02406000100080000";
        return d;
    }

    private static Set<Integer> range(int highest)
    {
        Integer[] values = new Integer[highest + 1];
        for (int i = 0; i <= highest; i++) values[i] = i;
        return Set.of(values);
    }

    private void setting(int index, String defaultValue, Set<Integer> values)
    {
        setting(index, defaultValue);
        allowed.put(index, values);
    }

    @Override
    protected String versionText()
    {
        return "X-Rite " + model + " V" + firmware;
    }

    private String bootText()
    {
        return "X-Rite " + model + " Boot V" + bootVersion;
    }

    /** After "PR" the next write is one binary packet (the CR the library appends makes its length odd). */
    @Override
    synchronized void receive(byte[] bytes)
    {
        if (!packetDue) {
            super.receive(bytes);
            return;
        }
        packetDue = false;
        int n = bytes.length;
        if (n % 2 == 1 && bytes[n - 1] == '\r') n--;
        send(program(bytes, n));
    }

    @Override
    protected String answer(String cmd)
    {
        String c = cmd.toUpperCase(Locale.ROOT);
        if (inBoot) return boot(c);
        String end = icp ? "" : switch (settings.get(0x08)) { case "00" -> "\r"; case "02" -> "\n"; default -> "\r\n"; };
        String reply = application(cmd, c);
        return reply == null ? null : reply + end;
    }

    private String application(String cmd, String c)
    {
        if (strip != null) {
            String reply = dtp45(c);
            if (reply != null) return reply;
        }
        switch (c) {
            case "CE": return ok("");
            case "SV": return ok(versionText());
            case "BV": return ok(bootText());
            case "00SN": return ok(serialNumber);
            case "04SN": return ok(calSN);
            case "TR": case "TI": icp = c.equals("TI"); return ok("");
            case "USERPW": level = USER; loadedMask = 0; return ok("");
            case "FACTORYPW": level = FACTORY; loadedMask = 0; return ok("");
            case "DEVELOPERPW": level = DEVELOPER; return ok("");
            case "MP":
                permanent.putAll(settings);
                permanentBaud = baudRate;
                permanentIcp = icp;
                permanentCalSN = calSN;
                permanentReference = reference;
                return ok("");
            case "LD": // factory settings; sent without waiting, the host reconnects at 9600 RCI
                restoreDefaults();
                baudRate = 9600;
                icp = false;
                return ok("");
            case "RI":
                restart();
                return null;
            case "NS":
                if (level != DEVELOPER) return error(1);
                inBoot = true;
                programMode = false;
                return ok("");
            case "CC": // the new reference from all 33 values
                if (level != FACTORY || loadedMask != ALL_WAVELENGTHS) return error(1);
                reference = loaded.clone();
                loadedMask = 0;
                return ok("");
            case "": case "UC": case "00CR": // white / black calibration: not while a new reference is half loaded
                return loadedMask == 0 ? ok("") : error(1);
            default:
                break;
        }
        if (c.endsWith("04SN")) { // a new cal plaque serial number, as sent (case kept)
            if (level != FACTORY) return error(1);
            calSN = cmd.substring(0, cmd.length() - 4);
            return ok("");
        }
        if (c.endsWith("LW")) return level == FACTORY ? loadReflectance(c.substring(0, c.length() - 2)) : error(1);
        if (c.endsWith("BR") && c.length() > 2 && c.chars().limit(c.length() - 2).allMatch(Character::isDigit)) {
            int baud = Integer.parseInt(c.substring(0, c.length() - 2));
            if (!BAUD_RATES.contains(baud)) return error(1);
            baudRate = baud;
            return ok("");
        }
        if (c.length() == 6 && c.endsWith("CF") && isHex(c.substring(0, 4))) {
            Set<Integer> values = allowed.get(Integer.parseInt(c.substring(2, 4), 16));
            if (values == null || !values.contains(Integer.parseInt(c.substring(0, 2), 16))) return error(1);
        }
        String reply = settingsCommand(c);
        return reply != null ? reply : error(1);
    }

    /** The DTP45's own commands: its calibrations and strip definitions; null for the others. */
    private String dtp45(String c)
    {
        switch (c) {
            case "CS": case "00CT": // white / black calibration: not while a new reference is half loaded
                return loadedMask == 0 ? ok("") : error(1);
            case "UC": case "00CR":
                return error(1);
            case "DS": return ok(strip);
            case "01DS": return ok(transmissionStrip);
            default: break;
        }
        if (!c.endsWith("DS")) return null;
        String def = c.substring(0, c.length() - 2);
        if (def.length() == 13 && isStrip(def)) {
            strip = def;
            return ok("");
        }
        if (def.length() == 17 && isStrip(def.substring(0, 13)) && def.chars().allMatch(Character::isDigit)) {
            transmissionStrip = def;
            return ok("");
        }
        return error(1);
    }

    /** "EEEDDDDCCCCTS": 1..100 patches, patch and gap widths in 1/100 mm, strip type 0 or 1, step wedge color 0..8. */
    private static boolean isStrip(String def)
    {
        if (!def.chars().allMatch(Character::isDigit)) return false;
        int patches = Integer.parseInt(def.substring(0, 3));
        return patches >= 1 && patches <= 100 && def.charAt(11) <= '1' && def.charAt(12) <= '8';
    }

    /** Power-up: the permanent settings; the boot block stays in charge while the main code is not valid. */
    private void restart()
    {
        if (inBoot && !mainValid && checkWordWritten && sum(PROGRAM_START, PROGRAM_SIZE) == 0) {
            mainValid = true;
            String v = versionIn("X-Rite " + model + " V");
            if (v != null) firmware = v;
        }
        inBoot = !mainValid;
        programMode = packetDue = bootErased = programErased = false;
        settings.putAll(permanent);
        baudRate = permanentBaud;
        icp = permanentIcp;
        calSN = permanentCalSN;
        reference = permanentReference;
        level = USER;
        loadedMask = 0;
    }

    private String boot(String c)
    {
        switch (c) {
            case "BS": return ok(Integer.toString(BOOT_SIZE));
            case "BA": return ok(Integer.toString(BOOT_START));
            case "PS": return ok(Integer.toString(PROGRAM_SIZE));
            case "PA": return ok(Integer.toString(PROGRAM_START));
            case "BC": return ok(Integer.toString(BOOT_CHECK));
            case "PC": return ok(Integer.toString(PROGRAM_CHECK));
            case "SV": case "BV": return ok(bootText());
            case "PM": programMode = true; return ok("");
            case "EB":
                if (!programMode) return error(1);
                Arrays.fill(flash, BOOT_CHECK, BOOT_CHECK + BOOT_SIZE, (byte) 0xFF);
                bootErased = true;
                return ok("");
            case "EP":
                if (!programMode) return error(1);
                Arrays.fill(flash, PROGRAM_START, PROGRAM_START + PROGRAM_SIZE, (byte) 0xFF);
                programErased = true;
                mainValid = checkWordWritten = false;
                return ok("");
            case "PR":
                if (!programMode) return error(1);
                packetDue = true;
                return null;
            case "RI":
                restart();
                return null;
            default:
                return error(1);
        }
    }

    /** One packet: big-endian address, then an even number of bytes for an erased area. */
    private String program(byte[] p, int n)
    {
        if (n < 6 || n % 2 != 0) return error(1);
        int address = (p[0] & 0xFF) << 24 | (p[1] & 0xFF) << 16 | (p[2] & 0xFF) << 8 | (p[3] & 0xFF);
        int len = n - 4;
        boolean bootArea = address >= BOOT_CHECK && address + len <= BOOT_CHECK + BOOT_SIZE;
        boolean programArea = address >= PROGRAM_START && address + len <= PROGRAM_START + PROGRAM_SIZE;
        if (!(bootArea && bootErased) && !(programArea && programErased)) return error(1);
        System.arraycopy(p, 4, flash, address, len);
        if (programArea && address <= PROGRAM_CHECK && PROGRAM_CHECK < address + len) checkWordWritten = true;
        return ok("");
    }

    private int sum(int from, int length)
    {
        int s = 0;
        for (int i = from; i < from + length; i++) s += flash[i] & 0xFF;
        return s & 0xFF;
    }

    /** The 4 letters or digits after the first copy of prefix in the program area, or null. */
    private String versionIn(String prefix)
    {
        byte[] p = prefix.getBytes(StandardCharsets.ISO_8859_1);
        outer:
        for (int i = PROGRAM_START; i + p.length + 4 <= PROGRAM_START + PROGRAM_SIZE; i++) {
            for (int k = 0; k < p.length; k++) {
                if (flash[i + k] != p[k]) continue outer;
            }
            String v = new String(flash, i + p.length, 4, StandardCharsets.ISO_8859_1);
            return v.chars().allMatch(Character::isLetterOrDigit) ? v : null;
        }
        return null;
    }
}
