// Stand-in for the servers casiolib calls (air data, GPS assist, warranty, country lookup, NTP), run on this machine.
package com.dradania.serverstandin;

import com.dradania.casiolib.util.AWSEncryptionUtil;
import com.dradania.casiolib.util.ServerUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One HTTP server (TCP) and one NTP responder (UDP) on the same port of 127.0.0.1. While it runs,
 * the setting {@link ServerUtil#PROPERTY_SERVER} points casiolib at it, and a request for
 * "https://host/path" arrives as "/host/path". Files are served from a data folder:
 * <ul>
 * <li>air data hosts (data1..6.example, test-data1..6.example): the file &lt;data&gt;/&lt;host&gt;/&lt;path&gt;</li>
 * <li>assist-server.example: an access ticket for a wsdid, then, for a valid ticket, the files of
 * &lt;data&gt;/assist-server.example/ named after today's date (UTC) with their bytes in hex</li>
 * <li>api.watchmaker.example: warranty of a module id from &lt;data&gt;/api.watchmaker.example/warranty.properties
 * (moduleId=serial,model,startDate,period), and deletion of that entry</li>
 * <li>www.geoplugin.net: the country of the nearest place of the time-zone database (zone.tab)
 * to a latitude/longitude, or of this machine's time zone</li>
 * </ul>
 */
public final class LocalServers implements AutoCloseable {

    private final File mDataDir;
    private final HttpServer mHttpServer;
    private final DatagramSocket mNtpSocket;
    private final Thread mNtpThread;
    private final Set<String> mTickets = ConcurrentHashMap.newKeySet();
    private final String mPreviousServer = System.getProperty(ServerUtil.PROPERTY_SERVER);

    private LocalServers(File aDataDir) throws IOException {
        mDataDir = aDataDir;
        mHttpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mHttpServer.createContext("/", this::handle);
        mNtpSocket = new DatagramSocket(mHttpServer.getAddress().getPort(), InetAddress.getLoopbackAddress());
        mNtpThread = new Thread(this::answerNtp, "ntp-stand-in");
    }

    /** Starts the servers on a free port and points casiolib at them. */
    public static LocalServers start(File aDataDir) throws IOException {
        LocalServers servers = new LocalServers(aDataDir);
        servers.mHttpServer.start();
        servers.mNtpThread.setDaemon(true);
        servers.mNtpThread.start();
        System.setProperty(ServerUtil.PROPERTY_SERVER, "127.0.0.1:" + servers.mHttpServer.getAddress().getPort());
        return servers;
    }

    @Override
    public void close() {
        if (mPreviousServer == null) {
            System.clearProperty(ServerUtil.PROPERTY_SERVER);
        } else {
            System.setProperty(ServerUtil.PROPERTY_SERVER, mPreviousServer);
        }
        mHttpServer.stop(0);
        mNtpSocket.close();
    }

    private void handle(HttpExchange aExchange) throws IOException {
        String path = aExchange.getRequestURI().getPath();
        String host = path.substring(1, path.indexOf('/', 1));
        String rest = path.substring(path.indexOf('/', 1) + 1);
        Map<String, String> form = parseForm(new String(aExchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (aExchange.getRequestURI().getRawQuery() != null) {
            form.putAll(parseForm(aExchange.getRequestURI().getRawQuery()));
        }
        try {
            if (host.equals("assist-server.example")) {
                assist(aExchange, rest, form);
            } else if (host.equals("api.watchmaker.example")) {
                warranty(aExchange, rest, form);
            } else if (host.equals("www.geoplugin.net")) {
                // Only geoplugin_countryCode is sent, from the time-zone table; the geoPlugin
                // service answers with many more fields and, without coordinates, locates the
                // caller by IP address rather than by this machine's time zone.
                String country = form.containsKey("lat")
                        ? TimeZoneTable.countryAt(Double.parseDouble(form.get("lat")), Double.parseDouble(form.get("long")))
                        : TimeZoneTable.countryOf(TimeZone.getDefault().getID());
                reply(aExchange, 200, "{\"geoplugin_countryCode\":\"" + country + "\"}");
            } else {
                File file = new File(new File(mDataDir, host), rest);
                if (file.isFile()) {
                    reply(aExchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    reply(aExchange, 404, "not found");
                }
            }
        } catch (Exception e) {
            reply(aExchange, 500, String.valueOf(e));
        }
    }

    private void assist(HttpExchange aExchange, String aPath, Map<String, String> aForm) throws IOException {
        if (aPath.endsWith("api.getAccessTicketWatch") && aForm.containsKey("wsdid")) {
            String ticket = Long.toHexString(Double.doubleToLongBits(Math.random()));
            mTickets.add(ticket);
            reply(aExchange, 200, ticket);
        } else if (aPath.endsWith("api.getAssistTextWatch") && mTickets.remove(String.valueOf(aForm.get("accessticket")))) {
            SimpleDateFormat day = new SimpleDateFormat("yyyy_MMdd", Locale.ENGLISH);
            day.setTimeZone(TimeZone.getTimeZone("UTC"));
            StringBuilder names = new StringBuilder();
            StringBuilder contents = new StringBuilder();
            StringBuilder lengths = new StringBuilder();
            File[] files = new File(mDataDir, "assist-server.example").listFiles();
            int count = 0;
            for (File file : (files == null) ? new File[0] : files) {
                byte[] bytes = Files.readAllBytes(file.toPath());
                StringBuilder hex = new StringBuilder();
                for (byte b : bytes) {
                    hex.append(hex.length() == 0 ? "" : " ").append(String.format("%02X", b & 0xff));
                }
                String separator = (count++ == 0) ? "" : ",";
                names.append(separator).append("\"cep_s_").append(day.format(new Date())).append('_').append(file.getName()).append('"');
                contents.append(separator).append('"').append(hex).append('"');
                lengths.append(separator).append(bytes.length);
            }
            reply(aExchange, 200, "{\"filenames\":[" + names + "],\"filecontents\":[" + contents
                    + "],\"filelengths\":[" + lengths + "],\"filenumber\":" + count + "}");
        } else {
            reply(aExchange, 403, "invalid access ticket");
        }
    }

    private void warranty(HttpExchange aExchange, String aPath, Map<String, String> aForm) throws Exception {
        File registry = new File(new File(mDataDir, "api.watchmaker.example"), "warranty.properties");
        Properties entries = new Properties();
        if (registry.isFile()) {
            try (FileInputStream in = new FileInputStream(registry)) {
                entries.load(in);
            }
        }
        String moduleId = AWSEncryptionUtil.decrypt(aForm.get("ModuleID"));
        AWSEncryptionUtil.decrypt(aForm.get("AppID"));
        String entry = entries.getProperty(moduleId);
        if (aPath.endsWith("delete_personal_info_api.php")) {
            entries.remove(moduleId);
            try (FileOutputStream out = new FileOutputStream(registry)) {
                entries.store(out, null);
            }
            reply(aExchange, 200, "{\"status\":\"1\"}");
        } else if (entry == null) {
            reply(aExchange, 200, "{\"status\":\"0\"}");
        } else {
            String[] values = entry.split(",", -1);
            String[] keys = {"serial", "model_name_global", "warranty_start_date", "warranty_period"};
            StringBuilder json = new StringBuilder("{\"status\":\"1\"");
            for (int i = 0; i < keys.length; i++) {
                json.append(",\"").append(keys[i]).append("\":\"")
                        .append(URLEncoder.encode(AWSEncryptionUtil.encrypt(values[i]), "UTF-8")).append('"');
            }
            reply(aExchange, 200, json.append('}').toString());
        }
    }

    /** Answers SNTP requests with this machine's clock (stratum 2). */
    private void answerNtp() {
        byte[] buffer = new byte[48];
        while (!mNtpSocket.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                mNtpSocket.receive(request);
                long received = System.currentTimeMillis();
                byte[] answer = new byte[48];
                answer[0] = (byte) ((buffer[0] & 0x38) | 4);
                // The stratum is fixed at 2, and root delay, root dispersion and reference id stay
                // zero with the reference time set to the receive time; a real NTP server fills
                // these from its own synchronisation state.
                answer[1] = 2;
                answer[2] = buffer[2];
                answer[3] = (byte) -20;
                System.arraycopy(buffer, 40, answer, 24, 8);
                putTime(answer, 16, received);
                putTime(answer, 32, received);
                putTime(answer, 40, System.currentTimeMillis());
                mNtpSocket.send(new DatagramPacket(answer, answer.length, request.getSocketAddress()));
            } catch (IOException e) {
                // closed
            }
        }
    }

    private static void putTime(byte[] aBuffer, int aOffset, long aTime) {
        long seconds = aTime / 1000 + 2208988800L;
        long fraction = (aTime % 1000) * 0x100000000L / 1000;
        for (int i = 0; i < 4; i++) {
            aBuffer[aOffset + i] = (byte) (seconds >> (24 - 8 * i));
            aBuffer[aOffset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }

    private static Map<String, String> parseForm(String aBody) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : aBody.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                form.put(pair.substring(0, index), URLDecoder.decode(pair.substring(index + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void reply(HttpExchange aExchange, int aStatus, String aBody) throws IOException {
        reply(aExchange, aStatus, aBody.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange aExchange, int aStatus, byte[] aBody) throws IOException {
        aExchange.sendResponseHeaders(aStatus, aBody.length);
        try (OutputStream out = aExchange.getResponseBody()) {
            out.write(aBody);
        }
    }
}
