/*
 * Backs a drag-sortable list of command tips. getView draws each tip's icon and its text passed
 * through CmdTipUtil.ToSBC, and moveItem reorders the list given to the constructor in place and
 * redraws.
 */
package com.selnedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnedor.data.CmdTipData;
import com.selnedor.util.CmdTipUtil;
import com.cyrorel.assistant.R;

import java.util.ArrayList;

/**
 * 可拖动排序的命令提示列表。拖动时直接调整传入的列表，调用者保存的就是新的顺序。
 */
public class DragListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<CmdTipData> cmdTipDatas;

	public DragListAdapter(Context context, ArrayList<CmdTipData> cmdTipDatas) {
		inflater = LayoutInflater.from(context);
		this.cmdTipDatas = cmdTipDatas;
	}

	@Override
	public int getCount() {
		return cmdTipDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return cmdTipDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so after moveItem the same id names a different tip.
		return position;
	}

	/** 把from位置的项移到to位置 */
	public void moveItem(int from, int to) {
		// Removing first shifts later items down, and to is then read in the shortened list. For
		// example, moving 0 to 2 in [A,B,C,D] gives [B,C,A,D].
		CmdTipData item = cmdTipDatas.remove(from);
		cmdTipDatas.add(to, item);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		// Rows are reused when one is offered. The views are looked up again on every bind because
		// there is no holder.
		if (itemView == null) {
			itemView = inflater.inflate(R.layout.cmd_tip_item_layout, parent, false);
		}
		CmdTipData cmdTipData = cmdTipDatas.get(position);
		((ImageView) itemView.findViewById(R.id.cmd_tip_item_imageview)).setImageResource(cmdTipData.getDrawableId());
		((TextView) itemView.findViewById(R.id.cmd_tip_item_text)).setText(CmdTipUtil.ToSBC(cmdTipData.getTipString()));
		return itemView;
	}
}
