/*
 * Stateless static helpers for display text and small conversions: licence-plate strings, phone
 * masking, number parsing that falls back to zero, decimal and cents-to-yuan formatting,
 * dp/sp-to-pixel conversion, view sizing, and turning an object's fields into a map by reflection.
 * The only shared state is the ASTERISK constant used by the masking helpers. Some methods build
 * on others: plateWithRemark formats through formatPlateNumber, and maskMiddleFourDigits and
 * maskPhoneWith validate through isMobileNumber. objectFieldsToMap collects fields through
 * getAllFields, and the cents and file-size helpers go through the decimal helpers further down.
 * No call order is required.
 */
package app.util2;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.core.ResIds;
import net.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用功能的入口类
 */
public class CollectionUtils {

    /**
     * Mask character; maskMiddleFourDigits repeats it four times and containsMask searches for it,
     * so changing it affects both.
     */
    public static final String ASTERISK = "*";

    /**
     * 拼接车牌省份与号码，空值按空串处理
     * @param context
     * @param code
     * @param number
     * @return
     */
    public static String joinPlateNumber(Context context, String code, String number) {
        // Null and empty inputs become "" so the contains and format calls below cannot fail;
        // context must still be non-null for the getString lookup.
        code = TextUtils.isEmpty(code) ? "" : code;
        number = TextUtils.isEmpty(number) ? "" : number;
        // A province equal to the placeholder hint string means none was picked, so only the
        // number is returned. A province containing 无 collapses the result to 无. Otherwise the two
        // are joined, e.g. 粤 and B12345 give 粤B12345.
        if (TextUtils.equals(code, context.getString(ResIds.string.plate_province_hint)))
            return number;
        else if (code.contains("无"))
            return "无";
        else
            return String.format(Locale.getDefault(), "%s%s", code, number);
    }

    /**
     * 格式化车牌号码，在首位之间加 · 不能有空格
     * @param carNo
     * @return
     */
    public static String formatPlateNumber(String carNo) {
        // Default result: "" for empty input, and 无车牌 for every non-empty value that is not
        // reformatted below.
        String formatCarNo = TextUtils.isEmpty(carNo) ? "" : "无车牌";
        // Empty input, any text containing 无, and text starting with a digit all fall through to
        // the default.
        if (TextUtils.isEmpty(carNo) || carNo.contains("无车牌") || carNo.contains("无") || carNo.matches("[0-9]+.*")) {
            //什么 都不用做 无车牌 或者以数字开头"
        } else {
            // A one-character value that passes the check above also ends with the default 无车牌.
            if (carNo.length() >= 2) {
                // The dot goes after the first two characters, e.g. 粤B12345 becomes 粤B·12345.
                return String.format(Locale.getDefault(), "%s·%s", carNo.substring(0, 2), carNo.substring(2));
            }
        }
        return formatCarNo;
    }

    /**
     * 格式化车牌，不考虑去掉无车牌
     * @param note
     * @param plateNumber
     * @return
     */
    public static String plateWithRemark(String note, String plateNumber) {
        // The plate is formatted first, so the 无 check below sees formatPlateNumber's output,
        // including its 无车牌 default.
        String res = formatPlateNumber(plateNumber);
        if (TextUtils.isEmpty(note)) {
            return res;
        } else {
            // With a usable plate the note is appended in parentheses, e.g. 粤B12345 and note x
            // give 粤B·12345(x); an empty plate formats to "" and gives just (x). When the
            // formatted plate contains 无, only the note is returned.
            if (!res.contains("无"))
                return String.format(Locale.getDefault(), "%s(%s)", res, note);
        }
        return note;
    }

    /**
     * 已过期的（车辆）的展示
     * @param carType
     * @param isOverdue
     * @return
     */
    public static String appendOverdueLabel(String carType, boolean isOverdue) {
        return isOverdue ? String.format(Locale.getDefault(), "%s(已过期)", carType) : carType;
    }

