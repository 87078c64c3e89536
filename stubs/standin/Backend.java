// The backend stand-in: a small working replacement, on this machine, for the app's backend,
// which can't be had: its Meteor server (DDP at wss://api.example/websocket, see Ddp.java),
// its accounts (Accounts.java), its mail and SMS delivery (Outbox.java) and its image storage
// and hosts (Media.java), working on an in-memory store (Store.java) loaded from seed.json.
// Each area's server methods and publications sit in a file of their own (SignInMethods.java).
//
// The JVM that talks to it resolves the code's host names through the hosts file next to this
// file (-Djdk.net.hosts.file=stubs/standin/hosts: api.example is 127.0.0.2, the image hosts
// 127.0.0.1) and trusts its certificate through -Djavax.net.ssl.trustStore=target/standin/trust.p12
// (PKCS12, password changeit); start() makes that certificate for every name in the hosts file.
// Files go under the directory named by -Dstandin.dir (default target/standin).
package standin;

import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Backend {
    static final Object LOCK = new Object();
    static final File SEED = new File(System.getProperty("standin.seed", "stubs/standin/seed.json"));
    private static final char[] PASSWORD = "changeit".toCharArray();
    static Store store;
    private static Ddp ddp;
    private static HttpsServer media;

    static File dir() {
        return new File(System.getProperty("standin.dir", "target/standin"));
    }

    /** Starts the stand-in once per JVM; returns when both servers listen. */
    public static synchronized void start() throws Exception {
        if (ddp != null || System.getProperty("standin.running") != null) return;
        System.setProperty("java.awt.headless", "true");
        dir().mkdirs();
        makeKeys(new File(System.getProperty("jdk.net.hosts.file", "stubs/standin/hosts")));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir(), "keystore.p12"))) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        store = new Store();
        store.load(SEED);
        // each area's own seed data, beside seed.json: seed-<area>.json
        File[] parts = SEED.getAbsoluteFile().getParentFile().listFiles((d, n) -> n.startsWith("seed-") && n.endsWith(".json"));
        Arrays.sort(parts);
        for (File part : parts) store.load(part);
        Ddp.METHODS.putAll(Accounts.METHODS);
        Ddp.METHODS.putAll(Media.METHODS);
        Ddp.METHODS.putAll(SignInMethods.METHODS);
        Ddp.METHODS.putAll(FeedMethods.METHODS);
        Ddp.METHODS.putAll(ExploreMethods.METHODS);
        Ddp.METHODS.putAll(PostMethods.METHODS);
        Ddp.METHODS.putAll(SearchMethods.METHODS);
        Ddp.METHODS.putAll(ProfileMethods.METHODS);
        Ddp.METHODS.putAll(CreatePostMethods.METHODS);
        Ddp.METHODS.putAll(MakeoverMethods.METHODS);
        Ddp.PUBLICATIONS.putAll(FeedMethods.PUBLICATIONS);
        Ddp.PUBLICATIONS.putAll(ExploreMethods.PUBLICATIONS);
        Ddp.PUBLICATIONS.putAll(PostMethods.PUBLICATIONS);
        Ddp.PUBLICATIONS.putAll(SearchMethods.PUBLICATIONS);
        Ddp.PUBLICATIONS.putAll(ProfileMethods.PUBLICATIONS);
        Ddp.PUBLICATIONS.putAll(CreatePostMethods.PUBLICATIONS);
        Ddp.PUBLICATIONS.putAll(MakeoverMethods.PUBLICATIONS);

        ddp = new Ddp(ssl, new InetSocketAddress("127.0.0.2", 443));
        media = Media.start(ssl);
        Dns.start();
        System.setProperty("standin.running", "true");
    }

    public static synchronized void stop() throws IOException {
        if (ddp == null) return;
        ddp.stop();
        media.stop(0);
        Dns.stop();
        ddp = null;
        System.clearProperty("standin.running");
    }

    /** Makes keystore.p12 (a self-signed key for every name in the hosts file) and trust.p12. */
    private static void makeKeys(File hosts) throws IOException, InterruptedException {
        File keystore = new File(dir(), "keystore.p12"), trust = new File(dir(), "trust.p12"), cert = new File(dir(), "standin.cer");
        if (keystore.exists() && trust.exists() && keystore.lastModified() >= hosts.lastModified()) return;
        keystore.delete();
        trust.delete();
        List<String> names = new ArrayList<>();
        for (String line : Files.readAllLines(hosts.toPath(), StandardCharsets.UTF_8)) {
            String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
            for (int i = 1; i < words.length; i++) names.add("dns:" + words[i]);
        }
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        keytool(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=standin", "-ext", "SAN=" + String.join(",", names), "-keystore", keystore.getPath(),
                "-storetype", "PKCS12", "-storepass", "changeit", "-keypass", "changeit");
        keytool(keytool, "-exportcert", "-alias", "standin", "-keystore", keystore.getPath(), "-storepass", "changeit", "-file", cert.getPath());
        keytool(keytool, "-importcert", "-noprompt", "-alias", "standin", "-file", cert.getPath(), "-keystore", trust.getPath(),
                "-storetype", "PKCS12", "-storepass", "changeit");
    }

    private static void keytool(String... command) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException(Arrays.toString(command) + ": " + out);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Backend stand-in: DDP on 127.0.0.2:443 (api.example), images on 127.0.0.1:443, files in " + dir().getAbsolutePath());
    }
}
