package com.tallavex.consumer.Utils;

import android.os.AsyncTask;
import android.os.Handler;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.xbill.DNS.Lookup;
import org.xbill.DNS.Record;
import org.xbill.DNS.Type;

/**
 * possibleEmails is static and shared by all calls, and each verify clears it first.
 */
public final class EmailValidatorService {

    /**
     * This is the local-part rule without a domain. The first dot-free segment needs at least
     * three characters, so "abc.d" matches but "ab.cd" does not.
     */
    private final static String userNamePattern = "^[\\w!#$%&’*+\\/=?`{|}~^-]{3,}+(?:\\.[\\w!#$%&’*+\\/=?`{|}~^-]+)*$";

    // ^ : The first character of the string. $ : The last character of the string.
    private final static String emailPattern = "^[\\w!#$%&’*+/=?`{|}~^-]{3,}+(?:\\.[\\w!#$%&’*+/=?`{|}~^-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,6}$";

    private static List<String> possibleEmails = new ArrayList<>();

    public static boolean isEmailValid(String email){
        return Pattern.matches(emailPattern, email);
    }

    public static boolean isUserNameValid(String userName){
        return Pattern.matches(userNamePattern, userName);
    }

    public static void verify(String email, Callback callback){
        possibleEmails.clear();

        // Check if email is empty
        if(email.isEmpty()){
            callback.onFailed("Email Cannot Be Empty!");
            return;
        }

        // Check if email is invalid
        if(!Pattern.matches(emailPattern, email)){
            callback.onFailed("Invalid Email.");
            return;
        }

        if(possibleEmails != null && possibleEmails.contains(email.split("@")[1])) {
            callback.onSuccess();
            return;
        }

        // The result arrives later through the callback; verify returns before the lookup
        // finishes.
        new DomainLookup(email, callback).execute();
    }

    /**
     * The caller's domains are copied into the shared list, and a null list leaves it empty.
     */
    public static void verify(String email, List<String> possibleEmails, Callback callback){

        EmailValidatorService.possibleEmails.clear();
        if(possibleEmails != null)
            EmailValidatorService.possibleEmails.addAll(possibleEmails);

        // Check if email is empty
        if(email.isEmpty()){
            callback.onFailed("Email Cannot Be Empty!");
            return;
        }

        // Check if email is invalid
        if(!Pattern.matches(emailPattern, email)){
            callback.onFailed("Invalid Email.");
            return;
        }

        if(possibleEmails != null && possibleEmails.contains(email.split("@")[1])) {
            callback.onSuccess();
            return;
        }

        new DomainLookup(email, callback).execute();
    }

    static class DomainLookup extends AsyncTask<Void, Void, Void> {

        private String email;
        private Callback callback;
        private Handler mainThreadHandler;

        private DomainLookup(String email, Callback callback){
            this.email = email;
            this.callback = callback;
            // The Handler binds to the constructing thread's Looper, so verify must run on a
            // Looper thread, normally the main one. Without a Looper, this constructor throws.
            mainThreadHandler = new Handler();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Get host name
            String hostName = email.split("@")[1];

            try {
                // A domain without an address record keeps its name and is judged by its MX
                // records; with no MX records either it is an unknown host. Any other exception
                // here is reported as an unknown host.
                UnknownHostException noAddress = null;
                try {
                    InetAddress addr = InetAddress.getByName(hostName);
                    hostName = addr.getHostName();
                } catch (UnknownHostException e) {
                    noAddress = e;
                }
                // Connect to DNS client and lookup MX record
                Lookup lookup = new Lookup( hostName, Type.MX );
                Record [] records = lookup.run();

                // Not a possible mail server
                if(records == null || records.length <= 0) {
                    if (noAddress != null)
                        throw noAddress;
                    // hostName is reassigned above, so the lambda needs this effectively final
                    // copy.
                    String finalHostName = hostName;
                    mainThreadHandler.post(() -> callback.onFailed("No Mail Server Found on " + finalHostName));
                } else
                    mainThreadHandler.post(() -> callback.onSuccess());

            } catch (Exception e) {
                // Cannot connect to client. Major problem
                mainThreadHandler.post(() -> callback.onFailed("Unknown Host. Please Try Another Email."));
            }
            return null;
        }
    }

    public interface Callback {
        public void onSuccess();
        public void onFailed(String message);
    }

}
