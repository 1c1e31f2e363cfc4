package com.velvara.property.base;

import android.support.v4.app.Fragment;

/**
 * Base of the tab fragments; their activity is an XTBaseActivity, which runs their requests.
 */
public class BaseFragment extends Fragment {
}
