package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;

import java.text.DecimalFormat;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommonUtils {
    public static String checkLabel = "CHECK";

    public static String formatDuration(int sec) {
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        int seconds = sec % 60;
        int minutes = (sec / 60) % 60;
        int hours = sec / 3600;

        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    public static String parseIsoDuration(String durationText) {
        StringBuilder text = new StringBuilder();
        durationText = durationText.substring(2);

        String displayDivider = ":";

        Object[][] parsers = {{"H", 3600}, {"M", 60}, {"S", 1}};
        String divider = "";
        // Hours show only when present; absent minutes or seconds show as "00" and consume
        // nothing, since index + 1 is then 0.
        for (int i = 0; i < parsers.length; i++) {
            int index = durationText.indexOf((String) parsers[i][0]);
            if (index != -1 || i > 0) {
                String value = index != -1 ? durationText.substring(0, index) : "0";
                text.append(divider);
                divider = displayDivider;
                text.append(value.length() == 1 ? "0" + value : value);
                durationText = durationText.substring(index + 1);
            }
        }
        return text.toString();
    }

    public static void restartApp(Activity activity) {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(i);
        activity.finish();
        activity.finishAffinity();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public static void grantUriToApps(Context context, Intent intent, Uri uri) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : list) {
            context.grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        if (context != null && view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static void showToast(Context context, String toast) {

        Toast.makeText(context, toast, Toast.LENGTH_LONG).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                return true;
            }
        }
        showToast(context, context.getResources().getString(R.string.no_inet));

        return false;
    }

    public static String formatCount(int count) {
        if (count <= 0) {
            return "0";
        }
        if (count < 10000) {
            return count + "";
        }
        if (count < 1000000) {
            return Math.round(count / 1000) + "K";
        }


        String arr[] = {"", "K", "M", "G", "T"};
        int index = (int) (Math.log10(count) / Math.log10(1000));

        DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
        double div = count / Math.pow(1000, index);
        return decimalFormat.format(div) + " " + arr[index];
    }

    public static String getUserAgent(Context context) {
        String userAgent;
        try {
            userAgent = WebSettings.getDefaultUserAgent(context);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            userAgent = "Mozilla/5.0 (Linux; Android 8.1.0; Nexus 5X Build/OPP6.171019.012) " +
                    "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/65.0.3325.109 Mobile Safari/537.36";
        }
        return userAgent;
    }

    public static Map<String, String> getRequestHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", getUserAgent(context));
        return headers;
    }

    /** Opens this app's page in the store app, or in the browser when no store app is there. */
    public static void openAppPage(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void transitionForward(Activity activity) {
        if (activity != null) {
            /* from right to left */
            activity.overridePendingTransition(R.anim.from_right, R.anim.to_left);
        }
    }

    public static void transitionBackward(Activity activity) {
        if (activity != null) {
            /* from left to right */
            activity.overridePendingTransition(R.anim.from_left, R.anim.to_right);
        }
    }
}
