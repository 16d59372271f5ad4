/*
 * Shows one inventory sheet flow as a two-page pager: page 0 is the entry list
 * (InvSheetFlowFormEntriesFragment) and page 1 is InvSheetFlowFormHeaderFragment. onCreate reads
 * the flow from the arguments, and the pager adapter hands the same object to each page it creates
 * under the same key. The adapter uses the child fragment manager, so the pages are nested inside
 * this fragment.
 */
package com.cyvenia.tablet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.cyvenia.tablet.model.InvSheetFlow;
import com.mirovio.lib.util.UnHandledException;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.util.SkeletonUtil;

@LoginNeeded
public class InvSheetFlowFormFragment extends Fragment {

    private Unbinder unbinder;

    @BindView(R.id.pager)
    ViewPager vViewPager;

    private FragmentNavigator mNavigator;
    private PagerAdapter mPagerAdapter;
    private InvSheetFlow mInvSheetFlow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement FragmentNavigatorGetter, or this cast throws.
        mNavigator = ((FragmentNavigator.FragmentNavigatorGetter)getActivity()).getFragmentNavigator();
        mInvSheetFlow = (InvSheetFlow)getArguments().getSerializable("obj_inv_sheet_flow");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SkeletonUtil.getSupportActionBar(this).setTitle(R.string.title_inv_sheet_flow);
        return inflater.inflate(R.layout.general_view_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        // A new adapter is made on each view creation; the child fragment manager ties the page
        // fragments to this fragment rather than to the activity.
        mPagerAdapter = new PagerAdapter(getChildFragmentManager());
        vViewPager.setAdapter(mPagerAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
            case 0:
                fragment = new InvSheetFlowFormEntriesFragment();
                break;
            case 1:
                fragment = new InvSheetFlowFormHeaderFragment();
                break;
            default:
                // Any position other than 0 or 1 throws; getCount returns 2, so the pager requests
                // only those two.
                throw new UnHandledException();
            }

            Bundle extras = new Bundle();
            // Each page gets a new bundle holding the same flow under the key the entries page
            // reads in onCreate.
            extras.putSerializable("obj_inv_sheet_flow", mInvSheetFlow);
            fragment.setArguments(extras);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.label_sheet_entries);
                case 1:
                    return getString(R.string.label_sheet_info);
                default:
                    // Out-of-range positions get an empty title instead of throwing as getItem
                    // does.
                    return "";
            }
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of cases in getItem, or the pager requests a position
            // that throws.
            return 2;
        }
    }
}
