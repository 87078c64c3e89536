/*
 * Suggests email domains: a single shared instance fetches the list from the Meteor server method
 * "domainSuggestions", and queries typed as an email address are matched against it by domain
 * prefix.
 */
package com.tallavex.consumer.Adapter.filters;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallavex.consumer.Utils.EmailValidatorService;

import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import java.util.List;

public class DomainFilter extends CustomFilter<String> implements ResultListener{


    private static final String TAG = "DomainFilter";
    private static DomainFilter INSTANCE;

    public static DomainFilter getInstance() {

        if (INSTANCE == null) {
            synchronized (DomainFilter.class) {

                if (INSTANCE == null) {

                    INSTANCE = new DomainFilter();
                }

            }
        }

        return INSTANCE;
    }

    @Override
    protected void loadData() {
        MeteorSingleton.getInstance().call("domainSuggestions", this);
    }


    @Override
    protected CharSequence preFormatSearchString(CharSequence data) {
        // Example: "user@gm" splits at index 4 into "user" and "gm" and returns "gm" if the
        // username passes validation; "@gm" (index 0), "user@" (empty domain) and text without "@"
        // all give "", which evaluate rejects.
        String s = data.toString().trim();
        int index = s.indexOf("@");
        if (index > 0) {
            String username = s.substring(0, index);
            String domain = s.substring(index+1);
            if(EmailValidatorService.isUserNameValid(username)
                    && domain.length() > 0)
                return domain;
        }


        return "";
    }
    @Override
    protected boolean evaluate(CharSequence constraint, String autocompleteString) {


        if (TextUtils.isEmpty(constraint))
            return false;


        return autocompleteString.startsWith(constraint.toString());
    }





    @Override
    public void onSuccess(String result) {

        // The server result is parsed as a JSON array of strings into the new data set.
        onDataLoaded((List<String>) new Gson()
                .fromJson(result, new TypeToken<List<String>>() {
                }.getType()));

    }


    @Override
    public void onError(String error, String reason, String details) {
        Log.d(TAG,error+"::"+reason+"::"+details);
        // Passing null leaves no data, so the next non-empty query calls the server again.
        onDataLoaded(null);
    }

}
