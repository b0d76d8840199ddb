/*
 * These Robolectric tests run the StartActivity wizard's server page, shared-layout download and
 * ready-made colour sets against a LayoutServer started on loopback in a fresh temporary folder
 * for each test. The app is pointed at that server by rewriting CommunicationInternet's static
 * address fields. Requests answer on worker threads, so each helper taps a view and then calls
 * await. await idles the main looper in 100 ms steps until a condition holds, such as no progress
 * dialog or one more alert, and fails after 15 s. The tests check the screen, the service's
 * preferences and the server's per-user and per-layout properties files, found by their "name"
 * property.
 */
package com.rallavio.keyboard.beginner2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import kmb2server.LayoutServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu-rHU-w411dp-h891dp")
public class ServerJobsTest
{
    /**
     * The rule deletes the folder, and with it the server's data, after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private LayoutServer server;
    private StartActivity activity;

    @Before
    public void startServer() throws Exception
    {
        // A new server data folder for each test, so no users or layouts carry over.
        server = LayoutServer.startLoopback(tmp.newFolder("server").toPath()).setClientProperties();
        pointAppAt(server.clientAddress());
        // a fresh process: no keyboard service left from an earlier test in this sandbox
        VService.Instance = null;
    }

    @After
    public void stopServer()
    {
        // Stopping the server frees its port for the next test.
        server.stop();
    }

    /**
     * CommunicationInternet reads kmb2.server once, when its class is initialised. Robolectric
     * keeps one sandbox (one class loader) for all test classes of the same configuration, so
     * another test class may have initialised it already: set its address as its initialiser
     * would from the property.
     */
    private static void pointAppAt(String address)
    {
        // The property is still set for the case where the class has not been initialised yet.
        System.setProperty("kmb2.server", address);
        ReflectionHelpers.setStaticField(CommunicationInternet.class, "domain", address);
        ReflectionHelpers.setStaticField(CommunicationInternet.class, "baseUrl", "http://" + address + "/kmb2/");
    }

    // ---- the jobs -------------------------------------------------------------------------

    @Test
    public void registerFromTheServerPage() throws Exception
    {
        openWizard(StartActivity.SCREEN_SERVER);
        register("anna", "titok1");

        // The server stored the user under the typed name.
        assertEquals("anna", serverUser("anna").getProperty("name"));
        assertEquals("anna", prefs().getString("user_name", ""));
        assertEquals("anna", text(R.id.Text_Start_ServerLoggedInUser));
        assertEquals(View.VISIBLE, view(R.id.Layout_Start_ServerUploadDownload).getVisibility());
    }

    @Test
    public void registrationRefusesDifferentPasswordsAndATakenName() throws Exception
    {
        openWizard(StartActivity.SCREEN_SERVER);
        // The number of alerts shown so far; awaitAlert with this number waits for the next one.
        int alerts = alerts();
        edit(R.id.Edit_Start_ServerRegistrationUser).setText("anna");
        edit(R.id.Edit_Start_ServerRegistrationPassword).setText("titok1");
        edit(R.id.Edit_Start_ServerRegistrationPasswordAgain).setText("titok2");
        tap(R.id.Layout_Start_ServerRegistrationButton);
        assertEquals(Language.GetString(Language.Lang_Registration_PasswordsNotEquals), message(awaitAlert(alerts)));
        // The refused password field is emptied, and nothing reached the server.
        assertEquals("", edit(R.id.Edit_Start_ServerRegistrationPassword).getText().toString());
        assertNull(serverUser("anna"));

        register("anna", "titok1");
        logout();
        // After logging out the page shows login, so the registration form is chosen again.
        view(R.id.Radio_Start_ServerRegistration).performClick();
        alerts = alerts();
        register("anna", "masik");
        assertEquals(Language.GetString(Language.Lang_Registration_UserExists), message(awaitAlert(alerts)));
        assertFalse(VService.Instance.communicationInternet.isLoggedAsUser());
        assertEquals(View.GONE, view(R.id.Layout_Start_ServerUploadDownload).getVisibility());
    }

