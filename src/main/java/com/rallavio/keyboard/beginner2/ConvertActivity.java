/*
 * Builds an ordered table of 1139 emoji, each one code point with a category label, and writes it
 * to a text file on external storage as soon as the activity is created. onCreate fills an array
 * of Emo records, then makes two passes over it with one PrintWriter. The first pass writes each
 * label once per run of equal labels and ends with a '#' line. The second pass writes each label
 * again with a '*' prefix, and under it one line per entry holding that entry's UTF-8 bytes as
 * upper-case hex. Array order is file order, so entries that share a label must stay next to each
 * other, and a toast reports either the exception message or completion.
 */
package com.rallavio.keyboard.beginner2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * All the work happens in onCreate, and the only field is the context alias, so the table and the
 * writer are locals rebuilt on every launch. Because FileOutputStream opened with only a path
 * truncates an existing file, each launch replaces the previous output instead of appending to it.
 */
public class ConvertActivity extends Activity {
	/**
	 * Holder pairing a category label with the text of one emoji. It is a non-static inner class,
	 * so each instance also keeps a hidden reference to the enclosing activity. It has no
	 * constructor, so both fields stay null until the fill statements assign them.
	 */
	private class Emo {
	    /**
	     * Category label, shared by every entry of a group rather than unique per entry. The
	     * writer compares it only with the previous entry's label, so equal labels must be
	     * adjacent or the label is written again. It must be non-null when the write loops run,
	     * because equals is called on it.
	     */
	    public String name;
	    /**
	     * Text built from exactly one code point. That is one char for values up to 0xFFFF and a
	     * surrogate pair above it: 0x1F600 minus 0x10000 is 0xF600, giving the high char 0xD800 +
	     * (0xF600 >> 10) = D83D and the low char 0xDC00 + (0xF600 & 0x3FF) = DE00. Only its UTF-8
	     * bytes reach the file.
	     */
	    public String code;
	}

	/**
	 * Refers to the same object as this. It is initialised during construction, before onCreate,
	 * and the Toast calls at the end pass it as their Context.
	 */
	private Context context = this;

