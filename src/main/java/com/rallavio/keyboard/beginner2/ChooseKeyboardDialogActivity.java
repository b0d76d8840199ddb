/*
 * Lets the user switch keyboard layouts. onCreate shows a non-cancelable wait dialog and posts
 * showDialog() 100 ms later. showDialog() lists the keyboard file names from the running VService,
 * preselects the current one, then replaces the wait dialog with a ListDialog. On a choice, it
 * saves the name and rebuilds the service's VKeyboard from the chosen file with the current skin
 * and screen rect. The activity finishes whatever the result is, and it depends throughout on
 * VService.Instance being alive.
 */
package com.rallavio.keyboard.beginner2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

//////////////////////////////////////////////////////////////////////
// ChooseKeyboardDialogActivity
//////////////////////////////////////////////////////////////////////

public class ChooseKeyboardDialogActivity extends Activity
{
    private Activity activity = this;
    private Context context = this;

    private ProgressDialog progress = null;

    private void showDialog()
    {
        // The screen size is used only to size the list dialog.
        Pair sizes = VService.calculateScreenSize(this);

        int width = (Integer) sizes.first;
        int height = (Integer) sizes.second;
        final List<String> keyboards = VService.Instance.fileManager.getKeyboards();

        // names of keyboards
        ArrayList<String> names = new ArrayList<String>();
        // Stays -1 when no file name matches the active keyboard, so no row is marked as current.
        int index = -1;
        String name;

        for (int i = 0; i < keyboards.size(); i++) 
        {
            name = FileManager.GetNameFromFilePath(keyboards.get(i));
            names.add(name);
            if (name.equals(VService.Instance.keyboard.name)) index = i;
        }

        Handler callback = new Handler()
        {
            @SuppressLint("ApplySharedPref")
            @Override
            public void handleMessage(Message m)
            {
                // m.what is taken as an index into keyboards. Values below zero skip the switch
                // and only close the activity.
                if (m.what > -1)
                {
                    Skin skin = VService.Instance.keyboard.skin; // same skin
                    String name = FileManager.GetNameFromFilePath(keyboards.get(m.what));

                    // save settings
                    Pair sizes = VService.getScreenSize(context);
                    // Stored under the key that the service and the wizard read. commit() writes
                    // synchronously before the keyboard is rebuilt.
                    VService.Instance.editor.putString("CurrentKeyboard", name); 
                    VService.Instance.editor.commit();

                    // The current screen rect is reused so the new layout takes the same area.
                    Rect rect = VService.Instance.keyboard.screenRect;

                    // read keyboard
                    String def = VService.Instance.fileManager.readFile(name+".keyboard");

                    // The new keyboard is built with fixed 1.0 scale factors.
                    VService.Instance.keyboard = new VKeyboard(name, context, def, skin, rect, 
                            VKeyboard.RECT_MODE_SCREEN, 1.0f, 1.0f, 1.0f, 0);
                    // The keyboard is attached first and then both it and the view are
                    // invalidated, so the next draw uses the new layout.
                    VService.Instance.keyboardView.setVKeyboard(VService.Instance.keyboard);
                    VService.Instance.keyboard.setInvalidate();
                    VService.Instance.keyboardView.invalidate(); 
                }

                finish(); // close this activity and exit
            }
        };

        // The wait dialog is removed only once the names are ready, just before the list is shown.
        if (progress != null)
        {
            progress.dismiss();
            progress = null;
        }

        ListDialog dialog = new ListDialog(width, height, context, 0.85f, ListDialog.TEXT_SIZE_SMALL, names, null, null, index, callback);
        dialog.show();    
    }

    /********************************************************************************/
    /*********** Lifecycle	 											**************/
    /********************************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        if (VService.Instance == null) // service is killed
        {
          finish();
          return;
        }

        // progress
        progress = ProgressDialog.show(context, "", Language.GetString(Language.LANG_Wait), true);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);

        // show dialog
        Handler h = new Handler()
        {
            @Override
            public void handleMessage(Message m)
            {
                showDialog();
            }
        }; 
        // The delay lets onCreate return, so the wait dialog can appear before the list is built
        // on this thread.
        h.sendEmptyMessageDelayed(0, 100);
    }
}
