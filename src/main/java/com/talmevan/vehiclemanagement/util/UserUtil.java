/*
 * Stores and reads many independent values in the single app-private SharedPreferences file
 * "user", with one static getter and setter pair per key, and reports this package's version name
 * and code from PackageManager. Every getter opens the file by name, reads one key and falls back
 * to a fixed default when the key is absent: "" for strings, 0 for ints and longs, false for the
 * boolean. Every setter opens the same file, puts one key through an Editor and calls commit(), so
 * the write reaches disk before the method returns. No state is kept between calls, so accessors
 * may be called in any order; a getter simply sees whatever the setter using the same key literal
 * last committed.
 */
package com.talmevan.vehiclemanagement.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Has only static members, so callers never create an instance; each method takes a Context
 * because both the preference file and the package manager are reached through it.
 */
public class UserUtil {

	 /**
	  * Public, static and not final, so any class can read or reassign this label at run time.
	  */
	 public static String TAG = "UserUtil";
	//登录账号名   	 
  public static String getloginname(Context context) {
		// Before setloginname has ever run, as on a fresh install, this yields "" rather than
		// null, so callers test for emptiness, not null.
		SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
		String name = settings.getString("loginname", "");
		   return  name;
		}
  		/**
  		 * A later call replaces the earlier name; commit() blocks the calling thread until the
  		 * file is written, and its boolean success result is not passed back to the caller.
  		 */
  		public static void setloginname(Context context, String name) {
  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			   Editor editor = settings.edit();
  			   editor.putString("loginname", name);
  			   editor.commit();
  			}
  	//登录密码   	 
  			   public static String getloginpwd(Context context) {
  					// A stored empty password and a never-stored one both come back as "", so the
  					// caller cannot tell the two cases apart from this value.
  					SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  					String pwd = settings.getString("loginpwd", "");
  					  return  pwd;
  					}
  				/**
  				 * Writes under "loginpwd", the same literal getloginpwd reads; changing either
  				 * literal alone would make the getter return "" from then on.
  				 */
  				public static void setloginpwd(Context context, String pwd) {
  					   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  					   Editor editor = settings.edit();
  					   editor.putString("loginpwd",  pwd);	
  					   editor.commit();
  					}
  	//登录token   	 
  					   public static String gettoken(Context context) {
  							// Yields "" when no token has been saved, so a caller checking for a
  							// session must test the length, since a null check never fires.
  							SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  							  String token = settings.getString("token", "");
  							  
  							  return  token;
  							}
  						/**
  						 * Passing null removes the "token" entry, because Editor.putString treats
  						 * a null value as a removal, after which gettoken returns "" again.
  						 */
  						public static void settoken(Context context, String token) {
  							   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  							   Editor editor = settings.edit();
  							   editor.putString("token", token);
  							   editor.commit();
  							}
  	//获取版本名称   	 
  		 public static String getVersionName(Context context) throws Exception
  		    {		 
  		        // Looks up this app's own package through getPackageName() with flags 0, since
  		        // only the version fields are read and no extra component data is requested.
  		        PackageManager packageManager = context.getPackageManager();	 
  		        // getPackageInfo throws NameNotFoundException when the package cannot be found,
  		        // which is why the method declares throws Exception and every caller must catch
  		        // it.
  		        PackageInfo packInfo = packageManager.getPackageInfo( context.getPackageName(), 0); 
  		        // versionName is the manifest's display string and is null when the manifest sets
  		        // none, so callers should not assume a non-null result.
  		        return packInfo.versionName; 
  		    }
  		 //获取版本代码   	 
  		 public static int getVersionCCode(Context context) throws Exception
  		    {		 
  		        // Repeats the package lookup of getVersionName instead of sharing it, so each of
  		        // the two methods queries PackageManager on its own.
  		        PackageManager packageManager = context.getPackageManager();	 
  		        PackageInfo packInfo = packageManager.getPackageInfo( context.getPackageName(), 0); 
  		        // The integer code orders builds; for example a manifest versionCode of 12 returns
  		        // 12, and comparing it with a server's 13 shows the installed build is older.
  		        return packInfo.versionCode; 
  		    }
  		/**
  		 * Opens the group of keys prefixed xcmj_; every getter in it reads one such key from
  		 * "user" and returns "" when the key is missing.
  		 */
  		public static String get_xcmj_identify_no(Context context) {
			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
			  String xcmj_identify_no = settings.getString("xcmj_identify_no", "");
			   return  xcmj_identify_no;
			}
  		/**
  		 * Each xcmj_ setter commits a single key, so saving n of these fields one after another
  		 * costs n separate synchronous file writes.
  		 */
  		public static void set_xcmj_identify_no(Context context, String xcmj_identify_no) {
  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			   Editor editor = settings.edit();
  			   editor.putString("xcmj_identify_no", xcmj_identify_no);
  			   editor.commit();
  			}
  		/**
  		 * Reads only "xcmj_car_number"; the blxsz_ group keeps its own car number under a
  		 * different key, so the two never overwrite each other.
  		 */
  		public static String get_xcmj_car_number(Context context) {
  			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			  String xcmj_car_number = settings.getString("xcmj_car_number", "");
  			   return  xcmj_car_number;
  			}
  		/**
  		 * The last write wins: storing "A" and then "B" leaves get_xcmj_car_number returning "B".
  		 */
  		public static void set_xcmj_car_number(Context context, String xcmj_car_number) {
  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			   Editor editor = settings.edit();
  			   editor.putString("xcmj_car_number", xcmj_car_number);
  			   editor.commit();
  			}
  		/**
  		 * Absent key gives "", so a form restored from these values shows an empty field rather
  		 * than the text "null".
  		 */
  		public static String get_xcmj_engine_number(Context context) {
  			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			  String xcmj_engine_number = settings.getString("xcmj_engine_number", "");
  			   return  xcmj_engine_number;
  			}
  		/**
  		 * Key literal must match the one in get_xcmj_engine_number exactly, as both sides address
  		 * the entry only by this string.
  		 */
  		public static void set_xcmj_engine_number(Context context, String xcmj_engine_number) {
  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			   Editor editor = settings.edit();
  			   editor.putString("xcmj_engine_number", xcmj_engine_number);
  			   editor.commit();
  			}
  		/**
  		 * Returns the value committed by set_xcmj_apply_person, or "" if that setter has never run
  		 * in this install.
  		 */
  		public static String get_xcmj_apply_person(Context context) {
  			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			  String xcmj_apply_person = settings.getString("xcmj_apply_person", "");
  			   return  xcmj_apply_person;
  			}
  		/**
  		 * Stores the string as given, with no trimming or validation; the caller is responsible
  		 * for what it passes.
  		 */
  		public static void set_xcmj_apply_person(Context context, String xcmj_apply_person) {
  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			   Editor editor = settings.edit();
  			   editor.putString("xcmj_apply_person", xcmj_apply_person);
  			   editor.commit();
  			}
  		/**
  		 * Falls back to "" for a missing entry; a caller parsing it as a number must handle that
  		 * empty case first.
  		 */
  		public static String get_xcmj_apply_phone(Context context) {
  			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			  String xcmj_apply_phone = settings.getString("xcmj_apply_phone", "");
  			   return  xcmj_apply_phone;
  			}
  		/**
  		 * Overwrites only "xcmj_apply_phone"; other xcmj_ keys keep their values, since each
  		 * setter touches one key.
  		 */
  		public static void set_xcmj_apply_phone(Context context, String xcmj_apply_phone) {
  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			   Editor editor = settings.edit();
  			   editor.putString("xcmj_apply_phone", xcmj_apply_phone);
  			   editor.commit();
  			}
  		/**
  		 * The two address keys are independent entries, so reading address1 says nothing about
  		 * whether address2 has been saved.
  		 */
  		public static String get_xcmj_apply_address1(Context context) {
  			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			  String xcmj_apply_address1 = settings.getString("xcmj_apply_address1", "");
  			   return  xcmj_apply_address1;
  			}
  		/**
  		 * Writing address1 leaves "xcmj_apply_address2" untouched; clearing both fields needs both
  		 * setters to be called.
  		 */
  		public static void set_xcmj_apply_address1(Context context, String xcmj_apply_address1) {
  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			   Editor editor = settings.edit();
  			   editor.putString("xcmj_apply_address1", xcmj_apply_address1);
  			   editor.commit();
  			}
  		/**
  		 * Yields "" until set_xcmj_apply_address2 commits a value, including when only address1
  		 * was ever saved.
  		 */
  		public static String get_xcmj_apply_address2(Context context) {
  			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			  String xcmj_apply_address2 = settings.getString("xcmj_apply_address2", "");
  			   return  xcmj_apply_address2;
  			}
  		/**
  		 * Passing null deletes this entry instead of storing the word null, so the getter goes
  		 * back to returning "".
  		 */
  		public static void set_xcmj_apply_address2(Context context, String xcmj_apply_address2) {
  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			   Editor editor = settings.edit();
  			   editor.putString("xcmj_apply_address2", xcmj_apply_address2);
  			   editor.commit();
  			}
  		/**
  		 * Although the key ends in _id, the value is kept and returned as a String, so numeric use
  		 * needs parsing by the caller.
  		 */
  		public static String get_xcmj_car_type_id(Context context) {
  			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			  String xcmj_car_type_id = settings.getString("xcmj_car_type_id", "");
  			   return  xcmj_car_type_id;
  			}
  		/**
  		 * Stored with putString; reading the same key with getInt elsewhere would throw
  		 * ClassCastException, so the type must stay String.
  		 */
  		public static void set_xcmj_car_type_id(Context context, String xcmj_car_type_id) {
  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			   Editor editor = settings.edit();
  			   editor.putString("xcmj_car_type_id", xcmj_car_type_id);
  			   editor.commit();
  			}
  		/**
  		 * Another String-typed id; the default "" passed to Integer.parseInt would throw
  		 * NumberFormatException, so callers check for empty first.
  		 */
  		public static String get_xcmj_receive_id(Context context) {
  			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			  String xcmj_receive_id = settings.getString("xcmj_receive_id", "");
  			   return  xcmj_receive_id;
  			}
  		/**
  		 * Commits synchronously, so a call on the main thread waits for the disk write before the
  		 * UI continues.
  		 */
  		public static void set_xcmj_receive_id(Context context, String xcmj_receive_id) {
  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			   Editor editor = settings.edit();
  			   editor.putString("xcmj_receive_id", xcmj_receive_id);
  			   editor.commit();
  			}
  		/**
  		 * Free text is returned unchanged; an empty remark and a missing one both read as "".
  		 */
  		public static String get_xcmj_remark(Context context) {
  			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			  String xcmj_remark = settings.getString("xcmj_remark", "");
  			   return  xcmj_remark;
  			}
  		/**
  		 * Replaces any earlier remark in full; there is no append, so adding text means reading,
  		 * concatenating and writing back.
  		 */
  		public static void set_xcmj_remark(Context context, String xcmj_remark) {
  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			   Editor editor = settings.edit();
  			   editor.putString("xcmj_remark", xcmj_remark);
  			   editor.commit();
  			}
  		/**
  		 * Reads the "before" string of the xcmj_ group; its "after" counterpart lives under a
  		 * separate key with its own default.
  		 */
  		public static String get_xcmj_before_idcard(Context context) {
  			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			  String xcmj_before_idcard = settings.getString("xcmj_before_idcard", "");
  			   return  xcmj_before_idcard;
  			}
  		/**
  		 * Stores the value under "xcmj_before_idcard" only; the matching after value must be saved
  		 * with its own call.
  		 */
  		public static void set_xcmj_before_idcard(Context context, String xcmj_before_idcard) {
  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			   Editor editor = settings.edit();
  			   editor.putString("xcmj_before_idcard", xcmj_before_idcard);
  			   editor.commit();
  			}
  		/**
  		 * Returns "" when unset, independent of whether the before value exists.
  		 */
  		public static String get_xcmj_after_idcard(Context context) {
  			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			  String xcmj_after_idcard = settings.getString("xcmj_after_idcard", "");
  			   return  xcmj_after_idcard;
  			}
  		/**
  		 * Writes the after value; committing it does not check or alter "xcmj_before_idcard".
  		 */
  		public static void set_xcmj_after_idcard(Context context, String xcmj_after_idcard) {
  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			   Editor editor = settings.edit();
  			   editor.putString("xcmj_after_idcard", xcmj_after_idcard);
  			   editor.commit();
  			}
  		/**
  		 * Reads a single string stored under "xcmj_driving", defaulting to "" when absent.
  		 */
  		public static String get_xcmj_driving(Context context) {
  			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			  String xcmj_driving = settings.getString("xcmj_driving", "");
  			   return  xcmj_driving;
  			}
  		/**
  		 * Every call reopens the "user" file by name instead of keeping a reference, so this class
  		 * holds no handle that could go stale.
  		 */
  		public static void set_xcmj_driving(Context context, String xcmj_driving) {
  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			   Editor editor = settings.edit();
  			   editor.putString("xcmj_driving", xcmj_driving);
  			   editor.commit();
  			}
  		/**
  		 * Yields "" until set_xcmj_insurance_policy has committed a value.
  		 */
  		public static String get_xcmj_insurance_policy(Context context) {
  			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			  String xcmj_insurance_policy = settings.getString("xcmj_insurance_policy", "");
  			   return  xcmj_insurance_policy;
  			}
  		/**
  		 * One key per commit; a crash between saving this and another field can leave the group
  		 * partly updated.
  		 */
  		public static void set_xcmj_insurance_policy(Context context, String xcmj_insurance_policy) {
  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			   Editor editor = settings.edit();
  			   editor.putString("xcmj_insurance_policy", xcmj_insurance_policy);
  			   editor.commit();
  			}
  		/**
  		 * The xcmj_ and blxsz_ groups each have a mall_code key; this reads only the xcmj_ one.
  		 */
  		public static String get_xcmj_mall_code(Context context) {
  			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			  String xcmj_mall_code = settings.getString("xcmj_mall_code", "");
  			   return  xcmj_mall_code;
  			}
  		/**
  		 * Overwrites "xcmj_mall_code" without affecting "blxsz_mall_code".
  		 */
  		public static void set_xcmj_mall_code(Context context, String xcmj_mall_code) {
  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			   Editor editor = settings.edit();
  			   editor.putString("xcmj_mall_code", xcmj_mall_code);
  			   editor.commit();
  			}
		/**
		 * Returns the stored string or "" when the key is missing from the file.
		 */
		public static String get_xcmj_agent_person(Context context) {
        SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String xcmj_agent_person = settings.getString("xcmj_agent_person", "");
        return  xcmj_agent_person;
        }
        /**
         * Same open-edit-commit sequence as the other setters; the Editor is used once and
         * dropped.
         */
        public static void set_xcmj_agent_person(Context context, String xcmj_agent_person) {
        SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putString("xcmj_agent_person", xcmj_agent_person);
        editor.commit();
        }
		/**
		 * Absent key gives "", never null, so string methods can be called on the result directly.
		 */
		public static String get_xcmj_agent_phone(Context context) {
        SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String xcmj_agent_phone = settings.getString("xcmj_agent_phone", "");
        return  xcmj_agent_phone;
        }
        /**
         * Stores the phone string verbatim; formatting is left to whoever calls this.
         */
        public static void set_xcmj_agent_phone(Context context, String xcmj_agent_phone) {
        SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putString("xcmj_agent_phone", xcmj_agent_phone);
        editor.commit();
        }
		/**
		 * Title and value for this pair are kept under two keys, so each must be read separately.
		 */
		public static String get_xcmj_own_promise_title(Context context) {
		   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
		   String xcmj_own_promise_title = settings.getString("xcmj_own_promise_title", "");
		   return  xcmj_own_promise_title;
		 }
		 /**
		  * Saving the title leaves "xcmj_own_promise_value" as it was, even if the two are meant
		  * to change together.
		  */
		 public static void set_xcmj_own_promise_title(Context context, String xcmj_own_promise_title) {
		   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
		   Editor editor = settings.edit();
		   editor.putString("xcmj_own_promise_title", xcmj_own_promise_title);
		   editor.commit();
		 }
		/**
		 * Reads the value half of the pair; it may be set while its title is still "" or the
		 * reverse.
		 */
		public static String get_xcmj_own_promise_value(Context context) {
		   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
		   String xcmj_own_promise_value = settings.getString("xcmj_own_promise_value", "");
		   return  xcmj_own_promise_value;
		 }
		 /**
		  * Commits the value alone; callers that need both halves written call both setters.
		  */
		 public static void set_xcmj_own_promise_value(Context context, String xcmj_own_promise_value) {
		   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
		   Editor editor = settings.edit();
		   editor.putString("xcmj_own_promise_value", xcmj_own_promise_value);
		   editor.commit();
		 }

