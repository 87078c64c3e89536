// Part of the backend stand-in (see Backend.java): the Meteor server methods of the app's start,
// sign-in, profile and account screens, beside "login" and "logout" (Accounts.java) and
// "getSignedUrl" (Media.java). Status codes as the screens read them: addEmailToPhoneNumberAccount
// 101 code mailed, 103 already this account's, 106 in use, 400 wrong code; changeEmailAddress 404
// old address not this account's, 106 in use; forgotPassword 403 no such account.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Ddp.MeteorError;

@SuppressWarnings("unchecked")
public class SignInMethods {
    static final Map<String, Ddp.Method> METHODS = new HashMap<>();

    static {
        // the email domains that RegisterEmailActivity suggests (and doesn't look up by MX)
        METHODS.put("domainSuggestions", (s, p) -> Backend.store.data.getOrDefault("email_domains", new ArrayList<>()));

        // [json of profile fields]: sets the given ones on the user's profile
        METHODS.put("updateUsers", (s, p) -> {
            Map<String, Object> user = Accounts.user(s);
            Map<String, Object> profile = (Map<String, Object>) user.computeIfAbsent("profile", k -> new LinkedHashMap<>());
            for (Map.Entry<String, Object> e : object(p).entrySet()) if (e.getValue() != null) profile.put(e.getKey(), e.getValue());
            return 1;
        });

        // [{email}]: mails a password reset link
        METHODS.put("forgotPassword", (s, p) -> {
            String email = Accounts.text(object(p), "email").toLowerCase();
            Map<String, Object> user = Accounts.byEmail(email);
            if (user == null) throw new MeteorError(403, "User not found");
            String token = Store.hex(16);
            ((Map<String, Object>) Accounts.services(user).computeIfAbsent("password", k -> new HashMap<>()))
                    .put("reset", Store.map("token", token, "email", email, "when", Store.map("$date", System.currentTimeMillis())));
            Outbox.send(email, "How to reset your password on Tallavex", "To reset your password, simply click the link below.\n\nhttps://api.example/#/reset-password/" + token);
            return null;
        });

        // [old email, new email]: the account's address becomes the new one, not yet verified
        METHODS.put("changeEmailAddress", (s, p) -> {
            Map<String, Object> user = Accounts.user(s);
            String oldEmail = p.get(0).toString().trim(), newEmail = p.get(1).toString().trim().toLowerCase();
            if (!oldEmail.equalsIgnoreCase(Accounts.email(user))) throw new MeteorError(404, "Email not found on this account");
            Map<String, Object> other = Accounts.byEmail(newEmail);
            if (other != null && other != user) throw new MeteorError(106, "Email already in use");
            setEmail(user, newEmail, false);
            return 1;
        });

        // mails a link that verifies the account's address
        METHODS.put("verifyEmailAddress", (s, p) -> {
            Map<String, Object> user = Accounts.user(s);
            String email = Accounts.email(user);
            if (email == null || Boolean.TRUE.equals(((Map<String, Object>) ((List<Object>) user.get("emails")).get(0)).get("verified")))
                throw new MeteorError(400, "No unverified email address");
            String token = Store.hex(16);
            ((List<Object>) ((Map<String, Object>) Accounts.services(user).computeIfAbsent("email", k -> new HashMap<>()))
                    .computeIfAbsent("verificationTokens", k -> new ArrayList<>()))
                    .add(Store.map("token", token, "address", email, "when", Store.map("$date", System.currentTimeMillis())));
            Outbox.send(email, "How to verify email address on Tallavex", "To verify your account email, simply click the link below.\n\nhttps://api.example/#/verify-email/" + token);
            return null;
        });

        // [json {email}] mails a code to the address; [json {email, otp}] adds it, verified
        METHODS.put("addEmailToPhoneNumberAccount", (s, p) -> {
            Map<String, Object> user = Accounts.user(s);
            Map<String, Object> o = object(p);
            String email = Accounts.text(o, "email").toLowerCase();
            if (email.isEmpty()) throw new MeteorError(102, "Email required");
            Map<String, Object> other = Accounts.byEmail(email);
            if (other == user && Boolean.TRUE.equals(((Map<String, Object>) ((List<Object>) user.get("emails")).get(0)).get("verified")))
                throw new MeteorError(103, "Email already added");
            if (other != null && other != user) throw new MeteorError(106, "Email already in use");
            String otp = Accounts.text(o, "otp");
            if (otp.isEmpty()) {
                Accounts.sendCode(email, false);
                throw new MeteorError(101, "Code sent to " + email);
            }
            if (!Accounts.takeCode(email, otp)) throw new MeteorError(400, "Invalid code");
            setEmail(user, email, true);
            return 1;
        });

        // [json {consumer_app, device_info}]: the device's push token and rating, one record a device
        METHODS.put("saveRegistationTokenAndRating", (s, p) -> {
            Map<String, Object> o = object(p);
            Object device = o.get("device_info") == null ? null : ((Map<String, Object>) o.get("device_info")).get("unique_identifier");
            Map<String, Object> doc = Backend.store.findOne("registration_tokens", d -> device != null
                    && d.get("device_info") instanceof Map && device.equals(((Map<String, Object>) d.get("device_info")).get("unique_identifier")));
            if (doc == null) Backend.store.insert("registration_tokens", doc = new HashMap<>());
            doc.putAll(o);
            doc.put("user_id", s.userId);
            doc.put("modified_date", Store.map("$date", System.currentTimeMillis()));
            return 1;
        });

        // [admin notification id]: counts a tap on an admin push notification
        METHODS.put("countAdminPushNotificationClicked", (s, p) -> {
            String id = p.get(0).toString();
            Map<String, Object> doc = Backend.store.get("admin_notifications", id);
            if (doc == null) Backend.store.insert("admin_notifications", doc = Store.map("_id", id, "clicked_count", 0));
            doc.put("clicked_count", (Integer) doc.get("clicked_count") + 1);
            return doc.get("clicked_count");
        });
    }

    /** The first param: JSON text or an object. */
    static Map<String, Object> object(List<Object> p) throws MeteorError {
        Object o = p.isEmpty() ? null : p.get(0) instanceof String ? Store.parse((String) p.get(0)) : p.get(0);
        if (!(o instanceof Map)) throw new MeteorError(400, "Match failed");
        return (Map<String, Object>) o;
    }

    /** The account's one address, also in its profile. */
    private static void setEmail(Map<String, Object> user, String email, boolean verified) {
        user.put("emails", new ArrayList<>(List.of(Store.map("address", email, "verified", verified))));
        if (user.get("profile") != null) Accounts.profile(user).put("email", email);
    }
}
