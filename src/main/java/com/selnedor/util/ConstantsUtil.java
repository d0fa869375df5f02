/*
 * Collects string action names and extra keys, plus integer codes: state codes 401 to 408,
 * commands 800 to 802, recognition outcomes 10 to 12, and two record flags. All are compile-time
 * constants, so Java copies their values into each class that reads them, and changing one means
 * rebuilding those classes.
 */
package com.selnedor.util;

public class ConstantsUtil {

    /**
     * Fixed at false, so any branch that tests it always takes the false side unless this value is
     * edited.
     */
    public static final boolean TESTING = false;

    public static final String ALARMTAG = "alarm";
    public static final String FRAGMENT_MESSAGE_ACTION = "com.fragmnet.message.action";

    public static final int MAIN_DEL_RECORD_FLAG = 1;
    public static final int MAIN_ADD_RECORD_FLAG = 2;
    public static final String MAIN_RECORD_MANAGER_ACTION =
            "main_record.manager.action";
    public static final String MAIN_RECORD_MANAGER_FLAG =  "MAIN_RECORD_MANAGER_FLAG";

    public static final String MAIN_RECORD_CUR_RECORD = "MAIN_RECORD_CUR_RECORD";

    // broadcast
    public static final String REC_FINISH_ACTION = "com.solnedex.finish.action";

    public static final String OFF_ASR_SERVICE_ACTION =
            "com.off.asr.service.action";
    public static final String OFF_ASR_SERVICE_BROAD_ACTION =
            "com.off.asr.service.broad.action";
    public static final String OFF_SERVICE_STATE = "OFF_SERVICE_STATE";
    public static final String OFF_ASR_STATE = "OFF_ASR_STATE";
    public static final String OFF_ASR_RESULT_STRING =
            "OFF_ASR_RESULT_STRING";
    public static final String OFF_ASR_RECORD_ENERGY =
            "OFF_ASR_RECORD_ENERGY";

    /**
     * Values within each group are distinct, so one int is enough to tell the cases apart.
     */
    public static final int OFF_RECORD_START = 401;
    public static final int OFF_RECORD_FINISH = 402;
    public static final int OFF_RECORD_ERROR = 403;
    public static final int OFF_RECORD_NO_VOICE = 404;
    public static final int OFF_RECORD_TIME_OUT = 405;
    public static final int OFF_RECORD_ENERGY = 406;
    public static final int OFF_HAS_RESULT = 407;
    public static final int OFF_NO_RESULT = 408;

    public static final int OFF_SERVICE_STOP_RECORD = 800;
    public static final int OFF_SERVICE_STOP_SELF = 801;
    public static final int OFF_SERVICE_CANCEL = 802;

    public static final int ASR_FULL_REC = 10;
    public static final int ASR_PART_REC = 11;
    public static final int ASR_NO_REC = 12;

}