    @Test
    public void logOutAndLogInFromTheServerPage() throws Exception
    {
        openWizard(StartActivity.SCREEN_SERVER);
        register("anna", "titok1");
        // Kept to check that logging out removes this token from the server.
        String token = VService.Instance.communicationInternet.getUser().token;

        logout();
        assertFalse(serverFile("tokens.properties").contains(token));
        assertEquals(View.GONE, view(R.id.Layout_Start_ServerUploadDownload).getVisibility());
        // The login form comes filled in with the last user.
        assertEquals("anna", edit(R.id.Edit_Start_ServerLoginUser).getText().toString());

        login("titok1");
        assertEquals("anna", text(R.id.Text_Start_ServerLoggedInUser));
        assertTrue(serverFile("tokens.properties").contains(VService.Instance.communicationInternet.getUser().token));
        // get_status answered: with no backup yet, colours and settings are offered for upload
        assertTrue(((CheckBox) view(R.id.Check_Start_ServerUploadSkin)).isChecked());
        // With no backup on the server, restoring is not offered.
        assertFalse(view(R.id.Radio_Start_ServerDownload).isEnabled());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception
    {
        openWizard(StartActivity.SCREEN_SERVER);
        register("anna", "titok1");
        logout();
        int alerts = alerts();
        login("titok2");
        // The login error text is followed by the code in brackets, here -5.
        assertEquals(Language.GetString(Language.Lang_Login_Error) + " (-5)", message(awaitAlert(alerts)));
        assertEquals("", edit(R.id.Edit_Start_ServerLoginPassword).getText().toString());
        assertNull(VService.Instance.communicationInternet.getUser());
    }

    @Test
    public void deleteTheAccountFromTheServerPage() throws Exception
    {
        openWizard(StartActivity.SCREEN_SERVER);
        register("anna", "titok1");
        int alerts = alerts();
        tap(R.id.Layout_Start_ServerRemoveAccountButton);
        // The confirmation is the first new alert, and its positive button sends the delete.
        awaitAlert(alerts).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The result is therefore the second new alert.
        assertEquals(Language.GetString(Language.LANG_Start_ServerRemoveAccountResultOk), message(awaitAlert(alerts + 1)));

        assertNull(serverUser("anna"));
        // The stored user name is removed from the preferences, not just emptied.
        assertFalse(prefs().contains("user_name"));
        assertNull(VService.Instance.communicationInternet.getUser());
        assertEquals(View.GONE, view(R.id.Layout_Start_ServerLogout).getVisibility());
    }

    @Test
    public void backUpLayoutsColoursAndSettingsSharedWithAPassword() throws Exception
    {
        String layout = backUp();

        Properties user = serverUser("anna");
        // Colours are stored as (keyN)…(/keyN)(valueN)…(/valueN), and the back-reference \1 makes
        // key and value share the same N.
        assertTrue(user.getProperty("backup.colors"), user.getProperty("backup.colors")
                .matches(".*\\(key(\\d+)\\)light_ColorMod_0\\(/key\\1\\)\\(value\\1\\)123\\(/value\\1\\).*"));
        // Settings add a (typeN) part, here Boolean for Vibrate.
        assertTrue(user.getProperty("backup.settings"), user.getProperty("backup.settings")
                .matches(".*\\(key(\\d+)\\)Vibrate\\(/key\\1\\)\\(value\\1\\)false\\(/value\\1\\)\\(type\\1\\)Boolean\\(/type\\1\\).*"));
        // Colour modifiers go only into the colour backup, not the settings backup.
        assertFalse(user.getProperty("backup.settings").contains("ColorMod"));
        assertEquals("1", user.getProperty("backup.public"));
        assertEquals("1", user.getProperty("backup.protected"));
        // The server keeps a hash of the share password, the same hash LayoutServer.hash gives.
        assertEquals(LayoutServer.hash("kulcs"), user.getProperty("backup.password"));

        // The local file "_saját_Sajat.keyboard" is shared under the name "Sajat".
        Properties shared = serverLayout("Sajat");
        assertEquals(layout, shared.getProperty("content"));
        assertEquals("own", shared.getProperty("type"));
        // The layout's owner is the uploading user's id.
        assertEquals(user.getProperty("id"), shared.getProperty("owner"));
        assertEquals("1", shared.getProperty("public"));
        assertEquals(LayoutServer.hash("kulcs"), shared.getProperty("password"));
        // the status read after the upload offers the backup for restoring
        assertTrue(view(R.id.Radio_Start_ServerDownload).isEnabled());

        // backing up again with the password fields still showing "*****" keeps the password
        assertEquals("*****", edit(R.id.Edit_Start_ServerUploadSharePassword).getText().toString());
        int alerts = alerts();
        tap(R.id.Layout_Start_ServerUploadButton);
        assertEquals(Language.GetString(Language.Lang_Start_ServerUploadSuccess), message(awaitAlert(alerts)));
        // Upload again with "*****" still in the password fields: the stored hashes must not
        // change.
        assertEquals(LayoutServer.hash("kulcs"), serverUser("anna").getProperty("backup.password"));
        assertEquals(LayoutServer.hash("kulcs"), serverLayout("Sajat").getProperty("password"));
    }

    @Test
    public void backUpRefusesAnEmptyOrUnrepeatedSharePassword() throws Exception
    {
        openWizard(StartActivity.SCREEN_SERVER);
        register("anna", "titok1");
        view(R.id.Check_Start_ServerUploadShare).performClick();
        view(R.id.Check_Start_ServerUploadSharePassword).performClick();
        int alerts = alerts();
        tap(R.id.Layout_Start_ServerUploadButton);
        // Share and password were ticked with the password left empty.
        assertEquals(Language.GetString(Language.Lang_Start_ServerUploadPasswordEmpty), message(awaitAlert(alerts)));
        edit(R.id.Edit_Start_ServerUploadSharePassword).setText("kulcs");
        // The repeat differs by one letter.
        edit(R.id.Edit_Start_ServerUploadSharePasswordAgain).setText("kulcz");
        tap(R.id.Layout_Start_ServerUploadButton);
        assertEquals(Language.GetString(Language.Lang_Start_ServerUploadPasswordsNotEquals), message(awaitAlert(alerts + 1)));
        // Neither refusal stored a backup on the server.
        assertNull(serverUser("anna").getProperty("backup.time"));
    }

    @Test
    public void restoreTheBackupFromTheServerPage() throws Exception
    {
        String layout = backUp();
        logout();
        // The local settings now differ from the backup, and "Extra" is not in it at all.
        prefs().edit().putInt("light_ColorMod_0", 5).putBoolean("Vibrate", true).putString("Extra", "x").commit();
        VService.Instance.vibrateEnabled = true;
        File own = new File(RuntimeEnvironment.getApplication().getFilesDir(), "_saját_Sajat.keyboard");
        // The own layout is deleted locally so the restore has to write it again.
        assertTrue(own.delete());

        // logging in reads what the backup holds, and offers all of it
        login("titok1");
        view(R.id.Radio_Start_ServerDownload).performClick();
        idle();
        int alerts = alerts();
        // Restore from the server with everything the backup holds ticked.
        tap(R.id.Layout_Start_ServerDownloadButton);
        AlertDialog done = awaitAlert(alerts);
        assertEquals(Language.GetString(Language.Lang_Start_ServerRestoreSuccess), message(done));

        assertEquals(123, prefs().getInt("light_ColorMod_0", 0));
        assertFalse(prefs().getBoolean("Vibrate", true));
        // The running service's flag follows the restored setting, not only the preference.
        assertFalse(VService.Instance.vibrateEnabled);
        // A setting missing from the backup does not survive the restore.
        assertFalse(prefs().contains("Extra"));
        assertEquals(layout, new String(Files.readAllBytes(own.toPath()), StandardCharsets.UTF_8));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the success alert closes the wizard and starts an activity with AutoFinish
        // set.
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("AutoFinish", false));
    }

