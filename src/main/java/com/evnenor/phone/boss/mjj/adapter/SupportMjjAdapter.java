/*
 * Binds entries about supporting users into list rows, each showing an avatar, a name and a follow
 * button, reusing rows through a ViewHolder tag. updateToList replaces the list and refreshes;
 * getCount returns 0 until a non-null list arrives. Each follow tap goes straight to the
 * MJJSupportAdapterCallBack given to the constructor, along with the row's entry and icon, and the
 * caller decides what the follow does.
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

import com.evnenor.phone.boss.mjj.bean.MJJSupport;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SupportMjjAdapter extends BaseAdapter {

    /**
     * Stays null until the first non-null updateToList. The caller's list is kept by reference.
     */
    private List<MJJSupport> pageItems;

    private Context context;
    private LayoutInflater from;
    private MJJSupportAdapterCallBack callback;

    private DisplayImageOptions options;

    public SupportMjjAdapter(Context context,MJJSupportAdapterCallBack callback) {
        this.callback = callback;
        this.context = context;
        from = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder() //
                .showStubImage(R.drawable.pic_tx) //
                .showImageForEmptyUri(R.drawable.pic_tx) //
                .showImageOnFail(R.drawable.pic_tx) //
                .cacheInMemory().cacheOnDisc().build();
    }

    /**
     * A null argument is ignored, so the rows already shown remain.
     */
    public void updateToList(List<MJJSupport> pageList) {
        if (pageList != null) {
            this.pageItems = pageList;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Returning 0 while no list is set keeps the list view from asking for rows.
        if (pageItems == null)
            return 0;
        return pageItems.size();
    }

    @Override
    public Object getItem(int position) {
        return pageItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id.
        return position;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = from.inflate(R.layout.item_mjj_sup, null, false);
            viewHolder.mjj_sup_pic = (ImageView) convertView.findViewById(R.id.mjj_sup_pic);
            viewHolder.mjj_sup_name = (TextView) convertView.findViewById(R.id.mjj_sup_name);
            viewHolder.mjj_sup_focus = (ImageView) convertView.findViewById(R.id.mjj_sup_focus);
            convertView.setTag(viewHolder);
        }
        // A null entry skips binding, so that row's views keep whatever they last showed.
        if (pageItems != null) {
            final MJJSupport uploadPicture = pageItems.get(position);
            if (uploadPicture != null) {
                ImageLoader.getInstance().displayImage(uploadPicture.getSupportPhoto(),
                        viewHolder.mjj_sup_pic, options);
                // An empty name is written as "" rather than skipped, so a recycled row does not
                // keep the previous name.
                if (!TextUtils.isEmpty(uploadPicture.getSupportName())) {
                    viewHolder.mjj_sup_name.setText(uploadPicture.getSupportName());
                } else {
                    viewHolder.mjj_sup_name.setText("");
                }
                String followStatus = uploadPicture.getFollowStatus();
                // By operator precedence this reads (non-empty and "1") or "2", so either "1" or
                // "2" shows the already-followed image; anything else shows the follow button.
                if (!TextUtils.isEmpty(followStatus) && "1".equals(followStatus) || "2".equals(followStatus)){
                    viewHolder.mjj_sup_focus.setImageResource(R.drawable.btn_focus_big_yiguanzhu);
                }else {
                    viewHolder.mjj_sup_focus.setImageResource(R.drawable.btn_focus_selecter);
                }
                // A listener is attached on every bind, capturing this entry, so a recycled row
                // reports the entry it currently shows. The tapped view is passed along so the
                // caller can change its image.
                viewHolder.mjj_sup_focus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.clickFocus(uploadPicture, (ImageView) v);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated.
     */
    static class ViewHolder {
       public ImageView item_pic_image_operate;
       public ImageView mjj_sup_pic;
       public TextView mjj_sup_name;
       public ImageView mjj_sup_focus;
    }


    /**
     * Implemented by the screen that owns the list, which handles a follow tap for the given
     * entry.
     */
    public interface MJJSupportAdapterCallBack {
        // 关注
        void clickFocus(MJJSupport mjjSupport, ImageView iv_focus);
    }

}
