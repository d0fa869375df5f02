package com.selnedor.ui;

import com.selnedor.base.ActionFragment;

/**
 * The fragment MoreActionActivity shows for the "memo" type.
 */
public class MemoFragment extends ActionFragment {
}
