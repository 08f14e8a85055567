/*
 * Static helpers for the Unity integration. JavaCallUnity sends a JSON code and message to a Unity
 * game object on the UI thread. Other helpers read string resources and manifest meta-data, log
 * under a shared tag gated by enable_log, and hash the first signing certificate into lowercase
 * hex MD5. They also read the version name, version code and locale country. The only state is the
 * three public static fields.
 */
package com.quasalin.unitybase;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class Util
{
	 /**
	  * Tag for every log call here; it is public and mutable, so reassigning it changes the tag of
	  * all later entries.
	  */
	 public static  String TAG = "Sdk";
	  /**
	   * When false, Log and LogError print nothing; the error in JavaCallUnity is logged
	   * regardless.
	   */
	  public static  boolean enable_log = true;
	  public static  boolean IsDebug = true;
	 /**
	  * Unity receives a JSON string such as {"code":0,"msg":"ok"} in method fuc of gameObject. An
	  * empty gameObject only logs an error. gameObject must not be null, since equals is called on
	  * it.
	  */
	 public static void JavaCallUnity(final Activity activity, final String gameObject,final String fuc,final int code,final String msg){
		 if (!gameObject.equals("")){
			 activity.runOnUiThread(new Runnable() {
				 public void run() {
					 JSONObject jsonObject = new JSONObject();
					 try {
						 jsonObject.put("code",code);
						 jsonObject.put("msg",msg);
					 } catch (JSONException e) {
						 e.printStackTrace();
					 }
					 UnityPlayer.UnitySendMessage(gameObject, fuc, jsonObject.toString());
				 }
			 });
		 }else {
			 Log.e(TAG,"JavaCallUnity: gameObject is null");
		 }

	 }
	 public static String getResourceStr(Context context, String name)
	  {
		 String result = "";
		 try {
			 // getIdentifier returns 0 when no such string exists; getString(0) then throws, and
			 // the method returns "".
			 int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
			 result = context.getString(id);
		 } catch (Exception e) {
			 Log.e(TAG,  "getResourceStr: name is null : E = ", e);
		 }
		 return result;
	 }

	 public static String getMetaData(Context context,String key)
	  {
		 try {
			 ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			 if ((applicationInfo != null) && (applicationInfo.metaData != null) && (applicationInfo.metaData.containsKey(key))) {
				 // Appending "" turns any meta-data type into text, so an integer 5 becomes "5".
				 return applicationInfo.metaData.get(key) + "";
			 }
				 // Null means the key is absent; a failed lookup also gives null.
				 return null;
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 return null;
	 }

	 public static void Log(String str)
	  {
		 if (enable_log)
			 Log.d(TAG, str);
	 }

	 public static void LogError(String str)
	  {
		 if (enable_log)
			 Log.e(TAG, str);
	 }

	 public static String GetSignMd5Str(Context context)
	  {
	     String sign_md5 = "";
		  try {
			  String packageName = context.getPackageName();
			  PackageManager pm = context.getPackageManager();
			  PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			  Signature[] signs = packageInfo.signatures;
			  // Only the first signing certificate is hashed.
			  Signature sign = signs[0];
			  sign_md5 = EncryptionMD5(sign.toByteArray());
		  } catch (PackageManager.NameNotFoundException e) {
			  e.printStackTrace();
		  }
		  return sign_md5;
	  }
	  public static String EncryptionMD5(byte[] bytes)
	  {
		  StringBuffer hexString = new StringBuffer();
		  try {
			  MessageDigest md5 = MessageDigest.getInstance("MD5");
			  md5.reset();
			  md5.update(bytes);
			  for (byte b : md5.digest() ) {
				  // toHexString drops leading zeros, so byte 0x0A gives "a" and is padded to "0a".
				  // This keeps the output at 32 characters for the 16 digest bytes.
				  if (Integer.toHexString(0xFF & b).length() == 1) {
					  hexString.append("0").append(Integer.toHexString(0xFF & b));
				  } else {
					  hexString.append(Integer.toHexString(0xFF & b));
				  }
			 }
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
	     return hexString.toString();
	  }
	 //versionName
	 public static String GetApkVersion(Context context)
	  {
		  PackageManager pm = context.getPackageManager();
		  // Returned when the package lookup fails.
		  String versionName = "0";
		  try {
			  versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
		  } catch (PackageManager.NameNotFoundException e) {
		  }
		  return versionName;
	  }
	 //versionCode
	 public static int GetApkBuildNum(Context context)
	  {
		  PackageManager pm = context.getPackageManager();
		  // Returned when the package lookup fails.
		  int versionCode=0;
		  try {
			  versionCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
		  } catch (PackageManager.NameNotFoundException e) {
		  }
		  return versionCode;
	  }
	 public static String GetCountry(Context context)
	  {
		  // Gives the locale's region code, such as "US", which is empty if the locale has no
		  // region.
		  return context.getResources().getConfiguration().locale.getCountry();
	  }
}
