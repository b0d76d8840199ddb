/*
 * Lets the user switch keyboard skins. onCreate shows a non-cancelable wait dialog and posts
 * showDialog() 100 ms later. showDialog() collects the skin names from the running VService, marks
 * the active one, then replaces the wait dialog with a ListDialog. On a choice, it saves the name,
 * loads that skin, stores it on the service and rebuilds the current keyboard from its own
 * definition string with the service's size modifiers and screen rect. The activity finishes
 * whatever the result is, and it requires VService.Instance to exist.
 */
package com.rallavio.keyboard.beginner2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

//////////////////////////////////////////////////////////////////////
// ChooseSkinDialogActivity
//////////////////////////////////////////////////////////////////////

public class ChooseSkinDialogActivity extends Activity
{
    private Activity activity = this;
    private Context context = this;

    private ProgressDialog progress = null;

    private void showDialog()
    {
        Pair sizes = VService.calculateScreenSize(this);

        int width = (Integer) sizes.first;
        int height = (Integer) sizes.second;
        final List<String> skins = VService.Instance.fileManager.getSkins();

        // names and images of skins
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<Bitmap> icons = new ArrayList<Bitmap>();
        // Stays -1 when the active skin's name is not among the files, so no row is marked as
        // current.
        int index = -1;
        String name;

        for (int i = 0; i < skins.size(); i++) 
        {
            name = FileManager.GetNameFromFilePath(skins.get(i));
            names.add(name);
            if (name.equals(VService.Instance.keyboard.skin.name)) index = i;

            // Each listed skin is loaded from storage in turn, so this loop's cost grows with the
            // number of skins, which is why it runs behind the wait dialog.
            Skin skin = new Skin(context);
            skin.loadFromSD(name);
        }

        Handler callback = new Handler()
        {
            @SuppressLint("ApplySharedPref")
            @Override
            public void handleMessage(Message m)
            {
                // m.what is the chosen row. Values below zero skip the change and only close the
                // activity.
                if (m.what > -1)
                {
                    Skin skin = new Skin(context);

                    String name = FileManager.GetNameFromFilePath(skins.get(m.what));

                    // save skin
                    VService.Instance.editor.putString("CurrentSkin", name); 
                    // commit() writes the choice synchronously before the skin is loaded.
                    VService.Instance.editor.commit();
                    // The skin is loaded only after the name is saved.
                    skin.loadFromSD(name);
                    VService.Instance.skin = skin; // the service builds later keyboards from it

                    // The screen rect, name and definition all come from the keyboard being
                    // replaced, so only the skin changes.
                    Rect rect = VService.Instance.keyboard.screenRect;

                    // create keyboard
                    VService.Instance.keyboard = new VKeyboard(VService.Instance.keyboard.name, context, VService.Instance.keyboard.defString, skin, rect, 
                    		VKeyboard.RECT_MODE_SCREEN, VService.Instance.highModifier, VService.Instance.keySizeModifierX, VService.Instance.keySizeModifierY, 0);
                    // The keyboard is attached before invalidating both it and the view, so the
                    // redraw uses the new skin.
                    VService.Instance.keyboardView.setVKeyboard(VService.Instance.keyboard);
                    VService.Instance.keyboard.setInvalidate();
                    VService.Instance.keyboardView.invalidate(); 
                }

                finish(); // close this activity and exit
            }
        };

        // The wait dialog stays up through the skin loading loop and is removed only just before
        // the list appears.
        if (progress != null)
        {
            progress.dismiss();
            progress = null;
        }

        ListDialog dialog = new ListDialog(width, height, context, 0.85f, ListDialog.TEXT_SIZE_SMALL, names, null, null, index, callback); // no skin icons are made: an empty list fails on the first row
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
        // The delay lets onCreate return, so the wait dialog is drawn before showDialog() runs on
        // this thread.
        h.sendEmptyMessageDelayed(0, 100);
    }
}
