/*
 * Shows a list of countries taken from the country_item string array, with the country passed in
 * the intent (or a fixed prompt when there is none) in a label above it. onCreate reads the
 * "country" extra, builds the title bar, label and list in initViews, then scales the content
 * fonts and passes the scale to the adapter. Row taps go to CountryItemClickHandler and title bar
 * events go to TitleBarEventHandler, and both are built around this activity. The activity also
 * provides a spinner dialog, a success dialog whose OK button goes to ConfirmClickHandler, and
 * finishActivity.
 */
package com.selnedor.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selnedor.base.BaseActivity2;
import com.selnedor.data.DataManager;
import com.selnedor.widget.LoadingDialog;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;

import java.util.ArrayList;

public class UserSetCountryActivity extends BaseActivity2 {
    sxbTitleBarView titleBar;
    String country;
    TextView provinceText;
    UserSetCountryActivity.CountryAdapter adapter;
    private ArrayList<String> countries;
    private ListView listView;
    private int flag=0;
    DataManager dataStore;
    private ProgressDialog progressDialog;
    private LinearLayout contentLayout;
    String originalCountry;
    protected LoadingDialog widgetHelper;
    protected float fontScale = 1.0f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: initViews assigns contentLayout and adapter, so scaleFontSize and
        // setScale would get null if they ran before it.
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Intent i=getIntent();
        // This is null when the intent has no "country" extra; initViews treats null and "" the
        // same way.
        country=i.getStringExtra("country");
        initViews();
        scaleFontSize(contentLayout);
        adapter.setScale(getScale());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The soft keyboard is hidden whenever the activity leaves the foreground, but only when
        // some view holds focus.
        hideKeyboard();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        if (view != null) {
            // The focused view's window token identifies which window the keyboard belongs to, so
            // there is nothing to hide without a focused view.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void initViews() {
        titleBar = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
        titleBar.setOnTitleBarEventListener(titleBarListener);
        titleBar.setTitle(getResources().getString(R.string.user_change_country));

        provinceText = (TextView) findViewById(R.id.province_textview);
        // A null or empty country shows a fixed prompt string instead of a country name.
        if(country==null || country.equals("")){
            provinceText.setText("请设置国家");
        }else{
            provinceText.setText(country);
        }
        listView = (ListView) findViewById(R.id.listView1);
        String[] countryItem = getResources().getStringArray(
                R.array.country_item);
        countries = new ArrayList<String>();
        // The resource array is copied into an ArrayList, and the adapter keeps this exact list.
        for (String tmp : countryItem) {
            countries.add(tmp);
        }
        adapter = new UserSetCountryActivity.CountryAdapter(this, countries);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CountryItemClickHandler(this));
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
    }


    /**
     * A field initializer runs before onCreate, so this listener already exists when initViews
     * registers it on the title bar.
     */
    private com.selnedor.widget.TitleBarEventListener titleBarListener = new TitleBarEventHandler(
            UserSetCountryActivity.this);

    protected int getLayoutId() {
        return R.layout.user_set_province;
    }


    /**
     * Recycles row views through a ViewHolder stored as the view tag. The holder is also kept in a
     * field, so updateTextSize resizes whichever row getView bound most recently.
     */
    class CountryAdapter extends BaseAdapter {
        private ArrayList<String> items;
        private Context context;
        ViewHolder holder;

        public CountryAdapter(Context context, ArrayList<String> items) {
            this.context = context;
            this.items = items;
            // Building the adapter also creates the activity's widgetHelper, so widgetHelper stays
            // null until initViews has run.
            widgetHelper = new LoadingDialog(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A null convertView means a fresh row to inflate; otherwise the row is recycled and
            // its cached holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.item_province, null);
                holder.textView = (TextView) convertView.findViewById(R.id.province_adapter);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(items.get(position));
            // This must come after holder is assigned above, because updateTextSize reads that
            // field. The size is applied again on every bind, so a new scale shows up as rows are
            // rebound.
            updateTextSize();
            return convertView;
        }

        public void setScale(float scale) {
            Log.v("ContactAdapter", "scale " + scale);
            // This writes the activity's fontScale field, which updateTextSize reads; the default
            // of 1.0 leaves the dimension unchanged.
            fontScale = scale;
        }
        private void updateTextSize() {
            // getDimension already returns pixels, hence COMPLEX_UNIT_PX below; for example, 30px
            // times a scale of 1.2 gives 36px.
            float fontSize = UserSetCountryActivity.this.context.getResources().getDimension(R.dimen.add_item_text_size) * fontScale;
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
    }

    class ViewHolder {
        TextView textView;
    }

    final void finishActivity() {
        finish();
    }

    protected void showProgressDialog() {
        // Each call creates a new dialog and overwrites the field. The back key can cancel it, but
        // touches outside it cannot.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("提示");
        progressDialog.setMessage("正在修改...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    protected void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The field is cleared after dismissing, so a second call, or a call when nothing is
        // showing, does nothing.
        progressDialog = null;
    }

    public void showSuccessDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle("信息")
                .setMessage(R.string.user_set_country_ok).setIcon(R.drawable.ic_drawer_feedback_normal)
                .setPositiveButton(R.string.btn_ok, new ConfirmClickHandler(this)).create();
        // The user has to press OK, which goes to ConfirmClickHandler; tapping outside does not
        // close the dialog.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity directly and consumes the event; every other key gets the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
