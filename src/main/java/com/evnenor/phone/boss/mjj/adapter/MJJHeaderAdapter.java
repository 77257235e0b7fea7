package com.evnenor.phone.boss.mjj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.photo.ImageItem;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于上传，编辑图片中的Header部分的Adapter
 *
 */
public class MJJHeaderAdapter extends BaseAdapter {
    private Context mContext;
    private List<ImageItem> contents;
    private LayoutInflater mInflater;
    private DisplayImageOptions options;
    /**
     * Defaults to 0, so the first cell is highlighted before select is ever called; a position
     * outside the list highlights no cell.
     */
    private int select;
    /**
     * Fixed at construction; decides whether edited items are tinted.
     */
    private boolean isEdit;

    public MJJHeaderAdapter(Context mContext, boolean isEdit) {
        this.isEdit = isEdit;
        this.mContext = mContext;
        this.contents = new ArrayList<ImageItem>();
        this.mInflater = LayoutInflater.from(mContext);
        this.options = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_moren_picture_small)
                .showImageForEmptyUri(R.drawable.img_moren_picture_small)
                .showImageOnFail(R.drawable.img_moren_picture_small)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
    }

    /**
     * A null list is ignored; a non-null one is held by reference, not copied.
     */
    public void updateToList(List<ImageItem> contents) {
        if (contents != null) {
            this.contents = contents;
            notifyDataSetChanged();
        }
    }

    public void select(int position) {
        select = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public Object getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hodler hodler;
        if (convertView == null) {
            hodler = new Hodler();
            convertView = mInflater.inflate(R.layout.mjj_listview_item_header_image, null);
            hodler.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            convertView.setTag(hodler);
        } else {
            hodler = (Hodler) convertView.getTag();
        }
        // Every bind sets one of the two backgrounds, so a recycled cell never keeps a stale
        // highlight.
        if (select == position) {
            hodler.iv_head.setBackgroundResource(R.color.select_color);
        } else {
            hodler.iv_head.setBackgroundResource(R.color.transparent);
        }
        ImageItem imageItem = contents.get(position);
        CommonUtil.log(MJJHeaderAdapter.class, "MjjThumbnailPath   =  " + imageItem.getMjjThumbnailPath());
        CommonUtil.log(MJJHeaderAdapter.class, "MjjPath   =  " + imageItem.getMjjPath());
        if (TextUtils.isEmpty(imageItem.getMjjThumbnailPath())) {
            ImageLoader.getInstance().displayImage("file://" + imageItem.getMjjPath(),
                    hodler.iv_head, options);
        } else {
            ImageLoader.getInstance().displayImage("file://" + imageItem.getMjjThumbnailPath(),
                    hodler.iv_head, options);
        }
        // The tint applies only when both conditions hold. Every other case sets a transparent
        // filter, which clears a tint left on a recycled cell.
        if (imageItem.getEditState() >= 2) {
            if (isEdit) {
                hodler.iv_head.setColorFilter(mContext.getResources().getColor(
                        R.color.image_checked_bg));
            } else {
                hodler.iv_head.setColorFilter(mContext.getResources().getColor(R.color.transparent));
            }
        } else {
            hodler.iv_head.setColorFilter(mContext.getResources().getColor(R.color.transparent));
        }

        return convertView;
    }

    private class Hodler {
        ImageView iv_head;
    }

}