    @Test
    public void downloadASharedLayoutAsGuest() throws Exception
    {
        openWizard(StartActivity.SCREEN_LAYOUT);
        CommunicationInternet ci = VService.Instance.communicationInternet;
        // Bela's account is made through the app's own call, and awaitCode fails unless the answer
        // code is 0.
        awaitCode(h -> ci.createAccount("bela", "jelszo", h));
        String locked = shareLayout("Zarolt", "kulcs");
        shareLayout("Nyilt", "");
        // With the user cleared the download list must log in as guest.
        ci.clearUser();

        view(R.id.Layout_Start_ButtonDownloadLayouts).performClick();
        DownloadLayoutDialog dialog = (DownloadLayoutDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.List_DowloadLayoutDialog_List);
        // The list is ready once it has an adapter and shows both shared layouts.
        await("layout list", () -> list.getAdapter() != null && list.getChildCount() == 2);
        assertTrue(VService.Instance.communicationInternet.isLoggedInAsGuest());

        // the open layout's preview draws the layout fetched from the server
        row(list, "Nyilt").findViewById(R.id.Image_DownloadLayoutItem_View).performClick();
        await("preview", () -> ShadowDialog.getLatestDialog() instanceof KeyboardPreviewDialog);
        KeyboardPreviewDialog preview = (KeyboardPreviewDialog) ShadowDialog.getLatestDialog();
        ImageView image = preview.findViewById(R.id.Image_KeyboardPreviewDialog_Preview);
        // The preview is ready once a bitmap has replaced the placeholder.
        await("preview picture", () -> image.getDrawable() instanceof BitmapDrawable);
        tap(preview.findViewById(R.id.Layout_KeyboardPreviewDialog_OK));
        assertFalse(preview.isShowing());

        // the protected one asks its password; a wrong one is refused
        int alerts = alerts();
        clickRow(list, "Zarolt");
        AlertDialog ask = awaitAlert(alerts);
        SkinEditorTest.find(ask.getWindow().getDecorView(), EditText.class).setText("rossz");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The wrong password's error alert is checked by its title, and the password is then asked
        // again in a third alert.
        assertEquals(Language.GetString(Language.LANG_Start_LayoutDownloadPasswordDialogError), shadowOf(awaitAlert(alerts + 1)).getTitle().toString());
        clickRow(list, "Zarolt");
        ask = awaitAlert(alerts + 2);
        SkinEditorTest.find(ask.getWindow().getDecorView(), EditText.class).setText("kulcs");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        tap(dialog.findViewById(R.id.Layout_DowloadLayoutDialog_OK));
        // The dialog closes when the download ends.
        await("download", () -> !dialog.isShowing());
        File got = new File(RuntimeEnvironment.getApplication().getFilesDir(), "_downloaded_Zarolt (bela).keyboard");
        assertEquals(locked, new String(Files.readAllBytes(got.toPath()), StandardCharsets.UTF_8));
        // The downloaded file takes the name "_downloaded_<layout> (<owner>)", and only the
        // unlocked layout was downloaded.
        assertFalse(new File(got.getParent(), "_downloaded_Nyilt (bela).keyboard").exists());
        // The downloaded layout becomes the current keyboard.
        assertEquals("_downloaded_Zarolt (bela)", prefs().getString("CurrentKeyboard", ""));
    }