		/**
		 * Returns "" when nothing was committed under "xcmj_police_prompt_value".
		 */
		public static String get_xcmj_police_prompt_value(Context context) {
		   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
		   String xcmj_police_prompt_value = settings.getString("xcmj_police_prompt_value", "");
		   return  xcmj_police_prompt_value;
		 }
		 /**
		  * Replaces the stored value; the matching title key is a separate entry.
		  */
		 public static void set_xcmj_police_prompt_value(Context context, String xcmj_police_prompt_value) {
		   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
		   Editor editor = settings.edit();
		   editor.putString("xcmj_police_prompt_value", xcmj_police_prompt_value);
		   editor.commit();
		 }
		 /**
		  * Title half of this pair, read from its own key with the usual "" default.
		  */
		 public static String get_xcmj_police_prompt_title(Context context) {
		   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
		   String xcmj_police_prompt_title = settings.getString("xcmj_police_prompt_title", "");
		   return  xcmj_police_prompt_title;
		 }
		 /**
		  * Writes the title only, through a fresh Editor that commits one change.
		  */
		 public static void set_xcmj_police_prompt_title(Context context, String xcmj_police_prompt_title) {
		   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
		   Editor editor = settings.edit();
		   editor.putString("xcmj_police_prompt_title", xcmj_police_prompt_title);
		   editor.commit();
		 }

