/*
 * Part of the replacement of the Android-DDP library (im.delight.android.ddp), which no registry
 * serves, with the app's additions (isArtistApp and the login variants). A DDP client (protocol
 * version "1") over okhttp3's WebSocket. Messages are handled on the main thread, in order: the
 * local database changes first, then the callbacks and listeners hear of it. Server pings are
 * answered at once on the socket's thread.
 *
 * Every login sends the DDP method "login" with one object; null values are left out, and the
 * JSON-text arguments (facebook, profile, social) go as the strings the app gives:
 *   stored token on connect                       {"resume": token}
 *   login(user, password)                          {"phone": user, "password": password}
 *   loginWithBox(key, value, password)             {key: value, "password": password}
 *   loginWithEmail(key, value, otp, deviceId)      {key: value, "otp": otp, "device_id": deviceId}
 *   loginWithPassword(key, value, password, otp, deviceId)
 *                                                  {key: value, "password": password, "otp": otp, "device_id": deviceId}
 *   loginFacebook(k1, v1, k2, v2, k3, v3, password)
 *                                                  {k1: v1, k2: v2, k3: v3, "password": password}
 *                                                  (the app: {"facebook": json, "email": email, "profile": json, "password": ""})
 *   loginEmailMissingCase(profile, social, provider, password, email)
 *                                                  {"profile": json, "social": json, "provider": provider, "password": password, "email": email}
 * The keys are "email" or "phone". Success answers {"id": userId, "token": resumeToken,
 * "tokenExpires": {"$date": ms}}; the user id and token are kept until logout succeeds.
 */
package im.delight.android.ddp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import im.delight.android.ddp.db.Collection;
import im.delight.android.ddp.db.Database;
import im.delight.android.ddp.db.Document;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Sends and receives DDP over one okhttp3 WebSocket at a time, and on the main thread drops any
 * message, close or failure of a socket that reconnect() or MeteorSingleton.destroyInstance() has
 * already replaced. Unlike the Android-DDP Meteor, which apps build with a public constructor from
 * a context and server URI and close with a public disconnect(), this stub has a protected
 * constructor that also takes the database and the artist-app flag, and its disconnect() is
 * package-private.
 */
public class Meteor {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build();
    private static final String PREF_USER_ID = "userId";
    private static final String PREF_TOKEN = "loginToken";

    private final Gson mGson = new Gson();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<MeteorCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private final Map<String, ResultListener> mResultListeners = new ConcurrentHashMap<>();
    private final Map<String, SubscribeListener> mSubscribeListeners = new ConcurrentHashMap<>();
    private final AtomicLong mLastId = new AtomicLong();
    private final SharedPreferences mPreferences;
    private final String mServerUri;
    private final Database mDatabase;
    private final boolean mArtistApp;
    private volatile WebSocket mWebSocket;
    private volatile boolean mConnected;

    protected Meteor(Context context, String serverUri, Database database, boolean artistApp) {
        mPreferences = context.getApplicationContext().getSharedPreferences("android_ddp", Context.MODE_PRIVATE);
        mServerUri = serverUri;
        mDatabase = database;
        mArtistApp = artistApp;
    }

    /** Opens the connection unless one is open or opening. */
    public void connect() {
        if (mWebSocket != null) {
            return;
        }
        mWebSocket = CLIENT.newWebSocket(new Request.Builder().url(mServerUri).build(), new Listener());
        send("msg", "connect", "version", "1", "support", new String[]{"1", "pre2", "pre1"});
    }

    public void reconnect() {
        disconnect();
        connect();
    }

