/*
 * A dialog fragment that inflates its layout by resource name and keeps the text view that shows
 * the login outcome. Its button reports a user change through UserProxy. refreshLoadingContent
 * only has an effect once onCreateView has built the view.
 */
package com.xiaomi.mgp.sdk.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.manager.UserDataManager;
import com.xiaomi.mgp.sdk.presenter.UserProxy;
import com.xiaomi.mgp.sdk.utils.PluginsUtil;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;

/**
 * Shown while a login result waits to be reported; its button switches to another account
 * instead.
 */
public class UserLoadingFragment extends DialogFragment {

    private TextView contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and ids are looked up by name at run time through ResourceHelper, so resources
        // with exactly these names must exist.
        View view = inflater.inflate(ResourceHelper.getIdentifier(getActivity(), "R.layout.migame_fragment_user_loading"), container, false);
        contentView = view.findViewById(ResourceHelper.getIdentifier(getActivity(), "R.id.tv_loading_content"));
        view.findViewById(ResourceHelper.getIdentifier(getActivity(), "R.id.btn_loading_switch")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProxy.getInstance().deliverUserChangeMessage();
            }
        });
        return view;
    }

    /** Shows the channel's name with the login's outcome. */
    public void refreshLoadingContent(int channelId, int stateCode) {
        // A call made before onCreateView is dropped, not queued, so the caller has to call again
        // once the view exists.
        if (contentView == null) {
            return;
        }
        // Only REFRESH_NETWORK_FAILED shows the failure text; every other code, REFRESH_REFUSED
        // included, shows the success text.
        String state = ResourceHelper.getString(getActivity(), stateCode == UserDataManager.REFRESH_NETWORK_FAILED ? "migame_login_failed" : "migame_loading_success");
        contentView.setText(getActivity().getString(PluginsUtil.getName(channelId)) + " " + state);
    }
}
