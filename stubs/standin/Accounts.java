// Part of the backend stand-in (see Backend.java): the accounts of the app's Meteor server. The
// "login" method takes one object in the shapes of the app's DDP client (see the top of
// stubs/im/delight/android/ddp/Meteor.java) and answers a login {id, token, tokenExpires} or the
// status code that the sign-in screens act on:
//   101 a one-time code went to the outbox (new email address, phone number, resend)
//   102 no email or phone number given
//   108 the account has a password: enter it (details {first_name})
//   109 wrong one-time code
//   110 right code for an email address: create a password (sent with that code)
//   112 the account has no password yet: create one
//   403 wrong password, unknown account, unverified code, stale resume token
// "logout" ends the session's login. A user document has emails [{address, verified}] or a
// phone number as username, profile {first_name, ...} once set, and services (never published).
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Ddp.MeteorError;

@SuppressWarnings("unchecked")
public class Accounts {
    static final Map<String, Ddp.Method> METHODS = new HashMap<>();
    private static final long TOKEN_DAYS = 90;
    /** Address (email in lower case, or phone number) to the one-time code last sent there. */
    private static final Map<String, String> codes = new HashMap<>();
    /** Email to the code that loginWithEmail found right, until a password is set with it. */
    private static final Map<String, String> checked = new HashMap<>();
    /** Email to {profile, social, provider} of a social sign-in that waits for the email's code. */
    private static final Map<String, Map<String, Object>> pending = new HashMap<>();

    static {
        METHODS.put("login", (s, p) -> {
            if (p.isEmpty() || !(p.get(0) instanceof Map)) throw new MeteorError(400, "Unrecognized options for login request");
            return login(s, (Map<String, Object>) p.get(0));
        });
        METHODS.put("logout", (s, p) -> {
            Map<String, Object> user = Backend.store.get("users", s.userId);
            if (user != null) tokens(user).removeIf(t -> t.get("hashedToken").equals(s.hashedToken));
            s.userId = null;
            s.hashedToken = null;
            return null;
        });
    }

    private static Object login(Ddp.Session s, Map<String, Object> o) throws MeteorError {
        if (o.containsKey("resume")) return resume(s, text(o, "resume"));
        if (o.containsKey("provider")) {
            // loginEmailMissingCase: the social account joins the email once its code is back
            String email = text(o, "email").toLowerCase();
            if (email.isEmpty()) throw new MeteorError(102, "Email required");
            pending.put(email, Store.map("profile", parsed(o, "profile"), "social", parsed(o, "social"), "provider", text(o, "provider")));
            sendCode(email, false);
            throw new MeteorError(101, "Code sent to " + email);
        }
        if (o.containsKey("facebook")) return facebook(s, (Map<String, Object>) parsed(o, "facebook"), text(o, "email").toLowerCase(), (Map<String, Object>) parsed(o, "profile"));
        boolean phone = o.containsKey("phone");
        String value = text(o, phone ? "phone" : "email");
        if (value.isEmpty()) throw new MeteorError(102, phone ? "Phone number required" : "Email required");
        if (o.containsKey("otp") && !o.containsKey("password")) return withCode(s, phone, phone ? value : value.toLowerCase(), text(o, "otp"));
        if (phone) {
            sendCode(value, true);
            throw new MeteorError(101, "Code sent to " + value);
        }
        return withPassword(s, value.toLowerCase(), text(o, "password"), text(o, "otp"));
    }

    /** loginWithEmail: no code asks for one; a right one logs a phone in, or lets an email go on to a password. */
    private static Object withCode(Ddp.Session s, boolean phone, String address, String otp) throws MeteorError {
        if (otp.isEmpty()) {
            sendCode(address, phone);
            throw new MeteorError(101, "Code sent to " + address);
        }
        if (!takeCode(address, otp)) throw new MeteorError(109, "Invalid code");
        if (!phone) {
            checked.put(address, otp);
            throw new MeteorError(110, "Code verified: create a password");
        }
        Map<String, Object> user = Backend.store.findOne("users", u -> address.equals(u.get("username")));
        if (user == null) {
            user = newUser();
            user.put("username", address);
        }
        return logIn(s, user);
    }

    /** loginWithBox (no password: where to go next) and loginWithPassword (with the mailed code, or without). */
    private static Object withPassword(Ddp.Session s, String email, String password, String otp) throws MeteorError {
        Map<String, Object> user = byEmail(email);
        if (password.isEmpty()) {
            if (user == null) {
                sendCode(email, false);
                throw new MeteorError(101, "Code sent to " + email);
            }
            if (services(user).get("password") == null) throw new MeteorError(112, "Create a password");
            Object firstName = profile(user).get("first_name");
            throw new MeteorError(108, "Enter your password", Store.map("first_name", firstName == null ? "" : firstName));
        }
        if (!otp.isEmpty()) {
            if (!otp.equals(checked.get(email))) throw new MeteorError(403, "Code not verified");
            checked.remove(email);
            if (user == null) {
                user = newUser();
                user.put("emails", new ArrayList<>(List.of(Store.map("address", email, "verified", false))));
            }
            ((Map<String, Object>) ((List<Object>) user.get("emails")).get(0)).put("verified", true);
            Map<String, Object> social = pending.remove(email);
            if (social != null) join(user, (String) social.get("provider"), social.get("social"), (Map<String, Object>) social.get("profile"));
        } else if (user == null) {
            throw new MeteorError(403, "User not found");
        } else if (services(user).get("password") != null && !hash(password).equals(((Map<String, Object>) services(user).get("password")).get("sha256"))) {
            throw new MeteorError(403, "Incorrect password");
        }
        services(user).put("password", Store.map("sha256", hash(password)));
        return logIn(s, user);
    }