    @Test
    public void chooseAReadyMadeColourSet() throws Exception
    {
        openWizard(StartActivity.SCREEN_COLOR);
        ImageListDialog sets = openColourSets();
        // light has cool and warm, listed in that order
        await("two pictures", () -> imageRows(sets).size() == 2);
        // Child 1 of the second picture row is the overlay that takes the tap for the warm set.
        imageRows(sets).get(1).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        String warm = new String(Files.readAllBytes(LayoutServer.defaultFactoryDir().resolve("skin/light/warm.txt")), StandardCharsets.UTF_8);
        // Modifiers 0 to 12 of the factory warm file must each land in the matching
        // light_ColorMod_ preference; -1 as the default on both sides makes a missing one fail.
        for (int i = 0; i < 13; i++)
            assertEquals("mod " + i, VService.GetSubInt(warm, "mod" + i, -1), prefs().getInt("light_ColorMod_" + i, -1));
    }

    @Test
    public void aServerThatDoesNotAnswer() throws Exception
    {
        openWizard(StartActivity.SCREEN_SERVER);
        String address = server.clientAddress();
        int closedPort;
        // The socket is closed at once, so nothing listens on the port it had just taken.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { closedPort = s.getLocalPort(); }
        pointAppAt("127.0.0.1:" + closedPort);

        int alerts = alerts();
        register("anna", "titok1");
        // The registration error text with code -1000 when nothing answers.
        assertEquals(Language.GetString(Language.Lang_Registration_Error) + " (-1000)", message(awaitAlert(alerts)));
        view(R.id.Radio_Start_ServerLogin).performClick();
        edit(R.id.Edit_Start_ServerLoginUser).setText("anna");
        login("titok1");
        assertEquals(Language.GetString(Language.Lang_Login_Error) + " (-1000)", message(awaitAlert(alerts + 1)));

        SwitcherLayout switcher = activity.findViewById(R.id.Switcher_Start_Work);
        switcher.goTo(StartActivity.SCREEN_LAYOUT);
        idle();
        view(R.id.Layout_Start_ButtonDownloadLayouts).performClick();
        // The layout list's server error carries code -100 instead.
        assertEquals(Language.GetString(Language.LANG_Start_LayoutDownloadPasswordDialogServerError) + " (-100)", message(awaitAlert(alerts + 2)));
        // All dialogs are dismissed so the colour-set check below starts from a known count.
        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);

