/*
 * A dialog fragment that inflates its layout by resource name and fills its single text view from
 * its arguments when the view is created.
 */
package com.xiaomi.mgp.sdk.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.utils.ResourceHelper;

/**
 * Shown while the SDK waits for a channel: the text of its "desc" argument.
 */
public class WaitingFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceHelper.getIdentifier(getActivity(), "R.layout.migame_fragment_waiting"), container, false);
        TextView desc = view.findViewById(ResourceHelper.getIdentifier(getActivity(), "R.id.tv_waiting_desc"));
        // With no arguments the text is empty. With arguments but no desc key, getString gives
        // null and setText shows nothing.
        desc.setText(getArguments() == null ? "" : getArguments().getString("desc"));
        return view;
    }
}