    /** loginFacebook: the account of this Facebook id, or else of this email, or a new one. */
    private static Object facebook(Ddp.Session s, Map<String, Object> fb, String email, Map<String, Object> profile) throws MeteorError {
        if (email.isEmpty()) throw new MeteorError(102, "Email required");
        Object fbId = fb == null ? null : fb.get("id");
        Map<String, Object> user = fbId == null ? null : Backend.store.findOne("users", u -> u.get("services") != null
                && services(u).get("facebook") != null && fbId.equals(((Map<String, Object>) services(u).get("facebook")).get("id")));
        if (user == null) user = byEmail(email);
        if (user == null) {
            user = newUser();
            user.put("emails", new ArrayList<>(List.of(Store.map("address", email, "verified", false))));
        }
        join(user, "facebook", fb, profile);
        return logIn(s, user);
    }

    private static void join(Map<String, Object> user, String provider, Object social, Map<String, Object> profile) {
        services(user).put(provider, social);
        if (user.get("profile") == null && profile != null) user.put("profile", profile);
    }

    private static Object resume(Ddp.Session s, String token) throws MeteorError {
        String hashed = hash(token);
        Map<String, Object> user = Backend.store.findOne("users", u -> u.get("services") != null
                && tokens(u).stream().anyMatch(t -> hashed.equals(t.get("hashedToken"))));
        if (user == null) throw new MeteorError(403, "You've been logged out by the server. Please log in again.");
        s.userId = (String) user.get("_id");
        s.hashedToken = hashed;
        return Store.map("id", s.userId, "token", token, "tokenExpires", Store.map("$date", System.currentTimeMillis() + TOKEN_DAYS * 86400000L));
    }

    private static Object logIn(Ddp.Session s, Map<String, Object> user) throws MeteorError {
        String token = Store.hex(20);
        tokens(user).add(Store.map("hashedToken", hash(token), "when", Store.map("$date", System.currentTimeMillis())));
        return resume(s, token);
    }

    private static Map<String, Object> newUser() {
        Map<String, Object> user = Store.map("createdAt", Store.map("$date", System.currentTimeMillis()));
        Backend.store.insert("users", user);
        return user;
    }

    /** The session's user, for methods that need a login. */
    static Map<String, Object> user(Ddp.Session s) throws MeteorError {
        Map<String, Object> user = Backend.store.get("users", s.userId);
        if (user == null) throw new MeteorError(403, "You must be logged in");
        return user;
    }

    static Map<String, Object> byEmail(String email) {
        return Backend.store.findOne("users", u -> email.equalsIgnoreCase(email(u)));
    }

    /** The account's email address (emails[0].address), or null. */
    static String email(Map<String, Object> user) {
        List<Object> emails = (List<Object>) user.get("emails");
        return emails == null || emails.isEmpty() ? null : (String) ((Map<String, Object>) emails.get(0)).get("address");
    }

    static Map<String, Object> profile(Map<String, Object> user) {
        return user.get("profile") == null ? new HashMap<>() : (Map<String, Object>) user.get("profile");
    }

    static Map<String, Object> services(Map<String, Object> user) {
        return (Map<String, Object>) user.computeIfAbsent("services", k -> new LinkedHashMap<>());
    }

    private static List<Map<String, Object>> tokens(Map<String, Object> user) {
        Map<String, Object> resume = (Map<String, Object>) services(user).computeIfAbsent("resume", k -> new LinkedHashMap<>());
        return (List<Map<String, Object>>) resume.computeIfAbsent("loginTokens", k -> new ArrayList<>());
    }

    /** Mails (or texts) a new 4-digit one-time code to the address. */
    static void sendCode(String address, boolean sms) {
        String code = String.format("%04d", Store.digits(10000));
        codes.put(address, code);
        Outbox.send(address, sms ? "SMS" : "Your Tallavex code", "Your Tallavex confirmation code is " + code + ".");
    }

    /** True, once, for the code last sent to the address. */
    static boolean takeCode(String address, String code) {
        if (!code.equals(codes.get(address))) return false;
        codes.remove(address);
        return true;
    }

    static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A string field, trimmed; "" when absent. */
    static String text(Map<String, Object> o, String key) {
        return o.get(key) == null ? "" : o.get(key).toString().trim();
    }

    /** A field that holds JSON text (or a JSON value already), as plain values. */
    static Object parsed(Map<String, Object> o, String key) {
        return o.get(key) instanceof String ? Store.parse((String) o.get(key)) : o.get(key);
    }
}
