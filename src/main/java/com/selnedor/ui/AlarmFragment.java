package com.selnedor.ui;

import com.selnedor.base.ActionFragment;

/**
 * The fragment MoreActionActivity shows for the "alarm" type.
 */
public class AlarmFragment extends ActionFragment {
}
