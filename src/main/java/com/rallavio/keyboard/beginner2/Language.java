/*
 * Supplies the keyboard app's user-visible text in English and Hungarian from parallel lookup
 * tables and returns the entry for the language currently selected. The per-language String[]
 * fields hold one entry per language, English at index 0 and Hungarian at index 1. The String[][]
 * fields hold one row per language, and each row lists its items in matching order. The shared
 * static LANGUAGE supplies that index, and GetString(String[]) and GetStringArray read it on every
 * call, so assigning it changes what all later lookups return. GetString(String[], int) takes an
 * explicit index for tables whose positions are not languages. Nothing checks LANGUAGE, so it must
 * stay between 0 and GetMaxLanguage() - 1.
 */
package com.rallavio.keyboard.beginner2;

/**
 * Every member is static and the class keeps no instance state, so callers reach the tables and
 * lookups through the class name. A third language would need a new element at index 2 in
 * LANG_Language and in every per-language table; any table left short would throw
 * ArrayIndexOutOfBoundsException once LANGUAGE is 2.
 */
public class Language {
	
	/**
	 * Holds the selected language index that GetString(String[]), GetStringArray and GetIntArray
	 * read on each call; all callers share it. It starts at 1, equal to LANGUAGE_HUNGARY, so
	 * lookups return Hungarian until it is reassigned. It is not final and has no range check, so
	 * setting it to 2 makes a call such as GetString(LANG_Ok) throw
	 * ArrayIndexOutOfBoundsException. Text fetched before a change keeps the old language.
	 */
	static public int LANGUAGE = 1;
	/**
	 * Index of the English entry or row in each per-language table. It is public and not final, so
	 * reassigning it would make it point at another column of every table.
	 */
	static public int LANGUAGE_ENGLISH = 0;
	/**
	 * Index of the Hungarian entry or row. It equals the starting value of LANGUAGE, which is why
	 * the default lookups return Hungarian.
	 */
	static public int LANGUAGE_HUNGARY = 1;
	
	//Languages
	static public String[] LANG_ProgramName = new String[] {
			"Easy hungarian keyboard",
			"Könnyű magyar billentyűzet",
	};
	
	/**
	 * Names each language in that language, and its length is the count GetMaxLanguage returns,
	 * currently 2. GetString(LANG_Language, i) gives the name of language i whatever LANGUAGE
	 * holds; for example, i = 0 returns "English" even while Hungarian is selected.
	 */
	static public String[] LANG_Language = new String[] {
			"English",
			"Magyar",
	};
	
	/**
	 * Two-letter language codes at the same indices as the other tables, so
	 * GetString(LANG_LanguageCode) yields the code of the current language. With the default
	 * LANGUAGE of 1 it returns "hu".
	 */
	static public String[] LANG_LanguageCode = new String[] {
			"en",
			"hu",
	};
	
	/**
	 * BCP 47 tags with a region part, indexed like the other tables.
	 * GetString(LANG_LanguageBcp47Code) returns "hu-HU" at the default selection, and
	 * GetString(LANG_LanguageBcp47Code, LANGUAGE_ENGLISH) returns "en-US" whatever is selected.
	 */
	static public String[] LANG_LanguageBcp47Code = new String[] {
			"en-US",
			"hu-HU",
	};
	
	static public String[] LANG_Cancel = new String[]{
		"Cancel",
		"Mégsem",
	};
	
	/**
	 * Both entries are "OK", but the table still needs two elements because lookups index it by
	 * LANGUAGE; removing one would make lookups in that language throw.
	 */
	static public String[] LANG_Ok = new String[]{
		"OK",
		"OK",
	};
	
	static public String[] LANG_Close = new String[]{
		"CLOSE",
		"BEZÁR",
	};
	
	static public String[] LANG_Yes = new String[]{
		"YES",
		"IGEN",
	};
	
	static public String[] LANG_Or = new String[]{
		"OR",
		"VAGY",
	};
	
	static public String[] LANG_Wait = new String[]{
		"Waiting...",
		"Türelem...",
	};
	
	static public String[] LANG_Loading = new String[]{
		"Loading...",
		"Betöltés...",
	};
	
	static public String[] LANG_Saving = new String[]{
		"Saving...",
		"Mentés...",
	};
	
	static public String[] LANG_Restoring = new String[]{
		"Restoring...",
		"Visszaállítás...",
	};
	
	static public String[] Lang_Nothing = new String[]{
		"nothing",
		"nincs",
	};
	
	static public String[] Lang_Error = new String[]{
		"ERROR",
		"HIBA",
	};
	
	/**
	 * This field and LANG_Warning further down differ only in letter case, which Java treats as
	 * two separate names. They hold different text: this one has no exclamation mark, and the
	 * other does.
	 */
	static public String[] Lang_Warning = new String[]{
		"WARNING",
		"FIGYELEM",
	};
	
	static public String[] LANG_Previous = new String[]{
		"PREVIOUS",
		"VISSZA",
	};

	static public String[] LANG_Next = new String[]{
		"NEXT",
		"TOVÁBB",
	};
	
	static public String[] LANG_Retry = new String[]{
		"RETRY",
		"ÚJRA",
	};
	
	/**
	 * Distinct from Lang_Warning above because identifiers are case-sensitive. Each entry here
	 * ends with an exclamation mark.
	 */
	static public String[] LANG_Warning = new String[]{
		"WARNING!",
		"FIGYELEM!",
	};
	
	static public String[] LANG_Finish = new String[]{
		"FINISH",
		"KÉSZ",
	};
	
	static public String[] LANG_Download = new String[]{
		"Download",
		"Letöltés",
	};
	
	static public String[] LANG_Send = new String[]{
		"Send",
		"Elküld",
	};
	
	static public String[] LANG_Upload = new String[]{
		"UPLOAD",
		"FELTÖLT",
	};
	
	static public String[] LANG_Login = new String[]{
		"LOGIN",
		"BELÉPÉS",
	};
	
	static public String[] LANG_Logout = new String[]{ 
		"LOGOUT",
		"KIJELENTKEZÉS",
	};
	
	static public String[] LANG_Registration = new String[]{
		"NEW ACCOUNT",
		"ÚJ FIÓK",
	};
	
	/**
	 * Both entries begin with a space, which keeps a gap when this text is joined after other
	 * text.
	 */
	static public String[] LANG_Adwert = new String[]{
		" adwert",
		" hírdetés",
	};

	static public String[] LANG_Notification_Message = new String[]{
		"Click here ti settings",
		"Koppints ide a beállításokhoz",
	};
	
	/**
	 * A single long message per language. Its length does not depend on anything else in the
	 * class, but the two entries are not the same length, so space given to the text must fit the
	 * longer one.
	 */
	static public String[] LANG_File_SDCheckError = new String[]{
			"Something has occurred while reading / reading the SD memory card. I'm sorry, but this application can not be used. Make sure the device has a memory card with free space.",
			"Valami hiba történt az SD memőriakártya irása/olvasása közben. Sajnálom, de ez az alkalmazás így nem használható. Ellenőrizd, hogy a készülékben van szabad területtel rendelkező memória kártya.",
	};
	
	static public String[] LANG_File_LoadFailed = new String[]{
			"Error to open file. The default will be used.",
			"Hiba történt fájl megnyitása közben. Az alapértelmezett lesz használva.",
	};
	
	static public String[] LANG_ListDialog_NoData = new String[]{
			"No data.",
			"Nincs adat.",
	};
	
	static public String[] Lang_SkinEditor_SkinsTitle = new String[]{
			"Skin:",
			"Kinézet:",
	};
	
	/**
	 * Seven skin-editor operations per row, in the same order in both rows. GetStringArray returns
	 * the row for LANGUAGE, so position 0 is the keyboard background and position 6 the bubble
	 * window in either language, and a position picked from one row names the same operation in
	 * the other.
	 */
	static public String[][] Lang_SkinEditor_Operations = new String[][]{
		{
			"Keyboard background",
			"Keys shape",
			"Keys letter",
			"Keys iside sizes",
			"Keys border",
			"\"Lock\" indicator",
			"Bubble window",
		},{
			"Billentyűzet háttere",
			"Billentyűk alakja",
			"Billentyűk színe",
			"Billentyűk belső méretei",
			"Billentyűk kerete",
			"\"Lock\" jelző",
			"Buborék ablak",
		}
	};
	
	/**
	 * Four key-size settings per row. The rows are parallel, so position 2 is the alternate text
	 * size in both languages.
	 */
	static public String[][] Lang_SkinEditor_KeysSizes = new String[][]{
		{
			"Text size",
			"Text Y offset",
			"Alternate text size",
			"Alternate text position",
		},{
			"Felirat méret",
			"Felirat Y eltolás",
			"Alternatív felirat méret",
			"Alternatív felirat pozíció",
		}
	};
	
	/**
	 * Five color settings for key text per row. The last position is the background gradient in
	 * both rows.
	 */
	static public String[][] Lang_SkinEditor_KeysLetter = new String[][]{
		{
			"Text color",
			"Alternate text color",
			"Command text color",
			"TextKey text color",
			"Background gradient",
		},{
			"Felirat színe",
			"Alternatív felirat színe",
			"Parancs billenytűk színe",
			"Szöveg billenytűk színe",
			"Háttér színátmenet",
		}
	};
	
	/**
	 * Three border choices per row, with "no border" at position 0 ahead of the thickness and
	 * color settings.
	 */
	static public String[][] Lang_SkinEditor_KeysBorder = new String[][]{
		{
			"No border",
			"Thick size",
			"Color",
		},{
			"Nincs keret",
			"Vastagsága",
			"Színe",
		}
	};
	
	/**
	 * Five settings for the lock indicator per row, in the same order in both languages. The shape
	 * named at position 0 is chosen from Lang_SkinEditor_KeysTogglesShape.
	 */
	static public String[][] Lang_SkinEditor_KeysToggles = new String[][]{
		{
			"Shape",
			"Idle color",
			"Pressed color",
			"Toggled color",
			"Size an position",
		},{
			"Formája",
			"Nyugalmi színe",
			"Lenyomott színe",
			"Beragadt színe",
			"Elhelyezkedése",
		}
	};
	
