/*
 * Friend-picker adapter with multiple selection. Each row uses the same layout as the follow list
 * and shows an avatar and beConcernedName. Its third image is a fixed check mark, visible only
 * when the item is in selectList. add toggles an item in or out of the selection and refreshes the
 * list. setSelectList replaces the selection with a caller's list, and getSelectList returns the
 * live list. Matching goes through List.contains, so it relies on MJJFocusOrFansInfo's equals.
 */
package com.evnenor.phone.boss.mjj.adapter;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

/**
 * "我的好友"页面的Adapter
 *
 */
public class MJJFriendAdapter extends BaseAdapter {
    private List<MJJFocusOrFansInfo> pageItems;
    private DisplayImageOptions options;
    private LayoutInflater from;
    /**
     * Starts empty and is shared by reference with callers of getSelectList and setSelectList.
     */
    private List<MJJFocusOrFansInfo> selectList = new ArrayList<MJJFocusOrFansInfo>();

    public MJJFriendAdapter(Context context) {
        from = LayoutInflater.from(context);
        this.options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.pic_tx)
                .showImageForEmptyUri(R.drawable.pic_tx)
                .showImageOnFail(R.drawable.pic_tx)
                .cacheInMemory().cacheOnDisc().build();
    }

    public void updateToList(List<MJJFocusOrFansInfo> pageItems) {
        if (pageItems != null) {
            this.pageItems = pageItems;
            notifyDataSetChanged();
        }
    }

    /**
     * Toggle: calling add(a) once selects a, and a second call removes it again, so the same item
     * never appears twice through this method.
     */
    public void add(MJJFocusOrFansInfo vo) {
        if (selectList.contains(vo)) {
            selectList.remove(vo);
        } else {
            selectList.add(vo);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy; a caller's changes show up in the rows at the next
     * refresh.
     */
    public List<MJJFocusOrFansInfo> getSelectList() {
        return selectList;
    }

    /**
     * 提供选中好友的列表
     *
     * @param list 原有列表
     */
    public void setSelectList(List<MJJFocusOrFansInfo> list) {
        // A null list is ignored. No notifyDataSetChanged is called here, so the check marks
        // change only at the next refresh.
        if (list != null) {
            selectList = list;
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
        if (view != null) {
            // 利用holder中的视图viewholder
            viewHolder = (holder) view.getTag();
        } else {
            // 所有的视图存到holder类中
            viewHolder = new holder();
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
                viewHolder.mjj_sup_name.setText(uploadPicture.getBeConcernedName());
                // The icon drawable is the same on every row; only its visibility carries the
                // selection. INVISIBLE keeps the icon's space, so row layout does not shift when
                // the selection changes.
                viewHolder.mjj_sup_focus.setImageResource(R.drawable.news_choice);
                if (selectList.contains(uploadPicture)) {
                    viewHolder.mjj_sup_focus.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mjj_sup_focus.setVisibility(View.INVISIBLE);
                }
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

}
