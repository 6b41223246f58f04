// Stand-in for the maker's XDSIII native library (not the real thing): the list of simulated instruments.
package xdsiiistandin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The simulated instruments. Each model answers at its serial port name ("SIM-<MODEL>") and/or at its USB
 * device id. Each is made once and keeps its state across connections, like a real instrument.
 * A new model is one more line in MODELS.
 */
final class SimModels
{
    /** port: serial port name or null; usbId: USB device id or 0. */
    private static final class Model
    {
        final String port;
        final int usbId;
        final Supplier<SimInstrument> maker;

        Model(String port, int usbId, Supplier<SimInstrument> maker)
        {
            this.port = port;
            this.usbId = usbId;
            this.maker = maker;
        }
    }

    private static final List<Model> MODELS = List.of(
        new Model("SIM-DTP32", 0, () -> new SimDtp3x("DTP32", "5A15", "320042", 0x20)),
        new Model("SIM-DTP36", 0, () -> new SimDtp3x("DTP36", "6B02", "360117", 0x24)),
        new Model(null, 0xD034, () -> new SimDtp3x.QuickCal("DTP34", "7A21", "340233", "2B07", 2)),
        new Model("SIM-DTP32HS", 0xD032, () -> new SimDtp3x.QuickCal("DTP32HS", "8C10", "321508", "2C03", 1)),
        new Model("SIM-CA22", 0, () -> new SimDtp22("5A15", "220101", "4B10", 'V', "00", "04", "03", "04")),
        new Model("SIM-DS22", 0, () -> new SimDtp22("5B03", "220202", "4B10", 'H', "00", "07", "01", "04")),
        new Model("SIM-GAS22", 0, () -> new SimDtp22("5A22", "220303", "4C05", 'O', "01", "04", "03", "00")),
        new Model("SIM-MD22", 0, () -> new SimDtp22("5C11", "220404", "4C05", 'B', "00", "04", "03", "03")),
        new Model("SIM-530", 0, () -> SimMotorola68032.fivexx("530", "B412", "053017", "A105", "W53001")),
        new Model("SIM-SP62", 0, () -> SimMotorola68032.sp("SP62", "9A27", "062231", "8C14", "W62001")),
        new Model(null, 0xD045, () -> SimMotorola68032.dtp45("DTP45", "9B14", "450123", "8C21", "W45001")),
        new Model(null, 0xD070, SimDtp70::new),
        new Model(null, 0xD020, SimDtp20::new),
        new Model(null, 0xD094, SimDtp94::new)
    );

    private static final Map<Model, SimInstrument> INSTRUMENTS = new HashMap<>();

    private SimModels() {}

    /** One serial port name per model that has one. */
    static String[] portNames()
    {
        return MODELS.stream().filter(m -> m.port != null).map(m -> m.port).toArray(String[]::new);
    }

    /** The instrument that answers there, or null. A USB serial number of null, "" or "0" matches any. */
    static synchronized SimInstrument find(Connection.Kind kind, String address, int number, String serialNumber)
    {
        for (Model m : MODELS) {
            boolean here = kind == Connection.Kind.SERIAL ? m.port != null && m.port.equals(address)
                         : kind == Connection.Kind.USB && m.usbId != 0 && m.usbId == number;
            if (!here) continue;
            SimInstrument d = INSTRUMENTS.computeIfAbsent(m, k -> k.maker.get());
            boolean anySerial = serialNumber == null || serialNumber.isEmpty() || serialNumber.equals("0");
            if (kind == Connection.Kind.SERIAL || anySerial || serialNumber.equals(d.serialNumber)) return d;
        }
        return null;
    }
}
