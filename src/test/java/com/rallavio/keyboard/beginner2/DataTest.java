/*
 * Checks the data the app ships against the code that uses it. The tests cover the default files
 * copied into app storage, every bundled layout built in three skins, and the converter activities
 * that regenerate the emoji and Unicode text files. They also cover the emoji and Unicode popups
 * that read those files, and the test activity's text. Assets are read straight from the asset
 * manager and compared, byte for byte or line by line, with what the service, popups or converters
 * produce. Popup contents are checked through the texts of all their TextViews, collected in tree
 * order.
 */
package com.rallavio.keyboard.beginner2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.util.Pair;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The shipped data: default files, layouts in each skin, converters, emoji and Unicode lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu-rHU-w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // glyph checks (IsSupportedCharacter) need real text drawing
public class DataTest
{
    static byte[] asset(String name) throws Exception
    {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name))
        {
            return in.readAllBytes();
        }
    }

    static List<String> assetLines(String name) throws Exception
    {
        // Splits on "\n" only, so a "\r" from CRLF line ends would stay on each line. String.split
        // drops trailing empty lines.
        return Arrays.asList(new String(asset(name), StandardCharsets.UTF_8).split("\n"));
    }

    static List<String> texts(View view, List<String> out)
    {
        // Buttons and other TextView subclasses are collected too. The list is in
        // parent-before-children order, which the emoji check relies on to find a run of
        // consecutive texts.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    @Test
    public void freshInstallCopiesEveryDefaultFileAndKeepsExistingOnes() throws Exception
    {
        VService service = Robolectric.buildService(VService.class).create().get();
        // defaultFiles is private and static, so it is read by reflection with a null target. The
        // first entry of each row is a file name used both for the asset and for the copy in app
        // storage.
        Field field = FileManager.class.getDeclaredField("defaultFiles");
        field.setAccessible(true);
        String[][] defaults = (String[][]) field.get(null);
        assertEquals(31, defaults.length);
        for (String[] row : defaults)
        {
            byte[] copied = Files.readAllBytes(service.fileManager.getFile(row[0]).toPath());
            assertTrue(row[0], copied.length > 0);
            assertArrayEquals(row[0], asset(row[0]), copied);
        }

        // Only missing files are copied again: an edited default stays as it is.
        service.fileManager.writeFile("default_up.picture", "edited\n");
        assertTrue(service.fileManager.getFile("default_down.picture").delete());
        // A new FileManager's init runs the copy step again over the same storage. The edited file
        // keeps its text, and only the deleted one is restored from the asset.
        new FileManager(service).init();
        assertEquals("edited\n", service.fileManager.readFile("default_up.picture"));
        assertArrayEquals(asset("default_down.picture"), Files.readAllBytes(service.fileManager.getFile("default_down.picture").toPath()));
    }

    @Test
    public void everyLayoutLoadsItsKeysInEverySkin()
    {
        VService service = Robolectric.buildService(VService.class).create().get();
        // LinkedHashSet keeps insertion order and drops duplicates. A size of 9 therefore proves
        // that the default name and kmb1 are distinct from the eight s/c/n combinations.
        Set<String> layouts = new LinkedHashSet<String>(List.of(VService.DEFAULT_KEYBOARD_NAME, "kmb1"));
        for (int s = 0; s < 2; s++)
            for (int c = 0; c < 2; c++)
                for (int n = 0; n < 2; n++) layouts.add("s" + s + "c" + c + "n" + n);
        assertEquals(9, layouts.size());
        Pair<Integer, Integer> size = VService.calculateScreenSize(service);
        Rect screen = new Rect(0, 0, size.first, size.second);

        for (String skinName : List.of("dark", "light", "simple"))
        {
            Skin skin = new Skin(service);
            assertTrue(skinName, skin.loadFromSD(skinName));
            for (String name : layouts)
            {
                // Load returns the layout data in d[0] and its name in d[1], which must be the
                // name asked for.
                String[] d = VKeyboard.Load(name, "");
                assertEquals(name, d[1]);
                // Each layout is built in RECT_MODE_SCREEN against the full screen size calculated
                // above.
                VKeyboard keyboard = new VKeyboard(d[1], service, d[0], skin, screen, VKeyboard.RECT_MODE_SCREEN, 1f, 1f, 1f, 0);
                String where = name + " in " + skinName;
                int count = VService.GetSubInt(d[0], "key_count", 0);
                assertTrue(where, count > 0);
                // The key_count in the layout data must match the number of keys built, and it
                // must be greater than 0.
                assertEquals(where, count, keyboard.vkeys.size());

                Rect bounds = new Rect(0, 0, keyboard.getWidth(), keyboard.getHeight());
                List<Integer> codes = new ArrayList<Integer>();
                for (VKeyView key : keyboard.vkeys)
                {
                    assertFalse(where + " key " + key.id, key.drawArea.isEmpty());
                    assertTrue(where + " key " + key.id + " " + key.drawArea, bounds.contains(key.drawArea));
                    // Hit-testing the centre of each key must return that same key, so no key
                    // covers another key's centre.
                    assertSame(where + " key " + key.id, key, keyboard.getKeyAt(key.drawArea.centerX(), key.drawArea.centerY()));
                    codes.add(key.code[VKeyView.PRESS_SHORT][VKeyboard.STATE_NORMAL]);
                }
                // For each of these codes, some key's short press in the normal state must produce
                // it. 32 is the space key.
                assertTrue(where + " " + codes, codes.containsAll(List.of(VKeyView.KEY_CODE_SHIFT, VKeyView.KEY_CODE_ALT,
                        VKeyView.KEY_CODE_DEL, VKeyView.KEY_CODE_ENTER, 32, VKeyView.KEY_CODE_COMMAND_EMOJI, VKeyView.KEY_CODE_COMMAND_UNICODE)));
                assertNotNull(where, keyboard.getBitmap());
            }
        }
    }

    @Test
    public void convertersWriteTheShippedFiles() throws Exception
    {
        File sdcard = new File("/sdcard");
        // made records whether the test created /sdcard, so the finally block removes only a
        // directory it made itself.
        boolean made = !sdcard.exists() && sdcard.mkdirs();
        Context app = RuntimeEnvironment.getApplication();
        List<Class<? extends Activity>> tools = List.of(ConvertActivity1.class, ConvertActivity2.class, ConvertActivity3.class, ConvertActivity.class);
        List<String> outputs = List.of("emoji_codes.txt", "unicode_blocks.txt", "unicode_combiners.txt", "emoji_codes.txt");
        try
        {
            for (int i = 0; i < tools.size(); i++)
            {
                File out = new File(sdcard, outputs.get(i));
                out.delete();
                Robolectric.buildActivity(tools.get(i), new Intent(app, tools.get(i))).setup();
                assertTrue(out.getPath(), out.exists());
                // The first three outputs must match the shipped assets byte for byte.
                // ConvertActivity writes emoji_codes.txt again, over ConvertActivity1's file, so
                // its output is only checked for shape below.
                if (i < 3) assertArrayEquals(tools.get(i).getSimpleName(), asset(outputs.get(i)), Files.readAllBytes(out.toPath()));
            }

            // The other emoji tool writes its own table as UTF-8 hex: categories, "#", then groups.
            List<String> lines = Files.readAllLines(new File(sdcard, "emoji_codes.txt").toPath());
            int hash = lines.indexOf("#");
            assertTrue(hash > 0);
            // The line right after "#" must open a group with "*", and the line after that is the
            // first code.
            assertTrue(lines.get(hash + 1).startsWith("*"));
            assertEquals("F09F9880", lines.get(hash + 2)); // U+1F600
            assertEquals("finished!", ShadowToast.getTextOfLatestToast());
        }
        finally
        {
            for (String name : outputs) new File(sdcard, name).delete();
            if (made) sdcard.delete();
        }
    }

    @Test
    public void emojiAndUnicodeListsLoad() throws Exception
    {
        KeyboardHost host = new KeyboardHost(EditorInfo.IME_ACTION_DONE);
        VService service = host.service;

        // The service's start-up keeps the asset's categories and groups; group n is category n.
        List<String> asset = assetLines("emoji_codes.txt");
        List<String> list = service.fileManager.readFileToArray("emo_supported_list.txt");
        int hash = asset.indexOf("#");
        // The saved list starts with the asset's category lines and "#" unchanged.
        assertEquals(asset.subList(0, hash + 1), list.subList(0, hash + 1));
        List<String> groups = new ArrayList<String>();
        for (String line : list) if (line.startsWith("*")) groups.add(line.substring(1));
        // Each "*" line names a group, and the group names must equal the categories in the same
        // order.
        assertEquals(asset.subList(0, hash), groups);

        // The emoji key opens the popup on the first (glad) group, all its emoji shown.
        List<String> glad = new ArrayList<String>();
        for (int i = list.indexOf("*" + groups.get(0)) + 1; !list.get(i).startsWith("*"); i++)
            glad.add(VKeyView.GetUnicodeString(list.get(i)));
        assertTrue(glad.size() > 0);
        host.tap(VKeyView.KEY_CODE_COMMAND_EMOJI);
        List<String> shown = texts(EmojiPopupWindow.Instance.getContentView(), new ArrayList<String>());
        // The group's emoji must appear as one consecutive run, in list order, among all texts in
        // the popup.
        assertEquals(glad, shown.subList(shown.indexOf(glad.get(0)), shown.indexOf(glad.get(0)) + glad.size()));
        EmojiPopupWindow.Instance.close();

        // The Unicode key opens the popup on the block last chosen; each block shows its name and
        // characters (cells labelled 0x<code>) from its own range.
        List<String> blocks = assetLines("unicode_blocks.txt");
        for (int i = 0; i < blocks.size(); i++)
        {
            // Setting LastUnicodeCategory to i and LastUnicodeMode to true makes the next Unicode
            // tap open on block i.
            service.editor.putInt("LastUnicodeCategory", i).putBoolean("LastUnicodeMode", true).commit();
            host.tap(VKeyView.KEY_CODE_COMMAND_UNICODE);
            KeyboardHost.idle(50);
            shown = texts(UnicodePopupWindow.Instance.getContentView(), new ArrayList<String>());
            String name = VService.GetSubString(blocks.get(i), "name");
            // start is hex with its "0x" prefix dropped, capacity is decimal, and end is
            // exclusive. For instance, start 0x0300 with capacity 112 allows cells 0x300 to 0x36F.
            int start = Integer.parseInt(VService.GetSubString(blocks.get(i), "start").substring(2), 16);
            int end = start + Integer.parseInt(VService.GetSubString(blocks.get(i), "capacity"));
            assertTrue(name, shown.contains(name));
            int cells = 0;
            // Only texts shaped like "0x" plus upper-case hex count as cells, so block names and
            // other labels are skipped.
            for (String t : shown)
                if (t.matches("0x[0-9A-F]+"))
                {
                    int code = Integer.parseInt(t.substring(2), 16);
                    assertTrue(name + " " + t, code >= start && code < end);
                    cells++;
                }
            assertTrue(name, cells > 0);
            UnicodePopupWindow.Instance.close();
        }

        // Combining marks: every listed code is one, a letter is not.
        for (String line : assetLines("unicode_combiners.txt"))
            assertTrue(line, VKeyView.IsUnicodeCombiner(Integer.parseInt(line, 16)));
        assertFalse(VKeyView.IsUnicodeCombiner('a'));
    }

    @Test
    public void testActivityShowsItsText()
    {
        TesztActivity activity = Robolectric.buildActivity(TesztActivity.class).setup().get();
        String text = ((TextView) activity.findViewById(R.id.Text_Teszt_ServerContent)).getText().toString();
        // The expected text is the localised server content repeated 8 times.
        assertEquals(Language.GetString(Language.LANG_Start_ServerContent).repeat(8), text);
    }
}