	/**
	 * Three indicator shapes per row; position 0 is oval, 1 rectangle and 2 parenthesis in both
	 * languages.
	 */
	static public String[][] Lang_SkinEditor_KeysTogglesShape = new String[][]{
		{
			"Oval",
			"Rectangle",
			"Parenthesis",
		},{
			"Kör",
			"Téglalap",
			"Zárójel",
		}
	};
	
	static public String[] Lang_SkinEditor_OperationsTitle = new String[]{
			"What do you want to change?",
			"Mit szeretne megváltoztatni?",
	};
	
	/**
	 * This label and the three that follow (solid, gradient, image) appear in the same order as
	 * the four choices in Lang_SkinEditor_Backgrounds.
	 */
	static public String[] Lang_BackgroundEditor_BackgroundTransparent = new String[]{
			"Transparent (no color)",
			"Átlátszó (nincs szín)",
	};
	
	static public String[] Lang_BackgroundEditor_BackgroundSolid = new String[]{
			"Solod color:",
			"Egyszínű:",
	};
	
	static public String[] Lang_BackgroundEditor_BackgroundGradient = new String[]{
			"Gradient color:",
			"Színátmenet:",
	};
	
	static public String[] Lang_BackgroundEditor_BackgroundImage = new String[]{
			"Image:",
			"Kép:",
	};
	
	static public String[] Lang_SkinEditor_BackgroundTitle = new String[]{
			"Keyboard background",
			"Billentyűzet háttere",
	};
	
	/**
	 * Four background kinds per row in the same order as the four
	 * Lang_BackgroundEditor_Background* labels: transparent, solid color, gradient, image. The
	 * blank line inside the English row adds no element, so both rows have four entries.
	 */
	static public String[][] Lang_SkinEditor_Backgrounds = new String[][]{
		{
			"Transparent",
			"Solid color",
			"Gradient color",
			"Image",
	
		},{
			"Átlátszó",
			"Egyszínű",
			"Színátmenet",
			"Kép",
		}
	};
	
	/**
	 * Six key selectors per row, grouped in pairs: a letter and its label for normal keys, then
	 * for extra keys, then for control keys. Position 5 is the control label in both languages.
	 */
	static public String[][] Lang_SkinEditor_KeySelectors = new String[][]{
		{
			"Normal letter",
			"Normal label",
			"Extra letter",
			"Extra label",
			"Control",
			"Control label",
	
		},{
			"Normál betű",
			"Normál felirat",
			"Extra betű",
			"Extra felirat",
			"Vezérlő",
			"Vezérlő felirat",
		}
	};
	
	/**
	 * The Hungarian entry contains a <br> tag that splits it into two lines, but only where the
	 * text is shown as HTML; the English entry has no tag. Lang_SkinEditor_KeySelectorsPressed
	 * uses the same pattern.
	 */
	static public String[] Lang_SkinEditor_KeySelectorsIdle = new String[]{
			"Idle",
			"Fel<br>engedve",
	};
	
	/**
	 * Same layout as Lang_SkinEditor_KeySelectorsIdle: a one-word English entry and a Hungarian
	 * entry split by <br>.
	 */
	static public String[] Lang_SkinEditor_KeySelectorsPressed = new String[]{
			"Pressed",
			"Le<br>nyomva",
	};
	
	static public String[] Lang_GradientEditor_TypeTitle = new String[]{
			"Gradient type:",
			"Színátmenet típusa:",
	};
	
	/**
	 * Three gradient types per row in parallel order: linear, oval, sweep.
	 */
	static public String[][] Lang_GradientEditor_Type= new String[][]{
	{
			"Linear",
			"Oval",
			"Sweep",
	
	
	},{
			"Egyenes",
			"Ovális",
			"Tekeredő",
	}};
	
	

	static public String[] Lang_GradientEditor_OrientationTitle = new String[]{
			"Orientation:",
			"Irányzék:",
	};
	/**
	 * Eight orientation descriptions per row, paired by position with the codes in
	 * Lang_GradientEditor_OrientationValue. For example, position 0 "Top - Bottom" goes with
	 * "T_B", and position 5 goes with "BL_TR".
	 */
	static public String[][] Lang_GradientEditor_OrientationText= new String[][]{
	{
			"Top - Bottom",
			"Left - Right",
			"Bottom - Top",
			"Right - Left",
			"Left top - Right bottom",
			"Legt bottom - Right top",
			"Right bottom - Left top",
			"Right top - Left bottom",
	
	
	},{
			"Felülről lefele",
			"Balról jobbra",
			"Alulról felfele",
			"Jobbról balra",
			"Bal felülről jobbra le",
			"Bal alulról jobbra fel",
			"Jobb lentről balra fel",
			"Jobb felülről balra le",
	}};
	
	/**
	 * Holds one list of codes shared by both languages rather than one entry per language, so it
	 * must be read with GetString(Lang_GradientEditor_OrientationValue, i), where i is the
	 * position taken from Lang_GradientEditor_OrientationText. Passing it to GetString(String[])
	 * would return the entry at LANGUAGE instead, for example "L_R" when LANGUAGE is 1. With i = 4
	 * the code is "TL_BR", matching "Left top - Right bottom".
	 */
	static public String[] Lang_GradientEditor_OrientationValue= new String[]{
			"T_B",
			"L_R",
			"B_T",
			"R_L",
			"TL_BR",
			"BL_TR",
			"BR_TL",
			"TR_BL",
		};

	
	/**
	 * Two actions per row for a gradient color entry: edit at position 0, remove at position 1.
	 */
	static public String[][] Lang_GradientEditor_ColorMenu = new String[][]{
		{
			"Edit", "Remove",
		},{
			"Szerkeszt", "Töröl",
		}
	};
	
	
	
	static public String[] Lang_GradientEditor_Radius = new String[]{
			"Radius:",
			"Sugár:",
	};	
	
	static public String[] Lang_GradientEditor_Colors = new String[]{
			"Colors:",
			"Színek:",
	};
	
	static public String[] Lang_ImageEditor_Galery = new String[]{
		"Gallery",
		"Galéria",
	};
	
	static public String[] Lang_ImageEditor_File = new String[]{
		"File",
		"Fájl",
	};
	
	static public String[] Lang_ImageEditor_Make = new String[]{
		"Make",
		"Készít",
	};
	
	static public String[] Lang_ImageEditor_ImageName = new String[]{
		"Name of th image",
		"A kép neve",
	};
	
	static public String[] Lang_SkinEditor_KeyShapesTitle = new String[]{
		"Shape of keys:",
		"Billentyűk alakja:",
	};
	
	/**
	 * Two key shapes per row; the blank line in the English row adds no element, so both rows hold
	 * rectangle at 0 and oval at 1.
	 */
	static public String[][] Lang_SkinEditor_KeyShapes = new String[][]{
		{
			"Rectangle",
			"Oval",
	
		},{
			"Téglalap",
			"Ovális",
		}
	};
	
	/**
	 * Two key states per row, released at position 0 and pressed at position 1, in both languages.
	 */
	static public String[][] Lang_SkinEditor_KeyUpDown = new String[][]{
		{
			"Released",
			"Pressed",
	
		},{
			"Normál",
			"Lenyomott",
		}
	};
	
	static public String[] Lang_SkinEditor_CornersTitle = new String[]{
		"Corners rounding",
		"Sarkok kerekítése",
	};
	
	/**
	 * Four corners per row listed clockwise from top left: top left, top right, bottom right,
	 * bottom left. Position 2 is the bottom-right corner in both languages.
	 */
	static public String[][] Lang_SkinEditor_Corners = new String[][]{
		{
			"Top left",
			"Top right",
			"Bottom right",
			"Bottom left",
	
		},{
			"Bal felső",
			"Jobb felső",
			"Jobb alsó",
			"Bal alsó",
		}
	};
	
	static public String[] Lang_SkinEditor_FileTitle = new String[]{
		"File...",
		"Fájl...",
	};
	
	/**
	 * Four file actions per row in parallel order; position 0 switches layout, and positions 1 to
	 * 3 open, save and save-as a skin.
	 */
	static public String[][] Lang_SkinEditor_File = new String[][]{
		{
			"Use another layout",
			"Open skin",
			"Save skin",
			"Save skin as",
	
		},{
			"Más elrendezés használata",
			"Kinézet megnyitása",
			"Kinézet mentése",
			"Kinézet mentése másként",
		}
	};
	
	static public String[] Lang_SkinEditor_SaveName = new String[]{
		"Give name!",
		"Adj egy nevet!",
	};
	
	/**
	 * The value differs by language ("_custom_" versus "_saját_"), so any text built from
	 * GetString(Lang_KeyboardEditor_CustomPre) comes out differently depending on LANGUAGE at the
	 * time it is built.
	 */
	static public String[] Lang_KeyboardEditor_CustomPre = new String[]{
			"_custom_",
			"_saját_",
	};
	
	static public String[] Lang_KeyboardEditor_LayoutMenuTitle = new String[]{
			"Layout operations",
			"Elrendezés műveletek",
	};
	
	/**
	 * Two layout-menu choices per row: one key at position 0, a whole row at position 1.
	 */
	static public String[][] Lang_KeyboardEditor_LayoutMenuItems = new String[][]{
		{
			"Operation on one key",
			"Operation on row",
		},{
			"Művelet egy gombon",
			"Művelet teljes soron",
		}
	};
	
	static public String[] Lang_KeyboardEditor_LayoutRowMenuTitle = new String[]{
			"Row",
			"Sor",
	};
	
	/**
	 * Two row actions per row, delete at 0 and insert at 1. The insert position is then chosen
	 * from Lang_KeyboardEditor_LayoutRowInsertMenuItems.
	 */
	static public String[][] Lang_KeyboardEditor_LayoutRowMenuItems = new String[][]{
		{
			"Delete row",
			"Insert new row",
		},{
			"Sor törlése",
			"Új sor beszúrása",
		}
	};
	
