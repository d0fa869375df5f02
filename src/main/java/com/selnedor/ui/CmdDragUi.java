/*
 * Lets the user reorder the command tips in a drag list and saves the order. The order is kept in
 * shared preferences under CMD_TIP_SORT as one-based ids, each followed by '#', such as "3#1#2#";
 * initCmdData turns each id into a CmdTipData taken from the CmdTipUtil arrays. The adapter is
 * handed the same cmdTipDatas list object, and saveCmdSort in onPause writes back the order that
 * list holds at that moment.
 */
package com.selnedor.ui;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.solnedex.notice.view.DragListView;
import com.selnedor.adapter.DragListAdapter;
import com.selnedor.base.ScaleBaseActivity;
import com.selnedor.data.CmdTipData;
import com.selnedor.util.CmdTipUtil;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;

import java.util.ArrayList;

public class CmdDragUi extends ScaleBaseActivity {
    sxbTitleBarView mTitleBarView;
    private DragListView dragListView;
    private DragListAdapter mAdapter;
    private ArrayList<CmdTipData> cmdTipDatas = new ArrayList<CmdTipData>();

    public CmdDragUi() {
        super("SET_SYS_CONTENT_TEXT_SIZE");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmd_drag_ui);

        mTitleBarView = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
        mTitleBarView.setOnTitleBarEventListener(mOnTitleBarEventListener);
        mTitleBarView.InvisibleSaveBtn();
        mTitleBarView.setTitle(getResources().getString(R.string.notice_cmd_manager));
        initLayout();
        super.initScaleFontSize();
    }

    private void initLayout() {
        dragListView = (DragListView) findViewById(R.id.cmd_drag_list);
        initCmdData();
        mAdapter = new DragListAdapter(this, cmdTipDatas);
        dragListView.setAdapter(mAdapter);
    }

    private void initCmdData() {
        // sharedPreferences comes from the base class; String.split drops the trailing empty
        // piece, so "3#1#2#" yields three ids.
        String cmd_tip_sort_id = sharedPreferences.getString("CMD_TIP_SORT", null);
        String[] ids = cmd_tip_sort_id.split("#");
        int curId, sortId = 0;
        CmdTipData cmdTipData;
        for (String id : ids) {
            // Stored ids are one-based while the icon and text arrays are zero-based: id "3" reads
            // index 2, and id is set back to 3 so saving restores the same number.
            curId = Integer.parseInt(id) - 1;
            sortId++;
            cmdTipData = new CmdTipData(CmdTipUtil.cmdIconId[curId], CmdTipUtil.cmdStrings[curId]);
            cmdTipData.id = curId + 1;
            cmdTipDatas.add(cmdTipData);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on every pause keeps the order however the screen is left, whether by the back
        // button or by moving to another app.
        saveCmdSort();
    }

    /**
     * Rebuilds the stored format from the list's current order: ids 3, 1, 2 give "3#1#2#",
     * trailing separator included; commit writes synchronously before onPause returns.
     */
    private void saveCmdSort() {
        String cmdSortString = "";
        for (CmdTipData cmdTipData : cmdTipDatas) {
            cmdSortString = cmdSortString + cmdTipData.id + "#";
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("CMD_TIP_SORT", cmdSortString);
        editor.commit();
    }

    sxbTitleBarView.OnsxbTitleBarEventListener mOnTitleBarEventListener = new sxbTitleBarView.OnsxbTitleBarEventListener() {

        @Override
        public void onTitleClick() {
        }

        @Override
        public void onBackBtnClick() {
            CmdDragUi.this.finish();
        }

        @Override
        public void onSaveBtnClick() {
            CmdDragUi.this.finish();
        }

    };
}