	/**
	 * Runs the whole job synchronously on the thread that creates the activity: fill the table,
	 * write both file sections, then show exactly one toast. No layout is set, so the toast is the
	 * only visible result.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Activity requires this call before anything else in onCreate, and the framework throws
		// if a subclass skips it.
		super.onCreate(savedInstanceState);
		
		// An array of emojis
		Emo[] emoji = new Emo[1139];
		// A new object array in Java holds only nulls, so this loop gives every slot its own Emo
		// before any field is assigned; without it the first fill statement would throw
		// NullPointerException. The length 1139 must equal the highest index used below plus one.
		// A longer array leaves records whose label stays null, which makes the equals call in the
		// write loop throw. A shorter one makes a fill statement throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < emoji.length; i++) {
			// A separate instance per slot matters: if all slots shared one object, every entry
			// would end up holding whatever the last assignment wrote, index 1138's values.
			emoji[i] = new Emo();
		}

		// Every entry follows the same pattern, a label and a string from Character.toChars, which
		// throws IllegalArgumentException for a value that is not a valid code point. Entry 0
		// opens the face-positive run, indices 0 to 20 (21 entries). In the writer, 0x1F600
		// becomes the bytes F0 9F 98 80, so its line is F09F9880. It is preceded by *face-positive
		// because its label differs from the empty starting label.
		emoji[0].name = "face-positive"; emoji[0].code = new String(Character.toChars(0x1F600));
		emoji[1].name = "face-positive"; emoji[1].code = new String(Character.toChars(0x1F601));
		emoji[2].name = "face-positive"; emoji[2].code = new String(Character.toChars(0x1F602));
		emoji[3].name = "face-positive"; emoji[3].code = new String(Character.toChars(0x1F923));
		emoji[4].name = "face-positive"; emoji[4].code = new String(Character.toChars(0x1F603));
		emoji[5].name = "face-positive"; emoji[5].code = new String(Character.toChars(0x1F604));
		emoji[6].name = "face-positive"; emoji[6].code = new String(Character.toChars(0x1F605));
		emoji[7].name = "face-positive"; emoji[7].code = new String(Character.toChars(0x1F606));
		emoji[8].name = "face-positive"; emoji[8].code = new String(Character.toChars(0x1F609));
		emoji[9].name = "face-positive"; emoji[9].code = new String(Character.toChars(0x1F60A));
		emoji[10].name = "face-positive"; emoji[10].code = new String(Character.toChars(0x1F60B));
		emoji[11].name = "face-positive"; emoji[11].code = new String(Character.toChars(0x1F60E));
		emoji[12].name = "face-positive"; emoji[12].code = new String(Character.toChars(0x1F60D));
		emoji[13].name = "face-positive"; emoji[13].code = new String(Character.toChars(0x1F618));
		emoji[14].name = "face-positive"; emoji[14].code = new String(Character.toChars(0x1F617));
		emoji[15].name = "face-positive"; emoji[15].code = new String(Character.toChars(0x1F619));
		emoji[16].name = "face-positive"; emoji[16].code = new String(Character.toChars(0x1F61A));
		// This value is at most 0xFFFF, so toChars returns a single char and UTF-8 needs three
		// bytes: 0xE0 | (0x263A >> 12) = E2, 0x80 | ((0x263A >> 6) & 0x3F) = 98, and 0x80 |
		// (0x263A & 0x3F) = BA. Its line is E298BA, six hex digits instead of the eight of its
		// neighbours.
		emoji[17].name = "face-positive"; emoji[17].code = new String(Character.toChars(0x263A));  // white happy face
		emoji[18].name = "face-positive"; emoji[18].code = new String(Character.toChars(0x1F642));
		emoji[19].name = "face-positive"; emoji[19].code = new String(Character.toChars(0x1F917));
		emoji[20].name = "face-positive"; emoji[20].code = new String(Character.toChars(0x1F929));
		// Indices 21 to 47 form the face-neutral run of 27 entries, all above 0xFFFF, so each of
		// their file lines has eight hex digits. Example: the low twelve bits of 0x1F914 are
		// 0x914. The third byte is 0x80 + (0x914 >> 6) = 0x80 + 0x24 = A4 and the fourth is 0x80 +
		// (0x914 & 0x3F) = 0x80 + 0x14 = 94, giving F09FA494.
		emoji[21].name = "face-neutral"; emoji[21].code = new String(Character.toChars(0x1F914));
		emoji[22].name = "face-neutral"; emoji[22].code = new String(Character.toChars(0x1F928)); // Raised eyebrow
		emoji[23].name = "face-neutral"; emoji[23].code = new String(Character.toChars(0x1F610));
		emoji[24].name = "face-neutral"; emoji[24].code = new String(Character.toChars(0x1F611)); // Expressionless
		emoji[25].name = "face-neutral"; emoji[25].code = new String(Character.toChars(0x1F636)); // Face without mouth
		emoji[26].name = "face-neutral"; emoji[26].code = new String(Character.toChars(0x1F644)); // Face with rolling eyes
		emoji[27].name = "face-neutral"; emoji[27].code = new String(Character.toChars(0x1F60F)); // Smirking face
		emoji[28].name = "face-neutral"; emoji[28].code = new String(Character.toChars(0x1F623)); // Persevering face
		emoji[29].name = "face-neutral"; emoji[29].code = new String(Character.toChars(0x1F625)); // Disappointed but relieved face
		emoji[30].name = "face-neutral"; emoji[30].code = new String(Character.toChars(0x1F62E)); // Open mouth
		emoji[31].name = "face-neutral"; emoji[31].code = new String(Character.toChars(0x1F910)); // Zipper Mouth Face
		emoji[32].name = "face-neutral"; emoji[32].code = new String(Character.toChars(0x1F62F));
		emoji[33].name = "face-neutral"; emoji[33].code = new String(Character.toChars(0x1F62A));
		emoji[34].name = "face-neutral"; emoji[34].code = new String(Character.toChars(0x1F62B));
		emoji[35].name = "face-neutral"; emoji[35].code = new String(Character.toChars(0x1F634)); // Sleeping Face
		emoji[36].name = "face-neutral"; emoji[36].code = new String(Character.toChars(0x1F60C)); // Relieved face
		emoji[37].name = "face-neutral"; emoji[37].code = new String(Character.toChars(0x1F61B)); // Face with tongue
		emoji[38].name = "face-neutral"; emoji[38].code = new String(Character.toChars(0x1F61C)); // Winking face with tongue
		emoji[39].name = "face-neutral"; emoji[39].code = new String(Character.toChars(0x1F61D)); // Squinting face with tongue
		emoji[40].name = "face-neutral"; emoji[40].code = new String(Character.toChars(0x1F924)); // Drooling face
		emoji[41].name = "face-neutral"; emoji[41].code = new String(Character.toChars(0x1F612)); // Unamused face
		emoji[42].name = "face-neutral"; emoji[42].code = new String(Character.toChars(0x1F613)); // Cold sweat
		emoji[43].name = "face-neutral"; emoji[43].code = new String(Character.toChars(0x1F614)); // Pensive Face
		emoji[44].name = "face-neutral"; emoji[44].code = new String(Character.toChars(0x1F615)); // Confused Face
		emoji[45].name = "face-neutral"; emoji[45].code = new String(Character.toChars(0x1F643)); // Upside-down face
		emoji[46].name = "face-neutral"; emoji[46].code = new String(Character.toChars(0x1F911)); // Money Mouth Face
		emoji[47].name = "face-neutral"; emoji[47].code = new String(Character.toChars(0x1F632)); // Astonished Face
		// The face-negative run covers indices 48 to 69 (22 entries), and this first one is its
		// only value at or below 0xFFFF. It encodes to E2 98 B9. That shares its first four hex
		// digits with index 17's E298BA, because 0x2639 and 0x263A fall in the same 64-value
		// block, so (c >> 6) & 0x3F is 0x18 for both.
		emoji[48].name = "face-negative"; emoji[48].code = new String(Character.toChars(0x2639));  // white frowning face
		emoji[49].name = "face-negative"; emoji[49].code = new String(Character.toChars(0x1F641));
		emoji[50].name = "face-negative"; emoji[50].code = new String(Character.toChars(0x1F616));
		emoji[51].name = "face-negative"; emoji[51].code = new String(Character.toChars(0x1F61E));
		emoji[52].name = "face-negative"; emoji[52].code = new String(Character.toChars(0x1F61F));
		emoji[53].name = "face-negative"; emoji[53].code = new String(Character.toChars(0x1F624));
		emoji[54].name = "face-negative"; emoji[54].code = new String(Character.toChars(0x1F622));
		emoji[55].name = "face-negative"; emoji[55].code = new String(Character.toChars(0x1F62D));
		emoji[56].name = "face-negative"; emoji[56].code = new String(Character.toChars(0x1F626)); // Frowning face with open mouth
		emoji[57].name = "face-negative"; emoji[57].code = new String(Character.toChars(0x1F627)); // Anguished Face
		emoji[58].name = "face-negative"; emoji[58].code = new String(Character.toChars(0x1F628));
		emoji[59].name = "face-negative"; emoji[59].code = new String(Character.toChars(0x1F629));
		emoji[60].name = "face-negative"; emoji[60].code = new String(Character.toChars(0x1F92F)); // Exploding Head
		emoji[61].name = "face-negative"; emoji[61].code = new String(Character.toChars(0x1F62C));
		emoji[62].name = "face-negative"; emoji[62].code = new String(Character.toChars(0x1F630));
		emoji[63].name = "face-negative"; emoji[63].code = new String(Character.toChars(0x1F631));
		emoji[64].name = "face-negative"; emoji[64].code = new String(Character.toChars(0x1F633));
		emoji[65].name = "face-negative"; emoji[65].code = new String(Character.toChars(0x1F92A)); // Zany face
		emoji[66].name = "face-negative"; emoji[66].code = new String(Character.toChars(0x1F635));
		emoji[67].name = "face-negative"; emoji[67].code = new String(Character.toChars(0x1F621));
		emoji[68].name = "face-negative"; emoji[68].code = new String(Character.toChars(0x1F620));
		emoji[69].name = "face-negative"; emoji[69].code = new String(Character.toChars(0x1F92C)); // Face with symbols on mouth
		// face-sick is indices 70 to 75, six entries. For any code point from 0x10000 to 0x3FFFF
		// the first byte is F0, since c >> 18 is 0. For any from 0x1F000 to 0x1FFFF the second
		// byte is 9F, since (c >> 12) & 0x3F is 0x1F. So 0x1F637 only needs its low twelve bits
		// 0x637: 0x637 >> 6 = 0x18 gives 98 and 0x637 & 0x3F = 0x37 gives B7, producing F09F98B7.
		emoji[70].name = "face-sick"; emoji[70].code = new String(Character.toChars(0x1F637));
		emoji[71].name = "face-sick"; emoji[71].code = new String(Character.toChars(0x1F912));
		emoji[72].name = "face-sick"; emoji[72].code = new String(Character.toChars(0x1F915));
		emoji[73].name = "face-sick"; emoji[73].code = new String(Character.toChars(0x1F922));
		emoji[74].name = "face-sick"; emoji[74].code = new String(Character.toChars(0x1F92E));
		emoji[75].name = "face-sick"; emoji[75].code = new String(Character.toChars(0x1F927));
		// face-role spans indices 76 to 83, eight entries, and starts a new '*' heading because
		// its label differs from index 75's face-sick. Example: 0x1F607 has low twelve bits 0x607,
		// so the third byte is 0x80 + 0x18 = 98 and the fourth 0x80 + 0x07 = 87, written as
		// F09F9887.
		emoji[76].name = "face-role"; emoji[76].code = new String(Character.toChars(0x1F607));
		emoji[77].name = "face-role"; emoji[77].code = new String(Character.toChars(0x1F920)); // Face with cowboy hat
		emoji[78].name = "face-role"; emoji[78].code = new String(Character.toChars(0x1F921)); // Clown face
		emoji[79].name = "face-role"; emoji[79].code = new String(Character.toChars(0x1F925)); // Lying face
		emoji[80].name = "face-role"; emoji[80].code = new String(Character.toChars(0x1F92B)); // Shushing face
		emoji[81].name = "face-role"; emoji[81].code = new String(Character.toChars(0x1F92D)); // Face with hand over mouth
		emoji[82].name = "face-role"; emoji[82].code = new String(Character.toChars(0x1F9D0)); // Squinting face with monocle
		emoji[83].name = "face-role"; emoji[83].code = new String(Character.toChars(0x1F913)); // Nerd
		// face-fantasy is indices 84 to 94, eleven entries. Index 89 is its only three-byte entry:
		// 0x2620 gives E2, 98 and 0x80 + 0x20 = A0, written as E298A0. This first entry, 0x1F608,
		// differs from index 76 only in its last byte, giving F09F9888 against F09F9887.
		emoji[84].name = "face-fantasy"; emoji[84].code = new String(Character.toChars(0x1F608));
		emoji[85].name = "face-fantasy"; emoji[85].code = new String(Character.toChars(0x1F47F));
		emoji[86].name = "face-fantasy"; emoji[86].code = new String(Character.toChars(0x1F479));
		emoji[87].name = "face-fantasy"; emoji[87].code = new String(Character.toChars(0x1F47A));
		emoji[88].name = "face-fantasy"; emoji[88].code = new String(Character.toChars(0x1F480));
		emoji[89].name = "face-fantasy"; emoji[89].code = new String(Character.toChars(0x2620)); // skull and crossbones
		emoji[90].name = "face-fantasy"; emoji[90].code = new String(Character.toChars(0x1F47B));
		emoji[91].name = "face-fantasy"; emoji[91].code = new String(Character.toChars(0x1F47D));
		emoji[92].name = "face-fantasy"; emoji[92].code = new String(Character.toChars(0x1F47E));
		emoji[93].name = "face-fantasy"; emoji[93].code = new String(Character.toChars(0x1F916)); // robot face
		emoji[94].name = "face-fantasy"; emoji[94].code = new String(Character.toChars(0x1F4A9)); // pile of poo
		// cat-face covers indices 95 to 103, nine entries. The line for 0x1F63A is F09F98BA, whose
		// last four digits match index 17's E298BA. In both code points the low twelve bits are
		// 0x63A, and the last two UTF-8 bytes depend only on those bits, in three-byte and
		// four-byte forms alike.
		emoji[95].name = "cat-face"; emoji[95].code = new String(Character.toChars(0x1F63A));
		emoji[96].name = "cat-face"; emoji[96].code = new String(Character.toChars(0x1F638));
		emoji[97].name = "cat-face"; emoji[97].code = new String(Character.toChars(0x1F639));
		emoji[98].name = "cat-face"; emoji[98].code = new String(Character.toChars(0x1F63B));
		emoji[99].name = "cat-face"; emoji[99].code = new String(Character.toChars(0x1F63C)); // Cat face with wry smile
		emoji[100].name = "cat-face"; emoji[100].code = new String(Character.toChars(0x1F63D));
		emoji[101].name = "cat-face"; emoji[101].code = new String(Character.toChars(0x1F640));
		emoji[102].name = "cat-face"; emoji[102].code = new String(Character.toChars(0x1F63F));
		emoji[103].name = "cat-face"; emoji[103].code = new String(Character.toChars(0x1F63E));
		// monkey-face is indices 104 to 106, three entries. Example: 0x648 >> 6 is 0x19 and 0x648
		// & 0x3F is 0x08, so 0x1F648 becomes F0 9F 99 88 and the line F09F9988.
		emoji[104].name = "monkey-face"; emoji[104].code = new String(Character.toChars(0x1F648));
		emoji[105].name = "monkey-face"; emoji[105].code = new String(Character.toChars(0x1F649));
		emoji[106].name = "monkey-face"; emoji[106].code = new String(Character.toChars(0x1F64A));
		// person spans indices 107 to 116, ten entries. Its first line is F09F91B6: the low twelve
		// bits 0x476 split into 0x476 >> 6 = 0x11, giving 91, and 0x476 & 0x3F = 0x36, giving B6.
		emoji[107].name = "person"; emoji[107].code = new String(Character.toChars(0x1F476));
		emoji[108].name = "person"; emoji[108].code = new String(Character.toChars(0x1F9D2)); // Child
		emoji[109].name = "person"; emoji[109].code = new String(Character.toChars(0x1F466));
		emoji[110].name = "person"; emoji[110].code = new String(Character.toChars(0x1F467));
		emoji[111].name = "person"; emoji[111].code = new String(Character.toChars(0x1F9D1)); // Adult
		emoji[112].name = "person"; emoji[112].code = new String(Character.toChars(0x1F468));
		emoji[113].name = "person"; emoji[113].code = new String(Character.toChars(0x1F469));
		emoji[114].name = "person"; emoji[114].code = new String(Character.toChars(0x1F9D3)); // Older adult
		emoji[115].name = "person"; emoji[115].code = new String(Character.toChars(0x1F474));
		emoji[116].name = "person"; emoji[116].code = new String(Character.toChars(0x1F475));
		// person-role is indices 117 to 131, fifteen entries, all above 0xFFFF. Example: 0x46E
		// gives 0x11 and 0x2E, so 0x1F46E is written as F09F91AE.
		emoji[117].name = "person-role"; emoji[117].code = new String(Character.toChars(0x1F46E));
		emoji[118].name = "person-role"; emoji[118].code = new String(Character.toChars(0x1F575));
		emoji[119].name = "person-role"; emoji[119].code = new String(Character.toChars(0x1F482));
		emoji[120].name = "person-role"; emoji[120].code = new String(Character.toChars(0x1F477));
		emoji[121].name = "person-role"; emoji[121].code = new String(Character.toChars(0x1F934)); // Prince
		emoji[122].name = "person-role"; emoji[122].code = new String(Character.toChars(0x1F478));
		emoji[123].name = "person-role"; emoji[123].code = new String(Character.toChars(0x1F473));
		emoji[124].name = "person-role"; emoji[124].code = new String(Character.toChars(0x1F472));
		emoji[125].name = "person-role"; emoji[125].code = new String(Character.toChars(0x1F9D5)); // Woman with headscarf
		emoji[126].name = "person-role"; emoji[126].code = new String(Character.toChars(0x1F9D4)); // Bearded person
		emoji[127].name = "person-role"; emoji[127].code = new String(Character.toChars(0x1F471));
		emoji[128].name = "person-role"; emoji[128].code = new String(Character.toChars(0x1F935)); // Man in tuxedo
		emoji[129].name = "person-role"; emoji[129].code = new String(Character.toChars(0x1F470));
		emoji[130].name = "person-role"; emoji[130].code = new String(Character.toChars(0x1F930));
		emoji[131].name = "person-role"; emoji[131].code = new String(Character.toChars(0x1F931));
		// person-fantasy covers indices 132 to 141, ten entries. Example: 0x1F47C has low bits
		// 0x47C, 0x47C >> 6 = 0x11 and 0x47C & 0x3F = 0x3C, so its line is F09F91BC.
		emoji[132].name = "person-fantasy"; emoji[132].code = new String(Character.toChars(0x1F47C));
		emoji[133].name = "person-fantasy"; emoji[133].code = new String(Character.toChars(0x1F385));
		emoji[134].name = "person-fantasy"; emoji[134].code = new String(Character.toChars(0x1F936)); // Mrs. Claus
		emoji[135].name = "person-fantasy"; emoji[135].code = new String(Character.toChars(0x1F9D9)); // Mage
		emoji[136].name = "person-fantasy"; emoji[136].code = new String(Character.toChars(0x1F9DA)); // Fairy
		emoji[137].name = "person-fantasy"; emoji[137].code = new String(Character.toChars(0x1F9DB)); // Vampire
		emoji[138].name = "person-fantasy"; emoji[138].code = new String(Character.toChars(0x1F9DC)); // Merperson
		emoji[139].name = "person-fantasy"; emoji[139].code = new String(Character.toChars(0x1F9DD)); // Elf
		emoji[140].name = "person-fantasy"; emoji[140].code = new String(Character.toChars(0x1F9DE)); // Genie
		emoji[141].name = "person-fantasy"; emoji[141].code = new String(Character.toChars(0x1F9DF)); // Zombie
		// person-gesture is indices 142 to 150, nine entries. Example: 0x64D splits into 0x19 and
		// 0x0D, so 0x1F64D becomes F09F998D. The heading *person-gesture appears once, just before
		// this line's hex output.
		emoji[142].name = "person-gesture"; emoji[142].code = new String(Character.toChars(0x1F64D)); // Person frowning
		emoji[143].name = "person-gesture"; emoji[143].code = new String(Character.toChars(0x1F64E)); // Person pouting
		emoji[144].name = "person-gesture"; emoji[144].code = new String(Character.toChars(0x1F645));
		emoji[145].name = "person-gesture"; emoji[145].code = new String(Character.toChars(0x1F646));
		emoji[146].name = "person-gesture"; emoji[146].code = new String(Character.toChars(0x1F481));
		emoji[147].name = "person-gesture"; emoji[147].code = new String(Character.toChars(0x1F64B)); // Person raising hand
		emoji[148].name = "person-gesture"; emoji[148].code = new String(Character.toChars(0x1F647)); // Person bowing
		emoji[149].name = "person-gesture"; emoji[149].code = new String(Character.toChars(0x1F926)); // Face palm
		emoji[150].name = "person-gesture"; emoji[150].code = new String(Character.toChars(0x1F937)); // Shrug
		// person-activity spans indices 151 to 166, sixteen entries. Example: 0x486 >> 6 = 0x12
		// and 0x486 & 0x3F = 0x06, so 0x1F486 is written as F09F9286.
		emoji[151].name = "person-activity"; emoji[151].code = new String(Character.toChars(0x1F486));
		emoji[152].name = "person-activity"; emoji[152].code = new String(Character.toChars(0x1F487));
		emoji[153].name = "person-activity"; emoji[153].code = new String(Character.toChars(0x1F6B6));
		emoji[154].name = "person-activity"; emoji[154].code = new String(Character.toChars(0x1F3C3));
		emoji[155].name = "person-activity"; emoji[155].code = new String(Character.toChars(0x1F483));
		emoji[156].name = "person-activity"; emoji[156].code = new String(Character.toChars(0x1F57A));
		emoji[157].name = "person-activity"; emoji[157].code = new String(Character.toChars(0x1F46F));
		emoji[158].name = "person-activity"; emoji[158].code = new String(Character.toChars(0x1F9D6)); // Person in steamy room
		emoji[159].name = "person-activity"; emoji[159].code = new String(Character.toChars(0x1F9D7)); // Person climbing
		emoji[160].name = "person-activity"; emoji[160].code = new String(Character.toChars(0x1F9D8)); // Person in lotus position
		emoji[161].name = "person-activity"; emoji[161].code = new String(Character.toChars(0x1F6C0));
		emoji[162].name = "person-activity"; emoji[162].code = new String(Character.toChars(0x1F6CC)); // Person in bed
		emoji[163].name = "person-activity"; emoji[163].code = new String(Character.toChars(0x1F574)); // Man in business suit levitating
		emoji[164].name = "person-activity"; emoji[164].code = new String(Character.toChars(0x1F5E3)); // Speaking head
		emoji[165].name = "person-activity"; emoji[165].code = new String(Character.toChars(0x1F464)); // Bust in silhouette
		emoji[166].name = "person-activity"; emoji[166].code = new String(Character.toChars(0x1F465)); // Busts in silhouette
		// person-sport covers indices 167 to 185, nineteen entries. Indices 169 and 175 are the
		// three-byte ones. For instance, 0x26F7 gives (0x26F7 >> 6) & 0x3F = 0x1B, so 9B, and
		// 0x26F7 & 0x3F = 0x37, so B7, written as E29BB7. This first entry, 0x1F93A, is F09FA4BA.
		emoji[167].name = "person-sport"; emoji[167].code = new String(Character.toChars(0x1F93A));   // Person with Fencing Sword
		emoji[168].name = "person-sport"; emoji[168].code = new String(Character.toChars(0x1F3C7));
		emoji[169].name = "person-sport"; emoji[169].code = new String(Character.toChars(0x26F7)); // Skier
		emoji[170].name = "person-sport"; emoji[170].code = new String(Character.toChars(0x1F3C2));
		emoji[171].name = "person-sport"; emoji[171].code = new String(Character.toChars(0x1F3CC));  //Person golfing
		emoji[172].name = "person-sport"; emoji[172].code = new String(Character.toChars(0x1F3C4));
		emoji[173].name = "person-sport"; emoji[173].code = new String(Character.toChars(0x1F6A3));  //Person paddling a boat
		emoji[174].name = "person-sport"; emoji[174].code = new String(Character.toChars(0x1F3CA));  //Person swimming
		emoji[175].name = "person-sport"; emoji[175].code = new String(Character.toChars(0x26F9));   // Person with a ball
		emoji[176].name = "person-sport"; emoji[176].code = new String(Character.toChars(0x1F3CB));  // Person lifting weights
		emoji[177].name = "person-sport"; emoji[177].code = new String(Character.toChars(0x1F6B4));  // Person biking
		emoji[178].name = "person-sport"; emoji[178].code = new String(Character.toChars(0x1F6B5));  // Person mountain biking
		emoji[179].name = "person-sport"; emoji[179].code = new String(Character.toChars(0x1F3CE));  // Car
		emoji[180].name = "person-sport"; emoji[180].code = new String(Character.toChars(0x1F3CD));  // motorcycle
		emoji[181].name = "person-sport"; emoji[181].code = new String(Character.toChars(0x1F938)); // Person cartwheeling
		emoji[182].name = "person-sport"; emoji[182].code = new String(Character.toChars(0x1F93C)); // People wrestling
		emoji[183].name = "person-sport"; emoji[183].code = new String(Character.toChars(0x1F93D)); // Person playing water polo
		emoji[184].name = "person-sport"; emoji[184].code = new String(Character.toChars(0x1F93E)); // Person playing handball
		emoji[185].name = "person-sport"; emoji[185].code = new String(Character.toChars(0x1F939)); // Person juggling
		// family is indices 186 to 191, six entries. Example: 0x46B splits into 0x11 and 0x2B, so
		// 0x1F46B is written as F09F91AB.
		emoji[186].name = "family"; emoji[186].code = new String(Character.toChars(0x1F46B));
		emoji[187].name = "family"; emoji[187].code = new String(Character.toChars(0x1F46C));
		emoji[188].name = "family"; emoji[188].code = new String(Character.toChars(0x1F46D));
		emoji[189].name = "family"; emoji[189].code = new String(Character.toChars(0x1F48F));
		emoji[190].name = "family"; emoji[190].code = new String(Character.toChars(0x1F491));
		emoji[191].name = "family"; emoji[191].code = new String(Character.toChars(0x1F46A));
		// body is the long run from index 192 to 232, 41 entries. Indices 196, 200, 206, 210 and
		// 217 are at or below 0xFFFF and produce six-digit lines; for example 0x270C gives E2,
		// 0x80 + 0x1C = 9C and 0x80 + 0x0C = 8C, so E29C8C. This first entry, 0x1F933, is
		// F09FA4B3.
		emoji[192].name = "body"; emoji[192].code = new String(Character.toChars(0x1F933));   //Selfie
		emoji[193].name = "body"; emoji[193].code = new String(Character.toChars(0x1F4AA));
		emoji[194].name = "body"; emoji[194].code = new String(Character.toChars(0x1F448));
		emoji[195].name = "body"; emoji[195].code = new String(Character.toChars(0x1F449));
		emoji[196].name = "body"; emoji[196].code = new String(Character.toChars(0x261D)); // Index pointing up
		emoji[197].name = "body"; emoji[197].code = new String(Character.toChars(0x1F446));
		emoji[198].name = "body"; emoji[198].code = new String(Character.toChars(0x1F595)); // Reverse middle finger
		emoji[199].name = "body"; emoji[199].code = new String(Character.toChars(0x1F447));
		emoji[200].name = "body"; emoji[200].code = new String(Character.toChars(0x270C));
		emoji[201].name = "body"; emoji[201].code = new String(Character.toChars(0x1F91E)); // Hand with index and middle fingers crossed
		emoji[202].name = "body"; emoji[202].code = new String(Character.toChars(0x1F596)); // Vulcan salute
		emoji[203].name = "body"; emoji[203].code = new String(Character.toChars(0x1F918)); // Sign of the horns
		emoji[204].name = "body"; emoji[204].code = new String(Character.toChars(0x1F919)); // Call me hand
		emoji[205].name = "body"; emoji[205].code = new String(Character.toChars(0x1F590)); // Raised hand with fingers splayed
		emoji[206].name = "body"; emoji[206].code = new String(Character.toChars(0x270B));
		emoji[207].name = "body"; emoji[207].code = new String(Character.toChars(0x1F44C)); // OK hand
		emoji[208].name = "body"; emoji[208].code = new String(Character.toChars(0x1F44D));

		// The blank line above does not split the run. Grouping depends only on whether
		// consecutive labels are equal, so this entry continues body without a new heading. Its
		// bytes: 0x44E >> 6 = 0x11 and 0x44E & 0x3F = 0x0E, so F09F918E.
		emoji[209].name = "body"; emoji[209].code = new String(Character.toChars(0x1F44E)); // Thumb down
		emoji[210].name = "body"; emoji[210].code = new String(Character.toChars(0x270A));
		emoji[211].name = "body"; emoji[211].code = new String(Character.toChars(0x1F44A)); // Oncoming fist
		emoji[212].name = "body"; emoji[212].code = new String(Character.toChars(0x1F91B));
		emoji[213].name = "body"; emoji[213].code = new String(Character.toChars(0x1F91C)); // Right-facing fist
		emoji[214].name = "body"; emoji[214].code = new String(Character.toChars(0x1F91A)); // Raised Back of Hand
		emoji[215].name = "body"; emoji[215].code = new String(Character.toChars(0x1F44B));
		emoji[216].name = "body"; emoji[216].code = new String(Character.toChars(0x1F91F)); // Love-You
		emoji[217].name = "body"; emoji[217].code = new String(Character.toChars(0x270D));
		emoji[218].name = "body"; emoji[218].code = new String(Character.toChars(0x1F44F));
		emoji[219].name = "body"; emoji[219].code = new String(Character.toChars(0x1F450));
		emoji[220].name = "body"; emoji[220].code = new String(Character.toChars(0x1F64C)); // Person raising both hands in celebration
		emoji[221].name = "body"; emoji[221].code = new String(Character.toChars(0x1F932)); // Palms up together
		emoji[222].name = "body"; emoji[222].code = new String(Character.toChars(0x1F64F));
		emoji[223].name = "body"; emoji[223].code = new String(Character.toChars(0x1F91D)); // Handshake
		emoji[224].name = "body"; emoji[224].code = new String(Character.toChars(0x1F485));
		emoji[225].name = "body"; emoji[225].code = new String(Character.toChars(0x1F442));
		emoji[226].name = "body"; emoji[226].code = new String(Character.toChars(0x1F443));
		emoji[227].name = "body"; emoji[227].code = new String(Character.toChars(0x1F463));
		emoji[228].name = "body"; emoji[228].code = new String(Character.toChars(0x1F440));
		emoji[229].name = "body"; emoji[229].code = new String(Character.toChars(0x1F441)); // eye
		emoji[230].name = "body"; emoji[230].code = new String(Character.toChars(0x1F9E0)); // Brain
		emoji[231].name = "body"; emoji[231].code = new String(Character.toChars(0x1F445));
		emoji[232].name = "body"; emoji[232].code = new String(Character.toChars(0x1F444));
		// emotion spans indices 233 to 263, 31 entries. Example: 0x1F48B gives low bits 0x48B, so
		// 0x12 and 0x0B, written as F09F928B. Indices 235 and 250 are three-byte; 0x2764 becomes
		// E2, 0x80 + 0x1D = 9D and 0x80 + 0x24 = A4, so E29DA4.
		emoji[233].name = "emotion"; emoji[233].code = new String(Character.toChars(0x1F48B));
		emoji[234].name = "emotion"; emoji[234].code = new String(Character.toChars(0x1F498));
		emoji[235].name = "emotion"; emoji[235].code = new String(Character.toChars(0x2764)); // Red Heart
		emoji[236].name = "emotion"; emoji[236].code = new String(Character.toChars(0x1F493)); // Beating Heart
		emoji[237].name = "emotion"; emoji[237].code = new String(Character.toChars(0x1F494)); // Broken Heart
		emoji[238].name = "emotion"; emoji[238].code = new String(Character.toChars(0x1F495)); // Two Hearts
		emoji[239].name = "emotion"; emoji[239].code = new String(Character.toChars(0x1F496));
		emoji[240].name = "emotion"; emoji[240].code = new String(Character.toChars(0x1F497));
		emoji[241].name = "emotion"; emoji[241].code = new String(Character.toChars(0x1F499));
		emoji[242].name = "emotion"; emoji[242].code = new String(Character.toChars(0x1F49A));
		emoji[243].name = "emotion"; emoji[243].code = new String(Character.toChars(0x1F49B)); // Yellow Heart
		emoji[244].name = "emotion"; emoji[244].code = new String(Character.toChars(0x1F9E1)); // Orange Heart
		emoji[245].name = "emotion"; emoji[245].code = new String(Character.toChars(0x1F49C));
		emoji[246].name = "emotion"; emoji[246].code = new String(Character.toChars(0x1F5A4));
		emoji[247].name = "emotion"; emoji[247].code = new String(Character.toChars(0x1F49D));
		emoji[248].name = "emotion"; emoji[248].code = new String(Character.toChars(0x1F49E));
		emoji[249].name = "emotion"; emoji[249].code = new String(Character.toChars(0x1F49F));
		emoji[250].name = "emotion"; emoji[250].code = new String(Character.toChars(0x2763)); // Heart exclamation mark
		emoji[251].name = "emotion"; emoji[251].code = new String(Character.toChars(0x1F48C));
		emoji[252].name = "emotion"; emoji[252].code = new String(Character.toChars(0x1F4A4)); // Sleeping symbol
		emoji[253].name = "emotion"; emoji[253].code = new String(Character.toChars(0x1F4A2)); // Anger symbol
		emoji[254].name = "emotion"; emoji[254].code = new String(Character.toChars(0x1F4A3));
		emoji[255].name = "emotion"; emoji[255].code = new String(Character.toChars(0x1F4A5)); // Collision symbol (explosion)
		emoji[256].name = "emotion"; emoji[256].code = new String(Character.toChars(0x1F4A6));
		emoji[257].name = "emotion"; emoji[257].code = new String(Character.toChars(0x1F4A8)); // Dashing away
		emoji[258].name = "emotion"; emoji[258].code = new String(Character.toChars(0x1F4AB));
		emoji[259].name = "emotion"; emoji[259].code = new String(Character.toChars(0x1F4AC)); // Speech balloon
		emoji[260].name = "emotion"; emoji[260].code = new String(Character.toChars(0x1F5E8)); // Left speech bubble
		emoji[261].name = "emotion"; emoji[261].code = new String(Character.toChars(0x1F5EF)); // Right anger bubble
		emoji[262].name = "emotion"; emoji[262].code = new String(Character.toChars(0x1F4AD));
		emoji[263].name = "emotion"; emoji[263].code = new String(Character.toChars(0x1F573)); // Hole
		// clothing is indices 264 to 296, 33 entries. Example: 0x453 splits into 0x11 and 0x13, so
		// 0x1F453 is F09F9193. Index 292 is the run's one three-byte value: 0x26D1 gives E2, 9B
		// and 91, so E29B91.
		emoji[264].name = "clothing"; emoji[264].code = new String(Character.toChars(0x1F453));
		emoji[265].name = "clothing"; emoji[265].code = new String(Character.toChars(0x1F576)); // Sunglasses
		emoji[266].name = "clothing"; emoji[266].code = new String(Character.toChars(0x1F454));
		emoji[267].name = "clothing"; emoji[267].code = new String(Character.toChars(0x1F455));
		emoji[268].name = "clothing"; emoji[268].code = new String(Character.toChars(0x1F456));   // Jeans
		emoji[269].name = "clothing"; emoji[269].code = new String(Character.toChars(0x1F9E3));   // Scarf
		emoji[270].name = "clothing"; emoji[270].code = new String(Character.toChars(0x1F9E4));   // Gloves
		emoji[271].name = "clothing"; emoji[271].code = new String(Character.toChars(0x1F9E5));   // Coat
		emoji[272].name = "clothing"; emoji[272].code = new String(Character.toChars(0x1F9E6));    // Socks
		emoji[273].name = "clothing"; emoji[273].code = new String(Character.toChars(0x1F457));	// Dress
		emoji[274].name = "clothing"; emoji[274].code = new String(Character.toChars(0x1F458));	// Kimono
		emoji[275].name = "clothing"; emoji[275].code = new String(Character.toChars(0x1F459));
		emoji[276].name = "clothing"; emoji[276].code = new String(Character.toChars(0x1F45A));	// Woman's clothes
		emoji[277].name = "clothing"; emoji[277].code = new String(Character.toChars(0x1F45B));	// Purse
		emoji[278].name = "clothing"; emoji[278].code = new String(Character.toChars(0x1F45C));	// Handbag
		emoji[279].name = "clothing"; emoji[279].code = new String(Character.toChars(0x1F45D));	// Clutch bag
		emoji[280].name = "clothing"; emoji[280].code = new String(Character.toChars(0x1F6CD));	// Shopping bags
		emoji[281].name = "clothing"; emoji[281].code = new String(Character.toChars(0x1F392));	//Backpack
		emoji[282].name = "clothing"; emoji[282].code = new String(Character.toChars(0x1F45E));
		emoji[283].name = "clothing"; emoji[283].code = new String(Character.toChars(0x1F45F));
		emoji[284].name = "clothing"; emoji[284].code = new String(Character.toChars(0x1F460));
		emoji[285].name = "clothing"; emoji[285].code = new String(Character.toChars(0x1F461));
		emoji[286].name = "clothing"; emoji[286].code = new String(Character.toChars(0x1F462));
		emoji[287].name = "clothing"; emoji[287].code = new String(Character.toChars(0x1F451));
		emoji[288].name = "clothing"; emoji[288].code = new String(Character.toChars(0x1F452));
		emoji[289].name = "clothing"; emoji[289].code = new String(Character.toChars(0x1F3A9)); // Top hat
		emoji[290].name = "clothing"; emoji[290].code = new String(Character.toChars(0x1F393)); // Graduation cap (Scholars cap)
		emoji[291].name = "clothing"; emoji[291].code = new String(Character.toChars(0x1F9E2)); // Billed Cap
		emoji[292].name = "clothing"; emoji[292].code = new String(Character.toChars(0x26D1));
		emoji[293].name = "clothing"; emoji[293].code = new String(Character.toChars(0x1F4FF));
		emoji[294].name = "clothing"; emoji[294].code = new String(Character.toChars(0x1F484));
		emoji[295].name = "clothing"; emoji[295].code = new String(Character.toChars(0x1F48D));
		emoji[296].name = "clothing"; emoji[296].code = new String(Character.toChars(0x1F48E));
		// animal-mammal is indices 297 to 344, 48 entries and every one above 0xFFFF, so each line
		// is eight digits. Example: 0x435 >> 6 = 0x10 gives 90 and 0x435 & 0x3F = 0x35 gives B5,
		// so 0x1F435 is written as F09F90B5.
		emoji[297].name = "animal-mammal"; emoji[297].code = new String(Character.toChars(0x1F435));
		emoji[298].name = "animal-mammal"; emoji[298].code = new String(Character.toChars(0x1F412));
		emoji[299].name = "animal-mammal"; emoji[299].code = new String(Character.toChars(0x1F98D)); // Gorilla
		emoji[300].name = "animal-mammal"; emoji[300].code = new String(Character.toChars(0x1F436));
		emoji[301].name = "animal-mammal"; emoji[301].code = new String(Character.toChars(0x1F415));   // dog
		emoji[302].name = "animal-mammal"; emoji[302].code = new String(Character.toChars(0x1F429));
		emoji[303].name = "animal-mammal"; emoji[303].code = new String(Character.toChars(0x1F43A));  // wolf
		emoji[304].name = "animal-mammal"; emoji[304].code = new String(Character.toChars(0x1F98A));
		emoji[305].name = "animal-mammal"; emoji[305].code = new String(Character.toChars(0x1F431));
		emoji[306].name = "animal-mammal"; emoji[306].code = new String(Character.toChars(0x1F408)); // cat
		emoji[307].name = "animal-mammal"; emoji[307].code = new String(Character.toChars(0x1F981));  // lion
		emoji[308].name = "animal-mammal"; emoji[308].code = new String(Character.toChars(0x1F42F));
		emoji[309].name = "animal-mammal"; emoji[309].code = new String(Character.toChars(0x1F405));
		emoji[310].name = "animal-mammal"; emoji[310].code = new String(Character.toChars(0x1F406));
		emoji[311].name = "animal-mammal"; emoji[311].code = new String(Character.toChars(0x1F434));   // horse face
		emoji[312].name = "animal-mammal"; emoji[312].code = new String(Character.toChars(0x1F40E));  // horse
		emoji[313].name = "animal-mammal"; emoji[313].code = new String(Character.toChars(0x1F984));   // unicorn
		emoji[314].name = "animal-mammal"; emoji[314].code = new String(Character.toChars(0x1F993));   // zebra
		emoji[315].name = "animal-mammal"; emoji[315].code = new String(Character.toChars(0x1F98C));   // deer
		emoji[316].name = "animal-mammal"; emoji[316].code = new String(Character.toChars(0x1F42E));
		emoji[317].name = "animal-mammal"; emoji[317].code = new String(Character.toChars(0x1F402));   // ox
		emoji[318].name = "animal-mammal"; emoji[318].code = new String(Character.toChars(0x1F403));  // water buffalo
		emoji[319].name = "animal-mammal"; emoji[319].code = new String(Character.toChars(0x1F404));   // cow
		emoji[320].name = "animal-mammal"; emoji[320].code = new String(Character.toChars(0x1F437));
		emoji[321].name = "animal-mammal"; emoji[321].code = new String(Character.toChars(0x1F416));
		emoji[322].name = "animal-mammal"; emoji[322].code = new String(Character.toChars(0x1F417));
		emoji[323].name = "animal-mammal"; emoji[323].code = new String(Character.toChars(0x1F43D)); // Pig nose
		emoji[324].name = "animal-mammal"; emoji[324].code = new String(Character.toChars(0x1F40F));
		emoji[325].name = "animal-mammal"; emoji[325].code = new String(Character.toChars(0x1F411));
		emoji[326].name = "animal-mammal"; emoji[326].code = new String(Character.toChars(0x1F410));
		emoji[327].name = "animal-mammal"; emoji[327].code = new String(Character.toChars(0x1F42A));    // camel
		emoji[328].name = "animal-mammal"; emoji[328].code = new String(Character.toChars(0x1F42B));   // Bactrian camel
		emoji[329].name = "animal-mammal"; emoji[329].code = new String(Character.toChars(0x1F992));   // giraffe
		emoji[330].name = "animal-mammal"; emoji[330].code = new String(Character.toChars(0x1F418));
		emoji[331].name = "animal-mammal"; emoji[331].code = new String(Character.toChars(0x1F98F));    // rhinoceros
		emoji[332].name = "animal-mammal"; emoji[332].code = new String(Character.toChars(0x1F42D));   // mouse
		emoji[333].name = "animal-mammal"; emoji[333].code = new String(Character.toChars(0x1F401));
		emoji[334].name = "animal-mammal"; emoji[334].code = new String(Character.toChars(0x1F400)); // rat
		emoji[335].name = "animal-mammal"; emoji[335].code = new String(Character.toChars(0x1F439));
		emoji[336].name = "animal-mammal"; emoji[336].code = new String(Character.toChars(0x1F430)); // rabbit
		emoji[337].name = "animal-mammal"; emoji[337].code = new String(Character.toChars(0x1F407));
		emoji[338].name = "animal-mammal"; emoji[338].code = new String(Character.toChars(0x1F43F));
		emoji[339].name = "animal-mammal"; emoji[339].code = new String(Character.toChars(0x1F994));   // hedgehog
		emoji[340].name = "animal-mammal"; emoji[340].code = new String(Character.toChars(0x1F987));  // Bat
		emoji[341].name = "animal-mammal"; emoji[341].code = new String(Character.toChars(0x1F43B));
		emoji[342].name = "animal-mammal"; emoji[342].code = new String(Character.toChars(0x1F428));
		emoji[343].name = "animal-mammal"; emoji[343].code = new String(Character.toChars(0x1F43C));
		emoji[344].name = "animal-mammal"; emoji[344].code = new String(Character.toChars(0x1F43E));
		// animal-bird spans indices 345 to 356, twelve entries. Example: the low bits 0x983 give
		// 0x983 >> 6 = 0x26, so A6, and 0x983 & 0x3F = 0x03, so 83, making F09FA683.
		emoji[345].name = "animal-bird"; emoji[345].code = new String(Character.toChars(0x1F983)); // turkey
		emoji[346].name = "animal-bird"; emoji[346].code = new String(Character.toChars(0x1F414));
		emoji[347].name = "animal-bird"; emoji[347].code = new String(Character.toChars(0x1F413));
		emoji[348].name = "animal-bird"; emoji[348].code = new String(Character.toChars(0x1F423));
		emoji[349].name = "animal-bird"; emoji[349].code = new String(Character.toChars(0x1F424));
		emoji[350].name = "animal-bird"; emoji[350].code = new String(Character.toChars(0x1F425));
		emoji[351].name = "animal-bird"; emoji[351].code = new String(Character.toChars(0x1F426));
		emoji[352].name = "animal-bird"; emoji[352].code = new String(Character.toChars(0x1F427));
		emoji[353].name = "animal-bird"; emoji[353].code = new String(Character.toChars(0x1F54A)); // Dove of peace
		emoji[354].name = "animal-bird"; emoji[354].code = new String(Character.toChars(0x1F985));  // Eagle
		emoji[355].name = "animal-bird"; emoji[355].code = new String(Character.toChars(0x1F986));
		emoji[356].name = "animal-bird"; emoji[356].code = new String(Character.toChars(0x1F989)); // Owl
		// animal-amphibian is a one-entry run at index 357. The change-detection logic handles it
		// like any other run: one label line in the first section, then *animal-amphibian followed
		// by a single hex line, F09F90B8, in the second.
		emoji[357].name = "animal-amphibian"; emoji[357].code = new String(Character.toChars(0x1F438));
		// animal-reptile covers indices 358 to 365, eight entries. It starts a new heading because
		// index 357's label differs. Example: 0x40A gives 0x10 and 0x0A, so 0x1F40A becomes
		// F09F908A.
		emoji[358].name = "animal-reptile"; emoji[358].code = new String(Character.toChars(0x1F40A));
		emoji[359].name = "animal-reptile"; emoji[359].code = new String(Character.toChars(0x1F422));
		emoji[360].name = "animal-reptile"; emoji[360].code = new String(Character.toChars(0x1F98E));   // Lizard
		emoji[361].name = "animal-reptile"; emoji[361].code = new String(Character.toChars(0x1F40D)); // Snake
		emoji[362].name = "animal-reptile"; emoji[362].code = new String(Character.toChars(0x1F432)); // Dragon face
		emoji[363].name = "animal-reptile"; emoji[363].code = new String(Character.toChars(0x1F409));// Dragon
		emoji[364].name = "animal-reptile"; emoji[364].code = new String(Character.toChars(0x1F995));   // Sauropod
		emoji[365].name = "animal-reptile"; emoji[365].code = new String(Character.toChars(0x1F996));  // T-rex
		// animal-marine is indices 366 to 377, twelve entries. Example: 0x1F433 becomes F09F90B3.
		// Only the last byte differs from index 357's F09F90B8, because the two code points are in
		// the same 64-value block.
		emoji[366].name = "animal-marine"; emoji[366].code = new String(Character.toChars(0x1F433));
		emoji[367].name = "animal-marine"; emoji[367].code = new String(Character.toChars(0x1F40B));   // Whale
		emoji[368].name = "animal-marine"; emoji[368].code = new String(Character.toChars(0x1F42C));
		emoji[369].name = "animal-marine"; emoji[369].code = new String(Character.toChars(0x1F41F));
		emoji[370].name = "animal-marine"; emoji[370].code = new String(Character.toChars(0x1F420));
		emoji[371].name = "animal-marine"; emoji[371].code = new String(Character.toChars(0x1F421)); // Blowfish
		emoji[372].name = "animal-marine"; emoji[372].code = new String(Character.toChars(0x1F988)); // Shark
		emoji[373].name = "animal-marine"; emoji[373].code = new String(Character.toChars(0x1F419));
		emoji[374].name = "animal-marine"; emoji[374].code = new String(Character.toChars(0x1F41A)); // Shell
		emoji[375].name = "animal-marine"; emoji[375].code = new String(Character.toChars(0x1F980));  // Crab
		emoji[376].name = "animal-marine"; emoji[376].code = new String(Character.toChars(0x1F990));  // Shrimp
		emoji[377].name = "animal-marine"; emoji[377].code = new String(Character.toChars(0x1F991)); // Squid
		// animal-bug spans indices 378 to 387, ten entries. Example: 0x40C splits into 0x10 and
		// 0x0C, so this first line is F09F908C.
		emoji[378].name = "animal-bug"; emoji[378].code = new String(Character.toChars(0x1F40C));
		emoji[379].name = "animal-bug"; emoji[379].code = new String(Character.toChars(0x1F98B));   // Butterfly
		emoji[380].name = "animal-bug"; emoji[380].code = new String(Character.toChars(0x1F41B));
		emoji[381].name = "animal-bug"; emoji[381].code = new String(Character.toChars(0x1F41C));   // Ant
		emoji[382].name = "animal-bug"; emoji[382].code = new String(Character.toChars(0x1F41D));
		emoji[383].name = "animal-bug"; emoji[383].code = new String(Character.toChars(0x1F41E));
		emoji[384].name = "animal-bug"; emoji[384].code = new String(Character.toChars(0x1F997));  // Cricket
		emoji[385].name = "animal-bug"; emoji[385].code = new String(Character.toChars(0x1F577)); // Spider
		emoji[386].name = "animal-bug"; emoji[386].code = new String(Character.toChars(0x1F578)); // Spider web
		emoji[387].name = "animal-bug"; emoji[387].code = new String(Character.toChars(0x1F982)); // Scorpion
		// plant-flower is indices 388 to 397, ten entries. Example: 0x490 >> 6 = 0x12 and 0x490 &
		// 0x3F = 0x10, so 0x1F490 is written as F09F9290.
		emoji[388].name = "plant-flower"; emoji[388].code = new String(Character.toChars(0x1F490));
		emoji[389].name = "plant-flower"; emoji[389].code = new String(Character.toChars(0x1F338));
		emoji[390].name = "plant-flower"; emoji[390].code = new String(Character.toChars(0x1F4AE)); // White flower
		emoji[391].name = "plant-flower"; emoji[391].code = new String(Character.toChars(0x1F3F5));  // Rosette
		emoji[392].name = "plant-flower"; emoji[392].code = new String(Character.toChars(0x1F339)); // Rose
		emoji[393].name = "plant-flower"; emoji[393].code = new String(Character.toChars(0x1F940));  // Wilted flower
		emoji[394].name = "plant-flower"; emoji[394].code = new String(Character.toChars(0x1F33A)); // Hibiscus
		emoji[395].name = "plant-flower"; emoji[395].code = new String(Character.toChars(0x1F33B)); // Sunflower
		emoji[396].name = "plant-flower"; emoji[396].code = new String(Character.toChars(0x1F33C)); // Blossom
		emoji[397].name = "plant-flower"; emoji[397].code = new String(Character.toChars(0x1F337));
		// plant-other covers indices 398 to 409, twelve entries. Example: 0x331 >> 6 = 0x0C gives
		// 8C and 0x331 & 0x3F = 0x31 gives B1, so F09F8CB1. Index 405, 0x2618, is three-byte: E2,
		// 98 and 0x80 + 0x18 = 98, so E29898.
		emoji[398].name = "plant-other"; emoji[398].code = new String(Character.toChars(0x1F331));
		emoji[399].name = "plant-other"; emoji[399].code = new String(Character.toChars(0x1F332));
		emoji[400].name = "plant-other"; emoji[400].code = new String(Character.toChars(0x1F333));
		emoji[401].name = "plant-other"; emoji[401].code = new String(Character.toChars(0x1F334));
		emoji[402].name = "plant-other"; emoji[402].code = new String(Character.toChars(0x1F335));   // Cactus
		emoji[403].name = "plant-other"; emoji[403].code = new String(Character.toChars(0x1F33E));
		emoji[404].name = "plant-other"; emoji[404].code = new String(Character.toChars(0x1F33F));
		emoji[405].name = "plant-other"; emoji[405].code = new String(Character.toChars(0x2618));
		emoji[406].name = "plant-other"; emoji[406].code = new String(Character.toChars(0x1F340));
		emoji[407].name = "plant-other"; emoji[407].code = new String(Character.toChars(0x1F341));
		emoji[408].name = "plant-other"; emoji[408].code = new String(Character.toChars(0x1F342));
		emoji[409].name = "plant-other"; emoji[409].code = new String(Character.toChars(0x1F343));
		// food-fruit spans indices 410 to 425, sixteen entries. Worked fully: 0x1F347 has low
		// twelve bits 0x347 = 839; 839 >> 6 = 13 = 0x0D gives 8D, and 839 & 63 = 7 gives 87. The
		// line is F09F8D87.
		emoji[410].name = "food-fruit"; emoji[410].code = new String(Character.toChars(0x1F347)); // Grapes
		emoji[411].name = "food-fruit"; emoji[411].code = new String(Character.toChars(0x1F348));    // melon
		emoji[412].name = "food-fruit"; emoji[412].code = new String(Character.toChars(0x1F349)); // watermelon
		emoji[413].name = "food-fruit"; emoji[413].code = new String(Character.toChars(0x1F34A)); // Tangerine
		emoji[414].name = "food-fruit"; emoji[414].code = new String(Character.toChars(0x1F34B)); // Lemon
		emoji[415].name = "food-fruit"; emoji[415].code = new String(Character.toChars(0x1F34C)); // Banana
		emoji[416].name = "food-fruit"; emoji[416].code = new String(Character.toChars(0x1F34D)); // pineapple
		emoji[417].name = "food-fruit"; emoji[417].code = new String(Character.toChars(0x1F34E)); // Red apple
		emoji[418].name = "food-fruit"; emoji[418].code = new String(Character.toChars(0x1F34F));  // Green apple
		emoji[419].name = "food-fruit"; emoji[419].code = new String(Character.toChars(0x1F350)); // Pear
		emoji[420].name = "food-fruit"; emoji[420].code = new String(Character.toChars(0x1F351)); // Peach
		emoji[421].name = "food-fruit"; emoji[421].code = new String(Character.toChars(0x1F352));   // Cherries
		emoji[422].name = "food-fruit"; emoji[422].code = new String(Character.toChars(0x1F353));   // Strawberry
		emoji[423].name = "food-fruit"; emoji[423].code = new String(Character.toChars(0x1F95D));  // Kiwi
		emoji[424].name = "food-fruit"; emoji[424].code = new String(Character.toChars(0x1F345)); // Tomato
		emoji[425].name = "food-fruit"; emoji[425].code = new String(Character.toChars(0x1F965));  // Coconut
		// food-vegetable is indices 426 to 436, eleven entries. Example: 0x951 = 2385; 2385 >> 6 =
		// 37 = 0x25 gives A5, and 2385 & 63 = 17 = 0x11 gives 91, so F09FA591.
		emoji[426].name = "food-vegetable"; emoji[426].code = new String(Character.toChars(0x1F951));   // Avocado
		emoji[427].name = "food-vegetable"; emoji[427].code = new String(Character.toChars(0x1F346));
		emoji[428].name = "food-vegetable"; emoji[428].code = new String(Character.toChars(0x1F954));
		emoji[429].name = "food-vegetable"; emoji[429].code = new String(Character.toChars(0x1F955));
		emoji[430].name = "food-vegetable"; emoji[430].code = new String(Character.toChars(0x1F33D));  // Ear of Corn
		emoji[431].name = "food-vegetable"; emoji[431].code = new String(Character.toChars(0x1F336)); // Hot pepper
		emoji[432].name = "food-vegetable"; emoji[432].code = new String(Character.toChars(0x1F952));   // Pickle
		emoji[433].name = "food-vegetable"; emoji[433].code = new String(Character.toChars(0x1F966));  // Broccoli
		emoji[434].name = "food-vegetable"; emoji[434].code = new String(Character.toChars(0x1F344));
		emoji[435].name = "food-vegetable"; emoji[435].code = new String(Character.toChars(0x1F95C));  // Peanut
		emoji[436].name = "food-vegetable"; emoji[436].code = new String(Character.toChars(0x1F330));
		// food-prepared covers indices 437 to 462, 26 entries. Example: 0x35E >> 6 = 0x0D and
		// 0x35E & 0x3F = 0x1E, so 0x1F35E is written as F09F8D9E.
		emoji[437].name = "food-prepared"; emoji[437].code = new String(Character.toChars(0x1F35E));
		emoji[438].name = "food-prepared"; emoji[438].code = new String(Character.toChars(0x1F950));  // Croissant
		emoji[439].name = "food-prepared"; emoji[439].code = new String(Character.toChars(0x1F956));  // Baguette Bread
		emoji[440].name = "food-prepared"; emoji[440].code = new String(Character.toChars(0x1F968));  // Pretzel
		emoji[441].name = "food-prepared"; emoji[441].code = new String(Character.toChars(0x1F95E));   // Pancakes
		emoji[442].name = "food-prepared"; emoji[442].code = new String(Character.toChars(0x1F9C0)); // Cheese
		emoji[443].name = "food-prepared"; emoji[443].code = new String(Character.toChars(0x1F356)); // Meat on bone
		emoji[444].name = "food-prepared"; emoji[444].code = new String(Character.toChars(0x1F357)); // poultry leg
		emoji[445].name = "food-prepared"; emoji[445].code = new String(Character.toChars(0x1F969)); //Cut of meat
		emoji[446].name = "food-prepared"; emoji[446].code = new String(Character.toChars(0x1F953)); // bacon
		emoji[447].name = "food-prepared"; emoji[447].code = new String(Character.toChars(0x1F354)); // hamburger
		emoji[448].name = "food-prepared"; emoji[448].code = new String(Character.toChars(0x1F35F)); // french fries
		emoji[449].name = "food-prepared"; emoji[449].code = new String(Character.toChars(0x1F355)); // pizza
		emoji[450].name = "food-prepared"; emoji[450].code = new String(Character.toChars(0x1F32D)); // hot dog
		emoji[451].name = "food-prepared"; emoji[451].code = new String(Character.toChars(0x1F96A)); // sandwich
		emoji[452].name = "food-prepared"; emoji[452].code = new String(Character.toChars(0x1F32E));  // taco
		emoji[453].name = "food-prepared"; emoji[453].code = new String(Character.toChars(0x1F32F));  // burrito
		emoji[454].name = "food-prepared"; emoji[454].code = new String(Character.toChars(0x1F959));  // stuffed flatbread
		emoji[455].name = "food-prepared"; emoji[455].code = new String(Character.toChars(0x1F95A));  // Egg
		emoji[456].name = "food-prepared"; emoji[456].code = new String(Character.toChars(0x1F373)); // cooking
		emoji[457].name = "food-prepared"; emoji[457].code = new String(Character.toChars(0x1F958));  // shallow pan of food
		emoji[458].name = "food-prepared"; emoji[458].code = new String(Character.toChars(0x1F372)); // pot of food
		emoji[459].name = "food-prepared"; emoji[459].code = new String(Character.toChars(0x1F963));  // bowl
		emoji[460].name = "food-prepared"; emoji[460].code = new String(Character.toChars(0x1F957)); // green salad
		emoji[461].name = "food-prepared"; emoji[461].code = new String(Character.toChars(0x1F37F));   // popcorn
		emoji[462].name = "food-prepared"; emoji[462].code = new String(Character.toChars(0x1F96B)); // can of food
		// food-asian is indices 463 to 478, sixteen entries. Example: 0x371 splits into 0x0D and
		// 0x31, so this first line is F09F8DB1.
		emoji[463].name = "food-asian"; emoji[463].code = new String(Character.toChars(0x1F371));  // Bento box
		emoji[464].name = "food-asian"; emoji[464].code = new String(Character.toChars(0x1F358)); // rice cracker
		emoji[465].name = "food-asian"; emoji[465].code = new String(Character.toChars(0x1F359));  // rice ball
		emoji[466].name = "food-asian"; emoji[466].code = new String(Character.toChars(0x1F35A)); // cooked rice
		emoji[467].name = "food-asian"; emoji[467].code = new String(Character.toChars(0x1F35B));   // curry rice
		emoji[468].name = "food-asian"; emoji[468].code = new String(Character.toChars(0x1F35C)); // noodle
		emoji[469].name = "food-asian"; emoji[469].code = new String(Character.toChars(0x1F35D)); // spaghetti
		emoji[470].name = "food-asian"; emoji[470].code = new String(Character.toChars(0x1F360)); // roasted sweet potato
		emoji[471].name = "food-asian"; emoji[471].code = new String(Character.toChars(0x1F362));  // oden
		emoji[472].name = "food-asian"; emoji[472].code = new String(Character.toChars(0x1F363)); // sushi
		emoji[473].name = "food-asian"; emoji[473].code = new String(Character.toChars(0x1F364)); // Fried shrimp
		emoji[474].name = "food-asian"; emoji[474].code = new String(Character.toChars(0x1F365)); // fish cake
		emoji[475].name = "food-asian"; emoji[475].code = new String(Character.toChars(0x1F361));  // dango
		emoji[476].name = "food-asian"; emoji[476].code = new String(Character.toChars(0x1F95F));  // dumpling
		emoji[477].name = "food-asian"; emoji[477].code = new String(Character.toChars(0x1F960)); // fortune cookie
		emoji[478].name = "food-asian"; emoji[478].code = new String(Character.toChars(0x1F961));  // take-out box
		// food-sweet spans indices 479 to 491, thirteen entries. Example: 0x366 gives 0x0D and
		// 0x26, so 0x1F366 becomes F09F8DA6.
		emoji[479].name = "food-sweet"; emoji[479].code = new String(Character.toChars(0x1F366)); // soft ice cream
		emoji[480].name = "food-sweet"; emoji[480].code = new String(Character.toChars(0x1F367)); // shaved ice
		emoji[481].name = "food-sweet"; emoji[481].code = new String(Character.toChars(0x1F368));   // ice cream
		emoji[482].name = "food-sweet"; emoji[482].code = new String(Character.toChars(0x1F369)); // doughnut
		emoji[483].name = "food-sweet"; emoji[483].code = new String(Character.toChars(0x1F36A));   // cookie
		emoji[484].name = "food-sweet"; emoji[484].code = new String(Character.toChars(0x1F382));    // birthday cake
		emoji[485].name = "food-sweet"; emoji[485].code = new String(Character.toChars(0x1F370));    // shortcake
		emoji[486].name = "food-sweet"; emoji[486].code = new String(Character.toChars(0x1F967));     // pie
		emoji[487].name = "food-sweet"; emoji[487].code = new String(Character.toChars(0x1F36B));   // chocolate bar
		emoji[488].name = "food-sweet"; emoji[488].code = new String(Character.toChars(0x1F36C));    // candy
		emoji[489].name = "food-sweet"; emoji[489].code = new String(Character.toChars(0x1F36D));    // lollipop
		emoji[490].name = "food-sweet"; emoji[490].code = new String(Character.toChars(0x1F36E));    // custard
		emoji[491].name = "food-sweet"; emoji[491].code = new String(Character.toChars(0x1F36F));   // honey pot
		// drink is indices 492 to 505, fourteen entries. Example: 0x37C gives 0x0D and 0x3C, so
		// F09F8DBC. Index 494, 0x2615, is three-byte: E2, 98 and 0x80 + 0x15 = 95, so E29895.
		emoji[492].name = "drink"; emoji[492].code = new String(Character.toChars(0x1F37C)); // baby bottle
		emoji[493].name = "drink"; emoji[493].code = new String(Character.toChars(0x1F95B));  // glass of milk
		emoji[494].name = "drink"; emoji[494].code = new String(Character.toChars(0x2615));   // hot beverage
		emoji[495].name = "drink"; emoji[495].code = new String(Character.toChars(0x1F375)); // teacup without handle
		emoji[496].name = "drink"; emoji[496].code = new String(Character.toChars(0x1F376));   // sake bottle and cup
		emoji[497].name = "drink"; emoji[497].code = new String(Character.toChars(0x1F37E));    // bottle with popping cork
		emoji[498].name = "drink"; emoji[498].code = new String(Character.toChars(0x1F377));    // wine glass
		emoji[499].name = "drink"; emoji[499].code = new String(Character.toChars(0x1F378));    // cocktail glass
		emoji[500].name = "drink"; emoji[500].code = new String(Character.toChars(0x1F379));    // tropical drink
		emoji[501].name = "drink"; emoji[501].code = new String(Character.toChars(0x1F37A));    // beer mug
		emoji[502].name = "drink"; emoji[502].code = new String(Character.toChars(0x1F37B));     // clinking beer mugs
		emoji[503].name = "drink"; emoji[503].code = new String(Character.toChars(0x1F942));     // clinking glasses
		emoji[504].name = "drink"; emoji[504].code = new String(Character.toChars(0x1F943));   // tumbler glass
		emoji[505].name = "drink"; emoji[505].code = new String(Character.toChars(0x1F964));  // cup with straw
		// dishware covers indices 506 to 511, six entries. Example: 0x962 = 2402; 2402 >> 6 = 37
		// gives A5, and 2402 & 63 = 34 = 0x22 gives A2, so F09FA5A2.
		emoji[506].name = "dishware"; emoji[506].code = new String(Character.toChars(0x1F962));  // chopsticks
		emoji[507].name = "dishware"; emoji[507].code = new String(Character.toChars(0x1F37D));   // fork and knife and plate
		emoji[508].name = "dishware"; emoji[508].code = new String(Character.toChars(0x1F374));    // fork and knife
		emoji[509].name = "dishware"; emoji[509].code = new String(Character.toChars(0x1F944));    // spoon
		emoji[510].name = "dishware"; emoji[510].code = new String(Character.toChars(0x1F52A));     // kitchen knife
		emoji[511].name = "dishware"; emoji[511].code = new String(Character.toChars(0x1F3FA));     // two-handled amphora
		// place-map is indices 512 to 517, six entries. Example: 0x30D >> 6 = 0x0C and 0x30D &
		// 0x3F = 0x0D, so 0x1F30D is written as F09F8C8D.
		emoji[512].name = "place-map"; emoji[512].code = new String(Character.toChars(0x1F30D)); // Earth Globe Europe-Africa
		emoji[513].name = "place-map"; emoji[513].code = new String(Character.toChars(0x1F30E)); //Earth Globe Americas
		emoji[514].name = "place-map"; emoji[514].code = new String(Character.toChars(0x1F30F)); //Earth Globe Asia-Australia
		emoji[515].name = "place-map"; emoji[515].code = new String(Character.toChars(0x1F310)); // World With Meridians
		emoji[516].name = "place-map"; emoji[516].code = new String(Character.toChars(0x1F5FA));   // World map
		emoji[517].name = "place-map"; emoji[517].code = new String(Character.toChars(0x1F5FE)); // Outline of Japan
		// place-geographic spans indices 518 to 526, nine entries. Example: 0x3D4 gives 0x0F and
		// 0x14, so F09F8F94. Index 519, 0x26F0, is three-byte: E2, 9B and 0x80 + 0x30 = B0, so
		// E29BB0.
		emoji[518].name = "place-geographic"; emoji[518].code = new String(Character.toChars(0x1F3D4));
		emoji[519].name = "place-geographic"; emoji[519].code = new String(Character.toChars(0x26F0));
		emoji[520].name = "place-geographic"; emoji[520].code = new String(Character.toChars(0x1F30B)); // volcano
		emoji[521].name = "place-geographic"; emoji[521].code = new String(Character.toChars(0x1F5FB));
		emoji[522].name = "place-geographic"; emoji[522].code = new String(Character.toChars(0x1F3D5));  // Camping
		emoji[523].name = "place-geographic"; emoji[523].code = new String(Character.toChars(0x1F3D6)); // beach with umbrella
		emoji[524].name = "place-geographic"; emoji[524].code = new String(Character.toChars(0x1F3DC));   // desert
		emoji[525].name = "place-geographic"; emoji[525].code = new String(Character.toChars(0x1F3DD)); // Desert island
		emoji[526].name = "place-geographic"; emoji[526].code = new String(Character.toChars(0x1F3DE));  // National park
		// place-building is indices 527 to 550, 24 entries. Example: 0x3DF >> 6 = 0x0F gives 8F
		// and 0x3DF & 0x3F = 0x1F gives 9F, so F09F8F9F.
		emoji[527].name = "place-building"; emoji[527].code = new String(Character.toChars(0x1F3DF));  // Stadium
		emoji[528].name = "place-building"; emoji[528].code = new String(Character.toChars(0x1F3DB));
		emoji[529].name = "place-building"; emoji[529].code = new String(Character.toChars(0x1F3D7)); // Building construction
		emoji[530].name = "place-building"; emoji[530].code = new String(Character.toChars(0x1F3D8));  // house buildings
		emoji[531].name = "place-building"; emoji[531].code = new String(Character.toChars(0x1F3D9)); // Cityscape
		emoji[532].name = "place-building"; emoji[532].code = new String(Character.toChars(0x1F3DA));  // Ruined house
		emoji[533].name = "place-building"; emoji[533].code = new String(Character.toChars(0x1F3E0));  // House
		emoji[534].name = "place-building"; emoji[534].code = new String(Character.toChars(0x1F3E1));  // House with garden
		emoji[535].name = "place-building"; emoji[535].code = new String(Character.toChars(0x1F3E2));  // Office building
		emoji[536].name = "place-building"; emoji[536].code = new String(Character.toChars(0x1F3E3));  // Japanese post office
		emoji[537].name = "place-building"; emoji[537].code = new String(Character.toChars(0x1F3E4));  // Post office
		emoji[538].name = "place-building"; emoji[538].code = new String(Character.toChars(0x1F3E5));  // Hospital
		emoji[539].name = "place-building"; emoji[539].code = new String(Character.toChars(0x1F3E6));  // Bank
		emoji[540].name = "place-building"; emoji[540].code = new String(Character.toChars(0x1F3E8)); // hotel
		emoji[541].name = "place-building"; emoji[541].code = new String(Character.toChars(0x1F3E9));  // Love Hotel
		emoji[542].name = "place-building"; emoji[542].code = new String(Character.toChars(0x1F3EA)); // Convenience store
		emoji[543].name = "place-building"; emoji[543].code = new String(Character.toChars(0x1F3EB)); // School
		emoji[544].name = "place-building"; emoji[544].code = new String(Character.toChars(0x1F3EC));  // department store
		emoji[545].name = "place-building"; emoji[545].code = new String(Character.toChars(0x1F3ED));  // factory
		emoji[546].name = "place-building"; emoji[546].code = new String(Character.toChars(0x1F3EF));  // Japanese castle
		emoji[547].name = "place-building"; emoji[547].code = new String(Character.toChars(0x1F3F0));  // castle
		emoji[548].name = "place-building"; emoji[548].code = new String(Character.toChars(0x1F492));
		emoji[549].name = "place-building"; emoji[549].code = new String(Character.toChars(0x1F5FC));
		emoji[550].name = "place-building"; emoji[550].code = new String(Character.toChars(0x1F5FD));  // Statue of Liberty
		// place-religious covers indices 551 to 555, five entries. Indices 551 and 554 are
		// three-byte: 0x26EA gives E2, 9B and 0x80 + 0x2A = AA, so E29BAA, and 0x26E9 gives
		// E29BA9. Those two lines differ only in the last digit.
		emoji[551].name = "place-religious"; emoji[551].code = new String(Character.toChars(0x26EA));
		emoji[552].name = "place-religious"; emoji[552].code = new String(Character.toChars(0x1F54C));   // Mosque
		emoji[553].name = "place-religious"; emoji[553].code = new String(Character.toChars(0x1F54D)); // Synagogue
		emoji[554].name = "place-religious"; emoji[554].code = new String(Character.toChars(0x26E9));   // Shinto shrine
		emoji[555].name = "place-religious"; emoji[555].code = new String(Character.toChars(0x1F54B));  // Kaaba
		// place-other spans indices 556 to 575, twenty entries. Indices 556, 557 and 565 are
		// three-byte. 0x26F2 gives E29BB2 and 0x26FA gives E29BBA. 0x2668 has (0x2668 >> 6) & 0x3F
		// = 0x19 and low bits 0x28, so E299A8.
		emoji[556].name = "place-other"; emoji[556].code = new String(Character.toChars(0x26F2));
		emoji[557].name = "place-other"; emoji[557].code = new String(Character.toChars(0x26FA));
		emoji[558].name = "place-other"; emoji[558].code = new String(Character.toChars(0x1F301)); // foggy
		emoji[559].name = "place-other"; emoji[559].code = new String(Character.toChars(0x1F303)); // night with stars
		emoji[560].name = "place-other"; emoji[560].code = new String(Character.toChars(0x1F304)); // sunrise over mountains
		emoji[561].name = "place-other"; emoji[561].code = new String(Character.toChars(0x1F305)); // sunrise
		emoji[562].name = "place-other"; emoji[562].code = new String(Character.toChars(0x1F306)); // cityscape at dusk
		emoji[563].name = "place-other"; emoji[563].code = new String(Character.toChars(0x1F307)); // Sunset
		emoji[564].name = "place-other"; emoji[564].code = new String(Character.toChars(0x1F309)); // Bridge at night
		emoji[565].name = "place-other"; emoji[565].code = new String(Character.toChars(0x2668));
		emoji[566].name = "place-other"; emoji[566].code = new String(Character.toChars(0x1F30C)); // Milky way
		emoji[567].name = "place-other"; emoji[567].code = new String(Character.toChars(0x1F3A0));  // Carousel pony
		emoji[568].name = "place-other"; emoji[568].code = new String(Character.toChars(0x1F3A1));    // ferris wheel
		emoji[569].name = "place-other"; emoji[569].code = new String(Character.toChars(0x1F3A2));    // roller coaster
		emoji[570].name = "place-other"; emoji[570].code = new String(Character.toChars(0x1F488));    // barber pole
		emoji[571].name = "place-other"; emoji[571].code = new String(Character.toChars(0x1F3AA));   // circus tent
		emoji[572].name = "place-other"; emoji[572].code = new String(Character.toChars(0x1F3AD));    // performing arts
		emoji[573].name = "place-other"; emoji[573].code = new String(Character.toChars(0x1F5BC));   // frame with picture
		emoji[574].name = "place-other"; emoji[574].code = new String(Character.toChars(0x1F3A8)); // artists palette
		emoji[575].name = "place-other"; emoji[575].code = new String(Character.toChars(0x1F3B0));    // Slot machine
		// transport-ground is indices 576 to 615, forty entries. Only index 610 is three-byte.
		// Example: 0x682 >> 6 = 0x1A gives 9A and 0x682 & 0x3F = 0x02 gives 82, so 0x1F682 is
		// written as F09F9A82.
		emoji[576].name = "transport-ground"; emoji[576].code = new String(Character.toChars(0x1F682)); // Steam locomotive
		emoji[577].name = "transport-ground"; emoji[577].code = new String(Character.toChars(0x1F683)); // railway car
		emoji[578].name = "transport-ground"; emoji[578].code = new String(Character.toChars(0x1F684)); // High-speed train
		emoji[579].name = "transport-ground"; emoji[579].code = new String(Character.toChars(0x1F685)); // High-speed train with bullet nose
		emoji[580].name = "transport-ground"; emoji[580].code = new String(Character.toChars(0x1F686));  // Train
		emoji[581].name = "transport-ground"; emoji[581].code = new String(Character.toChars(0x1F687)); // Metro
		emoji[582].name = "transport-ground"; emoji[582].code = new String(Character.toChars(0x1F688)); // Light rail
		emoji[583].name = "transport-ground"; emoji[583].code = new String(Character.toChars(0x1F689));  // station
		emoji[584].name = "transport-ground"; emoji[584].code = new String(Character.toChars(0x1F68A));  // Tram
		emoji[585].name = "transport-ground"; emoji[585].code = new String(Character.toChars(0x1F69D)); //Monorail
		emoji[586].name = "transport-ground"; emoji[586].code = new String(Character.toChars(0x1F69E)); //Mountain railway
		emoji[587].name = "transport-ground"; emoji[587].code = new String(Character.toChars(0x1F68B));    // Tram car
		emoji[588].name = "transport-ground"; emoji[588].code = new String(Character.toChars(0x1F68C));  // bus
		emoji[589].name = "transport-ground"; emoji[589].code = new String(Character.toChars(0x1F68D)); // oncoming bus
		emoji[590].name = "transport-ground"; emoji[590].code = new String(Character.toChars(0x1F68E)); //Trolley bus
		emoji[591].name = "transport-ground"; emoji[591].code = new String(Character.toChars(0x1F690)); // Minibus
		emoji[592].name = "transport-ground"; emoji[592].code = new String(Character.toChars(0x1F691));  // Ambulance
		emoji[593].name = "transport-ground"; emoji[593].code = new String(Character.toChars(0x1F692));  // Fire engine
		emoji[594].name = "transport-ground"; emoji[594].code = new String(Character.toChars(0x1F693));  // police car
		emoji[595].name = "transport-ground"; emoji[595].code = new String(Character.toChars(0x1F694)); // Oncoming police car
		emoji[596].name = "transport-ground"; emoji[596].code = new String(Character.toChars(0x1F695));    // taxi
		emoji[597].name = "transport-ground"; emoji[597].code = new String(Character.toChars(0x1F696)); // Oncoming taxi
		emoji[598].name = "transport-ground"; emoji[598].code = new String(Character.toChars(0x1F697));  // Car
		emoji[599].name = "transport-ground"; emoji[599].code = new String(Character.toChars(0x1F698)); // Oncoming automobile
		emoji[600].name = "transport-ground"; emoji[600].code = new String(Character.toChars(0x1F699));   // Recreational vehicle
		emoji[601].name = "transport-ground"; emoji[601].code = new String(Character.toChars(0x1F69A)); // Delivery truck
		emoji[602].name = "transport-ground"; emoji[602].code = new String(Character.toChars(0x1F69B));  // articulated truck
		emoji[603].name = "transport-ground"; emoji[603].code = new String(Character.toChars(0x1F69C));  //Tractor
		emoji[604].name = "transport-ground"; emoji[604].code = new String(Character.toChars(0x1F6B2));  // Bicycle
		emoji[605].name = "transport-ground"; emoji[605].code = new String(Character.toChars(0x1F6F4));  // kick scooter
		emoji[606].name = "transport-ground"; emoji[606].code = new String(Character.toChars(0x1F6F5)); // motor scooter
		emoji[607].name = "transport-ground"; emoji[607].code = new String(Character.toChars(0x1F68F)); // Bus stop
		emoji[608].name = "transport-ground"; emoji[608].code = new String(Character.toChars(0x1F6E3)); // Motorway
		emoji[609].name = "transport-ground"; emoji[609].code = new String(Character.toChars(0x1F6E4)); // Rail way track
		emoji[610].name = "transport-ground"; emoji[610].code = new String(Character.toChars(0x26FD));   // fuel pump
		emoji[611].name = "transport-ground"; emoji[611].code = new String(Character.toChars(0x1F6A8)); // Police car light
		emoji[612].name = "transport-ground"; emoji[612].code = new String(Character.toChars(0x1F6A5)); // traffic light
		emoji[613].name = "transport-ground"; emoji[613].code = new String(Character.toChars(0x1F6A6)); // vertical traffic light
		emoji[614].name = "transport-ground"; emoji[614].code = new String(Character.toChars(0x1F6A7));   // construction
		emoji[615].name = "transport-ground"; emoji[615].code = new String(Character.toChars(0x1F6D1)); // stop sign
		// transport-water covers indices 616 to 623, eight entries. Indices 616, 617 and 621 are
		// three-byte. For 0x2693: 0x2693 >> 6 = 154, and 154 & 63 = 26 = 0x1A, giving 9A; 0x2693 &
		// 0x3F = 0x13 gives 93. The line is E29A93.
		emoji[616].name = "transport-water"; emoji[616].code = new String(Character.toChars(0x2693));  // anchor
		emoji[617].name = "transport-water"; emoji[617].code = new String(Character.toChars(0x26F5)); // Sailboat
		emoji[618].name = "transport-water"; emoji[618].code = new String(Character.toChars(0x1F6F6)); // canoe
		emoji[619].name = "transport-water"; emoji[619].code = new String(Character.toChars(0x1F6A4));  // Speedboat
		emoji[620].name = "transport-water"; emoji[620].code = new String(Character.toChars(0x1F6F3)); // Passenger ship
		emoji[621].name = "transport-water"; emoji[621].code = new String(Character.toChars(0x26F4));  // ferry
		emoji[622].name = "transport-water"; emoji[622].code = new String(Character.toChars(0x1F6E5)); // Motor boat
		emoji[623].name = "transport-water"; emoji[623].code = new String(Character.toChars(0x1F6A2)); // ship
		// transport-air is indices 624 to 635, twelve entries. Example: 0x2708 >> 6 = 156, and 156
		// & 63 = 28 = 0x1C, giving 9C; 0x2708 & 0x3F = 0x08 gives 88. The line is E29C88.
		emoji[624].name = "transport-air"; emoji[624].code = new String(Character.toChars(0x2708));   // Airplane
		emoji[625].name = "transport-air"; emoji[625].code = new String(Character.toChars(0x1F6E9)); //Small airplane
		emoji[626].name = "transport-air"; emoji[626].code = new String(Character.toChars(0x1F6EB)); // Airplane departure
		emoji[627].name = "transport-air"; emoji[627].code = new String(Character.toChars(0x1F6EC)); // Airplane arrival
		emoji[628].name = "transport-air"; emoji[628].code = new String(Character.toChars(0x1F4BA)); // seat
		emoji[629].name = "transport-air"; emoji[629].code = new String(Character.toChars(0x1F681)); // Helicopter
		emoji[630].name = "transport-air"; emoji[630].code = new String(Character.toChars(0x1F69F)); // Suspension railway
		emoji[631].name = "transport-air"; emoji[631].code = new String(Character.toChars(0x1F6A0)); //Mountain cable car
		emoji[632].name = "transport-air"; emoji[632].code = new String(Character.toChars(0x1F6A1));   // Aerial tramway
		emoji[633].name = "transport-air"; emoji[633].code = new String(Character.toChars(0x1F6F0)); // satellite
		emoji[634].name = "transport-air"; emoji[634].code = new String(Character.toChars(0x1F680));  // rocket
		emoji[635].name = "transport-air"; emoji[635].code = new String(Character.toChars(0x1F6F8)); // UFO
		// hotel spans indices 636 to 642, seven entries, all four-byte. Example: 0x6CE >> 6 = 0x1B
		// gives 9B and 0x6CE & 0x3F = 0x0E gives 8E, so F09F9B8E.
		emoji[636].name = "hotel"; emoji[636].code = new String(Character.toChars(0x1F6CE));    // Bellhop bell
		emoji[637].name = "hotel"; emoji[637].code = new String(Character.toChars(0x1F6AA));    // Door
		emoji[638].name = "hotel"; emoji[638].code = new String(Character.toChars(0x1F6CF));  // Bed
		emoji[639].name = "hotel"; emoji[639].code = new String(Character.toChars(0x1F6CB));     // Couch and lamp
		emoji[640].name = "hotel"; emoji[640].code = new String(Character.toChars(0x1F6BD));      // Toilet
		emoji[641].name = "hotel"; emoji[641].code = new String(Character.toChars(0x1F6BF));       // Shower
		emoji[642].name = "hotel"; emoji[642].code = new String(Character.toChars(0x1F6C1)); // Bathtub
		// time is indices 643 to 673, 31 entries. The first six (643 to 648) are three-byte and
		// the rest four-byte. For 0x231B: 0x231B >> 12 = 2 gives E2; (0x231B >> 6) & 0x3F = 0x0C
		// gives 8C; 0x231B & 0x3F = 0x1B gives 9B. The line is E28C9B.
		emoji[643].name = "time"; emoji[643].code = new String(Character.toChars(0x231B));
		emoji[644].name = "time"; emoji[644].code = new String(Character.toChars(0x23F3));
		emoji[645].name = "time"; emoji[645].code = new String(Character.toChars(0x231A));
		emoji[646].name = "time"; emoji[646].code = new String(Character.toChars(0x23F0)); // Alarm clock
		emoji[647].name = "time"; emoji[647].code = new String(Character.toChars(0x23F1)); // Stopwatch
		emoji[648].name = "time"; emoji[648].code = new String(Character.toChars(0x23F2));   // timer clock
		emoji[649].name = "time"; emoji[649].code = new String(Character.toChars(0x1F570));  //mantelpiece clock
		emoji[650].name = "time"; emoji[650].code = new String(Character.toChars(0x1F55B)); // twelve o'clock
		emoji[651].name = "time"; emoji[651].code = new String(Character.toChars(0x1F567)); // twelve-thirty
		emoji[652].name = "time"; emoji[652].code = new String(Character.toChars(0x1F550));   // one o'clock
		emoji[653].name = "time"; emoji[653].code = new String(Character.toChars(0x1F55C));  // one-thirty
		emoji[654].name = "time"; emoji[654].code = new String(Character.toChars(0x1F551));   // two o'clock
		emoji[655].name = "time"; emoji[655].code = new String(Character.toChars(0x1F55D)); // two-thirty
		emoji[656].name = "time"; emoji[656].code = new String(Character.toChars(0x1F552));    // three o'clock
		emoji[657].name = "time"; emoji[657].code = new String(Character.toChars(0x1F55E));    // three-thirty
		emoji[658].name = "time"; emoji[658].code = new String(Character.toChars(0x1F553));    // four o'clock
		emoji[659].name = "time"; emoji[659].code = new String(Character.toChars(0x1F55F));    // four-thirty
		emoji[660].name = "time"; emoji[660].code = new String(Character.toChars(0x1F554));      // five o'clock
		emoji[661].name = "time"; emoji[661].code = new String(Character.toChars(0x1F560));     // five-thirty
		emoji[662].name = "time"; emoji[662].code = new String(Character.toChars(0x1F555));       // six o'clock
		emoji[663].name = "time"; emoji[663].code = new String(Character.toChars(0x1F561)); // six-thirty
		emoji[664].name = "time"; emoji[664].code = new String(Character.toChars(0x1F556)); // seven o'clock
		emoji[665].name = "time"; emoji[665].code = new String(Character.toChars(0x1F562)); // seven-thirty
		emoji[666].name = "time"; emoji[666].code = new String(Character.toChars(0x1F557));    // eight o'clock
		emoji[667].name = "time"; emoji[667].code = new String(Character.toChars(0x1F563));     // eight-thirty
		emoji[668].name = "time"; emoji[668].code = new String(Character.toChars(0x1F558));    // nine o'clock
		emoji[669].name = "time"; emoji[669].code = new String(Character.toChars(0x1F564));     // nine-thirty
		emoji[670].name = "time"; emoji[670].code = new String(Character.toChars(0x1F559));      // ten o'clock
		emoji[671].name = "time"; emoji[671].code = new String(Character.toChars(0x1F565));    // ten-thirty
		emoji[672].name = "time"; emoji[672].code = new String(Character.toChars(0x1F55A));    // eleven o'clock
		emoji[673].name = "time"; emoji[673].code = new String(Character.toChars(0x1F566));     // eleven-thirty
		// sky_&_weather covers indices 674 to 718, 45 entries. Labels are printed exactly as
		// stored, so the '&' and '_' appear unchanged on both the label line and the '*' heading.
		// Example: 0x311 splits into 0x0C and 0x11, so 0x1F311 is written as F09F8C91.
		emoji[674].name = "sky_&_weather"; emoji[674].code = new String(Character.toChars(0x1F311));
		emoji[675].name = "sky_&_weather"; emoji[675].code = new String(Character.toChars(0x1F312));
		emoji[676].name = "sky_&_weather"; emoji[676].code = new String(Character.toChars(0x1F313));
		emoji[677].name = "sky_&_weather"; emoji[677].code = new String(Character.toChars(0x1F314));
		emoji[678].name = "sky_&_weather"; emoji[678].code = new String(Character.toChars(0x1F315));
		emoji[679].name = "sky_&_weather"; emoji[679].code = new String(Character.toChars(0x1F316));
		emoji[680].name = "sky_&_weather"; emoji[680].code = new String(Character.toChars(0x1F317));
		emoji[681].name = "sky_&_weather"; emoji[681].code = new String(Character.toChars(0x1F318));
		emoji[682].name = "sky_&_weather"; emoji[682].code = new String(Character.toChars(0x1F319));
		emoji[683].name = "sky_&_weather"; emoji[683].code = new String(Character.toChars(0x1F31A));
		emoji[684].name = "sky_&_weather"; emoji[684].code = new String(Character.toChars(0x1F31B));
		emoji[685].name = "sky_&_weather"; emoji[685].code = new String(Character.toChars(0x1F31C));   // last quarter moon face
		emoji[686].name = "sky_&_weather"; emoji[686].code = new String(Character.toChars(0x1F321));    // thermometer
		emoji[687].name = "sky_&_weather"; emoji[687].code = new String(Character.toChars(0x2600));   // sunshine
		emoji[688].name = "sky_&_weather"; emoji[688].code = new String(Character.toChars(0x1F31D));  // Full moon with face
		emoji[689].name = "sky_&_weather"; emoji[689].code = new String(Character.toChars(0x1F31E));   // Sun with face
		emoji[690].name = "sky_&_weather"; emoji[690].code = new String(Character.toChars(0x2B50));  //Star
		emoji[691].name = "sky_&_weather"; emoji[691].code = new String(Character.toChars(0x1F31F));  // Glowing star
		emoji[692].name = "sky_&_weather"; emoji[692].code = new String(Character.toChars(0x1F320)); // Shooting star
		emoji[693].name = "sky_&_weather"; emoji[693].code = new String(Character.toChars(0x2601));     // cloud
		emoji[694].name = "sky_&_weather"; emoji[694].code = new String(Character.toChars(0x26C5));    // sun behind cloud
		emoji[695].name = "sky_&_weather"; emoji[695].code = new String(Character.toChars(0x26C8));   // thundercloud rain
		emoji[696].name = "sky_&_weather"; emoji[696].code = new String(Character.toChars(0x1F324));  // Sun behind small cloud
		emoji[697].name = "sky_&_weather"; emoji[697].code = new String(Character.toChars(0x1F325));     // Sun behind large cloud
		emoji[698].name = "sky_&_weather"; emoji[698].code = new String(Character.toChars(0x1F326));     // Sun behind rain cloud
		emoji[699].name = "sky_&_weather"; emoji[699].code = new String(Character.toChars(0x1F327));     // Cloud with rain
		emoji[700].name = "sky_&_weather"; emoji[700].code = new String(Character.toChars(0x1F328));  // Cloud with snow
		emoji[701].name = "sky_&_weather"; emoji[701].code = new String(Character.toChars(0x1F329));  // Cloud with lightning
		emoji[702].name = "sky_&_weather"; emoji[702].code = new String(Character.toChars(0x1F32A));  // Tornado
		emoji[703].name = "sky_&_weather"; emoji[703].code = new String(Character.toChars(0x1F32B)); // Fog
		emoji[704].name = "sky_&_weather"; emoji[704].code = new String(Character.toChars(0x1F32C));   // Wind face
		emoji[705].name = "sky_&_weather"; emoji[705].code = new String(Character.toChars(0x1F300)); // Cyclone
		emoji[706].name = "sky_&_weather"; emoji[706].code = new String(Character.toChars(0x1F308)); // Rainbow
		emoji[707].name = "sky_&_weather"; emoji[707].code = new String(Character.toChars(0x1F302));    // Closed umbrella
		emoji[708].name = "sky_&_weather"; emoji[708].code = new String(Character.toChars(0x2602));  // Umbrella
		emoji[709].name = "sky_&_weather"; emoji[709].code = new String(Character.toChars(0x2614)); // Umbrella with rain drops
		emoji[710].name = "sky_&_weather"; emoji[710].code = new String(Character.toChars(0x26F1));  // Umbrella on ground
		emoji[711].name = "sky_&_weather"; emoji[711].code = new String(Character.toChars(0x26A1)); // High voltage
		emoji[712].name = "sky_&_weather"; emoji[712].code = new String(Character.toChars(0x2744));  // Snowflake
		emoji[713].name = "sky_&_weather"; emoji[713].code = new String(Character.toChars(0x2603));     // Snow man
		emoji[714].name = "sky_&_weather"; emoji[714].code = new String(Character.toChars(0x26C4)); // snow man without snow
		emoji[715].name = "sky_&_weather"; emoji[715].code = new String(Character.toChars(0x2604));   // Comet
		emoji[716].name = "sky_&_weather"; emoji[716].code = new String(Character.toChars(0x1F525));  // Fire
		emoji[717].name = "sky_&_weather"; emoji[717].code = new String(Character.toChars(0x1F4A7));    // Droplet
		emoji[718].name = "sky_&_weather"; emoji[718].code = new String(Character.toChars(0x1F30A));   // Water wave
		// event spans indices 719 to 737, nineteen entries. Example: 0x383 >> 6 = 0x0E and 0x383 &
		// 0x3F = 0x03, so F09F8E83. Index 723, 0x2728, is three-byte: E2, 9C and 0x80 + 0x28 = A8,
		// so E29CA8.
		emoji[719].name = "event"; emoji[719].code = new String(Character.toChars(0x1F383));   // Jack-o-lantern
		emoji[720].name = "event"; emoji[720].code = new String(Character.toChars(0x1F384));    // Christmas tree
		emoji[721].name = "event"; emoji[721].code = new String(Character.toChars(0x1F386));        // Fireworks
		emoji[722].name = "event"; emoji[722].code = new String(Character.toChars(0x1F387)); // Sparkler
		emoji[723].name = "event"; emoji[723].code = new String(Character.toChars(0x2728)); // Sparkles
		emoji[724].name = "event"; emoji[724].code = new String(Character.toChars(0x1F388)); // Balloon
		emoji[725].name = "event"; emoji[725].code = new String(Character.toChars(0x1F389)); // Party popper
		emoji[726].name = "event"; emoji[726].code = new String(Character.toChars(0x1F38A)); // Confetti ball
		emoji[727].name = "event"; emoji[727].code = new String(Character.toChars(0x1F38B)); // Tanabata tree
		emoji[728].name = "event"; emoji[728].code = new String(Character.toChars(0x1F38D)); // Pine decoration
		emoji[729].name = "event"; emoji[729].code = new String(Character.toChars(0x1F38E));  // Japanese dolls
		emoji[730].name = "event"; emoji[730].code = new String(Character.toChars(0x1F38F));   // Carp streamer
		emoji[731].name = "event"; emoji[731].code = new String(Character.toChars(0x1F390));  // Wind chime
		emoji[732].name = "event"; emoji[732].code = new String(Character.toChars(0x1F391));   // Moon viewing ceremony
		emoji[733].name = "event"; emoji[733].code = new String(Character.toChars(0x1F380)); // Ribbon
		emoji[734].name = "event"; emoji[734].code = new String(Character.toChars(0x1F381)); // Wrapped present
		emoji[735].name = "event"; emoji[735].code = new String(Character.toChars(0x1F397));   // Reminder ribbon
		emoji[736].name = "event"; emoji[736].code = new String(Character.toChars(0x1F39F));     // Admission tickets
		emoji[737].name = "event"; emoji[737].code = new String(Character.toChars(0x1F3AB));        // Ticket
		// award-medal is indices 738 to 743, six entries. Example: 0x396 splits into 0x0E and
		// 0x16, so 0x1F396 becomes F09F8E96.
		emoji[738].name = "award-medal"; emoji[738].code = new String(Character.toChars(0x1F396));  // Military medal
		emoji[739].name = "award-medal"; emoji[739].code = new String(Character.toChars(0x1F3C6));     // Trophy
		emoji[740].name = "award-medal"; emoji[740].code = new String(Character.toChars(0x1F3C5)); // Sports medal
		emoji[741].name = "award-medal"; emoji[741].code = new String(Character.toChars(0x1F947));  // 1st place Medal
		emoji[742].name = "award-medal"; emoji[742].code = new String(Character.toChars(0x1F948)); // 2nd place medal
		emoji[743].name = "award-medal"; emoji[743].code = new String(Character.toChars(0x1F949));   // 3rd place medal
		// sport covers indices 744 to 768, 25 entries. Indices 744, 745, 762 and 763 are
		// three-byte. For 0x26BD: (0x26BD >> 6) & 0x3F = 0x1A gives 9A, and 0x26BD & 0x3F = 0x3D
		// gives BD. The line is E29ABD.
		emoji[744].name = "sport"; emoji[744].code = new String(Character.toChars(0x26BD));  // Soccer ball
		emoji[745].name = "sport"; emoji[745].code = new String(Character.toChars(0x26BE));     // Baseball
		emoji[746].name = "sport"; emoji[746].code = new String(Character.toChars(0x1F3C0));
		emoji[747].name = "sport"; emoji[747].code = new String(Character.toChars(0x1F3D0));
		emoji[748].name = "sport"; emoji[748].code = new String(Character.toChars(0x1F3C8));
		emoji[749].name = "sport"; emoji[749].code = new String(Character.toChars(0x1F3C9));
		emoji[750].name = "sport"; emoji[750].code = new String(Character.toChars(0x1F3BE));
		emoji[751].name = "sport"; emoji[751].code = new String(Character.toChars(0x1F3B1));  // Pool 8ball
		emoji[752].name = "sport"; emoji[752].code = new String(Character.toChars(0x1F3B3));  // Bowling
		emoji[753].name = "sport"; emoji[753].code = new String(Character.toChars(0x1F3CF)); // Cricket bat and ball
		emoji[754].name = "sport"; emoji[754].code = new String(Character.toChars(0x1F3D1));   // Field hockey
		emoji[755].name = "sport"; emoji[755].code = new String(Character.toChars(0x1F3D2));    // Ice hockey
		emoji[756].name = "sport"; emoji[756].code = new String(Character.toChars(0x1F3D3)); // Ping pong
		emoji[757].name = "sport"; emoji[757].code = new String(Character.toChars(0x1F3F8)); // Badminton
		emoji[758].name = "sport"; emoji[758].code = new String(Character.toChars(0x1F94A)); // Boxing glove
		emoji[759].name = "sport"; emoji[759].code = new String(Character.toChars(0x1F94B)); // Martial arts uniform
		emoji[760].name = "sport"; emoji[760].code = new String(Character.toChars(0x1F945));  // Goal net
		emoji[761].name = "sport"; emoji[761].code = new String(Character.toChars(0x1F3AF));    // Bullseye
		emoji[762].name = "sport"; emoji[762].code = new String(Character.toChars(0x26F3)); // Flag in hole
		emoji[763].name = "sport"; emoji[763].code = new String(Character.toChars(0x26F8)); // Ice skate
		emoji[764].name = "sport"; emoji[764].code = new String(Character.toChars(0x1F3A3)); // Fishing pole
		emoji[765].name = "sport"; emoji[765].code = new String(Character.toChars(0x1F3BD)); // Running shirt
		emoji[766].name = "sport"; emoji[766].code = new String(Character.toChars(0x1F3BF)); // Ski
		emoji[767].name = "sport"; emoji[767].code = new String(Character.toChars(0x1F6F7)); // Sled
		emoji[768].name = "sport"; emoji[768].code = new String(Character.toChars(0x1F94C)); // Curling stone
		// game spans indices 769 to 778, ten entries. This first one is F09F8EAE. Index 777,
		// 0x1F004, shows zero bits: its low twelve bits are 0x004, so the third byte is 0x80 + 0 =
		// 80 and the fourth 0x80 + 4 = 84, giving F09F8084. Index 776, 0x1F0CF, gives 0x0CF >> 6 =
		// 3 and 0x0CF & 0x3F = 0x0F, so F09F838F.
		emoji[769].name = "game"; emoji[769].code = new String(Character.toChars(0x1F3AE)); // Video game
		emoji[770].name = "game"; emoji[770].code = new String(Character.toChars(0x1F579)); // Joy stick
		emoji[771].name = "game"; emoji[771].code = new String(Character.toChars(0x1F3B2));    // game die
		emoji[772].name = "game"; emoji[772].code = new String(Character.toChars(0x2660));   // Spade suit
		emoji[773].name = "game"; emoji[773].code = new String(Character.toChars(0x2665));   // heart suit
		emoji[774].name = "game"; emoji[774].code = new String(Character.toChars(0x2666));    // diamond suit
		emoji[775].name = "game"; emoji[775].code = new String(Character.toChars(0x2663)); // club suit
		emoji[776].name = "game"; emoji[776].code = new String(Character.toChars(0x1F0CF)); // Joker
		emoji[777].name = "game"; emoji[777].code = new String(Character.toChars(0x1F004)); // Mahjong red dragon
		emoji[778].name = "game"; emoji[778].code = new String(Character.toChars(0x1F3B4)); // Flower playing cards
		// sound is indices 779 to 787, nine entries. Example: 0x507 >> 6 = 0x14 gives 94 and 0x507
		// & 0x3F = 0x07 gives 87, so F09F9487.
		emoji[779].name = "sound"; emoji[779].code = new String(Character.toChars(0x1F507)); // Loudspeaker with cancellation stroke
		emoji[780].name = "sound"; emoji[780].code = new String(Character.toChars(0x1F508)); // Loudspeaker
		emoji[781].name = "sound"; emoji[781].code = new String(Character.toChars(0x1F509));  // Loudspeaker with one sound wave
		emoji[782].name = "sound"; emoji[782].code = new String(Character.toChars(0x1F50A));   // Loudspeaker with three sound waves
		emoji[783].name = "sound"; emoji[783].code = new String(Character.toChars(0x1F4E2));  // Loudspeaker
		emoji[784].name = "sound"; emoji[784].code = new String(Character.toChars(0x1F4E3)); // Megaphone
		emoji[785].name = "sound"; emoji[785].code = new String(Character.toChars(0x1F4EF)); // postal horn
		emoji[786].name = "sound"; emoji[786].code = new String(Character.toChars(0x1F514));    // Bell
		emoji[787].name = "sound"; emoji[787].code = new String(Character.toChars(0x1F515));  // Bell with cancellation stroke
		// music covers indices 788 to 796, nine entries. It follows sound directly, so the label
		// changes and *music is written. Example: 0x3BC gives 0x0E and 0x3C, so 0x1F3BC becomes
		// F09F8EBC.
		emoji[788].name = "music"; emoji[788].code = new String(Character.toChars(0x1F3BC));   // Musical score
		emoji[789].name = "music"; emoji[789].code = new String(Character.toChars(0x1F3B5));    // musical note
		emoji[790].name = "music"; emoji[790].code = new String(Character.toChars(0x1F3B6));     // musical notes
		emoji[791].name = "music"; emoji[791].code = new String(Character.toChars(0x1F399)); // Studio microphone
		emoji[792].name = "music"; emoji[792].code = new String(Character.toChars(0x1F39A)); // Level slider
		emoji[793].name = "music"; emoji[793].code = new String(Character.toChars(0x1F39B)); // Control knobs
		emoji[794].name = "music"; emoji[794].code = new String(Character.toChars(0x1F3A4));   // Microphone
		emoji[795].name = "music"; emoji[795].code = new String(Character.toChars(0x1F3A7)); // Headphones
		emoji[796].name = "music"; emoji[796].code = new String(Character.toChars(0x1F4FB));    // Radio
		// musical-instrument is indices 797 to 802, six entries. Example: 0x3B7 splits into 0x0E
		// and 0x37, so this first line is F09F8EB7.
		emoji[797].name = "musical-instrument"; emoji[797].code = new String(Character.toChars(0x1F3B7)); // Saxophone
		emoji[798].name = "musical-instrument"; emoji[798].code = new String(Character.toChars(0x1F3B8)); // Guitar
		emoji[799].name = "musical-instrument"; emoji[799].code = new String(Character.toChars(0x1F3B9));  // Musical keyboard
		emoji[800].name = "musical-instrument"; emoji[800].code = new String(Character.toChars(0x1F3BA)); // Trumpet
		emoji[801].name = "musical-instrument"; emoji[801].code = new String(Character.toChars(0x1F3BB)); // Violin
		emoji[802].name = "musical-instrument"; emoji[802].code = new String(Character.toChars(0x1F941)); // Drum
		// phone spans indices 803 to 808, six entries. Example: 0x4F1 >> 6 = 0x13 gives 93 and
		// 0x4F1 & 0x3F = 0x31 gives B1, so F09F93B1. Index 805, 0x260E, is three-byte: E2, 98 and
		// 8E, so E2988E.
		emoji[803].name = "phone"; emoji[803].code = new String(Character.toChars(0x1F4F1));   // Mobile phone
		emoji[804].name = "phone"; emoji[804].code = new String(Character.toChars(0x1F4F2));    // Mobile phone with rightwards arrow at left
		emoji[805].name = "phone"; emoji[805].code = new String(Character.toChars(0x260E));     // Black telephone
		emoji[806].name = "phone"; emoji[806].code = new String(Character.toChars(0x1F4DE));    // Telephone receiver
		emoji[807].name = "phone"; emoji[807].code = new String(Character.toChars(0x1F4DF));      // Pager
		emoji[808].name = "phone"; emoji[808].code = new String(Character.toChars(0x1F4E0));       // Fax machine
		// computer is indices 809 to 820, twelve entries. Example: 0x50B gives 0x14 and 0x0B, so
		// F09F948B. Index 814, 0x2328, is three-byte: (0x2328 >> 6) & 0x3F = 0x0C gives 8C and
		// 0x2328 & 0x3F = 0x28 gives A8, so E28CA8.
		emoji[809].name = "computer"; emoji[809].code = new String(Character.toChars(0x1F50B)); // Battery
		emoji[810].name = "computer"; emoji[810].code = new String(Character.toChars(0x1F50C)); // Electric plug
		emoji[811].name = "computer"; emoji[811].code = new String(Character.toChars(0x1F4BB)); // Laptop
		emoji[812].name = "computer"; emoji[812].code = new String(Character.toChars(0x1F5A5)); // Desk top
		emoji[813].name = "computer"; emoji[813].code = new String(Character.toChars(0x1F5A8));   // Printer
		emoji[814].name = "computer"; emoji[814].code = new String(Character.toChars(0x2328)); // Keyboard
		emoji[815].name = "computer"; emoji[815].code = new String(Character.toChars(0x1F5B1));  // Computer mouse
		emoji[816].name = "computer"; emoji[816].code = new String(Character.toChars(0x1F5B2)); // Trackball
		emoji[817].name = "computer"; emoji[817].code = new String(Character.toChars(0x1F4BD)); // Minidisc
		emoji[818].name = "computer"; emoji[818].code = new String(Character.toChars(0x1F4BE)); // Floppy disk
		emoji[819].name = "computer"; emoji[819].code = new String(Character.toChars(0x1F4BF)); // Optical disk
		emoji[820].name = "computer"; emoji[820].code = new String(Character.toChars(0x1F4C0)); // DVD
		// light_&_video covers indices 821 to 838, eighteen entries. Example: 0x3A5 >> 6 = 0x0E
		// and 0x3A5 & 0x3F = 0x25, so 0x1F3A5 is written as F09F8EA5.
		emoji[821].name = "light_&_video"; emoji[821].code = new String(Character.toChars(0x1F3A5));    // Movie camera
		emoji[822].name = "light_&_video"; emoji[822].code = new String(Character.toChars(0x1F39E)); // Film frames
		emoji[823].name = "light_&_video"; emoji[823].code = new String(Character.toChars(0x1F4FD));   // Film projector
		emoji[824].name = "light_&_video"; emoji[824].code = new String(Character.toChars(0x1F3AC));    // Clapper board
		emoji[825].name = "light_&_video"; emoji[825].code = new String(Character.toChars(0x1F4FA)); // TV
		emoji[826].name = "light_&_video"; emoji[826].code = new String(Character.toChars(0x1F4F7));    // Camera
		emoji[827].name = "light_&_video"; emoji[827].code = new String(Character.toChars(0x1F4F8)); // Camera with flash
		emoji[828].name = "light_&_video"; emoji[828].code = new String(Character.toChars(0x1F4F9));  // video camera
		emoji[829].name = "light_&_video"; emoji[829].code = new String(Character.toChars(0x1F4FC));     // Videocassette
		emoji[830].name = "light_&_video"; emoji[830].code = new String(Character.toChars(0x1F50D)); // Left-pointing magnifying glass
		emoji[831].name = "light_&_video"; emoji[831].code = new String(Character.toChars(0x1F50E)); // Right-pointing magnifying glass
		emoji[832].name = "light_&_video"; emoji[832].code = new String(Character.toChars(0x1F52C));   // Microscope
		emoji[833].name = "light_&_video"; emoji[833].code = new String(Character.toChars(0x1F52D));    // Telescope
		emoji[834].name = "light_&_video"; emoji[834].code = new String(Character.toChars(0x1F4E1)); // Satellite antenna
		emoji[835].name = "light_&_video"; emoji[835].code = new String(Character.toChars(0x1F56F));   // Candle
		emoji[836].name = "light_&_video"; emoji[836].code = new String(Character.toChars(0x1F4A1));    // Electric light bulb
		emoji[837].name = "light_&_video"; emoji[837].code = new String(Character.toChars(0x1F526)); // Flash light
		emoji[838].name = "light_&_video"; emoji[838].code = new String(Character.toChars(0x1F3EE));     // Japanese lantern
		// book-paper spans indices 839 to 855, seventeen entries. Example: 0x4D4 splits into 0x13
		// and 0x14, so this first line is F09F9394.
		emoji[839].name = "book-paper"; emoji[839].code = new String(Character.toChars(0x1F4D4));  // notebook with decorative cover
		emoji[840].name = "book-paper"; emoji[840].code = new String(Character.toChars(0x1F4D5));    // closed book
		emoji[841].name = "book-paper"; emoji[841].code = new String(Character.toChars(0x1F4D6));     // open book
		emoji[842].name = "book-paper"; emoji[842].code = new String(Character.toChars(0x1F4D7)); // Green book
		emoji[843].name = "book-paper"; emoji[843].code = new String(Character.toChars(0x1F4D8)); // Blue book
		emoji[844].name = "book-paper"; emoji[844].code = new String(Character.toChars(0x1F4D9)); // Orange book
		emoji[845].name = "book-paper"; emoji[845].code = new String(Character.toChars(0x1F4DA));  // Books
		emoji[846].name = "book-paper"; emoji[846].code = new String(Character.toChars(0x1F4D3)); // Notebook
		emoji[847].name = "book-paper"; emoji[847].code = new String(Character.toChars(0x1F4D2));    // Ledger
		emoji[848].name = "book-paper"; emoji[848].code = new String(Character.toChars(0x1F4C3)); // page with curl
		emoji[849].name = "book-paper"; emoji[849].code = new String(Character.toChars(0x1F4DC));   // Scroll
		emoji[850].name = "book-paper"; emoji[850].code = new String(Character.toChars(0x1F4C4));    // Page facing up
		emoji[851].name = "book-paper"; emoji[851].code = new String(Character.toChars(0x1F4F0));     // Newspaper
		emoji[852].name = "book-paper"; emoji[852].code = new String(Character.toChars(0x1F5DE)); // Rolled up newspaper
		emoji[853].name = "book-paper"; emoji[853].code = new String(Character.toChars(0x1F4D1)); // Bookmark tabs
		emoji[854].name = "book-paper"; emoji[854].code = new String(Character.toChars(0x1F516));   // Bookmark
		emoji[855].name = "book-paper"; emoji[855].code = new String(Character.toChars(0x1F3F7));      // Label
		// money is indices 856 to 865, ten entries. Example: 0x4B0 >> 6 = 0x12 gives 92 and 0x4B0
		// & 0x3F = 0x30 gives B0, so F09F92B0.
		emoji[856].name = "money"; emoji[856].code = new String(Character.toChars(0x1F4B0));        // Money bag
		emoji[857].name = "money"; emoji[857].code = new String(Character.toChars(0x1F4B4));     // bank note with yen sign
		emoji[858].name = "money"; emoji[858].code = new String(Character.toChars(0x1F4B5));  // Bank note with dollar sign
		emoji[859].name = "money"; emoji[859].code = new String(Character.toChars(0x1F4B6));    // Bank note with Euro sign
		emoji[860].name = "money"; emoji[860].code = new String(Character.toChars(0x1F4B7)); // Bank note pound sign
		emoji[861].name = "money"; emoji[861].code = new String(Character.toChars(0x1F4B8));   // Money with wings
		emoji[862].name = "money"; emoji[862].code = new String(Character.toChars(0x1F4B3));    // Credit card
		emoji[863].name = "money"; emoji[863].code = new String(Character.toChars(0x1F4B9)); // chart increasing
		emoji[864].name = "money"; emoji[864].code = new String(Character.toChars(0x1F4B1)); // Currency exchange
		emoji[865].name = "money"; emoji[865].code = new String(Character.toChars(0x1F4B2)); // Heavy dollar sign
		// mail covers indices 866 to 878, thirteen entries. This first one is three-byte: 0x2709
		// gives E2, 9C and 0x80 + 0x09 = 89, so E29C89. The following entries are four-byte and
		// produce eight-digit lines.
		emoji[866].name = "mail"; emoji[866].code = new String(Character.toChars(0x2709));    // Envelope
		emoji[867].name = "mail"; emoji[867].code = new String(Character.toChars(0x1F4E7));     // E-mail symbol
		emoji[868].name = "mail"; emoji[868].code = new String(Character.toChars(0x1F4E8)); // Incoming envelope
		emoji[869].name = "mail"; emoji[869].code = new String(Character.toChars(0x1F4E9));  // Envelope with downwards arrow
		emoji[870].name = "mail"; emoji[870].code = new String(Character.toChars(0x1F4E4));   // Outbox tray
		emoji[871].name = "mail"; emoji[871].code = new String(Character.toChars(0x1F4E5));  // Inbox tray
		emoji[872].name = "mail"; emoji[872].code = new String(Character.toChars(0x1F4E6));   // Package
		emoji[873].name = "mail"; emoji[873].code = new String(Character.toChars(0x1F4EB)); // closed mailbox with raised flag
		emoji[874].name = "mail"; emoji[874].code = new String(Character.toChars(0x1F4EA)); // closed mailbox with lowered flag
		emoji[875].name = "mail"; emoji[875].code = new String(Character.toChars(0x1F4EC));  // open mailbox with raised flag
		emoji[876].name = "mail"; emoji[876].code = new String(Character.toChars(0x1F4ED));	// open mailbox with lowered flag
		emoji[877].name = "mail"; emoji[877].code = new String(Character.toChars(0x1F4EE));   // postbox
		emoji[878].name = "mail"; emoji[878].code = new String(Character.toChars(0x1F5F3));   // Ballot box with ballot
		// writing spans indices 879 to 885, seven entries. Indices 879 and 880 are three-byte:
		// 0x270F becomes E29C8F and 0x2712 becomes E29C92, differing only in the last byte, 0x80 +
		// 0x0F against 0x80 + 0x12.
		emoji[879].name = "writing"; emoji[879].code = new String(Character.toChars(0x270F));     // Pencil
		emoji[880].name = "writing"; emoji[880].code = new String(Character.toChars(0x2712)); // Black nib
		emoji[881].name = "writing"; emoji[881].code = new String(Character.toChars(0x1F58B));  // fountain pen
		emoji[882].name = "writing"; emoji[882].code = new String(Character.toChars(0x1F58A));    // pen
		emoji[883].name = "writing"; emoji[883].code = new String(Character.toChars(0x1F58C));     // Paintbrush
		emoji[884].name = "writing"; emoji[884].code = new String(Character.toChars(0x1F58D));      // Crayon
		emoji[885].name = "writing"; emoji[885].code = new String(Character.toChars(0x1F4DD));   // Memo
		// office is indices 886 to 908, 23 entries. Example: 0x4BC gives 0x12 and 0x3C, so
		// F09F92BC. Index 905, 0x2702, is three-byte and becomes E29C82.
		emoji[886].name = "office"; emoji[886].code = new String(Character.toChars(0x1F4BC));    // Briefcase
		emoji[887].name = "office"; emoji[887].code = new String(Character.toChars(0x1F4C1));     // Folder
		emoji[888].name = "office"; emoji[888].code = new String(Character.toChars(0x1F4C2));      // open folder
		emoji[889].name = "office"; emoji[889].code = new String(Character.toChars(0x1F5C2));  // Card index dividers
		emoji[890].name = "office"; emoji[890].code = new String(Character.toChars(0x1F4C5));   // Calendar
		emoji[891].name = "office"; emoji[891].code = new String(Character.toChars(0x1F4C6));    // Tearoff calendar
		emoji[892].name = "office"; emoji[892].code = new String(Character.toChars(0x1F5D2)); // Spiral note pad
		emoji[893].name = "office"; emoji[893].code = new String(Character.toChars(0x1F5D3)); // Spiral Calendar pad
		emoji[894].name = "office"; emoji[894].code = new String(Character.toChars(0x1F4C7));    // Card index
		emoji[895].name = "office"; emoji[895].code = new String(Character.toChars(0x1F4C8));    // Chart with upwards trend
		emoji[896].name = "office"; emoji[896].code = new String(Character.toChars(0x1F4C9)); // Chart with downwards trend
		emoji[897].name = "office"; emoji[897].code = new String(Character.toChars(0x1F4CA));    // Bar chart
		emoji[898].name = "office"; emoji[898].code = new String(Character.toChars(0x1F4CB));     // Clipboard
		emoji[899].name = "office"; emoji[899].code = new String(Character.toChars(0x1F4CC)); // Pushpin
		emoji[900].name = "office"; emoji[900].code = new String(Character.toChars(0x1F4CD)); // Round pushpin
		emoji[901].name = "office"; emoji[901].code = new String(Character.toChars(0x1F4CE));   // Paperclip
		emoji[902].name = "office"; emoji[902].code = new String(Character.toChars(0x1F587)); // Linked paperclips
		emoji[903].name = "office"; emoji[903].code = new String(Character.toChars(0x1F4CF)); // Straight ruler
		emoji[904].name = "office"; emoji[904].code = new String(Character.toChars(0x1F4D0)); // Triangular ruler
		emoji[905].name = "office"; emoji[905].code = new String(Character.toChars(0x2702));    // Scissors
		emoji[906].name = "office"; emoji[906].code = new String(Character.toChars(0x1F5C3)); // Card file box
		emoji[907].name = "office"; emoji[907].code = new String(Character.toChars(0x1F5C4)); // File cabinet
		emoji[908].name = "office"; emoji[908].code = new String(Character.toChars(0x1F5D1)); // Wastebasket
		// lock covers indices 909 to 914, six entries. Example: 0x512 >> 6 = 0x14 gives 94 and
		// 0x512 & 0x3F = 0x12 gives 92, so 0x1F512 is written as F09F9492.
		emoji[909].name = "lock"; emoji[909].code = new String(Character.toChars(0x1F512));   // Lock
		emoji[910].name = "lock"; emoji[910].code = new String(Character.toChars(0x1F513));    // Open lock
		emoji[911].name = "lock"; emoji[911].code = new String(Character.toChars(0x1F50F)); // Lock with ink pen
		emoji[912].name = "lock"; emoji[912].code = new String(Character.toChars(0x1F510)); // Closed lock with key
		emoji[913].name = "lock"; emoji[913].code = new String(Character.toChars(0x1F511));  // Key
		emoji[914].name = "lock"; emoji[914].code = new String(Character.toChars(0x1F5DD)); // Old key
		// tool spans indices 915 to 931, seventeen entries. It mixes four-byte values such as this
		// one, F09F94A8, with seven three-byte ones (916, 917, 920, 926, 928, 929, 931). For
		// 0x26CF: (0x26CF >> 6) & 0x3F = 0x1B gives 9B and 0x26CF & 0x3F = 0x0F gives 8F, so
		// E29B8F.
		emoji[915].name = "tool"; emoji[915].code = new String(Character.toChars(0x1F528));    // Hammer
		emoji[916].name = "tool"; emoji[916].code = new String(Character.toChars(0x26CF));      // pick
		emoji[917].name = "tool"; emoji[917].code = new String(Character.toChars(0x2692));     // Hammer and pick
		emoji[918].name = "tool"; emoji[918].code = new String(Character.toChars(0x1F6E0));    // hammer and wrench
		emoji[919].name = "tool"; emoji[919].code = new String(Character.toChars(0x1F5E1));  // Dagger knife
		emoji[920].name = "tool"; emoji[920].code = new String(Character.toChars(0x2694)); // crossed swords
		emoji[921].name = "tool"; emoji[921].code = new String(Character.toChars(0x1F52B));   // Pistol
		emoji[922].name = "tool"; emoji[922].code = new String(Character.toChars(0x1F3F9));       // bow and arrow
		emoji[923].name = "tool"; emoji[923].code = new String(Character.toChars(0x1F6E1)); // Shield
		emoji[924].name = "tool"; emoji[924].code = new String(Character.toChars(0x1F527));  // wrench
		emoji[925].name = "tool"; emoji[925].code = new String(Character.toChars(0x1F529));  // nut and bolt
		emoji[926].name = "tool"; emoji[926].code = new String(Character.toChars(0x2699));    // Gear
		emoji[927].name = "tool"; emoji[927].code = new String(Character.toChars(0x1F5DC)); // Clamp
		emoji[928].name = "tool"; emoji[928].code = new String(Character.toChars(0x2697));  // Alembic
		emoji[929].name = "tool"; emoji[929].code = new String(Character.toChars(0x2696)); // Scale
		emoji[930].name = "tool"; emoji[930].code = new String(Character.toChars(0x1F517));   // Link
		emoji[931].name = "tool"; emoji[931].code = new String(Character.toChars(0x26D3));    // Chains
		// medical is a two-entry run, indices 932 and 933. Example: 0x489 >> 6 = 0x12 and 0x489 &
		// 0x3F = 0x09, so 0x1F489 becomes F09F9289.
		emoji[932].name = "medical"; emoji[932].code = new String(Character.toChars(0x1F489));  // syringe
		emoji[933].name = "medical"; emoji[933].code = new String(Character.toChars(0x1F48A));  // pill
		// other-object covers indices 934 to 940, seven entries. Indices 935 and 936 are
		// three-byte. Example: 0x6AC >> 6 = 0x1A gives 9A and 0x6AC & 0x3F = 0x2C gives AC, so
		// F09F9AAC.
		emoji[934].name = "other-object"; emoji[934].code = new String(Character.toChars(0x1F6AC)); // cigarette
		emoji[935].name = "other-object"; emoji[935].code = new String(Character.toChars(0x26B0));    // coffin
		emoji[936].name = "other-object"; emoji[936].code = new String(Character.toChars(0x26B1));    // Funeral urn
		emoji[937].name = "other-object"; emoji[937].code = new String(Character.toChars(0x1F5FF)); // moai
		emoji[938].name = "other-object"; emoji[938].code = new String(Character.toChars(0x1F6E2)); // Oil drum
		emoji[939].name = "other-object"; emoji[939].code = new String(Character.toChars(0x1F52E));   // Crystal ball
		emoji[940].name = "other-object"; emoji[940].code = new String(Character.toChars(0x1F6D2));    // Shopping cart
		// transport-sign is indices 941 to 953, thirteen entries. Its label is a different string
		// from the earlier transport-ground, transport-water and transport-air labels. So it gets
		// its own label line and heading even though it sits far from them. Example: 0x3E7 gives
		// 0x0F and 0x27, so F09F8FA7.
		emoji[941].name = "transport-sign"; emoji[941].code = new String(Character.toChars(0x1F3E7)); // automated teller machine
		emoji[942].name = "transport-sign"; emoji[942].code = new String(Character.toChars(0x1F6AE));    // litter in bin sign
		emoji[943].name = "transport-sign"; emoji[943].code = new String(Character.toChars(0x1F6B0));    // potable water
		emoji[944].name = "transport-sign"; emoji[944].code = new String(Character.toChars(0x267F));      // wheelchair symbol
		emoji[945].name = "transport-sign"; emoji[945].code = new String(Character.toChars(0x1F6B9)); // men's room
		emoji[946].name = "transport-sign"; emoji[946].code = new String(Character.toChars(0x1F6BA)); // women's room
		emoji[947].name = "transport-sign"; emoji[947].code = new String(Character.toChars(0x1F6BB));   // restroom
		emoji[948].name = "transport-sign"; emoji[948].code = new String(Character.toChars(0x1F6BC));    // baby symbol
		emoji[949].name = "transport-sign"; emoji[949].code = new String(Character.toChars(0x1F6BE));    // water closet
		emoji[950].name = "transport-sign"; emoji[950].code = new String(Character.toChars(0x1F6C2)); // Passport control
		emoji[951].name = "transport-sign"; emoji[951].code = new String(Character.toChars(0x1F6C3));   // customs
		emoji[952].name = "transport-sign"; emoji[952].code = new String(Character.toChars(0x1F6C4));  // Baggage claim
		emoji[953].name = "transport-sign"; emoji[953].code = new String(Character.toChars(0x1F6C5));   // left luggage
		// warning spans indices 954 to 966, thirteen entries. This first one is three-byte: 0x26A0
		// gives E2, 9A and 0x80 + 0x20 = A0, so E29AA0.
		emoji[954].name = "warning"; emoji[954].code = new String(Character.toChars(0x26A0));	// warning
		emoji[955].name = "warning"; emoji[955].code = new String(Character.toChars(0x1F6B8));   // children crossing
		emoji[956].name = "warning"; emoji[956].code = new String(Character.toChars(0x26D4));     // no entry
		emoji[957].name = "warning"; emoji[957].code = new String(Character.toChars(0x1F6AB)); // prohibited
		emoji[958].name = "warning"; emoji[958].code = new String(Character.toChars(0x1F6B3));   // no bikes
		emoji[959].name = "warning"; emoji[959].code = new String(Character.toChars(0x1F6AD));    // no smoking
		emoji[960].name = "warning"; emoji[960].code = new String(Character.toChars(0x1F6AF));    // no littering
		emoji[961].name = "warning"; emoji[961].code = new String(Character.toChars(0x1F6B1));    // non-potable water
		emoji[962].name = "warning"; emoji[962].code = new String(Character.toChars(0x1F6B7)); // no pedestrians
		emoji[963].name = "warning"; emoji[963].code = new String(Character.toChars(0x1F4F5));    // no mobile phones
		emoji[964].name = "warning"; emoji[964].code = new String(Character.toChars(0x1F51E)); // no one under eighteen
		emoji[965].name = "warning"; emoji[965].code = new String(Character.toChars(0x2622));    // radioactive sign
		emoji[966].name = "warning"; emoji[966].code = new String(Character.toChars(0x2623)); // biohazard
		// arrow is indices 967 to 987, 21 entries: fourteen three-byte values (967 to 980)
		// followed by seven four-byte ones (981 to 987). For 0x2B06: 0x2B06 >> 12 = 2 gives E2;
		// (0x2B06 >> 6) & 0x3F = 0x2C gives AC; 0x2B06 & 0x3F = 0x06 gives 86. The line is E2AC86.
		emoji[967].name = "arrow"; emoji[967].code = new String(Character.toChars(0x2B06));
		emoji[968].name = "arrow"; emoji[968].code = new String(Character.toChars(0x2197));
		emoji[969].name = "arrow"; emoji[969].code = new String(Character.toChars(0x27A1));
		emoji[970].name = "arrow"; emoji[970].code = new String(Character.toChars(0x2198));
		emoji[971].name = "arrow"; emoji[971].code = new String(Character.toChars(0x2B07));
		emoji[972].name = "arrow"; emoji[972].code = new String(Character.toChars(0x2199));
		emoji[973].name = "arrow"; emoji[973].code = new String(Character.toChars(0x2B05));
		emoji[974].name = "arrow"; emoji[974].code = new String(Character.toChars(0x2196));
		emoji[975].name = "arrow"; emoji[975].code = new String(Character.toChars(0x2195));
		emoji[976].name = "arrow"; emoji[976].code = new String(Character.toChars(0x2194));
		emoji[977].name = "arrow"; emoji[977].code = new String(Character.toChars(0x21A9));
		emoji[978].name = "arrow"; emoji[978].code = new String(Character.toChars(0x21AA));
		emoji[979].name = "arrow"; emoji[979].code = new String(Character.toChars(0x2934));
		emoji[980].name = "arrow"; emoji[980].code = new String(Character.toChars(0x2935));
		emoji[981].name = "arrow"; emoji[981].code = new String(Character.toChars(0x1F503));
		emoji[982].name = "arrow"; emoji[982].code = new String(Character.toChars(0x1F504));
		emoji[983].name = "arrow"; emoji[983].code = new String(Character.toChars(0x1F519));
		emoji[984].name = "arrow"; emoji[984].code = new String(Character.toChars(0x1F51A));
		emoji[985].name = "arrow"; emoji[985].code = new String(Character.toChars(0x1F51B));
		emoji[986].name = "arrow"; emoji[986].code = new String(Character.toChars(0x1F51C));
		emoji[987].name = "arrow"; emoji[987].code = new String(Character.toChars(0x1F51D));
		// religion covers indices 988 to 999, twelve entries. It alternates between byte lengths:
		// this first one is F09F9B90, while 0x269B at index 989 becomes E2, 9A and 0x80 + 0x1B =
		// 9B, so E29A9B.
		emoji[988].name = "religion"; emoji[988].code = new String(Character.toChars(0x1F6D0));      // place of worship
		emoji[989].name = "religion"; emoji[989].code = new String(Character.toChars(0x269B));      // atom symbol
		emoji[990].name = "religion"; emoji[990].code = new String(Character.toChars(0x1F549));      // om
		emoji[991].name = "religion"; emoji[991].code = new String(Character.toChars(0x2721));      // star of David
		emoji[992].name = "religion"; emoji[992].code = new String(Character.toChars(0x2638));      // wheel of dharma
		emoji[993].name = "religion"; emoji[993].code = new String(Character.toChars(0x262F));      // yin yang
		emoji[994].name = "religion"; emoji[994].code = new String(Character.toChars(0x271D));      // latin cross
		emoji[995].name = "religion"; emoji[995].code = new String(Character.toChars(0x2626));      // orthodox cross
		emoji[996].name = "religion"; emoji[996].code = new String(Character.toChars(0x262A));      // star and crescent
		emoji[997].name = "religion"; emoji[997].code = new String(Character.toChars(0x262E));      // peace symbol
		emoji[998].name = "religion"; emoji[998].code = new String(Character.toChars(0x1F54E));    // menorah
		emoji[999].name = "religion"; emoji[999].code = new String(Character.toChars(0x1F52F));    // six pointed star with dot
		// zodiac spans indices 1000 to 1012, thirteen entries, all three-byte. The twelve
		// consecutive values 0x2648 to 0x2653 lie in one 64-value block, so their lines run
		// E29988, E29989 and so on up to E29993. Only the last byte, 0x80 + (c & 0x3F), changes.
		emoji[1000].name = "zodiac"; emoji[1000].code = new String(Character.toChars(0x2648));       // Aries
		emoji[1001].name = "zodiac"; emoji[1001].code = new String(Character.toChars(0x2649));       // Taurus
		emoji[1002].name = "zodiac"; emoji[1002].code = new String(Character.toChars(0x264A));    // Gemini
		emoji[1003].name = "zodiac"; emoji[1003].code = new String(Character.toChars(0x264B));     // Cancer
		emoji[1004].name = "zodiac"; emoji[1004].code = new String(Character.toChars(0x264C));      // Leo
		emoji[1005].name = "zodiac"; emoji[1005].code = new String(Character.toChars(0x264D));     // Virgo
		emoji[1006].name = "zodiac"; emoji[1006].code = new String(Character.toChars(0x264E));    // Libra
		emoji[1007].name = "zodiac"; emoji[1007].code = new String(Character.toChars(0x264F));   // Scorpio
		emoji[1008].name = "zodiac"; emoji[1008].code = new String(Character.toChars(0x2650));  // Sagittarius
		emoji[1009].name = "zodiac"; emoji[1009].code = new String(Character.toChars(0x2651));   // Capricorn
		emoji[1010].name = "zodiac"; emoji[1010].code = new String(Character.toChars(0x2652));      // Aquarius
		emoji[1011].name = "zodiac"; emoji[1011].code = new String(Character.toChars(0x2653));     // Pisces
		emoji[1012].name = "zodiac"; emoji[1012].code = new String(Character.toChars(0x26CE));       // Ophiuchus
		// av-symbol is indices 1013 to 1036, 24 entries. Example: 0x500 >> 6 = 0x14 gives 94 and
		// 0x500 & 0x3F = 0 gives 80, so F09F9480. Three-byte values such as 0x25B6 produce E296B6.
		emoji[1013].name = "av-symbol"; emoji[1013].code = new String(Character.toChars(0x1F500));
		emoji[1014].name = "av-symbol"; emoji[1014].code = new String(Character.toChars(0x1F501));
		emoji[1015].name = "av-symbol"; emoji[1015].code = new String(Character.toChars(0x1F502));
		emoji[1016].name = "av-symbol"; emoji[1016].code = new String(Character.toChars(0x25B6));
		emoji[1017].name = "av-symbol"; emoji[1017].code = new String(Character.toChars(0x23E9));
		emoji[1018].name = "av-symbol"; emoji[1018].code = new String(Character.toChars(0x23ED));
		emoji[1019].name = "av-symbol"; emoji[1019].code = new String(Character.toChars(0x23EF));
		emoji[1020].name = "av-symbol"; emoji[1020].code = new String(Character.toChars(0x25C0));
		emoji[1021].name = "av-symbol"; emoji[1021].code = new String(Character.toChars(0x23EA));
		emoji[1022].name = "av-symbol"; emoji[1022].code = new String(Character.toChars(0x23EE));
		emoji[1023].name = "av-symbol"; emoji[1023].code = new String(Character.toChars(0x1F53C));
		emoji[1024].name = "av-symbol"; emoji[1024].code = new String(Character.toChars(0x23EB));
		emoji[1025].name = "av-symbol"; emoji[1025].code = new String(Character.toChars(0x1F53D));
		emoji[1026].name = "av-symbol"; emoji[1026].code = new String(Character.toChars(0x23EC));
		emoji[1027].name = "av-symbol"; emoji[1027].code = new String(Character.toChars(0x23F8));
		emoji[1028].name = "av-symbol"; emoji[1028].code = new String(Character.toChars(0x23F9));
		emoji[1029].name = "av-symbol"; emoji[1029].code = new String(Character.toChars(0x23FA));
		emoji[1030].name = "av-symbol"; emoji[1030].code = new String(Character.toChars(0x23CF));
		emoji[1031].name = "av-symbol"; emoji[1031].code = new String(Character.toChars(0x1F3A6));
		emoji[1032].name = "av-symbol"; emoji[1032].code = new String(Character.toChars(0x1F505));
		emoji[1033].name = "av-symbol"; emoji[1033].code = new String(Character.toChars(0x1F506));
		emoji[1034].name = "av-symbol"; emoji[1034].code = new String(Character.toChars(0x1F4F6));
		emoji[1035].name = "av-symbol"; emoji[1035].code = new String(Character.toChars(0x1F4F3));
		emoji[1036].name = "av-symbol"; emoji[1036].code = new String(Character.toChars(0x1F4F4));
		// other-symbol covers indices 1037 to 1070, 34 entries, mostly three-byte; only 1042 to
		// 1044 are four-byte. This first one is E29980: 0x2640 has (0x2640 >> 6) & 0x3F = 0x19 and
		// low bits 0.
		emoji[1037].name = "other-symbol"; emoji[1037].code = new String(Character.toChars(0x2640));
		emoji[1038].name = "other-symbol"; emoji[1038].code = new String(Character.toChars(0x2642));
		emoji[1039].name = "other-symbol"; emoji[1039].code = new String(Character.toChars(0x2695));
		emoji[1040].name = "other-symbol"; emoji[1040].code = new String(Character.toChars(0x267B));
		emoji[1041].name = "other-symbol"; emoji[1041].code = new String(Character.toChars(0x269C));
		emoji[1042].name = "other-symbol"; emoji[1042].code = new String(Character.toChars(0x1F531));
		emoji[1043].name = "other-symbol"; emoji[1043].code = new String(Character.toChars(0x1F4DB));
		emoji[1044].name = "other-symbol"; emoji[1044].code = new String(Character.toChars(0x1F530));
		emoji[1045].name = "other-symbol"; emoji[1045].code = new String(Character.toChars(0x2B55));
		emoji[1046].name = "other-symbol"; emoji[1046].code = new String(Character.toChars(0x2705));
		emoji[1047].name = "other-symbol"; emoji[1047].code = new String(Character.toChars(0x2611));
		emoji[1048].name = "other-symbol"; emoji[1048].code = new String(Character.toChars(0x2714));
		emoji[1049].name = "other-symbol"; emoji[1049].code = new String(Character.toChars(0x2716));
		emoji[1050].name = "other-symbol"; emoji[1050].code = new String(Character.toChars(0x274C));
		emoji[1051].name = "other-symbol"; emoji[1051].code = new String(Character.toChars(0x274E));
		emoji[1052].name = "other-symbol"; emoji[1052].code = new String(Character.toChars(0x2795));
		emoji[1053].name = "other-symbol"; emoji[1053].code = new String(Character.toChars(0x2796));
		emoji[1054].name = "other-symbol"; emoji[1054].code = new String(Character.toChars(0x2797));
		emoji[1055].name = "other-symbol"; emoji[1055].code = new String(Character.toChars(0x27B0));
		emoji[1056].name = "other-symbol"; emoji[1056].code = new String(Character.toChars(0x27BF));
		emoji[1057].name = "other-symbol"; emoji[1057].code = new String(Character.toChars(0x303D));
		emoji[1058].name = "other-symbol"; emoji[1058].code = new String(Character.toChars(0x2733));
		emoji[1059].name = "other-symbol"; emoji[1059].code = new String(Character.toChars(0x2734));
		emoji[1060].name = "other-symbol"; emoji[1060].code = new String(Character.toChars(0x2747));
		emoji[1061].name = "other-symbol"; emoji[1061].code = new String(Character.toChars(0x203C));
		emoji[1062].name = "other-symbol"; emoji[1062].code = new String(Character.toChars(0x2049));
		emoji[1063].name = "other-symbol"; emoji[1063].code = new String(Character.toChars(0x2753));
		emoji[1064].name = "other-symbol"; emoji[1064].code = new String(Character.toChars(0x2754));
		emoji[1065].name = "other-symbol"; emoji[1065].code = new String(Character.toChars(0x2755));
		emoji[1066].name = "other-symbol"; emoji[1066].code = new String(Character.toChars(0x2757));
		emoji[1067].name = "other-symbol"; emoji[1067].code = new String(Character.toChars(0x3030));         // wave dash
		// Indices 1068 and 1069 are the table's only values below 0x800, so they are the only
		// two-byte entries. 0x00A9 = 169 gives 0xC0 | (169 >> 6) = C2 and 0x80 | (169 & 0x3F) =
		// A9, so the line is C2A9, four hex digits.
		emoji[1068].name = "other-symbol"; emoji[1068].code = new String(Character.toChars(0x00A9));              // copyright sign
		emoji[1069].name = "other-symbol"; emoji[1069].code = new String(Character.toChars(0x00AE));            // registered sign
		// Back to three bytes: (0x2122 >> 6) & 0x3F = 4 gives 84 and 0x2122 & 0x3F = 0x22 gives
		// A2, so the line is E284A2.
		emoji[1070].name = "other-symbol"; emoji[1070].code = new String(Character.toChars(0x2122));             // trade mark sign
		// keycap is a one-entry run at index 1071, so its heading is followed by a single line.
		// 0x51F >> 6 = 0x14 gives 94 and 0x51F & 0x3F = 0x1F gives 9F, so F09F949F.
		emoji[1071].name = "keycap"; emoji[1071].code = new String(Character.toChars(0x1F51F));
		// alphanum spans indices 1072 to 1111, forty entries. Indices 1084, 1086, 1108 and 1109
		// are three-byte. 0x3297 is at least 0x3000, so its first byte is 0xE0 | 3 = E3; then
		// (0x3297 >> 6) & 0x3F = 0x0A gives 8A and 0x17 gives 97, so E38A97. This first entry is
		// F09F92AF.
		emoji[1072].name = "alphanum"; emoji[1072].code = new String(Character.toChars(0x1F4AF));
		emoji[1073].name = "alphanum"; emoji[1073].code = new String(Character.toChars(0x1F520));
		emoji[1074].name = "alphanum"; emoji[1074].code = new String(Character.toChars(0x1F521));
		emoji[1075].name = "alphanum"; emoji[1075].code = new String(Character.toChars(0x1F522));
		emoji[1076].name = "alphanum"; emoji[1076].code = new String(Character.toChars(0x1F523));
		emoji[1077].name = "alphanum"; emoji[1077].code = new String(Character.toChars(0x1F524));
		emoji[1078].name = "alphanum"; emoji[1078].code = new String(Character.toChars(0x1F170));
		emoji[1079].name = "alphanum"; emoji[1079].code = new String(Character.toChars(0x1F18E));
		emoji[1080].name = "alphanum"; emoji[1080].code = new String(Character.toChars(0x1F171));
		emoji[1081].name = "alphanum"; emoji[1081].code = new String(Character.toChars(0x1F191));
		emoji[1082].name = "alphanum"; emoji[1082].code = new String(Character.toChars(0x1F192));
		emoji[1083].name = "alphanum"; emoji[1083].code = new String(Character.toChars(0x1F193));
		emoji[1084].name = "alphanum"; emoji[1084].code = new String(Character.toChars(0x2139));
		emoji[1085].name = "alphanum"; emoji[1085].code = new String(Character.toChars(0x1F194));
		emoji[1086].name = "alphanum"; emoji[1086].code = new String(Character.toChars(0x24C2));
		emoji[1087].name = "alphanum"; emoji[1087].code = new String(Character.toChars(0x1F195));
		emoji[1088].name = "alphanum"; emoji[1088].code = new String(Character.toChars(0x1F196));
		emoji[1089].name = "alphanum"; emoji[1089].code = new String(Character.toChars(0x1F17E));
		emoji[1090].name = "alphanum"; emoji[1090].code = new String(Character.toChars(0x1F197));
		emoji[1091].name = "alphanum"; emoji[1091].code = new String(Character.toChars(0x1F17F));
		emoji[1092].name = "alphanum"; emoji[1092].code = new String(Character.toChars(0x1F198));
		emoji[1093].name = "alphanum"; emoji[1093].code = new String(Character.toChars(0x1F199));
		emoji[1094].name = "alphanum"; emoji[1094].code = new String(Character.toChars(0x1F19A));
		emoji[1095].name = "alphanum"; emoji[1095].code = new String(Character.toChars(0x1F201));
		emoji[1096].name = "alphanum"; emoji[1096].code = new String(Character.toChars(0x1F202));
		emoji[1097].name = "alphanum"; emoji[1097].code = new String(Character.toChars(0x1F237));
		emoji[1098].name = "alphanum"; emoji[1098].code = new String(Character.toChars(0x1F236));
		emoji[1099].name = "alphanum"; emoji[1099].code = new String(Character.toChars(0x1F22F));
		emoji[1100].name = "alphanum"; emoji[1100].code = new String(Character.toChars(0x1F250));
		emoji[1101].name = "alphanum"; emoji[1101].code = new String(Character.toChars(0x1F239));
		emoji[1102].name = "alphanum"; emoji[1102].code = new String(Character.toChars(0x1F21A));
		emoji[1103].name = "alphanum"; emoji[1103].code = new String(Character.toChars(0x1F232));
		emoji[1104].name = "alphanum"; emoji[1104].code = new String(Character.toChars(0x1F251));
		emoji[1105].name = "alphanum"; emoji[1105].code = new String(Character.toChars(0x1F238));
		emoji[1106].name = "alphanum"; emoji[1106].code = new String(Character.toChars(0x1F234));
		emoji[1107].name = "alphanum"; emoji[1107].code = new String(Character.toChars(0x1F233));
		emoji[1108].name = "alphanum"; emoji[1108].code = new String(Character.toChars(0x3297));
		emoji[1109].name = "alphanum"; emoji[1109].code = new String(Character.toChars(0x3299));
		emoji[1110].name = "alphanum"; emoji[1110].code = new String(Character.toChars(0x1F23A));
		emoji[1111].name = "alphanum"; emoji[1111].code = new String(Character.toChars(0x1F235));
		// geometric is indices 1112 to 1133, 22 entries. Example: (0x25AA >> 6) & 0x3F = 0x16
		// gives 96 and 0x25AA & 0x3F = 0x2A gives AA, so E296AA.
		emoji[1112].name = "geometric"; emoji[1112].code = new String(Character.toChars(0x25AA));
		emoji[1113].name = "geometric"; emoji[1113].code = new String(Character.toChars(0x25AB));
		emoji[1114].name = "geometric"; emoji[1114].code = new String(Character.toChars(0x25FB));
		emoji[1115].name = "geometric"; emoji[1115].code = new String(Character.toChars(0x25FC));
		emoji[1116].name = "geometric"; emoji[1116].code = new String(Character.toChars(0x25FD));
		emoji[1117].name = "geometric"; emoji[1117].code = new String(Character.toChars(0x25FE));
		emoji[1118].name = "geometric"; emoji[1118].code = new String(Character.toChars(0x2B1B));
		emoji[1119].name = "geometric"; emoji[1119].code = new String(Character.toChars(0x2B1C));
		emoji[1120].name = "geometric"; emoji[1120].code = new String(Character.toChars(0x1F536));
		emoji[1121].name = "geometric"; emoji[1121].code = new String(Character.toChars(0x1F537));
		emoji[1122].name = "geometric"; emoji[1122].code = new String(Character.toChars(0x1F538));
		emoji[1123].name = "geometric"; emoji[1123].code = new String(Character.toChars(0x1F539));
		emoji[1124].name = "geometric"; emoji[1124].code = new String(Character.toChars(0x1F53A));
		emoji[1125].name = "geometric"; emoji[1125].code = new String(Character.toChars(0x1F53B));
		emoji[1126].name = "geometric"; emoji[1126].code = new String(Character.toChars(0x1F4A0));
		emoji[1127].name = "geometric"; emoji[1127].code = new String(Character.toChars(0x1F518));
		emoji[1128].name = "geometric"; emoji[1128].code = new String(Character.toChars(0x1F532));
		emoji[1129].name = "geometric"; emoji[1129].code = new String(Character.toChars(0x1F533));
		emoji[1130].name = "geometric"; emoji[1130].code = new String(Character.toChars(0x26AA));             // medium white circle
		emoji[1131].name = "geometric"; emoji[1131].code = new String(Character.toChars(0x26AB));              // medium black circle
		emoji[1132].name = "geometric"; emoji[1132].code = new String(Character.toChars(0x1F534));             // large red circle
		emoji[1133].name = "geometric"; emoji[1133].code = new String(Character.toChars(0x1F535));             // large blue circle
		// flag covers the final indices 1134 to 1138, five entries; 1138 is the array length 1139
		// minus one. Adding an entry here means raising that length too. Example: 0x3C1 gives 0x0F
		// and 0x01, so this line is F09F8F81.
		emoji[1134].name = "flag"; emoji[1134].code = new String(Character.toChars(0x1F3C1));                  // chequered flag
		emoji[1135].name = "flag"; emoji[1135].code = new String(Character.toChars(0x1F6A9));                 // triangular flag on post
		emoji[1136].name = "flag"; emoji[1136].code = new String(Character.toChars(0x1F38C));                  // crossed flags
		emoji[1137].name = "flag"; emoji[1137].code = new String(Character.toChars(0x1F3F4));                  // black flag
		emoji[1138].name = "flag"; emoji[1138].code = new String(Character.toChars(0x1F3F3));                 // white flag
		
		// write emoji list to text file
		try {
			// Opening with only a path creates the file or truncates an existing one. If the path
			// cannot be opened for writing, FileNotFoundException is thrown here, nothing is
			// written, and the catch below shows the message.
			FileOutputStream fileOut = new FileOutputStream("/sdcard/emoji_codes.txt");

			// The writer buffers its output and has no auto-flush, so text reaches the file when
			// close flushes it. Every character written here is ASCII (labels, '*', '#', hex
			// digits), so an ASCII-compatible default charset does not change the bytes. Errors
			// during println are recorded inside the writer instead of being thrown, so they never
			// reach the catch block.
			PrintWriter out = new PrintWriter(fileOut);
			// The empty start value differs from every label the fill statements assign, so entry
			// 0 always starts a new label line in the first pass.
			String prevName = "";
			// First section: one line per run of equal labels, in array order. With the table as
			// filled, that is 74 lines, face-positive first and flag last.
			for (int i = 0; i < emoji.length; i++) {
			    // Only adjacent labels are compared, so a label that came back after a different
			    // one would be written a second time. A null label throws NullPointerException
			    // here, which the catch turns into a failure toast.
			    if (!emoji[i].name.equals(prevName)) {
			        prevName = emoji[i].name;
			        out.println(prevName);
			    }
			}
			// Marks where the label list stops and the grouped hex section begins. With 74
			// headings and 1139 hex lines after it, the file holds 74 + 1 + 74 + 1139 = 1288
			// lines.
			out.println("#");

			// Maps a value from 0 to 15 to its upper-case hex digit by index: 10 maps to 'A' and
			// 15 to 'F'.
			final char[] hexArray = "0123456789ABCDEF".toCharArray();        
			// Without this reset, prevName would still hold flag from the first pass. That would
			// suppress the first '*' heading only if entry 0 were also labelled flag; any other
			// first label would still get its heading.
			prevName = "";
			for (int i = 0; i < emoji.length; i++) {

			    // A heading line is written before the first hex line of each run, so every hex
			    // line belongs to the nearest '*' line above it.
			    if (!emoji[i].name.equals(prevName)) {
			        prevName = emoji[i].name;
			        // The '*' prefix keeps headings apart from hex lines, which contain only 0-9
			        // and A-F. It also keeps them apart from the undecorated labels of the first
			        // section.
			        out.println("*" + prevName);
			    }

			    // UTF-8 bytes of the emoji as upper-case hex
			    byte[] bytes = emoji[i].code.getBytes("UTF-8");
			    // Two hex digits per byte: a four-byte entry gives 8 characters, a three-byte
			    // entry 6, and a two-byte entry such as 0x00A9 gives 4.
			    char[] hexChars = new char[bytes.length * 2];
			    // Holds the current byte as an unsigned value from 0 to 255, reused for every byte
			    // of every entry.
			    int v;
			    // Bytes are converted in the order getBytes returns them, so the hex reads in
			    // UTF-8 order, lead byte first: F0 before 9F before the two continuation bytes.
			    for ( int j = 0; j < bytes.length; j++ ) {
			        // Java bytes are signed: the byte F0 is stored as -16, and -16 >>> 4 on an int
			        // gives 0x0FFFFFFF, which would overrun hexArray. Masking with 0xFF first
			        // turns it into 240.
			        v = bytes[j] & 0xFF;
			        // The high nibble picks the first digit: 240 >>> 4 = 15 picks 'F', and for
			        // 0x9F, 159 >>> 4 = 9 picks '9'.
			        hexChars[j * 2] = hexArray[v >>> 4];
			        // The low nibble picks the second digit: 240 & 0x0F = 0 picks '0', and 159 &
			        // 0x0F = 15 picks 'F', giving F0 and 9F.
			        hexChars[j * 2 + 1] = hexArray[v & 0x0F];
			    }
			    // One entry per line, with the line separator that println appends after the hex
			    // string.
			    out.println(new String(hexChars));
			}

			// Flushes the buffered text and closes the underlying FileOutputStream. Without it,
			// buffered lines might never reach the file.
			out.close();
		} catch (Exception e) {
			// Any exception thrown in the try block ends up here, for example from opening the
			// file or from the encoding lookup. If getMessage returns null, string concatenation
			// shows the text failed: null.
			Toast.makeText(context, "failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
			// Returning here skips the success toast, so exactly one toast appears per launch.
			return;
		}

		// Reached only when the try block finished without an exception. Errors recorded inside
		// the PrintWriter do not prevent this message.
		Toast.makeText(context, "finished!", Toast.LENGTH_LONG).show();
	}
}