	/**
	 * Two insert positions per row: above the selected row at 0, below it at 1.
	 */
	static public String[][] Lang_KeyboardEditor_LayoutRowInsertMenuItems = new String[][]{
		{
			"Over selected row",
			"Below selected row",
		},{
			"Kijelölt sor fölé",
			"Kijelölt sor alá",
		}
	};
	
	static public String[] Lang_KeyboardEditor_LetterMenuTitle = new String[]{
			"Key functions",
			"A gomb funkciói",
	};
	
	/**
	 * Three key-function labels per row, each ending with a colon: normal press, long press and
	 * category. The category values come from Lang_KeyboardEditor_LetterMenuCategory.
	 */
	static public String[][] Lang_KeyboardEditor_LetterMenuItems = new String[][]{
		{
			"Normal:",
			"Long press:",
			"Category:",
		},{
			"Normál:",
			"Hosszú nyomásra:",
			"Kategória:",
		}
	};
	
	/**
	 * Two categories per row, normal at 0 and special at 1.
	 */
	static public String[][] Lang_KeyboardEditor_LetterMenuCategory = new String[][]{
		{
			"Normal",
			"Special",
		},{
			"Normál",
			"Speciális",
		}
	};
	
	static public String[] Lang_KeyboardEditor_Space = new String[]{
			"Space",
			"Szóköz",
	};
	
	/**
	 * Two field labels per row: the label text at 0 and the key code at 1.
	 */
	static public String[][] Lang_KeyboardEditor_LetterCodeMenu = new String[][]{
		{
			"Label:",
			"Key code:",
		},{
			"Felirat:",
			"Billentyű kód:",
		}
	};
	
	/**
	 * Eight character filters per row, with "All" at position 0 followed by the narrower groups in
	 * the same order in both languages.
	 */
	static public String[][] Lang_KeyboardEditor_Filters = new String[][]{
		{
			"All",
			"Letters",
			"Accented letters",
			"Numbers",
			"Punctuations",
			"Symbols",
			"Controls",
			"Commands",
		},{
			"Mind",
			"Betűk",
			"Ékezetes betűk",
			"Számok",
			"Írásjelek",
			"Szimbólumok",
			"Vezérlők",
			"Parancsok",
		}
	};
	
	static public String[] Lang_FileUpload_Name = new String[]{
			"Name:",
			"Név:",
	};
	
	static public String[] Lang_FileUpload_Id = new String[]{
			"ID:",
			"Azonosító:",
	};
	
	static public String[] Lang_FileUpload_Description = new String[]{
			"Description:",
			"Leírás:",
	};
	
	static public String[] Lang_FileUpload_Public = new String[]{
			"Puplic",
			"Nyilvános",
	};
	
	static public String[] Lang_FileUpload_Private= new String[]{
			"Private",
			"Privát",
	};
	
	/**
	 * Two explanations per row, the public one at position 0 and the private one at position 1,
	 * matching Lang_FileUpload_Public and Lang_FileUpload_Private. The public text refers the user
	 * to the login and registration texts below.
	 */
	static public String[][] Lang_FileUpload_Access = new String[][]{
		{
			"Your upload will be public, viewable and downloadable by everyone. If you want to make it available only to you, choose Private Mode! You will need to log in with your username and password. If you do not have a user account, create one.",
			"Your upload will only be available to you. If you want anyone to see it, choose Public Mode.",
		},{
			"Feltöltésed nyilvános lesz, mindenki láthatja és letöltheti. Ha azt szeretnéd, hogy csak te érhesd el, válasz a Privát módot! Ehhez be kell lépned a felhasználó neveddel és jelszavaddal. Ha még nincs felhasználói fiókod, hozz létre egyet.",
			"Feltöltésed csak számodra lesz elérhető. Ha azt szeretnéd, hogy bárki láthassa, válasz a Nyilvános módot.",
		}
	};
	
	static public String[] Lang_FileUpoad_Progress = new String[]{
			"Uploading...",
			"Feltöltés...",
	};
	
	static public String[] Lang_FileUpoad_ErrorUpload = new String[]{
			"Failed to upload!",
			"Nem sikerült a feltöltés!",
	};
	
	static public String[] Lang_Login_UserName = new String[]{
		"Username:",
		"Felhasználónév:",
	};
	
	static public String[] Lang_Login_Password = new String[]{
		"Password:",
		"Jelszó:",
	};
	
	static public String[] Lang_Login_Progress = new String[]{
		"Logging in...",
		"Bejelentkezés...",
	};
	
	static public String[] Lang_Logout_Progress = new String[]{
		"Logging out...",
		"Kijelentkezés...",
	};
	
	static public String[] Lang_RemoveAccount_Progress = new String[]{
		"Removing account...",
		"Fiók törlése...",
	};
	
	/**
	 * Each entry has an embedded newline that puts the confirmation question on its own line under
	 * the explanation.
	 */
	static public String[] Lang_RemoveAccount_Warning = new String[]{
		"By deleting the account, your user data, saves and shares are irrevocably deleted.\nAre you sure you want to delete your account?",
		"A fiók törlésével visszavonhatatlanul törlődnek a felhasználói adatai, mentései és megosztásai.\nBiztos, hogy törölni akarja a fiókját?",
	};
	
	static public String[] LANG_Start_ServerRemoveAccountYes = new String[]{
		"YES, REMOVE MY ACCOUNT",
		"IGEN, TÖRLÖM A FIÓKOMAT",
	};
	
	static public String[] LANG_Start_ServerRemoveAccountResultOk = new String[]{
		"Success to remove account.",
		"Sikeresen törölte fiókját.",
	};
	
	static public String[] LANG_Start_ServerRemoveAccountResultError = new String[]{
		"Failed to remove account.",
		"Hiba történt a fiók törlése közben.",
	};
	
	static public String[] Lang_Login_Error = new String[]{
		"Failed to login!",
		"Sikertelen bejelentkezés!",
	};
	
	static public String[] Lang_Registration_Progress = new String[]{
		"Registration...",
		"Regisztráció...",
	};
	
	static public String[] Lang_Registration_Error = new String[]{
		"Failed to registration!",
		"Sikertelen regisztráció!",
	};
	
	static public String[] Lang_Registration_UserExists = new String[]{
		"This user already exists!",
		"Ilyen felhasználó már létezik!",
	};
	
	static public String[] Lang_Registration_PasswordsNotEquals = new String[]{
		"Passwords are differents!",
		"A jelszavak nem egyeznek!",
	};
	
	static public String[] Lang_Login_PasswordAgain = new String[]{
		"Password again:",
		"Jelszó újra:",		
	};
	
	static public String[] Lang_Login_RegisterCheck = new String[]{
		"Registration",
		"Regisztráció",
	};
	
	static public String[] Lang_Login_RegisterContent = new String[]{
		"If you do not already have an account, check the box above to create a new account!",
		"Ha még nem rendelkezik fiókkal, jelölje be a fenti négyzetet az új fiók létrehozásához!",
	};
	
	static public String[] Lang_EmoWindow_Others = new String[]{
		"Others",
		"Egyebek",
	};
	
	static public String[] Lang_EmoWindow_Empty = new String[]{
		"This category now is empty.",
		"Ez a kategória most üres.",
	};
	
	static public String[][] Lang_KeyboardEditor_File = new String[][]{
		{
			"Save and exit",
			"Save as and exit",
		},{
			"Mentés és kilépés",
			"Mentés másként és kilépés",
		}
	};
	
	/**
	 * Fifteen character names per row in parallel order. Position 1 is space, positions 3 to 6 are
	 * the four cursor moves, and 13 and 14 are cursor start and end.
	 */
	static public String[][] Lang_Characters_Names = new String[][]{
		{
			"Tab",
			"Space",
			"Enter",
			"Cursor left",
			"Cursor right",
			"Cursor up",
			"Cursor down",
			"Delete",
			"Texts",
			"Emojis",
			"Unicodes",
			"Setup",
			"Speech",
			"Cursor start",
			"Cursor end",
		},{
			"Tab",
			"Szóköz",
			"Enter",
			"Kurzor bal",
			"Kurzor jobb",
			"Kurzor fel",
			"Kurzor le",
			"Törlés",
			"Szövegeg",
			"Hangulatjelek",
			"Unicode jelek",
			"Beállítás",
			"Beszéd",
			"Kurzor elejére",
			"Kurzor végére",
		}
	};
	
	/**
	 * Two character categories per row; the word at position 1 happens to be the same in both
	 * languages.
	 */
	static public String[][] Lang_Characters_Categories = new String[][]{
		{
			"Normal",
			"Extra",
		},{
			"Normál",
			"Extra",
		}
	};
	
	static public String[] LANG_TextDialog_Label = new String[]{
			"Label:",
			"Felirat:",
	};
	
	static public String[] LANG_TextDialog_Text = new String[]{
			"Text:",
			"Szöveg:",
	};
	
	static public String[] LANG_UnicodeDialog_Title = new String[]{
			"Type the UNOCODE code of the character in HEX format:",
			"Add meg a karakter UNICODE kódját HEXADECIMÁLIS formában:",
	};
	
	static public String[] LANG_UnicodeDialog_Show = new String[]{
			"Show",
			"Mutat",
	};
	
	static public String[] LANG_UnicodeDialog_Categories = new String[]{
			"Categories",
			"Kategóriák",
	};
	
	static public String[] LANG_Menu_Save = new String[]{
			"Save",
			"Mentés",
	};
	
	static public String[] LANG_Menu_Load = new String[]{
			"Load",
			"Betöltés",
	};
	
	static public String[] LANG_Menu_Select = new String[]{
			"Select",
			"Kijelöl",
	};
	
