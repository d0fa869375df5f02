/*
 * Feeds a side menu list with rows built from OperationData, each showing an icon, a text with its
 * own pixel size, and a gainsboro background when the entry is marked not clickable. Rows are
 * cached per position in a SparseArray instead of going through convertView, so each position is
 * inflated once and later calls clear and refill that same view. Positions 1, 4, 5 and 6 report as
 * disabled and cannot be selected.
 */
package com.selnedor.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnedor.data.OperationData;
import com.cyrorel.assistant.R;

import java.util.ArrayList;

public class MainLeftAdapter extends BaseAdapter {

    private ArrayList<OperationData> operationDatas;
    private Context mContext;
    private LayoutInflater inflater;
    private Fragment mFragment;

    @Override
    public boolean isEnabled(int position) {
        // For a list of 8 entries, positions 0, 2, 3 and 7 fall through to the BaseAdapter
        // default, which reports them enabled.
        if((position >= 4 && position < 7) || position == 1) {
            return false;
        } else {
            return super.isEnabled(position);
        }
    }

    private int selectItem = -1;


    /**
     * Keyed by list position; it keeps every row view it creates, so it grows to one entry per
     * position ever shown.
     */
    private SparseArray<View> hashMap = new SparseArray<View>();

    public MainLeftAdapter(Context mContext, ArrayList<OperationData> operationData) {
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        this.operationDatas = operationData;
    }

    public int getCount() {
        return operationDatas.size();
    }

    public Object getItem(int position) {
        return operationDatas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView;
        ViewHolder viewHolder;
        // convertView is ignored; the cached view for this position is reused instead, which keeps
        // state such as the background color tied to one position.
        if (hashMap.get(position) == null) {
            // Inflated with no parent, so the XML root's layout parameters are not read at
            // inflation time.
            rootView = inflater.inflate(R.layout.operation_list_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.tipImageView = (ImageView)rootView.findViewById(R.id.ope_item_imageview);
            viewHolder.tipTextView = (TextView)rootView.findViewById(R.id.ope_item_text);
            viewHolder.opeLinearLayout = (LinearLayout)rootView.findViewById(R.id.ope_list_item_line);
            hashMap.put(position, rootView);
            rootView.setTag(viewHolder);
        } else {
            rootView = hashMap.get(position);
            viewHolder = (ViewHolder)rootView.getTag();
            // Clears text and image before rebinding; resource id 0 removes the image.
            resetViewHolder(viewHolder);
        }

        if (operationDatas.size() > 0) {
            OperationData operationData = operationDatas.get(position);
            String cmdString = operationData.getOpeString();
            int resId = operationData.getDrawableId();
            float size = operationData.getOpeTextSize();
            boolean flag = operationData.isCanClick();

            if (cmdString != null) {
                viewHolder.tipTextView.setText(cmdString);
            } else {
                viewHolder.tipTextView.setText("unknow");
            }

            viewHolder.opeLinearLayout.setTag(cmdString);
            // Rows marked as not clickable get the gainsboro background. The tag was just set to
            // the same string, so the check inside always matches, even when cmdString is
            // null.
            if (flag == false) {
                setBackColor(viewHolder.opeLinearLayout, cmdString);
            }
            viewHolder.tipTextView.setText(cmdString);
            // The size is applied in pixel units, taken as is from the OperationData.
            viewHolder.tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            viewHolder.tipImageView.setImageResource(resId);
        }

        return rootView;
    }

    /**
     * Colors the layout only when its tag equals the given string, with null matching null.
     */
    private void setBackColor(LinearLayout linearLayout, String tag) {
        String curTagString = (String)linearLayout.getTag();
        if (curTagString == null ? tag == null : curTagString.equals(tag)) {
            linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.gainsboro));
        }
    }

    private void resetViewHolder(ViewHolder viewHolder) {
        viewHolder.tipTextView.setText("");
        viewHolder.tipImageView.setImageResource(0);
    }

    /**
     * Holds the three child views found once at inflation, stored as the row's tag.
     */
    class ViewHolder {
        TextView tipTextView;
        ImageView tipImageView;
        LinearLayout opeLinearLayout;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }
}
