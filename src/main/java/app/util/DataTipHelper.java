/*
 * Opens a help-tip screen through ArouterNavigator for the group tip or the single tip, unless a
 * boolean preference keyed by that tip type is already true. The flag is only read in this class.
 */
package app.util;

import android.app.Activity;
import android.os.Bundle;

import app.config.AppPreferences;
import app.router.ArouterNavigator;

public class DataTipHelper {
    public static final String GROUP_TIP_TYPE = "TYPE_MN_HOME_GROUP_DATA_TIP"; // 群组提示
    public static final String SINGLE_TIP_TYPE = "TYPE_MN_HOME_SINGLE_DATA_TIP"; // 单个提示

    /**
     * 根据类型判断提示是否显示过
     *
     * @param tipType 提示类型（TYPE_MN_HOME_GROUP_DATA_TIP=群组，TYPE_MN_HOME_SINGLE_DATA_TIP=单个）
     */
    public static boolean isTipShown(String tipType) {
        // A missing key reads as false, so a tip keeps opening until something stores true under
        // its type key.
        return (Boolean) AppPreferences.getInstance().getPrefs().get(tipType, Boolean.class, false);
    }

    /**
     * 显示群组提示
     *
     * @param caller 上下文（基于 Activity）
     */
    public static void showGroupTip(Activity caller) {
        if (!isTipShown(DataTipHelper.GROUP_TIP_TYPE)) { // 群组提示
            Bundle bundle = new Bundle();
            // The opened screen receives the tip type under the bundle key "result".
            bundle.putString("result", DataTipHelper.GROUP_TIP_TYPE);
            ArouterNavigator.openHelpTip(caller, bundle);
        }
    }

    /**
     * 显示单个提示
     *
     * @param caller 上下文（基于 Activity）
     */
    public static void showSingleTip(Activity caller) {
        if (!isTipShown(DataTipHelper.SINGLE_TIP_TYPE)) { // 单个提示
            Bundle bundle = new Bundle();
            bundle.putString("result", DataTipHelper.SINGLE_TIP_TYPE);
            ArouterNavigator.openHelpTip(caller, bundle);
        }
    }
}