	/**
	 * Both entries hold the same Hungarian text, so the message comes out the same under either
	 * language. The text ends with a label that has no value after it, and it uses newlines to
	 * separate paragraphs.
	 */
	static public String[] LANG_Menu_StartOnlyHun1 = new String[]{
			"Ez az alkalmazás magyar felhasználóknak készült. Sajnálom, de az Ön készülékén nem használható. Kérem állítsa a készülékének nyelvét magyarra és próbálja újra.\nAmennyiben Ön magyar felhasználó, de nem tudja, vagy nem akarja a készülékét magyar nyelvre állítani, kérem küldje el az alábbi kódot az email címemre: support@mail.example.\n\nKód:",
			"Ez az alkalmazás magyar felhasználóknak készült. Sajnálom, de az Ön készülékén nem használható. Kérem állítsa a készülékének nyelvét magyarra és próbálja újra.\nAmennyiben Ön magyar felhasználó, de nem tudja, vagy nem akarja a készülékét magyar nyelvre állítani, kérem küldje el az alábbi kódot az email címemre: support@mail.example.\n\nKód:",
	};
	/**
	 * Both entries are the same text and start with two newlines, which open a new paragraph when
	 * this string follows another.
	 */
	static public String[] LANG_Menu_StartOnlyHun2 = new String[]{
			"\n\nVálaszként küldök egy kulcsot (természetesen ingyen), amivel aktiválhatja a programot a nem magyar készülékén.",
			"\n\nVálaszként küldök egy kulcsot (természetesen ingyen), amivel aktiválhatja a programot a nem magyar készülékén.",
	};
	
	/**
	 * Twelve step titles per row. Position 0 is the preparation page and positions 1 to 11 carry
	 * the step number shown in the text, so step n is at index n; for example, index 4 is "4.
	 * Style".
	 */
	static public String[][] Lang_Start_Titles = new String[][]{{
			"Preparing",
			"1. Enabling",
			"2. Selecting",
			"3. Key layout",
			"4. Style",
			"5. Colors",
			"6. Keys size",
			"7. Vertical stretching",
			"8. Some operating settings",
			"9. Server",
			"10. About using",
			"11. License",
		}, {
			"Előkészítés",
			"1. Engedélyezés",
			"2. Kiválasztás",
			"3. Billentyű elrendezés",
			"4. Stílus",
			"5. Színek",
			"6. Billenytűk mérete",
			"7. Függőleges nyújtás",
			"8. Néhány működési beállítás",
			"9. Backup és megosztás",
			"10. A használatról",
			"11. Program licensz",
		}
	};

	/**
	 * Both entries contain the #prgname# marker, which nothing in this class replaces. The two
	 * entries differ in content as well as wording: the Hungarian one describes more features and
	 * uses newlines.
	 */
	static public String[] LANG_Start_WelcomeContent = new String[]{
			"This application is a improved version of #prgname#. Before using the #prgname# application you have to do some settings. To do this follow the bellows three steps:",
			"Ez a program a #prgname# alkalmazás tovább fejlesztett változata. A könnyen elérhető ékezetes betűk mellé a felhasználók visszajelzései alapján olyan funkciók kerültek, mint a választható színek és külalak, a szabadon megválasztható billentyűzet kiosztás, hangulatjelek, mindenféle speciális karakter, saját billentyűk, beszéd felismerés és még sok minden más.\n\n A billentyű használatba vétele előtt el kell végezni néhány egyszerű beállítást, amin a következőkben végig foglak vezetni. A kezdéshez nyomd az alábbi gombot!",
		};
	
	static public String[] LANG_Start_WelcomeStart = new String[]{
		"START SETTINGS",
		"KEZDJÜK A BEÁLLÍTÁST",
	};

	static public String[] LANG_Start_WelcomeVideo = new String[]{
		"Show video about settings",
		"Videó megtekintése a beállításról",
	};
	
	static public String[] LANG_Start_WelcomeFactoryDefault = new String[]{
		"FACTORY DEFAULT",
		"GYÁRI VISSZAÁLLÍTÁS",
	};
	
	/**
	 * A newline separates the statement from the confirmation question in both entries.
	 */
	static public String[] LANG_Start_WelcomeRestoreWarning = new String[]{
		"With this, each custom setting, key layouts, and skins will be DELETED. Factory values are reset.\nContinue to restore?",
		"Ezzel minden egyéni beállítás, billentyű kiosztás, kinézet TÖRLÖDIK. A gyári értékek kerülnek visszaállításra.\nFolytatja a visszaállítást?",
	};
	
	/**
	 * Contains the #prgname# marker, which this class leaves unreplaced, like the other start-page
	 * texts that use it.
	 */
	static public String[] LANG_Start_EnablingContent = new String[]{
			"To use the keyboard application, user must manually enable it in the android system settings. If it has not been enabled yet, You can go to there by the below button. Please enable the #prgname# application!",
			"Hogy használni lehessen, a felhasználónak saját kezűleg kell engedélyeznie a billentyűzet programot az android rendszer beállításaiban. Ha még nincs engedélyezve, az alábbi gombbal a megfelelő helyre juthatsz és ott engedélyezd a #prgname# beviteli módot!",
	};
	/**
	 * This text and LANG_Start_EnablingButtonDone below are two states of one action: the first
	 * offers to enable, the second reports that it is already enabled.
	 */
	static public String[] LANG_Start_EnablingButtonDo = new String[]{
		"ENABLING",
		"ENGEDÉLYEZÉS",
	};
	static public String[] LANG_Start_EnablingButtonDone = new String[]{
		"ENABLED YET",
		"MÁR ENGEDÉLYEZVE",
	};
	
	/**
	 * Contains #prgname# once in English and twice in Hungarian, so any replacement has to cover
	 * every occurrence.
	 */
	static public String[] LANG_Start_SelectingContent = new String[]{
			"To be default the keyboard application, user must manually select it in the android system settings. If it has not been selected yet, You can go to there by the below button. Please select the #prgname# application!",
			"Hogy a #prgname# legyen az aktív billentyűzet, a felhasználónak azt saját kezűleg kell kijelölnie az android rendszer beállításaiban. Ha még nincs kijelölve, az alábbi gombbal a megfelelő helyre juthatsz és ott jelöld a #prgname# beviteli módot!",
	};
	/**
	 * Paired with LANG_Start_SelectingButtonDone in the same way as the enabling pair above.
	 */
	static public String[] LANG_Start_SelectingButtonDo = new String[]{
		"SELECTING",
		"KIVÁLASZTÁS",
	};
	static public String[] LANG_Start_SelectingButtonDone = new String[]{
		"SELECTED YET",
		"MÁR KIVÁLASZTVA",
	};
	static public String[] LANG_Start_SelectingGoSetup = new String[]{
		"DETAILED CUSTOMIZATION",
		"RÉSZLETES TESTRESZABÁS",
	};
	static public String[] LANG_Start_SelectingFinish = new String[]{
		"DONE, NOT CUSTOMIZE",
		"KÉSZ, NEM SZABOM TESTRE",
	};
	
	
	/**
	 * A newline splits each entry into the choice description and a note about coming back later.
	 */
	static public String[] LANG_Start_LayoutContent = new String[]{
			"You have the option to choose from a variety of factory keyboard layouts by ticking the important aspects for you. Or you can create your own layout with the layout editor.\nOf course, you can return to the control panel at any time later if the selected layout is not quite right for you.",
			"Lehetőséged van különböző gyári billentyűzet elrendezések közül választani, a neked fontos szempontok kipipálásával. Vagy az elrendezés szerkesztővel saját kiosztást is készíthetsz.\nTermészetesen később a kontrol panelről bármikor visszatérhetsz ide, ha a kiválasztott elrendezés mégsem egészen megfelelő neked.",
	};
	
	static public String[] LANG_Start_LayoutModeFactory= new String[]{
		"Use factory layout",
		"Gyári elrendezés használata",
	};
	static public String[] LANG_Start_LayoutModeDownloaded= new String[]{
		"Downloaded layouts",
		"Letöltött elrendezések",
	};
	static public String[] LANG_Start_LayoutModeKmb1= new String[]{
		"Original KMB 1 versiont",
		"Eredeti KMB 1 verzió",
	};
	
	static public String[] LANG_Start_LayoutDownloadName= new String[]{
		"Name:",
		"Elnevezés:",
	};
	static public String[] LANG_Start_LayoutDownloadUser= new String[]{
		"Uploader:",
		"Feltöltő:",
	};
	static public String[] LANG_Start_LayoutDownloadProgressLoad= new String[]{
		"Loading data from srver...",
		"Adatletöltés a szerverről...",
	};
	static public String[] LANG_Start_LayoutDownloadPasswordDialog= new String[]{
		"This item protected. Type in password!",
		"Ez az elem védett. Add meg a jelszót!",
	};
	
	static public String[] LANG_Start_LayoutDownloadPasswordDialogError= new String[]{
		"False password!",
		"Téves jelszó!",
	};
	
	static public String[] LANG_Start_LayoutDownloadPasswordDialogServerError = new String[]{
			"Failed to communicate with server.",
			"Hiba történt a serverrel történő kommunikáció közben.",	
	};
	
	static public String[] LANG_Start_PreviewDialogPrew = new String[]{
		"Previous",
		"Előző",
	};
	static public String[] LANG_Start_PreviewDialogNext = new String[]{
		"Next",
		"Következő",	
	};
	
	static public String[] LANG_Start_LayoutModeOwn= new String[]{
		"Custom layouts",
		"Saját elrendezések",
	};
	
	static public String[] LANG_Start_LayoutModeListCreate= new String[]{
		"Create one",
		"Készít egyet",
	};
	
	static public String[] LANG_Start_LayoutFactoryExtraNum= new String[]{
		"Extra num row",
		"Külön számsor",
	};
	
	/**
	 * Each entry has a newline between the default behavior and the effect of ticking the option.
	 */
	static public String[] LANG_Start_LayoutFactoryExtraNumContent = new String[]{
			"By default, the numbers are next to the accented letters, long pressed, or the symbol side after pressing the ALT key.\nIf you tick this, the numbers will be in a separate line. This makes the keyboard a bit more straightforward, but the numbers are always instantly available.",
			"Alapesetben a számok az ékezetes betűk mellett vannak, hosszú megnyomással érhetőek el, vagy az ALT gomb megnyomása után a szimbólum oldalról.\nHa ezt kipipálod, a számok külön sorba kerülnek. Így a billentyűzet egy sorral megasabb lesz, de a számok mindíg azonnal elérhetőek.",	
	};
	
	static public String[] LANG_Start_LayoutFactorySymbols= new String[]{
		"Symbols on main page",
		"Szimbólumok a főoldalon",
	};
	
