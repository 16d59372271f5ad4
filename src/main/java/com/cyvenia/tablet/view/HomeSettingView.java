/*
 * Presents home settings for the logged-in user: a craft spinner and one checkbox per region
 * dictionary entry in group "D0036". User changes are written straight to LoginState's user
 * preferences, with the craft id under one key and the checked region ids as a string set under
 * another. bindDataToView pushes the current LoginState craft and region ids back onto the
 * controls. isAllRegionUnchecked reports whether no region box is ticked.
 */
package com.cyvenia.tablet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.R;
import com.cyvenia.tablet.adapter.CraftAdapter;
import com.cyvenia.tablet.model.Dictionary;
import com.cyvenia.tablet.model.NGGeneralDictionary;
import com.mirovio.lib.java8.Predicate;
import com.mirovio.lib.util.CollectionUtil;
import com.mirovio.skeleton.util.SkeletonUtil;

import java.util.HashSet;
import java.util.Set;

public class HomeSettingView extends ScrollView {

    @BindView(R.id.input_craft)
    Spinner vCraftSpinner;

    @BindView(R.id.group_region_options)
    LinearLayout vRegionOptionsGroup;

    private CraftAdapter mCraftAdapter;

    public HomeSettingView(Context context) {
        super(context);
        init();
    }

    public HomeSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(SkeletonUtil.getStyledContext())
                .inflate(R.layout.view_home_settings, this);
        // Binds with this view as target, after inflation so that the ids exist.
        ButterKnife.bind(this);

        mCraftAdapter = new CraftAdapter();
        // The adapter's data is loaded before the adapter is attached to the spinner.
        mCraftAdapter.loadDataByPermission();
        vCraftSpinner.setAdapter(mCraftAdapter);
        vCraftSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's row id is saved as the selected craft dictionary id. Setting the
                // selection in code, as bindDataToView does, can also trigger this write.
                LoginState.getInstance().getUserPreferences()
                        .edit()
                        .putLong("long_select_craft_dict_id", id)
                        .apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        for (final NGGeneralDictionary region : NGGeneralDictionary
                .findByGroup("D0036")) {
            final CheckBox option = new CheckBox(SkeletonUtil.getStyledContext());
            option.setText(region.dictValue);
            // The region is stored as the tag so that the listener and bindDataToView can recover
            // it from the checkbox.
            option.setTag(region);
            option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    NGGeneralDictionary region = (NGGeneralDictionary) option.getTag();
                    // The stored set is copied into a new HashSet before it is changed, since a
                    // set returned by SharedPreferences.getStringSet must not be modified.
                    Set<String> regionIds = new HashSet<>(
                            LoginState.getInstance()
                                    .getUserPreferences()
                                    .getStringSet(
                                            "string_set_region_ids",
                                            new HashSet<String>()
                                    )
                    );

                    // Ids are stored as decimal strings of serverId, so serverId 7 adds "7".
                    // Adding an id already present, or removing one that is absent, leaves the set
                    // unchanged.
                    if (isChecked) {
                        regionIds.add(Long.toString(region.serverId));
                    } else {
                        regionIds.remove(Long.toString(region.serverId));
                    }

                    LoginState.getInstance().getUserPreferences()
                            .edit()
                            .putStringSet("string_set_region_ids", regionIds)
                            .apply();
                }
            });
            // Each child added to this group is a CheckBox, which the casts in bindDataToView and
            // isAllRegionUnchecked rely on.
            vRegionOptionsGroup.addView(option, ViewUtil.HORIZONTAL_LAYOUT_PARAM);
        }
    }

    public void bindDataToView() {

        // select craft
        Dictionary craft = LoginState.getInstance().getCraft();
        // With no craft in LoginState, id 0 is looked up; the resulting position depends on the
        // adapter's getPositionByDictId.
        long craftId = craft != null ? craft.serverId : 0;
        vCraftSpinner.setSelection(mCraftAdapter.getPositionByDictId(craftId));

        // select region
        final Set<String> regionIds = LoginState.getInstance().getRegionIds();
        for (int i = 0; i < vRegionOptionsGroup.getChildCount(); i++) {
            CheckBox option = (CheckBox) vRegionOptionsGroup.getChildAt(i);
            final NGGeneralDictionary region = (NGGeneralDictionary) option.getTag();
            // A box is checked when its region's serverId string is among the stored ids.
            // setChecked fires the listener above when the state changes, which writes that
            // region's membership back to the preferences.
            option.setChecked(CollectionUtil.contains(regionIds, new Predicate<String>() {
                @Override
                public boolean test(String id) {
                    return id.equals(Long.toString(region.serverId));
                }
            }));
        }
    }

    /**
     * Returns true also when there are no region boxes at all.
     */
    public boolean isAllRegionUnchecked() {
        for (int i = 0; i < vRegionOptionsGroup.getChildCount(); i++) {
            CheckBox option = (CheckBox) vRegionOptionsGroup.getChildAt(i);
            if (option.isChecked())
                return false;
        }
        return true;
    }
}
