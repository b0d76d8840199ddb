/*
 * Shows a panel-themed dialog where the user types a hexadecimal code and sees the matching
 * character. Its size is 65% of the screen, and each text size is a fraction of that height. The
 * button checks the entered code with VKeyView.IsSupportedCharacter before converting it with
 * VKeyView.GetUnicodeString.
 */
package com.rallavio.keyboard.beginner2;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

public class UnicodePickerDialog extends Dialog
{
	private Context context;
	private int width, height;
	private Handler handlerRet;
	
	public UnicodePickerDialog(Context context, Handler handlerRet) 
	{
		super(context, android.R.style.Theme_Panel);
		this.context = context;
		this.handlerRet = handlerRet;
		
		setContentView(R.layout.unicode_picker_dialog);
		
		// Config the size
		Pair<Integer, Integer> screenSize = VService.calculateScreenSize(context);
		// For a 1000 px tall screen, height is 650, which gives 58 px label text (650 × 0.15 × 0.6
		// = 58.5, truncated) and a 97 px preview.
		width = (int)(screenSize.first * 0.65f);
		height = (int)(screenSize.second * 0.65f);
		
		// Extract objects
		FrameLayout layoutRoot = (FrameLayout) findViewById(R.id.Layout_UnicodePicker_Root);
		TextView textTitle = (TextView) findViewById(R.id.Text_UnicodePicker_Title);
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)((float)height * 0.15f * 0.6f));
		textTitle.setText(Language.GetString(Language.LANG_UnicodeDialog_Title));
		
		final TextView textHex = (TextView) findViewById(R.id.Text_UnicodePicker_Hex);
		textHex.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)((float)height * 0.15f * 0.6f));
		final EditText editHex = (EditText) findViewById(R.id.Edit_UnicodePicker_Hex);
		editHex.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)((float)height * 0.15f * 0.6f));
		// The edit field's layout width is set to half the dialog width computed above.
		editHex.getLayoutParams().width = width / 2;
		final TextView textShow = (TextView) findViewById(R.id.Text_UnicodePicker_Show);
		textShow.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)((float)height * 0.15f));
		Button buttonHex = (Button) findViewById(R.id.Button_UnicodePicker_Hex);
		buttonHex.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)((float)height * 0.15f * 0.6f));
		buttonHex.setText(Language.GetString(Language.LANG_UnicodeDialog_Show));
		
		
		
		buttonHex.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Input is trimmed and upper-cased, so " 41a " and "41A" are checked the same way;
				// an unsupported code leaves the previous preview in place.
				String hex = editHex.getText().toString().trim().toUpperCase();
				if (VKeyView.IsSupportedCharacter(hex))
				{
					String unicode = VKeyView.GetUnicodeString(hex);
					textShow.setText(unicode);
				}
			}
			
		});
		
		
	}
}