	static public String[] LANG_Start_LayoutFactorySymbolsContent = new String[]{
		"By default, the symbols are accessible from the symbol side after pressing the ALT key.\nIf you check this out, you can also use it from the main page with a long press.",
		"Alapesetben a szimbólumok az ALT gomb megnyomása után, a szimbólum oldalról érhetőek el.\nHa ezt kipipálod, a fő oldalról is használhatóka hosszú megnyomással.",	
	};
	
	static public String[] LANG_Start_LayoutFactoryHorizontalControl= new String[]{
		"Horizontal controls",
		"Vízszintes vezérlők",
	};
	
	static public String[] LANG_Start_LayoutFactoryHorizontalControlContent = new String[]{
		"The SHIFT and ALT buttons may be in or below each other, depending on the layout of the control buttons.",
		"A SHIFT és az ALT gombok egymás alatt, vagy egmás mellett is lehetnek, a vezérlő gombok elrendezésétől függően.",	
	};
	
	static public String[] LANG_Start_LayoutEdit= new String[]{
		"LAYOUT EDITOR",
		"ELRENDEZÉS SZERKESZTŐ",
	};
	
	
	/**
	 * Its text matches position 4 of Lang_Start_Titles in both languages, so a change to one
	 * should be made in the other.
	 */
	static public String[] LANG_Start_SkinTitle= new String[]{
		"4. Style",
		"4. Stílus",
	};
	
	static public String[] LANG_Start_SkinContent= new String[]{
			"You can assign keyboards with many different looks. First, choose the style you like from the list below:",
			"Számos különböző külsővel ruházhatod fel a billentyűzetet. Válaszd ki a neked tetsző stílust az alábbi listából:",
		};
	
	
	/**
	 * Matches position 5 of Lang_Start_Titles in both languages. The two content entries that
	 * follow differ in length, with the Hungarian one also mentioning the sliders.
	 */
	static public String[] LANG_Start_ColorTitle= new String[]{
		"5. Colors",
		"5. Színek",
	};
	
	static public String[] LANG_Start_ColorContent= new String[]{
			"Choose from pre-made color combinations.",
			"Tetszőleges színvilágot adhatsz a billentyűzetednek. Válassz egyet az előre elkészített színkombinációk közül. Vagy az alsó csúszkákkal te is megalkothatod saját elképzelésedet.",
		};
	
	static public String[] LANG_Start_SkinColorChoose= new String[]{
		"CHOOSE COLOR COMBINATION",
		"VÁLASSZ SZÍN KOMBINÁCIÓT",
	};
	
	static public String[] LANG_Start_SkinColorMod= new String[]{
		"Modify colors:",
		"Színek módosítása:",
	};
	
	static public String[] LANG_Start_SkinColorModReset= new String[]{
		"Reset",
		"Alapállapot",
	};
	
	static public String[] LANG_Start_SkinColorModWarning= new String[]{
		"This skin already was edited in more detail. If you choose less detailed mode now, you will lose color settings. Are you sure you want to continue?",
		"Ez a kinézet már részletesebb módon volt szerkesztve. Ha most kevésbé részletes módot választasz, szín beállításokat fogsz veszteni. Biztos, hogy folytatni akarod?",
	};
	
	static public String[] LANG_Start_SkinColorModWarningReset= new String[]{
		"This will clear any previous color setting. Factory default values are set. Are you sure you want to continue?",
		"Ezzel a művelettel törölsz minden eddigi színbeállítást. A gyári alapértékek állítódnak be. Biztos, hogy folytatni akarod?",
	};
	
	/**
	 * Three color-editing modes per row, from simplest at position 0 to most detailed at position
	 * 2.
	 */
	static public String[][] Lang_Start_SkinColorModTypes = new String[][]{
		{
			"Simple mode",
			"Complex mode",
			"Detailed mode",
		},{
			"Egyszerű mód",
			"Összetett mód",
			"Részletes mód",
		}
	};
	
	/**
	 * Three color channels per row. These are the first three entries of
	 * Lang_Start_SkinColorModChanelsDetails in the same order.
	 */
	static public String[][] Lang_Start_SkinColorModChanels = new String[][]{
		{
			"Keyboard background",
			"Key backgrounds",
			"Labels",
		},{
			"Billentyűzet háttere",
			"Gombok háttere",
			"Feliratok",
		}
	};
	
	/**
	 * Five channels per row. Positions 0 to 2 repeat Lang_Start_SkinColorModChanels, and positions
	 * 3 and 4 add second labels and key borders.
	 */
	static public String[][] Lang_Start_SkinColorModChanelsDetails = new String[][]{
		{
			"Keyboard background",
			"Key backgrounds",
			"Labels",
			"Second labels",
			"Key borders",
		},{
			"Billentyűzet háttere",
			"Gombok háttere",
			"Feliratok",
			"Másodlagos feliratok",
			"Gombok kerete",
		}
	};
	
	/**
	 * Three key groups per row: normal at 0, extra at 1, control at 2.
	 */
	static public String[][] Lang_Start_SkinColorModChanelGroup = new String[][]{
		{
			"Normal keys",
			"Extra keys",
			"Control keys",
		},{
			"Normák gombok",
			"Extra gombok",
			"Vezérlő gombok",
		}
	};

	/**
	 * Matches position 6 of Lang_Start_Titles in both languages.
	 */
	static public String[] LANG_Start_KeySizeTitle= new String[]{
			"6. Keys size",
			"6. Billenytűk mérete",
	};
	
	
	/**
	 * The newline separates the explanation of the trade-off from the slider instruction.
	 */
	static public String[] LANG_Start_KeySizeContent= new String[]{
			"The size of each button can be adjusted. Larger size and inscriptions are more visible, but buttons are more crowded.\nThe two sliders below can be used to set any vertical or horizontal dimension.",
			"Az egyes billenytű gombok nagysága állítható. Nagyobb mérettel a feliratok jobban láthatóak, de a gombok zsúfoltabban helyezkendek el.\nAz alábbi két csúszkával beállíthatod a neked tetsző függőleges és vízszintes méretet.",
	};
	
	static public String[] LANG_Start_KeySizeTitleX= new String[]{
		"Width:",
		"Szélesség:",
	};
	
	static public String[] LANG_Start_KeySizeTitleY= new String[]{
		"Height:",
		"Magasság:",
	};
	
	/**
	 * Three sentences per entry, each on its own line through embedded newlines.
	 */
	static public String[] LANG_Start_HeightContent= new String[]{
		"The whole keyboard can be stretched vertically or shrunk.\nWith a higher keypad, it's easier to write, but it will hide more from the screen.\nUse the slider to set the scale you like.",
		"Az egész billentyűzetet függőlegesen is lehet nyújtani vagy zsugorítani.\nA magasabb billentyűzettel könnyebb írni, viszont többet takar ki a képernyőből.\nA csúszkával állítsd be a neked tetsző mérretet.",
	};
	
	static public String[] LANG_Start_HeightKeyboard= new String[]{
		"KEYBOARD",
		"BILLENTYŰZET",
	};
	
	static public String[] LANG_Start_HeightScreen= new String[]{
		"SCREEN",
		"KÉPERNYŐ",
	};
	
	static public String[] LANG_Start_HeightOffset= new String[]{
		"Keyboard vertical offset",
		"Billentyűzet függőleges eltolása",
	};
	
	/**
	 * Each entry quotes the label of LANG_Start_HeightRowsOffset in its own language, using
	 * escaped double quotes, so renaming that label means updating this text too.
	 */
	static public String[] LANG_Start_HeightOffsetNotWork= new String[]{
		"This does not work on all devices. in this case use the \"Keys vertical offset\" option.",
		"Ez nem minden készüléken működik. Ebben az esetben használd a \"Gombok függőleges eltolása\" opciót.",
	};
	
	/**
	 * Its two entries are the exact texts quoted inside LANG_Start_HeightOffsetNotWork.
	 */
	static public String[] LANG_Start_HeightRowsOffset= new String[]{
		"Keys vertical offset",
		"Gombok függőleges eltolása",
	};
	
	static public String[] LANG_Start_HeightRowsOffsetContent= new String[]{
		"The buttons are shifted upwards, underneath them remain empty.",
		"A gombok eltolódnak felfelé, alattuk üres terület marad.",
	};
	
	
	
	
	static public String[] LANG_Start_SettingTypeInModeContent= new String[]{
		"Typing mode:",
		"Gépelési mód:",
	};
	/**
	 * The one-finger and more-fingers texts form a pair of typing-mode choices introduced by
	 * LANG_Start_SettingTypeInModeContent, each followed by its own explanation.
	 */
	static public String[] LANG_Start_SettingTypeInModeOneFinger= new String[]{
		"One finger (beginner)",
		"Egy ujjas (kezdő)",
	};
	static public String[] LANG_Start_SettingTypeInModeOneFingerContent= new String[]{
		"One-finger drooling. Only one touch at a time is considered.",
		"Egy ujjas pötyögés. Egyszerre csak egy érintést vesz figyelembe a program.",
	};
	static public String[] LANG_Start_SettingTypeInModeMoreFingers= new String[]{
		"More fingers (normal)",
		"Több ujjas (normál)",
	};
	/**
	 * The Hungarian entry ends with a trailing space; the English one does not.
	 */
	static public String[] LANG_Start_SettingTypeInModeMoreFingersContent= new String[]{
		"Up to ten (usually two) typing. Used for fast typing. You can have multiple taps at once, but the next one activates the previous letter.",
		"Max tíz (általában kettő) ujjas gépelés. Gyors gépeléshez használható. Több érintés is lehet egyszerre, de a következő aktiválja az előző betűt. ",
	};
	
	/**
	 * Checkbox label; its explanation is LANG_Start_SettingVibrateContent, and the strength label
	 * follows it.
	 */
	static public String[] LANG_Start_SettingVibrateCheckbox= new String[]{
			"Vibration",
			"Rezgés",
	};
	
	static public String[] LANG_Start_SettingVibrateContent= new String[]{
			"If enabled, keybooard will vibrate to press the keys.",
			"Ha engedélyezed, a billentyűzet rezgéssel jelzi a gombok megnyomását.",
	};
	
	
	static public String[] LANG_Start_SettingVibrateLenTitle= new String[]{
		"Vibration strength:",
		"Rezgés erőssége:",
	};
	
