// Stand-in for the maker's XDSIII native library (not the real thing): the simulated DTP20.
package xdsiiistandin;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The DTP20 (USB 0xD020, RCI) as InstrumentDTP20 drives it. Replies are data + "<XX>" + the response delimiter of
 * option 08 (00 CR, 01 CR LF, 02 LF). Config options: "xxCF" answers any two-hex index (00 until set), "VVxxCF" sets
 * it (08 takes 00..02). Settings, the cal plaque SN and the reference are working values until MP makes them
 * permanent; PR restarts from the permanent ones (no reply), RI loads the factory settings. factorypw / userpw set
 * the password level; at factory level "<sn>04SN" sets the cal plaque SN, "<value><nm>LW" loads the reference for
 * 390..710 nm and CC takes it once all 33 came. CR / 00CR calibrate white / black. "<octal digits>DT" stores a
 * target definition, ST returns it (status 33 while there is none), 01CD / 99CD clear it. GI lists model, serial
 * number, firmware date code and version, boot version and cal plaque SN, one "label: value" per line; XE lists
 * the power-up errors (none).
 *
 * "<serial number>NS" at factory level enters the boot block. It answers text commands with status 99 and takes the
 * binary frames of AppFlashProgrammer: "41 01 0000 0000 " + command + 6 parameter bytes (flash, sector, 16-bit
 * address, 16-bit length), each write in a frame of its own. ERASE fills a 32 KiB sector with FF, WRITE starts a
 * write, DATA frames ("41 01 0000 0000 " + 00 + up to 128 bytes) carry its bytes, READ answers the bytes, STATUS
 * answers 7 bytes (7, last command, sector, 0, return code, 16-bit sum of the bytes of the last write), RESET and
 * APP_RESTART start the application if the APP_VALID byte at 0x2000 is 55 (the firmware date code then comes from
 * "X-Rite DTP20 V" + 4 characters in the flash, if there). Anything else gets status 01.
 */
final class SimDtp20 extends SimInstrument
{
    private static final int SECTOR = 0x8000, FLASH = 3 * SECTOR, APP_VALID = 0x2000;
    private static final byte[] HEADER = "41 01 0000 0000 ".getBytes(StandardCharsets.ISO_8859_1);
    private static final int DATA = 0, RESET = 1, ERASE = 2, WRITE = 3, READ = 4, STATUS = 5, APP_RESTART = 6;
    private static final int NO_TARGET = 0x33, IN_BOOT = 0x99;

    private final Map<Integer, String> permanent = new HashMap<>();
    private String firmware;
    private final String firmwareRevision = "1.05", bootRevision = "1.01";
    private String calSN = "034930", permanentCalSN = calSN;
    private float[] reference = new float[33], permanentReference = reference;
    private boolean factory;
    private String target;            // the DT definition, or null

    private boolean inBoot;
    private final byte[] flash = new byte[FLASH];
    private int writeAt, writeLeft, writeSum, lastCommand, sector, returnCode; // the boot block's write and status

    SimDtp20()
    {
        super("DTP20", "6A14", "200428", "5B03");
        firmware = dateCode;
        for (int i = 0; i < 33; i++) reference[i] = 85.0f + i * 0.2f;
        setting(0x08, "01"); // response delimiter: CR, CR LF, LF
        permanent.putAll(settings);
        Arrays.fill(flash, (byte) 0xFF);
        flash[APP_VALID] = 0x55;
    }

    @Override
    protected String versionText()
    {
        return "X-Rite " + model + " V" + firmware;
    }

    private String delimiter()
    {
        switch (settings.get(0x08)) {
            case "00": return "\r";
            case "02": return "\n";
            default: return "\r\n";
        }
    }

    /** In the boot block a write that starts with the frame header is one binary frame (a trailing CR is ignored). */
    @Override
    synchronized void receive(byte[] bytes)
    {
        if (!inBoot || bytes.length <= HEADER.length || !Arrays.equals(bytes, 0, HEADER.length, HEADER, 0, HEADER.length)) {
            super.receive(bytes);
            return;
        }
        byte[] reply = frame(bytes);
        if (reply != null) send(new String(reply, StandardCharsets.ISO_8859_1));
    }

    @Override
    protected String answer(String cmd)
    {
        if (inBoot) return error(IN_BOOT);
        String reply = application(cmd, cmd.toUpperCase(Locale.ROOT));
        return reply == null ? null : reply + delimiter();
    }

