/*
 * Lets the user view and change the server WebSocket URL held in the static
 * MeteorConstants.WEBSOCKET_URL, then restart from the splash screen. The edit box and the
 * current-URL label both start from that static value. "Set URL" writes the trimmed text to the
 * static field and refreshes the label. "Done" writes the field again and opens Splash. The two
 * radio buttons uncheck each other so that only one stays selected.
 */
package com.tallavex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tallavex.R;
import com.tallavex.consumer.main.Splash;

import im.delight.android.ddp.MeteorConstants;

public class DashBoardActivity extends BaseActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);
        // A one-element array is used because the anonymous listeners below can assign to its
        // element but not to a captured local variable.
        final String[] url = {""};

        final RadioButton local = (RadioButton) findViewById(R.id.local);
        final RadioButton api = (RadioButton) findViewById(R.id.api);
        api.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the other button keeps the pair mutually exclusive, since they are
                // toggled by hand here.
                local.setChecked(false);
                url[0] = "api.server.example";

            }
        });


        EditText setUrl = (EditText) findViewById(R.id.edit_text_url);
        setUrl.setText(MeteorConstants.WEBSOCKET_URL);
        // Moves the cursor to the end of the prefilled URL so that typing appends to it.
        setUrl.setSelection(((EditText) findViewById(R.id.edit_text_url)).getText().length());
        local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                api.setChecked(false);
                url[0] = "203.0.113.11:3001";
            }
        });
        TextView currentUrl = (TextView) findViewById(R.id.url_text);
        currentUrl.setText(MeteorConstants.WEBSOCKET_URL);
        Button setUrlUrl = (Button) findViewById(R.id.set_url);
        Button done = (Button) findViewById(R.id.done);
        setUrlUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed so that leading or trailing spaces never reach the stored
                // URL.
                String url = ((EditText) findViewById(R.id.edit_text_url)).getText().toString().trim();
                MeteorConstants.WEBSOCKET_URL = url;

                // Only the label is refreshed here; nothing restarts until "done" is pressed.
                currentUrl.setText(MeteorConstants.WEBSOCKET_URL);


            }
        });
        // Applies the entered server URL and restarts from the splash screen
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is read again, so an edit is applied even when "set URL" was never
                // pressed.
                MeteorConstants.WEBSOCKET_URL = ((EditText) findViewById(R.id.edit_text_url)).getText().toString().trim();
                startActivity(new Intent(DashBoardActivity.this, Splash.class));
            }
        });

    }
}
