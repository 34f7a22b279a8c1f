/*
 * Loads the list of groups from the server, with the isConsult argument choosing the kind, and
 * shows their names as a single-choice list. A tap stores the JSON object at that position, sets
 * hasSelected and tells the listener the step is valid. getGroupId and getSelectedEntity then read
 * that stored object. The listener must be set before the first tap.
 */
package com.drabetro.cloud.consult.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.consult.listener.SubmitListener;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * 第一步：选择提问的部门（isConsult）或政务号
 */
public class ConsultSelectFragment extends BaseFragment {
    public boolean hasSelected;
    private SubmitListener listener;
    /**
     * Empty until the request succeeds; list positions map one to one onto its entries.
     */
    private JSONArray groups = new JSONArray();
    /**
     * Kept on the fragment rather than the view, so it outlives a rebuilt list.
     */
    private JSONObject selected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ListView listView = new ListView(getActivity());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = groups.getJSONObject(position);
                hasSelected = true;
                listener.onValidChanged(true);
            }
        });
        // Requires arguments holding isConsult, and that flag picks which kind of group list the
        // request returns.
        CTMediaCloudRequest.getInstance().getConsultGroups(getArguments().getBoolean("isConsult"), JSONObject.class,
                new CmsSubscriber<JSONObject>(getActivity()) {
                    @Override
                    public void onSuccess(JSONObject data) {
                        groups = data.getJSONArray("list");
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(listView.getContext(), android.R.layout.simple_list_item_single_choice);
                        for (int i = 0; i < groups.size(); i++) {
                            // Names are added in the same order as groups, so a clicked position
                            // indexes the same entry in groups.
                            adapter.add(groups.getJSONObject(i).getString("name"));
                        }
                        listView.setAdapter(adapter);
                        // The pager makes this page again after page 2; the held choice stays ticked.
                        if (selected != null) {
                            listView.setItemChecked(groups.indexOf(selected), true);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // On failure the list stays empty and only a toast shows the message.
                        ToastUtils.show(listView.getContext(), message);
                    }
                });
        return listView;
    }

    public void setListener(SubmitListener listener) {
        this.listener = listener;
    }

    public String getGroupId() {
        // Null until a group has been tapped.
        return selected == null ? null : selected.getString("id");
    }

    /**
     * @return 选中的部门或政务号：id 和 name
     */
    public JSONObject getSelectedEntity() {
        return selected;
    }
}
