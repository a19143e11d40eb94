/*
 * Shared constants for the app: string status codes, the ARouter path strings that
 * ArouterNavigator builds postcards from, intent extra and result keys, user-facing Chinese
 * messages, numeric timeouts and request codes, and a fixed map from alarm type ids to display
 * names. As interface fields they are implicitly public, static and final, so any class can read
 * them by qualified name or by implementing the interface.
 */
package app.config;

import java.util.LinkedHashMap;
import java.util.Map;

public interface AppConstants {

 //-----------------------普通常量---------------------------------------------
    String TEST_ACCOUNT = "zhangsan";

    /**
     * Status codes are held as strings, so callers must compare them with equals, not ==.
     */
    String STATE_CODE_0 = "0";
    String STATE_CODE_1 = "1";
    String STATE_CODE_2 = "2";
    String STATE_CODE_3 = "3";
    String STATE_CODE_4 = "4";
    String STATE_CODE_20 = "20";

    /**
     * The _ALT constants hold the same values as STATE_CODE_0, STATE_CODE_1 and STATE_CODE_20, so
     * comparing by value cannot tell which constant a string came from.
     */
    String STATE_CODE_0_ALT = "0";
    String STATE_CODE_1_ALT = "1";

    String STATE_CODE_5 = "5";
    String STATE_CODE_6 = "6";
    String STATE_CODE_20_ALT = "20";

    /**
     * CODE_200 and CODE_OK both hold "200".
     */
    String CODE_200 = "200";

    String EXTRA_PARKING_ID = "parkingId";
    String EXTRA_PARKING_NAME = "parkingName";

    /**
     * Routes use ARouter's "/group/path" form, where the first segment is the group; each string
     * must match the path registered on the target page or navigation will not resolve.
     * ArouterNavigator checks ROUTE_MAIN by value to add FLAG_ACTIVITY_CLEAR_TOP.
     */
    String ROUTE_MAIN = "/feemain/mainactivity";
    /** 拍照 */
    String ROUTE_CAMERA = "/feemain/cameraactivity";
    /** 老板模式 */
    String ROUTE_BOSS_MAIN = "/feemain/bossmain";
    String ROUTE_APP_FRAGMENT = "/feetotaldata/appfragment";

    String ROUTE_NEW_FRAGMENT = "/feetotaldata/newfragment";
    /** 出入场记录 */
    String ROUTE_INOUT_RECORD_FRAGMENT = "/feetotaldata/inout_record_fragment";
    /** general web */
    String ROUTE_COMMON_WEB = "/feetotaldata/commonwebactivity";
    /** 进出场记录 */
    String ROUTE_INOUT_PARK_RECORD = "/feetotaldata/outinparkrecordactivity";

    String ROUTE_DAILY_MONTH_REPORT = "/feetotaldata/dailymonthreport";
    String ROUTE_NEW_MAKE_LIST = "/feetotaldata/newmakelist";
    /** 选择停车场 */
    String ROUTE_PARK_LIST = "/feetotaldata/parklistacitivity";

    String TEST_PREFIX_JIN = "jin";
    String ROUTE_GUIDE = "/publunch/guide";
    String TEST_PASSWORD = "123456";

    // 帮助提示界面
    String ROUTE_HELP_TIP = "/publunch/helptipactivity";

    /** result key */
    String RESULT_KEY = "result";

    String ROUTE_COOP = "/feeuisetting/coopactivity";

    /**result key */
    String RESULT_KEY_1 = "result1";

    String ROUTE_FIX = "/feeuisetting/fixactivity";

    /**result key */
    String RESULT_KEY_2 = "result2";

    String ROUTE_SETTING_REPORT = "/feeuisetting/reportfragment";

    String MSG_DATA_ERROR = "数据错误";

    String ROUTE_SETTING_REPORT_1 = "/feeuisetting/reportfragment1";

