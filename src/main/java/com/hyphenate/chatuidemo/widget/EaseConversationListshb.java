/*
 * Subclasses EaseConversationList with only the two attribute-taking constructors that layout
 * inflation uses, each passing its arguments unchanged to the superclass.
 */
package com.hyphenate.chatuidemo.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.hyphenate.easeui.widget.EaseConversationList;

public class EaseConversationListshb extends EaseConversationList {
    public EaseConversationListshb(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EaseConversationListshb(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
