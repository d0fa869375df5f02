/*
 * A BaseFragment whose only override just calls the parent's onCreate.
 */
package com.selnedor.base;

import android.os.Bundle;

public class TrainBaseFragment extends BaseFragment
{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
}
