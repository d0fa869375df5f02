/*
 * Hosts FragmentHomeHelp in the layout's fragment container, under a no-title window and a help
 * title bar. The launching intent's extras become the fragment's arguments, which is how the
 * "type" value reaches the fragment.
 */
package com.selnedor.help;

import android.os.Bundle;
import android.view.Window;

import com.selnedor.base.ScaleBaseActivity;
import com.selnedor.base.ScaleBaseFragment;
import com.cyrorel.assistant.R;

public class HelpActivity extends ScaleBaseActivity {

	private static final String TAG = "HelpActivity";
	private static final boolean DEBUG = true;

	ScaleBaseFragment mCurrentfragment;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);


		getIntent().getIntExtra("type", 0);

		setContentView(R.layout.help_activity);

		initTitleBar(R.string.help_title);

		// The fragment is added only when the inflated layout contains the container.
		if (findViewById(R.id.fragment_container) != null){

			// On recreation the fragment manager restores the fragment added earlier, so returning
			// here avoids adding a second copy.
			if (savedInstanceState != null) {
				return;
			}

			mCurrentfragment = new FragmentHomeHelp();
			mCurrentfragment.setArguments(getIntent().getExtras());

			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mCurrentfragment).commit();
		}
	}



	/**
	 * Maps type 1 to a new FragmentHomeHelp and returns null for any other type.
	 */
	ScaleBaseFragment getHelpFragment(int type)
	{
		ScaleBaseFragment fragment=null;
		switch (type) {
		case 1:
			fragment=new FragmentHomeHelp();

			break;
		default:
			break;
		}

		return fragment;
	}





}
