/*
 * Home screen that switches between an "all" and a "friends" photo list inside R.id.home_body,
 * with buttons that open search, a dynamic page and a web page. bindEvent runs setdefaultFragment
 * during onCreateView; it reuses fragments that the FragmentManager already holds under their tags
 * before adding new ones. settabFragment hides both lists, then shows or adds the chosen one. The
 * shared-preference flag "isBigPicMode" is read on each click, flipped after the left button
 * updates the visible list, and reset to false in onDestroy. The friends tab needs a login,
 * checked through JumpUtils.
 */
package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telrivio.library.application.BaseApplication;
import com.telrivio.library.mjj.fragment.PhotosOfAllFragment;
import com.telrivio.library.mjj.fragment.PhotosOfFriendFragment;
import com.example.photo.ImageGridActivity;
import com.evnenor.phone.boss.mjj.MJJSearch;
import com.telrivio.library.mjj.utils.JumpUtils;
import com.telrivio.library.utils.SPUtils;
import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.wyx.DynamicActivity;
import com.normerex.phone.customer.R;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private ImageView btn_left;
    private ImageView btn_right;
    private ImageView btn_photos_all;
    private ImageView btn_photos_friends;
    private ImageView iv_home_woyaoxing;
    private ImageView iv_home_zhibo;
    /**
     * Kept across tab switches so each list is added at most once; null until it is added or found
     * by tag.
     */
    private PhotosOfAllFragment mJJPhotosAll;
    private PhotosOfFriendFragment mJJPhotosFriend;

    /**
     * Cast in onAttach, so the host must be HomeActivity.
     */
    private HomeActivity activity;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (HomeActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);
        bindEvent();
        return view;
    }

    private void initView(View view) {
        btn_left = (ImageView) view.findViewById(R.id.btn_left);
        btn_left.setImageResource(R.drawable.icon_home_xiaotu);
        btn_right = (ImageView) view.findViewById(R.id.btn_right);
        btn_photos_all = (ImageView) view.findViewById(R.id.btn_photos_all);
        btn_photos_friends = (ImageView) view.findViewById(R.id.btn_photos_friends);
        iv_home_woyaoxing = (ImageView) view.findViewById(R.id.iv_home_woyaoxing);
        iv_home_zhibo = (ImageView) view.findViewById(R.id.iv_home_zhibo);

    }

    /**
     * Adds the "all" list once, or shows the one already added, and keeps it in mJJPhotosAll, so
     * settabFragment(0) later shows it instead of adding it again.
     */
    private void setdefaultFragment() {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        btn_photos_friends.setImageResource(R.drawable.btn_photos_friend_selecter);
        btn_photos_all.setImageResource(R.drawable.btn_mjj_dongtai_selected);
        if (mJJPhotosAll == null) {
            // The lookup by tag picks up fragments that the FragmentManager still holds, for
            // example after the activity is recreated, so they are shown rather than added again.
            mJJPhotosAll = (PhotosOfAllFragment) activity.getSupportFragmentManager().findFragmentByTag("photos_all");
            mJJPhotosFriend = (PhotosOfFriendFragment) activity.getSupportFragmentManager().findFragmentByTag("photos_friend");
        }
        if (mJJPhotosAll == null) {
            mJJPhotosAll = new PhotosOfAllFragment();
            transaction.add(R.id.home_body, mJJPhotosAll, "photos_all");
        } else {
            // Hides both lists first, so only "all" is visible after the commit.
            hideFragment(transaction);
            transaction.show(mJJPhotosAll);
        }
        transaction.commit();
    }

    private void bindEvent() {
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        btn_photos_all.setOnClickListener(this);
        btn_photos_friends.setOnClickListener(this);
        iv_home_woyaoxing.setOnClickListener(this);
        iv_home_zhibo.setOnClickListener(this);
        // Runs during onCreateView, so the "all" list is placed before the view is returned;
        // activity must already be set by onAttach.
        setdefaultFragment();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs only when BaseApplication reports isMJJUplaod(): it switches to the all tab and,
        // when the flag is true, applies true to both lists and stores false.
        if (BaseApplication.getInstance().isMJJUplaod()) {
            settabFragment(0);
            boolean isBigPicMode = SPUtils.getSharePreBoolean(activity, "isBigPicMode");
            if (isBigPicMode) {
                if (isBigPicMode) {
                    btn_left.setImageResource(R.drawable.btn_mjj_home_xiaotu);
                } else {
                    btn_left.setImageResource(R.drawable.btn_mjj_home_datu);
                }
                if (mJJPhotosFriend != null) {
                    mJJPhotosFriend.upsatePicShow(isBigPicMode);
                }
                mJJPhotosAll.upsatePicShow(isBigPicMode);
                SPUtils.putSharePre(activity, "isBigPicMode", isBigPicMode ? false : true);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Read once, defaulting to false, before any branch, so the left button acts on the value
        // before it is flipped.
        boolean isBigPicMode = SPUtils.getSharePreBoolean(activity, "isBigPicMode", false);
        if (v.getId() == R.id.btn_photos_all) {
            settabFragment(0);
        } else if (v.getId() == R.id.btn_photos_friends) {
            if (JumpUtils.isLogin(activity)) {
                settabFragment(1);
            } else {
                JumpUtils.goLogin(activity);
            }

        } else if (v.getId() == R.id.btn_left) {
            // Trace: flag false gives the datu icon, passes false to the visible list and stores
            // true; the next click gives xiaotu, passes true and stores false.
            if (isBigPicMode) {
                btn_left.setImageResource(R.drawable.btn_mjj_home_xiaotu);
            } else {
                btn_left.setImageResource(R.drawable.btn_mjj_home_datu);
            }
            if (mJJPhotosAll != null && mJJPhotosAll.isVisible()) {
                mJJPhotosAll.upsatePicShow(isBigPicMode);
            } else if (mJJPhotosFriend != null && mJJPhotosFriend.isVisible()) {
                mJJPhotosFriend.upsatePicShow(isBigPicMode);
            }
            SPUtils.putSharePre(activity, "isBigPicMode", isBigPicMode ? false : true);
        } else if (v.getId() == R.id.btn_right) {
            startActivity(new Intent(activity, MJJSearch.class));
        } else if (v.getId() == R.id.iv_camera) {
            if (JumpUtils.isLogin(activity)) {
                Intent it = new Intent(activity, ImageGridActivity.class);
                it.putExtra("formjj", true);
                it.putExtra("single", false);
                startActivity(it);
            } else {
                JumpUtils.goLogin(activity);
            }
        } else if (v.getId() == R.id.iv_home_woyaoxing) {
            startActivity(new Intent(activity, DynamicActivity.class));
        } else if (v.getId() == R.id.iv_home_zhibo) {
            // Opens a fixed web page in whichever app handles ACTION_VIEW for that URI.
            Uri uri = Uri.parse("http://jia.360.cn/weeklyh5/d8jzgfbh2016shgjfxssz.html");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }
    }


    private void settabFragment(int index) {
        // Final so that the delayed runnables below can capture it.
        final boolean isBigPicMode = SPUtils.getSharePreBoolean(activity, "isBigPicMode", false);
        FragmentTransaction transaction;
        transaction = activity.getSupportFragmentManager().beginTransaction();
        // Hiding both lists first leaves only the chosen one visible after the commit.
        hideFragment(transaction);
        switch (index) {
            case 0:
                btn_photos_friends.setImageResource(R.drawable.btn_photos_friend_selecter);
                btn_photos_all.setImageResource(R.drawable.btn_mjj_dongtai_selected);
                if (mJJPhotosAll == null) {
                    mJJPhotosAll = new PhotosOfAllFragment();
                    transaction.add(R.id.home_body, mJJPhotosAll);
                } else {
                    transaction.show(mJJPhotosAll);
                }
                // The 200 ms delay lets the committed transaction run before the update; the list
                // gets the inverse of the stored flag, so a stored false passes true.
                btn_photos_friends.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mJJPhotosAll.upsatePicShow("", !isBigPicMode);
                    }
                }, 200);
                break;
            case 1:
                // Swaps the two tab icons so that the friends tab shows as selected.
                btn_photos_friends.setImageResource(R.drawable.btn_mjj_pengyouquan_selected);
                btn_photos_all.setImageResource(R.drawable.btn_photos_all_selecter);
                if (mJJPhotosFriend == null) {
                    mJJPhotosFriend = new PhotosOfFriendFragment();
                    // Tagged "photos_friend" so that setdefaultFragment can find it again by tag.
                    transaction.add(R.id.home_body, mJJPhotosFriend, "photos_friend");
                } else {
                    transaction.show(mJJPhotosFriend);
                }
                btn_photos_friends.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same delayed update as the "all" tab, applied to the friends list.
                        mJJPhotosFriend.upsatePicShow("", !isBigPicMode);
                    }
                }, 200);
                break;
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * 隐藏所有的fragment
     *
     * @param transaction
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (mJJPhotosAll != null) {
            transaction.hide(mJJPhotosAll);
        }
        if (mJJPhotosFriend != null) {
            transaction.hide(mJJPhotosFriend);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the flag so that the next home screen starts with false.
        SPUtils.putSharePre(activity, "isBigPicMode", false);
    }
}
