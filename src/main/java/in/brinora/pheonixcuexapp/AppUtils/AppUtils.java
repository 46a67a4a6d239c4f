package in.brinora.pheonixcuexapp.AppUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import in.brinora.pheonixcuexapp.R;

public class AppUtils {

    /**
     * The backend's base URL; endpoint names are appended to it. The system property "api.url"
     * points it elsewhere; by default it is the backend stand-in on this machine.
     */
    public static String API_URL = System.getProperty("api.url", "http://127.0.0.1:8080/");

    /**
     * The video player's key, from the system property "youtube.api.key".
     */
    public static String API_KEY = System.getProperty("youtube.api.key", "");

    private static final String KEY_LOGIN = "login";

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Tells the user that there is no internet connection.
     */
    public static AlertDialog alertDialog(Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.network_error_title)
                .setMessage(R.string.network_error_msg)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public static boolean isLogin(Context context) {
        return PreferenceUtils.preferences(context).getBoolean(KEY_LOGIN, false);
    }

    public static void setLogin(Context context, Boolean login, String username, String password) {
        PreferenceUtils.preferences(context).edit().putBoolean(KEY_LOGIN, login).apply();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
