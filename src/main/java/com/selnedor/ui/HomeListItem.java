/*
 * Pairs a value with a display type code for the home list, along with a position the caller sets.
 * toString returns the value itself for info and answer items and the value's own toString
 * otherwise, so info and answer items must hold a String and every other type a non-null value.
 * mapResultType converts a result code into one of the item types.
 */
package com.selnedor.ui;

import android.util.Log;

public class HomeListItem {
    private Object mObject;
    /**
     * -1 matches no TYPE_ constant and marks an item made with the no-argument constructor before
     * setType.
     */
    private int mType = -1;

    public static final int TYPE_INFO = 1;
    public static final int TYPE_ANSWER = 2;
    public static final int TYPE_ACCOUNT = 3;
    public static final int TYPE_MEMO = 6;
    public static final int TYPE_REMINDER = 7;
    public static final int TYPE_EXAMPLE = 8;
    public static final int TYPE_CHAT = 9;
    private int mPosition;

    public HomeListItem() {
    }

    public HomeListItem(int type, Object object) {
        mType = type;
        mObject = object;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public Object getValue() {
        return mObject;
    }

    public void setValue(Object object) {
        mObject = object;
    }

    @Override
    public String toString() {
        if (mType == TYPE_INFO || mType == TYPE_ANSWER) {
            return (String) mObject;
        } else {
            return mObject.toString();
        }
    }

    public void setPosition(int pos) {
        mPosition = pos;
    }

    public int getPostion() {
        return mPosition;
    }

    /**
     * Result 1 maps to TYPE_REMINDER, 2 and 3 to TYPE_ACCOUNT, 4 to TYPE_MEMO; any other code is
     * logged and gives 0, which matches no TYPE_ constant.
     */
    public static int mapResultType(int resultType) {
        switch (resultType) {
            case 1:
                return HomeListItem.TYPE_REMINDER;
            case 2:
            case 3:
                return HomeListItem.TYPE_ACCOUNT;
            case 4:
                return HomeListItem.TYPE_MEMO;
            default:
                Log.e("mapResultType", "error:" + resultType);
                return 0;
        }
    }

}