	/**
	 * Same checkbox, explanation and level-title pattern as the vibration texts above.
	 */
	static public String[] LANG_Start_SettingSoundCheckbox= new String[]{
		"Sound",
		"Hang",
	};
	
	static public String[] LANG_Start_SettingSoundContent= new String[]{
		"If enabled, keybooard will sound to press the keys.",
		"Ha engedélyezed, a billentyűzet hanggal jelzi a gombok megnyomását.",
	};
	
	
	static public String[] LANG_Start_SettingSoundVolumeTitle= new String[]{
		"Sound volume:",
		"Hang erőssége:",
	};
	
	/**
	 * Checkbox label paired with LANG_Start_SettingAutoShiftContent.
	 */
	static public String[] LANG_Start_SettingAutoShiftCheckbox= new String[]{
			"Auto Shift",
			"Automata nagybetű",
	};
	static public String[] LANG_Start_SettingAutoShiftContent= new String[]{
			"If enebled this, the keyboard automatically switches to a large initial  at the beginning of a block.",
			"Használatával mondat elején automatikusan nagy kezdőbetűre vált a billentyűzet.",
	};
	
	/**
	 * The dot and comma settings use matching checkbox and content pairs that differ only in the
	 * punctuation mark named.
	 */
	static public String[] LANG_Start_SettingAutoSpaceDotCheckbox= new String[]{
			"Auto space after dot",
			"Pont után automatikus szóköz",
	};
	static public String[] LANG_Start_SettingAutoSpaceDotContent= new String[]{
			"If enebled this, once a dot is written, a space is automatically entered.",
			"Ha be van kapcsolva, pont írása után automatikusan beíródik egy szóköz is.",
	};
	
	static public String[] LANG_Start_SettingAutoSpaceCommaCheckbox= new String[]{
			"Auto space after comma",
			"Vessző után automatikus szóköz",
	};
	static public String[] LANG_Start_SettingAutoSpaceCommaContent= new String[]{
			"If enebled this, once a comma is written, a space is automatically entered.",
			"Ha be van kapcsolva, vessző írása után automatikusan beíródik egy szóköz is.",
	};
	
	/**
	 * The preview checkbox is followed by a narrower option, LANG_Start_SettingPreviewWindowLong,
	 * with its own content text.
	 */
	static public String[] LANG_Start_SettingPreviewWindow= new String[]{
			"Show pressed key",
			"Lenyomott gomb mutatása",
	};
	
	static public String[] LANG_Start_SettingPreviewWindowContent= new String[]{
		"When you tick, the pressed keys appear in a small pop-up window.",
		"Ha kipipálod, akkor egy kis felugró ablakban megjelennek a lenyomott billentyűk.",
	};
	
	static public String[] LANG_Start_SettingPreviewWindowLong= new String[]{
			"Only when long pressed",
			"Csak hosszú lenyomáskor",
	};
	
	static public String[] LANG_Start_SettingPreviewWindowLongContent= new String[]{
		"Only long press, secondary characters will appear.",
		"Csak hosszú megnyomáskor, a másodlagos karakterek jelennek meg.",
	};
	
	
	/**
	 * Checkbox, explanation and value-title texts for the long-press time, in the same pattern as
	 * vibration and sound.
	 */
	static public String[] LANG_Start_SettingLongPressTimeCheckbox= new String[]{
			"Custom long press time",
			"Egyéni hosszú lenyomási idő",
	};
	
	
	static public String[] LANG_Start_SettingLongPressTimeContent= new String[]{
		"If enabled, you can change how long you have to press the key to access the secondary character.",
		"Ha engedélyezed, megváltoztathatod, milyen hosszan kelljen lenyomni a billentyűt a másodlagos karakter eléréséhez.",
	};
	
	static public String[] LANG_Start_SettingLongPressTimeLenTitle= new String[]{
		"Long press time:",
		"Hosszú lenyomási idő:",
	};
	
	static public String[] LANG_Start_SettingSpeechReplacePuctuationContent= new String[]{
		"If enebled this, when dictated, the spoken punctuation will be replaced by their punctuation.",
		"Ha be van kapcsolva, diktáláskor a kimondott írásjelek le lesznek cserélve a jelükre.",
	};
	
	static public String[] LANG_Start_SettingSpeechReplacePuctuationCheckbox= new String[]{
			"Replace punctuations in dictation",
			"Diktáláskor írásjelek cseréje",
	};
	
	/**
	 * The English entry starts with a newline; the Hungarian entry does not.
	 */
	static public String[] LANG_Start_SettingSpeechForceHungarianContent= new String[]{
		"\nIf it is turned on, speech recognition will always be in Hungarian during dictation, regardless of the language of the device.",
		"Ha be van kapcsolva, diktáláskor a beszédfelismerés mindenképpen magyar nyelvű lesz, függetlenül a készülék nyelvétől.",
	};
	
	static public String[] LANG_Start_SettingSpeechForceHungarianCheckbox= new String[]{
			"Force dictation to Hungarian",
			"Diktálás csak magyarul",
	};
	
	static public String[] LANG_Start_SettingShowTipsCheckbox= new String[]{
			"Show tips",
			"Tippek mutatása",
	};
	
	static public String[] LANG_Start_SettingShowTipsContent= new String[]{
		"If enebled this, we'll give you once a day tips on useful features.",
		"Ha be van kapcsolva, naponta egyszer tippeket mutatunk hasznos funkciókról.",
	};
	
	/**
	 * Introduces the server page, which corresponds to position 9 of Lang_Start_Titles.
	 */
	static public String[] LANG_Start_ServerContent= new String[]{
			"ou can save your settings on the server and retrieve them later, for example, after reinstallation or moving to a new device. You can share it with your friends or if you want to with anyone.",
			"Beállításaidat eltárolhatod a szerveren. Később - például újratelepítés , vagy új készülékre költözés után is - visszatöltheted. Ismerőseiddel, vagy ha akarod bárkivel megoszthatod.",
		};
	
	static public String[] LANG_Start_ServerLoginContent= new String[]{
		"You must be logged in to use this feature. If you don't have an account yet, create one by signing up!",
		"A funkció használatához be kell jelentkezned. Ha még nincs fiókod, a regisztrációval hozz létre egyet!",
	};
	
	static public String[] LANG_Start_ServerLogin= new String[]{
		"Login",
		"Bejelentkezés",
	};
	
	static public String[] LANG_Start_ServerRegistration= new String[]{
		"New account",
		"Új Fiók",
	};

	static public String[] LANG_Start_ServerUserHint= new String[]{
		"Username",
		"Felhasználónév",
	};
	
	static public String[] LANG_Start_ServerPasswordHint= new String[]{
		"Password",
		"Jelszó",
	};

	static public String[] LANG_Start_ServerPasswordAgainHint= new String[]{
		"Password again",
		"Jelszó újra",
	};
	
	static public String[] LANG_Start_ServerLoginButton= new String[]{
		"LOGIN",
		"BEJELENTKEZÉS",
	};
	
	static public String[] LANG_Start_ServerLogoutButton= new String[]{
		"LOGOUT",
		"KIJELENTKEZÉS",
	};
	
	static public String[] LANG_Start_ServerRemoveAccountButton= new String[]{
		"REMOVE ACCOUNT",
		"FIÓK TÖRLÉS",
	};
	
	static public String[] LANG_Start_ServerRegistrationButton= new String[]{
		"SIGNUP",
		"REGISZTRÁCIÓ",
	};
	
	static public String[] LANG_Start_ServerLogoutUserLabel= new String[]{
		"Logged in:",
		"Bejelentkezve:",
	};
	
	/**
	 * This label and LANG_Start_ServerDownloadRadio form a two-way choice between saving to and
	 * restoring from the server.
	 */
	static public String[] LANG_Start_ServerUploadRadio= new String[]{
		"Save",
		"Mentés",
	};
	
	static public String[] LANG_Start_ServerDownloadRadio= new String[]{
		"Restore",
		"Visszatöltés",
	};
	

	static public String[] LANG_Start_ServerUploadLayout= new String[]{
		"Save keyboard layouts",
		"Billentyű kiosztások mentése",
	};
	
	/**
	 * This text and LANG_Start_ServerUploadLayoutContentCan are alternative explanations, one for
	 * when there is nothing to save and one for when there is; the select prompt follows.
	 */
	static public String[] LANG_Start_ServerUploadLayoutContentNone= new String[]{
		"You do not need to use this menu item because you do not have your own custom layout.",
		"Ezt a menüpontot nem szükséges használnod, mert nincs saját készítésű elrendezésed.",
	};
	
	static public String[] LANG_Start_ServerUploadLayoutContentCan= new String[]{
		"You can save your own layout.",
		"Saját készítésű kiosztásodat tudod elmenteni.",
	};
	
	static public String[] LANG_Start_ServerUploadLayoutContentSelect= new String[]{
		"Select the ones you want to save below:",
		"Az alábbiakban válaszd ki azokat, amelyeket menteni szeretnél:",
	};
	
	static public String[] LANG_Start_ServerUploadColors= new String[]{
		"Save skin",
		"Színek mentése",
	};
	
	static public String[] LANG_Start_ServerUploadColorsContent= new String[]{
			"You can save the colors you have set for your keyboard.",
			"Billentyűzeted általad beállított színeit mentheted el.",
	};
	
	static public String[] LANG_Start_ServerUploadSettings= new String[]{
			"Save settings",
			"Beállítások mentése",
	};
	
	
	static public String[] LANG_Start_ServerUploadSettingsContent= new String[]{
			"Keyboard functionality and other settings are saved.",
			"A billentyűzet működési és egyéb beállításai kerülnek mentésre.",
	};
	
	static public String[] LANG_Start_ServerUploadShare= new String[]{
		"Sharing",
		"Megosztás",
	};
	
