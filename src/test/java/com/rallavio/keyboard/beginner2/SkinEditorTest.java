/*
 * Robolectric tests drive the skin editor activity as a user would, through taps on its buttons,
 * popup list rows, seek bars and dialogs, then assert on the static Skin and Keyboard the editor
 * exposes. Each test starts from a fresh KeyboardHost with the editor built over it and the
 * "light" skin loaded. The helpers at the end turn each gesture into touch events followed by
 * idle, so order matters: a list must first be opened (op, file, a row or an action icon) before
 * row, seek, action or ok work on the topmost one. Two tests go further, checking a save and load
 * round trip and a saved skin chosen in the start wizard that draws the keyboard.
 */
package com.rallavio.keyboard.beginner2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.rallavio.keyboard.beginner2.KeyboardEditorTest.topList;
import static com.rallavio.keyboard.beginner2.KeyboardEditorTest.touch;
import static com.rallavio.keyboard.beginner2.KeyboardEditorTest.withText;
import static com.rallavio.keyboard.beginner2.KeyboardHost.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The skin editor, started by its intent while the keyboard runs, edits the running keyboard's
 * skin through its own buttons, lists and dialogs and saves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu-rHU-w411dp-h891dp")
public class SkinEditorTest
{
    /**
     * Indices of the colour picker's sample views, passed to pick, which finds the view by the id
     * name built from the index; the tests expect sample RED to give Color.RED, GREEN Color.GREEN
     * and so on.
     */
    static final int RED = 5, YELLOW = 7, GREEN = 9, BLUE = 13, MAGENTA = 15; // colour picker samples

    /**
     * Rebuilt before every test, so no test sees another's keyboard.
     */
    KeyboardHost host;
    SkinEditorActivity editor;

    @Before
    public void editorOnTheRunningKeyboard()
    {
        // The stack is static and the tests read its Instances by index and size, so lists left
        // open by an earlier test must be dropped first.
        PopupList.Stack.Clear();
        host = new KeyboardHost(EditorInfo.IME_ACTION_DONE);
        // setup() runs the activity through create, start and resume, and the intent's context is
        // the host's activity, so the editor opens over the running keyboard.
        editor = Robolectric.buildActivity(SkinEditorActivity.class, new Intent(host.activity, SkinEditorActivity.class)).setup().get();
        // Lets posted work and delayed layout finish before the first tap.
        idle(500);
        // Every test assumes the light skin as its starting point, so a different default fails
        // here rather than in a confusing later assert.
        assertEquals("light", SkinEditorActivity.Skin.name);
    }

    @Test
    public void keyGroupsAndStatesChooseWhatAnEditChanges()
    {
        // Select opens two lists at once: the key states list is Instances[0] and the key groups
        // list is Instances[1].
        tap(button(R.id.SimpleImageButton_SkinEditor_Select));
        PopupList upDown = PopupList.Stack.Instances.get(0), groups = PopupList.Stack.Instances.get(1);
        row(groups, 0); // normal letters off
        row(groups, 1); // no key of the layout uses it: stays off
        row(upDown, 1); // pressed off
        row(upDown, 0); // idle off too: pressed comes back, one state stays chosen
        // A second tap on Select closes both lists.
        tap(button(R.id.SimpleImageButton_SkinEditor_Select));
        assertEquals(0, PopupList.Stack.Instances.size());

        // State index 1 is the pressed state; this value must stay put because group 0 was
        // switched off.
        int before = state(0, 1).borderSize;
        op(4);
        seek(topList(), 1, 0, 9);
        ok(topList());
        // Only groups still chosen, in the one state still chosen (pressed), take the new border
        // size; idle state 0 and the switched-off groups 0 and 1 keep the old value.
        assertEquals(9, state(2, 1).borderSize);
        assertEquals(9, state(4, 1).borderSize);
        assertEquals(before, state(0, 1).borderSize);
        assertEquals(before, state(1, 1).borderSize);
        assertEquals(before, state(2, 0).borderSize);
    }