  		 //补领行驶证
  		public static String get_blxsz_remark(Context context) {
  			// Starts the blxsz_ group, which repeats many xcmj_ fields under its own prefix so the
  			// two sets of values stay apart in the one file.
  			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			  String blxsz_remark = settings.getString("blxsz_remark", "");
  			   return  blxsz_remark;
  			}
  		/**
  		 * Overwrites the remark of this group only; "xcmj_remark" keeps its own value.
  		 */
  		public static void set_blxsz_remark(Context context, String blxsz_remark) {
  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			   Editor editor = settings.edit();
  			   editor.putString("blxsz_remark", blxsz_remark);
  			   editor.commit();
  			}
  		/**
  		 * Reads this group's car number, independent of "xcmj_car_number".
  		 */
  		public static String get_blxsz_car_number(Context context) {
  			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			  String blxsz_car_number = settings.getString("blxsz_car_number", "");
  			   return  blxsz_car_number;
  			}
  		/**
  		 * Writing "A" here and "B" through set_xcmj_car_number leaves each getter returning its
  		 * own value, "A" and "B".
  		 */
  		public static void set_blxsz_car_number(Context context, String blxsz_car_number) {
  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			   Editor editor = settings.edit();
  			   editor.putString("blxsz_car_number", blxsz_car_number);
  			   editor.commit();
  			}
  		/**
  		 * A String-typed id read with the "" default; parse it only after checking it is not
  		 * empty.
  		 */
  		public static String get_blxsz_plate_type_id(Context context) {
  			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			  String blxsz_plate_type_id = settings.getString("blxsz_plate_type_id", "");
  			   return  blxsz_plate_type_id;
  			}
  		/**
  		 * Stored as a String with putString, so getter and setter must both keep using string
  		 * access for this key.
  		 */
  		public static void set_blxsz_plate_type_id(Context context, String blxsz_plate_type_id) {
  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			   Editor editor = settings.edit();
  			   editor.putString("blxsz_plate_type_id", blxsz_plate_type_id);
  			   editor.commit();
  			}
  		/**
  		 * Returns "" until set_blxsz_apply_person commits a name.
  		 */
  		public static String get_blxsz_apply_person(Context context) {
  			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			  String blxsz_apply_person = settings.getString("blxsz_apply_person", "");
  			   return  blxsz_apply_person;
  			}
  		/**
  		 * Commits synchronously on the calling thread, like every setter in the class.
  		 */
  		public static void set_blxsz_apply_person(Context context, String blxsz_apply_person) {
  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			   Editor editor = settings.edit();
  			   editor.putString("blxsz_apply_person", blxsz_apply_person);
  			   editor.commit();
  			}
  		/**
  		 * Reads "blxsz_idcard", a key with no counterpart in the xcmj_ group.
  		 */
  		public static String get_blxsz_idcard(Context context) {
  			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			  String blxsz_idcard= settings.getString("blxsz_idcard", "");
  			   return  blxsz_idcard;
  			}
  		/**
  		 * Stores the given string; null would remove the entry and make the getter yield "" again.
  		 */
  		public static void set_blxsz_idcard(Context context, String blxsz_idcard) {
  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			   Editor editor = settings.edit();
  			   editor.putString("blxsz_idcard", blxsz_idcard);
  			   editor.commit();
  			}
  		/**
  		 * Another id kept as a String; the empty default means no value has been chosen or saved.
  		 */
  		public static String get_blxsz_type_id(Context context) {
  			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			  String blxsz_type_id = settings.getString("blxsz_type_id", "");
  			   return  blxsz_type_id;
  			}
  		/**
  		 * Replaces the earlier id completely; no history of earlier values is kept.
  		 */
  		public static void set_blxsz_type_id(Context context, String blxsz_type_id) {
  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			   Editor editor = settings.edit();
  			   editor.putString("blxsz_type_id", blxsz_type_id);
  			   editor.commit();
  			}
  		/**
  		 * Missing entry comes back as "", so an unsaved code and a saved empty code look the same.
  		 */
  		public static String get_blxsz_identify_code(Context context) {
  			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			  String blxsz_identify_code= settings.getString("blxsz_identify_code", "");
  			   return  blxsz_identify_code;
  			}
  		/**
  		 * Writes only "blxsz_identify_code" and leaves every other key in "user" untouched.
  		 */
  		public static void set_blxsz_identify_code(Context context, String blxsz_identify_code) {
  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			   Editor editor = settings.edit();
  			   editor.putString("blxsz_identify_code", blxsz_identify_code);
  			   editor.commit();
  			}