	static public String[] LANG_Start_ServerUploadShareContent= new String[]{
		"You can share your keyboard layouts and color settings with others. Of course, no one but you can overwrite or modify it.",
		"Billentyűzet kiosztásaidat és szín beállításaidat megoszthatod másokkal. Természetesen felülírni, módosítani nem tudhatja rajtad kívül senki.",
	};
	
	static public String[] LANG_Start_ServerUploadSharePassword= new String[]{
		"Protect by password",
		"Jelszavas védelem",
	};
	
	/**
	 * This text and LANG_Start_ServerUploadSharePasswordContent are alternatives: one for when
	 * nothing is shared, one for when a password can be set.
	 */
	static public String[] LANG_Start_ServerUploadSharePasswordContentNo= new String[]{
		"You do not need to use this feature now, beacause you are not sharing your backup.",
		"Ezt a funkciót most nem kell használnod, mert nem osztod meg a mentésedet.",
	};
	
	static public String[] LANG_Start_ServerUploadSharePasswordContent= new String[]{
		"If you only want to share your information with your friends, enter a password. Only this password will be able to download it.",
		"Ha csak ismerőseiddel szeretnéd megosztani adataidat, adj meg egy jelszót. Csak ezzel a jelszóval lesz lehetséges letölteni.",
	};
	
	static public String[] LANG_Start_ServerUploadSharePasswordHint= new String[]{
		"share password",
		"megosztási jelszó",
	};
	
	static public String[] LANG_Start_ServerUploadSharePasswordHintAgain= new String[]{
		"share password again",
		"megosztási jelszó újra",
	};
	static public String[] LANG_Start_ServerUploadShareUpload= new String[]{
		"SAVE AND UPLOAD",
		"MENTÉS ÉS FELTÖLTÉS",
	};
	
	/**
	 * A language-dependent value ("custom_" or "saját_"); text built from it differs with
	 * LANGUAGE, like Lang_KeyboardEditor_CustomPre, which also has a leading underscore.
	 */
	static public String[] LANG_Start_ServerUploadOwnPre= new String[]{
		"custom_",
		"saját_",
	};

	/**
	 * Also language-dependent ("downloaded_" or "letöltött_"), with the same consequence as the
	 * field above.
	 */
	static public String[] LANG_Start_ServerUploadDownloadedPre= new String[]{
		"downloaded_",
		"letöltött_",
	};

	static public String[] LANG_Start_ServerUploadProgress= new String[]{
		"Uploading...",
		"Feltöltés...",
	};
	
	/**
	 * This check and the mismatch check below apply to the share password fields, not to the login
	 * passwords checked by Lang_Registration_PasswordsNotEquals.
	 */
	static public String[] Lang_Start_ServerUploadPasswordEmpty= new String[]{
		"You did not fill password field!",
		"Nem töltötted ki a jelszó mezőt!",
	};
	
	static public String[] Lang_Start_ServerUploadPasswordsNotEquals= new String[]{
		"Share passwords are differents!",
		"A megosztási jelszavak nem egyeznek!",
	};
	
	static public String[] Lang_Start_ServerUploadError= new String[]{
		"Failed to upload!",
		"Hiba történt a feltöltés során!",
	};
	
	static public String[] Lang_Start_ServerUploadSuccess= new String[]{
		"Upload succeeed!",
		"Sikeres feltöltés!",
	};
	
	static public String[] Lang_Start_ServerRestoreSuccess= new String[]{
		"Restore succeeed!",
		"Sikeres visszatöltés!",
	};


	static public String[] LANG_Start_ServerDownloadLayout= new String[]{
		"Restore keyboard layouts",
		"Billentyű kiosztások visszatöltése",
	};
	
	/**
	 * This text and LANG_Start_ServerDownloadLayoutContentCan are alternative explanations,
	 * mirroring the upload layout texts.
	 */
	static public String[] LANG_Start_ServerDownloadLayoutContentNone= new String[]{
		"You do not need to use this menu item because you do not have uploaded layout.",
		"Ezt a menüpontot nem szükséges használnod, mert nincs feltöltött elrendezésed.",
	};
	
	static public String[] LANG_Start_ServerDownloadLayoutContentCan= new String[]{
		"You can restore your uploaded layout.",
		"Feltöltött kiosztásodat tudod visszatöltenei.",
	};
	
	static public String[] LANG_Start_ServerDownloadLayoutContentSelect= new String[]{
		"Select the ones you want to restore below:",
		"Az alábbiakban válaszd ki azokat, amelyeket szeretnél visszatölteni:",
	};
	
	
	static public String[] LANG_Start_ServerDownloadColors= new String[]{
		"Restore skin",
		"Színek visszatöltése",
	};
	
	static public String[] LANG_Start_ServerDownloadColorsContent= new String[]{
			"You can restore the colors you have set for your keyboard.",
			"Billentyűzeted általad beállított színeit töltheted vissza.",
	};
	
	/**
	 * Alternative to LANG_Start_ServerDownloadColorsContent for when no colors have been uploaded;
	 * the settings texts below follow the same pattern.
	 */
	static public String[] LANG_Start_ServerDownloadColorsContentNo= new String[]{
			"You cannot use this menu item now because you have not uploaded your color settings.",
			"Ezt a menüpontot nem használhatod most, mert nem töltötted fel a színbeállításaidat.",
	};
	
	static public String[] LANG_Start_ServerDownloadSettings= new String[]{
			"Restore settings",
			"Beállítások visszatöltése",
	};
	
	static public String[] LANG_Start_ServerDownloadSettingsContent= new String[]{
			"Keyboard functionality and other settings are restored.",
			"A billentyűzet működési és egyéb beállításai kerülnek visszatöltésre.",
	};
	
	static public String[] LANG_Start_ServerDownloadSettingsContentNo= new String[]{
			"You cannot use this menu item now because you have not uploaded your other settings.",
			"Ezt a menüpontot nem használhatod most, mert nem töltöted fel működési beállításaidat.",
	};
	
	static public String[] LANG_Start_ServerDownloadShareRestore= new String[]{
		"RESTORE",
		"VISSZTÖLTÉS",
	};
	
	static public String[] LANG_Start_ServerDownloadProgress= new String[]{
		"Downloading...",
		"Letöltés...",
	};
	
	static public String[] Lang_Start_ServerDownloadError= new String[]{
		"Failed to restore!",
		"Hiba történt a visszatöltés során!",
	};

	/**
	 * Matches position 10 of Lang_Start_Titles in both languages.
	 */
	static public String[] LANG_Start_HelpTitle= new String[]{
		"10. About using",
		"10. A használatról",
	};
	
	/**
	 * Contains #prgname# and newlines, and ends with a colon that introduces the list of special
	 * keys after it.
	 */
	static public String[] LANG_Start_HelpContent= new String[]{
			"#prgname# is similar to other keyboards.\nIf you press a key, the letter in the center will be displayed. If you press it for a long time, it produces a secondary character in the upper right corner, if any.\n\nThere are also some special function keys:",
			"A #prgname# használata hasonló, mint más billentyűzeteké.\nHa megnyomsz egy billentyűt, a közepén található betű jelenik meg. Ha hosszan nyomod meg, akkor a jobb felső sarokban lévő másodlagos karaktert hozza elő, ha van olyan.\n\nVannak speciális funkcióvak bíró verérlő gombok is:",
	};
	
	static public String[] LANG_Start_HelpVideos= new String[]{
			"Tutorial videos:",
			"Bemutató videók:",
	};
	/**
	 * Six video titles per row, paired by position with the six entries of
	 * Lang_Start_HelpVideosUrls.
	 */
	static public String[][] Lang_Start_HelpVideosNames= new String[][]{
	{
			"Install and setting",
			"Color settings",
			"Modify keyboard layout",
			"Define custom texts",
			"Using emoticons and smiley",
			"Using UNICODE characters",	
	},{
			"Telepítés és beállítás",
			"Szinek beállítása",
			"Billentyű elrendezés módosítása",
			"Saját szövegek megadása",
			"Hangulatjelek használata",
			"UNICODE karakterek használata",	
	}
	};
	
	/**
	 * Both rows hold the same six entries, so GetStringArray returns identical lists under either
	 * language. Both rows are still needed because the lookup indexes by LANGUAGE.
	 */
	static public String[][] Lang_Start_HelpVideosUrls= new String[][]{
	{
			"https://youtu.be/n7A5yIDwpWU",
			"https://youtu.be/K9IqlS7CwRE",
			"https://youtu.be/Diguyg8le7o",
			"https://youtu.be/IJQ_kCPI9uI",
			"https://youtu.be/SRzNF2HKGmM",
			"https://youtu.be/hUxQQsgeNIk",
	},{
			"https://youtu.be/n7A5yIDwpWU",
			"https://youtu.be/K9IqlS7CwRE",
			"https://youtu.be/Diguyg8le7o",
			"https://youtu.be/IJQ_kCPI9uI",
			"https://youtu.be/SRzNF2HKGmM",
			"https://youtu.be/hUxQQsgeNIk",
	}
	};
	
	/**
	 * Matches position 11 of Lang_Start_Titles in both languages.
	 */
	static public String[] LANG_Start_LicenseTitle= new String[]{
		"11. License",
		"11. Program licensz",
	};
	
	static public String[] LANG_Start_LicenseContent1= new String[]{
			"Using #prgname# for Hungarian users is still free and remains.",
			"A #prgname# használata magyar felhasználóknak továbbra is ingyenes, és az is marad.",
	};
	
	static public String[] LANG_Start_LicenseContent2= new String[]{
		"However, if you are satisfied with this application and would like to donate my development, you have several options.",
		"Mindazonáltal, ha elégedett vagy a programmal és szívesen támogatnád a fejlesztéseimet, több féle lehetőséged is van rá.",
	};
	
	static public String[] LANG_Start_LicenseTitleAds= new String[]{
		"ENABLE DAILY TWO ADS",
		"NAPI KÉT REKLÁM ENGEDÉLYEZÉSE",
	};
	
	static public String[] LANG_Start_LicenseTitleAdsTime= new String[]{
			"Up time to next ad:",
			"Következő hírdetésig hátra van:",
	};
	
	
	/**
	 * Padded with spaces so that it can sit between a number of hours and the minutes that follow;
	 * LANG_Start_LicenseTitleAdsTimeMinute comes after it.
	 */
	static public String[] LANG_Start_LicenseTitleAdsTimeHour= new String[]{
			" hour(s) ",
			" óra ",
	};
	