    @Test
    public void keyboardBackgroundAsColourOrGradient()
    {
        // Operation 0 lists the keyboard background types; the row's action icon edits a type and
        // tapping the row itself applies it.
        op(0);
        action(topList(), 1);
        pick(BLUE);
        row(topList(), 1);
        assertEquals(Background.TYPE_SOLID, SkinEditorActivity.Skin.backgroundKeyboard.type);
        assertEquals(Color.BLUE, SkinEditorActivity.Skin.backgroundKeyboard.getColor());

        op(0);
        action(topList(), 2);
        Dialog gradient = ShadowDialog.getLatestDialog();
        // Kept so the cancelled edit below can be shown to leave the stored gradient untouched.
        int first = SkinEditorActivity.BackgroundGradient.gradient.colors[0];
        gradient.findViewById(R.id.Layout_ColorGradientPicker_ColorsSet_0).performClick();
        pick(MAGENTA);
        tap(gradient.findViewById(R.id.Layout_ColorGradientPicker_Cancel));
        assertEquals(first, SkinEditorActivity.BackgroundGradient.gradient.colors[0]);
        // The gradient dialog is opened again because Cancel closed the first one.
        action(topList(), 2);
        gradient = ShadowDialog.getLatestDialog();
        gradient.findViewById(R.id.Layout_ColorGradientPicker_ColorsSet_1).performClick();
        pick(RED);
        tap(gradient.findViewById(R.id.BoxSpinner_ColorGradientPicker_Type));
        // The type spinner's rows are indexed by the gradient type constants, so the radial
        // constant is also its row.
        row(topList(), Background.Gradient.GRADIENT_RADIAL);
        tap(gradient.findViewById(R.id.Layout_ColorGradientPicker_Ok));
        // Tapping row 2 only after OK applies the edited gradient as the keyboard background.
        row(topList(), 2);
        Background background = SkinEditorActivity.Skin.backgroundKeyboard;
        assertEquals(Background.TYPE_GRADIENT, background.type);
        assertEquals(Background.Gradient.GRADIENT_RADIAL, background.gradient.type);
        assertEquals(Color.RED, background.gradient.colors[1]);
    }

    /** The host's WebView at the picker's initial 100 % scale (the stand-in reports 0). */
    @Implements(WebView.class)
    public static class ShownWebView extends ShadowWebView
    {
        @Implementation
        protected float getScale()
        {
            return 1f;
        }
    }

    /** The host's gallery: it answers the picked picture's file. */
    public static class Gallery extends ContentProvider
    {
        /**
         * Static so the test can change what the provider answers after the provider is created;
         * read on every query.
         */
        static String picture;