  		/**
  		 * Reads this group's phone, separate from "xcmj_apply_phone" and "blxsz_agent_phone".
  		 */
  		public static String get_blxsz_apply_phone(Context context) {
  			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			  String blxsz_apply_phone= settings.getString("blxsz_apply_phone", "");
  			   return  blxsz_apply_phone;
  			}
  		/**
  		 * Stored exactly as passed, with no check on length or characters.
  		 */
  		public static void set_blxsz_apply_phone(Context context, String blxsz_apply_phone) {
  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			   Editor editor = settings.edit();
  			   editor.putString("blxsz_apply_phone", blxsz_apply_phone);
  			   editor.commit();
  			}

  		/**
  		 * Like the xcmj_ pair, address1 and address2 here are two unrelated entries.
  		 */
  		public static String get_blxsz_apply_address1(Context context) {
  			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			  String blxsz_apply_address1= settings.getString("blxsz_apply_address1", "");
  			   return  blxsz_apply_address1;
  			}
  		/**
  		 * Saving address1 does not clear or change address2.
  		 */
  		public static void set_blxsz_apply_address1(Context context, String blxsz_apply_address1) {
  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			   Editor editor = settings.edit();
  			   editor.putString("blxsz_apply_address1", blxsz_apply_address1);
  			   editor.commit();
  			}
  		/**
  		 * Returns "" whenever address2 was never committed, even if address1 was.
  		 */
  		public static String get_blxsz_apply_address2(Context context) {
  			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			  String blxsz_apply_address2= settings.getString("blxsz_apply_address2", "");
  			   return  blxsz_apply_address2;
  			}
  		/**
  		 * Each of the two address setters must be called for both lines to be stored.
  		 */
  		public static void set_blxsz_apply_address2(Context context, String blxsz_apply_address2) {
  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			   Editor editor = settings.edit();
  			   editor.putString("blxsz_apply_address2", blxsz_apply_address2);
  			   editor.commit();
  			}
  		/**
  		 * Before value of this group, kept apart from "xcmj_before_idcard".
  		 */
  		public static String get_blxsz_before_idcard(Context context) {
  			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			  String blxsz_before_idcard= settings.getString("blxsz_before_idcard", "");
  			   return  blxsz_before_idcard;
  			}
  		/**
  		 * Commits the before value alone; its after counterpart is untouched.
  		 */
  		public static void set_blxsz_before_idcard(Context context, String blxsz_before_idcard) {
  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			   Editor editor = settings.edit();
  			   editor.putString("blxsz_before_idcard", blxsz_before_idcard);
  			   editor.commit();
  			}
  		/**
  		 * Defaults to "" on its own, regardless of the before key.
  		 */
  		public static String get_blxsz_after_idcard(Context context) {
  			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			  String blxsz_after_idcard= settings.getString("blxsz_after_idcard", "");
  			   return  blxsz_after_idcard;
  			}
  		/**
  		 * Overwrites "blxsz_after_idcard" with the given string in one commit.
  		 */
  		public static void set_blxsz_after_idcard(Context context, String blxsz_after_idcard) {
  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			   Editor editor = settings.edit();
  			   editor.putString("blxsz_after_idcard", blxsz_after_idcard);
  			   editor.commit();
  			}
  		/**
  		 * Reads the string stored under "blxsz_car_photo", or "" when none exists.
  		 */
  		public static String get_blxsz_car_photo(Context context) {
  			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			  String blxsz_car_photo= settings.getString("blxsz_car_photo", "");
  			   return  blxsz_car_photo;
  			}
  		/**
  		 * Stores only the string passed in; whatever it refers to is not touched by this method.
  		 */
  		public static void set_blxsz_car_photo(Context context, String blxsz_car_photo) {
  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			   Editor editor = settings.edit();
  			   editor.putString("blxsz_car_photo", blxsz_car_photo);
  			   editor.commit();
  			}

