/*
 * Static helpers shared across the app: input validation, JSON access that returns defaults
 * instead of throwing, number, currency and date formatting, dialogs, toasts and snackbars, views
 * built in code, placeholder filling in links and HTML, sorting of store and offer lists, and
 * push-tag calculation. Most methods catch their own exceptions and return an empty string, zero,
 * false or null, so callers must check for those values. Shared state is the two static dialog
 * fields reused by the dialog helpers, plus AppGlobals.user, AppGlobals.selectedTab and the
 * AppGlobals offsets read by several methods. CountryCodes.codes[0] chooses the number format used
 * by formatAmount and formatCurrency.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetFileDescriptor;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velderen.app.CBKApplication;
import com.velderen.app.HomeActivity;
import com.google.android.material.snackbar.Snackbar;
import com.onesignal.OneSignal;
import com.orangebuddies.iPay.NL.R;

import app.config.CountryCodes;
import app.model.ReverseOrderComparator;
import app.model.Store2;
import app.model.Store3;
import app.model.UserProfile;
import app.database.AppDatabase;
import app.offers.StoreOffer;
import app.ui.PagedList;
import androidx.core.content.res.ResourcesCompat;
import tracking.Tracker;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    /**
     * Only showAlertDialog assigns and uses this builder; showMessageDialog builds local builders
     * instead.
     */
    private static AlertDialog.Builder builder = null;
    /**
     * Only showMessageDialog stores a dialog here. showAlertDialog reuses it when non-null; when
     * it is null, showAlertDialog shows a new dialog without storing it and returns this field,
     * which is then null.
     */
    private static AlertDialog alertDialog = null;


    /**
     * A null target returns false. Otherwise matches() requires the whole input to fit the
     * platform email pattern, so text with extra words around an address fails.
     */
    public static final boolean isValidEmail(CharSequence target) {

        if (target == null) {
            return false;
        }

        return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Checks an identifier of 8 or 11 characters: six letters followed by letters or digits.
     *
     * @param str
     * @return
     */
    public static boolean isValidIdentifier(String str) {

        if (str == null) {
            return false;
        }

        // The length must be exactly 8 or 11 before any character is checked, so a 9- or
        // 10-character value fails here.
        if (str.length() != 8) {
            if (str.length() != 11) {
                return false;
            }
        }

        // Character.isLetter accepts any Unicode letter, not only A to Z, and case is not checked.
        for (int i = 0; i < 6; i++) {
            char ch = str.charAt(i);
            if (!Character.isLetter(ch)) {
                return false;
            }
        }

        // Characters after the sixth may mix letters and digits: "ABCDEF12" passes, while
        // "ABCDE123" fails at index 5 in the earlier loop.
        for (int i = 6; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (!Character.isLetter(ch)) {

                if (!Character.isDigit(ch)) {
                    return false;
                }

            }

        }

        return true;
    }

    /**
     * Checks whether the first two characters are one of the supported country codes.
     *
     * @param str
     * @return
     */
    public static boolean isSupportedCountry(String str) {
        // Requires a non-null string of at least two characters; a shorter one makes substring
        // throw StringIndexOutOfBoundsException, which is not caught.
        str = str.substring(0, 2);
        for (int i = 0; i < CountryCodes.codes.length; i++) {
            // equals is case-sensitive, so the prefix must match the stored code's case exactly.
            if (CountryCodes.codes[i].equals(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether three months have passed since the signed user's purchase date.
     *
     * @param id
     * @return
     */
    public static boolean isSubscriptionExpired(int id) {
        // With no signed-in user the subscription is never reported as expired.
        if (AppGlobals.user == null) {
            return false;
        }

        // Only id 3 is checked; every other id returns false.
        if (id == 3) {
            // An allow3Months value of 1 skips the date test completely.
            if (AppGlobals.user.allow3Months == 1) {
                return false;
            }

            String purchaseDate = AppGlobals.user.lastPurchaseDate;

            // lastPurchaseDate must be day-month-year split by dashes. Index 0 is the day, 1 the
            // 1-based month and 2 the year; non-numeric parts throw NumberFormatException, which
            // is not caught.
            String[] dateComps = purchaseDate.split("-");
            Calendar createTime = Calendar.getInstance();
            Calendar expireDate = Calendar.getInstance();
            // The month is reduced by 1 because Calendar months count from 0. The time of day
            // stays at the current clock time, so purchase and now are compared at the same hour.
            expireDate.set(Integer.parseInt(dateComps[2]), Integer.parseInt(dateComps[1]) - 1, Integer.parseInt(dateComps[0]));
            expireDate.add(Calendar.MONTH, 3);

            // Expired only when now is strictly later than purchase date plus three months; on the
            // exact boundary it returns false.
            if (createTime.after(expireDate)) {
                return true;
            }

        }

        return false;
    }

    /**
     * Checks that the string only contains letters and spaces.
     *
     * @param str
     * @return
     */
    public static boolean isAlphabeticWithSpaces(String str) {

        // An empty string returns true because the loop never runs. A null string throws
        // NullPointerException.
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (!Character.isLetter(ch) && !(str.charAt(i) == ' ')) {
                return false;
            }
        }

        return true;
    }


    public static boolean isNumericAmount(String str) {

        // A null str throws NullPointerException inside this try, which the catch swallows, so the
        // result is false.
        try {
            if (str.equals("")) {
                return false;
            }

            // When a comma or dot is present, the value needs at least three characters and may
            // not start or end with a separator: "1," and ",50" fail, while "1,5" goes on.
            if (str.contains(",") || str.contains(".")) {
                if (str.length() < 3) {
                    return false;
                }
                if (str.charAt(0) == ',' || str.charAt(0) == '.' || str.charAt(str.length() - 1) == ',' || str.charAt(str.length() - 1) == '.') {
                    return false;
                }
            }

            // The pattern allows only digits, dots and commas, in any count and order, so "1.2.3"
            // also passes this step.
            Matcher m = Pattern.compile("[0-9\\.,]*").matcher(str);
            if (m.matches()) {

                // At least one digit from 1 to 9 must appear, so all-zero values such as "0,00" or
                // "000" are rejected.
                for (int i = 1; i < 10; i++) {
                    if (str.contains("" + i)) {
                        return true;
                    }
                }
            }
        } catch (Exception exc) {

        }

        return false;
    }

    public static boolean getStaticBooleanFieldOrFalse(Class classType, String fieldName) {
        try {
            // getDeclaredField finds only fields declared on classType itself, not inherited ones.
            // A private field throws IllegalAccessException, because accessibility is never
            // changed; it is logged and the default is returned.
            Field field = classType.getDeclaredField(fieldName);
            // get(null) reads the value statically. A field that is not a Boolean throws
            // ClassCastException, and a null Boolean throws NullPointerException on unboxing;
            // neither is caught.
            boolean result = (Boolean) field.get(null); // static field
            return result;
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same reflective read as getStaticBooleanFieldOrFalse, but a missing or inaccessible field
     * defaults to true.
     */
    public static boolean getStaticBooleanFieldOrTrue(Class classType, String fieldName) {
        try {
            Field field = classType.getDeclaredField(fieldName);
            boolean result = (Boolean) field.get(null); // static field
            return result;
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * check if @json is valid
     *
     * @param json
     * @return
     */
    public static boolean isValidJson(String json) {
        // The input is parsed as an object first and as an array only if that fails: "[1,2]" fails
        // the object parse and then passes as an array.
        try {
            JSONObject obj = new JSONObject(json);
        } catch (JSONException ex) {
            // e.g. in case JSONArray is valid as well...
            try {
                JSONArray obj = new JSONArray(json);
            } catch (JSONException ex1) {
                return false;
            }

        }
        return true;
    }

    public static final String md5Hex(String message) {
        try {
            MessageDigest md;
            // The digit loop turns the 16-byte digest into 32 lowercase hex characters. The
            // message bytes use the platform default charset.
            md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            byte[] digest = md.digest();
            StringBuffer sb = new StringBuffer();
            for (byte b : digest) {
                // Masking with 0xFF stops sign extension of negative bytes: byte -1 gives "ff",
                // not "ffffffff".
                String h = Integer.toHexString(b & 0xFF);
                // Pads single-digit values, so byte 0x0A becomes "0a" and every byte takes exactly
                // two characters.
                while (h.length() < 2)
                    h = "0" + h;
                sb.append(h);
            }
            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";

    }

    /***
     * Get base64 string for basic authentication
     ***/
    public static String buildBasicAuthHeader(String user, String password) {
        // The credential is "user:" plus the MD5 hex of the password, not the raw password.
        // NO_WRAP keeps the Base64 on one line so the header holds no line breaks.
        String authorizationString = "Basic "
                + Base64.encodeToString(
                (user + ":" + CommonUtils.md5Hex(password)).getBytes(),
                Base64.NO_WRAP);

        return authorizationString;
    }

    public static String formatAmount(double amount) {

        String formattedAmount = "";

        // The dot in these patterns is the default locale's decimal separator. Rounding uses
        // DecimalFormat's default half-even mode.
        DecimalFormat df = new DecimalFormat("0.00");
        DecimalFormat dfEU = new DecimalFormat("0.000");

        try {

            // The format depends on the first entry of CountryCodes.codes, not on the device
            // locale. "GB" formats 3.5 as "3.50".
            if (CountryCodes.codes[0].equalsIgnoreCase("GB")) {
                formattedAmount = df.format(amount);
            } else {
                // Other countries use three decimals and swap any dot for a comma: 3.5 becomes
                // "3,500".
                formattedAmount = dfEU.format(amount);
                formattedAmount = formattedAmount.replace('.', ',');
            }

        } catch (NumberFormatException e) {

        }

        return formattedAmount;
    }


    public static void noOp(String s) {
    }

    public static void failWithCrash(String name, String page, int sub, String gender) {
        gender.equalsIgnoreCase("female");

        try {
            Tracker.getInstance();
            throw null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void throwNullPointer(String name, String key, int sub, String gender) {
        gender.equalsIgnoreCase("female");
        Tracker.getInstance();
        throw null;
    }

    public static ArrayList<String> splitSelectOptions(Context context, String options) {

        // The localized select prompt is prepended as the first option, so the list always begins
        // with it.
        String tempOptions = CommonUtils.getStringWithAppName(context, R.string.SELECT_OPTION_TEXTFIELD_STRIG) + "\n" + options;

        ArrayList<String> strings = new ArrayList<String>();

        // Options are split on newlines: "A\nB" becomes [prompt, "A", "B"]. split drops trailing
        // empty strings, so a trailing newline adds no entry.
        String[] components = tempOptions.split("\n");

        for (int i = 0; i < components.length; i++) {
            strings.add(components[i]);
        }

        return strings;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Below API 23, or with a null context or null array, this returns true without checking
        // anything. An empty array also returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                // Returns false at the first permission that is not granted; the remaining
                // permissions are not checked.
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Shows a non-cancelable message with an OK button that cancels it, and stores it in
     * alertDialog. A null context returns null. A context that is not an Activity throws
     * ClassCastException, which is caught and turned into null.
     */
    public static AlertDialog showMessageDialog(Context c, String message) {

        if (c != null) {
            try {

                // With no stored dialog yet, a new one is built and stored. Otherwise the else
                // branch first closes the stored one, so repeated calls leave only the newest on
                // screen.
                if (alertDialog == null) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(c);
                    builder.setTitle(CommonUtils.getStringWithAppName(c, R.string.app_name));
                    builder.setMessage(message);
                    builder.setCancelable(false);
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setPositiveButton(CommonUtils.getStringWithAppName(c, R.string.OK_STRING), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    alertDialog = builder.create();

                    if (!alertDialog.isShowing()) {
                        // A dialog is not shown for a finishing Activity, but it is still stored
                        // and returned.
                        if (!((Activity) c).isFinishing()) {
                            alertDialog.show();
                        }
                    }

                    return alertDialog;

                } else {
                    // The previous stored dialog is dismissed before being replaced, so at most
                    // one of these messages is visible.
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(c);
                    builder.setTitle(CommonUtils.getStringWithAppName(c, R.string.app_name));
                    builder.setMessage(message);
                    builder.setCancelable(false);
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setPositiveButton(CommonUtils.getStringWithAppName(c, R.string.OK_STRING), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    alertDialog = builder.create();
                    if (!((Activity) c).isFinishing()) {
                        alertDialog.show();
                    }

                    return alertDialog;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /** A short toast with the message. */
    public static void showMessage(Context c, String message) {
        android.widget.Toast.makeText(c, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike showMessageDialog, the OK listener does nothing, and a stored dialog is reused rather
     * than rebuilt. Any exception, including a null or non-Activity context, is logged and returns
     * null.
     */
    public static AlertDialog showAlertDialog(Context c, String message) {

        try {
            // When no stored dialog exists, the new dialog goes only into the local alert11 and is
            // never assigned to alertDialog, so the method returns null for this path.
            if (alertDialog == null) {
                if (c != null) {
                    builder = new AlertDialog.Builder(c);
                    builder.setTitle(CommonUtils.getStringWithAppName(c, R.string.app_name));
                    builder.setMessage(message);
                    builder.setCancelable(false);
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setPositiveButton(CommonUtils.getStringWithAppName(c, R.string.OK_STRING), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog alert11 = builder.create();
                    if (!alert11.isShowing()) {
                        if (!((Activity) c).isFinishing()) {
                            alert11.show();
                        }
                    }

                }
            } else {
                // A stored dialog gets the new message and is shown again instead of being
                // rebuilt.
                alertDialog.setMessage(message);
                if (!alertDialog.isShowing()) {
                    // The window type is changed only while the dialog is hidden and a context is
                    // given.
                    if (c != null) {
                        if (Build.VERSION.SDK_INT >= 4.4) {
                            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
                        } else {
                            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        }
                    }
                }
                // A null c reaches this cast and call, throws NullPointerException, and the catch
                // returns null.
                if (!((Activity) c).isFinishing()) {
                    alertDialog.show();
                }
            }

            return alertDialog;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Renders the HTML string with Html.fromHtml as the message. The dialog is cancelable and has
     * no buttons, so it closes by back press or outside touch. Exceptions give null.
     */
    public static AlertDialog showHtmlDialog(Context c, String html) {
        try {
            AlertDialog.Builder build = new AlertDialog.Builder(c);
            build.setMessage(Html.fromHtml(html));
            build.setCancelable(true);
            AlertDialog alert11 = build.create();
            if (!((Activity) c).isFinishing()) {
                alert11.show();
            }

            return alert11;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds a titled, non-cancelable dialog. It is shown unless the Activity is finishing, and
     * returned either way; exceptions give null.
     */
    public static AlertDialog createTwoButtonDialog(Context c, String message, DialogInterface.OnClickListener onPositiveClick, DialogInterface.OnClickListener onNegativeClick) {

        try {
            android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(c);
            b.setTitle(CommonUtils.getStringWithAppName(c, R.string.app_name));
            b.setIcon(R.drawable.ic_launcher);
            b.setMessage(message);
            b.setCancelable(false);

            // With no listeners at all, a single OK button that cancels the dialog is added, so
            // the dialog is never left without a way to close.
            if (onPositiveClick == null && onNegativeClick == null) {
                b.setPositiveButton(CommonUtils.getStringWithAppName(c, R.string.OK_STRING), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
            } else {

                // Otherwise each button appears only when its listener is given: OK for positive
                // and Cancel for negative. One non-null listener therefore gives a one-button
                // dialog.
                if (onPositiveClick != null) {
                    b.setPositiveButton(CommonUtils.getStringWithAppName(c, R.string.OK_STRING), onPositiveClick);
                }

                if (onNegativeClick != null) {
                    b.setNegativeButton(CommonUtils.getStringWithAppName(c, R.string.CANCEL_STRING), onNegativeClick);
                };
            }

            android.app.AlertDialog alert11 = b.create();

            if (!((Activity) c).isFinishing()) {
                alert11.show();
            }

            return alert11;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Creates an ImageView with RelativeLayout params, so it is meant for a RelativeLayout parent.
     * Width and height are used as given, while only the margins are scaled.
     */
    public static ImageView createImageView(Activity activity, int leftMargin, int topMargin, int rightMargin, int bottomMargin, int width, int height, int drawableId, int backgroundId) {

        ImageView imageView1 = new ImageView(activity);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(width, height);
        // Horizontal margins are multiplied by offsetX and vertical ones by offsetY, then cut to
        // int: margin 10 with offset 1.25 gives 12, with 1.5 gives 15.
        params1.leftMargin = (int) ((leftMargin) * AppGlobals.offsetX);
        params1.topMargin = (int) ((topMargin) * AppGlobals.offsetY);
        params1.rightMargin = (int) ((rightMargin) * AppGlobals.offsetX);
        params1.bottomMargin = (int) ((bottomMargin) * AppGlobals.offsetY);;
        imageView1.setLayoutParams(params1);

        // A drawableId of 0 leaves the view without a background drawable.
        if (drawableId != 0) {
            imageView1.setBackgroundDrawable(activity.getResources().getDrawable(drawableId));
        }

        return imageView1;
    }

    /**
     * Same margin scaling as createImageView. backgroundId is passed to setBackgroundColor, so it
     * is a color value, not a resource id.
     */
    public static RelativeLayout createRelativeLayout(Activity activity, int leftMargin, int topMargin, int rightMargin, int bottomMargin, int width, int height, int drawableId, int backgroundId) {

        RelativeLayout layout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(width, height);
        params1.leftMargin = (int) ((leftMargin) * AppGlobals.offsetX);
        params1.topMargin = (int) ((topMargin) * AppGlobals.offsetY);
        params1.rightMargin = (int) ((rightMargin) * AppGlobals.offsetX);
        params1.bottomMargin = (int) ((bottomMargin) * AppGlobals.offsetY);;
        layout.setLayoutParams(params1);

        if (drawableId != 0) {
            layout.setBackgroundDrawable(activity.getResources().getDrawable(drawableId));
        }

        // A non-zero color is applied after the drawable and replaces it as the background when
        // both are given. Color 0 is skipped.
        if (backgroundId != 0) {
            layout.setBackgroundColor(backgroundId);
        }

        return layout;
    }

    /**
     * Same construction as createRelativeLayout for an EditText. A non-zero backgroundId color
     * replaces any drawable set just before.
     */
    public static EditText createEditText(Activity activity, int leftMargin, int topMargin, int rightMargin, int bottomMargin, int width, int height, int drawableId, int backgroundId) {

        EditText editText = new EditText(activity);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(width, height);
        params1.leftMargin = (int) ((leftMargin) * AppGlobals.offsetX);
        params1.topMargin = (int) ((topMargin) * AppGlobals.offsetY);
        params1.rightMargin = (int) ((rightMargin) * AppGlobals.offsetX);
        params1.bottomMargin = (int) ((bottomMargin) * AppGlobals.offsetY);;
        editText.setLayoutParams(params1);

        if (drawableId != 0) {
            editText.setBackgroundDrawable(activity.getResources().getDrawable(drawableId));
        }

        if (backgroundId != 0) {
            editText.setBackgroundColor(backgroundId);
        }

        return editText;
    }

    /**
     * Same construction as createRelativeLayout for a TextView, with a color overriding a drawable
     * when both are non-zero.
     */
    public static TextView createTextView(Activity activity, int leftMargin, int topMargin, int rightMargin, int bottomMargin, int width, int height, int drawableId, int backgroundId) {

        TextView textView = new TextView(activity);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(width, height);
        params1.leftMargin = (int) ((leftMargin) * AppGlobals.offsetX);
        params1.topMargin = (int) ((topMargin) * AppGlobals.offsetY);;
        params1.rightMargin = (int) ((rightMargin) * AppGlobals.offsetX);
        params1.bottomMargin = (int) ((bottomMargin) * AppGlobals.offsetY);;
        textView.setLayoutParams(params1);

        if (drawableId != 0) {
            textView.setBackgroundDrawable(activity.getResources().getDrawable(drawableId));
        }

        if (backgroundId != 0) {
            textView.setBackgroundColor(backgroundId);
        }

        return textView;
    }

    public static Bitmap scaleBitmapToHeight(Bitmap bm1, int height) {

        // Width is scaled by the same ratio and cut to int: 400x200 scaled to height 100 gives
        // ratio 0.5 and 200x100. Passing false disables bilinear filtering.
        float ratio = (float) height / (float) bm1.getHeight();
        return Bitmap.createScaledBitmap(bm1, (int) (bm1.getWidth() * ratio), height, false);
    }

    /**
     * Returns null when the index is out of range or the element is not an object.
     */
    public static JSONObject getJsonObjectAt(JSONArray array, int index) {
        try {
            return array.getJSONObject(index);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null and logs when the key is missing or its value is not an array.
     */
    public static JSONArray getJsonArray(JSONObject object, String key) {
        try {
            return object.getJSONArray(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only the first element of the array is checked for key. An empty array, a missing array or a
     * non-object first element gives false.
     */
    public static boolean hasJsonArrayKey(JSONObject object, String arrayKey, String key) {
        try {
            return object.getJSONArray(arrayKey).getJSONObject(0).has(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The value is read as a string and parsed, so both "2.5" and the number 2 work (2 gives 2.0).
     * A missing or unparsable value gives 0.
     */
    public static double parseJsonDouble(JSONObject object, String key) {
        try {
            return Double.parseDouble(object.getString(key));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Integer.parseInt rejects decimals, so a value of "2.5" or 2.5 gives 0 rather than 2.
     */
    public static int parseJsonInt(JSONObject object, String key) {
        try {
            return Integer.parseInt(object.getString(key));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same string-then-parse path as parseJsonDouble; a missing or unparsable value gives 0.
     */
    public static float parseJsonFloat(JSONObject object, String key) {
        try {
            return Float.parseFloat(object.getString(key));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A missing key, or any other exception, gives an empty string instead of throwing.
     */
    public static String getJsonString(JSONObject object, String key) {
        try {
            String value = object.getString(key);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns true only when the response is a maintenance failure, and shows the blocking
     * maintenance dialog as a side effect. Invalid JSON is logged and returns false.
     */
    public static Boolean checkMaintenance(Context context, String result) {
        Boolean maintenance = false;
        try {
            JSONObject resultObj = new JSONObject(result);
            String status = getJsonString(resultObj, "status");
            String messageString = "";
            if (resultObj.has("message")) {
                messageString = getJsonString(resultObj, "message");
            }

            // status must equal "Failure" and maintenance must equal "yes", both ignoring case.
            // The message defaults to empty when absent.
            if (status.equalsIgnoreCase("Failure")) {
                if (resultObj.has("maintenance")) {
                    String isMaintenance = getJsonString(resultObj, "maintenance");
                    if (isMaintenance.equalsIgnoreCase("yes")) {
                        maintenance = true;
                        CommonUtils.showMaintenanceDialog(context, messageString);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return maintenance;
    }

    /**
     * Non-cancelable, so only the OK button closes it. That button calls finishAffinity on the
     * context, closing every activity of this task below and including it, which requires an
     * Activity context.
     */
    private static void showMaintenanceDialog(Context context, String message) {


        AlertDialog.Builder build = new AlertDialog.Builder(context);
        build.setTitle(CommonUtils.getStringWithAppName(context, R.string.app_name));
        build.setIcon(R.drawable.ic_launcher);
        build.setCancelable(false);
        build.setMessage(message);
        // The button label is the literal "OK", not the localized string used by the other
        // dialogs.
        build.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((Activity) context).finishAffinity();
                dialog.cancel();

            }
        });
        build.create();
        build.show();
    }

    /**
     * A null context returns an empty string.
     */
    public static String getStringWithAppName(Context context, int id) {
        String aString = "";

        if (context != null) {
            aString = context.getResources().getString(id);
            // Every occurrence of the app-name token is replaced with the app name, found by a
            // recursive call. The app name string must not itself contain the token, or the
            // recursion never ends.
            if (aString.contains("[@string/app_name]")) {
                String subString = getStringWithAppName(context, R.string.app_name);

                aString = aString.replace("[@string/app_name]", subString);
            }
        }

        return aString;
    }

    /**
     * All three placeholders are always replaced, with empty strings when there is no signed-in
     * user or a field is null. replace swaps every occurrence, not just the first.
     */
    public static String fillUserPlaceholders(String html) {
        String firstName = "";
        String lastName = "";
        String email = "";
        if (AppGlobals.user != null) {
            firstName = AppGlobals.user.getFirstName() == null ? "" : AppGlobals.user.getFirstName();
            lastName = AppGlobals.user.getLastName() == null ? "" : AppGlobals.user.getLastName();
            email = AppGlobals.user.getEmail() == null ? "" : AppGlobals.user.getEmail();
        }
        html = html.replace("%FIRST_NAME%", firstName);
        html = html.replace("%LAST_NAME%", lastName);
        html = html.replace("%EMAIL%", email);

        return html;
    }

    /**
     * If resolving drawableId throws, for example for an unknown id, the launcher icon is returned
     * instead.
     */
    public static Drawable getDrawableOrDefault(Context context, int drawableId) {
        try {
            return ResourcesCompat.getDrawable(context.getResources(), drawableId, null);
        } catch (Exception e) {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_launcher, null);
        }
    }

    /**
     * user must be non-null. A null first or last name is joined in as the text "null".
     */
    public static String replaceLinkAndName(String message, String link, UserProfile user) {
        return message.replace("%LINK_REPLACE%", link).replace("%NAME_REPLACE%",  user.getFirstName() + " " + user.getLastName());
    }

    /**
     * Reads the signed user from the database through HomeActivity's instance. A null link or no
     * signed user returns an empty string, not the link.
     */
    public static String replaceFormPlaceholders(int storeId, String link) {
        UserProfile signedUser = AppDatabase.getInstance(HomeActivity.getInstance()).getSignedUser();
        String resultLink = "";
        if (link != null && signedUser != null) {
            try {
                // On tab 0 every form placeholder is removed rather than filled, so the link
                // carries no profile data.
                if (AppGlobals.selectedTab == 0) {
                    link = link.replace("OBFirstName", "");
                    link = link.replace("OBLastName", "");
                    link = link.replace("OBStreet", "");
                    // This token is matched together with its "Code " prefix, and the prefix is
                    // removed along with it.
                    link = link.replace("Code OBPostCode", "");
                    link = link.replace("OBCity", "");
                    link = link.replace("OBPhone", "");
                    link = link.replace("OBEmail", "");
                    link = link.replace("OBBirth", "");
                    link = link.replace("yyyy_mm_dd_dash", "");
                    link = link.replace("dd_mm_yyyy_dash", "");

                    // The lowercase mf token is matched only with its "Gender " prefix; the other
                    // gender tokens are matched alone.
                    link = link.replace("Gender OBG_mf", "");

                    link = link.replace("OBG_MF", "");
                    link = link.replace("OBG_malefemale", "");
                    link = link.replace("OBG_MaleFemale", "");
                    link = link.replace("OBG_mv", "");
                    link = link.replace("OBG_MV", "");
                    link = link.replace("OBG_manvrouw", "");
                    link = link.replace("OBG_ManVrouw", "");


                } else {
                    link = link.replace("OBFirstName", signedUser.getFirstName() == null ? "" : signedUser.getFirstName());
                    link = link.replace("OBLastName", signedUser.getLastName() == null ? "" : signedUser.getLastName());
                    // street, postCode, city, phone and dateOfBirth are not null-checked. A null
                    // makes replace throw NullPointerException, which the catch turns into
                    // returning the link as substituted so far.
                    link = link.replace("OBStreet", signedUser.street);
                    link = link.replace("Code OBPostCode", signedUser.postCode);
                    link = link.replace("OBCity", signedUser.city);
                    link = link.replace("OBPhone", signedUser.phone);
                    link = link.replace("OBEmail", signedUser.getEmail() == null ? "" : signedUser.getEmail());
                    link = link.replace("OBBirth", signedUser.dateOfBirth);


                    // Both date tokens come from dateOfBirth through the converters below, which
                    // give an empty string when the date cannot be parsed.
                    link = link.replace("yyyy_mm_dd_dash", toUsDate(signedUser.dateOfBirth));
                    link = link.replace("dd_mm_yyyy_dash", toUnderscoreDate(signedUser.dateOfBirth));

                    // An empty or null gender fills every gender token with the same fixed literal
                    // instead of a value.
                    String gender = signedUser.getGender() == null ? "" : signedUser.getGender();
                    if (gender.equalsIgnoreCase("")) {
                        link = link.replace("Gender OBG_mf", "defualt");
                        link = link.replace("OBG_MF", "defualt");
                        link = link.replace("OBG_malefemale", "defualt");
                        link = link.replace("OBG_MaleFemale", "defualt");
                        link = link.replace("OBG_mv", "defualt");
                        link = link.replace("OBG_MV", "defualt");
                        link = link.replace("OBG_manvrouw", "defualt");
                        link = link.replace("OBG_ManVrouw", "defualt");

                    } else {
                        // Any gender other than "male", ignoring case, gets the female forms, so
                        // unknown values fall into that branch.
                        link = link.replace("Gender OBG_mf", gender.equalsIgnoreCase("male") ? "m" : "f");
                        link = link.replace("OBG_MF", gender.equalsIgnoreCase("male") ? "M" : "F");
                        link = link.replace("OBG_malefemale", gender.equalsIgnoreCase("male") ? "male " : "female  ");
                        link = link.replace("OBG_MaleFemale", gender.equalsIgnoreCase("male") ? "Male " : "Female ");
                        link = link.replace("OBG_mv", gender.equalsIgnoreCase("male") ? "m" : "v");
                        link = link.replace("OBG_MV", gender.equalsIgnoreCase("male") ? "M" : "V");
                        link = link.replace("OBG_manvrouw", gender.equalsIgnoreCase("male") ? "man" : "vrouw ");
                        link = link.replace("OBG_ManVrouw", gender.equalsIgnoreCase("male") ? "Man" : "Vrouw ");
                    }
                }

                // "Guide" becomes tab-store-38-38 followed by "and": tab 2 and store 15 give
                // "2-15-38-38and". Tab 0 gives the same shape with 0.
                if (AppGlobals.selectedTab == 0) {
                    resultLink = link.replace("Guide", "" + 0 + "-" + storeId + "-" + 38 + "-" + 38 + "and");
                } else {
                    resultLink = link.replace("Guide", "" + AppGlobals.selectedTab + "-" + storeId + "-" + 38 + "-" + 38 + "and");
                }

            } catch (Exception e) {
                e.printStackTrace();
                // On failure the partly substituted link is returned, not the empty resultLink.
                return link;
            }
        }

        return resultLink;
    }

    //YYYY-MM-DD
    public static String convertDateDashes(String date) {
        try {

            String[] dates = date.split("-");
            if (dates.length != 3) {
                return "";
            }

            return dates[2] + "-" + dates[1] + "-" + dates[0];
        } catch (Exception exc) {
            return "";
        }
    }


    /**
     * Parsing and formatting use the default locale. A parse failure is logged and gives an empty
     * string.
     */
    public static String toUsDate(String ukDateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-mm-yyyy");
        Date date = null;
        try {
            date = sdf.parse(ukDateStr);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        SimpleDateFormat sdfNew = new SimpleDateFormat("mm/dd/yyyy");
        String reStr = "";
        if (date != null) {
            reStr = sdfNew.format(date);
        }

        return reStr;
    }


    /**
     * Parsed the same way as toUsDate but written with underscores; a parse failure gives an empty
     * string.
     */
    public static String toUnderscoreDate(String ukDateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-mm-yyyy");
        Date date = null;
        try {
            date = sdf.parse(ukDateStr);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        SimpleDateFormat sdfNew = new SimpleDateFormat("dd_mm_yyyy");
        String reStr = "";
        if (date != null) {
            reStr = sdfNew.format(date);
        }

        return reStr;
    }

    /**
     * Shows a long-duration snackbar on view whose action opens the system Wi-Fi settings. The
     * duration argument is not passed to Snackbar.make.
     */
    public static void showWifiSnackbar(Context context, View view, String message, int duration) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
                .setAction(getStringWithAppName(context, R.string.action_settings), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The activity is started from the captured context, so that context must
                        // be able to start activities.
                        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                });

        snackbar.setActionTextColor(Color.WHITE);

        View sbView = snackbar.getView();
        // The background uses the primary color through getContextColor, which falls back to the
        // accent color if lookup fails.
        sbView.setBackgroundColor(getContextColor(context, R.color.colorPrimary));
        TextView textMessage = (TextView) sbView.findViewById(R.id.snackbar_text);
        TextView actionView = (TextView) sbView.findViewById(R.id.snackbar_action);
        // Only the message text is enlarged; setTextSize with a bare number is in scaled pixels.
        textMessage.setTextSize(18);


        snackbar.show();
    }

    /**
     * Compares the given date with a window whose start and end are offsets from today: 0 strictly
     * inside, -1 at or before start, 1 at or after end. Example: start offset 0 days, end offset
     * 30 days and a date 10 days ahead gives 0.
     */
    public static int checkDateRange(int sYears, int sMonths, int redeemDays, int eYears, int eMonths, int eDays, int iYear, int iMonth, int iDay) {
        int dateStatus = 0;
        Calendar cal = Calendar.getInstance();
        // iMonth is passed straight to Calendar, so it must be 0-based, unlike calculateAge which
        // takes 1-based months.
        cal.set(Calendar.YEAR, iYear);

        cal.set(Calendar.MONTH, iMonth);
        cal.set(Calendar.DAY_OF_MONTH, iDay);
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        // Start and end are built from the current moment plus the offsets. Negative offsets move
        // them into the past.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.YEAR, sYears);
        start.add(Calendar.MONTH, sMonths);
        start.add(Calendar.DAY_OF_MONTH, redeemDays);
        start.set(Calendar.HOUR, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, eYears);
        end.add(Calendar.MONTH, eMonths);
        end.add(Calendar.DAY_OF_MONTH, eDays);
        end.set(Calendar.HOUR, 0);
        end.set(Calendar.MINUTE, 0);
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);

        // Both comparisons are strict, so a date equal to start or end is not in range.
        if (cal.after(start) && cal.before(end)) {
            return 0;
        }

        // Once outside the range, a date before end must be at or before start, so -1. A date at
        // or after end that is also after start gives 1.
        if (cal.before(end)) {
            return -1;
        } else if (cal.after(start)) {
            return 1;
        }

        return dateStatus;
    }

    public static void logException(Exception exc) {
        exc.printStackTrace();
    }

    /**
     * Opens the Uri read-only through the Activity's content resolver and decodes a downsampled
     * bitmap. A context that is not an Activity, a null descriptor or a decode failure gives null.
     */
    public static Bitmap loadBitmapFromUri(Uri uri, Context cn) {

        AssetFileDescriptor fileDescriptor = null;
        Bitmap bitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Sampling reduces each side of the decoded image to a fraction of the source to limit
        // memory use.
        options.inSampleSize = 5;

        try {
            fileDescriptor = ((Activity) cn).getContentResolver().openAssetFileDescriptor(uri, "r");
            if (fileDescriptor == null) {
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }

        try {
            // The descriptor is closed only after a decode that did not throw IOException.
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
            fileDescriptor.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Returns the Base64 of the SHA-1 digest of the app's signing certificate, logging package
     * name and hash, or null on any error.
     */
    public static String getKeyHash(Activity context) {

        String key = null;

        try {
            String packageName = context.getApplicationContext().getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            Log.e("Package Name=", context.getApplicationContext().getPackageName());

            // With several signatures each is hashed in turn and only the last one is returned.
            for (Signature signature : info.signatures) {

                MessageDigest md = MessageDigest.getInstance("SHA");

                md.update(signature.toByteArray());

                // Base64.DEFAULT adds line breaks, including a trailing newline, so callers may
                // need to trim the result.
                key = new String(Base64.encode(md.digest(), Base64.DEFAULT));

                Log.e("Key Hash=", key);
            }

        } catch (PackageManager.NameNotFoundException e) {

            Log.e("Name not found", e.toString());

        } catch (NoSuchAlgorithmException e) {

            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {

            Log.e("Exception", e.toString());
        }

        return key;
    }

    /**
     * Builds a JSON tag set (user id, gender, age, post code, group id and transaction group) and
     * sends it with OneSignal.sendTags. birthDate must be non-null: its equals check is outside
     * any try.
     */
    public static void sendUserTags(int userId, String gender, String birthDate, String postCode, int groupID, String lastPurchaseDate) {
        // All comparisons go through this yyyy-MM-dd format, so lastPurchaseDate must use the same
        // pattern. Today, 90 days ago and 180 days ago are formatted and parsed back, which drops
        // the time of day.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String todayDate = "0000-00-00";
        String lastNinetyDays = "0000-00-00";
        String lastHundredEightyDays = "0000-00-00";
        try {
            Calendar date1 = Calendar.getInstance();
            todayDate = sdf.format(date1.getTime());
            date1.add(Calendar.DATE, -90);
            lastNinetyDays = sdf.format(date1.getTime());

            Calendar date2 = Calendar.getInstance();
            date2.add(Calendar.DATE, -180);
            lastHundredEightyDays = sdf.format(date2.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        int group = 0;
        int age = 0;
        int month, day, year;

        if (lastPurchaseDate == null) {
            lastPurchaseDate = "";
        }

        // An empty or "null" purchase date leaves the transaction group at 0.
        if (!lastPurchaseDate.equals("") && !lastPurchaseDate.equalsIgnoreCase("null")) {
            try {
                // Group 1 means a purchase strictly between 90 days ago and today; a purchase
                // dated today or exactly 90 days ago stays at 0.
                if (sdf.parse(lastPurchaseDate).before(sdf.parse(todayDate)) && sdf.parse(lastPurchaseDate).after(sdf.parse(lastNinetyDays))) {
                    group = 1;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                // Group 2 means strictly between 180 and 90 days ago. A later match in these
                // blocks overwrites group, but the ranges do not overlap.
                if (sdf.parse(lastPurchaseDate).before(sdf.parse(lastNinetyDays)) && sdf.parse(lastPurchaseDate).after(sdf.parse(lastHundredEightyDays))) {
                    group = 2;

                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                if (sdf.parse(lastPurchaseDate).before(sdf.parse(lastHundredEightyDays)) && lastPurchaseDate.equalsIgnoreCase("0000-00-00")) {
                    group = 3;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }


        }

        // birthDate is read as day-month-year with dashes. Non-numeric or missing parts throw
        // outside any try; an empty or "null" value leaves age at 0.
        if (!birthDate.equals("") && !birthDate.equalsIgnoreCase("null")) {
            String[] date = birthDate.split("-");
            day = Integer.parseInt(date[0]);
            month = Integer.parseInt(date[1]);
            year = Integer.parseInt(date[2]);
            age = calculateAge(year, month, day);
        }

        // The tag JSON is built and sent inside one try, so a failure in either step is only
        // logged.
        try {
            JSONObject tagObject = new JSONObject();
            tagObject.put("userID", userId);
            tagObject.put("Gender", gender);
            tagObject.put("Age", age);
            tagObject.put("PostCode", postCode);
            tagObject.put("GroupId", groupID);
            tagObject.put("TransactionGroup", group);

            OneSignal.sendTags(tagObject);


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * month is 1-based. The age is the difference in years, reduced by one when this year's
     * birthday has not yet come.
     */
    public static int calculateAge(int year, int month, int day) {
        GregorianCalendar cal = new GregorianCalendar();
        int y, m, d, a;

        y = cal.get(Calendar.YEAR);
        m = cal.get(Calendar.MONTH);
        d = cal.get(Calendar.DAY_OF_MONTH);
        // Reusing cal for the birth date keeps today's values in y, m and d, read just before.
        cal.set(year, month - 1, day);
        a = y - cal.get(Calendar.YEAR);
        // Example: today is month index 4, day 10, and the birth month is 6 (index 5). Index 5 is
        // after 4, so one year is taken off.
        if ((m < cal.get(Calendar.MONTH))
                || ((m == cal.get(Calendar.MONTH)) && (d < cal
                .get(Calendar.DAY_OF_MONTH)))) {
            --a;
        }
        // A birth date in the future gives a negative age and throws IllegalArgumentException,
        // which callers must handle.
        if (a < 0)
            throw new IllegalArgumentException("Age < 0");
        return a;
    }

    /**
     * An empty value returns 0, the same result as a match in the first slot, and a null value
     * throws NullPointerException.
     */
    public static int indexOfIgnoreCase(String value, ArrayList<String> list) {

        if (value.equalsIgnoreCase("")) {
            return 0;
        }

        int index = 0;
        for (String item : list) {

            if (item.equalsIgnoreCase(value)) {
                return index;
            }

            index++;
        }

        // When nothing matches, the result is list.size(), one past the last index: list [A, B]
        // and "c" give 2. Callers must check that before indexing.
        return index;
    }

    /**
     * Sorts and returns the object from items.clone() using ReverseOrderComparator, rather than
     * sorting items itself.
     */
    public static PagedList<StoreOffer> sortWithComparator(PagedList<StoreOffer> items) {

        PagedList<StoreOffer> clone = (PagedList<StoreOffer>) items.clone();

        Collections.sort(clone, new ReverseOrderComparator());

        return clone;
    }

    /**
     * Orders offers by name, ignoring case, working on a clone of items and returning a clone of
     * the result. A null name throws NullPointerException.
     */
    @SuppressLint("DefaultLocale")
    public static PagedList<StoreOffer> sortByName(PagedList<StoreOffer> items) {

        PagedList<StoreOffer> sortedList = new PagedList<StoreOffer>();
        PagedList<StoreOffer> clone = (PagedList<StoreOffer>) items.clone();
        String[] sort = new String[clone.size()];

        for (int i = 0; i < clone.size(); i++) {
            // Upper-casing the keys makes the sort ignore case; Arrays.sort then orders them by
            // character code.
            sort[i] = clone.get(i).name.toUpperCase();
        }

        Arrays.sort(sort);

        for (int i = 0; i < sort.length; i++) {

            // Each sorted name moves matching offers from the clone into the result, so an offer
            // cannot be added twice.
            for (int j = 0; j < clone.size(); j++) {
                if (sort[i].equalsIgnoreCase(clone.get(j).name)) {
                    sortedList.add(clone.remove(j));
                }
            }
        }

        return (PagedList<StoreOffer>) sortedList.clone();
    }

    /**
     * Orders offers by cashBack from high to low, working on a clone and returning a clone of the
     * result.
     */
    public static PagedList<StoreOffer> sortByAmountDescending(PagedList<StoreOffer> items) {

        PagedList<StoreOffer> sortedList = new PagedList<StoreOffer>();
        PagedList<StoreOffer> clone = (PagedList<StoreOffer>) items.clone();
        Float[] sort = new Float[clone.size()];

        for (int i = 0; i < clone.size(); i++) {
            sort[i] = clone.get(i).cashBack;
        }

        // The Float values are boxed so that Collections.reverseOrder can sort them descending.
        Arrays.sort(sort, Collections.reverseOrder());

        for (int i = 0; i < sort.length; i++) {

            for (int j = 0; j < clone.size(); j++) {
                // Float.equals compares bit patterns, so 0.0 and -0.0 do not match each other,
                // while NaN does match NaN.
                if (sort[i].equals(clone.get(j).cashBack)) {
                    sortedList.add(clone.remove(j));
                }
            }
        }

        return (PagedList<StoreOffer>) sortedList.clone();
    }

    /**
     * Orders stores by rating, high to low. Matched stores are removed from the list passed in, so
     * the caller's list loses every store moved into the result.
     */
    public static PagedList<Store2> sortByValueDescending(PagedList<Store2> arrayList) {

        PagedList<Store2> feeds = new PagedList<Store2>();
        ArrayList<Float> sortedList = new ArrayList<Float>();


        for (int s = 0; s < arrayList.size(); s++) {
            sortedList.add(arrayList.get(s).rating);
        }

        Collections.sort(sortedList, Collections.reverseOrder());

        for (int s = 0; s < sortedList.size(); s++) {
            for (int j = 0; j < arrayList.size(); j++) {
                if (sortedList.get(s).equals(arrayList.get(j).rating)) {
                    feeds.add(arrayList.remove(j));
                }
            }
        }
        return feeds;

    }

    /**
     * Puts "currency" stores before "percent" stores, each group sorted by cashBack from high to
     * low. Stores with any other cashbackType are never moved into the result, and matched stores
     * are removed from the caller's list.
     */
    public static PagedList<Store2> sortCurrencyFirst(PagedList<Store2> arrayList) {

        ArrayList<Float> sorted_currency = new ArrayList<Float>();
        ArrayList<Float> sorted_percent = new ArrayList<Float>();
        PagedList<Store2> list1 = new PagedList<Store2>();
        PagedList<Store2> list2 = new PagedList<Store2>();
        PagedList<Store2> feeds = new PagedList<Store2>();

        for (int a = 0; a < arrayList.size(); a++) {

            // cashbackType is compared ignoring case and must be non-null, or a
            // NullPointerException is thrown.
            if (arrayList.get(a).cashbackType.equalsIgnoreCase("currency")) {
                sorted_currency.add(arrayList.get(a).cashBack);
            } else if (arrayList.get(a).cashbackType.equalsIgnoreCase("percent")) {
                sorted_percent.add(arrayList.get(a).cashBack);
            }
        }

        Collections.sort(sorted_currency, Collections.reverseOrder());
        Collections.sort(sorted_percent, Collections.reverseOrder());

        // Example: currency values 5 and 10 and a percent value 3 give [currency 10, currency 5,
        // percent 3]. The type check keeps a percent store with an equal value out of the currency
        // group.
        for (int s = 0; s < sorted_currency.size(); s++) {
            for (int j = 0; j < arrayList.size(); j++) {
                if (arrayList.get(j).cashbackType.equalsIgnoreCase("currency") && sorted_currency.get(s).equals(arrayList.get(j).cashBack)) {
                    list1.add(arrayList.remove(j));
                }
            }
        }

        for (int s = 0; s < sorted_percent.size(); s++) {
            for (int j = 0; j < arrayList.size(); j++) {
                if (arrayList.get(j).cashbackType.equalsIgnoreCase("percent") && sorted_percent.get(s).equals(arrayList.get(j).cashBack)) {
                    list2.add(arrayList.remove(j));
                }
            }
        }

        // Appending the currency group first is the only step that differs from sortPercentFirst.
        feeds.addAll(list1);
        feeds.addAll(list2);

        return feeds;

    }

    /**
     * Same grouping and descending sort as sortCurrencyFirst, but the percent group comes first;
     * the caller's list is also consumed.
     */
    public static PagedList<Store2> sortPercentFirst(PagedList<Store2> arrayList) {

        ArrayList<Float> sorted_currency = new ArrayList<Float>();
        ArrayList<Float> sorted_percent = new ArrayList<Float>();
        PagedList<Store2> list1 = new PagedList<Store2>();
        PagedList<Store2> list2 = new PagedList<Store2>();
        PagedList<Store2> feeds = new PagedList<Store2>();

        for (int a = 0; a < arrayList.size(); a++) {

            if (arrayList.get(a).cashbackType.equalsIgnoreCase("currency")) {
                sorted_currency.add(arrayList.get(a).cashBack);
            } else if (arrayList.get(a).cashbackType.equalsIgnoreCase("percent")) {
                sorted_percent.add(arrayList.get(a).cashBack);
            }
        }

        Collections.sort(sorted_currency, Collections.reverseOrder());
        Collections.sort(sorted_percent, Collections.reverseOrder());

        for (int s = 0; s < sorted_currency.size(); s++) {
            for (int j = 0; j < arrayList.size(); j++) {
                if (arrayList.get(j).cashbackType.equalsIgnoreCase("currency") && sorted_currency.get(s).equals(arrayList.get(j).cashBack)) {
                    list1.add(arrayList.remove(j));
                }
            }
        }

        for (int s = 0; s < sorted_percent.size(); s++) {
            for (int j = 0; j < arrayList.size(); j++) {
                if (arrayList.get(j).cashbackType.equalsIgnoreCase("percent") && sorted_percent.get(s).equals(arrayList.get(j).cashBack)) {
                    list2.add(arrayList.remove(j));
                }
            }
        }

        feeds.addAll(list2);
        feeds.addAll(list1);

        return feeds;

    }

    /**
     * Same algorithm as sortCurrencyFirst for Store3, using storeCashbackType and cashBack2. It
     * also removes moved items from the caller's list.
     */
    public static PagedList<Store3> sortCurrencyFirstItems(PagedList<Store3> arrayList) {

        ArrayList<Float> sorted_currency = new ArrayList<Float>();
        ArrayList<Float> sorted_percent = new ArrayList<Float>();
        PagedList<Store3> list1 = new PagedList<Store3>();
        PagedList<Store3> list2 = new PagedList<Store3>();
        PagedList<Store3> feeds = new PagedList<Store3>();

        for (int a = 0; a < arrayList.size(); a++) {

            if (arrayList.get(a).storeCashbackType.equalsIgnoreCase("currency")) {
                sorted_currency.add(arrayList.get(a).cashBack2);
            } else if (arrayList.get(a).storeCashbackType.equalsIgnoreCase("percent")) {
                sorted_percent.add(arrayList.get(a).cashBack2);
            }
        }

        Collections.sort(sorted_currency, Collections.reverseOrder());
        Collections.sort(sorted_percent, Collections.reverseOrder());

        for (int s = 0; s < sorted_currency.size(); s++) {
            for (int j = 0; j < arrayList.size(); j++) {
                if (arrayList.get(j).storeCashbackType.equalsIgnoreCase("currency") && sorted_currency.get(s).equals(arrayList.get(j).cashBack2)) {
                    list1.add(arrayList.remove(j));
                }
            }
        }

        for (int s = 0; s < sorted_percent.size(); s++) {
            for (int j = 0; j < arrayList.size(); j++) {
                if (arrayList.get(j).storeCashbackType.equalsIgnoreCase("percent") && sorted_percent.get(s).equals(arrayList.get(j).cashBack2)) {
                    list2.add(arrayList.remove(j));
                }
            }
        }

        feeds.addAll(list1);
        feeds.addAll(list2);

        return feeds;

    }

    /**
     * Formats a cashback figure without a currency symbol; a null type or number is logged and
     * gives an empty string.
     */
    public static String formatCurrency(Context context, String cashbackType, Float number, int digits) {

        String currency = "";
        try {
            // A Dutch-language locale for the country in CountryCodes.codes[0] supplies the
            // separators and grouping, whatever the device locale.
            NumberFormat n = NumberFormat.getCurrencyInstance(new Locale("nl", CountryCodes.codes[0]));

            // Percent values always get exactly two decimals, for example 2.5 shown as 2,50 before
            // the percent sign. Other types use the digits argument for both the minimum and the
            // maximum.
            if (cashbackType.equalsIgnoreCase("percent")) {
                n.setMaximumFractionDigits(2);

                n.setMinimumFractionDigits(2);
            } else {
                n.setMaximumFractionDigits(digits);

                n.setMinimumFractionDigits(digits);
            }

            DecimalFormat decimalFormat = ((DecimalFormat) n);
            DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
            // The cast relies on the currency instance being a DecimalFormat. Blanking the symbol
            // keeps the pattern's grouping and decimals but no currency sign.
            symbols.setCurrencySymbol("");
            decimalFormat.setDecimalFormatSymbols(symbols);

            if (cashbackType.equalsIgnoreCase("currency")) {

                currency = n.format((number * 1));

            } else if (cashbackType.equalsIgnoreCase("percent")) {

                currency = n.format(number) + "%";

            } else {
                currency = n.format((number * 1));
            }

        } catch (Exception e) {
            e.printStackTrace();
            currency = "";
        }

        // Ordinary spaces left by the blanked symbol are removed; other whitespace characters are
        // not.
        currency = currency.replace(" ", "");

        return currency;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus must return a view, so call this only while a view has focus; otherwise
        // a NullPointerException is thrown.
        inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * The package counts as installed only when the package manager can return its info;
     * NameNotFoundException gives false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * If the color resource cannot be resolved, the accent color is returned instead of 0.
     */
    public static int getContextColor(Context context, int id) {

        int color = 0;
        try {
            color = ContextCompat.getColor(context, id);
        } catch (Exception e) {
            e.printStackTrace();
            color = CommonUtils.getAccentColor();
        }
        return color;
    }

    /**
     * Reads the colorAccent attribute through the application context. A missing attribute gives 0
     * from getColor, and any exception gives white.
     */
    public static int getAccentColor() {

        try {
            TypedValue typedValue = new TypedValue();

            // typedValue is never filled, so typedValue.data is 0 and the attribute is resolved
            // with style resource 0.
            TypedArray a = CBKApplication.appContext.obtainStyledAttributes(typedValue.data, new int[]{androidx.appcompat.R.attr.colorAccent});
            int color = a.getColor(0, 0);

            a.recycle();

            return color;
        } catch (Exception e) {

        }

        return Color.WHITE;
    }

    /**
     * Each call loads a new Typeface from the bundled font asset; nothing is cached. A null
     * context gives null.
     */
    public static Typeface getBoldTypeface(Context context) {

        Typeface boldTypeface = null;
        if (context != null) {
            boldTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Bold.ttf");
        }

        return boldTypeface;
    }

    /**
     * Same as getBoldTypeface with the regular font asset, also loaded again on every call.
     */
    public static Typeface getRegularTypeface(Context context) {

        Typeface regularTypeface = null;
        if (context != null) {
            regularTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        }

        return regularTypeface;
    }

    public static String getIpAddress() {
        return AppGlobals.ipAddress;
    }

    /**
     * Upper-cases only the first character: "acme" becomes "Acme". Null or empty gives an empty
     * string, and an already upper-case start is returned unchanged.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // When the model already begins with the manufacturer (case-sensitive), only the model is
        // used, so the name is not repeated: "acme" and "X1" give "Acme X1", and "acme X1" alone
        // also gives "Acme X1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


}
