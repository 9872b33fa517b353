/*
 * Persists the app's login, organization, user and settings values as single keys in one private
 * SharedPreferences file named by SHARED_PRE_KEY. Each value has a static setter and getter pair,
 * and every write is committed synchronously, so a read that follows sees it. When a key is
 * absent, getters supply defaults: mostly an empty string, but 99 for the user type, true for the
 * two flags, "0" for the time record, and the guest constants for the no-argument user name and
 * password getters. Several methods ignore their Context argument and go through
 * AppApplication.context instead. Search keywords live apart, in a second preferences file, as one
 * JSON array string.
 */
package com.welrabex.feimily.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.welrabex.feimily.AppApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * SharedPreferences 存取工具类
 */
public class BaseSharedPreferences {
   /**
    * Name of the main preferences file, used by every key-value method here except the search
    * history methods.
    */
   public static final String SHARED_PRE_KEY = "yd_sdk";
   /**
    * The search history methods use this twice: as the name of their separate preferences file and
    * as the single key inside it.
    */
   public static final String SEARCHEARKE = "searchkey";
   /**
    * Fallback user name returned by getUName() when no "UName" has been stored; GUEST_PASSWD plays
    * the same part for getUPwd().
    */
   public static final String GUEST_ACCOUNT = "GUEST_ACCOUNT_PLACEHOLDER";
   public static final String GUEST_PASSWD = "GUEST_PASSWD_PLACEHOLDER";


