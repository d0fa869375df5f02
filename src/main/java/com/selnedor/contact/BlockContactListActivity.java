/*
 * Lists blacklisted contacts and lets the user unblock one from a long-press menu.
 * LoadBlacklistTask reads the names and installs a BlockContactAdapter over that list.
 * blockedNames and the adapter share the same list object, so removing a name from blockedNames
 * and calling notifyDataSetChanged updates the rows. UnblockTask deletes the name in the database
 * and then updates BlackListStore, the list and the contact's stranger flag. A row whose contact
 * is not cached starts a RefreshBlockTask, which redraws the list when it reports 0.
 */
package com.selnedor.contact;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.exceptions.HyphenateException;
import com.selnedor.base.BaseActivity2;
import com.selnedor.data.BlackListStore;
import com.selnedor.util.AppConfig;
import com.selnedor.widget.LoadingDialog;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;
import com.cyrorel.assistant.core.ContactDbHelper;

import java.util.ArrayList;
import java.util.List;

public class BlockContactListActivity extends BaseActivity2 {

	private Context context;
	private sxbTitleBarView titleBar;
	private TitleListener titleListener;
	private ListView listView;
	private ArrayList<String> blockedNames;
	private SimpleCursorAdapter cursorAdapter;
	private BlockContactAdapter blockListAdapter;
	protected LoadingDialog loadingDialog;
	/**
	 * Multiplier applied to the add_item_text_size dimension in every row. For example, 1.5 turns
	 * a 30px dimension into 45px.
	 */
	protected float textScale = 1.0f;
	private static final String LOG_TAG = "BlockContactList";
	
