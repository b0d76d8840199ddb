/*
 * Shows a directory browser for choosing a file name and returns the result to the caller as the
 * String "path/name.ext" in msg.obj. The constructor sets up the layout, name field and OK button,
 * then calls fillList, which rebuilds the adapter's list from the current path: a ".." entry when
 * the path has a parent, every subdirectory, and the files that pass the mode's filter. Item taps
 * either descend, go up, or copy a file's name and extension into the dialog's state, and then
 * call fillList again. A stack of first-visible positions lets going up restore the earlier
 * scroll, and pathOld lets fillList fall back to the last directory it could list.
 */
package com.rallavio.keyboard.beginner2;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class FileDialog extends Dialog {
    /**
     * Mode codes for the constructor. Load and save filter files by one extension, audio and image
     * by a fixed list, and every mode except save disables the name field so only a tapped file
     * can fill it.
     */
    public static int MODE_LOAD = 0;
    public static int MODE_SAVE = 1;
    public static int MODE_AUDIO = 2;
    public static int MODE_IMAGE = 3;

    /**
     * Backed by arrayList itself, so clearing or adding through the adapter changes that list.
     */
    private ListArrayAdapter adapter;
    private ArrayList<String> arrayList;
    private ListView list;
    /**
     * Path up to its last '/', set by fillList; null when the path has no '/', in which case '..'
     * does nothing.
     */
    private String parent;
    private int screenWidth;
    private int screenHeight;

    private Handler handlerRet;
    private Context context;

    private int mode;
    private String path;
    private String name;
    private String ext;

    // Handling file reading errors
    private String pathOld = "";
    /**
     * Stack of first visible list positions: pushed on every tap that is not '..', popped by '..'
     * to restore the scroll.
     */
    private Vector<Integer> firstVisibleItems;

    private TextView textDir;
    private EditText editName;

    /**
     * Matched as a case-sensitive suffix after a dot, so 'song.MP3' is not listed; imageExts below
     * works the same way.
     */
    private String[] audioExts = {"3gp", "mp4", "m4a", "aac", "flac", "mp3",
            "mid", "xmf", "mxmf", "rtttl", "rtx", "ota", "imy", "ogg", "mkv", "wav", "mkv"};
    private String[] imageExts = {"jpg", "jpeg", "png", "bmp", "tiff"};
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;

    /**
     * Set only when the constructor got a null path; OK then stores the current directory for the
     * next dialog of the same mode.
     */
    private boolean mustSavePath = false;

    private int colorText = Color.rgb(160, 160, 160);

    public FileDialog(int mode, Context context, String path, String ext, String name,
                      Handler handlerRet, boolean hideclose) {
        super(context, R.style.ZoomAnimatedDialog);

        this.mode = mode;
        this.context = context;
        this.path = path;
        this.ext = ext;
        // Audio and image modes start with an empty extension, which is later taken from whichever
        // file the user taps.
        if (this.mode == FileDialog.MODE_AUDIO) {
            this.ext = "";
        } else if (this.mode == FileDialog.MODE_IMAGE) {
            this.ext = "";
        }
        this.name = name;
        this.handlerRet = handlerRet;

        setContentView(R.layout.file_dialog);


        Pair<Integer, Integer> size = VService.calculateScreenSize(context);
        screenWidth = size.first;
        screenHeight = size.second;

        // Preferences file opened with mode 0 (private). The key is built per mode, e.g.
        // 'DileDialogPath_3' in image mode, and falls back to the external storage root.
        settings = this.context.getSharedPreferences("VaisnavaReminder", 0);
        editor = settings.edit();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        firstVisibleItems = new Vector<Integer>();

        if (this.path == null) {
            this.path = settings.getString("DileDialogPath_" + String.valueOf(this.mode),
                    Environment.getExternalStorageDirectory().getAbsolutePath());
            mustSavePath = true;
        }

        LinearLayout layoutRoot = (LinearLayout) findViewById(R.id.Layout_File_Root);
        // The dialog covers 90% by 85% of the screen, e.g. 972 × 1632 px on a 1080 × 1920 screen.
        layoutRoot.getLayoutParams().width = (int) (screenWidth * 0.9f);
        layoutRoot.getLayoutParams().height = (int) (screenHeight * 0.85f);

        // Extension Indication
        TextView textExt = findViewById(R.id.Text_File_FileExt);
        // 4% of the screen height, e.g. 76 px on a 1920 px screen; the name field and the
        // directory line use the same size.
        textExt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (screenHeight * 0.1 * 0.4));

        // Audio and image modes show a fixed marker, since their extension stays blank until a
        // file is picked.
        if (mode == MODE_AUDIO) {
            textExt.setText(".<a>");
        } else if (mode == MODE_IMAGE) {
            textExt.setText(".<p>");
        } else {
            textExt.setText("." + this.ext);
        }
        textExt.setTextColor(colorText);

        if (hideclose) {
            LinearLayout layClose = findViewById(R.id.Layout_File_Close);
            layClose.setVisibility(View.GONE);
        }

        // Closing the window
        ImageView imgExit = (ImageView) findViewById(R.id.Image_File_Close);
        imgExit.getLayoutParams().width = (int) (screenWidth * 0.1f);
        imgExit.getLayoutParams().height = (int) (screenWidth * 0.1f);
        imgExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileDialog.this.dismiss();
            }
        });

        this.editName = (EditText) this.findViewById(R.id.Edit_File_FileName);
        this.editName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (screenHeight * 0.1 * 0.4));
        this.editName.setText(this.name);
        this.editName.setTextColor(colorText);
        this.editName.setBackgroundResource(0);

        // Keeps OK disabled while the name is empty. It is attached after the first setText, so
        // that call does not trigger it, but the clearing below does: in load, audio and image
        // modes OK starts disabled until a file is tapped.
        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Button btn = (Button) findViewById(R.id.Button_File_OK);
                if (editable.toString().equals("")) {

                    btn.setEnabled(false);
                } else {

                    btn.setEnabled(true);
                }


            }
        };

        editName.addTextChangedListener(watcher);

        // 1 when the mode is load, audio or image, else 0; the three flags are ORed.
        int editTag = ((mode == FileDialog.MODE_LOAD) ? 1 : 0) |
                ((mode == FileDialog.MODE_AUDIO) ? 1 : 0) |
                ((mode == FileDialog.MODE_IMAGE) ? 1 : 0);

        if (editTag != 0) {
            editName.setEnabled(false);
            editName.setText("");
        }


        LinearLayout edtNameBackground = (LinearLayout) findViewById(R.id.Layout_File_FileName);
        edtNameBackground.setBackgroundColor(colorText);

        // Save button
        final Button btn = (Button) this.findViewById(R.id.Button_File_OK);
        String strOK = Language.GetString(Language.LANG_Menu_Save);
        // Label is Save by default, Load in load mode, and Select in audio and image modes.
        strOK = (mode == FileDialog.MODE_LOAD) ? Language.GetString(Language.LANG_Menu_Load) : strOK;

        strOK = (
                ((mode == FileDialog.MODE_AUDIO) ? 1 : 0) |
                        ((mode == FileDialog.MODE_IMAGE) ? 1 : 0)
        ) != 0 ? Language.GetString(Language.LANG_Menu_Select) : strOK;

        btn.setText(strOK);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // commit writes the path synchronously, before the result is sent.
                if (FileDialog.this.mustSavePath) {
                    FileDialog.this.editor.putString("DileDialogPath_" + String.valueOf(FileDialog.this.mode), FileDialog.this.path);
                    FileDialog.this.editor.commit();
                }

                // e.g. path '/sdcard/skins', name 'blue' and ext 'png' give
                // '/sdcard/skins/blue.png'.
                String filepath = FileDialog.this.path + "/" +
                        FileDialog.this.editName.getText().toString() + "." +
                        FileDialog.this.ext;
                Message msg = new Message();
                msg.obj = filepath;
                FileDialog.this.handlerRet.sendMessage(msg);

                FileDialog.this.dismiss();
            }
        });

        // fillList at the end of the constructor clears the adapter, which removes these three
        // entries before the list is shown.
        this.arrayList = new ArrayList<String>();
        this.arrayList.add("file1");
        this.arrayList.add("file2");
        this.arrayList.add("file3");

        this.adapter = new ListArrayAdapter(this.context, R.layout.list_item, this.arrayList);

        // Add list
        this.list = this.findViewById(R.id.List_File_List);
        this.list.setAdapter(adapter);
        this.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String fileChosen = FileDialog.this.adapter.getItem(position);

                // Taken before the list is rebuilt, so a later '..' can scroll back here.
                int first = FileDialog.this.list.getFirstVisiblePosition();

                // '..' pops the last saved position and moves to the parent; with an empty stack
                // prevSel stays -1 and fillList leaves the scroll alone.
                if (fileChosen.equals("..")) {
                    int prevSel = -1;

                    if (FileDialog.this.firstVisibleItems.size() > 0) {
                        prevSel = FileDialog.this.firstVisibleItems.get(FileDialog.this.firstVisibleItems.size() - 1);
                        FileDialog.this.firstVisibleItems.remove(FileDialog.this.firstVisibleItems.size() - 1);
                    }

                    if (FileDialog.this.parent != null) {
                        FileDialog.this.path = FileDialog.this.parent;
                        FileDialog.this.fillList(prevSel);
                    }
                } else {
                    FileDialog.this.firstVisibleItems.add(first);
                    File chosenFile = new File(FileDialog.this.path + "/" + fileChosen);

                    String strName = fileChosen;

                    if (chosenFile.isDirectory()) {
                        FileDialog.this.path = FileDialog.this.path + "/" + fileChosen;
                    } else {
                        // Split off the extension
                        int extpos = strName.lastIndexOf(".");
                        // Only the last dot counts: 'theme.v2.png' gives ext 'png' and name
                        // 'theme.v2'. A name without a dot keeps the previous ext, and in load
                        // mode the new ext also becomes the list filter.
                        if (extpos > -1) {
                            FileDialog.this.ext = strName.substring(extpos + 1);
                            strName = strName.substring(0, extpos);
                        }

                        // Set variables
                        FileDialog.this.name = strName;
                        FileDialog.this.editName.setText(FileDialog.this.name);
                    }

                    // Re-lists in both cases; after a file tap this is the same directory, now
                    // filtered by the current ext.
                    FileDialog.this.fillList(-1);
                }
            }
        });


        // Add directory
        this.textDir = (TextView) (this.findViewById(R.id.Text_File_Dir));
        this.textDir.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (screenHeight * 0.1 * 0.4));
        this.textDir.setTextColor(colorText);

        fillList(-1);
    }

    /**
     * Rebuilds the list for this.path and sets parent and pathOld; a sel other than -1 is the
     * position to scroll to.
     */
    private void fillList(int sel) {

        this.adapter.clear();

        File projDir = new File(this.path);

        // File.list returns null when the path is not a readable directory; the last directory
        // that did list is then tried instead.
        String[] fileList = projDir.list();

        if (fileList == null) {
            this.path = this.pathOld;
            projDir = new File(this.path);
            fileList = projDir.list();
        }
        // Updated after the fallback, so it names the directory shown now.
        this.pathOld = this.path;

        String strDir = this.path + "/";
        // Paths over 45 characters, trailing slash included, are shown as '...' plus their last 27
        // characters, so a 60-character path becomes 30 characters.
        if (strDir.length() > 45) {
            strDir = "..." + strDir.substring(strDir.length() - 27, strDir.length());
        }
        this.textDir.setText(strDir);

        int start = this.path.length() - 1;
        int end = 0;
        this.parent = null;
        int pos = start;

        ArrayList<String> mylst = new ArrayList<String>();
        if (fileList != null) {
            for (int k = 0; k < fileList.length; k++) {
                mylst.add(fileList[k]);
            }
        }

        // Case-insensitive sort; directories and files are mixed in one order.
        Collections.sort(mylst, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s1.toLowerCase().compareTo(s2.toLowerCase());
            }
        });

        // Scans back from the end for the last '/', and setting pos to -1 stops the loop after the
        // first hit: '/storage/emulated/0' gives parent '/storage/emulated' and end 17.
        for (pos = start; pos >= 0; pos--) {
            if (this.path.charAt(pos) == '/') {

                if (this.parent == null) {
                    this.parent = this.path.substring(0, pos);
                }
                end = pos;
                pos = -1;
            }
        }

        // No '..' when the only '/' is at index 0, e.g. '/sdcard'.
        if (end > 0) {
            this.adapter.add("..");
        }

        for (int k = 0; k < mylst.size(); k++) {
            File sel2 = new File(this.path + "/" + mylst.get(k));

            // Directories are listed in every mode; only files are filtered.
            if (sel2.isDirectory()) {
                this.adapter.add(mylst.get(k));

            } else {
                boolean add = true;
                if (this.mode == FileDialog.MODE_AUDIO) {
                    add = false;
                    for (int c = 0; c < this.audioExts.length; c++) {
                        if (mylst.get(k).endsWith("." + this.audioExts[c])) {
                            add = true;
                            // Setting c past the end ends the loop at the first match.
                            c = this.audioExts.length + 1;
                        }
                    }
                } else if (this.mode == FileDialog.MODE_IMAGE) {
                    add = false;
                    for (int c = 0; c < this.imageExts.length; c++) {
                        if (mylst.get(k).endsWith("." + this.imageExts[c])) {
                            add = true;
                            c = this.imageExts.length + 1;
                        }
                    }
                } else {
                    // Add files with a specific extension
                    if (!mylst.get(k).endsWith("." + this.ext)) {
                        add = false;
                    }
                }

                if (add) {
                    this.adapter.add(mylst.get(k));
                }
            }
        }

        // Only a '..' step passes a position; every other refill keeps the list's default scroll.
        if (sel > -1) {
            this.list.setSelection(sel);
        }

        this.list.invalidate();
        this.list.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 100);
    }


    /**
     * Draws each entry with the list_item layout, showing '..' in bold.
     */
    private class ListArrayAdapter extends ArrayAdapter<String> {

        private ArrayList<String> items;

        public ListArrayAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
            super(context, textViewResourceId, objects);
            // The same list the adapter adds to and clears, so getCustomView reads the current
            // entries.
            this.items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }


        /**
         * Inflates a new row on every call; convertView is not reused.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {


            LayoutInflater inflater = getLayoutInflater();
            View row = inflater.inflate(R.layout.list_item, parent, false);

            TextView _text = (TextView) row.findViewById(R.id.Text_Spinner_Text);

            String str = this.items.get(position);
            _text.setText(str);

            if (str.equals("..")) {
                _text.setTypeface(_text.getTypeface(), Typeface.BOLD);
            }

            // 0.2 × 0.33 × 0.7 is about 4.6% of the screen height, e.g. 88 px on a 1920 px screen.
            _text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (screenHeight * 0.2f * 0.33f * 0.7f));

            return row;
        }

    }
}