    void disconnect() {
        WebSocket webSocket = mWebSocket;
        mWebSocket = null;
        mConnected = false;
        if (webSocket != null) {
            webSocket.close(1000, null);
        }
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void addCallback(MeteorCallback callback) {
        mCallbacks.addIfAbsent(callback);
    }

    public void removeCallback(MeteorCallback callback) {
        mCallbacks.remove(callback);
    }

    public boolean isArtistApp() {
        return mArtistApp;
    }

    public Database getDatabase() {
        return mDatabase;
    }

    public boolean isLoggedIn() {
        return getUserId() != null && mPreferences.getString(PREF_TOKEN, null) != null;
    }

    public String getUserId() {
        return mPreferences.getString(PREF_USER_ID, null);
    }

    /** The logged-in user's document of "users", kept under "-" + id or id, or null. */
    public Document getLoggedInUser() {
        String userId = getUserId();
        if (userId == null) {
            return null;
        }
        Collection users = mDatabase.getCollection("users");
        Document user = users.getDocument("-" + userId);
        return user != null ? user : users.getDocument(userId);
    }

    public void call(String methodName, ResultListener listener) {
        call(methodName, new Object[0], listener);
    }

    public void call(String methodName, Object[] params) {
        call(methodName, params, null);
    }

    public void call(String methodName, Object[] params, ResultListener listener) {
        String id = String.valueOf(mLastId.incrementAndGet());
        if (listener != null) {
            mResultListeners.put(id, listener);
        }
        send("msg", "method", "method", methodName, "params", params == null ? new Object[0] : params, "id", id);
    }

    /** Returns the subscription id, for unsubscribe. */
    public String subscribe(String name, Object[] params, SubscribeListener listener) {
        String id = String.valueOf(mLastId.incrementAndGet());
        if (listener != null) {
            mSubscribeListeners.put(id, listener);
        }
        send("msg", "sub", "id", id, "name", name, "params", params == null ? new Object[0] : params);
        return id;
    }

    public void unsubscribe(String subscriptionId) {
        mSubscribeListeners.remove(subscriptionId);
        send("msg", "unsub", "id", subscriptionId);
    }

    public void login(String user, String password, ResultListener listener) {
        sendLogin(listener, "phone", user, "password", password);
    }

    public void loginWithBox(String key, String value, String password, ResultListener listener) {
        sendLogin(listener, key, value, "password", password);
    }

    public void loginWithEmail(String key, String value, String otp, String deviceId, ResultListener listener) {
        sendLogin(listener, key, value, "otp", otp, "device_id", deviceId);
    }

    public void loginWithPassword(String key, String value, String password, String otp, String deviceId, ResultListener listener) {
        sendLogin(listener, key, value, "password", password, "otp", otp, "device_id", deviceId);
    }

    public void loginFacebook(String key1, String value1, String key2, String value2, String key3, String value3,
                              String password, ResultListener listener) {
        sendLogin(listener, key1, value1, key2, value2, key3, value3, "password", password);
    }

    public void loginEmailMissingCase(String profileJson, String socialJson, String provider, String password,
                                      String email, ResultListener listener) {
        sendLogin(listener, "profile", profileJson, "social", socialJson, "provider", provider, "password", password, "email", email);
    }

    /** Sends "login" with the given keys and values; a success keeps the user id and token before the listener hears of it. */
    private void sendLogin(final ResultListener listener, Object... keysAndValues) {
        call("login", new Object[]{map(keysAndValues)}, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                JsonObject login = new JsonParser().parse(result).getAsJsonObject();
                mPreferences.edit().putString(PREF_USER_ID, login.get("id").getAsString())
                        .putString(PREF_TOKEN, login.get("token").getAsString()).apply();
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onError(String error, String reason, String details) {
                if (listener != null) {
                    listener.onError(error, reason, details);
                }
            }
        });
    }

