/*
 * Sends one SNTP request over UDP and keeps the server's answer. requestTime builds a 48-byte
 * packet, sends and receives it in the same buffer, and checks the reply. It then stores the NTP
 * time, the elapsedRealtime that time refers to, the round trip, the stratum and the address for
 * the getters. writeTimestamp and readTimestamp convert between Java milliseconds and the 64-bit
 * NTP format. A failed call returns false and keeps its exception for getError, while the other
 * fields keep the values from the last success.
 */
package com.dradania.casiolib.gts;

import android.os.SystemClock;
import android.text.TextUtils;

import com.dradania.casiolib.util.ServerUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * Asks one NTP server for the time (SNTP, RFC 4330) and keeps what it answered.
 */
public class SntpClient {

    private static final int NTP_PORT = 123;
    private static final int PACKET_SIZE = 48;
    private static final int VERSION = 3;
    private static final int MODE_CLIENT = 3;
    private static final int MODE_SERVER = 4;
    /** Seconds from 1900-01-01 (NTP era 0) to 1970-01-01 */
    private static final long SECONDS_1900_TO_1970 = 2208988800L;

    private long mNtpTime;
    private long mNtpTimeReference;
    private long mRoundTripTime;
    private int mStratum;
    private String mIPAddress;
    private Exception mError;

    /**
     * Sends one request and waits for the answer.
     * @param aHost host name of the NTP server
     * @param aTimeout timeout in ms
     * @return true if a valid answer was received
     */
    public boolean requestTime(String aHost, int aTimeout) {
        String host = aHost;
        int port = NTP_PORT;
        // A stand-in server of this machine answers for every server while the setting is on.
        final String server = System.getProperty(ServerUtil.PROPERTY_SERVER);
        if (!TextUtils.isEmpty(server)) {
            // The property must have the form "host:port" and is split at its last colon. This
            // parsing runs before the try, so a value without a colon or without a numeric port
            // throws out of this method instead of returning false.
            host = server.substring(0, server.lastIndexOf(':'));
            port = Integer.parseInt(server.substring(server.lastIndexOf(':') + 1));
        }
        try (DatagramSocket socket = new DatagramSocket()) {
            // The timeout bounds the receive. A timeout exception is caught below, and the method
            // returns false.
            socket.setSoTimeout(aTimeout);
            final InetAddress address = InetAddress.getByName(host);
            final byte[] buffer = new byte[PACKET_SIZE];
            // Version 3 in bits 3-5 and client mode 3 in bits 0-2 give 0x1B; every other request
            // field stays zero.
            buffer[0] = (byte) ((VERSION << 3) | MODE_CLIENT);

            final long requestTime = System.currentTimeMillis();
            final long requestTicks = SystemClock.elapsedRealtime();
            writeTimestamp(buffer, 40, requestTime);
            // The sent timestamp is copied because the reply is received into the same buffer. A
            // matching reply echoes it in its originate field at bytes 24-31, which the check
            // below compares.
            final byte[] sentTimestamp = Arrays.copyOfRange(buffer, 40, 48);
            socket.send(new DatagramPacket(buffer, buffer.length, address, port));

            final DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            final long responseTicks = SystemClock.elapsedRealtime();
            // The reply's wall time is derived from the request's wall time plus elapsedRealtime
            // ticks, so a clock change during the exchange does not skew it.
            final long responseTime = requestTime + (responseTicks - requestTicks);

            final int mode = buffer[0] & 0x7;
            final int stratum = buffer[1] & 0xff;
            final long receiveTime = readTimestamp(buffer, 32);
            final long transmitTime = readTimestamp(buffer, 40);
            // A reply is refused unless it is in server mode, carries a transmit time and echoes
            // the sent timestamp. The exception thrown goes to the catch, and the method returns
            // false.
            if (mode != MODE_SERVER || transmitTime == 0
                    || !Arrays.equals(sentTimestamp, Arrays.copyOfRange(buffer, 24, 32))) {
                throw new IllegalStateException("invalid NTP answer mode=" + mode + " stratum=" + stratum);
            }

            // Round trip without the time the server held the request; offset of the server clock
            // to ours as the mean of the two legs.
            mRoundTripTime = (responseTicks - requestTicks) - (transmitTime - receiveTime);
            // Example: sent at 1000, received by the server at 1100, transmitted at 1110, reply
            // back at 1030. The round trip is 30 - 10 = 20 and the offset is (100 + 80) / 2 = 90,
            // so mNtpTime is 1120 at the reply's ticks.
            final long clockOffset = ((receiveTime - requestTime) + (transmitTime - responseTime)) / 2;
            mNtpTime = responseTime + clockOffset;
            mNtpTimeReference = responseTicks;
            mStratum = stratum;
            mIPAddress = address.getHostAddress();
            return true;
        } catch (Exception e) {
            mError = e;
            return false;
        }
    }

    /** NTP time (ms) at {@link #getNtpTimeReference()} */
    public long getNtpTime() {
        return mNtpTime;
    }

    /** SystemClock.elapsedRealtime() (ms) when the answer arrived */
    public long getNtpTimeReference() {
        return mNtpTimeReference;
    }

    public long getRoundTripTime() {
        return mRoundTripTime;
    }

    public int getStratum() {
        return mStratum;
    }

    public String getIPAddress() {
        return mIPAddress;
    }

    public Exception getError() {
        return mError;
    }

    private static long readTimestamp(byte[] aBuffer, int aOffset) {
        long seconds = 0;
        long fraction = 0;
        for (int i = 0; i < 4; i++) {
            seconds = (seconds << 8) | (aBuffer[aOffset + i] & 0xff);
            fraction = (fraction << 8) | (aBuffer[aOffset + 4 + i] & 0xff);
        }
        // An all-zero timestamp reads as 0, which the transmit check in requestTime treats as
        // missing.
        if (seconds == 0 && fraction == 0) {
            return 0;
        }
        // The fraction is in units of 2^-32 s, so 0x80000000 gives 500 ms.
        return (seconds - SECONDS_1900_TO_1970) * 1000 + (fraction * 1000L) / 0x100000000L;
    }

    private static void writeTimestamp(byte[] aBuffer, int aOffset, long aTime) {
        final long seconds = aTime / 1000 + SECONDS_1900_TO_1970;
        // Reverse of readTimestamp: 1500 ms writes seconds 1 + SECONDS_1900_TO_1970 and fraction
        // 0x80000000. Byte i takes the value shifted right by 8*(3-i), so the layout is big-endian
        // with the lowest byte at offset + 3.
        final long fraction = (aTime % 1000) * 0x100000000L / 1000;
        for (int i = 3; i >= 0; i--) {
            aBuffer[aOffset + i] = (byte) (seconds >> (8 * (3 - i)));
            aBuffer[aOffset + 4 + i] = (byte) (fraction >> (8 * (3 - i)));
        }
    }
}
