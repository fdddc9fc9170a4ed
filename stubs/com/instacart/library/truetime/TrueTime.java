// Stand-in for TrueTime: one SNTP request (Apache commons-net) to the host (host or host:port) the app names measures the offset of the
// system clock; now() is the system time corrected by that offset. The offset is kept for the whole process.
package com.instacart.library.truetime;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Date;

public class TrueTime {
    private static final TrueTime INSTANCE = new TrueTime();
    private static final Duration TIMEOUT = Duration.ofSeconds(30);
    private static volatile Long offsetMillis; // null until a request succeeded
    private volatile String ntpHost;

    public static TrueTime build() {
        return INSTANCE;
    }

    public TrueTime withNtpHost(String ntpHost) {
        this.ntpHost = ntpHost;
        return this;
    }

    public void initialize() throws IOException {
        String host = ntpHost;
        // There is no default host here; TrueTime falls back to a public NTP pool host when none
        // is set.
        if (host == null) throw new IllegalStateException("no NTP host set (withNtpHost)");
        try (NTPUDPClient client = new NTPUDPClient()) {
            client.setDefaultTimeout(TIMEOUT);
            client.open();
            // "host:port" reaches a server on another port than NTP's 123
            int colon = host.lastIndexOf(':');
            TimeInfo info = colon < 0
                    ? client.getTime(InetAddress.getByName(host))
                    : client.getTime(InetAddress.getByName(host.substring(0, colon)), Integer.parseInt(host.substring(colon + 1)));
            NtpV3Packet answer = info.getMessage();
            if (answer.getMode() != NtpV3Packet.MODE_SERVER) {
                throw new InvalidNtpServerResponseException("not a server answer: mode " + answer.getModeName());
            }
            if (answer.getStratum() < 1 || answer.getStratum() > 15) {
                throw new InvalidNtpServerResponseException("server not synchronised: stratum " + answer.getStratum());
            }
            if (answer.getLeapIndicator() == NtpV3Packet.LI_ALARM_CONDITION) {
                throw new InvalidNtpServerResponseException("server clock not synchronised (leap indicator 3)");
            }
            info.computeDetails();
            if (info.getOffset() == null) throw new InvalidNtpServerResponseException("no clock offset in the answer");
            offsetMillis = info.getOffset();
        }
    }

    public static boolean isInitialized() {
        return offsetMillis != null;
    }

    public static Date now() {
        Long offset = offsetMillis;
        if (offset == null) throw new IllegalStateException("TrueTime is not initialized");
        return new Date(System.currentTimeMillis() + offset);
    }
}