	static public String[] LANG_Start_LicenseTitleAdsTimeMinute= new String[]{
			" minute(s) ",
			" perc",
	};
	
	/**
	 * Describes the option titled by LANG_Start_LicenseTitleAds; both state the same limit of two
	 * ads a day.
	 */
	static public String[] LANG_Start_LicenseContentAds= new String[]{
		"Allow the program to show up to two ads per day on your device. Of course, you do not have to open them.",
		"Megengedheted, hogy a program naponta legfeljebb kettő reklámot megjelenítsen a készülékeden. Természetesen nem szükséges meg is nyitnod őket.",
	};
	
	static public String[] LANG_Start_LicenseTitleBubble= new String[]{
			"INSTALL MY GAME APPLICATION",
			"JÁTÉK PROGRAM TELEPÍTÉSE",
	};
	
	
	static public String[] LANG_Start_LicenseContentBubble= new String[]{
		"You can install and try my Bubble gravity game. Combines the traditional three-match game (three identical balls are to be put together) with the real physical behavior of the balls.",
		"Telepítheted és kipróbálhatod a Buborék gravitáció nevű játékprogramot. Ötvözi a hagyományos three-match játékot (három azonos színű golyót kell egymás mellé tenni) a golyók valós fizikai viselkedésével.",
	};
	
	/**
	 * The amount in each title must agree with its content text; 1000 appears in both this field
	 * and LANG_Start_LicenseContentDonation1000, and likewise for 2000 and 5000.
	 */
	static public String[] LANG_Start_LicenseTitleDonation1000= new String[]{
			"SEND 1000 HUF DONATION",
			"1000 FT ADOMÁNY KÜLDÉSE",
	};
	
	static public String[] LANG_Start_LicenseContentDonation1000= new String[]{
			"You can to send a one-time 1000 HUF donation to me.",
			"Egyszeri, 1000 Ft-os adományt küldhetsz.",
	};
	
	static public String[] LANG_Start_LicenseTitleDonation2000= new String[]{
			"SEND 2000 HUF DONATION",
			"2000 FT ADOMÁNY KÜLDÉSE",
	};
	
	static public String[] LANG_Start_LicenseContentDonation2000= new String[]{
			"You can to send a one-time 2000 HUF donation to me.",
			"Egyszeri, 2000 Ft-os adományt küldhetsz.",
	};
	
	static public String[] LANG_Start_LicenseTitleDonation5000= new String[]{
			"SEND 5000 HUF DONATION",
			"5000 FT ADOMÁNY KÜLDÉSE",
	};
	
	static public String[] LANG_Start_LicenseContentDonation5000= new String[]{
			"You can to send a one-time 5000 HUF donation to me.",
			"Egyszeri, 5000 Ft-os adományt küldhetsz.",
	};
	
	static public String[] LANG_Start_AlreadyPurchased= new String[]{
			"You have already sent such a donation. Are you sure you're sending another one?",
			"Már küldtél ilyen adományt. Biztos, hogy küldesz még egyet?",
	};
	
	/**
	 * Fourteen special-key descriptions per row in parallel order. Position 0 is the
	 * capital-letter switch and position 13 is speech input in both languages.
	 */
	static public String[][] Lang_Start_HelpSpecContents = new String[][]{
		{
			"Change to capital letters",
			"Special characters",
			"Cursor left",
			"Cursor right",
			"Cursor start",
			"Cursor endt",
			"Cursor down",
			"Cursor up",
			"Backspace",
			"Enter",
			"Control panel",
			"Emo icons",
			"Unicode characters",
			"Speech input",
		},{
			"Nagybetűre váltó",
			"Speciális írásjelek",
			"Kurzor balra",
			"Kurzor jobbra",
			"Kurzor elejére",
			"Kurzor végére",
			"Kurzor le",
			"Kurzor fel",
			"Törlés vissza",
			"Enter",
			"Vezérló központ",
			"Hangulatjelek",
			"Unicode karakterek",
			"Beszéd bevitel",
		}
	};
	
	/**
	 * Explains what is lost if the permission is refused; LANG_Speech_NoPermissionGranted is the
	 * related message used when recognition runs without it.
	 */
	static public String[] LANG_Start_PermissionMessage= new String[]{
		"This permission is necessary for speech recognition. Without this, you can not use the dictation function.",
		"Ez a jogosultság a beszéd felismeréshez szükséges. Enélkül nem tudod használni a diktálási funkciót.",
	};
	
	static public String[] LANG_Start_Preparing= new String[]{
		"WAIT, PREPARING...",
		"VÁRJ, ELŐKÉSZÍTÉS...",
	};
	
	static public String[] LANG_Start_Saving= new String[]{
		"APPLYING SETTINGS...",
		"BEÁLLÍTÁSOK ALKALMAZÁSA...",
	};
	
	static public String[] LANG_Ads_Loading= new String[]{
		"LOADING ADVERT...",
		"HÍRDETÉS BETÖLTÉSE...",
	};
	
	static public String[] LANG_Setup_ChooseLayout= new String[]{
		"Choose layout",
		"Válassz elrendezést",
	};
	
	static public String[] LANG_Setup_ChooseSkin= new String[]{
			"Choose skin",
			"Válassz kinénetet",
	};
	
	static public String[] LANG_Speech_Preparing= new String[]{
			"Preparing...",
			"Előkészítés...",
	};
	
	
	static public String[] LANG_Speech_SpeekNow= new String[]{
		"Speak now",
		"Most beszéljen",
	};
			
	static public String[] LANG_Speech_TapToStart= new String[]{
			"Tap to speek",
			"Koppintson a beszédhez",
	};
	
	static public String[] LANG_Speech_TapToStop= new String[]{
			"Tap to pause",
			"Koppintson a szüneteltetéshez",
	};
	
	static public String[] LANG_Speech_WaitToResult= new String[]{
			"Waiting for final result...",
			"Várjuk a végeredményt...",
	};
	
	
	
	static public String[] LANG_Speech_Error= new String[]{
		"Speech recognition error:",
		"Beszéd felismerési hiba:",
	};
	
	static public String[] LANG_Speech_NoMatch= new String[]{
		"Not successed recognition!",
		"Nem sikerült felismerni a beszédet!",
	};
	
	static public String[] LANG_Speech_NoPermissionGranted= new String[]{
		"No apermission to the microphone is granted!",
		"Nincs engedélyezve hozzáférés a mikrofonhoz!",
	};
	
	static public String[] LANG_Tipp_Title= new String[]{
		"Tip!",
		"Tipp!",
	};
	
	/**
	 * Five tips per row, in the same order in both languages and lined up with the five entries of
	 * Lang_Tipp_Index.
	 */
	static public String[][] Lang_Tipp_Messages= new String[][]{
	{
		"You can also color your keyboard.",
		"You can set up the key assignment.",
		"You can also assign custom texts to keys.",
		"You can also use emoticons.",
		"You can type any letters, even Chinese.",
	},{
		"Ki is színezheted a billentyűzetet.",
		"Te állíthatod össze a billentyű kiosztást.",
		"Tetszőleges szöveget is hozzárendelhetsz a billentyűkhöz.",
		"Haználhatsz hangulatjeleket is.",
		"Bármilyen - akár kínai - betűket is beírhatsz.",
	}
	};
	
	/**
	 * Both rows hold "1" to "5", so position i holds the text of i + 1; for example, position 0
	 * gives "1" for the first tip in Lang_Tipp_Messages.
	 */
	static public String[][] Lang_Tipp_Index = new String[][]{
	{
		"1",
		"2",
		"3",
		"4",
		"5",		
	},{
		"1",
		"2",
		"3",
		"4",
		"5",
	}
	};

	/**
	 * This text and LANG_Tipp_Next and LANG_Tipp_Show make up the three actions offered alongside
	 * a tip.
	 */
	static public String[] LANG_Tipp_Tilt = new String[]{
		"Do not show again",
		"Ne jelenjen meg többet",
	};
	
	static public String[] LANG_Tipp_Next = new String[]{
		"Next",
		"Következő",
	};
	
	static public String[] LANG_Tipp_Show = new String[]{
		"SHOW ME HOW",
		"MUTASD HOGYAN",
	};
	

	
	/**
	 * Returns the whole row for the current language from a String[][] table by indexing its outer
	 * dimension with LANGUAGE. With LANGUAGE = 0, GetStringArray(Lang_SkinEditor_KeyShapes) gives
	 * {"Rectangle", "Oval"}. The returned array is the table's own row, not a copy, so writing
	 * into it changes the table for later callers.
	 */
	static public String[] GetStringArray(String[][] string)
	{
		return string[LANGUAGE];
	}
	
	/**
	 * Works like GetStringArray but for int[][] tables, selecting row LANGUAGE. No int table is
	 * declared in this class, so the argument comes from the caller.
	 */
	static public int[] GetIntArray(int[][] integer)
	{
		return integer[LANGUAGE];
	}
	
	/**
	 * Returns the entry at index LANGUAGE, read when the call is made. It suits only the two-entry
	 * per-language tables; an index beyond the array's length throws
	 * ArrayIndexOutOfBoundsException, and a null table throws NullPointerException.
	 */
	static public String GetString(String[] string)
	{
		return string[LANGUAGE];
	}
	
	/**
	 * Ignores LANGUAGE and returns string[index] directly. This is the lookup for a table whose
	 * positions are not languages, such as Lang_GradientEditor_OrientationValue, or for a fixed
	 * language; GetString(LANG_LanguageCode, LANGUAGE_ENGLISH) gives "en" whatever is selected.
	 */
	static public String GetString(String[] string, int index)
	{
		return string[index];
	}
	
	/**
	 * Counts languages by the length of LANG_Language, so it returns 2, and the valid values of
	 * LANGUAGE are 0 and 1. It does not check the other tables, so their lengths have to be kept
	 * in step by hand.
	 */
	static public int GetMaxLanguage()
	{
		return LANG_Language.length;
	}
}
