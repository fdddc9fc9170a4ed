// Stand-in for the app's backend (broker, token service, migration) and its time server: a tiny
// SNTP responder on UDP 127.0.0.1 answering NTP v3/v4 client requests (mode 3) with the local
// clock (mode 4, stratum 1; originate = client's transmit, receive and transmit timestamps), so
// the app's NTP client (commons-net NTPUDPClient) can sync against it.
package stubs.backend

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketException
import kotlin.concurrent.thread

class SntpResponder {
    private var socket: DatagramSocket? = null

    /** Listens on 127.0.0.1:[port] (0 = a free port) and returns the port. */
    fun start(port: Int = 0): Int {
        val s = DatagramSocket(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port))
        socket = s
        thread(isDaemon = true, name = "sntp-stub") {
            val buf = ByteArray(512)
            while (!s.isClosed) {
                val packet = DatagramPacket(buf, buf.size)
                try { s.receive(packet) } catch (e: SocketException) { break }
                val received = System.currentTimeMillis()
                val version = (buf[0].toInt() shr 3) and 7
                if (packet.length < 48 || (buf[0].toInt() and 7) != 3 || version !in 3..4) continue
                val out = ByteArray(48)
                out[0] = ((version shl 3) or 4).toByte()   // leap indicator 0, client's version, mode 4 (server)
                out[1] = 1                               // stratum 1: a primary reference
                out[2] = buf[2]                          // poll interval as asked
                out[3] = (-20).toByte()                  // precision about 1 microsecond
                out[10] = 0; out[11] = 0x42              // root dispersion about 1 ms (16.16 seconds)
                "LOCL".toByteArray().copyInto(out, 12)   // reference id: local clock
                putTimestamp(out, 16, received)          // reference
                buf.copyInto(out, 24, 40, 48)            // originate = the client's transmit timestamp
                putTimestamp(out, 32, received)          // receive
                putTimestamp(out, 40, System.currentTimeMillis())  // transmit
                try { s.send(DatagramPacket(out, out.size, packet.socketAddress)) } catch (e: SocketException) { break }
            }
        }
        return s.localPort
    }

    fun stop() {
        socket?.close()
        socket = null
    }

    /** 64-bit NTP timestamp: seconds since 1900 and a 32-bit binary fraction. */
    private fun putTimestamp(out: ByteArray, offset: Int, millis: Long) {
        val seconds = millis / 1000 + 2_208_988_800L
        val fraction = (millis % 1000) * 0x1_0000_0000L / 1000
        for (i in 0 until 4) {
            out[offset + i] = (seconds shr (24 - 8 * i)).toByte()
            out[offset + 4 + i] = (fraction shr (24 - 8 * i)).toByte()
        }
    }
}
