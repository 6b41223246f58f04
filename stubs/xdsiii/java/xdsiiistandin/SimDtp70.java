// Stand-in for the maker's XDSIII native library (not the real thing): the simulated DTP70 and its "DTP70" plug-in.
package xdsiiistandin;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The DTP70 (USB 0xD070, opened with plug-in "DTP70"). Replies are data + "<XX>" with nothing after the status;
 * replies of several lines are joined by the response delimiter (09CF). It answers:
 * <ul>
 * <li>identity: SV, 00SN..03SN (&lt;sn&gt;03SN stores the calibration plaque's), 00VI "Boot: ...", 01VI, 02VI, AV;
 * <li>settings xxCF / VVxxCF (VV hex; 05CF and 06CF are read back in decimal), MP, IF (factory settings), RI, CE;
 * <li>calibration 00CR (counts a lamp flash), 02CR, 03CR; lamp counter 00GG, &lt;10 digits&gt;GG; white reference
 *     &lt;value&gt;&lt;wavelength&gt;LW (400..700 nm, 20 nm steps), LW (lists it), LWMP, LBMP; 04ML, AB;
 * <li>quick check: TM starts a two-page scan (user events 34, 36, 37), AC scans page two (36, 37, then 35), AB
 *     during a scan aborts it (user event 41, then an unsolicited status 3C = 60); QR the last result, QH all;
 * <li>firmware: one write of the image bytes + 00NS (boot), 01NS (main), 02NS (RAM), 00VS/01VS (verify against
 *     what was loaded); user events 32 carry the progress (8-byte big-endian double percent) before the status;
 * <li>TDL: RT (new), ST (the TDL text), &lt;text&gt; DT (load; status 28 = 40 if it does not parse) and the
 *     [value]&lt;hex index args&gt;&lt;code&gt;TX model commands of TDLAdapter; MQTX gives the command descriptors.
 * </ul>
 * Anything else gets status 01.
 *
 * TDL text (ST/DT): whitespace-separated tokens, strings in double quotes (\" and \\ escaped), one statement per line:
 * TDL, DESCRIPTOR s, CONDITIONS s, MANUFACTURER s, BACKING 0|1, UVFILTER 0|1, UNITS n, HEIGHT n, WIDTH n,
 * SHEET top left bottom right (margins), GRID s top left rows columns patchHeight patchWidth stripGap patchGap,
 * LABEL row column s (of the last grid), BARCODE s top left height width, MARK s top left height width (of the
 * last sheet), REPORT s, FIELD s, MEASURE s, END.
 */
final class SimDtp70 extends SimInstrument
{
    private static final int ERR = 0x01;          // unknown command or bad parameter
    private static final int ERR_VERIFY = 0x29;   // verified image differs from the loaded one
    private static final int ERR_TDL = 0x28;      // TDL does not parse: 40, which TDLLoader checks for
    private static final int ABORTED = 0x3C;      // unsolicited after an aborted scan: 60, which QuickCheckWizard waits for
    private static final int EV_FLASH = 32, EV_SCAN_STARTED = 34, EV_SCAN_COMPLETED = 35, EV_PAGE_STARTED = 36,
                             EV_PAGE_COMPLETED = 37, EV_SCAN_ABORTED = 41;
    private static final String[] DELIMITERS = {"\r", "\r\n", "\n"};
    private static final String[] SEPARATORS = {" ", ",", "\t", "\r", "\r\n", "\n"};
    private static final Set<String> FLASH = Set.of("00NS", "01NS", "02NS", "00VS", "01VS");
    private static final Pattern NUMBER = Pattern.compile("-?\\d+[.,]\\d{3}");

    /** The measurement commands (CommandDescriptorFactory's schema); the first takes no parameter. */
    private static final String DESCRIPTORS = """
        <?xml version="1.0"?>
        <measurement-commands>
          <measurement-command id="AlignOnMark" description="Aligns the read head on the next alignment mark"/>
          <measurement-command id="FeedSheet" description="Feeds the next sheet"/>
          <measurement-command id="MeasureGrid" description="Measures the patches of a grid">
            <parameter-sets>
              <parameter-set><parameter label="grid" description="Grid number" type="integer"/></parameter-set>
              <parameter-set><parameter label="identifier" description="Grid identifier" type="string"/></parameter-set>
            </parameter-sets>
          </measurement-command>
          <measurement-command id="ReadBarcode" description="Reads a barcode">
            <parameter-sets>
              <parameter-set><parameter label="barcode" description="Barcode number" type="integer"/></parameter-set>
            </parameter-sets>
          </measurement-command>
          <measurement-command id="Delay" description="Waits before the next command">
            <parameter-sets>
              <parameter-set><parameter label="seconds" description="Time to wait" type="real"/></parameter-set>
            </parameter-sets>
          </measurement-command>
        </measurement-commands>""";
    private static final List<String> COMMAND_NAMES = new ArrayList<>();

    static {
        Matcher m = Pattern.compile("<measurement-command id=\"([^\"]+)\"").matcher(DESCRIPTORS);
        while (m.find()) COMMAND_NAMES.add(m.group(1));
    }

    private final Map<Integer, Set<Integer>> values = new HashMap<>(); // setting index -> allowed values
    private String plaqueSN = "CP0347";
    private final String boardSN = "DB7-20418", opticsSN = "OP7-11307";
    private final String appVersion = "5C20", addInVersion = "6A10";
    private int lamp = 1234;
    private final Map<Integer, String> white = new TreeMap<>(); // wavelength -> reflectance
    private byte[] bootImage, mainImage;                        // null: the factory image, unknown here
    private Tdl tdl = new Tdl();
    private Connection host;
    private int scanRun;      // changes when a scan starts or stops; ends the old scan thread
    private int scanPage;     // 0 no scan, 1 or 2 the page being scanned or done
    private boolean pageDone;
    private final List<String> results = new ArrayList<>();

    SimDtp70()
    {
        super("DTP70", "5C12", "700123", "2A05");
        option(0x02, 0, 0, 1);                 // AutoXMT
        option(0x03, 0, 0, 1);                 // status in data (stored only)
        option(0x04, 2, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9); // data type
        option(0x05, 4, 0, 1, 2, 3, 4, 5, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19); // illuminant/observer
        option(0x06, 9, 0, 1, 2, 4, 7, 8, 9, 11); // density status
        option(0x07, 1, 0, 1);                 // data labels
        option(0x08, 0, 0, 1, 2, 3, 4, 5);     // response separator
        option(0x09, 0, 0, 1, 2);              // response delimiter
        option(0x0C, 0, 0, 1);                 // target patch labels
        option(0x0D, 2, 0, 1, 2, 3, 4, 5);     // decimal precision
    }

    private void option(int index, int defaultValue, Integer... allowed)
    {
        setting(index, String.format("%02X", defaultValue));
        values.put(index, Set.of(allowed));
    }

    // ---- the line to the host ----

    @Override
    synchronized void attach(Connection c)
    {
        super.attach(c);
        host = c;
    }

    @Override
    synchronized void detach(Connection c)
    {
        super.detach(c);
        if (host == c) {
            host = null;
            stopScan();
        }
    }

    /** A write that ends with a firmware command + CR carries the image before it; anything else is command lines. */
    @Override
    synchronized void receive(byte[] bytes)
    {
        String s = XdsIII.text(bytes);
        int n = s.length();
        if (n >= 5 && s.charAt(n - 1) == '\r' && FLASH.contains(s.substring(n - 5, n - 1).toUpperCase(Locale.ROOT))) {
            flash(Arrays.copyOf(bytes, n - 5), s.substring(n - 5, n - 1).toUpperCase(Locale.ROOT));
        }
        else {
            super.receive(bytes);
        }
    }

    @Override
    protected synchronized String answer(String cmd)
    {
        String c = cmd.toUpperCase(Locale.ROOT);
        if (c.endsWith("TX")) return tx(cmd.substring(0, cmd.length() - 2));
        if (c.endsWith("DT")) return loadTdl(cmd.substring(0, cmd.length() - 2));
        switch (c) {
            case "CE": case "MP": case "LWMP": case "LBMP": case "04ML": case "02CR": case "03CR":
                return ok("");
            case "SV": return ok(versionText());
            case "00SN": return ok(serialNumber);
            case "01SN": return ok(boardSN);
            case "02SN": return ok(opticsSN);
            case "03SN": return ok(plaqueSN);
            case "00VI": return ok("Boot: " + bootVersion);
            case "01VI": return ok("Firmware: " + dateCode);
            case "02VI": return ok("Application: " + appVersion);
            case "AV": return ok("Add-In: " + addInVersion);
            case "00GG": return ok(Integer.toString(lamp));
            case "00CR":
                lamp++;
                return ok("");
            case "IF":
                restoreDefaults();
                return ok("");
            case "RI":
                stopScan();
                return ok("");
            case "LW": return ok(String.join(delimiter(), white.values()));
            case "TM": return startScan();
            case "AC": return continueScan();
            case "AB": return abortScan();
            case "QR": return ok(results.isEmpty() ? "No quick check" : results.get(results.size() - 1));
            case "QH": return ok(results.isEmpty() ? "No quick check" : String.join(delimiter(), results));
            case "RT":
                tdl = new Tdl();
                return ok("");
            case "ST": return ok(tdl.text(delimiter()));
            default: break;
        }
        if (c.matches("[0-9A-F]{4}CF|[0-9A-F]{2}CF")) return config(c);
        if (c.endsWith("03SN") && c.length() > 4) {
            plaqueSN = cmd.substring(0, cmd.length() - 4);
            return ok("");
        }
        if (c.matches("\\d{10}GG")) {
            lamp = Integer.parseInt(c.substring(0, 10));
            return ok("");
        }
        if (c.matches("-?\\d+[.,]\\d+\\d{3}LW")) {
            int wavelength = Integer.parseInt(c.substring(c.length() - 5, c.length() - 2));
            if (wavelength < 400 || wavelength > 700 || wavelength % 20 != 0) return error(ERR);
            white.put(wavelength, c.substring(0, c.length() - 5).replace(',', '.'));
            return ok("");
        }
        return error(ERR);
    }

    /** xxCF reads a setting (05 and 06 in decimal, the others as two hex digits); VVxxCF sets one. */
    private String config(String c)
    {
        int index = Integer.parseInt(c.substring(c.length() - 4, c.length() - 2), 16);
        Set<Integer> allowed = values.get(index);
        if (allowed == null) return error(ERR);
        if (c.length() == 4) {
            int v = Integer.parseInt(settings.get(index), 16);
            return ok(index == 0x05 || index == 0x06 ? Integer.toString(v) : String.format("%02X", v));
        }
        int v = Integer.parseInt(c.substring(0, 2), 16);
        if (!allowed.contains(v)) return error(ERR);
        settings.put(index, String.format("%02X", v));
        return ok("");
    }

    private String delimiter()
    {
        return DELIMITERS[Integer.parseInt(settings.get(0x09), 16)];
    }

    private String separator()
    {
        return SEPARATORS[Integer.parseInt(settings.get(0x08), 16)];
    }

    /** An event of the "DTP70" plug-in, delivered from the stand-in's dispatcher thread. */
    private static void userEvent(Connection c, int id, byte[] data, String desc)
    {
        if (c != null) c.post(Events.user(c.handle, id, 0, data, desc, Events.MODULE, 0));
    }

    private static void pause(long ms)
    {
        try {
            Thread.sleep(ms);
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void start(String name, Runnable r)
    {
        Thread t = new Thread(r, "DTP70 stand-in " + name);
        t.setDaemon(true);
        t.start();
    }

    // ---- firmware ----

    /** Stores (or verifies) the image, reports progress 0..100 % as user events 32, then the status. */
    private void flash(byte[] image, String cmd)
    {
        if (image.length == 0) {
            send(error(ERR));
            return;
        }
        boolean verify = cmd.endsWith("VS");
        int status = 0;
        if (verify) {
            if (!Arrays.equals(image, cmd.startsWith("00") ? bootImage : mainImage)) status = ERR_VERIFY;
        }
        else if (cmd.startsWith("00")) {
            bootImage = image;
        }
        else if (cmd.startsWith("01")) {
            mainImage = image;
        }
        Connection c = host;
        String reply = reply("", status);
        String what = verify ? "Verifying " : "Programming ";
        start("flash", () -> {
            for (int p = 0; p <= 100; p += 10) {
                userEvent(c, EV_FLASH, ByteBuffer.allocate(8).putDouble(p).array(),
                          what + image.length * p / 100 + " of " + image.length + " bytes (" + p + "%)");
                pause(150);
            }
            Events.post(() -> send(reply)); // after the last progress event has been delivered
        });
    }

    // ---- quick check ----

    private String startScan()
    {
        if (scanPage != 0) return error(ERR);
        scanRun++;
        scanPage = 1;
        scan(scanRun, 1);
        return ok("");
    }

    private String continueScan()
    {
        if (scanPage != 1 || !pageDone) return error(ERR);
        scanPage = 2;
        scan(scanRun, 2);
        return ok("");
    }

    private String abortScan()
    {
        if (scanPage == 0) return ok("");
        stopScan();
        results.add("Quick check " + (results.size() + 1) + ": aborted");
        Connection c = host;
        start("abort", () -> {
            pause(100);
            userEvent(c, EV_SCAN_ABORTED, null, "Scan aborted");
            Events.post(() -> send(error(ABORTED)));
        });
        return ok("");
    }

    private void stopScan()
    {
        scanRun++;
        scanPage = 0;
        pageDone = false;
    }

    private synchronized boolean scanning(int run)
    {
        return run == scanRun && scanPage != 0;
    }

    /** Scans one page: page started after 0.5 s, page completed 2 s later; the second page ends the scan. */
    private void scan(int run, int page)
    {
        pageDone = false;
        Connection c = host;
        start("scan", () -> {
            if (page == 1) {
                pause(200);
                if (!scanning(run)) return;
                userEvent(c, EV_SCAN_STARTED, null, "Scan started");
            }
            pause(500);
            if (!scanning(run)) return;
            userEvent(c, EV_PAGE_STARTED, null, "Page " + page + " started");
            pause(2000);
            synchronized (this) {
                if (!scanning(run)) return;
                pageDone = true;
                userEvent(c, EV_PAGE_COMPLETED, null, "Page " + page + " completed");
                if (page == 2) {
                    results.add("Quick check " + (results.size() + 1) + ": passed, 2 pages, TDL \"" + tdl.desc
                                + "\", lamp count " + lamp);
                    stopScan();
                    userEvent(c, EV_SCAN_COMPLETED, null, "Scan completed");
                }
            }
        });
    }

    // ---- TDL model commands: [value]<index args, two hex digits each, the outermost last><code>TX ----

    private static final Map<String, Integer> ARGS = new HashMap<>();

    static {
        for (String code : List.of("HD", "HC", "HB", "HF", "HM", "HU", "SN", "SH", "SW", "FN", "RS", "MN", "MQ")) ARGS.put(code, 0);
        for (String code : List.of("SR", "SA", "SD", "GN", "BN", "AN", "FI", "FD", "FA", "MC", "MA", "MD")) ARGS.put(code, 1);
        for (String code : List.of("SM", "GI", "GA", "GD", "GT", "GL", "GR", "GC", "PH", "PW", "PS", "PG",
                                   "BR", "BA", "BD", "BS", "AS", "AA", "AD", "AR")) ARGS.put(code, 2);
        ARGS.put("PL", 4);
    }

    /** TX commands that take no value: queries of counts and descriptors, add, delete and move. */
    private static final Set<String> NO_VALUE = Set.of("MQ", "SN", "FN", "MN", "GN", "BN", "AN", "SA", "SD", "SM", "FA",
                                                       "FD", "MA", "MD", "GA", "GD", "BA", "BD", "AA", "AD");

    private String tx(String cmd)
    {
        if (cmd.length() < 2) return error(ERR);
        String code = cmd.substring(cmd.length() - 2).toUpperCase(Locale.ROOT);
        String rest = cmd.substring(0, cmd.length() - 2);
        Integer n = ARGS.get(code);
        if (n == null || rest.length() < 2 * n) return error(ERR);
        int[] a = new int[n]; // a[0] is the rightmost: sheet, then grid/barcode/mark, then row, column
        for (int i = 0; i < n; i++) {
            String h = rest.substring(rest.length() - 2 * i - 2, rest.length() - 2 * i);
            if (!isHex(h)) return error(ERR);
            a[i] = Integer.parseInt(h, 16);
        }
        String v = rest.substring(0, rest.length() - 2 * n);
        try {
            return ok(tdl.command(code, a, v.isEmpty() ? null : v, separator()));
        }
        catch (RuntimeException e) { // a bad index or value
            return error(ERR);
        }
    }

    private String loadTdl(String text)
    {
        try {
            tdl = Tdl.parse(text);
            return ok("");
        }
        catch (RuntimeException e) {
            return error(ERR_TDL);
        }
    }

    private static String num(double d)
    {
        return String.format(Locale.ROOT, "%.3f", d);
    }

    private static double num(String s)
    {
        return Double.parseDouble(s.replace(',', '.'));
    }

    private static String quote(String s)
    {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static int bit(int v)
    {
        if (v != 0 && v != 1) throw new IllegalArgumentException("0 or 1");
        return v;
    }

    /** A rectangle kept as top, left, height, width (sheet margins: top, left, bottom, right). */
    private static final class Rect
    {
        double[] v = {0.25, 0.25, 0.25, 0.25};

        Rect(double... init)
        {
            if (init.length == 4) v = init;
        }

        /** TDLAdapter's set syntax: width height x y, each "000.000". */
        void set(String s)
        {
            Matcher m = NUMBER.matcher(s);
            double[] d = new double[4];
            int end = 0;
            for (int i = 0; i < 4; i++) {
                if (!m.find() || m.start() != end) throw new IllegalArgumentException(s);
                d[i] = num(m.group());
                end = m.end();
            }
            if (end != s.length()) throw new IllegalArgumentException(s);
            v = new double[] {d[3], d[2], d[1], d[0]};
        }

        String get(String separator)
        {
            return num(v[0]) + separator + num(v[1]) + separator + num(v[2]) + separator + num(v[3]);
        }
    }

    private static final class Grid
    {
        String id = "";
        double top = 1, left = 1, patchHeight = 0.25, patchWidth = 0.25, stripGap, patchGap;
        int rows = 1, columns = 1;
        final Map<Integer, String> labels = new TreeMap<>(); // row * 256 + column -> label

        int cell(int row, int column)
        {
            if (row < 0 || row >= rows || column < 0 || column >= columns) throw new IndexOutOfBoundsException();
            return row * 256 + column;
        }
    }

    private static final class Mark
    {
        String type;
        Rect rect;

        Mark(String type, Rect rect)
        {
            this.type = type;
            this.rect = rect;
        }
    }

    private static final class Sheet
    {
        Rect margins = new Rect();
        final List<Grid> grids = new ArrayList<>();
        final List<Mark> barcodes = new ArrayList<>();
        final List<Mark> marks = new ArrayList<>();
    }

    /** The TDL the instrument holds. */
    private static final class Tdl
    {
        String desc = "", conditions = "", manufacturer = "", style = "ASCII";
        int backing, uvFilter;
        double units = 25.4, height = 11, width = 8.5;
        final List<Sheet> sheets = new ArrayList<>();
        final List<String> fields = new ArrayList<>();
        final List<String> commands = new ArrayList<>();

        /**
         * One TX command; value is null for a query and for the commands that take none (add, delete, move,
         * counts). A set replies with the value now held. Throws on a bad index or value.
         */
        String command(String code, int[] a, String value, String separator)
        {
            if (value != null && NO_VALUE.contains(code)) throw new IllegalArgumentException(code + " takes no value");
            boolean set = value != null;
            switch (code) {
                case "HD": if (set) desc = value; return desc;
                case "HC": if (set) conditions = value; return conditions;
                case "HM": if (set) manufacturer = value; return manufacturer;
                case "RS": if (set) style = value; return style;
                case "HB": if (set) backing = bit(Integer.parseInt(value, 16)); return "" + backing;
                case "HF": if (set) uvFilter = bit(Integer.parseInt(value)); return "" + uvFilter;
                case "HU": if (set) units = positive(num(value)); return num(units);
                case "SH": if (set) height = num(value); return num(height);
                case "SW": if (set) width = num(value); return num(width);
                case "MQ": return DESCRIPTORS;
                case "SN": return "" + sheets.size();
                case "FN": return "" + fields.size();
                case "MN": return "" + commands.size();
                case "SA": sheets.add(a[0], new Sheet()); return "";
                case "SM": // <new><old>SM
                    sheets.get(a[1]);
                    sheets.add(a[1], sheets.remove(a[0]));
                    return "";
                case "FA": fields.add(a[0], ""); return "";
                case "FD": fields.remove(a[0]); return "";
                case "FI": if (set) fields.set(a[0], value); return fields.get(a[0]);
                case "MA": commands.add(a[0], COMMAND_NAMES.get(0)); return "";
                case "MD": commands.remove(a[0]); return "";
                case "MC": if (set) commands.set(a[0], known(value)); return commands.get(a[0]);
                default: break;
            }
            Sheet s = sheets.get(a[0]);
            switch (code) {
                case "SD": sheets.remove(a[0]); return "";
                case "SR": return rect(s.margins, value, separator);
                case "GN": return "" + s.grids.size();
                case "BN": return "" + s.barcodes.size();
                case "AN": return "" + s.marks.size();
                case "GA": s.grids.add(a[1], new Grid()); return "";
                case "GD": s.grids.remove(a[1]); return "";
                case "BA": s.barcodes.add(a[1], new Mark("STRING", new Rect(0.5, 0.5, 0.5, 3))); return "";
                case "BD": s.barcodes.remove(a[1]); return "";
                case "BR": return rect(s.barcodes.get(a[1]).rect, value, separator);
                case "BS": return type(s.barcodes.get(a[1]), value);
                case "AA": s.marks.add(a[1], new Mark("HORIZONTAL_BAR", new Rect(0.5, 0.5, 0.125, 1))); return "";
                case "AD": s.marks.remove(a[1]); return "";
                case "AR": return rect(s.marks.get(a[1]).rect, value, separator);
                case "AS": return type(s.marks.get(a[1]), value);
                default: break;
            }
            Grid g = s.grids.get(a[1]);
            switch (code) {
                case "GI": if (set) g.id = value; return g.id;
                case "GR": if (set) g.rows = count(Integer.parseInt(value, 16)); return "" + g.rows;
                case "GC": if (set) g.columns = count(Integer.parseInt(value, 16)); return "" + g.columns;
                case "GT": if (set) g.top = num(value); return num(g.top);
                case "GL": if (set) g.left = num(value); return num(g.left);
                case "PH": if (set) g.patchHeight = num(value); return num(g.patchHeight);
                case "PW": if (set) g.patchWidth = num(value); return num(g.patchWidth);
                case "PS": if (set) g.stripGap = num(value); return num(g.stripGap);
                case "PG": if (set) g.patchGap = num(value); return num(g.patchGap);
                default: // PL: <label><column><row><grid><sheet>PL
                    int cell = g.cell(a[2], a[3]);
                    if (set) g.labels.put(cell, value);
                    return g.labels.getOrDefault(cell, "");
            }
        }

        private static String rect(Rect r, String value, String separator)
        {
            if (value != null) r.set(value);
            return r.get(separator);
        }

        private static String type(Mark m, String value)
        {
            if (value != null) m.type = value;
            return m.type;
        }

        private static double positive(double d)
        {
            if (d <= 0) throw new IllegalArgumentException("not positive");
            return d;
        }

        private static int count(int n)
        {
            if (n < 1) throw new IllegalArgumentException("at least 1");
            return n;
        }

        /** A measurement command whose name is one of the descriptors'. */
        private static String known(String command)
        {
            String name = command.trim().split("\\s+", 2)[0];
            if (!COMMAND_NAMES.contains(name)) throw new IllegalArgumentException("unknown command " + name);
            return command;
        }

        /** The TDL text, one statement per line. */
        String text(String delimiter)
        {
            List<String> l = new ArrayList<>();
            l.add("TDL");
            l.add("DESCRIPTOR " + quote(desc));
            l.add("CONDITIONS " + quote(conditions));
            l.add("MANUFACTURER " + quote(manufacturer));
            l.add("BACKING " + backing);
            l.add("UVFILTER " + uvFilter);
            l.add("UNITS " + num(units));
            l.add("HEIGHT " + num(height));
            l.add("WIDTH " + num(width));
            for (Sheet s : sheets) {
                l.add("SHEET " + s.margins.get(" "));
                for (Grid g : s.grids) {
                    l.add("GRID " + quote(g.id) + " " + num(g.top) + " " + num(g.left) + " " + g.rows + " " + g.columns
                          + " " + num(g.patchHeight) + " " + num(g.patchWidth) + " " + num(g.stripGap) + " " + num(g.patchGap));
                    g.labels.forEach((cell, label) -> l.add("LABEL " + cell / 256 + " " + cell % 256 + " " + quote(label)));
                }
                for (Mark b : s.barcodes) l.add("BARCODE " + quote(b.type) + " " + b.rect.get(" "));
                for (Mark m : s.marks) l.add("MARK " + quote(m.type) + " " + m.rect.get(" "));
            }
            l.add("REPORT " + quote(style));
            fields.forEach(f -> l.add("FIELD " + quote(f)));
            commands.forEach(c -> l.add("MEASURE " + quote(c)));
            l.add("END");
            return String.join(delimiter, l);
        }

        /** Parses TDL text (its lines may have been joined by spaces); throws if it is not valid. */
        static Tdl parse(String text)
        {
            Tokens t = new Tokens(text);
            Tdl d = new Tdl();
            Sheet sheet = null;
            Grid grid = null;
            t.keyword("TDL");
            while (true) {
                String k = t.word().toUpperCase(Locale.ROOT);
                switch (k) {
                    case "DESCRIPTOR": d.desc = t.string(); break;
                    case "CONDITIONS": d.conditions = t.string(); break;
                    case "MANUFACTURER": d.manufacturer = t.string(); break;
                    case "BACKING": d.backing = bit(t.integer()); break;
                    case "UVFILTER": d.uvFilter = bit(t.integer()); break;
                    case "UNITS": d.units = positive(t.number()); break;
                    case "HEIGHT": d.height = t.number(); break;
                    case "WIDTH": d.width = t.number(); break;
                    case "SHEET":
                        sheet = new Sheet();
                        sheet.margins = t.rect();
                        d.sheets.add(sheet);
                        grid = null;
                        break;
                    case "GRID":
                        grid = new Grid();
                        grid.id = t.string();
                        grid.top = t.number();
                        grid.left = t.number();
                        grid.rows = count(t.integer());
                        grid.columns = count(t.integer());
                        grid.patchHeight = t.number();
                        grid.patchWidth = t.number();
                        grid.stripGap = t.number();
                        grid.patchGap = t.number();
                        sheet.grids.add(grid);
                        break;
                    case "LABEL":
                        int cell = grid.cell(t.integer(), t.integer());
                        grid.labels.put(cell, t.string());
                        break;
                    case "BARCODE": sheet.barcodes.add(new Mark(t.string(), t.rect())); break;
                    case "MARK": sheet.marks.add(new Mark(t.string(), t.rect())); break;
                    case "REPORT": d.style = t.string(); break;
                    case "FIELD": d.fields.add(t.string()); break;
                    case "MEASURE": d.commands.add(known(t.string())); break;
                    case "END":
                        if (t.more()) throw new IllegalArgumentException("text after END");
                        return d;
                    default: throw new IllegalArgumentException("unknown statement " + k);
                }
            }
        }
    }

    /** Whitespace-separated words and double-quoted strings (with \" and \\ escapes). */
    private static final class Tokens
    {
        private final String s;
        private int i;

        Tokens(String s)
        {
            this.s = s;
        }

        boolean more()
        {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            return i < s.length();
        }

        String word()
        {
            if (!more() || s.charAt(i) == '"') throw new IllegalArgumentException("word expected at " + i);
            int start = i;
            while (i < s.length() && !Character.isWhitespace(s.charAt(i))) i++;
            return s.substring(start, i);
        }

        void keyword(String k)
        {
            if (!word().equalsIgnoreCase(k)) throw new IllegalArgumentException(k + " expected");
        }

        String string()
        {
            if (!more() || s.charAt(i) != '"') throw new IllegalArgumentException("string expected at " + i);
            StringBuilder b = new StringBuilder();
            for (i++; i < s.length(); i++) {
                char ch = s.charAt(i);
                if (ch == '"') {
                    i++;
                    return b.toString();
                }
                if (ch == '\\' && i + 1 < s.length()) ch = s.charAt(++i);
                b.append(ch);
            }
            throw new IllegalArgumentException("unterminated string");
        }

        double number()
        {
            return Double.parseDouble(word());
        }

        int integer()
        {
            return Integer.parseInt(word());
        }

        Rect rect()
        {
            return new Rect(number(), number(), number(), number());
        }
    }
}
