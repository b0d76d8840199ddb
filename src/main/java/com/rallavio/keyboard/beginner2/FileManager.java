/*
 * Keeps the keyboard's data files in the app's private files directory and copies factory defaults
 * there from the APK assets. init must run first: it records that directory in filesPath and then
 * copies every missing default, and the path-based methods join filesPath, "/" and a name. Text is
 * written as UTF-8 and read back line by line. Failures never reach the caller as exceptions; they
 * become an empty string, a null list or a skipped write. The static helpers work on plain
 * strings: they strip directory and extension from paths, detect or remove the own and downloaded
 * name prefixes, and recognise factory files by the names in defaultFiles.
 */
package com.rallavio.keyboard.beginner2;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileManager {

    /**
     * Name prefixes that mark where a file came from; GetPreName, TruncateName and
     * TranslatePreName test the own prefix before the downloaded one.
     */
    public static String FILE_PRE_NAME_OWN = "_saját_";
    public static String FILE_PRE_NAME_DOWNLOADED = "_downloaded_";

    public static int LOCATION_ASSETS = 0;
    public static int LOCATION_SD = 1;
    private Context context;
    public String filesPath;
    /**
     * Type tags for column 1 of defaultFiles; resetDefaults compares against them to choose a text
     * copy or a byte copy.
     */
    private static String TYPE_BINARY="BIN";private static String TYPE_TEXT="TEXT";
    /**
     * Each row holds an asset name, which is also the target file name, and its type tag;
     * IsThisFileFactory treats exactly these names as factory files.
     */
    private static String defaultFiles[][]={
     {"default_backspace.picture",TYPE_TEXT}
    ,{"default_down.picture",TYPE_TEXT}
    ,{"default_left.picture",TYPE_TEXT}
    ,{"default_space.picture",TYPE_TEXT}
    ,{"kmb1.keyboard",TYPE_TEXT}
    ,{"s0c0n0.keyboard",TYPE_TEXT}
    ,{"s0c1n0.keyboard",TYPE_TEXT}
    ,{"s0c0n1.keyboard",TYPE_TEXT}
    ,{"s0c1n1.keyboard",TYPE_TEXT}
    ,{"s1c0n0.keyboard",TYPE_TEXT}
    ,{"s1c1n0.keyboard",TYPE_TEXT}
    ,{"s1c0n1.keyboard",TYPE_TEXT}
    ,{"s1c1n1.keyboard",TYPE_TEXT}
    ,{"default_right.picture",TYPE_TEXT}
    ,{"default_up.picture",TYPE_TEXT}
    ,{"default_start.picture",TYPE_TEXT}
    ,{"default_end.picture",TYPE_TEXT}
    ,{"default_text.picture",TYPE_TEXT}
    ,{"default_emo.picture",TYPE_TEXT}
    ,{"default_unicode.picture",TYPE_TEXT}
    ,{"default_home.picture",TYPE_TEXT}
    ,{"dark.skin",TYPE_TEXT}
    ,{"light.skin",TYPE_TEXT}
    ,{"simple.skin",TYPE_TEXT}
    ,{"default_enter.picture",TYPE_TEXT}
    ,{"default_ok.picture",TYPE_TEXT}
    ,{"default_next.picture",TYPE_TEXT}
    ,{"default_search.picture",TYPE_TEXT}
    ,{"default_send.picture",TYPE_TEXT}
    ,{"default_speech.picture",TYPE_TEXT}
    ,{"wood.png",TYPE_BINARY}        };

    /**
     * Only stores the context; no disk work happens until init.
     */
    public FileManager(Context context) {
        this.context = context;
    }

    /**
     * Must be called before any method that uses filesPath, since until then it is null and paths
     * would start with "null/". Always returns true.
     */
    public boolean init(){

        filesPath = context.getFilesDir().getAbsolutePath();

        // With false, existing copies of factory files are left untouched and only missing ones
        // are restored from assets.
        resetDefaults(false);

        return true;
    }

    /**
     * Builds the File only; it may not exist.
     */
    public File getFile(String filename){
        File file = new File(filesPath +"/"+ filename);
        return file;
    }
    /**
     * Creates or overwrites the file with the text encoded as UTF-8.
     */
    public void writeFile(String filename, String text){
        File file = new File(filesPath +"/"+ filename);

        FileOutputStream out=null;
        OutputStreamWriter writer=null;

        try {
            out = new FileOutputStream(file);
            writer = new OutputStreamWriter(out, "utf8");
            writer.write(text);
        } catch (Exception e) {
            // The error is only logged, so callers cannot tell that the write failed.
            Log.wtf("write sd error",e.getMessage());
        } finally {
            if(writer != null){
                try {
                    writer.flush();
                    writer.close();
                    out.close();
                } catch (IOException e1) {
                }
            }
        }
    }
    /**
     * Byte-for-byte counterpart of writeFile, used by resetDefaults for BIN entries.
     */
    public void writeBinaryFile(String filename, byte[] buffer){
        File file = new File(filesPath +"/"+ filename);

        FileOutputStream out=null;
        try {
            out = new FileOutputStream(file);
            out.write(buffer);
        } catch (Exception e) {
            Log.wtf("write sd error",e.getMessage());
        } finally {
            if(out != null){
                try {
                    out.flush();
                    out.close();
                } catch (IOException e1) {
                }
            }
        }
    }
    public boolean existsFile(String filename){
        File file = new File(filesPath +"/"+ filename);
        return file.exists();
    }
    /**
     * Rebuilds the text with "\n" after every line, so a file "a\r\nb" comes back as "a\nb\n". A
     * missing or unreadable file yields "", the same as an empty file.
     */
    public String readFile(String filename){
        File file = new File(filesPath +"/"+ filename);

        String out = "";
        BufferedReader r=null;
        try {
            r = new BufferedReader(new FileReader(file));
            String strLine;
            while ((strLine = r.readLine()) != null)
            {
                out += strLine + "\n";
            }
            return out;
        }
        catch(Exception e) {
            return "";
        }
        finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                }
            }
        }
    }
    /**
     * Lines come back without terminators. Failure returns null, while an empty file gives an
     * empty list.
     */
    public ArrayList<String> readFileToArray(String filename){
        ArrayList<String> out = new ArrayList<String>();
        File file = new File(filesPath +"/"+ filename);

        String strLine;
        BufferedReader r=null;
        try {
            r = new BufferedReader(new FileReader(file));
            while ((strLine = r.readLine()) != null)
            {
                out.add(strLine);
            }
            return out;
        }
        catch(Exception e) {
            return null;
        }
        finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                }
            }
        }
    }
    /**
     * Same line-by-line rebuild as readFile, but from the APK assets through the given context.
     */
    public String readAssetsFile(Context context, String fileName) {

        String out = "";
        BufferedReader r=null;
        try {
            r = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
            String strLine;
            while ((strLine = r.readLine()) != null)
            {
                out += strLine + "\n";
            }
            return out;
        }
        catch(IOException e) {
            return "";
        }
        finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                }
            }
        }
    }
    /**
     * Unlike readFileToArray, each element keeps a trailing "\n".
     */
    public ArrayList<String> readAssetsFileToArray(Context context, String fileName){
        ArrayList<String> out = new ArrayList<String>();
        String strLine;
        BufferedReader r=null;
        try {
            r = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
            while ((strLine = r.readLine()) != null)
            {
                out.add(strLine + "\n");
            }
            return out;
        }
        catch(IOException e) {
            return null;
        }
        finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Copies the asset through a 1024-byte buffer. If opening or reading throws, b is still null
     * and null is returned.
     */
    public byte[] readAssetsBinyryFile(Context context, String fileName) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] b=null;
        try {
            InputStream in = context.getAssets().open(fileName);
            byte[] buffer = new byte[1024];
            int bytesRead;
            while((bytesRead = in.read(buffer)) != -1){
                bos.write(buffer,0,bytesRead);
            }
            b = bos.toByteArray();
            bos.close();
            in.close();
            return b;
        }
        catch(Exception e) {
            return b;
        }
    }
    /**
     * Returns absolute paths of files ending in ".skin". All of them sit in the same directory, so
     * the sort orders them by file name.
     */
    public List<String> getSkins(){
        List<String> out = new ArrayList<String>();
        File file = new File(filesPath);
        File[] fList = file.listFiles();

        for (int i = 0; i < fList.length; i++){
            String p = fList[i].getAbsolutePath();
            if(p.endsWith(".skin")){
                out.add(p);
            }
        }
        Collections.sort(out);

        return out;
    }
    public List<String> getKeyboards(){
        return getKeyboards("");
    }
    /**
     * The prefix is matched against the base name without directory or extension. "" matches every
     * keyboard, and "s0" selects the four factory s0c?n? layouts plus any other name starting with
     * s0.
     */
    public List<String> getKeyboards(String beforeName) {
        List<String> out = new ArrayList<String>();
        File file = new File(filesPath);
        File[] fList = file.listFiles();

        for (int i = 0; i < fList.length; i++){
            String p = fList[i].getAbsolutePath();
            if(p.endsWith(".keyboard")){
                if(GetNameFromFilePath(p).startsWith(beforeName))
                    out.add(p);
            }
        }
        Collections.sort(out);

        return out;
    }

    /**
     * Deletes each entry directly under filesPath; defaults return only when resetDefaults runs
     * again.
     */
    public void clearFiles(){
        File file = new File(filesPath);
        File[] fList = file.listFiles();
        for (int i = 0; i < fList.length; i++) {
            fList[i].delete();
        }
    }
    public void resetDefaults(boolean force){
        for(int i=0;i<defaultFiles.length;i++) {
            // A file is copied when it is missing or when force is true; the non-short-circuit |
            // still evaluates both operands.
            if (!(new File(filesPath + "/" + defaultFiles[i][0]).exists()) | force) {
                if (defaultFiles[i][1].equals(TYPE_TEXT)) {
                    String content = readAssetsFile(context, defaultFiles[i][0]);
                    writeFile(defaultFiles[i][0], content);
                }else{
                    byte[] content = readAssetsBinyryFile(context, defaultFiles[i][0]);
                    writeBinaryFile(defaultFiles[i][0], content);
                }
            }
        }
    }
    /**
     * ".jpg" is appended to the name and the bitmap is written as JPEG at quality 95; an
     * IOException is ignored.
     */
    public void saveBitmap(Bitmap bitmap,String name) {
        name+=".jpg";
        File file = new File(filesPath +"/"+name);
        FileOutputStream fOut= null;
        try {
            fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fOut);
            fOut.close();
        } catch (IOException e) {
        }
    }


    /**
     * Needs the full file name with extension, e.g. "kmb1.keyboard", not a path or bare name.
     */
    public static boolean IsThisFileFactory(String filename){
        for(int i=0;i<defaultFiles.length;i++){
            if(defaultFiles[i][0].equals(filename)) return true;
        }
        return false;
    }
    public static boolean IsThisFileOwn(String filename){
        return filename.startsWith(FILE_PRE_NAME_OWN);
    }
    public static boolean IsThisFileDownloaded(String filename){
        return filename.startsWith(FILE_PRE_NAME_DOWNLOADED);
    }

    public static List<String> GetNameListFromFilePathList(List<String> in){
        List<String> out = new ArrayList<String>();
        for(int i=0;i< in.size();i++) out.add(GetNameFromFilePath(in.get(i)));
        return out;
    }


    /**
     * Scans from the end. The first '.' met marks where the name ends, and the next separator to
     * its left marks where it starts. "/data/files/kmb1.keyboard" gives "kmb1", "/x/a.b.keyboard"
     * gives "a.b", and a string with no dot, or no separator before the dot, gives "".
     */
    public static String GetNameFromFilePath(String in){
        int i=in.length()-1;
        int iOpen=-1;
        while(i>=0) {
            if (iOpen == -1) {
                if (in.charAt(i) == '.') iOpen = i;
            } else {
                if (in.charAt(i) == File.separator.charAt(0)) {
                    return in.substring(i+1,iOpen);
                }
            }
            i--;
        }
        return "";
    }



    public static ArrayList<String> TruncateNameList(List<String> in){
        ArrayList<String> out=new ArrayList<String>();
        for(String s : in){
            out.add(TruncateName(s));
        }
        return out;
    }
    public static String TruncateName(String in){
        // Removes a known prefix, e.g. "_downloaded_abc" becomes "abc"; unprefixed names are
        // returned unchanged.
        return in.substring(GetPreName(in).length());
    }
    public static String GetPreName(String in){
        if(in.startsWith(FILE_PRE_NAME_OWN))return FILE_PRE_NAME_OWN;
        if(in.startsWith(FILE_PRE_NAME_DOWNLOADED))return FILE_PRE_NAME_DOWNLOADED;
        return "";
    }


    /**
     * Expects bare keyboard names, as from GetNameFromFilePath. ".keyboard" is appended before the
     * factory check, so "kmb1" is dropped while "_saját_x" is kept.
     */
    public static ArrayList<String> FilterFactoriesFromList(List<String> in){
        ArrayList<String> out=new ArrayList<String>();
        for(String s : in){
            if(!IsThisFileFactory(s + ".keyboard"))out.add(s);
        }
        return out;
    }

    /**
     * Replaces the raw prefix with its localized label from Language. Names with neither prefix
     * yield "", not the name itself.
     */
    public static String TranslatePreName(String in){
        if(in.startsWith(FILE_PRE_NAME_OWN))return Language.GetString(Language.LANG_Start_ServerUploadOwnPre)+TruncateName(in);
        if(in.startsWith(FILE_PRE_NAME_DOWNLOADED))return Language.GetString(Language.LANG_Start_ServerUploadDownloadedPre)+TruncateName(in);
        return "";
    }
}
