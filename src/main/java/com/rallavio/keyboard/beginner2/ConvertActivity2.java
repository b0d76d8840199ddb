/*
 * On creation it scans the asset unicodes_in.txt for HTML header cells that describe Unicode
 * blocks, and takes each block's name, character count, and start and end code points. It writes
 * each block as one tagged line, sorted, to /sdcard/unicode_blocks.txt. Then it finishes, even
 * after an exception, which is silently dropped.
 */
package com.rallavio.keyboard.beginner2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Vector;

public class ConvertActivity2 extends Activity {
	
	private Context context = this;
	private Vector<String> blocks;
	
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try{
            blocks = new Vector<String>();
			BufferedReader br = new BufferedReader(
					new InputStreamReader(context.getAssets().open("unicodes_in.txt")));
			
			while(true){
				String tmp = br.readLine();
				if (tmp == null)
					break;
				
				int index0 = tmp.indexOf("<th nowrap=\"\" align=\"left\" valign=\"top\" bgcolor=\"#");
				
				if (index0 > -1){
					String name;
					String capacity;
					String start;
					String end;
					
					int index1;
					
					// The search text is 50 chars long, so offset 58 also skips the 8 chars after
					// it. The name runs from there to the next "<br>", and a line without it is
					// skipped.
					index1 = tmp.indexOf("<br>", index0 + 58);
					if (index1 > index0 + 58)
						name = tmp.substring(index0 + 58, index1);						
					else
						continue;
					
					// The capacity is the text between that "<br>" and " Characters"; a line
					// missing it is skipped.
					index0 = tmp.indexOf(" Characters", index1 + 4);
					if (index0 > index1 + 4)
						capacity = tmp.substring(index1 + 4, index0);						
					else
						continue;
					
					// Searched from the start of the line. start is the first 7 chars of the link
					// text after '>', and end is everything from the 12th char on.
					index0 = tmp.indexOf(">0x");
					index1 = tmp.indexOf("</a>", index0 + 1);
					if (index0 > -1 && index1 > index0 + 1){						
						start = tmp.substring(index0 + 1, index1).substring(0, 7);
						end = tmp.substring(index0 + 1, index1).substring(11);
					}else{
						continue;
					}
					
					tmp = "(name)" + name + "(/name)"; //name: string
		            tmp += "(capacity)" + capacity + "(/capacity)"; //capacity: int
		            tmp += "(start)" + start + "(/start)"; // start: hex(string with 0x)
		            tmp += "(end)" + end + "(/end)"; // end: hex(string with 0x)
					blocks.add(tmp);
				}
			}
			
			br.close();
			
			FileOutputStream fosText = new FileOutputStream("/sdcard/unicode_blocks.txt");
    		PrintWriter pwText = new PrintWriter(fosText);
    		// A plain string sort; every line begins with "(name)", so blocks end up ordered by
    		// name.
    		Collections.sort(blocks);
    		for (int i = 0; i < blocks.size(); i++)
    			pwText.println(blocks.elementAt(i));
    		
        	pwText.close();
						
        	
        }catch(Exception ex){
        	
        }

        // Runs whether or not the conversion succeeded.
        finish();
    }
}
