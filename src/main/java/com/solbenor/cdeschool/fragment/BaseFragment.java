package com.solbenor.cdeschool.fragment;

import android.app.Fragment;

/**
 * Base of the tab screens.
 */
public class BaseFragment extends Fragment {
}