  		/**
  		 * Returns the stored agent name or "" for a missing key.
  		 */
  		public static String get_blxsz_agent_person(Context context) {
  			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			  String blxsz_agent_person= settings.getString("blxsz_agent_person", "");
  			   return  blxsz_agent_person;
  			}
  		/**
  		 * One Editor, one putString, one commit, like every other setter here.
  		 */
  		public static void set_blxsz_agent_person(Context context, String blxsz_agent_person) {
  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			   Editor editor = settings.edit();
  			   editor.putString("blxsz_agent_person", blxsz_agent_person);
  			   editor.commit();
  			}
  		/**
  		 * Reads "blxsz_agent_phone", distinct from this group's applicant phone key.
  		 */
  		public static String get_blxsz_agent_phone(Context context) {
  			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			  String blxsz_agent_phone= settings.getString("blxsz_agent_phone", "");
  			   return  blxsz_agent_phone;
  			}
  		/**
  		 * Replaces any earlier value; no merge with the stored string happens.
  		 */
  		public static void set_blxsz_agent_phone(Context context, String blxsz_agent_phone) {
  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			   Editor editor = settings.edit();
  			   editor.putString("blxsz_agent_phone", blxsz_agent_phone);
  			   editor.commit();
  			}

  		/**
  		 * This group's mall code, separate from the xcmj_ entry of the same suffix.
  		 */
  		public static String get_blxsz_mall_code(Context context) {
  			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			  String blxsz_mall_code= settings.getString("blxsz_mall_code", "");
  			   return  blxsz_mall_code;
  			}
  		/**
  		 * Writes only the blxsz_ mall code; the xcmj_ one keeps its value.
  		 */
  		public static void set_blxsz_mall_code(Context context, String blxsz_mall_code) {
  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			   Editor editor = settings.edit();
  			   editor.putString("blxsz_mall_code", blxsz_mall_code);
  			   editor.commit();
  			}
  		/**
  		 * String id with the "" default; parse only after an emptiness check.
  		 */
  		public static String get_blxsz_receive_id(Context context) {
  			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			  String blxsz_receive_id= settings.getString("blxsz_receive_id", "");
  			   return  blxsz_receive_id;
  			}
  		/**
  		 * Stored through putString, so the getter's getString call matches its type.
  		 */
  		public static void set_blxsz_receive_id(Context context, String blxsz_receive_id) {
  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			   Editor editor = settings.edit();
  			   editor.putString("blxsz_receive_id", blxsz_receive_id);
  			   editor.commit();
  			}

  		/**
  		 * Reads "learn_id" from the same "user" file that holds login data, so one file carries
  		 * every key in this class.
  		 */
  		public static String get_learn_id(Context context) {
  			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
 			  String learn_id = settings.getString("learn_id", "");
 			   return  learn_id;
 			}
  		/**
  		 * Overwrites the learning id; null would delete the key and the getter would return ""
  		 * again.
  		 */
  		public static void set_learn_id(Context context, String learn_id) {
  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  			   Editor editor = settings.edit();
  			   editor.putString("learn_id", learn_id);
  			   editor.commit();
  			}
  		
