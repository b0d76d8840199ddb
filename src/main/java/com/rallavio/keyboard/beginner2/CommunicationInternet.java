/*
 * Client for a web service and an FTP server that keeps one login session. Each public operation
 * starts a new thread that builds a request, signs its parameter values with a salted MD5 hash,
 * POSTs it, parses the reply into a Result and passes that to the caller's Handler as a Message
 * whose what is the error code. A single User session is shared by all these threads. login,
 * createAccount and loginAsGuest replace it, logout and clearUser drop it, and getUser drops it
 * once its 25-minute lifetime has passed. Most operations read user.id and user.token directly,
 * while createAccount, getPublicLayoutList and getLayout first log in as a guest when there is no
 * live session.
 */
package com.rallavio.keyboard.beginner2;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class CommunicationInternet {
	
	/**
	 * Read from the "kmb2.server" system property, with a default. It is also the FTP host, after
	 * any ":port" suffix is removed.
	 */
	private static String domain = System.getProperty("kmb2.server", "203.0.113.10");
	
	/**
	 * Built once when the class loads, so a later change to the property does not affect request
	 * URLs.
	 */
	private static String baseUrl = "http://" + domain + "/kmb2/";
	/**
	 * Appended by GetHash to every hash input, after the concatenated parameter values.
	 */
	private static String hss = "HASH_SALT_PLACEHOLDER";
	
	/**
	 * Session data. A null userName marks a guest session, and expired is an absolute deadline in
	 * epoch milliseconds.
	 */
	public static class User{
		public String id;
		public String userName;
		public String password;
		public String token;
		public long expired;
		/**
		 * A session created at time t has expired = t + 1,500,000 ms, so this turns true 25
		 * minutes after login.
		 */
		public boolean isExpired(){
			return (expired < System.currentTimeMillis());
		}
		public boolean isQuest(){
			return (userName == null);
		}
	}
	private User user = null;
	/**
	 * Expires the session lazily: the first call after the deadline clears the field, so callers
	 * get null instead of a stale token.
	 */
	public User getUser(){
		if (user != null){
			if (user.isExpired()){
				user = null;
			}
		}
		return user;
	}
	public void clearUser(){
		user = null;
	}
	/**
	 * Returns false when there is no live session; otherwise it returns true only for a guest.
	 */
	public boolean isLoggedInAsGuest(){
		if (getUser() == null){
			return false;
		}
		return getUser().isQuest();
	}
	public boolean isLoggedAsUser(){
		if (getUser() == null){
			return false;
		}
		return (!getUser().isQuest());
	}
	
	/**
	 * Parses a reply that nests content and error inside a result element. Any exception while
	 * parsing leaves empty strings and errorCode -1000, so callers can check errorCode alone. 0 is
	 * passed to GetSubInt as the fallback error code.
	 */
	public class Result{
		public String full;
		public String content;
		public int errorCode;
		public String errorMessage;
		public Result(String aResult){
			try{
				full = VService.GetSubString(aResult, "result");
				content = VService.GetSubString(full, "content");
				String tmp = VService.GetSubString(full, "error");
				errorCode = VService.GetSubInt(tmp, "error_code", 0);
				errorMessage = VService.GetSubString(tmp, "error_message");
			}catch(Exception ex){
				full = "";
				content = "";
				errorCode = -1000;
				errorMessage = "Internal error";
			}
		}
	}
	/**
	 * Sends the device id, the credentials and the current time. With errorCode 0 it saves the
	 * user name to preferences and installs a new 25-minute session. The handler receives the
	 * Result whether the call succeeds or fails.
	 */
	public void login(String userName, String password, Handler handlerRet){
		final String _userName = userName;
		final String _password = password;
		final Handler _handlerRet = handlerRet;
		Runnable task = new Runnable() {			
			@Override
			public void run() {
				//prepare request
				UrlBuilder ub = new UrlBuilder(baseUrl, "webservice/auth/login.php");
				ub.addParams("device", VService.GetDeviceId());
				ub.addParams("usr", _userName);
				ub.addParams("pwd", _password);
				// Unix time in seconds: 1,700,000,000,123 ms becomes "1700000000".
				ub.addParams("time", String.valueOf(System.currentTimeMillis() / 1000));
				String rez = sendPost(ub.build());
				Result result = new Result(rez);
				if (result.errorCode == 0){
					//store username in preferences
					VService.Instance.editor.putString("user_name", _userName);
					// commit writes synchronously, which is acceptable on this background thread.
					VService.Instance.editor.commit();
					user = new User();
					user.id = VService.GetSubString(result.content, "id");
					user.userName = _userName;
					user.password = _password;
					user.token = VService.GetSubString(result.content, "token");
					user.expired = System.currentTimeMillis() + 25 * 60 * 1000;
				}
				Message msg = new Message();
				msg.what = result.errorCode;
				msg.obj = result;
				_handlerRet.sendMessage(msg);
			}
		};
		Thread thr = new Thread(task);
		thr.start();
	}
	
	/**
	 * The server reply is ignored. The local session is cleared and what = 0 is sent whatever the
	 * outcome.
	 */
	public void logout(Handler handlerRet){
		final Handler _handlerRet = handlerRet;
		Runnable task = new Runnable() {			
			@Override
			public void run() {
				//prepare request
				UrlBuilder ub = new UrlBuilder(baseUrl, "webservice/auth/logout.php");
				ub.addParams("userid", user.id);
				ub.addParams("token", user.token);
				sendPost(ub.build());
				user = null;
				_handlerRet.sendEmptyMessage(0);
			}
		};
		Thread thr = new Thread(task);
		thr.start();
	}
	
	/**
	 * The local user field is not changed here, even when the call succeeds.
	 */
	public void deleteAccount(Handler handlerRet){
		final Handler _handlerRet = handlerRet;
		Runnable task = new Runnable() {			
			@Override
			public void run() {
				//prepare request
				UrlBuilder ub = new UrlBuilder(baseUrl, "webservice/auth/delete_user.php");
				ub.addParams("userid", user.id);
				ub.addParams("token", user.token);
				String rez = sendPost(ub.build());
				Result result = new Result(rez);
				Message msg = new Message();
				msg.what = result.errorCode;
				msg.obj = result;
				_handlerRet.sendMessage(msg);
			}
		};
		Thread thr = new Thread(task);
		thr.start();
	}
	
	/**
	 * Creates an account; logs in as guest first when no user is set.
	 */
	public void createAccount(String userName, String password, Handler handlerRet){
		final String _userName = userName;
		final String _password = password;
		final Handler _handlerRet = handlerRet;
		Runnable task = new Runnable() {			
			@Override
			public void run() {
				int errorCode = 0;
				// Without a live session, a guest session is obtained first so the request has an
				// id and token. If that fails, the guest login's error code is sent with no obj.
				if (getUser() == null){
					errorCode = loginAsGuest();
					if (errorCode != 0){
						Message msg = new Message();
						msg.what = errorCode;
						_handlerRet.sendMessage(msg); 
						return;
					}
				}
								
				//prepare request
				UrlBuilder ub = new UrlBuilder(baseUrl, "webservice/auth/add_user.php");
				ub.addParams("userid", user.id);
				ub.addParams("token", user.token);
				ub.addParams("usr", _userName);
				ub.addParams("pwd", _password);
				String rez = sendPost(ub.build());
				Result result = new Result(rez);
				if (result.errorCode == 0){
					//store username in preferences
					VService.Instance.editor.putString("user_name", _userName);
					VService.Instance.editor.commit();
					// On success the guest session is replaced by a session for the new account.
					user = new User();
					user.id = VService.GetSubString(result.content, "id");
					user.userName = _userName;
					user.password = _password;
					user.token = VService.GetSubString(result.content, "token");
					user.expired = System.currentTimeMillis() + 25 * 60 * 1000;
				}
				Message msg = new Message();
				msg.what = result.errorCode;
				msg.obj = result;
				_handlerRet.sendMessage(msg);
			}
		};
		Thread thr = new Thread(task);
		thr.start();
	}
	
	/**
	 * Posts the colors and settings strings together with the public and protected flags, encoded
	 * as "1" or "0".
	 */
	public void upload(String colors, String settings, boolean isPublic,
			boolean isPassword, String password, Handler handlerRet) {
		final String _colors = colors;
		final String _settings = settings;
		final Handler _handlerRet = handlerRet;
		final boolean _isPublic = isPublic;
		final boolean _isPassword = isPassword;
		final String _password = password;

		Runnable task = new Runnable() {
			
			@Override
			public void run() {
				//prepare request
				UrlBuilder ub = new UrlBuilder(baseUrl, "webservice/social/upload.php");
				ub.addParams("userid", user.id);
				ub.addParams("token", user.token);
				ub.addParams("device", VService.GetDeviceId());
				ub.addParams("colors", _colors);
				ub.addParams("settings", _settings);
				ub.addParams("public", _isPublic ? "1" : "0");
				ub.addParams("protected", _isPassword ? "1" : "0");
				// The password is sent, and hashed, even when protected is "0".
				ub.addParams("password", _password);
				String rez = sendPost(ub.build());
				Result res = new Result(rez);
				Message msg = new Message();
				msg.what = res.errorCode;
				msg.obj = res;
				_handlerRet.sendMessage(msg);
			}
		};
		Thread thr = new Thread(task);
		thr.start();
	}
	
	/**
	 * For each path it reads "<name>.keyboard" through FileManager, stores it on the FTP server
	 * under a temporary name, then posts the layout's metadata with that name. The first failure
	 * stops the loop and sends what = -10. Success sends what = 0, and an empty list sends 0 at
	 * once.
	 */
	public void uploadLayouts(List<String> keyboardFullFileNameList, boolean isPublic,
			boolean isPassword, String password, Handler handlerRet){
		
		final List<String> _keyboardFullFileNameList = keyboardFullFileNameList;
		final boolean _isPublic = isPublic;
		final boolean _isPassword = isPassword;
		final String _password = password;
		final Handler _handlerRet = handlerRet;
		Runnable task = new Runnable() {			
			@Override
			public void run() {
				for (String keyFullFileName: _keyboardFullFileNameList){
					// The current time in milliseconds plus ".tmp", for example
					// "1700000000123.tmp". The following POST's file parameter refers to this
					// name.
					String tmpFile = String.valueOf(System.currentTimeMillis()) + ".tmp";
					String keyFileName = FileManager.GetNameFromFilePath(keyFullFileName);
					//read file and upload it
					String tmp = VService.Instance.fileManager.readFile(keyFileName + ".keyboard");
					if (!ftpUploadString(tmp, tmpFile)){
						_handlerRet.sendEmptyMessage(-10);
						return;
					}
										
					//prepare request
					UrlBuilder ub = new UrlBuilder(baseUrl, "webservice/social/upload_layout.php");
					ub.addParams("userid", user.id);
					ub.addParams("token", user.token);
					ub.addParams("device", VService.GetDeviceId());
					String fileNameNoExt = FileManager.TruncateName(keyFileName);
					String fileType = FileManager.GetPreName(keyFileName);
					// The type is "own" when the name prefix equals FILE_PRE_NAME_OWN, otherwise
					// "dwn".
					if (fileType.equals(FileManager.FILE_PRE_NAME_OWN))
						fileType = "own";
					else
						fileType = "dwn";
					ub.addParams("name", fileNameNoExt);
					ub.addParams("type", fileType);
					ub.addParams("file", tmpFile);
					ub.addParams("public", _isPublic ? "1" : "0");
					ub.addParams("protected", _isPassword ? "1" : "0");
					ub.addParams("password", _password);
					String rez = sendPost(ub.build());
					Result res = new Result(rez);
					if (res.errorCode != 0){
						_handlerRet.sendEmptyMessage(-10);
						return;
					}
				}
				_handlerRet.sendEmptyMessage(0);
			}
		};
		Thread thr = new Thread(task);
		thr.start();
	}
	
	public void getPublicLayoutList(Handler handlerRet){
		final Handler _handlerRet = handlerRet;
		Runnable task = new Runnable() {			
			@Override
			public void run() {
				// A failed guest login is reported as what = -100 with no obj.
				if (getUser() == null){
					if (loginAsGuest() != 0){
						_handlerRet.sendEmptyMessage(-100);
						return;
					}							
				}
				//prepare request
				UrlBuilder ub = new UrlBuilder(baseUrl, "webservice/social/get_layout_list.php");
				ub.addParams("userid", user.id);
				ub.addParams("token", user.token);
				String rez = sendPost(ub.build());
				Result result = new Result(rez);
				Message msg = new Message();
				msg.obj = result;
				msg.what = result.errorCode;
				_handlerRet.sendMessage(msg);
			}
		};
		Thread thr = new Thread(task);
		thr.start();
	}
	
	public void getLayout(long id, String password, Handler handlerRet){
		final long _id = id;
		final String _password = password;
		final Handler _handlerRet = handlerRet;
		Runnable task = new Runnable() {			
			@Override
			public void run() {
				if (getUser() == null){
					if (loginAsGuest() != 0){
						_handlerRet.sendEmptyMessage(-100);
						return;
					}							
				}
				//prepare request
				UrlBuilder ub = new UrlBuilder(baseUrl, "webservice/social/get_layout.php");
				ub.addParams("userid", user.id);
				ub.addParams("token", user.token);
				// The id is sent as a decimal string.
				ub.addParams("id", String.valueOf(_id));
				ub.addParams("password", _password);
				String rez = sendPost(ub.build());
				Result result = new Result(rez);
				Message msg = new Message();
				msg.obj = result;
				msg.what = result.errorCode;
				_handlerRet.sendMessage(msg);
			}
		};
		Thread thr = new Thread(task);
		thr.start();
	}

	/**
	 * Posts only the session id and token; the handler receives the Result.
	 */
	public void getStatus(Handler handlerRet){
		final Handler _handlerRet = handlerRet;
		Runnable task = new Runnable() {			
			@Override
			public void run() {
				//prepare request
				UrlBuilder ub = new UrlBuilder(baseUrl, "webservice/social/get_status.php");
				ub.addParams("userid", user.id);
				ub.addParams("token", user.token);
				String rez = sendPost(ub.build());
				Result result = new Result(rez);				
				Message msg = new Message();
				msg.what = result.errorCode;
				msg.obj = result;
				_handlerRet.sendMessage(msg);
			}
		};
		Thread thr = new Thread(task);
		thr.start();
	}
	
	/**
	 * Same pattern as getStatus, sent to the download endpoint.
	 */
	public void download(Handler handlerRet){
		final Handler _handlerRet = handlerRet;
		Runnable task = new Runnable() {			
			@Override
			public void run() {
				//prepare request
				UrlBuilder ub = new UrlBuilder(baseUrl, "webservice/social/download.php");
				ub.addParams("userid", user.id);
				ub.addParams("token", user.token);
				String rez = sendPost(ub.build());
				Result result = new Result(rez);				
				Message msg = new Message();
				msg.what = result.errorCode;
				msg.obj = result;
				_handlerRet.sendMessage(msg);
			}
		};
		Thread thr = new Thread(task);
		thr.start();
	}
	
	/**
	 * Asks for one of the session user's layouts by name.
	 */
	public void getOwnLayout(String name, Handler handlerRet){
		final String _name = name;
		final Handler _handlerRet = handlerRet;
		Runnable task = new Runnable() {			
			@Override
			public void run() {
				//prepare request
				UrlBuilder ub = new UrlBuilder(baseUrl, "webservice/social/get_own_layout.php");
				ub.addParams("userid", user.id);
				ub.addParams("token", user.token);
				ub.addParams("name", _name);
				String rez = sendPost(ub.build());
				Result result = new Result(rez);				
				Message msg = new Message();
				msg.what = result.errorCode;
				msg.obj = result;
				_handlerRet.sendMessage(msg);
			}
		};
		Thread thr = new Thread(task);
		thr.start();
	}
	
	/**
	 * GETs baseUrl plus the relative path on a new thread and reads the whole body into memory. It
	 * needs no session and adds no hash. It sends what = 0 with the bytes, or what = -1 with a
	 * null obj on any exception.
	 */
	public static void CallUrlToByteArray(String aUrlRel, Handler aHandleRret) {
		final String urlRel = aUrlRel;
		final Handler handleRret = aHandleRret;
		Runnable task = new Runnable() {
			
			@Override
			public void run() {
				int _code = -1;
				BufferedInputStream bis = null;
				byte[] buffer = null; 
				try {
					URL url0 = new URL(baseUrl + urlRel);
					url0.openConnection();
					
					int size = 8192;
					bis = new BufferedInputStream(
							url0.openStream(), size);

					ByteArrayOutputStream baf = new ByteArrayOutputStream();
					
					int current = 0;
					byte[] mybytearray = new byte[10];
					// Copies the 8 KB-buffered stream in 10-byte chunks until read returns -1.
					while ((current = bis.read(mybytearray)) != -1) {
						baf.write(mybytearray, 0, current);
					}
					baf.flush();
					buffer = baf.toByteArray();
					baf.close();
					bis.close();
					_code = 0;
				} catch (Exception ex) {
					_code = -1;
					try {
						if (bis != null)
							bis.close();
					} catch (Exception e) {
					}
				}				
				Message msg = new Message();
				msg.what = _code;
				msg.obj = buffer;
				handleRret.sendMessage(msg);
			}
		};
		Thread th  = new Thread(task);
		th.start();
	}
	

	/**
	 * Connects to the host part of domain on the port from "kmb2.ftp.port" (default 21). It logs
	 * in, then stores the content in passive, binary mode. Returns true only when both login and
	 * storeFile succeed, and false on any exception.
	 */
	public boolean ftpUploadString(String content, String fileName){
		FTPClient client = null;
		InputStream is = null;
		boolean rez = false;
		try{
			client = new FTPClient();
			client.connect(domain.split(":")[0], Integer.getInteger("kmb2.ftp.port", 21));
			rez = client.login("FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER");
			if (rez){
				client.enterLocalPassiveMode();
				client.setFileType(FTP.BINARY_FILE_TYPE);
				is = new ByteArrayInputStream(content.getBytes());
				rez = client.storeFile(fileName, is);
			}
		} catch (Exception ex){
			rez = false;
		} finally{
			// Each cleanup step has its own try, so one failure does not skip the others. is is
			// still null when login fails, and the exception from closing it is ignored.
			try{
				client.logout();
			}catch(Exception ex){
			}
			try{
				client.disconnect();
			}catch(Exception ex){
				
			}
			try{
				is.close();
			}catch(Exception ex){
				
			}
		}
		return rez;
	}
	
	/**
	 * Splits the URL at the first '?', POSTs the part after it as a UTF-8 body to the part before
	 * it, and returns the reply text. Returns null on any exception. Without a '?', url becomes ""
	 * and new URL throws, but UrlBuilder.build always adds one.
	 */
	private String sendPost(String urlWithParams){
		String rez = null;
		StringBuilder sb = new StringBuilder();
		InputStream is = null;
        try {
        	int index = urlWithParams.indexOf("?");
        	String parms = urlWithParams.substring(index + 1); 
        	String url = urlWithParams.substring(0, index);
        	URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
 
            //Connection settings
            conn.setReadTimeout(1000);
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setInstanceFollowRedirects(false);
 
            conn.setRequestProperty("Accept", "*/*" );
 
            //Get output stream and write the parms       
            OutputStream outputStream = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(outputStream, "UTF-8"));
            writer.write(parms);
            writer.flush();
            writer.close();
            outputStream.close();
            
            // HttpURLConnection.getInputStream throws for error statuses, so those replies also
            // end as null.
            conn.getResponseCode();
            
            is = conn.getInputStream();
            
			int rc;
			// Each byte becomes one char with the same value (0–255). convertUTF8ToString then
			// recovers the bytes and decodes them as UTF-8, so the bytes C3 A9 arrive as "Ã©" and
			// become "é".
			while ((rc = is.read()) != -1) {
				sb.append((char) rc);
			}
			
			rez = sb.toString();
			
            rez = convertUTF8ToString(rez);
			
        } catch (Exception ex) {
 
        } finally {
            try {
            	if (is != null)
            		is.close();
            } catch (Exception ex) {
            }
        }
		return rez;
	}

	//Convenient methods ============================================================
	private int loginAsGuest(){
		//prepare request
		UrlBuilder ub = new UrlBuilder(baseUrl, "webservice/auth/login.php");
		ub.addParams("device", VService.GetDeviceId());
		ub.addParams("time", String.valueOf(System.currentTimeMillis() / 1000));
		String rezs = sendPost(ub.build());
		Result result = new Result(rezs);
		if (result.errorCode == 0){			
			user = new User();
			user.id = VService.GetSubString(result.content, "id");
			user.userName = null;
			user.password = null;
			user.token = VService.GetSubString(result.content, "token");
			user.expired = System.currentTimeMillis() + 25 * 60 * 1000;
		}
		return result.errorCode;
	}
	
	/**
	 * Accumulates "?k=v&k=v" and concatenates only the values, in order, as the hash input. For
	 * example, userid "7" then token "ab" gives "?userid=7&token=ab&hash=" plus GetHash("7ab").
	 * Values are inserted as given, without URL encoding.
	 */
	private class UrlBuilder{
		private String url;
		private String params;
		private String hashIn;
		
		public UrlBuilder(String baseUrl, String urlRelPart){
			url = baseUrl + urlRelPart;
			params = "";
			hashIn = ""; 
					
		}
		public void addParams(String key, String value){
			params += (params.length() == 0 ? "?" : "&");
			params += (key + "=" + value);
			hashIn += value;
		}
		/**
		 * Call once per builder, because each call appends another hash parameter and its value
		 * also enters hashIn.
		 */
		public String build(){
			addParams("hash", GetHash(hashIn));
			return url + params;
		}
	}
	
	/**
	 * MD5 of the input followed by the salt, in platform-default bytes, returned as 32 uppercase
	 * hex characters. Each byte is masked to 0–255 and left-padded, so 0x0A gives "0A" and -1
	 * gives "FF". Returns "" if MD5 is unavailable.
	 */
	public static String GetHash(String hashIn){
		String hash;
    	try{
    		MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update((hashIn + hss).getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                String localHex = Integer.toHexString(0x00ff & b);
                while (localHex.length() < 2) {
                    localHex = "0" + localHex;
                }
                sb.append(localHex);
            }
            hash = sb.toString().toUpperCase();
    	}catch(NoSuchAlgorithmException ex){
    		ex.printStackTrace();
    		hash = "";
    	}
        return hash;

    }
	
	/**
	 * Treats each char as one byte and decodes the result as UTF-8. Both charsets are required on
	 * Java platforms, so the null return is not reached in practice.
	 */
	public static String convertUTF8ToString(String s) {
	    String out = null;
	    try {
	        out = new String(s.getBytes("ISO-8859-1"), "UTF-8");
	    } catch (UnsupportedEncodingException e) {
	        return null;
	    }
	    return out;
	}
	
	/**
	 * Inverse of convertUTF8ToString: encodes to UTF-8 and stores each byte in one char.
	 */
	public static String convertStringToUTF8(String s) {
	    String out = null;
	    try {
	        out = new String(s.getBytes("UTF-8"), "ISO-8859-1");
	    } catch (UnsupportedEncodingException e) {
	        return null;
	    }
	    return out;
	}
}