    public static String urlEncode(String s) {
        // Null passes through as null, while an encoding failure yields "". Form encoding is used,
        // so a space becomes +.
        if (s == null)
            return null;
        String result = "";
        try {
            result = URLEncoder.encode(s, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 空串调整为0
     * @param number
     * @return
     */
    public static String zeroIfEmpty(String number) {
        return TextUtils.isEmpty(number) ? "0" : number;
    }

    /**
     * 补位 2 位
     * 0-99
     * @param a
     * @return
     */
    public static String padTwoDigits(int a) {
        // 7 gives 07, and 42 stays 42.
        return a < 10 ? String.format(Locale.getDefault(), "0%d", a) : String.valueOf(a);
    }


    public static <T> TreeMap<String, String> objectFieldsToMap(T object) {
        // TreeMap keeps keys sorted by field name, so iteration order is alphabetical, not
        // declaration order.
        TreeMap<String, String> params = new TreeMap<>();
        Class<?> clazz = object.getClass();
        // Fields come from the class and its superclasses through getAllFields, static ones
        // included. When a subclass and a superclass share a field name, the superclass field is
        // visited later and its value replaces the earlier entry.
        for (Field field : getAllFields(clazz)) {
            String fieldName = field.getName();
            try {
                boolean isAccessible = field.isAccessible();
                // Opening access lets private fields be read; the previous flag is restored
                // afterwards.
                field.setAccessible(true);
                Object obj = field.get(object);
                // Null-valued fields are left out, so a missing key means null; other values are
                // stored through toString.
                if (obj != null) {
                    params.put(fieldName, obj.toString());
                }
                field.setAccessible(isAccessible);
            } catch (IllegalArgumentException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    /**
     * 手机号中间4位隐藏
     * @param phone 电话号码可能不是 11 位
     * @return
     */
    public static String maskMiddleFourDigits(String phone) {
        // Only strings that pass isMobileNumber are masked, which guarantees exactly 11 digits and
        // keeps both substrings in range, e.g. 13800001111 becomes 138****1111. Anything else,
        // null included, is returned unchanged.
        return isMobileNumber(phone) ? String.format("%s%s%s",
                phone.substring(0, 3), ASTERISK.concat(ASTERISK).concat(ASTERISK).concat(ASTERISK),
                phone.substring(7)) : phone;
    }

    public static SpannableString highlightMatches(String text, String keyStr) {
        SpannableString s = new SpannableString(text);
        // keyStr is matched as literal text. Every match, in any case, gets its own colour span.
        Pattern p = Pattern.compile(Pattern.quote(keyStr), Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(text);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            // Each match gets a new span object, because setting an already attached span again
            // only moves it rather than adding a second highlight.
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#5177F1")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    /**
     * 安全Int解析
     * @param str
     * @return
     */
    public static int parseIntOrZero(String str) {
        int value = 0;
        try {
            // Integer.parseInt throws NumberFormatException for null too, so null, empty,
            // non-numeric and out-of-range text all give 0.
            value = Integer.parseInt(str);
        } catch (NumberFormatException e) {
        }
        return value;
    }

    public static boolean isValidPlateNumber(String str) {
        if (TextUtils.isEmpty(str)) return false;
        // The first character is a CJK ideograph, letter, digit or underscore. The second is a
        // letter or a space, since that class contains a space. Then come 5 or 6 letters, digits
        // or underscores, so accepted strings are 7 or 8 characters long, e.g. 粤B12345.
        Pattern p = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z_0-9]{1}[A-Z a-z][a-zA-Z_0-9]{5,6}$");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 含有隐藏位
     * @param phone
     * @return
     */
    public static boolean containsMask(String phone) {
        // phone must be non-null; an asterisk anywhere counts.
        return phone.contains(ASTERISK);
    }

    public static boolean isEmptyCollection(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 验证手机号是否合法
     *
     * @param mobiles
     * @return
     */
    public static boolean isMobileNumber(String mobiles) {

        if (TextUtils.isEmpty(mobiles)) return false;

        // Exactly 11 digits, starting with 1 and then 3 to 9; no spaces, plus sign or country
        // code.
        Pattern p = Pattern.compile("^[1][3456789][0-9]{9}$"); // 验证手机号
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 安全的Long 解析
     * @param str
     * @return
     */
    public static long parseLongOrZero(String str) {
        // Null or empty becomes "0" first; malformed or out-of-range text still ends as 0 through
        // the catch.
        if (TextUtils.isEmpty(str)) str = "0";
        long value = 0;
        try {
            value = Long.parseLong(str);
        } catch (NumberFormatException e) {
        }
        return value;
    }

    /**
     * md5 哈希
     * @param value
     * @return
     */
    public static StringBuilder md5(String value) {
        StringBuilder buf = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed by that
            // charset's bytes.
            md5.update(value.getBytes());
            byte mds[] = md5.digest();
            buf = new StringBuilder();
            for (byte md : mds) {
                int number = md;
                // Bytes are signed, so -1 is shifted to 255 and printed ff. Values below 16 get a
                // leading zero, e.g. 5 gives 05, so the text is always 32 lowercase hex
                // characters.
                if (number < 0) {
                    number += 256;
                }
                if (number < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(number));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The builder stays null if anything in the try throws, a null value included, so callers
        // can get null.
        return buf;
    }

    public static String maskPhoneWith(String originalPhone, String commonPhone) {
        // Characters 3 to 6 come from commonPhone and the rest from originalPhone, e.g.
        // 138****1111 with 13800001111 gives 13800001111. originalPhone needs at least 11
        // characters and commonPhone must pass isMobileNumber; otherwise originalPhone is returned
        // unchanged.
        return originalPhone.length() >= 11 && CollectionUtils.isMobileNumber(commonPhone) ?
                String.format(Locale.getDefault(), "%s%s%s",
                        originalPhone.substring(0, 3), commonPhone.substring(3, 7), originalPhone.substring(7)) : originalPhone;
    }

    public static void showCarNo(Context context, String carNo, TextView tvCarNo, EditText black) {
        LogUtil.debug("BasicIatActivity,carno-----=" + carNo);
        // An empty plate clears the edit field and resets the province label to the placeholder
        // hint.
        if (TextUtils.isEmpty(carNo)) {
            black.setText("");
            tvCarNo.setText(context.getString(ResIds.string.plate_province_hint));
        } else if (!carNo.contains("无")) {
            black.setText(carNo);
            black.setSelection(black.getText().toString().length());
            tvCarNo.setText(context.getString(ResIds.string.plate_province_hint));
        } else {
            ActivityNavigator.showPlateNumber(carNo, tvCarNo, black);
        }
    }

    public static void showCarNoSimple(String carNo, TextView tvCarNo, EditText black) {
        LogUtil.debug("BasicIatActivity,carno=" + carNo);
        // Same hand-off as the last branch of showCarNo, but for every value, empty ones included.
        ActivityNavigator.showPlateNumber(carNo, tvCarNo, black);
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g. 10dp at
        // density 2.75 is 27.5 + 0.5 = 28.
        return (int) (dp * scale + 0.5f);
    }

    public static void setHintTextSize(Context context, EditText edt, float sp) {
        // The field must already have a hint, because it is read here.
        SpannableString ss = new SpannableString(edt.getHint().toString());
        // The false flag makes the size absolute pixels, hence the sp-to-pixel conversion.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(spToPixel(context, sp), false);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        edt.setHint(new SpannedString(ss));
    }

    public static int spToPixel(Context context, float spValue) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

        // scaledDensity includes the user's font-size setting; rounding matches dpToPx.
        return (int) (spValue * scaledDensity + 0.5f);
    }

    public static void setViewHeight(int height, View view) {
        // The view must already have layout params; passing them back through setLayoutParams
        // makes the view re-layout.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }

    public static void setViewWidth(int width, View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        view.setLayoutParams(lp);
    }

    public static String joinTexts(StringBuilder builder, String... texts) {
        // The builder is cleared first so one instance can be reused across calls. Null and empty
        // pieces are skipped, e.g. "a", null, "", "b" gives ab.
        builder.delete(0, builder.length());
        if (texts == null) return "";
        for (String text : texts)
            if (!TextUtils.isEmpty(text))
                builder.append(text);

        return builder.toString();

    }

    public static int setViewWidthByScreen(Context context, Double sp, View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // sp is a fraction of the width from DeviceUtils.getScreenWidth, e.g. 0.5 on a 1080 px
        // screen gives 540. It is written into the existing layout params and returned.
        int width = (int) (sp * DeviceUtils.getScreenWidth(context));
        lp.width = width;
        return width;
    }

    public static String formatFileSize(long fileS) {//转换文件大小
        String fileSizeString = "";
        StringBuilder builder = new StringBuilder();
        // Below 1048576 bytes (1024 × 1024) the size is shown in KB, otherwise in MB, rounded
        // half-up to one decimal by toOneDecimal, e.g. 1536 gives 1.5KB and 3145728 gives 3.0MB.
        if (fileS < 1048576) {
            builder.append(toOneDecimal(fileS / (float) 1024));
            builder.append("KB");
        } else {
            builder.append(toOneDecimal(fileS / (float) 1024 / (float) 1024));
            builder.append("MB");
        }
        fileSizeString = builder.toString();
        return fileSizeString;
    }

    /**
     * 获取处理后的sp 像素
     * @param context
     * @param spValue
     * @return int
     */
    public static int spToPxRounded(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }


    /** 分转元 显示 如 2.00 */
    public static String centToYuanText(double price) {
        // 250 cents becomes 2.5 and is shown as 2.50.
        double yuan = price / 100.0d;
        return formatTwoDecimals(yuan);
    }

    public static String centStrToYuanText(String data) {
        // Empty or unparseable text counts as 0 cents and gives 0.00.
        double yuan = parseDoubleOrZero(data) / 100.0d;
        return formatTwoDecimals(yuan);
    }

    public static String maskMiddleFourDigitsText(String phone) {
        StringBuilder stringBuilder = new StringBuilder();
        // Keeps the first three characters, puts **** in place of the next four, keeps characters
        // 7 to 10 and drops anything after. Input shorter than 11 characters gives "".
        if (phone.length() > 10) {
            stringBuilder.append(phone.substring(0, 3));
            String topStr = phone.substring(3, 7);
            String bottomStr = phone.substring(7, 11);
            stringBuilder.append(topStr.replace(topStr, "****"));
            stringBuilder.append(bottomStr);
            return stringBuilder.toString();
        }
        return "";
    }

    public static Float toOneDecimal(float d) {
        // new BigDecimal(float) takes the float's exact binary value, so a value stored just below
        // a .x5 boundary rounds down.
        return new BigDecimal(d).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static String formatOneDecimal(String distance) {
        if (TextUtils.isEmpty(distance)) {
            // DecimalFormat uses default-locale symbols and half-even rounding, so 2.25 shows as
            // 2.2; empty or unparseable input shows 0.0.
            return new java.text.DecimalFormat("0.0").format(0);
        }
        double distanceDb = 0;
        try {
            distanceDb = Double.parseDouble(distance);
        } catch (NumberFormatException e) {
        }
        return new java.text.DecimalFormat("0.0").format(distanceDb);
    }

    /**
     * 安全的Double解析
     * @param data
     * @return 解析失败或空串时为 0
     */
    public static Double parseDoubleOrZero(String data) {
        if (TextUtils.isEmpty(data)) {
            data = "0";
        }
        double parseDouble = 0;
        try {
            parseDouble = Double.parseDouble(data);
        } catch (NumberFormatException e) {
        }
        return parseDouble;
    }


    /**
     * 取整数
     * @param data
     * @return
     */
    public static String formatInteger(Double data) {
        // Half-even rounding: 2.5 shows as 2, and 3.5 as 4.
        return new java.text.DecimalFormat("0").format(data);
    }

    public static String formatOneDecimalValue(Double data) {
        return new java.text.DecimalFormat("0.0").format(data);
    }


    /**
     * 保留两位小数
     * @param twoDecimal
     * @return
     */
    public static Double toTwoDecimals(Double twoDecimal) {
        // Works on the exact binary value, so 1.005, stored slightly below, gives 1.0.
        return new BigDecimal(twoDecimal).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static String formatTwoDecimals(Double data) {
        return new java.text.DecimalFormat("0.00").format(data);
    }

    public static Float toOneDecimalFloat(float d) {
        return new BigDecimal(d).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static String formatMonthDay(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        } else {
            try {
                String fetchDate = date.split(" ")[0];
                // Keeps the text before the first space and returns its second and third
                // dash-separated parts, e.g. yyyy-MM-dd HH:mm:ss gives MM-dd. Input with fewer
                // parts lands in the catch and gives "".
                return String.format(Locale.getDefault(), "%s-%s", fetchDate.split("-")[1], fetchDate.split("-")[2]);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    public static String formatTwoDecimalsText(double data) {
        return new java.text.DecimalFormat("##0.00").format(data);
    }

    public static String formatTwoDecimalsStr(String data) {
        // Empty input gives 0 without decimals, unlike the 0.00 for numeric input; non-numeric
        // text throws NumberFormatException here.
        if (TextUtils.isEmpty(data))
            return "0";
        return formatTwoDecimalsText(Double.parseDouble(data));
    }

    //null 或空串转为空串
    public static String emptyIfNull(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    public static Double nullToZero(Double value) {
        return value == null ? 0 : value;
    }

    public static Double centsToYuanOrZero(Double value) {
        return value == null ? 0 : value / 100;
    }

    public static Integer nullToZeroInt(Integer value) {
        return value == null ? 0 : value;
    }

    public static String formatWithSeparators(String data) {
        java.text.DecimalFormat myformat;
        // The count of digits after the first dot picks the pattern, with three or more rounded to
        // two, e.g. 1234.5 gives 1,234.5 and 1234.567 gives 1,234.57. A dot at position 0, as in
        // .5, selects the integer pattern. data must be non-null, and unparseable text formats as
        // 0.
        if (data.indexOf(".") > 0) {
            int digit = data.length() - data.indexOf(".") - 1;
            if (digit == 0) {
                myformat = new java.text.DecimalFormat("###,##0.");
            } else if (digit == 1) {
                myformat = new java.text.DecimalFormat("###,##0.0");
            } else {
                myformat = new java.text.DecimalFormat("###,##0.00");
            }
        } else {
            myformat = new java.text.DecimalFormat("###,##0");
        }
        double dedata = 0;
        try {
            dedata = Double.parseDouble(data);
        } catch (Exception e) {
        }
        return myformat.format(dedata);
    }

    /**
     * 按指定位数向下取整并加千分位
     * @param data     3.0456
     * @param decimals 4
     * @return 3.0456
     */
    public static String formatFloorDecimals(double data, int decimals) {
        // String.valueOf may use exponent form such as 1.0E7, which Double.parseDouble still
        // reads.
        String dataStr = String.valueOf(data);
        return formatFloorDecimalsText(dataStr, decimals);
    }

    public static String formatFloorDecimalsText(String data, int decimals) {
        java.text.DecimalFormat myformat;
        // decimals above 3, and negative decimals, fall through to four places.
        if (decimals == 0) {
            myformat = new java.text.DecimalFormat("###,##0");
        } else if (decimals == 1) {
            myformat = new java.text.DecimalFormat("###,##0.0");
        } else if (decimals == 2) {
            myformat = new java.text.DecimalFormat("###,##0.00");
        } else if (decimals == 3) {
            myformat = new java.text.DecimalFormat("###,##0.000");
        } else {
            myformat = new java.text.DecimalFormat("###,##0.0000");
        }
        // FLOOR rounds toward negative infinity, so 3.0456 with 2 decimals gives 3.04, and -1.231
        // gives -1.24.
        myformat.setRoundingMode(RoundingMode.FLOOR);

        double dedata = 0;
        try {
            dedata = Double.parseDouble(data);
        } catch (Exception e) {
        }
        return myformat.format(dedata);
    }


    public static String firstFiveChars(String time) {
        String fiveTime = "";
        try {
            // Null or text shorter than five characters gives "" through the catch; HH:mm:ss gives
            // HH:mm.
            fiveTime = time.substring(0, 5);
        } catch (Exception e) {

        }
        return fiveTime;
    }

    public static Field[] getAllFields(Class clazz) {
        List<Field> fieldList = new ArrayList<>();
        // Walks up the superclass chain, collecting declared fields of every access level,
        // subclass fields first. It stops at null, at java.lang.Object (compared ignoring case),
        // or at the first class whose name contains resbase in any case. That class's fields and
        // those of its superclasses are left out.
        while (clazz != null && !"java.lang.object".equalsIgnoreCase(clazz.getName()) &&
                !clazz.getName().toLowerCase().contains("resbase")) {
            fieldList.addAll(Arrays.asList(clazz.getDeclaredFields()));
            clazz = clazz.getSuperclass();
        }

        Field[] fields = new Field[fieldList.size()];
        fieldList.toArray(fields);
        return fields;
    }

    public static String withdrawStatusText(int status) {
        // Codes 1 to 4 map to fixed labels; any other code gives "".
        switch (status) {
            case 1:
                return "申请中";
            case 2:
                return "拒绝";
            case 3:
                return "未出款";
            case 4:
                return "已出款";
        }
        return "";
    }

    public static double centsToYuanValue(double i) {
        double a=i/100d;
        return a;
    }
}
