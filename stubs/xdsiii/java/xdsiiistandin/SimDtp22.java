// Stand-in for the maker's XDSIII native library (not the real thing): simulated DTP22 instruments.
package xdsiiistandin;

/**
 * The DTP22 family: CA22, DS22, GAS22 and MD22. All four answer the version command with model "DTP22"
 * ("X-Rite DTP22 V<date code>") and are told apart by the boot suffix, the character after the '-' of the boot
 * version: "BV" answers "X-Rite DTP22 V<boot date code>-<suffix>", V for the CA22, H for the DS22, O for the
 * GAS22 and B for the MD22.
 *
 * Everything else is the DTP3x dialect of {@link SimDtp3x}: CE, SN, the xxCF settings (VVxxCF stores a value in
 * range), ..BR, 01PR (restart, no reply), NS (into the boot block) and, in the boot block, the Intel-hex records of
 * DTP22Loader, each answered with ACK. The factory reset is "16RI" (22 in hex, as DTP3x models use their number).
 * The DTP22 has no strips. Its settings, besides AutoXMT (05), separator (07) and delimiter (08): protocol (12,
 * 00 RCI, 01 ICP; the link itself treats ICP like RCI), illuminant/observer (16, 00..0F), density status
 * (17, 00..04) and data type (18, 00..09). They are kept as long as the program runs; "MP" (make permanent)
 * is acknowledged and changes nothing.
 */
final class SimDtp22 extends SimDtp3x
{
    private final char bootSuffix;

    /**
     * protocol, illObs, density, dataType: the factory defaults of the settings 12, 16, 17 and 18 (two hex digits).
     */
    SimDtp22(String dateCode, String serialNumber, String bootVersion, char bootSuffix,
             String protocol, String illObs, String density, String dataType)
    {
        super("DTP22", dateCode, serialNumber, bootVersion, 0x16, 0);
        this.bootSuffix = bootSuffix;
        setting(0x12, protocol, 1);  // protocol: RCI, ICP
        setting(0x16, illObs, 15);   // illuminant/observer: A 2 .. F12 10
        setting(0x17, density, 4);   // density status: A, E, I, T, spectral
        setting(0x18, dataType, 9);  // data type: density .. density (VCMYRGBO)
    }

    @Override
    protected String familyCommand(String c)
    {
        switch (c) {
            case "BV":
                return ok("X-Rite " + model + " V" + bootVersion + "-" + bootSuffix);
            case "MP":
                return ok("");
            default:
                return null;
        }
    }
}
