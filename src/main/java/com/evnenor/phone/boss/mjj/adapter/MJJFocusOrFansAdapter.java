/*
 * List adapter for follow and fan lists: each row shows an avatar, a name and a follow-state icon.
 * The icon's image depends on the item's concerned state. Tapping the icon passes that row's item
 * and the tapped ImageView to the callback given to the constructor. The list stays null, and
 * getCount returns 0, until updateToList receives a non-null list.
 */
package com.evnenor.phone.boss.mjj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.boss.mjj.bean.MJJFocusOrFansInfo;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 用于关注我的，我关注的Adapter
 *
 */
public class MJJFocusOrFansAdapter extends BaseAdapter {
    /**
     * Held by reference from updateToList; null until the first non-null update.
     */
    private List<MJJFocusOrFansInfo> pageItems;
    private DisplayImageOptions options;
    private LayoutInflater from;
    /**
     * Invoked on each tap of a row's follow icon with no null check, so a callback must be
     * supplied for taps to work.
     */
    private MJJSupportAdapterCallBack callback;

    public MJJFocusOrFansAdapter(Context context, final MJJSupportAdapterCallBack callback) {
        this.callback = callback;
        from = LayoutInflater.from(context);
        this.options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.pic_tx)
                .showImageForEmptyUri(R.drawable.pic_tx)
                .showImageOnFail(R.drawable.pic_tx)
                .cacheInMemory().cacheOnDisc().build();
    }

    /**
     * Null input is ignored, so the adapter keeps showing the previous list.
     */
    public void updateToList(List<MJJFocusOrFansInfo> pageItems) {
        if (pageItems != null) {
            this.pageItems = pageItems;
            notifyDataSetChanged();
        }
    }

    /**
     * 获取数组长度
     */
    @Override
    public int getCount() {
        return pageItems == null ? 0 : pageItems.size();
    }

    /**
     * 获取每个条目
     */
    @Override
    public Object getItem(int i) {
        return pageItems.get(i);
    }

    /**
     * 获取每个条目id
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        holder viewHolder;
        // A recycled row already carries its holder in the tag, so the findViewById lookups run
        // only once per row view.
        if (view != null) {
            // 利用holder中的视图viewholder
            viewHolder = (holder) view.getTag();
        } else {
            // 所有的视图存到holder类中
            viewHolder = new holder();
            // Passing a null root with attachToRoot false leaves the row unattached, which is what
            // a ListView adapter must return.
            view = from.inflate(R.layout.item_mjj_focus, null, false);
            viewHolder.mjj_sup_pic = (ImageView) view.findViewById(R.id.mjj_sup_pic);
            viewHolder.mjj_sup_name = (TextView) view.findViewById(R.id.mjj_sup_name);
            viewHolder.mjj_sup_focus = (ImageView) view.findViewById(R.id.mjj_sup_focus);
            view.setTag(viewHolder);
        }

        if (pageItems != null) {
            final MJJFocusOrFansInfo uploadPicture = pageItems.get(i);
            if (uploadPicture != null) {
                ImageLoader.getInstance().displayImage(uploadPicture.getPhoto(), viewHolder.mjj_sup_pic, options);
                // beConcernedName is shown when it is non-empty; otherwise the row falls back to
                // fansName.
                if (!TextUtils.isEmpty(uploadPicture.getBeConcernedName())) {
                    viewHolder.mjj_sup_name.setText(uploadPicture.getBeConcernedName());
                } else {
                    viewHolder.mjj_sup_name.setText(uploadPicture.getFansName());
                }
                // "1" and "2" each pick their own icon. Any other value, including an empty or
                // null state, gets the selector drawable, so a recycled row never keeps an old
                // icon.
                String followStatus = uploadPicture.getConcernedState();
                if (!TextUtils.isEmpty(followStatus)) {
                    if ("1".equals(followStatus)) {
                        viewHolder.mjj_sup_focus.setImageResource(R.drawable.btn_focus_big_yiguanzhu);
                    } else if ("2".equals(followStatus)) {
                        viewHolder.mjj_sup_focus.setImageResource(R.drawable.icon_huxiangguanzhu);
                    } else {
                        viewHolder.mjj_sup_focus.setImageResource(R.drawable.btn_focus_selecter);
                    }
                } else {
                    viewHolder.mjj_sup_focus.setImageResource(R.drawable.btn_focus_selecter);
                }

                // A fresh listener is set on every bind and captures this row's item, so a
                // recycled icon view reports the item it currently shows.
                viewHolder.mjj_sup_focus.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        callback.clickFocus(uploadPicture, (ImageView) v);
                    }
                });
                // A null entry skips all binding, so a recycled row still shows whatever it
                // displayed before.
                return view;
            }
        }
        return view;
    }

    static class holder {
        public ImageView item_pic_image_operate;
        public ImageView mjj_sup_pic;
        public TextView mjj_sup_name;
        public ImageView mjj_sup_focus;
    }

    /**
     * Receives the tapped row's item and the icon view that was tapped.
     */
    public interface MJJSupportAdapterCallBack {
        void clickFocus(MJJFocusOrFansInfo p, ImageView mImageView);
    }
}