    private String application(String cmd, String c)
    {
        switch (c) {
            case "CE": return ok("");
            case "XE": return ok(""); // the power-up errors: none
            case "SV": return ok(versionText());
            case "BV": return ok("X-Rite " + model + " " + bootVersion);
            case "00SN": return ok(serialNumber);
            case "04SN": return ok(calSN);
            case "GI": return ok(info());
            case "FACTORYPW": factory = true; loadedMask = 0; return ok("");
            case "USERPW": factory = false; loadedMask = 0; return ok("");
            case "MP":
                permanent.putAll(settings);
                permanentCalSN = calSN;
                permanentReference = reference;
                return ok("");
            case "RI": // factory settings, working and permanent
                settings.clear();
                restoreDefaults();
                permanent.clear();
                permanent.putAll(settings);
                return ok("");
            case "PR":
                restart();
                return null;
            case "CC": // the new reference from all 33 values
                if (!factory || loadedMask != ALL_WAVELENGTHS) return error(1);
                reference = loaded.clone();
                loadedMask = 0;
                return ok("");
            case "CR": case "00CR": // white / black calibration: not while a new reference is half loaded
                return loadedMask == 0 ? ok("") : error(1);
            case "ST": return target != null ? ok(target) : error(NO_TARGET);
            case "01CD": case "99CD": target = null; return ok("");
            default: break;
        }
        String body = cmd.substring(0, Math.max(0, cmd.length() - 2));
        if (c.endsWith("04SN") && c.length() > 4) { // a new cal plaque serial number
            if (!factory) return error(1);
            calSN = cmd.substring(0, cmd.length() - 4);
            return ok("");
        }
        if (c.endsWith("NS") && body.equals(serialNumber)) { // into the boot block
            if (!factory) return error(1);
            inBoot = true;
            writeLeft = 0;
            returnCode = 0;
            return ok("");
        }
        if (c.endsWith("LW")) return factory ? loadReflectance(body.replace(',', '.')) : error(1);
        if (c.endsWith("DT")) return defineTarget(body);
        if ((c.length() == 4 || c.length() == 6) && c.endsWith("CF") && isHex(body)) {
            int index = Integer.parseInt(c.substring(c.length() - 4, c.length() - 2), 16);
            if (c.length() == 4) return ok(settings.getOrDefault(index, "00"));
            if (index == 0x08 && Integer.parseInt(c.substring(0, 2), 16) > 2) return error(1);
            settings.put(index, c.substring(0, 2));
            return ok("");
        }
        return error(1);
    }

    private String info()
    {
        String d = delimiter();
        return "Model: " + model + d
             + "Serial Number: " + serialNumber + d
             + "Firmware Date Code: " + firmware + d
             + "Firmware Version: " + firmwareRevision + d
             + "Boot Version: " + bootRevision + d
             + "Cal Plaque SN: " + calSN;
    }

    /**
     * [6 octal digits checksum] + 10 user patch digits + gap and patch width deviation + 4 digits total patches +
     * 2 digits patches per strip, all octal (InstrumentDTP20.formatTargetDefinitionCmd).
     */
    private String defineTarget(String body)
    {
        if ((body.length() != 18 && body.length() != 24) || !body.chars().allMatch(ch -> ch >= '0' && ch <= '7')) {
            return error(1);
        }
        int total = Integer.parseInt(body.substring(body.length() - 6, body.length() - 2), 8);
        int perStrip = Integer.parseInt(body.substring(body.length() - 2), 8);
        if (perStrip < 1 || total < perStrip) return error(1);
        target = body;
        return ok("");
    }

    /** Power-up: the permanent settings at user level. */
    private void restart()
    {
        settings.clear();
        settings.putAll(permanent);
        calSN = permanentCalSN;
        reference = permanentReference;
        factory = false;
        loadedMask = 0;
    }

    /** One boot frame: its reply bytes, or null for none. */
    private byte[] frame(byte[] f)
    {
        int command = f[HEADER.length] & 0xFF;
        if (command == DATA) {
            int n = Math.min(128, writeLeft);
            if (n == 0 || f.length < HEADER.length + 1 + n) {
                returnCode = 1;
                return null;
            }
            for (int i = 0; i < n; i++) {
                byte b = f[HEADER.length + 1 + i];
                flash[writeAt + i] = b;
                writeSum += b & 0xFF;
            }
            writeAt += n;
            writeLeft -= n;
            return null;
        }
        byte[] p = Arrays.copyOfRange(f, HEADER.length + 1, HEADER.length + 7); // zero-padded if short
        if (command == STATUS) {
            return new byte[] {7, (byte) lastCommand, (byte) sector, 0, (byte) returnCode,
                               (byte) (writeSum >> 8), (byte) writeSum};
        }
        lastCommand = command;
        sector = p[1] & 0xFF;
        int address = sector * SECTOR + (((p[2] & 0xFF) << 8 | (p[3] & 0xFF)) & (SECTOR - 1));
        int length = (p[4] & 0xFF) << 8 | (p[5] & 0xFF);
        boolean inFlash = sector < 3 && address + length <= FLASH;
        returnCode = inFlash || command == RESET || command == APP_RESTART ? 0 : 1;
        switch (command) {
            case ERASE:
                if (inFlash) Arrays.fill(flash, sector * SECTOR, (sector + 1) * SECTOR, (byte) 0xFF);
                return null;
            case WRITE:
                writeAt = address;
                writeLeft = inFlash ? length : 0;
                writeSum = 0;
                return null;
            case READ:
                return inFlash ? Arrays.copyOfRange(flash, address, address + length) : null;
            case RESET:
            case APP_RESTART:
                if (flash[APP_VALID] == 0x55) { // the application is valid: it starts
                    inBoot = false;
                    String v = versionInFlash();
                    if (v != null) firmware = v;
                    restart();
                }
                return null;
            default:
                returnCode = 1;
                return null;
        }
    }

    /** The 4 letters or digits after the first "X-Rite DTP20 V" in the flash, or null. */
    private String versionInFlash()
    {
        byte[] p = ("X-Rite " + model + " V").getBytes(StandardCharsets.ISO_8859_1);
        outer:
        for (int i = 0; i + p.length + 4 <= FLASH; i++) {
            for (int k = 0; k < p.length; k++) {
                if (flash[i + k] != p[k]) continue outer;
            }
            String v = new String(flash, i + p.length, 4, StandardCharsets.ISO_8859_1);
            return v.chars().allMatch(Character::isLetterOrDigit) ? v : null;
        }
        return null;
    }
}