  				/**
  				 * Int getter: returns 0 when nothing has been stored, which reads the same as an
  				 * explicitly stored 0.
  				 */
  				public static int get_watchvideotype(Context context) {
  					SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  	 			  // getInt throws ClassCastException if the key holds another type; the only write
  	 			  // of this key, in set_watchvideotype, uses putInt, so the types match.
  	 			  int watchvideo_type = settings.getInt("watchvideotype", 0);
  	 			   return  watchvideo_type;
  	 			}
  		        /**
  		         * Stores an int with putInt, the same type get_watchvideotype reads, keeping the
  		         * two calls compatible.
  		         */
  		        public static void set_watchvideotype(Context context, int watchvideotype) {
  	  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  	  			   Editor editor = settings.edit();
  	  			   editor.putInt("watchvideotype", watchvideotype);
  	  			   editor.commit();
  	  			}
  		        /**
  		         * Long getter with default 0; a value such as 125000L written by the setter comes
  		         * back as exactly 125000.
  		         */
  		        public static long get_video_time(Context context) {
  					SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  	 			  long video_time = settings.getLong("video_time", 0);
  	 			   return  video_time;
  	 			}
  		        /**
  		         * putLong keeps the full 64-bit value, so values beyond the int range, such as
  		         * 5000000000L, round-trip unchanged.
  		         */
  		        public static void set_video_time(Context context, long video_time) {
  	  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  	  			   Editor editor = settings.edit();
  	  			   editor.putLong("video_time", video_time);
  	  			   editor.commit();
  	  			}
  		        /**
  		         * Returns 0 before set_thistime has ever run, the same as a stored 0.
  		         */
  		        public static long get_thistime(Context context) {
  					SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  	 			  long thistime = settings.getLong("thistime", 0);
  	 			   return  thistime;
  	 			}
  		        /**
  		         * Stored with putLong to match the getLong read in get_thistime.
  		         */
  		        public static void set_thistime(Context context, long thistime) {
  	  			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  	  			   Editor editor = settings.edit();
  	  			   editor.putLong("thistime", thistime);
  	  			   editor.commit();
  	  			}
  		        /**
  		         * Reads the string stored under "tempidcard", defaulting to "".
  		         */
  		        public static String get_tempidcard(Context context) {
  		        	   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		        	   String  tempidcard = settings.getString("tempidcard", "");
  		        	   return  tempidcard;
  		        	 }
  		        /**
  		         * Overwrites the stored value; there is no automatic clearing, so it stays until
  		         * replaced or removed.
  		         */
  		        public static void set_tempidcard(Context context, String tempidcard) {
  		        	SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		        	Editor editor = settings.edit();
  		        	editor.putString("tempidcard", tempidcard);
  		        	editor.commit();
  		        }
  		        /**
  		         * Returns "" when "tempapply_person" is missing from the file.
  		         */
  		        public static String get_tempapply_person(Context context) {
  		        	   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		        	   String tempapply_person = settings.getString("tempapply_person", "");
  		        	   return  tempapply_person;
  		        	 }
  		        /**
  		         * Commits one key; the related temp keys need their own setter calls.
  		         */
  		        public static void set_tempapply_person(Context context, String tempapply_person) {
  		        	SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		        	Editor editor = settings.edit();
  		        	editor.putString("tempapply_person", tempapply_person);
  		        	editor.commit();
  		        }
  		        /**
  		         * Reads "tempapply_phone" with the empty-string default.
  		         */
  		        public static String get_tempapply_phone(Context context) {
  		        	   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		        	   String tempapply_phone = settings.getString("tempapply_phone", "");
  		        	   return  tempapply_phone;
  		        	 }
  		        /**
  		         * Stores the string as passed through a single synchronous commit.
  		         */
  		        public static void set_tempapply_phone(Context context, String tempapply_phone) {
  		        	SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		        	Editor editor = settings.edit();
  		        	editor.putString("tempapply_phone", tempapply_phone);
  		        	editor.commit();
  		        }
  		        /**
  		         * The value is a String, so any flag meaning must be decoded by the caller;
  		         * absence reads as "".
  		         */
  		        public static String getcheck_power(Context context) {
  		        	   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		        	   String check_power = settings.getString("check_power", "");
  		        	   return  check_power;
  		        }
  		        /**
  		         * Replaces the stored check_power string; null would remove the entry instead.
  		         */
  		        public static void setcheck_power(Context context, String check_power) {
  		        	SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		        	Editor editor = settings.edit();
  		        	editor.putString("check_power", check_power);
  		        	editor.commit();
  		        }
  		        /**
  		         * Returns the saved signid or "" if none has been committed.
  		         */
  		        public static String getsignid(Context context) {
  		        	   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		        	   String signid = settings.getString("signid", "");
  		        	   return  signid;
  		        	 }
  		        /**
  		         * Writes "signid" alone, leaving other keys in "user" unchanged.
  		         */
  		        public static void setsignid(Context context, String signid) {
  		        	SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		        	Editor editor = settings.edit();
  		        	editor.putString("signid", signid);
  		        	editor.commit();
  		        }
  		      		/**
  		      		 * Reads "learn_face", defaulting to "" when the key is absent.
  		      		 */
  		      		public static String get_learn_face(Context context) {
  		      			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		     			  String learn_face = settings.getString("learn_face", "");
  		     			   return  learn_face;
  		     			}
  		      		/**
  		      		 * Overwrites the stored string through a fresh Editor and commit().
  		      		 */
  		      		public static void set_learn_face(Context context, String learn_face) {
  		      			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		      			   Editor editor = settings.edit();
  		      			   editor.putString("learn_face", learn_face);
  		      			   editor.commit();
  		      			}
  		      		
  		      		
  		      	//userid 
  		      		public static String getuserid(Context context) {
  		      			// The user id is kept as a String, so "" rather than 0 marks the case
  		      			// where none has been saved.
  		      			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		     			  String userid = settings.getString("userid", "");
  		     			   return  userid;
  		     			}
  		      		/**
  		      		 * Stores the id string; numeric ids passed in must be converted to text by the
  		      		 * caller.
  		      		 */
  		      		public static void setuserid(Context context, String userid) {
  		      			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		      			   Editor editor = settings.edit();
  		      			   editor.putString("userid", userid);
  		      			   editor.commit();
  		      			}
  		      		//realname 
  		      		public static String getrealname(Context context) {
  		      			// Returns "" when no real name is saved, so display code should supply its
  		      			// own placeholder.
  		      			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		     			  String realname = settings.getString("realname", "");
  		     			   return  realname;
  		     			}
  		      		/**
  		      		 * Replaces the stored real name, which is a separate key from
  		      		 * "truename_ture_name".
  		      		 */
  		      		public static void setrealname(Context context, String realname) {
  		      			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		      			   Editor editor = settings.edit();
  		      			   editor.putString("realname", realname);
  		      			   editor.commit();
  		      			}
  		      		
