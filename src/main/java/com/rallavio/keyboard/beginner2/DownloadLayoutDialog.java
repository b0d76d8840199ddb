/*
 * Fetches the public keyboard layout list from the server and shows it in a list that can be
 * filtered by name and user. The user ticks layouts to download and can preview one. Protected
 * layouts first need a password whose hash matches the one sent with the list. The constructor
 * sizes the views and posts handlerInitList to load the list. Row clicks and preview clicks go
 * through requestPassword, and OK starts handlerDownloadKeyboardsAtEnd, which fetches missing
 * content one item at a time, writes the files and reports a name to the caller's handler. One
 * ProgressDialog is created lazily and reused by every step.
 */
package com.rallavio.keyboard.beginner2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class DownloadLayoutDialog extends Dialog
{
	/**
	 * One server entry. password holds the hash from the list, pwd holds the plain password typed
	 * once it matched, and content stays null until the layout is downloaded, so it doubles as a
	 * download cache.
	 */
	private class LayoutItem
	{
		public String name;
		public String user;
		public long id;
		public boolean selected;
		public boolean _protected;
		public boolean unlocked;
		public String password;
		public String pwd;
		public String content;
	}

	private Context context;
	/**
	 * Receives what 0 with the last written layout name as obj once downloads finish.
	 */
	private Handler handlerRet;

	private ListView list;
	/**
	 * Backing list of the adapter, so filtering in the watcher changes it while itemsAll keeps
	 * every loaded entry.
	 */
	private List<LayoutItem> items;
	private List<LayoutItem> itemsAll;
	private ArrayAdapter<LayoutItem> adapter;
	private ProgressDialog progress;
	private Drawable colorButtonBackgroundNormal = new ColorDrawable(0);
	private Drawable colorButtonBackgroundPressed = new ColorDrawable(Color.rgb(230, 230, 230));
	private LayoutButton lbOk;
	private int width;
	private int height;
	private int textSizeNormal;
	private int textSizeMedium;
	private int textSizeSmall;
	private int itemHeight;
	private int checkSize;
	private int lockSize;
	private int viewSize;
	private int margin;
	private String downloadedLayoutName;
	private int screenWidth;
	private int screenHeight;

	public DownloadLayoutDialog(Context context, Handler handlerRet)
	{
		super(context, R.style.ZoomAnimatedDialog);
		this.context = context;
		this.handlerRet = handlerRet;

		setContentView(R.layout.download_layout_dialog);

		Pair<Integer, Integer> sizes = VService.calculateScreenSize(context);
		this.screenWidth = sizes.first;
		this.screenHeight = sizes.second;

		// Every size is derived from the screen. For a screen height of 1000: itemHeight 100,
		// textSizeNormal and textSizeMedium 30, textSizeSmall 24, checkSize 50, lockSize 45,
		// viewSize 50, margin 7 (7.5 truncated).
		this.width = (int)((float)this.screenWidth * 0.9f);
		this.height = (int)((float)this.screenHeight * 0.9f);
		this.textSizeNormal = (int)((double)this.screenHeight * 0.10 * 0.3);
		this.itemHeight = (int)((double)this.screenHeight * 0.10);
		this.textSizeMedium = (int)((double)this.itemHeight * 0.3);
		this.textSizeSmall = (int)((double)this.textSizeMedium * 0.8);
		this.checkSize = (int)((double)this.itemHeight * 0.5);
		this.lockSize = (int)((double)this.checkSize * 0.9);
		this.viewSize = (int)((double)this.checkSize * 1);
		this.margin = (int)((double)this.checkSize * 0.15);

		LinearLayout layoutRoot = (LinearLayout)this.findViewById(R.id.Layout_DownloadLayoutDialog_Root);
		layoutRoot.getLayoutParams().width = this.width;
		layoutRoot.getLayoutParams().height = this.height;

		TextView textNameLabel = (TextView)this.findViewById(R.id.Text_DowloadLayoutDialog_NameLabel);
		textNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSizeNormal);
		textNameLabel.setText(Language.GetString(Language.LANG_Start_LayoutDownloadName));
		EditText editName = (EditText)this.findViewById(R.id.Edit_DowloadLayoutDialog_Name);
		editName.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSizeNormal);
		editName.addTextChangedListener(this.watcher);
		TextView textUserLabel = (TextView)this.findViewById(R.id.Text_DowloadLayoutDialog_UserLabel);
		textUserLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSizeNormal);
		textUserLabel.setText(Language.GetString(Language.LANG_Start_LayoutDownloadUser));
		EditText editUser = (EditText)this.findViewById(R.id.Edit_DowloadLayoutDialog_User);
		editUser.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSizeNormal);
		editUser.addTextChangedListener(this.watcher);

		list = (ListView)this.findViewById(R.id.List_DowloadLayoutDialog_List);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
				// Selection toggles only from the callback, so cancelling or failing the password
				// prompt leaves the item unchanged.
				final LayoutItem item = adapter.getItem(pos);
				Handler handler = new Handler()
				{
					public void handleMessage(Message msg) {
						item.selected = !item.selected;
						adapter.notifyDataSetChanged();
						setOkButtonState();
					}
				};
				requestPassword(item, handler);
			}
		});

		LinearLayout layoutButtons = (LinearLayout)findViewById(R.id.Layout_DowloadLayoutDialog_Buttons);
		layoutButtons.getLayoutParams().height = this.itemHeight;

		TextView textCancel = (TextView)findViewById(R.id.Text_DowloadLayoutDialog_Cancel);
		textCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSizeNormal);
		textCancel.setText(Language.GetString(Language.LANG_Cancel));
		FrameLayout buttonCancel = (FrameLayout)findViewById(R.id.Layout_DowloadLayoutDialog_Cancel);
		new LayoutButton(buttonCancel, 
				colorButtonBackgroundNormal, 
				colorButtonBackgroundPressed, 
				null, 
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						dismiss();
					}
				}, 
				false,
				true,
				false, 
				false);

		TextView textOk = (TextView)findViewById(R.id.Text_DowloadLayoutDialog_OK);
		textOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSizeNormal);
		textOk.setText(Language.GetString(Language.LANG_Download));
		FrameLayout buttonOk = (FrameLayout)findViewById(R.id.Layout_DowloadLayoutDialog_OK);
		lbOk = new LayoutButton(buttonOk, 
				colorButtonBackgroundNormal, 
				colorButtonBackgroundPressed, 
				null, 
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if(progress == null)
							progress = new ProgressDialog(context, Language.GetString(Language.LANG_Start_LayoutDownloadProgressLoad));
						else
							progress.setMessage(Language.GetString(Language.LANG_Start_LayoutDownloadProgressLoad));
						progress.show();
						handlerDownloadKeyboardsAtEnd.sendEmptyMessage(0);
					}
				}, 
				false,
				true,
				false, 
				false);

		setOkButtonState();

		// With nothing focused, a new View supplies the window token passed to hide the soft
		// keyboard.
		View currentView = DownloadLayoutDialog.this.getCurrentFocus();
		if (currentView==null) currentView = new View(DownloadLayoutDialog.this.context);

		InputMethodManager mgr = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
		// Posted rather than called, so the list loads after construction returns, on this
		// thread's looper.
		handlerInitList.sendEmptyMessage(0);
	}

	/**
	 * OK is enabled when any item in itemsAll is selected, including items the filter currently
	 * hides; before the list loads itemsAll is null and OK stays disabled.
	 */
	private void setOkButtonState()
	{
		boolean enabled = false;
		if (this.itemsAll!=null)
		{
			for (LayoutItem item : this.itemsAll)
			{
				if (item.selected)
				{
					enabled = true;
					break;
				}
			}
		}

		((TextView)this.findViewById(R.id.Text_DowloadLayoutDialog_OK)).setTextColor(enabled ? Color.rgb(0, 80, 0) : Color.GRAY);
		this.lbOk.setEnabled(enabled);
	}

	/**
	 * Calls handlerRet at once for unprotected or already unlocked items. Otherwise it asks for a
	 * password and calls handlerRet only after a match, so Cancel or a wrong password never
	 * reaches it.
	 */
	private void requestPassword(final LayoutItem item, final Handler handlerRet)
	{
		if ((!item._protected)||(item.unlocked))
		{
			handlerRet.sendEmptyMessage(0);
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle(Language.GetString(Language.LANG_Start_LayoutDownloadPasswordDialog));

		final EditText edit = new EditText(this.context);
		builder.setView(edit);

		builder.setNegativeButton(Language.GetString(Language.LANG_Cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {}
		});

		builder.setPositiveButton(Language.GetString(Language.LANG_Ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String password = edit.getText().toString().trim();
				String passwordHash = CommunicationInternet.GetHash(password);
				// The trimmed input is hashed and compared with the hash from the list; the plain
				// text is kept in pwd because downloadLayout sends it with the request.
				if (passwordHash.equals(item.password))
				{
					item.unlocked = true;
					item.pwd = password;
					adapter.notifyDataSetChanged();
					handlerRet.sendEmptyMessage(0);
				}
				else
				{
					AlertDialog.Builder builder5 = new AlertDialog.Builder(context);
					builder5.setTitle(Language.GetString(Language.LANG_Start_LayoutDownloadPasswordDialogError));
					builder5.setNegativeButton(Language.GetString(Language.LANG_Ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {}
					});
					builder5.create().show();
				}
			}
		});

		builder.create().show();
	}

	private Handler handlerInitList = new Handler()
	{
		// Shows the progress dialog and requests the list; the inner handler builds the items when
		// the reply arrives.
		public void handleMessage(Message msg) {
			Handler handler = new Handler()
			{
				public void handleMessage(final Message msg) {
					progress.cancel();

					// what 0 means success with a CommunicationInternet.Result in obj; any other
					// value is shown as an error code and no adapter is created, so the watcher
					// keeps ignoring input.
					if (msg.what == 0)
					{
						String content = ((CommunicationInternet.Result)msg.obj).content;

						// Entries sit in sub-sections named by their index: a count of 2 reads
						// sections "0" and "1". A missing count gives 0 and an empty list.
						int count = VService.GetSubInt(content, "count", 0);

						itemsAll = new ArrayList<LayoutItem>();
						items = new ArrayList<LayoutItem>();
						for (int i=0;i<count;i++)
						{
							String result = VService.GetSubString(content, String.valueOf(i));
							LayoutItem item = new LayoutItem();
							item.id = VService.GetSubInt(result, "id", -1);
							item.name = VService.GetSubString(result, "name");
							item.user = VService.GetSubString(result, "user");
							// A missing "protected" value yields -1, so only an explicit 1 marks
							// an item protected.
							item._protected = VService.GetSubInt(result, "protected", -1) == 1;
							item.password = VService.GetSubString(result, "password");
							itemsAll.add(item);
						}

						items.addAll(itemsAll);

						adapter = new ListAdapter(context, items);
						list.setAdapter(adapter);
					}
					else
					{
						AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
						builder2.setMessage(Language.GetString(Language.LANG_Start_LayoutDownloadPasswordDialogServerError) + " (" + String.valueOf(msg.what) + ")");
						builder2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {}
						});
						builder2.create().show();
					}
				}
			};

			if(progress == null)
				progress = new ProgressDialog(context, Language.GetString(Language.LANG_Start_LayoutDownloadProgressLoad));
			else
				progress.setMessage(Language.GetString(Language.LANG_Start_LayoutDownloadProgressLoad));
			progress.show();
			VService.Instance.communicationInternet.getPublicLayoutList(handler);
		}
	};

	private class ListAdapter extends ArrayAdapter<LayoutItem>
	{
		public ListAdapter(Context context, List<LayoutItem> model)
		{
			super(context, R.layout.download_layout_list_item, model);
		}

		/**
		 * Inflates a fresh row for each call and sizes it from the dialog metrics, so rows follow
		 * the screen-derived sizes.
		 */
		public View getView(int pos, View convertView, ViewGroup parent) 
		{
			final LayoutItem item = getItem(pos);
			LayoutInflater inflater = getLayoutInflater();
			View row = inflater.inflate(R.layout.download_layout_list_item, null, true);

			LinearLayout layoutRoot = (LinearLayout)row.findViewById(R.id.Layout_DownloadLayoutItem_Root);
			layoutRoot.getLayoutParams().height = DownloadLayoutDialog.this.itemHeight;

			TextView textName = (TextView)row.findViewById(R.id.Text_DownloadLayoutItem_Name);
			textName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DownloadLayoutDialog.this.textSizeMedium);
			textName.setText(item.name);

			TextView textUser = (TextView)row.findViewById(R.id.Text_DownloadLayoutItem_User);
			textUser.setTextSize(TypedValue.COMPLEX_UNIT_PX, DownloadLayoutDialog.this.textSizeSmall);
			textUser.setText(item.user);

			ImageView imageSelect = (ImageView)row.findViewById(R.id.Image_DownloadLayoutItem_Select);
			imageSelect.getLayoutParams().width = DownloadLayoutDialog.this.checkSize;
			imageSelect.getLayoutParams().height = DownloadLayoutDialog.this.checkSize;
			if (item.selected)
				imageSelect.setImageResource(R.drawable.checkbox_checked);
			else
				imageSelect.setImageResource(R.drawable.checkbox_unchecked);

			ImageView imageLock = (ImageView)row.findViewById(R.id.Image_DownloadLayoutItem_Lock);
			imageLock.getLayoutParams().width = DownloadLayoutDialog.this.lockSize;
			imageLock.getLayoutParams().height = DownloadLayoutDialog.this.lockSize;
			((LinearLayout.LayoutParams)imageLock.getLayoutParams()).leftMargin = DownloadLayoutDialog.this.margin;
			((LinearLayout.LayoutParams)imageLock.getLayoutParams()).rightMargin = DownloadLayoutDialog.this.margin;
			// INVISIBLE rather than GONE keeps the lock's space, so names line up whether or not a
			// row is protected.
			if (!item._protected)
				imageLock.setVisibility(View.INVISIBLE);
			else
			{
				imageLock.setVisibility(View.VISIBLE);
				if (item.unlocked)
					imageLock.setImageResource(R.drawable.lock_open);
				else
					imageLock.setImageResource(R.drawable.lock_closed);
			}

			ImageView imageView = (ImageView)row.findViewById(R.id.Image_DownloadLayoutItem_View);
			imageView.getLayoutParams().width = DownloadLayoutDialog.this.viewSize;
			imageView.getLayoutParams().height = DownloadLayoutDialog.this.viewSize;
			imageView.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					Handler o = new Handler()
					{
						public void handleMessage(Message msg) {
							showPreview(item);
						}
					};
					// Preview also goes through the password check, since downloading a protected
					// layout needs pwd.
					requestPassword(item, o);
				}
			});

			return row;
		}
	}

	/**
	 * Downloads the layout first if its content is not cached, then opens KeyboardPreviewDialog.
	 * The content stays in the item, so a later preview or the final download reuses it.
	 */
	private void showPreview(final LayoutItem item)
	{
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Cancels the progress on any reply; a non-zero what means downloadLayout already
				// showed an error, so no preview opens.
				if (progress!=null) progress.cancel();
				if (msg.what != 0)
					return;
				new KeyboardPreviewDialog(context, item.name, item.content).show();
			}
		};
		if (item.content==null)
		{
			if(progress == null)
				progress = new ProgressDialog(context, Language.GetString(Language.LANG_Start_LayoutDownloadProgressLoad));
			else
				progress.setMessage(Language.GetString(Language.LANG_Start_LayoutDownloadProgressLoad));
			progress.show();
			downloadLayout(item, handler);
		}
		else
			handler.sendEmptyMessage(0);
	}

	/**
	 * Starts at -1 because handleMessage increments it before use, so the first message handles
	 * index 0.
	 */
	private int layoutIndex = -1;

	// Steps through the items, downloading each selected layout in turn, then saves them all and closes
	private Handler handlerDownloadKeyboardsAtEnd = new Handler()
	{
		public void handleMessage(Message msg) {
			layoutIndex++;
			// Each message advances one item. Items that are unselected or already have content
			// resend to this handler at once. Selected items without content are downloaded with
			// this handler as the callback. For three items with only index 1 selected, the
			// messages handle 0 (skip), 1 (download), 2 (skip), then 3, which ends the walk.
			if (layoutIndex<itemsAll.size())
			{
				LayoutItem item = itemsAll.get(layoutIndex);
				// A failed download also sends a message here, from the error dialog's OK, so the
				// walk continues and that item, whose content is still null, is not written.
				if ((item.selected)&&(item.content==null))
					downloadLayout(item, this);
				else
					sendEmptyMessage(0);
			}
			else
			{
				for (LayoutItem item : itemsAll)
				{
					if ((item.selected)&&(item.content!=null))
					{
						// Holds only the last layout written; with nothing written it stays null
						// and is still sent to the caller.
						downloadedLayoutName = toFileNamePart(item.name + " (" + item.user + ")");
						String name = FileManager.FILE_PRE_NAME_DOWNLOADED + downloadedLayoutName + ".keyboard";
						VService.Instance.fileManager.writeFile(name, item.content);
					}
				}
				progress.cancel();
				DownloadLayoutDialog.this.dismiss();
				Message m = new Message();
				m.what = 0;
				m.obj = downloadedLayoutName;
				handlerRet.sendMessage(m);
			}
		}
	};

	/**
	 * Replaces path separators and NUL with underscores so the name stays one file name: "Ab/c
	 * (x)" becomes "Ab_c (x)".
	 */
	private static String toFileNamePart(String text)
	{
		return text.replace('/', '_').replace('\\', '_').replace('\0', '_');
	}

	/**
	 * Requests one layout by id, sending pwd, which is still null for unprotected items. On
	 * success it stores the "layout" section as content and sends 0. On failure it shows the error
	 * code and passes that code on only when the user presses OK.
	 */
	private void downloadLayout(final LayoutItem item, final Handler handlerRet)
	{
		Handler o = new Handler()
		{
			public void handleMessage(final Message msg) {
				if (msg.what == 0)
				{
					CommunicationInternet.Result r = (CommunicationInternet.Result)msg.obj; 
					item.content = VService.GetSubString(r.content, "layout");
					handlerRet.sendEmptyMessage(0);
				}
				else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage(Language.GetString(Language.LANG_Start_LayoutDownloadPasswordDialogServerError) + " (" + String.valueOf(msg.what) + ")");
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							handlerRet.sendEmptyMessage(msg.what);
						}
					});
					builder.create().show();
				}
			}
		};
		VService.Instance.communicationInternet.getLayout(item.id, item.pwd, o);
	}

	private TextWatcher watcher = new TextWatcher()
	{
		@Override
		public void afterTextChanged(Editable s) {
			// The list has not been loaded (yet)
			if (DownloadLayoutDialog.this.adapter == null)
				return;
			// Both filters are trimmed and lower-cased; an empty filter is contained in every
			// string, so filling only one field restricts by that field alone.
			String name = ((EditText)DownloadLayoutDialog.this.findViewById(R.id.Edit_DowloadLayoutDialog_Name)).getText().toString().trim().toLowerCase();
			String user = ((EditText)DownloadLayoutDialog.this.findViewById(R.id.Edit_DowloadLayoutDialog_User)).getText().toString().trim().toLowerCase();
			DownloadLayoutDialog.this.adapter.clear();
			if ((name.length() == 0)&&(user.length() == 0))
				DownloadLayoutDialog.this.adapter.addAll(itemsAll);
			else
			{
				List<LayoutItem> temp = new ArrayList<LayoutItem>();
				// Name matches are found first and then narrowed by user, so a row must match
				// both. Filtering starts from itemsAll, so rows hidden earlier return and their
				// selection is kept.
				for (LayoutItem item : DownloadLayoutDialog.this.itemsAll)
					if (item.name.toLowerCase().contains(name))
						temp.add(item);
				for (LayoutItem item : temp)
					if (item.user.toLowerCase().contains(user))
						DownloadLayoutDialog.this.adapter.add(item);
			}
			DownloadLayoutDialog.this.adapter.notifyDataSetChanged();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};
}
