/*
 * Shows a help popup whose texts, visibility and first button depend on an integer "type"
 * argument. onCreateView inflates the layout and keeps the context. onActivityCreated reads the
 * type, binds the views, wires the buttons and then shapes the layout for type 2, 3 or 4. The
 * first button opens SetAlarm, ManuallyAddAccount or AddEditMemo to match the type, then finishes
 * the host activity. The other lifecycle callbacks only call super and log.
 */
package com.selnedor.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selnedor.account.ManuallyAddAccount;
import com.selnedor.base.ScaleBaseFragment;
import com.selnedor.memo.AddEditMemo;
import com.selnedor.reminder.SetAlarm;
import com.cyrorel.assistant.R;

public class FragmentHomeHelp extends ScaleBaseFragment {
	private static final String TAG = "FragmentHomeHelp";

	private final static int MSG_UPDATE_CONTENT = 1;


	Button mHelpPopUpBtn1;
	Button mHelpPopUpBtn2;
	TextView mHelpTextview1;
	TextView mHelpTitleTextview2;
	TextView mHelpInstrumentTextview1;
	TextView mHelpInstrumentTextview2;
	TextView mHelpInstrumentTextview3;
	TextView mHelpElseTextview;
	View mLine2;

	private Context mContext;

	private View mRootView;
	/**
	 * Holds the "type" argument. It is set in onActivityCreated before either click listener can
	 * fire, and both the listeners and the layout switch read it.
	 */
	int mType;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The activity is kept here because the click listener below builds its intents with this
		// context.
		mContext=getActivity();

		// attachToParent is false because the fragment manager attaches the returned view to the
		// container itself.
		mRootView = inflater.inflate(R.layout.widget_voice_help_popup,
				container,false);

		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.v(TAG, "onActivityCreated");

		// getArguments() must be non-null here; HelpActivity passes its intent extras as the
		// arguments. A missing "type" gives 0, which matches no case: the layout stays as
		// inflated, and the first button only finishes the activity.
		mType =  getArguments().getInt("type", 0);
		mHelpPopUpBtn1 = (Button)mRootView.findViewById(R.id.manually_btn1);
		mHelpPopUpBtn2 = (Button)mRootView.findViewById(R.id.manually_btn2);
		mHelpTextview1 = (TextView)mRootView.findViewById(R.id.help_textview_1);
		mHelpTitleTextview2 = (TextView)mRootView.findViewById(R.id.title_textview2);
		mHelpElseTextview = (TextView)mRootView.findViewById(R.id.help_else_textview);
		mHelpInstrumentTextview1 = (TextView)mRootView.findViewById(R.id.helpInstrument_textview1);
		mHelpInstrumentTextview2 = (TextView)mRootView.findViewById(R.id.helpInstrument_textview2);
		mHelpInstrumentTextview3 = (TextView)mRootView.findViewById(R.id.helpInstrument_textview3);
		mLine2= mRootView.findViewById(R.id.line_2);




		mHelpPopUpBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();

				// Each handled type starts the matching screen. Any other type starts nothing.
				switch (mType) {
				case 2:
					intent.setClass(mContext, SetAlarm.class);
					startActivity(intent);
					break;

				case 3:
					Intent it = new Intent();
					it.setClass(mContext, ManuallyAddAccount.class);
					startActivity(it);

					break;

				case 4:
					intent.setClass(mContext, AddEditMemo.class);
					startActivity(intent);
					break;

				default:
					break;
				}
				// This runs for every type, including unmatched ones, so pressing the first button
				// always closes the help screen. For type 4, for example, AddEditMemo starts and
				// the help activity finishes.
				getActivity().finish();
			}
		});

		mHelpPopUpBtn2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				switch (mType) {
				default:
					break;
				}
			}

		});

		// Adjusts the inflated layout per type. Types 2 and 3 hide the second button and show the
		// "else" text section. Type 4 hides that section and shows the third instrument text
		// instead.
		switch (mType) {
		case 2:


			String remind = getResources().getString(R.string.btn_Manually_add_remind);
			mHelpPopUpBtn1.setText(remind);
			mHelpPopUpBtn2.setVisibility(View.GONE);
			// The second button was hidden just above, so this text is set but not visible.
			String countdown = getResources().getString(R.string.btn_Manually_add_countdown);
			mHelpPopUpBtn2.setText(countdown);
			mHelpTextview1.setText(R.string.text_help_hint_remind);
			mHelpTitleTextview2.setText(R.string.text_help_hint_else_remind_title);
			mHelpElseTextview.setText(R.string.text_help_hint_else_remind);
			mHelpElseTextview.setVisibility(View.VISIBLE);
			mHelpInstrumentTextview3.setVisibility(View.GONE);

			break;

		case 3:
			String account = getResources().getString(R.string.btn_Manually_account);
			mHelpPopUpBtn1.setText(account);
			mHelpPopUpBtn2.setVisibility(View.GONE);
			mHelpTextview1.setText(R.string.text_help_hint_account);
			mHelpTitleTextview2.setText(R.string.text_help_hint_else_account_title);
			mHelpElseTextview.setText(R.string.text_help_hint_else_account);
			mHelpElseTextview.setVisibility(View.VISIBLE);
			mHelpInstrumentTextview3.setVisibility(View.GONE);

			break;

		case 4:

			String memo = getResources().getString(R.string.btn_Manually_memo);
			mHelpPopUpBtn1.setText(memo);
			mHelpPopUpBtn2.setVisibility(View.GONE);
			mHelpTextview1.setText(R.string.text_help_hint_memo);
			// For the memo type, the second title, its divider line and the "else" text are all
			// hidden.
			mHelpTitleTextview2.setVisibility(View.GONE);
			mLine2.setVisibility(View.GONE);
			mHelpElseTextview.setVisibility(View.GONE);
			mHelpInstrumentTextview3.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		Log.v(TAG, "onViewStateRestored");
	}

	@Override
	public void onStart() {
		super.onStart();

		Log.v(TAG, "onStart");
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.v(TAG, "onResume");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.v(TAG, "onSaveInstanceState");
	}

	@Override
	public void onPause() {
		super.onPause();

		Log.v(TAG, "onPause");

	}

	@Override
	public void onStop() {
		super.onStop();

		Log.v(TAG, "onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		Log.v(TAG, "onDestroyView");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.v(TAG, "onDestroy");

	}

}