        public boolean onCreate() { return true; }
        /**
         * Answers every query, whatever the uri, with a single row holding the current picture
         * value.
         */
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order)
        {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{picture});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    @Config(shadows = ShownWebView.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void keyboardBackgroundAsImageFromAFileTheGalleryOrTheCamera() throws Exception
    {
        // The editor stores picked and named images in this directory, so each expected path is
        // built from it.
        String files = VService.Instance.fileManager.filesPath;
        // A 300 by 800 green PNG for the file dialog to offer.
        picture(new File(files, "photo.png"), Color.GREEN);
        op(0);
        action(topList(), 3);
        Dialog picker = ShadowDialog.getLatestDialog();
        tap(picker.findViewById(R.id.Layout_SetupImage_Open));
        Dialog fileDialog = ShadowDialog.getLatestDialog();
        ListView list = fileDialog.findViewById(R.id.List_File_List);
        // Rows are matched by their item text and clicked with a null view, which a list's item
        // click allows.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i).equals("photo.png")) list.performItemClick(null, i, i);
        fileDialog.findViewById(R.id.Button_File_OK).performClick();
        // Gives the picker time to load the chosen image before OK.
        idle(100);
        tap(picker.findViewById(R.id.Layout_SetupImage_Ok));
        // Row 3 of the background list applies the image type with the picked file as its image.
        row(topList(), 3);
        assertEquals(files + "/photo.png", SkinEditorActivity.Skin.backgroundKeyboard.image);

        // A picked file that is no picture leaves the picker as it was, out of crop mode.
        File broken = new File(editor.getCacheDir(), "broken.png");
        // Text bytes under a .png name, so decoding fails.
        Files.write(broken.toPath(), "no picture".getBytes());
        Gallery.picture = broken.getPath();
        // Registers the provider under the authority the result uri below uses, so the editor's
        // query of that uri reaches Gallery.
        Robolectric.buildContentProvider(Gallery.class).create("host.gallery");
        op(0);
        action(topList(), 3);
        picker = ShadowDialog.getLatestDialog();
        tap(picker.findViewById(R.id.Layout_SetupImage_Gallery));
        // The shadow records each startActivityForResult call; getNext returns the oldest not yet
        // taken and removes it, so every pick needs its own call.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://host.gallery/images/1")));
        idle(100);
        // With a picture that cannot be decoded, the image controls stay hidden, meaning the
        // picker is not in crop mode.
        assertEquals(View.GONE, picker.findViewById(R.id.Layout_SetipImage_ImageControl).getVisibility());

        // Now the gallery answers a real red picture at a new path.
        Gallery.picture = picture(new File(editor.getCacheDir(), "gallery.png"), Color.RED).getPath();
        tap(picker.findViewById(R.id.Layout_SetupImage_Gallery));
        pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://host.gallery/images/1")));
        idle(100);
        tap(picker.findViewById(R.id.Layout_SetupImage_Ok));
        // OK on a picture from outside the files directory asks for a name; the image is then
        // stored there as a .jpg under that name.
        name("fromgallery");
        assertEquals(files + "/fromgallery.jpg", SkinEditorActivity.BackgroundImage.image);

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "host.camera";
        camera.activityInfo.name = "host.camera.Camera";
        // Without a resolvable activity for the capture intent the package manager reports no
        // camera; this entry gives it one.
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        action(topList(), 3);
        picker = ShadowDialog.getLatestDialog();
        tap(picker.findViewById(R.id.Layout_SetupImage_Make));
        Intent shot = shadowOf(editor).getNextStartedActivityForResult().intent;
        // Acts as the camera: writes a blue picture at the output uri the editor passed in the
        // intent.
        picture(new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.BLUE);
        // A capture result carries no data; the editor reads the file it asked for instead.
        shadowOf(editor).receiveResult(shot, Activity.RESULT_OK, null);
        idle(100);
        tap(picker.findViewById(R.id.Layout_SetupImage_Ok));
        name("fromcamera");
        row(topList(), 3);
        assertEquals(files + "/fromcamera.jpg", SkinEditorActivity.Skin.backgroundKeyboard.image);
        assertTrue(new File(files, "fromcamera.jpg").exists());
        // The capture file must not be left behind in the files directory once the picture is
        // saved under its chosen name.
        assertFalse(new File(files, "camera.jpg").exists());
    }

    @Test
    public void keyShapeOvalSavedThenRoundedCorners()
    {
        // Operation 1 lists the key shapes: row 0 is rounded rectangle, row 1 is oval.
        op(1);
        row(topList(), 1);
        assertEquals(Skin.KeySkin.SHAPE_OVAL, state(0, 0).shapeType);
        file(3);
        name("round"); // save as reloads the saved skin
        assertEquals("round", SkinEditorActivity.Skin.name);
        // Save as reloads the skin, so the edit must survive the save; the pressed state got the
        // oval too, since both states were chosen.
        assertEquals(Skin.KeySkin.SHAPE_OVAL, state(0, 1).shapeType);

        op(1);
        // Choosing the rectangle opens a corners list of four seek bars on top of the shape list.
        row(topList(), 0);
        PopupList corners = topList();
        seek(corners, 0, 0, 40);
        seek(corners, 1, 0, 0);
        seek(corners, 2, 0, 25);
        seek(corners, 3, 0, 100);
        ok(corners);
        assertEquals(Skin.KeySkin.SHAPE_RECTANGLE, state(4, 1).shapeType);
        // Each corner's value is stored twice, as its x and y radius, in the order of the rows:
        // the third bar at 25 gives elements 4 and 5 equal to 25.
        assertArrayEquals(new float[]{40, 40, 0, 0, 25, 25, 100, 100}, state(4, 1).corners, 0);
    }

    @Test
    public void keyColoursOfTheSolidFactorySkin()
    {
        file(1);
        // The simple factory skin is chosen so the key backgrounds start out as solid gradients.
        row(topList(), rowOf(topList(), "simple"));
        op(2);
        PopupList colours = topList();
        // Rows 0 to 3 set the foreground, long-press foreground, command and text colours; row 4
        // opens a gradient dialog for the key background.
        row(colours, 0);
        pick(RED);
        row(colours, 1);
        pick(GREEN);
        row(colours, 2);
        pick(BLUE);
        row(colours, 3);
        pick(YELLOW);
        row(colours, 4);
        Dialog gradient = ShadowDialog.getLatestDialog();
        gradient.findViewById(R.id.Layout_ColorGradientPicker_ColorsSet_0).performClick();
        pick(MAGENTA);
        tap(gradient.findViewById(R.id.Layout_ColorGradientPicker_Ok));
        ok(colours);
        Skin.KeySkin.State state = state(2, 1);
        assertEquals(Color.RED, state.foregroundColor);
        assertEquals(Color.GREEN, state.foregroundColorLong);
        assertEquals(Color.BLUE, state.commandColor);
        assertEquals(Color.YELLOW, state.textColor);
        // Only colour 0 was changed, so the gradient keeps its SOLID type from the simple skin
        // while its first colour becomes magenta.
        assertEquals(Background.Gradient.GRADIENT_SOLID, state.background.gradient.type);
        assertEquals(Color.MAGENTA, state.background.gradient.colors[0]);
    }

    @Test
    public void innerSizesWithThePointEditor()
    {
        op(3);
        PopupList sizes = topList();
        // Each seek passes the bar's minimum, since bar progress counts from there: foreground
        // size runs from 30, margin from 0, long size from 10.
        seek(sizes, 0, 30, 70);
        seek(sizes, 1, 0, 10);
        seek(sizes, 2, 10, 60);
        // Row 3 opens the point editor that places the long-press foreground.
        row(sizes, 3);
        Dialog point = ShadowDialog.getLatestDialog();
        View table = point.findViewById(R.id.Layout_PointPositionEditor_Table);
        // The ceil keeps the touch from falling a fraction of a pixel short of 30 % and 60 % of
        // the table, which the asserts expect as margins 30 and 60.
        touch(table, (float) Math.ceil(table.getWidth() * .3), (float) Math.ceil(table.getHeight() * .6), MotionEvent.ACTION_DOWN);
        tap(point.findViewById(R.id.Layout_PointPositionEditor_Ok));
        ok(sizes);
        Skin.KeySkin.State state = state(0, 1);
        assertEquals(70, state.foregroundSize);
        assertEquals(10, state.foregroundMargin);
        assertEquals(60, state.foregroundSizeLong);
        // The point's x and y, in percent of the table, become the long-press margins.
        assertEquals(30, state.foregroundMarginXLong);
        assertEquals(60, state.foregroundMarginYLong);
    }

    @Test
    public void keyBorderSizeColourAndNone()
    {
        op(4);
        PopupList border = topList();
        // Row 1 is the border size bar and row 2 its colour; state 0 is checked because every
        // state of every group is chosen at the start.
        seek(border, 1, 0, 7);
        row(border, 2);
        pick(BLUE);
        ok(border);
        assertEquals(7, state(4, 0).borderSize);
        assertEquals(Color.BLUE, state(4, 0).borderColor);

        op(4);
        // Row 0 sets no border, which OK stores as a size of 0.
        row(topList(), 0);
        ok(topList());
        assertEquals(0, state(4, 0).borderSize);

        // White borders (the int -1) stay white when the colour is not changed.
        for (Skin.KeySkin keySkin : SkinEditorActivity.Skin.keySkins)
            for (Skin.KeySkin.State st : keySkin.state)
            {
                st.borderSize = 2;
                st.borderColor = Color.WHITE;
            }
        // Opening the border list and pressing OK straight away must keep each state's own colour.
        op(4);
        ok(topList());
        assertEquals(Color.WHITE, state(4, 0).borderColor);
    }

    @Test
    public void lockIndicatorWithTheRectEditor()
    {
        op(5);
        PopupList indicator = topList();
        // Row 0 opens a shape list over the indicator list, whose row 0 is the circle; row 1 is
        // the idle colour and row 4 the rect editor.
        row(indicator, 0);
        row(topList(), 0); // circle
        row(indicator, 1);
        pick(GREEN);
        row(indicator, 4);
        Dialog rect = ShadowDialog.getLatestDialog();
        View table = rect.findViewById(R.id.Layout_RectPositionEditor_Table);
        int w = table.getWidth(), h = table.getHeight();
        // The drag starts at the table's centre, not at the rect: the test expects the rect to
        // move by the drag's delta.
        touch(table, w / 2f, h / 2f, MotionEvent.ACTION_DOWN);
        // A delta of -w/5 and +h/10 is -20 % and +10 % of the table, so the centre goes from 50,10
        // to 30,20.
        touch(table, w / 2f - w / 5f, h / 2f + h / 10f, MotionEvent.ACTION_MOVE); // centre 50,10 -> 30,20
        touch(table, w / 2f - w / 5f, h / 2f + h / 10f, MotionEvent.ACTION_UP);
        tap(rect.findViewById(R.id.Layout_RectPositionEditor_Ok));
        ok(indicator);
        Skin.Indicator lock = SkinEditorActivity.Skin.toggleIndicator;
        assertEquals(lock.SHAPE_CIRCLE, lock.shape);
        assertEquals(Color.GREEN, lock.colorIdle);
        assertEquals(30, lock.x, 1);
        assertEquals(20, lock.y, 1);
        // Width 50 and height 5 are unchanged because the drag only moves the rect.
        assertEquals(50, lock.width);
        assertEquals(5, lock.height);
    }

    @Test
    public void viewModePressesKeysSelectModeChoosesTheirGroups()
    {
        View selection = editor.findViewById(R.id.Image_SkinEditor_KeySelect);
        tap(button(R.id.SimpleImageButton_SkinEditor_ViewMode));
        // In view mode the selection overlay is hidden and taps reach the keys as presses.
        assertEquals(View.GONE, selection.getVisibility());
        tapKey(keyOfGroup(0));
        assertTrue(keyOfGroup(0).pressed);
        tapKey(shift());
        // Pressing shift in view mode switches the editor's keyboard to the shift state, so each
        // state's skin can be seen.
        assertEquals(VKeyboard.STATE_SHIFT, SkinEditorActivity.Keyboard.state);

        tap(button(R.id.SimpleImageButton_SkinEditor_SelectMode));
        assertEquals(View.VISIBLE, selection.getVisibility());
        // In select mode each tap toggles the group of the tapped key; after these three the test
        // expects no group chosen.
        tapKey(keyOfGroup(0));
        tapKey(keyOfGroup(2));
        tapKey(keyOfGroup(4));
        tap(button(R.id.SimpleImageButton_SkinEditor_Edit)); // no group chosen: nothing to edit
        assertEquals(0, PopupList.Stack.Instances.size());
        tapKey(keyOfGroup(2));
        op(4);
        seek(topList(), 1, 0, 8);
        ok(topList());
        // Only group 2, chosen last, takes the new size; group 0 keeps the light skin's border of
        // 2.
        assertEquals(8, state(2, 0).borderSize);
        assertEquals(2, state(0, 0).borderSize);
    }

    @Test
    public void fileMenuChangesLayoutOpensAndSavesSkins()
    {
        file(0);
        // File row 0 lists the keyboard layouts and row 1 the skins; rows are found by name, not
        // by position.
        row(topList(), rowOf(topList(), "s0c0n0"));
        assertEquals("s0c0n0", SkinEditorActivity.Keyboard.name);
        file(1);
        row(topList(), rowOf(topList(), "dark"));
        assertEquals("dark", SkinEditorActivity.Skin.name);
        // The opened skin is the one the editor's keyboard draws with.
        assertEquals(SkinEditorActivity.Skin, SkinEditorActivity.Keyboard.skin);

        String factory = VService.Instance.fileManager.readFile("dark.skin");
        op(4);
        seek(topList(), 1, 0, 6);
        ok(topList());
        // Saving a factory skin leaves its file untouched and opens a list instead, whose row 3
        // saves under a new name.
        file(2); // a factory skin is not overwritten
        assertEquals(factory, VService.Instance.fileManager.readFile("dark.skin"));
        row(topList(), 3);
        name("mine");
        assertEquals("mine", SkinEditorActivity.Skin.name);
        // The edit made before the save as is kept in the renamed skin.
        assertEquals(6, state(0, 0).borderSize);

        op(4);
        seek(topList(), 1, 0, 3);
        ok(topList());
        // A user skin is saved in place by the plain Save row, with no list or name dialog.
        file(2);
        Skin saved = new Skin(editor);
        // Loaded from storage into a separate Skin, so the check reads the file, not the editor's
        // object.
        saved.loadFromSD("mine");
        assertEquals(3, saved.keySkins.get(0).state[0].borderSize);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savedSkinChosenInTheWizardDrawsTheKeyboard() throws Exception
    {
        op(0);
        action(topList(), 1);
        pick(BLUE);
        row(topList(), 1);
        op(2);
        PopupList colours = topList();
        // Both gradient colours are set to red so the key background is a uniform red that the
        // pixel check can match.
        row(colours, 4);
        Dialog gradient = ShadowDialog.getLatestDialog();
        gradient.findViewById(R.id.Layout_ColorGradientPicker_ColorsSet_0).performClick();
        pick(RED);
        gradient.findViewById(R.id.Layout_ColorGradientPicker_ColorsSet_1).performClick();
        pick(RED);
        tap(gradient.findViewById(R.id.Layout_ColorGradientPicker_Ok));
        ok(colours);
        op(1);
        row(topList(), 1); // oval
        file(3);
        name("mine");
        editor.finish();

        // The keyboard is enabled and chosen, so the wizard opens its skin page.
        InputMethodInfo ime = new InputMethodInfo(editor.getPackageName(), VService.class.getName(), "kmb", null);
        // The wizard opens its skin page only when the keyboard is both enabled and the default
        // input method.
        shadowOf((InputMethodManager) editor.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(List.of(ime));
        Settings.Secure.putString(editor.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime.getId());
        StartActivity wizard = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle(1000);
        SwitcherLayout switcher = wizard.findViewById(R.id.Switcher_Start_Work);
        switcher.goTo(StartActivity.SCREEN_SKIN);
        idle(1000);
        assertEquals(StartActivity.SCREEN_SKIN, switcher.getCurrentPageId());
        tap(wizard.findViewById(R.id.BoxSpinner_Start_Skin));
        row(topList(), rowOf(topList(), "mine"));
        switcher.goTo(StartActivity.SCREEN_LICENSE);
        idle(1000);
        tap(wizard.findViewById(R.id.Layout_Start_LicenseNext)); // Finish
        // Finishing runs partly off the main looper, so the loop sleeps in real time and idles the
        // looper, waiting up to about 100 rounds.
        for (int i = 0; i < 100 && !wizard.isFinishing(); i++)
        {
            Thread.sleep(20);
            idle(50);
        }
        assertEquals("mine", VService.Instance.skin.name);

        // The host's keyboard has to be shown again to be drawn with the newly chosen skin.
        showKeyboardAgain();
        View content = host.service.keyboardView.popupView.getContent();
        // Draws the keyboard popup's content into a bitmap so pixels can be read.
        Bitmap shot = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(shot));
        Rect q = null;
        for (VKeyView key : host.service.keyboard.vkeys)
            if (key.code[VKeyView.PRESS_SHORT][0] == 'q') q = key.drawArea;
        // A fifth of the way in, on the centre line, lies inside the oval, where the red key
        // background shows.
        assertEquals(Color.RED, shot.getPixel(q.left + q.width() / 5, q.centerY()));
        // Near the top left corner of the q key, outside the oval, the blue keyboard background
        // shows through.
        assertEquals(Color.BLUE, shot.getPixel(q.left + q.width() / 10, q.top + q.height() * 15 / 100)); // outside the oval
    }

    @Test
    public void skinSaveLoadRoundTripKeepsEveryEditedField()
    {
        Skin skin = SkinEditorActivity.Skin;
        // State 1 of group 2 has every field set to a value unlike the light skin's, so a field
        // lost in the round trip changes the describe text.
        Skin.KeySkin.State edited = skin.keySkins.get(2).state[1];
        edited.foregroundColor = 0xFF102030;
        edited.foregroundColorLong = 0x80405060;
        edited.commandColor = 0xFF708090;
        edited.textColor = 0x05A0B0C0;
        edited.foregroundSize = 66;
        edited.foregroundMargin = 12;
        edited.foregroundSizeLong = 33;
        edited.foregroundMarginXLong = 71;
        edited.foregroundMarginYLong = 9;
        edited.corners = new float[]{10, 10, 20, 20, 30, 30, 40, 40};
        edited.borderSize = 4;
        edited.borderColor = 0xFF0000FF;
        edited.scale = 0.75f;
        skin.preview.corner = 3;
        edited.background = Background.GetGradientInstance(Background.Gradient.GRADIENT_SWEEP, 30, new int[]{Color.RED, Color.GREEN, Color.BLUE}, "BL_TR");
        skin.keySkins.get(4).state[0].shapeType = Skin.KeySkin.SHAPE_OVAL;
        Skin.Indicator lock = skin.toggleIndicator;
        lock.x = 30;
        lock.y = 70;
        lock.width = 40;
        lock.height = 20;
        lock.colorIdle = 0x80112233;
        lock.colorPressed = 0xFF445566;
        lock.colorToggled = 0xFF778899;
        Background[] backgrounds = {
                Background.GetGradientInstance(Background.Gradient.GRADIENT_RADIAL, 35, new int[]{Color.YELLOW, 0x40FFFFFF}, "R_L"),
                Background.GetSolidInstance(0x80123456),
                Background.GetImageInstance(VService.Instance.fileManager.filesPath + "/wood.png"),
                Background.GetTransparentInstance()};
        // Each pass saves and loads with one of four keyboard background kinds and an indicator
        // shape; i % 3 gives shapes 0, 1, 2 and then 0 again.
        for (int i = 0; i < backgrounds.length; i++)
        {
            skin.backgroundKeyboard = backgrounds[i];
            lock.shape = i % 3; // circle, rectangle, text
            Skin loaded = new Skin(editor);
            // The round trip goes through the string form only, without touching storage.
            loaded.loadFromString("copy", skin.saveToString());
            assertEquals(describe(skin), describe(loaded));
        }
    }

    /**
     * Turns every saved field into text so a round trip can be compared with one assertEquals,
     * which names the field that differs.
     */
    static String describe(Skin skin)
    {
        Skin.Indicator lock = skin.toggleIndicator;
        String s = describe(skin.backgroundKeyboard) + " image " + skin.backgroundKeyboard.image
                + "\nlock " + lock.shape + " " + lock.x + "," + lock.y + " " + lock.width + "x" + lock.height
                + " " + Integer.toHexString(lock.colorIdle) + " " + Integer.toHexString(lock.colorPressed) + " " + Integer.toHexString(lock.colorToggled)
                + "\npreview corner " + skin.preview.corner;
        for (Skin.KeySkin keySkin : skin.keySkins)
            for (Skin.KeySkin.State st : keySkin.state)
                s += "\n" + keySkin.id + " " + Integer.toHexString(st.foregroundColor) + " " + Integer.toHexString(st.foregroundColorLong)
                        + " " + Integer.toHexString(st.commandColor) + " " + Integer.toHexString(st.textColor)
                        + " sizes " + st.foregroundSize + " " + st.foregroundMargin + " " + st.foregroundSizeLong
                        + " " + st.foregroundMarginXLong + "," + st.foregroundMarginYLong
                        + " shape " + st.shapeType + (st.shapeType == Skin.KeySkin.SHAPE_OVAL ? "" : java.util.Arrays.toString(st.corners))
                        + " border " + st.borderSize + " " + Integer.toHexString(st.borderColor) + " " + describe(st.background) + " scale " + st.scale;
        return s;
    }

    static String describe(Background background)
    {
        Background.Gradient g = background.gradient;
        // An image background is described only by its type; the keyboard's image path is compared
        // separately by the caller.
        if (background.type == Background.TYPE_IMAGE) return "image";
        String colours = "";
        for (int colour : g.colors) colours += Integer.toHexString(colour) + " ";
        // The radius counts only for gradient types above 0, so it is ignored for type 0.
        return background.type + " " + g.type + " r" + (g.type > 0 ? g.radius : 0) + " " + colours + g.orient;
    }

    // ----- the user's hands -----

    static void tap(View view, float x, float y)
    {
        // A press and release at one point, which the views take as a click at x, y in their own
        // coordinates.
        touch(view, x, y, MotionEvent.ACTION_DOWN);
        touch(view, x, y, MotionEvent.ACTION_UP);
        // Lets click handlers and posted work, such as opening a popup or dialog, finish before
        // the next step.
        idle(400);
    }

    static void tap(View view)
    {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    View button(int id)
    {
        return editor.findViewById(id);
    }

    /** The Edit button, then row i of the operations. */
    void op(int i)
    {
        tap(button(R.id.SimpleImageButton_SkinEditor_Edit));
        row(topList(), i);
    }

    /** The File button, then row i of its menu. */
    void file(int i)
    {
        tap(button(R.id.SimpleImageButton_SkinEditor_File));
        row(topList(), i);
    }

    void tapKey(VKeyView key)
    {
        // Key draw areas are in the coordinates of the full keyboard background view, so the tap
        // goes to that view at the key's centre.
        tap(editor.findViewById(R.id.Image_SkinEditor_ViewAllKeyboardBackground), key.drawArea.centerX(), key.drawArea.centerY());
    }

    static VKeyView keyOfGroup(int group)
    {
        // Returns the first key whose skin group matches; failing with an AssertionError names the
        // group if the layout has none.
        for (VKeyView key : SkinEditorActivity.Keyboard.vkeys)
            if (key.keySkin.id == group) return key;
        throw new AssertionError("no key of group " + group);
    }

    static VKeyView shift()
    {
        for (VKeyView key : SkinEditorActivity.Keyboard.vkeys)
            if (key.code[VKeyView.PRESS_SHORT][0] == VKeyView.KEY_CODE_SHIFT) return key;
        throw new AssertionError("no shift key");
    }

    static Skin.KeySkin.State state(int group, int state)
    {
        return SkinEditorActivity.Skin.keySkins.get(group).state[state];
    }

    static <T extends View> T find(View root, Class<T> type)
    {
        // Depth-first search that checks the root itself first and returns the first match, or
        // null when none is found.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
            {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    static View rowView(PopupList popup, int i)
    {
        ListView list = find(popup.getContentView(), ListView.class);
        // A row out of view has no child view, so the list is scrolled to it and given time to lay
        // out first.
        if (i < list.getFirstVisiblePosition() || i > list.getLastVisiblePosition())
        {
            list.setSelection(i);
            idle(100);
        }
        // Child views are indexed from the first visible row, not from the adapter.
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    static int rowOf(PopupList popup, String item)
    {
        ListView list = find(popup.getContentView(), ListView.class);
        // Compares with item.equals, so a null adapter item does not throw.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (item.equals(list.getAdapter().getItem(i))) return i;
        throw new AssertionError("no row " + item);
    }

    static void row(PopupList popup, int i)
    {
        tap(rowView(popup, i));
    }

    /** The action (settings) icon of row i. */
    static void action(PopupList popup, int i)
    {
        tap(rowView(popup, i).findViewById(R.id.Layout_List_Action));
    }

    static void ok(PopupList popup)
    {
        tap(withText(popup.getContentView(), "OK"));
    }

    /** Drags the seek bar of row i to value (the bar runs from min). */
    static void seek(PopupList popup, int i, int min, int value)
    {
        SeekBar bar = rowView(popup, i).findViewById(R.id.Seek_List_Seek);
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // Maps the value onto the track between the paddings: with min 30, value 70, max 100 and a
        // 300-pixel track, x is the left padding plus 120.
        float x = bar.getPaddingLeft() + width * (value - min) / bar.getMax(), y = bar.getHeight() / 2f;
        // The press starts at the far end from the target, the left edge for targets above half
        // the range and the right edge otherwise, so the drag always covers at least half the
        // track.
        touch(bar, value - min > bar.getMax() / 2 ? 0 : bar.getWidth() - 1, y, MotionEvent.ACTION_DOWN);
        touch(bar, x, y, MotionEvent.ACTION_MOVE);
        touch(bar, x, y, MotionEvent.ACTION_UP);
        idle(50);
    }

    /** Chooses a sample colour in the open ColorPickerDialog and confirms it. */
    static void pick(int sample)
    {
        Dialog picker = ShadowDialog.getLatestDialog();
        // Sample views are found by the id name built from the index; clicking the result view
        // confirms the picked colour and closes the picker.
        picker.findViewById(picker.getContext().getResources().getIdentifier("Layout_ColorPicker_Sample_" + sample, "id", picker.getContext().getPackageName())).performClick();
        picker.findViewById(R.id.Layout_ColorPicker_Result).performClick();
        idle(300);
    }

    /** Types a name into the open name dialog and confirms it. */
    static void name(String name)
    {
        // The name prompt is the latest dialog, and its first EditText takes the name.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
    }

    static File picture(File file, int colour) throws Exception
    {
        // Fills a 300 by 800 bitmap with one colour so any pixel of the decoded image can be
        // checked; PNG ignores the quality value.
        Bitmap bitmap = Bitmap.createBitmap(300, 800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The host hides the keyboard while the wizard is in front and shows it again after. */
    void showKeyboardAgain() throws Exception
    {
        // The decor view's parent is the window's view root; dispatchAppVisibility is not public
        // API, so it is called through reflection.
        Object viewRoot = host.activity.getWindow().getDecorView().getParent();
        // Reporting the host hidden and then visible is what makes the keyboard come back, as it
        // does when the wizard leaves the front.
        viewRoot.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(viewRoot, false);
        idle(100);
        viewRoot.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(viewRoot, true);
        idle(300);
    }
}