   /** 第一次启动 */
   public static void setIsFirst(Context context, boolean isfirst) {
      SharedPreferences.Editor data = context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).edit();
      data.putBoolean("IS_FIRST", isfirst);
      // commit() writes to disk before returning, unlike apply(), so the value is already
      // persisted when the setter returns; every setter and list method in this class does the
      // same.
      data.commit();
   }

   public static boolean getIsFirst(Context context) {
      // Defaults to true, so a fresh install reports a first launch until setIsFirst stores false.
      return context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).getBoolean("IS_FIRST", true);
   }

   /**
    * 单位名称
    * @param context
    * @param name
    */
   public static void setPName(Context context, String name) {
      SharedPreferences.Editor data = context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).edit();
      data.putString("PName", name);
      data.commit();
   }

   public static String getPName(Context context) {
      // An absent key reads as an empty string; every String getter below that takes a Context
      // follows the same rule.
      return context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).getString("PName", "");
   }

   /**
    * 单位ID
    * @param context
    * @param id
    */
   public static void setPId(Context context, String id) {
      SharedPreferences.Editor data = context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).edit();
      data.putString("PId", id);
      data.commit();
   }

   public static String getPId(Context context) {
      return context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).getString("PId", "");
   }

   /**
    * 公司名称
    * @param context
    * @param name
    */
   public static void setCName(Context context, String name) {
      SharedPreferences.Editor data = context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).edit();
      data.putString("CName", name);
      data.commit();
   }

   public static String getCName(Context context) {
      return context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).getString("CName", "");
   }

   /**
    * 公司ID
    * @param context
    * @param id
    */
   public static void setCId(Context context, String id) {
      SharedPreferences.Editor data = context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).edit();
      data.putString("CId", id);
      data.commit();
   }

   public static String getCId(Context context) {
      return context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).getString("CId", "");
   }

   /**
    * 部门名称
    * @param context
    * @param name
    */
   public static void setRName(Context context, String name) {
      SharedPreferences.Editor data = context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).edit();
      data.putString("RName", name);
      data.commit();
   }

   public static String getRName(Context context) {
      return context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).getString("RName", "");
   }

   /**
    * 部门名称ID
    * @param context
    * @param id
    */
   public static void setRId(Context context, String id) {
      SharedPreferences.Editor data = context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).edit();
      data.putString("RId", id);
      data.commit();
   }

   public static String getRId(Context context) {
      return context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).getString("RId", "");
   }

   /**
    * 账单信息
    *
    * @param context
    * @param id
    */
   public static void setBillInfo(Context context, String id) {
      SharedPreferences.Editor data = context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).edit();
      // Stored under the key "BillInfo"; its getter, getBillInfo, sits after the "Compy" pair
      // below.
      data.putString("BillInfo", id);
      data.commit();
   }


   public static String getCompy(Context context) {
      // Stored and returned as a string, so a missing value reads as empty, not as false.
      return context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).getString("Compy", "");
   }

   public static void setCompy(Context context, String isCompy) {
      SharedPreferences.Editor data = context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).edit();
      data.putString("Compy", isCompy);
      data.commit();
   }

   public static String getBillInfo(Context context) {
      return context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).getString("BillInfo", "");
   }


   /**
    * 姓名
    *
    * @param name
    */
   public static void setNName(Context context, String name) {
      SharedPreferences.Editor data = context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).edit();
      data.putString("NName", name);
      data.commit();
   }

   public static String getNName(Context context) {
      return context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).getString("NName", "");
   }

   /**
    * 手机号
    *
    * @param mobile
    */
   public static void setMobile(Context context, String mobile) {
      SharedPreferences.Editor data = context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).edit();
      data.putString("Mobile", mobile);
      data.commit();
   }

   public static String getMobile(Context context) {
      return context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).getString("Mobile", "");
   }

   /**
    * 用户类型，未设置时为 99
    *
    * @param type
    */
   public static void setType(Context context, int type) {
      SharedPreferences.Editor data = context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).edit();
      // Stored as an int; getType returns 99 when nothing was stored, so 99 stands for unset
      // unless a caller stores 99 itself.
      data.putInt("Type", type);
      data.commit();
   }

   public static int getType(Context context) {
      return context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).getInt("Type", 99);
   }


   /**
    * 未读信息数量
    *
    * @param num
    */
   public static void setMsgNum(Context context, String num) {
      SharedPreferences.Editor data = context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).edit();
      // The count is kept as a string, not an int, so callers must parse it, and an unset count
      // reads as empty rather than zero.
      data.putString("MsgNum", num);
      data.commit();
   }

   public static String getMsgNum(Context context) {
      return context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).getString("MsgNum", "");
   }


   /**
    * roleName
    *
    * @param roleName
    */
   public static void setRoleName(Context context, String roleName) {
      SharedPreferences.Editor data = context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).edit();
      data.putString("RoleName", roleName);
      data.commit();
   }

   public static String getRoleName(Context context) {
      return context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).getString("RoleName", "");
   }

   public static void setVersionDate(Context context, String versionDate) {
      SharedPreferences.Editor data = context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).edit();
      // The key string is "SP_VERSION_DATA", which differs from the method name; any code reading
      // this value directly must use that key.
      data.putString("SP_VERSION_DATA", versionDate);
      data.commit();
   }

   public static String getVersionDate(Context context) {
      return context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).getString("SP_VERSION_DATA", "");
   }

   /**
    * 链接标记Id，始终写入应用全局 Context
    *
    * @param context
    * @param MarkId
    */
   public static void setMarkId(@Nullable Context context, String MarkId) {
      // Writes through AppApplication.context and ignores the context argument, which may
      // therefore be null, as the annotation allows; getMarkId reads the same way.
      SharedPreferences.Editor data = AppApplication.context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).edit();
      data.putString("MarkId", MarkId);
      data.commit();
   }

   public static String getMarkId(@Nullable Context context) {
      return AppApplication.context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).getString("MarkId", "");
   }

   public static void setToken(@Nullable Context context, String token) {
      // Like the mark id, the token is read and written through the application context, so it can
      // be stored or fetched from code that holds no Context.
      SharedPreferences.Editor data = AppApplication.context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).edit();
      data.putString("Token", token);
      data.commit();
   }

   public static String getToken(@Nullable Context context) {
      return AppApplication.context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).getString("Token", "");
   }

   public static void setMId(Context context, String mId) {
      // Unlike the token, this pair dereferences the given context, so callers must pass a
      // non-null one.
      SharedPreferences.Editor data = context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).edit();
      data.putString("MId", mId);
      data.commit();
   }

   public static String getMId(Context context) {
      return context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).getString("MId", "");
   }

   /**
    * 用户名
    */
   public static void setUName(Context context, String uName) {
      SharedPreferences.Editor data = context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).edit();
      data.putString("UName", uName);
      data.commit();
   }

   /**
    * 用户名，未设置时返回游客账号
    */
   public static String getUName() {
      // Reads the same key as getUName(Context) but defaults to GUEST_ACCOUNT instead of an empty
      // string, so a caller gets the guest account whenever no user name is saved.
      return AppApplication.context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).getString("UName", GUEST_ACCOUNT);
   }

   /**
    * Returns an empty string when unset, which lets a caller detect that no user name has been
    * saved.
    */
   public static String getUName(Context context) {
      return context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).getString("UName", "");
   }


   /**
    * 密码
    */
   public static void setUPwd(Context context, String uPwd) {
      SharedPreferences.Editor data = context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).edit();
      // Stored as passed in; the two getUPwd overloads read this key back with different defaults.
      data.putString("UPwd", uPwd);
      data.commit();
   }

   public static String getUPwd(Context context) {
      return context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).getString("UPwd", "");
   }

   /**
    * 密码，未设置时返回游客密码
    */
   public static String getUPwd() {
      // Mirrors getUName(): falls back to GUEST_PASSWD when no password is stored.
      return AppApplication.context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).getString("UPwd", GUEST_PASSWD);
   }


   /**
    * 时间记录，未设置时为 "0"
    *
    * @param time
    */
   public static void setTime(String time) {
      // Takes no Context at all; both time methods always use AppApplication.context.
      SharedPreferences.Editor data = AppApplication.context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).edit();
      data.putString("last", time);
      data.commit();
   }

   public static String getTime() {
      // Defaults to "0" rather than empty, so a caller parsing this as a number gets zero when
      // nothing was stored.
      return AppApplication.context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).getString("last", "0");
   }


   /**
    * @param IsTag
    */
   public static void setIsTag(Context context, Boolean IsTag) {
      SharedPreferences.Editor data = context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).edit();
      // putBoolean takes a primitive, so the Boolean argument is unboxed and a null value throws a
      // NullPointerException here.
      data.putBoolean("IsTag", IsTag);
      data.commit();
   }

   public static boolean getIsTag(Context context) {
      // Defaults to true, like IS_FIRST.
      return context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).getBoolean("IsTag", true);
   }

   // 保存数组
   public static void saveListstr(Context context, String content) {

      // History goes to a separate preferences file, not SHARED_PRE_KEY, so writing or clearing it
      // leaves every other setting untouched.
      SharedPreferences prefs = context.getSharedPreferences(SEARCHEARKE, Context.MODE_PRIVATE);

      // Read-modify-write: the whole saved list is loaded, the new entry is appended at the end,
      // and the full array is written back. Duplicates are added again and nothing caps the
      // length; for example, stored ["a"] plus "b" becomes ["a","b"].
      List liststr = getListstr(context);
      liststr.add(content);

      JSONArray jsonArray = new JSONArray();

      for (int i = 0; i < liststr.size(); i++) {
         jsonArray.put(liststr.get(i));
      }

      SharedPreferences.Editor editor = prefs.edit();
      // The whole array is stored as one JSON string, under the key that also names the file.
      editor.putString(SEARCHEARKE, jsonArray.toString());
      editor.commit();
   }

   //获取数组
   public static List getListstr(Context context) {

      // A new list is built on each call, and edits to it are never written back; saveListstr
      // reloads from storage before appending.
      List list = new ArrayList();
      SharedPreferences prefs = context.getSharedPreferences(SEARCHEARKE, Context.MODE_PRIVATE);
      try {
         // A missing key reads as "[]" and yields an empty list.
         JSONArray jsonArray = new JSONArray(prefs.getString(SEARCHEARKE, "[]"));
         for (int i = 0; i < jsonArray.length(); i++) {
            // Elements are added as the JSONArray returns them; entries saved as text come back as
            // String objects.
            list.add(jsonArray.get(i));
         }
      } catch (JSONException e) {
         // A stored value that is not a valid JSON array is only printed, and the method returns
         // whatever was added before the failure.
         e.printStackTrace();
      }
      return list;

   }

   // 清除搜索关键字
   public static void clearListstr(Context context) {
      SharedPreferences prefs = context.getSharedPreferences(SEARCHEARKE, Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = prefs.edit();
      // Overwrites the history key rather than removing it; the main preferences file is not
      // touched.
      editor.putString(SEARCHEARKE, "");
      editor.commit();
   }

   /**
    * @param IsPermission
    */
   public static void setIsPermission(Context context, String IsPermission) {
      SharedPreferences.Editor data = context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).edit();
      // Kept as a string under "IsPermission"; an unset value reads as empty, not false.
      data.putString("IsPermission", IsPermission);
      data.commit();
   }

   public static String getIsPermission(Context context) {
      return context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).getString("IsPermission", "");
   }

   /**
    * 用户id
    *
    * @param id
    */
   public static void setUserId(Context cotext, String id) {
      SharedPreferences.Editor data = cotext.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).edit();
      data.putString("UserId", id);
      data.commit();
   }

   public static String getUserId(Context cotext) {
      return cotext.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).getString("UserId", "");
   }

   /**
    * app 身份码
    *
    * @param id
    */
   public static void setUUID(Context context, String id) {
      // Both reads and writes go through AppApplication.context; the context argument is not used.
      SharedPreferences.Editor data = AppApplication.context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).edit();
      data.putString("UUID", id);
      data.commit();
   }

   public static String getUUID(Context context) {
      return AppApplication.context.getSharedPreferences(SHARED_PRE_KEY, Context.MODE_PRIVATE).getString("UUID", "");
   }
}
