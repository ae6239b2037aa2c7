/*
 * Static helpers that build strings, log errors, read and write SharedPreferences and show
 * Snackbars. The builder helpers either create a new StringBuilder, sized by the capacity argument
 * where one is given, or append to a builder the caller passes in. In the second case the caller's
 * builder is changed, and the returned string holds its whole content, including any text that was
 * already there. No method keeps state between calls.
 */
package app.util;

import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;

public class CommonUtils {

    /**
     * Integer arithmetic runs left to right: the product is formed first, so it can overflow int,
     * and then the division truncates toward zero. For example, mulDivAdd(7, 3, 2, 1) gives 21 / 2
     * = 10, plus 1 is 11. A divisor of 0 throws ArithmeticException.
     */
    public static int mulDivAdd(int value, int multiplier, int divisor, int addend) {
        return value * multiplier / divisor + addend;
    }

    public static int lengthPlus(String text, int extra) {
        // A null text goes through String.valueOf(Object) and becomes "null", so lengthPlus(null,
        // 1) returns 5 instead of throwing.
        return String.valueOf(text).length() + extra;
    }


    /**
     * Logs at error level under the tag "CommonUtils", then returns a new RemoteException without
     * throwing it; the exception carries neither the message nor the cause.
     */
    public static RemoteException logRemoteException(String message, Throwable throwable) {
        Log.e("CommonUtils", message, throwable);
        return new RemoteException();
    }


    public static String capacityConcatWithInt(int capacity, String text, int number) {
        // Capacity only sizes the initial buffer and never limits the result; a negative capacity
        // throws NegativeArraySizeException, and a null string is appended as "null".
        return new StringBuilder(capacity).append(text).append(number).toString();
    }

    public static String capacityConcatWithTwoInts(int capacity, String first, int firstNumber, String second, int secondNumber) {
        return new StringBuilder(capacity).append(first).append(firstNumber).append(second).append(secondNumber).toString();
    }

    public static String capacityConcatTwo(int capacity, String first, String second) {
        return new StringBuilder(capacity).append(first).append(second).toString();
    }

    public static String capacityConcatThree(int capacity, String first, String second, String third) {
        return new StringBuilder(capacity).append(first).append(second).append(third).toString();
    }


    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat3(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Appends to the caller's builder, so earlier text in it starts the returned string and the
     * builder keeps the new parts afterwards.
     */
    public static String appendTwo(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String appendFour(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
        return builder.toString();
    }

    /**
     * SimpleDateFormat is not thread-safe, so one format object should not be shared by threads
     * calling this at once.
     */
    public static String formatNow(SimpleDateFormat format) {
        return format.format(new Date());
    }

    public static String appendPositionDescription(XmlPullParser parser, StringBuilder builder, String suffix) {
        builder.append(parser.getPositionDescription());
        builder.append(suffix);
        return builder.toString();
    }

    public static StringBuilder capacityBuilderFour(int capacity, String first, String second, String third, String fourth) {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth);
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder newBuilderWithInt(String prefix, int number, String suffix) {
        return new StringBuilder().append(prefix).append(number).append(suffix);
    }

    /**
     * getString falls back to defaultValue only when the key is missing, and the match is an
     * exact, case-sensitive equals. For example, with defaultValue "0" and expected "1", an unset
     * key leaves the switch unchecked.
     */
    public static void setSwitchFromPref(SharedPreferences preferences, String key, String defaultValue, String expected, SwitchMaterial switchMaterial) {
        switchMaterial.setChecked(preferences.getString(key, defaultValue).equals(expected));
    }

    public static void putBooleanPref(SharedPreferences preferences, String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background,
        // without reporting a failure.
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void showSnackbar(Fragment fragment, int resId, Object[] formatArgs, View view, int duration) {
        // The fragment formats the string resource with formatArgs, so it must be attached to a
        // context.
        Snackbar.make(view, fragment.getString(resId, formatArgs), duration).show();
    }




    public static String capacityConcatFour(int capacity, String first, String second, String third, String fourth) {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth).toString();
    }

    public static String concatInt(String text, int number) {
        return text + number;
    }

    public static StringBuilder newBuilderPair(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    // Appends both parts to the given builder and hands back a fresh, empty builder
    public static StringBuilder appendAndReset(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        builder.toString();
        return new StringBuilder();
    }

    public static void appendFourVoid(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
    }
}
