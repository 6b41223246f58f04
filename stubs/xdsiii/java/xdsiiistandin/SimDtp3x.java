// Stand-in for the maker's XDSIII native library (not the real thing): simulated DTP3x instruments.
package xdsiiistandin;

import java.util.Locale;

/**
 * The DTP3x family (RCI only), so far the DTP32. Replies are data + "<XX>" with nothing after the status.
 * Answers the connect sequence (CE, sv/SV, SN, 08CF, 07CF, 05CF), the VVxxCF settings, reset (xxPR, no
 * reply) and factory reset (xxRI); anything else gets status 01.
 */
class SimDtp3x extends SimInstrument
{
    SimDtp3x(String model, String dateCode, String serialNumber)
    {
        super(model, dateCode, serialNumber, "0000");
        setting(0x05, "00"); // AutoXMT: off
        setting(0x07, "00"); // response separator: space
        setting(0x08, "00"); // response delimiter: CR
    }

    @Override
    protected String answer(String cmd)
    {
        String c = cmd.toUpperCase(Locale.ROOT);
        if (c.equals("CE")) return ok("");
        if (c.equals("SV")) return ok(versionText());
        if (c.equals("SN")) return ok(serialNumber);
        if (c.length() == 4 && c.endsWith("PR") && isHex(c.substring(0, 2))) return null;
        if (c.length() == 4 && c.endsWith("RI") && isHex(c.substring(0, 2))) {
            restoreDefaults();
            return ok("");
        }
        String reply = settingsCommand(c);
        return reply != null ? reply : error(1);
    }
}
