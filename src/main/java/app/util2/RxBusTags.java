/*
 * String tags shared across the app to name bus events. Interface fields are implicitly public
 * static final, so each one is a compile-time constant. Tags are matched by value, so no two
 * constants may share a string.
 */
package app.util2;

/**
 * rxbus 标签
 */
public interface RxBusTags {
    /**
     * Subscribers match the exact string value shown here, not the constant's name.
     */
    String COLLECT_REFRESH_TAG  = "CollectRreshTag";//关注页刷新
    String PICTURE_MANAGER_UPDATE_CIRCLE = "rxbus_picture_manager_update_circle";//图片管理页刷新circle
    String SETTING_PICTURE_MANAGER_UPDATE_CIRCLE = "rxbus_setting_picture_manager_update_circle";//设置页面-图片管理刷新circle
    String FLOATVIEW_STATUES = "rxbus_floatview_statues";//浮层状态改变
    String VOICE_INPUT_CARNO = "rxbus_voice_input_carno";//语音输入车牌号
    String RECEIVE_MESSAGE = "rxbus_receive_message";//收到新消息
    String RECEIVE_NOTICE_OPEN = "rxbus_receive_notice_open";//收到新公告状态开关
    String RECEIVE_AI_MESSAGE = "rxbus_receive_ai_message";//收到新ai消息
    String MAIN_BOTTOM_UNREAD = "main_bottom_unread";//主页底部未读
    String MESSAGE_FRAGMENT_UPDATE = "message_fragment_update";//message消息列表刷新
    String CLOSE_FLOATVIEW_DIALOG = "rxbus_close_floatview_dialog";//关闭浮层Dialog
    String REMOVE_VOICE_VIEW = "rxbus_remove_voice_view";//移除语音浮层

    String SHOW_VOICE_VIEW  = "rxbus_show_voice_view";//显示语音浮层

    String END_VOICE_CALL  = "rxbus_end_voice_call";//结束语音通话

    String CLOSE_CURRENT_PAGE = "rxbus_close_current_page";//关闭当前页面

}
