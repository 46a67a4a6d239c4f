/*
 * Keeps the logged-in user's id, designation code, username, branch id and customer id as strings
 * in one private shared-preferences file. Each typed getter and setter goes through the single
 * get/set pair. AppUtils keeps its login flag in the same file through preferences(), which is why
 * logout's clear() also ends the login. Every write uses apply(), so the new value can be read at
 * once in this process while the disk write happens later.
 */
package in.brinora.pheonixcuexapp.AppUtils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user, kept in the app's shared preferences. Getters give "" for a value never set.
 */
public class PreferenceUtils {

    /**
     * These strings are the stored key names, so renaming one leaves values saved under the old
     * name unreadable.
     */
    private static final String USER_ID = "user_id";
    private static final String DESIG = "desig";
    private static final String USERNAME = "username";
    private static final String BRANCH_ID = "branch_id";
    private static final String CUSTOMER_ID = "customer_id";

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("pheonixcuexapp", Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    private static void set(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getUserId(Context context) {
        return get(context, USER_ID);
    }

    public static void setUserId(Context context, String userId) {
        set(context, USER_ID, userId);
    }

    public static String getDesig(Context context) {
        return get(context, DESIG);
    }

    public static void setDesig(Context context, String desig) {
        set(context, DESIG, desig);
    }

    public static String getUsername(Context context) {
        return get(context, USERNAME);
    }

    public static void setUsername(Context context, String username) {
        set(context, USERNAME, username);
    }

    public static String getBranchId(Context context) {
        return get(context, BRANCH_ID);
    }

    public static void setBranchId(Context context, String branchId) {
        set(context, BRANCH_ID, branchId);
    }

    public static String getCustomerId(Context context) {
        return get(context, CUSTOMER_ID);
    }

    public static void setCustomerId(Context context, String customerId) {
        set(context, CUSTOMER_ID, customerId);
    }

    /**
     * Forgets the login and the user, so AppUtils.isLogin is false afterwards.
     */
    public static void logout(Context context) {
        preferences(context).edit().clear().apply();
    }
}