    public void logout(final ResultListener listener) {
        call("logout", new Object[0], new ResultListener() {
            @Override
            public void onSuccess(String result) {
                mPreferences.edit().remove(PREF_USER_ID).remove(PREF_TOKEN).apply();
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onError(String error, String reason, String details) {
                if (listener != null) {
                    listener.onError(error, reason, details);
                }
            }
        });
    }

    private void send(Object... keysAndValues) {
        WebSocket webSocket = mWebSocket;
        if (webSocket != null) {
            webSocket.send(mGson.toJson(map(keysAndValues)));
        }
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Runs on the main thread, for messages of the current socket only. */
    private void handle(JsonObject message) {
        String type = text(message.get("msg"));
        if ("connected".equals(type)) {
            mConnected = true;
            String token = mPreferences.getString(PREF_TOKEN, null);
            if (token == null) {
                for (MeteorCallback callback : mCallbacks) {
                    callback.onConnect(false);
                }
                return;
            }
            sendLogin(new ResultListener() {
                @Override
                public void onSuccess(String result) {
                    for (MeteorCallback callback : mCallbacks) {
                        callback.onConnect(true);
                    }
                }

                @Override
                public void onError(String error, String reason, String details) {
                    mPreferences.edit().remove(PREF_USER_ID).remove(PREF_TOKEN).apply();
                    for (MeteorCallback callback : mCallbacks) {
                        callback.onConnect(false);
                    }
                }
            }, "resume", token);
        } else if ("result".equals(type)) {
            ResultListener listener = mResultListeners.remove(text(message.get("id")));
            String[] error = error(message);
            if (listener != null && error != null) {
                listener.onError(error[0], error[1], error[2]);
            } else if (listener != null) {
                listener.onSuccess(json(message.get("result")));
            }
        } else if ("ready".equals(type)) {
            for (JsonElement id : message.getAsJsonArray("subs")) {
                SubscribeListener listener = mSubscribeListeners.remove(id.getAsString());
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        } else if ("nosub".equals(type)) {
            SubscribeListener listener = mSubscribeListeners.remove(text(message.get("id")));
            String[] error = error(message);
            if (listener != null && error != null) {
                listener.onError(error[0], error[1], error[2]);
            }
        } else if ("added".equals(type) || "changed".equals(type) || "removed".equals(type)) {
            data(type, text(message.get("collection")), text(message.get("id")), message.get("fields"), message.get("cleared"));
        } else if ("error".equals(type)) {
            for (MeteorCallback callback : mCallbacks) {
                callback.onException(new Exception(text(message.get("reason"))));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void data(String type, String collectionName, String id, JsonElement fields, JsonElement cleared) {
        Collection collection = mDatabase.getCollection(collectionName);
        HashMap<String, Object> values = fields == null ? new HashMap<>() : (HashMap<String, Object>) value(fields, false);
        if ("added".equals(type)) {
            collection.add(id, values);
            for (MeteorCallback callback : mCallbacks) {
                callback.onDataAdded(collectionName, id, json(fields));
            }
        } else if ("changed".equals(type)) {
            collection.change(id, values, cleared == null ? new ArrayList<>() : (ArrayList<Object>) value(cleared, false));
            for (MeteorCallback callback : mCallbacks) {
                callback.onDataChanged(collectionName, id, json(fields), json(cleared));
            }
        } else {
            collection.remove(id);
            for (MeteorCallback callback : mCallbacks) {
                callback.onDataRemoved(collectionName, id);
            }
        }
    }

    /** {error, reason, details} of a message's "error" as text, or null when it has none. */
    private String[] error(JsonObject message) {
        JsonElement error = message.get("error");
        if (error == null || !error.isJsonObject()) {
            return null;
        }
        JsonObject e = error.getAsJsonObject();
        return new String[]{text(e.get("error")), text(e.get("reason")), json(e.get("details"))};
    }

    private String json(JsonElement element) {
        return element == null || element.isJsonNull() ? null : mGson.toJson(element);
    }

    /** A string as it is, a whole number without ".0". */
    private static String text(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
            double number = element.getAsDouble();
            return number == Math.rint(number) ? String.valueOf((long) number) : element.getAsString();
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    /** JSON to the types the callers cast to; the number of {"$date": n} is a Long. */
    private static Object value(JsonElement element, boolean date) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            HashMap<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), value(entry.getValue(), "$date".equals(entry.getKey())));
            }
            return map;
        }
        if (element.isJsonArray()) {
            ArrayList<Object> list = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(value(item, false));
            }
            return list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isString()) {
            return primitive.getAsString();
        }
        if (date) {
            return primitive.getAsLong();
        }
        if (!primitive.getAsString().matches("-?\\d{1,18}")) {
            return primitive.getAsDouble();
        }
        long number = primitive.getAsLong();
        if (number == (int) number) {
            return (int) number;
        }
        return number;
    }

    private class Listener extends WebSocketListener {

        @Override
        public void onMessage(final WebSocket webSocket, String text) {
            final JsonObject message = new JsonParser().parse(text).getAsJsonObject();
            if ("ping".equals(text(message.get("msg")))) {
                webSocket.send(message.has("id") ? "{\"msg\":\"pong\",\"id\":" + message.get("id") + "}" : "{\"msg\":\"pong\"}");
                return;
            }
            mHandler.post(() -> {
                if (webSocket == mWebSocket) {
                    handle(message);
                }
            });
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            mHandler.post(() -> closed(webSocket, null));
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            mHandler.post(() -> closed(webSocket, t instanceof Exception ? (Exception) t : new Exception(t)));
        }

        /** After an error, the callbacks hear of the lost connection (if it was up) and of the error. */
        private void closed(WebSocket webSocket, Exception e) {
            if (webSocket != mWebSocket) {
                return;
            }
            boolean wasConnected = mConnected;
            mWebSocket = null;
            mConnected = false;
            for (MeteorCallback callback : mCallbacks) {
                if (wasConnected || e == null) {
                    callback.onDisconnect();
                }
                if (e != null) {
                    callback.onException(e);
                }
            }
        }

    }

}
