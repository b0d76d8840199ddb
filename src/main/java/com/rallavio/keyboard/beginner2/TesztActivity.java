/*
 * Shows the server-content language string repeated eight times in a text view: each of the three
 * self-appends doubles it, giving 1, 2, 4 and then 8 copies.
 */
package com.rallavio.keyboard.beginner2;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class TesztActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teszt_activity);

        String s = Language.GetString(Language.LANG_Start_ServerContent);

        s += s;
        s += s;
        s += s;

        TextView textView = findViewById(R.id.Text_Teszt_ServerContent);
        textView.setText(s);
    }
}
