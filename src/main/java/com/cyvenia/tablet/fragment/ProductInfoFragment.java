/*
 * Hosts a five-page ViewPager of product information, one child fragment per page, and sets the
 * action bar title. The product either arrives directly in the arguments or is looked up by code
 * with PullNGProductTask while a progress dialog is shown. The pager adapter is only attached once
 * a product is available, and each page fragment is created with that product in its arguments
 * under "obj_product".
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
import com.cyvenia.tablet.model.Product;
import com.cyvenia.tablet.request.PullNGProductTask;
import com.mirovio.lib.task.TaskException;
import com.mirovio.lib.task.TaskListener;
import com.mirovio.lib.task.TaskManager;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.UnHandledException;
import com.mirovio.lib.util.ViewUtil;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.mirovio.skeleton.view.dialog.SimpleDialogController;

@LoginNeeded
public class ProductInfoFragment extends Fragment {

    /**
     * The host activity must implement FragmentNavigator.FragmentNavigatorGetter, or the cast in
     * onCreate throws ClassCastException.
     */
    private FragmentNavigator mNavigator;
    private SimpleDialogController mDialogController;
    private Unbinder unbinder;

    @BindView(R.id.pager)
    ViewPager vViewPager;
    private PagerAdapter     mPagerAdapter;

    /**
     * Either passed in the arguments or filled in when the lookup by code returns a product.
     */
    private Product mProduct;
    /**
     * Only used when no product was passed: it drives the lookup and appears in the not-found
     * message.
     */
    private String mProductCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavigator = ((FragmentNavigator.FragmentNavigatorGetter) getActivity()).getFragmentNavigator();
        mDialogController = new SimpleDialogController(getActivity());

        mProduct = (Product) getArguments().getSerializable("obj_product");
        mProductCode = getArguments().getString("obj_product_code");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is reset every time the view is created, so returning to this page restores
        // it.
        SkeletonUtil.getSupportActionBar(this).setTitle(R.string.title_product_info);
        return inflater.inflate(R.layout.general_view_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.unbinder = ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);

        // A passed product takes precedence over a code. If there is neither, nothing loads and
        // the pager stays without an adapter.
        if (mProduct != null) {
            setupViewPager();
        } else if (!Checker.isEmpty(mProductCode)) {
            PullNGProductTask task = new PullNGProductTask(mProductCode);
            task.addStartListener(new TaskListener.TaskStartListener() {
                @Override
                public void onTaskStart() {
                    mDialogController.showProgressDialog(getString(R.string.msg_loading));
                }
            });
            task.addFinishedListener(new TaskListener.TaskFinishedListener<Product>() {
                @Override
                public void onTaskFinished(Product product) {
                    // The dialog is dismissed before the dead-fragment check, so it does not stay
                    // on screen after the user has left.
                    mDialogController.dismissProgressDialog();
                    // The task can finish after the view is gone, and touching unbound views or
                    // resources would then fail.
                    if (ViewUtil.isFragmentDead(ProductInfoFragment.this)) return;
                    // A null result means no product matched the code, and the code is shown in
                    // the toast.
                    if (product == null) {
                        ViewUtil.showToast(getActivity(), getString(R.string.msg_product_not_existed, mProductCode));
                        return;
                    }

                    // Stored before the pager is set up, because getItem reads mProduct when it
                    // builds each page.
                    mProduct = product;
                    setupViewPager();
                }
            });
            task.addFailedListener(new TaskListener.TaskFailedListener<Product>() {
                @Override
                public void onTaskFailed(Product product, TaskException e) {
                    mDialogController.dismissProgressDialog();
                    if (ViewUtil.isFragmentDead(ProductInfoFragment.this)) return;
                    // A failed lookup shows the same message as a missing product.
                    ViewUtil.showToast(getActivity(), getString(R.string.msg_product_not_existed, mProductCode));
                }
            });
            // Runs at once rather than through the serial queue used for report submission.
            TaskManager.runImmediately(task);
        }
    }

    public void setupViewPager() {
        // The child fragment manager nests the pages in this fragment, so they are destroyed along
        // with it.
        mPagerAdapter = new PagerAdapter(getChildFragmentManager());
        vViewPager.setAdapter(mPagerAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.unbinder.unbind();
    }

    public class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = new ProductInfoBasicInfoFragment();
                    break;
                case 1:
                    fragment = new ProductInfoInvStatisticFragment();
                    break;
                case 2:
                    fragment = new ProductInfoInvMovementFragment();
                    break;
                case 3:
                    fragment = new ProductInfoWoInTransitFragment();
                    break;
                case 4:
                    fragment = new ProductInfoWoOccupationFragment();
                    break;
                default:
                    throw new UnHandledException();
            }

            Bundle args = new Bundle();
            args.putSerializable("obj_product", mProduct);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public int getCount() {
            // Has to match the cases in getItem and getPageTitle; a larger count would make
            // getItem throw.
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.label_base_info);
                case 1:
                    return getString(R.string.label_inv_stat);
                case 2:
                    return getString(R.string.label_inv_movement);
                case 3:
                    return getString(R.string.label_wo_in_transit);
                case 4:
                    return getString(R.string.label_wo_occupation);
                default:
                    // Unknown positions get an empty title rather than an exception.
                    return "";
            }
        }
    }

}