  		      	//catelog_id 
  		      		public static String getcatelog_id(Context context) {
  		      			// String-typed id with the "" default for an unsaved value.
  		      			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		     			  String catelog_id = settings.getString("catelog_id", "");
  		     			   return  catelog_id;
  		     			}
  		      		/**
  		      		 * Stored via putString to match the getString read above.
  		      		 */
  		      		public static void setcatelog_id(Context context, String catelog_id) {
  		      			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		      			   Editor editor = settings.edit();
  		      			   editor.putString("catelog_id", catelog_id);
  		      			   editor.commit();
  		      			}
  		      	//catelog_amount 
  		      		public static String getcatelog_amount(Context context) {
  		      			// Although named an amount, it is stored as text; Integer.parseInt("")
  		      			// throws NumberFormatException, so check for "" before converting.
  		      			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		     			  String catelog_amount = settings.getString("catelog_amount", "");
  		     			   return  catelog_amount;
  		     			}
  		      		/**
  		      		 * Saves the amount as a string, for example "50", which the getter returns
  		      		 * unchanged as "50".
  		      		 */
  		      		public static void setcatelog_amount(Context context, String catelog_amount) {
  		      			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		      			   Editor editor = settings.edit();
  		      			   editor.putString("catelog_amount", catelog_amount);
  		      			   editor.commit();
  		      			}
  		      	//question_countdui 
  		      		public static int getquestion_countdui(Context context) {
  		      			// Int counter defaulting to 0; there is no increment call, so a caller
  		      			// adds one by reading, say, 3 and writing 4.
  		      			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		     			  int question_countdui = settings.getInt("question_countdui", 0);
  		     			   return  question_countdui;
  		     			}
  		      		/**
  		      		 * Writes the whole count; a read-add-write sequence is needed to change it by
  		      		 * a step.
  		      		 */
  		      		public static void setquestion_countdui(Context context, int question_countdui) {
  		      			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		      			   Editor editor = settings.edit();
  		      			   editor.putInt("question_countdui", question_countdui);
  		      			   editor.commit();
  		      			}
  		      	//question_countcuo 
  		      		public static int getquestion_countcuo(Context context) {
  		      			// Second int counter, stored separately, defaulting to 0 when never
  		      			// written.
  		      			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		     			  int question_countcuo = settings.getInt("question_countcuo", 0);
  		     			   return  question_countcuo;
  		     			}
  		      		/**
  		      		 * Overwrites the counter with the given int; writing 0 resets it to the same
  		      		 * value an unset key reads as.
  		      		 */
  		      		public static void setquestion_countcuo(Context context, int question_countcuo) {
  		      			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		      			   Editor editor = settings.edit();
  		      			   editor.putInt("question_countcuo", question_countcuo);
  		      			   editor.commit();
  		      			}
  		      	//模拟考试开始考试时间 
  		      		public static long getmonistarttime(Context context) {
  		      			// Long default 0, so a never-set value and an explicit write of 0 are
  		      			// indistinguishable to callers.
  		      			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		     			  long monistarttime = settings.getLong("monistarttime", 0);
  		     			   return  monistarttime;
  		     			}
  		      		/**
  		      		 * Stores the long in full via putLong; a value like 1700000000000L round-trips
  		      		 * exactly.
  		      		 */
  		      		public static void setmonistarttime(Context context, long   monistarttime) {
  		      			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		      			   Editor editor = settings.edit();
  		      			   editor.putLong("monistarttime",   monistarttime);
  		      			   editor.commit();
  		      			}
  		      		
  		      		
  		      	//是否是模拟考试   
  		      		public static boolean getjk_moni(Context context) {
  		      			// Boolean getter defaulting to false, so the key reads false until
  		      			// set_jk_moni(context, true) has run.
  		      			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		      			boolean jk_moni= settings.getBoolean("jk_moni", false);
  		     			return  jk_moni;
  		     			}
  		      		/**
  		      		 * Writing false and removing the key both make getjk_moni return false
  		      		 * afterwards.
  		      		 */
  		      		public static void setjk_moni(Context context, boolean jk_moni) {
  		      			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		      			   Editor editor = settings.edit();
  		      			   editor.putBoolean("jk_moni", jk_moni);
  		      			   editor.commit();
  		      			}
 
   	//smrzadmissible_id   
  		      		
  		      		public static int getsmrzadmissible_id(Context context) {
  		      			// Int getter with default 0; a caller using 0 as a real id cannot tell it
  		      			// from an unset one.
  		      			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		      			int smrzadmissible_id= settings.getInt("smrzadmissible_id", 0);
  		     			return  smrzadmissible_id;
  		     			}
  		      		/**
  		      		 * Stored with putInt, matching the getInt read in getsmrzadmissible_id.
  		      		 */
  		      		public static void setsmrzadmissible_id(Context context, int smrzadmissible_id) {
  		      			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		      			   Editor editor = settings.edit();
  		      			   editor.putInt("smrzadmissible_id", smrzadmissible_id);
  		      			   editor.commit();
  		      			}
  		      		