    int VERSION_ONE = 1;
    String PLATFORM_NAME = "Android";
    String PLATFORM_CANTON = "粤";
    String CODE_OK = "200";

    String ROUTE_SETTING_REPORT_2 = "/feeuisetting/reportfragment2";

    int TIMEOUT_SECONDS = 30;

    String ROUTE_PRE_ADD = "/feeuisetting/preaddactivity";

    int RETRY_SECONDS = 30;

    // 设置密码，绑定手机
    String ROUTE_PWD_PHONE = "/feeuisetting/pwdandphoneactivity";

    /**
     * REQUEST_CODE_A to REQUEST_CODE_D hold the distinct values 999, 888, 1000 and 1111, so a
     * result handler can tell them apart; a new code should not reuse one of them.
     */
    int REQUEST_CODE_A = 999;

    // 收费管理
    String ROUTE_FEE_SETTING = "/feeuisetting/feesettingfragment";

    int REQUEST_CODE_B = 888;

    // 手动抬杆
    String ROUTE_OPEN_GATE = "/monitor/opengateactivity";

    int REQUEST_CODE_C = 1000;

    // 自动抬杆
    String ROUTE_AUTO_GATE = "/monitor/autogateactivity";

    int REQUEST_CODE_D = 1111;

    String ROUTE_OPEN_GATE_FRAGMENT = "/monitor/opengateafragment";

    String KEY_DESC = "desc";

    String ROUTE_TRY_OPEN_GATE_FRAGMENT = "/monitor/tryopengateafragment";

    /**
     * These call and connection messages are plain display text and are not used as keys anywhere
     * in this file.
     */
    String MSG_CALL_BUSY = "正在通话中，请稍后再试";

    String ROUTE_MSG = "/message/msgactivity";

    String MSG_CALL_CONGESTED = "通话繁忙，请稍后再试";

    String ROUTE_SERVICE_LIST = "/message/servicelistactivity";

    String MSG_PEER_OFFLINE = "对方不在线，请稍后再试";

    String ROUTE_MSG_REPORT = "/message/reportfragment";

    String MSG_CALL_TIMEOUT = "呼叫超时，请重试";

    String ROUTE_MSG_BANNER = "/message/bannerfragment";

    String MSG_NETWORK_ERROR = "网络异常，请稍后再试";

    String ROUTE_LOGIN = "/publogin/loginacitivity";

    String MSG_STAFF_NOT_SET = "人员未设置，请稍后再试";

    // 体验入口

    String ROUTE_TRY_USE = "/publogin/tryuseacitivity";

    String MSG_CALL_ENDED = "通话已断开";

    String ROUTE_INVITE_CODE = "/publogin/invitecodeacitivity";

    String MSG_CALL_IN_PROGRESS = "通话进行中，请稍后再拨";

    String MSG_NOT_CONNECTED = "尚未连接至服务器，请稍后重试";

    String MSG_CONNECT_FAILED = "呼叫连接建立失败！";

    String MSG_TRIAL_MODE = "当前试用模式，不支持点击";

    /**
     * A fixed six-character mask, independent of the real password length.
     */
    String MASK_PASSWORD = "******";

    String MSG_GUEST_MODE = "当前游客模式，不支持点击";

    /**
     * Double-brace initialization creates an anonymous LinkedHashMap subclass. Insertion order is
     * kept, so iteration yields ids 1 to 10 and then 99. final fixes only the reference; the map
     * itself still accepts put and remove.
     */
    Map<Integer, String> ALARM_TYPE_NAMES = new LinkedHashMap<Integer, String>() {{
        put(1, "400报修");
        put(2, "机器人报修");
        put(3, "客服系统预警");
        put(4, "主动巡查");
        put(5, "代车场报修");
        put(6, "掌上停车场");
        put(7, "预警工单");
        put(8, "计划工单");
        put(9, "掌上岗亭");
        put(10, "微信群支撑");
        put(99, "其他");
    }};


}
