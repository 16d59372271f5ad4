/*
 * Lets the user pick a server environment from a spinner, and shows the main, web and update
 * server URLs from ServerInfo along with a text dump of the device log. A selection is written to
 * the static ServerInfo.sCurrentEnv, then updateServerInfo rereads the URLs into the text fields.
 * The spinner starts on the entry that matches the current environment.
 */
package com.cyvenia.tablet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.adapter.ServerInfoAdapter;
import com.mirovio.lib.util.DeviceUtil;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.util.SkeletonUtil;

public class BackDoorFragment extends Fragment {

    private Unbinder unbinder;
    private FragmentNavigator mNavigator;
    private ServerInfoAdapter mServerInfoAdapter;

    @BindView(R.id.input_server_env)
    Spinner vServerInfoSpinner;

    @BindView(R.id.text_main_server)
    TextView vMainServerText;

    @BindView(R.id.text_web_server)
    TextView vWebServerText;

    @BindView(R.id.text_upload_server)
    TextView vUploadServerText;

    @BindView(R.id.text_image_server)
    TextView vImageServerText;

    @BindView(R.id.text_update_server)
    TextView vUpdateServerText;

    @BindView(R.id.text_log)
    TextView vLogText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavigator = ((FragmentNavigator.FragmentNavigatorGetter) getActivity()).getFragmentNavigator();
        // Created once per instance and reused if the view is rebuilt.
        mServerInfoAdapter = new ServerInfoAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        SkeletonUtil.getSupportActionBar(this).setTitle(R.string.app_name);
        return inflater.inflate(R.layout.fragment_back_door, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);

        vServerInfoSpinner.setAdapter(mServerInfoAdapter);
        // Preselects the row matching the current environment before the listener is attached.
        vServerInfoSpinner.setSelection(mServerInfoAdapter.getPositionByDictKey(ServerInfo.sCurrentEnv));
        vServerInfoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stored in a static field, so the choice outlives this fragment.
                ServerInfo.sCurrentEnv = mServerInfoAdapter.getItem(position);
                updateServerInfo();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        // Fills the texts once even if the spinner never reports a selection.
        updateServerInfo();

        // Passes null to dumpLogToText and shows the returned text as is.
        vLogText.setText(DeviceUtil.dumpLogToText(null));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Fills only the main, web and update fields.
     */
    private void updateServerInfo() {
        vMainServerText.setText(ServerInfo.getServerUrl());
        vWebServerText.setText(ServerInfo.getWebServerUrl());
        vUpdateServerText.setText(ServerInfo.getUpdateServerUrl());
    }

}
