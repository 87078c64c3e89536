// Part of the backend stand-in (see Backend.java): the outbox that stands in for the mail and
// SMS delivery of the app's server. Each message is one file under <standin.dir>/outbox/, named
// <time>-<count>_<address>.txt, so that the latest message to an address is the last such name.
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Outbox {
    private static int count;

    static File dir() {
        return new File(Backend.dir(), "outbox");
    }

    private static String fileName(String address) {
        return address.trim().toLowerCase().replaceAll("[^a-z0-9@._+-]", "_");
    }

    /** Delivers a message: writes it to the outbox. */
    static synchronized void send(String address, String subject, String body) {
        try {
            File dir = dir();
            dir.mkdirs();
            String name = String.format("%013d-%04d_%s.txt", System.currentTimeMillis(), count++ % 10000, fileName(address));
            String text = "To: " + address + "\nSubject: " + subject + "\n\n" + body + "\n";
            Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The text of the latest message to an address (mail or phone number), or null if none. */
    public static String latest(String address) throws IOException {
        String suffix = "_" + fileName(address) + ".txt";
        String[] names = dir().list();
        String last = null;
        if (names != null) {
            for (String n : names) {
                if (n.indexOf('_') == n.length() - suffix.length() && n.endsWith(suffix) && (last == null || n.compareTo(last) > 0)) last = n;
            }
        }
        return last == null ? null : new String(Files.readAllBytes(new File(dir(), last).toPath()), StandardCharsets.UTF_8);
    }
}
