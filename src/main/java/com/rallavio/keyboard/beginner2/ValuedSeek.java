package com.rallavio.keyboard.beginner2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A SeekBar with a value label on its right. On every progress change, from the user or from
 * code, the ValueChangedListener gets the value and the label to write it into.
 */
public class ValuedSeek extends LinearLayout {

    public interface ValueChangedListener {
        void onValueChanged(int value, TextView textView);
    }

    private SeekBar seek;
    private TextView textValue;
    private ValueChangedListener valueChangedListener = null;
    private SeekBar.OnSeekBarChangeListener seekListener = null;

    public ValuedSeek(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        seek = new SeekBar(context);
        addView(seek, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

        textValue = new TextView(context);
        textValue.setGravity(Gravity.CENTER);
        // Room for "-128" so the seek does not change width while the value changes.
        textValue.setMinEms(3);
        addView(textValue, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textValue.setText(String.valueOf(seek.getProgress()));

        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showValue(progress);
                if (seekListener != null) seekListener.onProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (seekListener != null) seekListener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekListener != null) seekListener.onStopTrackingTouch(seekBar);
            }
        });
    }

    public SeekBar getSeek() {
        return seek;
    }

    /**
     * Also fills the label at once with the current value.
     */
    public void setValueChangedListener(ValueChangedListener listener) {
        valueChangedListener = listener;
        showValue(seek.getProgress());
    }

    public void setSeekListener(SeekBar.OnSeekBarChangeListener listener) {
        seekListener = listener;
    }

    private void showValue(int value) {
        if (valueChangedListener != null) valueChangedListener.onValueChanged(value, textValue);
        else textValue.setText(String.valueOf(value));
    }
}
