/*
 * A typed wrapper over one private SharedPreferences file. It reads values by a class token and
 * writes them by the runtime type of the value, covering Integer, String, Boolean and Long. One
 * Editor is created in the constructor and shared by every put, and each put calls apply().
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    private final SharedPreferences sharedPrefs;
    private final SharedPreferences.Editor editor;

    public static final String KEY_IS_HELP = "isHelp";
    public static final String KEY_IS_HELP_TIP = "isHelpTip";
    public static final String KEY_USER_NAME = "userName";
    public static final String KEY_IP_NAME = "ipName";
    public static final String KEY_ENVIR_TYPE = "envir_type";


    public PrefsHelper(String namespace, Context context) {
        sharedPrefs = context.getSharedPreferences(namespace, Context.MODE_PRIVATE);
        editor = sharedPrefs.edit();
    }

    /**
     * className must be exactly Integer.class, String.class, Boolean.class or Long.class;
     * int.class or any other class returns null. defaultObject is cast and unboxed, so a null or
     * mismatched default throws.
     */
    public Object get(String key, Class className, Object defaultObject) {
        if (className == Integer.class) {
            return sharedPrefs.getInt(key, (int) defaultObject);
        } else if (className == String.class) {
            return sharedPrefs.getString(key, (String) defaultObject);
        } else if (className == Boolean.class) {
            return sharedPrefs.getBoolean(key, (boolean) defaultObject);
        } else if (className == Long.class) {
            return sharedPrefs.getLong(key, (long) defaultObject);
        } else {
            return null;
        }
    }

    /**
     * Values of any other type, such as Float or Double, are ignored and nothing is written.
     */
    public void put(String key, Object putObject) {
        if (putObject instanceof Integer) {
            editor.putInt(key, (int) putObject).apply();
        } else if (putObject instanceof String) {
            editor.putString(key, (String) putObject).apply();
        } else if (putObject instanceof Boolean) {
            editor.putBoolean(key, (Boolean) putObject).apply();
        } else if (putObject instanceof Long) {
            editor.putLong(key, (Long) putObject).apply();
        }

    }
}
