/*
 * An EditText that hides the soft keyboard when Back is pressed while the keyboard is open, and
 * holds one associated View set by the caller.
 */
package com.tallavex.virtualmakeovertool.ui.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class CustomEditText extends AppCompatEditText {
    Context context;
    View view;
    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context is kept for looking up the input method service on Back.
        this.context = context;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(this.getWindowToken(), 0);
        }
        // Returning false lets the Back event continue to normal handling after the keyboard is
        // hidden.
        return false;
    }

    public void setView(View view){
        this.view = view;
    }
    public View getView(){
        return view;
    }
    public void hideKeyBoard(){

    }
}