	@Override
	public void onCreate(Bundle bundle){
		super.onCreate(bundle);
		this.setContentView(R.layout.activity_contact_block_list);
		context = this;
		initViews();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
		super.onCreateContextMenu(menu, v, menuInfo);
		
		// Item id 0 is the only entry, and it is the id onContextItemSelected matches to start an
		// unblock.
		menu.add(0, 0, 0, R.string.remove_blacklist);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item){
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The row position indexes blockedNames directly. This works because the adapter is built
		// over that same list and getItemId returns the position.
		int position = ( (AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		 
	   if(item.getItemId() == 0){
			Log.d(LOG_TAG, "Unblock contact name is: "+((TextView)menuInfo.targetView.findViewById(R.id.province_adapter)).getText().toString());
			String name = blockedNames.get(position);
			new UnblockTask().execute(name);
			return true;
	   }else{
			return super.onContextItemSelected(item);
	   }
	}
	
	private class UnblockTask extends AsyncTask<String, Void, Boolean>{

		String unblockedName;
		@Override
		protected Boolean doInBackground(String... names) {
			unblockedName = names[0];
			// Runs off the UI thread. The Boolean from the database removal decides in onUnblocked
			// whether the in-memory state changes too.
			return ContactDbHelper.getInstance(context).removeBlacklistName(names[0]);
		}
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
		}
		
		protected void onPostExecute(Boolean result){
			this.onUnblocked(result);
		}
		
		protected void onUnblocked(Boolean result){
			Log.d(LOG_TAG, "Unblock name is: "+unblockedName+" is successed");
			// On a false result the name stays in BlackListStore, in the list and on screen.
			if(result){	
				BlackListStore.remove(context, unblockedName);
				removeBlockedName(unblockedName);
				EaseUser user = ContactManager.getInstance().getUser(unblockedName);
				if(user != null){
					// The cleared stranger flag is written to both the ContactManager database and
					// its cache, so later lookups through either see the same value.
					user.setIsStranger(false);
					ContactManager.getInstance().updateUserInDb(getApplicationContext(), user);
					ContactManager.getInstance().updateUserInCache(getApplicationContext(), user);
				}
				blockListAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Walks backwards so that removing index i does not shift entries still to be checked. Every
	 * matching entry is removed, so duplicates of one name all go.
	 */
	private void removeBlockedName(String userName){
		int size = blockedNames.size();
		for(int i=size-1; i>=0; i--){
			if(blockedNames.get(i).equals(userName))
				blockedNames.remove(i);
		}
	}
	
	private class TitleListener implements com.selnedor.widget.TitleBarEventListener{
		public void onTitleClick(){
		}
		public void onBackBtnClick(){
			BlockContactListActivity.this.finish();
		}
		public void onSaveBtnClick(){
		}		
	}

    class ViewHolder {
        TextView nameView;
    }

    class BlockContactAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<String> names;
        /**
         * Holder of the row most recently bound in getView. applyTextSize reads it, so it must be
         * set before that call.
         */
        ViewHolder holder;

        public BlockContactAdapter(Context context, ArrayList<String> names){
            this.context = context;
            this.names = names;
            loadingDialog = new LoadingDialog(context);
        }

        public int getCount() {
            return names.size();
        }

        public Object getItem(int position) {
            return names.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.item_province, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.province_adapter);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A cache hit uses its display name at once. On a miss a RefreshBlockTask is started,
            // and the row falls back to getUser, or to an empty name if that also returns null.
            String name = names.get(position);
            EaseUser user = ContactManager.getInstance().getCachedUser(name);
            String nickName;
            if(user != null)
				nickName = user.getDisplayName();
            else{
            	new RefreshBlockTask(context).execute(name);
            	nickName = "";
            	user = ContactManager.getInstance().getUser(name);
            	if(user != null)
            		nickName = user.getDisplayName();
            }
            holder.nameView.setText(nickName);
            applyTextSize();
            return convertView;
        }
        
        /**
         * Writes the activity's textScale, which every later getView applies through
         * applyTextSize.
         */
        public void setTextScale(float scale){
            Log.v("ContactAdapter", "scale "+scale);
            textScale = scale;
        }
        private void applyTextSize(){
            Resources res = BlockContactListActivity.this.context.getResources();
            float size = res.getDimension(R.dimen.add_item_text_size);
            size *= textScale;
            holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);        	
        }
    }

	private class LoadBlacklistTask extends AsyncTask<Void, Void, ArrayList<String>>{

		@Override
		protected ArrayList<String> doInBackground(Void... params) {
			List<String> blockList = ContactDbHelper.getInstance(context).getBlacklistNames();
			
			// Local database names are the default. In any server mode other than 1 the server
			// list replaces them, and if that call throws, the local list is kept.
			if(AppConfig.serverMode != 1){
				try {
					blockList = EMClient.getInstance().contactManager().getBlackListFromServer();
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
			}
			
			return (ArrayList<String>)blockList;
		}
		
		protected void onPostExecute(ArrayList<String> nameList){
			this.showBlacklist(nameList);
		}
		
		protected void showBlacklist(ArrayList<String> nameList){
			// A null or empty list installs no adapter, so blockedNames stays unassigned and the
			// screen shows no rows.
			if(nameList != null && nameList.size()>0){
				blockedNames = nameList;
				blockListAdapter = new BlockContactAdapter(context, blockedNames);
				listView.setAdapter(blockListAdapter);
			}
		}
	}
	
	
	private void initViews(){
		titleBar = (sxbTitleBarView) this.findViewById(R.id.sxbtitle_bar);
		titleBar.setTitle(R.string.book_black);
		titleBar.hideRightButton();
		titleListener = new TitleListener();
		titleBar.setOnTitleBarEventListener(titleListener);	
		
		// Started before listView is looked up. This is fine because onPostExecute runs on the UI
		// thread, which can only happen after initViews has returned.
		new LoadBlacklistTask().execute();
		
		listView = (ListView) this.findViewById(R.id.contact_block_listView);
		registerForContextMenu(listView);
	}
	
	
	public class RefreshBlockTask extends ContactLoadTask{

		public RefreshBlockTask(Context context) {
			super(context);
		}

		@Override
		protected void onPreExecute(){
			
		}
		@Override
		protected void onPostExecute(Object result) {
			this.refreshList((Integer) result);
		}
		protected void refreshList(Integer result){
			// ContactLoadTask's result 0 is taken as success. Any other value leaves the rows as
			// they are.
			if(result == 0){
				blockListAdapter.notifyDataSetChanged();
			}
		}
	}	
}
