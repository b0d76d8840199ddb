/*
 * Runs once with no UI. It reads the asset combining_in.txt and takes from each line the text
 * between the first "{U+" and the next "}". It sorts these strings and writes them one per line to
 * a file on external storage, then closes itself.
 */
package com.rallavio.keyboard.beginner2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Vector;

public class ConvertActivity3 extends Activity {

	private Context context = this;
	/**
	 * Holds the code point texts in reading order until they are sorted; a line with several
	 * markers adds only its first.
	 */
	private Vector<String> combiners;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		try {
			combiners = new Vector<String>();
			String name_in = "combining_in.txt";
			String name_out = "/sdcard/unicode_combiners.txt";

			BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(name_in)));

			String input = null;
			do {
				input = in.readLine();
				if ((input!=null))
				{
					// Collect the code point text between "{U+" and "}"
					int index = input.indexOf("{U+");
					if (index>-1)
					{
						// indexOf gives -1 when no closing brace follows, which fails the next
						// test so the line is skipped; a found brace always lies after the marker.
						int index2 = input.indexOf("}", index);
						if (index2>index)
						{	
							combiners.add(input.substring(index + 3, index2));
						}
					}
				}
			} while (input!=null);

			in.close();

			FileOutputStream fileOutputStream = new FileOutputStream(name_out);
			PrintWriter out = new PrintWriter(fileOutputStream);
			// Sorting compares Strings, so texts of equal length order by hex value but texts of
			// different lengths compare character by character.
			Collections.sort(combiners);
			for (int i=0;i<combiners.size();i++)
				out.println(combiners.elementAt(i));

			out.close();
			// PrintWriter does not throw on write failures, so checkError is the only way they
			// show up here.
			if (out.checkError())
				Log.e("ConvertActivity3", "Error writing " + name_out);
		}
		catch (Exception e)
		{
			Log.e("ConvertActivity3", "Conversion failed", e);
		}
		// Runs after success or after a logged failure alike, so the activity never stays open.
		finish();
	}
}
