/*
 * The bar is its own SeekBar listener and turns raw progress into values with min + progress *
 * step before passing them to the OnMinMaxSeekBarChangeListener. setMaxMin should come before
 * setCurrentProgress, since both the bar's maximum and the mapping use the stored range.
 */
package com.tallavex.virtualmakeovertool.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar over any range min..max in steps of step; its listener hears values of that range.
 * Only moves made by the user are reported.
 */
public class MinMaxSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    public interface OnMinMaxSeekBarChangeListener {
        void onProgressChanged(int progress);

        void onStartTrackingTouch(int progress);

        void onStopTrackingTouch(int progress);
    }

    /**
     * The defaults give a plain 0 to 100 bar in steps of 1.
     */
    private float min = 0, max = 100, step = 1;
    private OnMinMaxSeekBarChangeListener listener;

    public MinMaxSeekBar(Context context) {
        this(context, null);
    }

    public MinMaxSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public MinMaxSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnSeekBarChangeListener(this);
    }

    public void setMaxMin(float max, float min, float step) {
        this.max = max;
        this.min = min;
        this.step = step;
        // For example max 50, min -50 and step 5 give a bar maximum of 20.
        setMax(Math.round((max - min) / step));
    }

    /**
     * Moves the bar to the value without telling the listener.
     */
    public void setCurrentProgress(int value) {
        // Reverses value(): with min -50 and step 5, the value 10 lands on progress 12.
        // setProgress from code reports fromUser false, so the listener stays quiet.
        setProgress(Math.round((value - min) / step));
    }

    public float getMIN() {
        return min;
    }

    public float getMAX() {
        return max;
    }

    public void setOnMinMaxSeekBarChangeListener(OnMinMaxSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private int value(int progress) {
        // Rounded to an int, so fractional steps arrive rounded, e.g. min 0 and step 0.5 at
        // progress 3 gives 2.
        return Math.round(min + progress * step);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && listener != null) {
            listener.onProgressChanged(value(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Start and stop are reported on every touch, with the value at that moment.
        if (listener != null) {
            listener.onStartTrackingTouch(value(getProgress()));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onStopTrackingTouch(value(getProgress()));
        }
    }
}