  		      	//auditlistname   
  		      		public static String getauditlistname(Context context) {
  		      			// Returns the stored name string, or "" when none has been committed.
  		      			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		     			  String auditlistname = settings.getString("auditlistname", "");
  		     			   return  auditlistname;
  		     			}
  		      		/**
  		      		 * Overwrites "auditlistname"; the paired id key is not changed by this call.
  		      		 */
  		      		public static void setauditlistname(Context context, String auditlistname) {
  		      			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		      			   Editor editor = settings.edit();
  		      			   editor.putString("auditlistname", auditlistname);
  		      			   editor.commit();
  		      			}
  		      		
  		      	//auditlistid  
  		      		public static String getauditlistid(Context context) {
  		      			// Reads the id that goes with auditlistname, kept under its own key with
  		      			// its own "" default.
  		      			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		     			  String auditlistid = settings.getString("auditlistid", "");
  		     			   return  auditlistid;
  		     			}
  		      		/**
  		      		 * Commits the id alone; name and id must each be set for both to be current.
  		      		 */
  		      		public static void setauditlistid(Context context, String auditlistid) {
  		      			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		      			   Editor editor = settings.edit();
  		      			   editor.putString("auditlistid", auditlistid);
  		      			   editor.commit();
  		      			}
  		      		
  		      		//真是姓名   
  		      		public static String get_truename_ture_name(Context context) {
  		      			// The key literal "truename_ture_name" is used as written in both getter
  		      			// and setter; it must stay identical in both places.
  		      			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		     			  String truename_ture_name = settings.getString("truename_ture_name", "");
  		     			   return  truename_ture_name;
  		     			}
  		      		/**
  		      		 * Stores under exactly the same literal the getter reads, so the two stay
  		      		 * paired.
  		      		 */
  		      		public static void set_truename_ture_name(Context context, String truename_ture_name) {
  		      			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		      			   Editor editor = settings.edit();
  		      			   editor.putString( "truename_ture_name", truename_ture_name);
  		      			   editor.commit();
  		      			}
  		      		
  		   //住址    
  		      		public static String get_truename_user_address(Context context) {
  		      			// Returns "" when no address has been committed under
  		      			// "truename_user_address".
  		      			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		     			  String truename_user_address = settings.getString("truename_user_address", "");
  		     			   return  truename_user_address;
  		     			}
  		      		/**
  		      		 * Replaces the stored address with the given string in one commit.
  		      		 */
  		      		public static void set_truename_user_address(Context context, String truename_user_address) {
  		      			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		      			   Editor editor = settings.edit();
  		      			   editor.putString( "truename_user_address", truename_user_address);
  		      			   editor.commit();
  		      			}
  		 //生日
  		      		public static String get_truename_user_birthday(Context context) {
  		      			// The value is a plain String, so any date format is whatever the caller
  		      			// wrote; no parsing happens here.
  		      			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		     			  String truename_user_birthday = settings.getString("truename_user_birthday", "");
  		     			   return  truename_user_birthday;
  		     			}
  		      		/**
  		      		 * Stores the string unchanged; a caller wanting a date must format it before
  		      		 * calling.
  		      		 */
  		      		public static void set_truename_user_birthday(Context context, String truename_user_birthday) {
  		      			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		      			   Editor editor = settings.edit();
  		      			   editor.putString( "truename_user_birthday", truename_user_birthday);
  		      			   editor.commit();
  		      			}
  		
  		//性别   
  		      		public static String get_truename_sex(Context context) {
  		      			// Returns the stored string or "" when absent; no mapping of values is
  		      			// done here.
  		      			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		     			  String truename_sex = settings.getString("truename_sex", "");
  		     			   return  truename_sex;
  		     			}
  		      		/**
  		      		 * Overwrites "truename_sex" through a fresh Editor and commit().
  		      		 */
  		      		public static void set_truename_sex(Context context, String truename_sex) {
  		      			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		      			   Editor editor = settings.edit();
  		      			   editor.putString( "truename_sex", truename_sex);
  		      			   editor.commit();
  		      			}
   //身份证  		   
  		      		public static String get_truename_id_card_no(Context context) {
  		      			// Card number is kept as a String, preserving leading zeros and non-digit
  		      			// characters a numeric type would lose.
  		      			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		     			  String truename_id_card_no = settings.getString("truename_id_card_no", "");
  		     			   return  truename_id_card_no;
  		     			}
  		      		/**
  		      		 * Stores the number text exactly as given; null would remove the key.
  		      		 */
  		      		public static void set_truename_id_card_no(Context context, String truename_id_card_no) {
  		      			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		      			   Editor editor = settings.edit();
  		      			   editor.putString( "truename_id_card_no", truename_id_card_no);
  		      			   editor.commit();
  		      			}
   
    //身份证背面   		   
  		      		public static String get_truename_id_card_back(Context context) {
  		      			// Back-side string of the card, kept apart from the front under its own
  		      			// key.
  		      			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		     			  String truename_id_card_back = settings.getString("truename_id_card_back", "");
  		     			   return  truename_id_card_back;
  		     			}
  		      		/**
  		      		 * Writes the back value only; the front key is unaffected.
  		      		 */
  		      		public static void set_truename_id_card_back(Context context, String truename_id_card_back) {
  		      			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		      			   Editor editor = settings.edit();
  		      			   editor.putString( "truename_id_card_back", truename_id_card_back);
  		      			   editor.commit();
  		      			}
                
                       
    //身份证正面   		   
  		      		public static String get_truename_id_card_front(Context context) {
  		      			// Front-side string of the card, defaulting to "" independently of the
  		      			// back key.
  		      			SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		     			  String truename_id_card_front = settings.getString("truename_id_card_front", "");
  		     			   return  truename_id_card_front;
  		     			}
  		      		/**
  		      		 * Writes the front value in its own commit, separate from the back value's
  		      		 * setter.
  		      		 */
  		      		public static void set_truename_id_card_front(Context context, String truename_id_card_front) {
  		      			   SharedPreferences settings =  context.getSharedPreferences("user", Context.MODE_PRIVATE);
  		      			   Editor editor = settings.edit();
  		      			   editor.putString( "truename_id_card_front", truename_id_card_front);
  		      			   editor.commit();
  		      			}      


}