        // the colour sets: nothing opens, and the button works again once the server answers
        switcher.goTo(StartActivity.SCREEN_COLOR);
        idle();
        // Dialogs showing before the tap; an unanswered colour-set request must add none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(R.id.Layout_Start_SkinColorChoose);
        Thread.sleep(500); // the refused connection's answer
        idle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        pointAppAt(address);
        // With the address restored, the same button must open the colour sets.
        openColourSets();
    }

    // ---- helpers --------------------------------------------------------------------------

    private void register(String user, String password)
    {
        edit(R.id.Edit_Start_ServerRegistrationUser).setText(user);
        edit(R.id.Edit_Start_ServerRegistrationPassword).setText(password);
        edit(R.id.Edit_Start_ServerRegistrationPasswordAgain).setText(password);
        tap(R.id.Layout_Start_ServerRegistrationButton);
        // Returns once no progress dialog is showing, i.e. the request has answered.
        await("registration", () -> !progressShowing());
    }

    private void logout()
    {
        tap(R.id.Layout_Start_ServerLogoutButton);
        await("logout", () -> !progressShowing());
    }

    private void login(String password)
    {
        edit(R.id.Edit_Start_ServerLoginPassword).setText(password);
        tap(R.id.Layout_Start_ServerloginButton);
        await("login", () -> !progressShowing());
    }

    /**
     * Anna backs up from the server page: her own layout "Sajat", a colour modifier and the
     * settings (Vibrate off), shared and protected with the password "kulcs". Returns the layout.
     */
    private String backUp() throws Exception
    {
        Context app = RuntimeEnvironment.getApplication();
        // Line endings are normalised and q's label becomes 'ő', so the layout has non-ASCII
        // content to round-trip.
        String layout = new String(Files.readAllBytes(Paths.get("src/main/assets/kmb1.keyboard")), StandardCharsets.UTF_8)
                .replace("\r\n", "\n").replace("(label)q(/label)", "(label)ő(/label)");
        Files.write(new File(app.getFilesDir(), "_saját_Sajat.keyboard").toPath(), layout.getBytes(StandardCharsets.UTF_8));
        // The service instance may not exist yet here, so the application's preferences are
        // written directly.
        app.getSharedPreferences("VarioKeyboard", 0).edit().putInt("light_ColorMod_0", 123).putBoolean("Vibrate", false).commit();
        openWizard(StartActivity.SCREEN_SERVER);
        register("anna", "titok1");

        for (int id : new int[] {R.id.Check_Start_ServerUploadLayout, R.id.Check_Start_ServerUploadSkin,
                R.id.Check_Start_ServerUploadSettings, R.id.Check_Start_ServerUploadShare, R.id.Check_Start_ServerUploadSharePassword})
            if (!((CheckBox) view(id)).isChecked()) view(id).performClick();
        ViewGroup layouts = (ViewGroup) view(R.id.Layout_Start_ServerUploadLayouts);
        for (int i = 0; i < layouts.getChildCount(); i++)
            if (((String) layouts.getChildAt(i).getTag()).endsWith("/_saját_Sajat.keyboard")) layouts.getChildAt(i).performClick();
        edit(R.id.Edit_Start_ServerUploadSharePassword).setText("kulcs");
        edit(R.id.Edit_Start_ServerUploadSharePasswordAgain).setText("kulcs");
        int alerts = alerts();
        tap(R.id.Layout_Start_ServerUploadButton);
        assertEquals(Language.GetString(Language.Lang_Start_ServerUploadSuccess), message(awaitAlert(alerts)));
        return layout;
    }

    /** The logged-in user shares a layout of his through the app's own upload call. */
    private String shareLayout(String name, String password)
    {
        CommunicationInternet ci = VService.Instance.communicationInternet;
        // w's label becomes the layout's name, so each shared layout differs from the others.
        String layout = VService.Instance.fileManager.readFile("kmb1.keyboard").replace("(label)w(/label)", "(label)" + name + "(/label)");
        VService.Instance.fileManager.writeFile(FileManager.FILE_PRE_NAME_OWN + name + ".keyboard", layout);
        // Public, and protected only when a password is given.
        awaitCode(h -> ci.uploadLayouts(List.of(VService.Instance.fileManager.filesPath + "/" + FileManager.FILE_PRE_NAME_OWN + name + ".keyboard"),
                true, !password.isEmpty(), password, h));
        // The local copy is removed, so only the server holds the layout.
        new File(VService.Instance.fileManager.filesPath, FileManager.FILE_PRE_NAME_OWN + name + ".keyboard").delete();
        return layout;
    }

    private static void awaitCode(java.util.function.Consumer<Handler> call)
    {
        // Integer.MIN_VALUE marks "no answer yet"; the handler stores the answer's what code.
        int[] code = {Integer.MIN_VALUE};
        call.accept(new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                code[0] = msg.what;
            }
        });
        await("server answer", () -> code[0] != Integer.MIN_VALUE);
        assertEquals(0, code[0]);
    }

    private ImageListDialog openColourSets()
    {
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(R.id.Layout_Start_SkinColorChoose);
        // Succeeds as soon as any new dialog shows; the newest is returned as the colour-set list.
        await("colour sets", () -> ShadowDialog.getShownDialogs().size() > dialogs);
        return (ImageListDialog) ShadowDialog.getLatestDialog();
    }

    /** The picture rows of the colour-set list: picture, then the overlay that takes the tap. */
    private static List<ViewGroup> imageRows(ImageListDialog dialog)
    {
        ScrollView scroll = SkinEditorTest.find(dialog.getWindow().getDecorView(), ScrollView.class);
        // The ScrollView's only child holds one row per picture.
        ViewGroup list = (ViewGroup) scroll.getChildAt(0);
        List<ViewGroup> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add((ViewGroup) list.getChildAt(i));
        return rows;
    }

    private static View row(ListView list, String name)
    {
        // Only the list's laid-out rows are searched, matched by their name text.
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.Text_DownloadLayoutItem_Name)).getText().toString().equals(name))
                return list.getChildAt(i);
        throw new AssertionError("no row " + name);
    }

    private static void clickRow(ListView list, String name)
    {
        View row = row(list, name);
        int pos = list.getPositionForView(row);
        // performItemClick goes through the list's item-click listener with the row's position and
        // id.
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        idle();
    }

    private static int alerts()
    {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog)) n++;
        return n;
    }

    /** Waits for the alert after the first {@code before} ones, and returns it. */
    private static AlertDialog awaitAlert(int before)
    {
        await("alert " + before, () -> alerts() > before);
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog) && n++ == before) return (AlertDialog) d;
        throw new AssertionError();
    }

    private static String message(AlertDialog alert)
    {
        // String.valueOf turns a missing message into "null", not an exception.
        return String.valueOf(shadowOf(alert).getMessage());
    }

    private String serverFile(String name) throws Exception
    {
        return new String(Files.readAllBytes(server.dataDir().resolve(name)), StandardCharsets.UTF_8);
    }

    private Properties serverLayout(String name) throws Exception
    {
        return find(server.dataDir().resolve("layouts"), name);
    }

    private View view(int id)
    {
        return activity.findViewById(id);
    }

    private void openWizard(int page)
    {
        Context app = RuntimeEnvironment.getApplication();
        // The keyboard is enabled and chosen, as it is when the wizard's setup pages are reachable.
        InputMethodInfo ime = new InputMethodInfo(app.getPackageName(), VService.class.getName(), "kb", null);
        // The keyboard is listed as enabled and set as the default input method before the wizard
        // starts.
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(List.of(ime));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime.getId());
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The service is created after the activity, and the looper runs after each so both are
        // settled.
        Robolectric.buildService(VService.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SwitcherLayout switcher = activity.findViewById(R.id.Switcher_Start_Work);
        switcher.goTo(page);
        idle();
        // The switch must have reached the requested page.
        assertEquals(page, switcher.getCurrentPageId());
    }

    private android.content.SharedPreferences prefs()
    {
        // The running service's preferences, so VService.Instance must exist, as openWizard
        // ensures.
        return VService.Instance.settings;
    }

    private Properties serverUser(String name) throws Exception
    {
        return find(server.dataDir().resolve("users"), name);
    }

    private static Properties find(Path dir, String name) throws Exception
    {
        try (var files = Files.list(dir))
        {
            // Each file is loaded as a properties file; the first whose name property matches is
            // returned, or null if none does.
            for (Path f : (Iterable<Path>) files::iterator)
            {
                Properties p = new Properties();
                try (var r = Files.newBufferedReader(f)) { p.load(r); }
                if (name.equals(p.getProperty("name"))) return p;
            }
        }
        return null;
    }

    private EditText edit(int id)
    {
        return activity.findViewById(id);
    }

    private String text(int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tap(int id)
    {
        tap(activity.findViewById(id));
    }

    static void tap(View v)
    {
        // Fails early on a hidden or unlaid view, since touches on it would do nothing.
        assertTrue("not shown: " + v, v.isShown() && v.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        // Down and up share one timestamp at the view's centre.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static boolean progressShowing()
    {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof ProgressDialog && d.isShowing()) return true;
        return false;
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Idles the main looper until the worker threads' answers have made cond true. */
    static void await(String what, BooleanSupplier cond)
    {
        // The 15 s limit is real time, not looper time.
        long end = System.currentTimeMillis() + 15000;
        while (true)
        {
            idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            // The 20 ms real sleep gives worker threads time to post their answers.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }
}
