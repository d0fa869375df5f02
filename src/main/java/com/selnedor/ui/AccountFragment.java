package com.selnedor.ui;

import com.selnedor.base.ActionFragment;

/**
 * The fragment MoreActionActivity shows for the "account" type.
 */
public class AccountFragment extends ActionFragment {
}
