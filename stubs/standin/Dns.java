// Part of the backend stand-in (see Backend.java): the name server that stands in for the DNS
// that EmailValidatorService asks, through dnsjava, for a mail domain's MX records. It answers
// UDP queries on 127.0.0.1:53 from the seed's "mail_domains" (a domain to its mail host): an MX
// query for one of those domains gets its mail host, any other type an empty answer, and any
// other name NXDOMAIN. The JVM that asks it is set up with -Ddns.server=127.0.0.1 (dnsjava's
// resolver), and the same domains, but for mxonly.test (a mail domain without an address), are in
// the hosts file (stubs/standin/hosts), which the InetAddress.getByName before the lookup reads.
package standin;

import org.xbill.DNS.DClass;
import org.xbill.DNS.Flags;
import org.xbill.DNS.MXRecord;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.Record;
import org.xbill.DNS.Section;
import org.xbill.DNS.TextParseException;
import org.xbill.DNS.Type;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Dns {
    private static DatagramSocket socket;

    /** Listens on 127.0.0.1:53 and answers each query on its own thread, in turn. */
    static void start() throws IOException {
        socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", 53));
        DatagramSocket listening = socket;
        new Thread(() -> {
            byte[] buffer = new byte[512];
            while (!listening.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    listening.receive(packet);
                    byte[] reply = answer(new Message(Arrays.copyOf(packet.getData(), packet.getLength())));
                    listening.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                } catch (IOException e) {
                    // closed, or a packet that is no DNS message
                }
            }
        }, "standin-dns").start();
    }

    static void stop() {
        if (socket != null) socket.close();
    }

    @SuppressWarnings("unchecked")
    private static byte[] answer(Message query) throws TextParseException {
        Message reply = new Message(query.getHeader().getID());
        reply.getHeader().setFlag(Flags.QR);
        reply.getHeader().setFlag(Flags.AA);
        Record question = query.getQuestion();
        if (question == null) {
            reply.getHeader().setRcode(Rcode.FORMERR);
            return reply.toWire();
        }
        reply.addRecord(question, Section.QUESTION);
        Map<String, Object> domains;
        synchronized (Backend.LOCK) {
            domains = new HashMap<>((Map<String, Object>) Backend.store.data.getOrDefault("mail_domains", new HashMap<>()));
        }
        Object host = domains.get(question.getName().toString(true).toLowerCase());
        if (host == null) reply.getHeader().setRcode(Rcode.NXDOMAIN);
        else if (question.getType() == Type.MX)
            reply.addRecord(new MXRecord(question.getName(), DClass.IN, 3600, 10, Name.fromString(host + ".")), Section.ANSWER);
        return reply.toWire();
    }
}
