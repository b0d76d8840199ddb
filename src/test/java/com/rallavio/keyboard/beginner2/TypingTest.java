package com.rallavio.keyboard.beginner2;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.inputmethod.EditorInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu-rHU-w411dp-h891dp")
public class TypingTest
{
    @Before
    public void factoryLayoutWithDigitsOnTheAltPage()
    {
        RuntimeEnvironment.getApplication().getSharedPreferences("VarioKeyboard", Context.MODE_PRIVATE).edit()
                .putString("CurrentKeyboard", "s0c0n0").putBoolean("AutoShift", false).commit();
    }

    @Test
    public void touchesTypeIntoTheField()
    {
        KeyboardHost host = new KeyboardHost(EditorInfo.IME_ACTION_SEND);
        final List<Integer> actions = new ArrayList<Integer>();
        host.field.setOnEditorActionListener((view, actionId, event) -> actions.add(actionId));

        host.tap(VKeyView.KEY_CODE_SHIFT);
        host.type("Hello,world");
        assertEquals("Hello, world", host.text());

        host.tap(VKeyView.KEY_CODE_ALT);
        host.tap('1');
        host.tap('x');
        assertEquals("Hello, world1x", host.text());

        host.tap(VKeyView.KEY_CODE_DEL);
        assertEquals("Hello, world1", host.text());

        host.tap(VKeyView.KEY_CODE_ENTER);
        assertEquals(List.of(EditorInfo.IME_ACTION_SEND), actions);
    }
}
