/*
 * Shared string constants: an intent action, a key named for carrying an action, and the action
 * names, along with two int mode codes.
 */
package com.lorrevio.sdk;

public class HandlerConstant {
    public static final String INTENT_ACTION = "com.lorrevio.sdk.action.SDK_SERVICE";
    public static final String KEY_ACTION = "_lorrevio_action_";
    public static final String ACTION_START = "start";
    public static final String ACTION_INIT = "init";
    public static final String ACTION_STOP = "stop";
    public static final String ACTION_STOP_OLDER = "stop_older";
    public static final String ACTION_SET_INTERVAL = "action_set_interval";
    public static final String ACTION_SEND_LOG = "action_send1";
    public static final String ACTION_SEND_LOG_FOR_EXIT = "action_send2";


    /**
     * Mode codes are 1 and 2, so an unset int of 0 matches neither.
     */
    public static final int MODE_SHOW_WEB = 1;
    public static final int MODE_OPEN_APP = 2;



}
