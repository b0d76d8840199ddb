/*
 * On creation it reads the asset emoji.txt as two-line records, each giving a category and a code.
 * It writes /sdcard/emoji_codes.txt: the categories in first-seen order, a "#" line, then the
 * codes grouped under "*category" header lines. Any exception is logged and nothing further is
 * written.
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
import java.util.Vector;

public class ConvertActivity1 extends Activity {
	
	private Context context = this;
	private Vector<String> categories; 
	private Vector<Emo> emos;
	public class Emo{
		public String category;
		public String code;
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
        	categories = new Vector<String>();
        	emos = new Vector<Emo>();
        	BufferedReader br = new BufferedReader(
    				new InputStreamReader(context.getAssets().open("emoji.txt")));
        	
        	String category = "";
    		String lastCategory = "";
    		String code = "";
    		// Each record's first line has the category after the first double quote, minus its
    		// last two chars, so `name: "Smileys",` gives Smileys. The second line has the code
    		// after "0x", minus its last three chars.
    		while(true){
    			String tmp = br.readLine();
    			if (tmp == null)
    				break;
    			int index0 = tmp.indexOf("\"");
    			tmp = tmp.substring(index0 + 1);
    			category = tmp.substring(0, tmp.length() - 2);
    			// A category is recorded only when it differs from the previous record's, so a
    			// category appearing in separate runs is listed more than once.
    			if (!category.equals(lastCategory)){
    				lastCategory = category;
    				categories.add(category);	    							
    			}
    			
    			// With an odd trailing line this readLine returns null and substring throws before
    			// any output is opened.
    			tmp = br.readLine();
    			index0 = tmp.indexOf("0x");
    			tmp = tmp.substring(index0 + 2);
    			code = tmp.substring(0, tmp.length() - 3);
    			Emo emo = new Emo();
    			emo.category = category;
    			emo.code = code;
    			emos.add(emo);
    		}
    		
    		br.close();
    		FileOutputStream fosText = new FileOutputStream("/sdcard/emoji_codes.txt");
    		PrintWriter pwText = new PrintWriter(fosText);
    		
    		for (int i = 0; i < categories.size(); i++){
    			pwText.println(categories.elementAt(i));
    		}
    		pwText.println("#");
    		lastCategory = "";
    		for (int i = 0; i < emos.size(); i++){
    			Emo emo = emos.elementAt(i);
    			// A header is printed whenever the category changes between consecutive codes,
    			// keeping the input order.
    			if (!lastCategory.equals(emo.category)){
    				lastCategory = emo.category;
    				pwText.println("*" + lastCategory);
    			}
    			pwText.println(emo.code);
    		}
    		
    		pwText.close();
        }catch(Exception ex){
        	Log.e("ConvertActivity1", "Failed to convert emoji.txt", ex);
        	
        }
        
    	
    }
}
