/*
 * Binds remark entries into list rows showing the commenter's avatar, an attached picture, name,
 * time and text, reusing rows through a ViewHolder tag. updateToList replaces the list and
 * refreshes. Until it is first given a non-null list, getCount returns 0, so no rows are
 * requested. Both images share one options set with the same placeholder for loading, empty and
 * failed URIs.
 */
package com.evnenor.phone.boss.mjj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.boss.mjj.bean.MJJRemarkInfo;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MJJRemarkAdapter extends BaseAdapter {

    /**
     * The wildcard lets callers pass a list of any MJJRemarkInfo subtype. It stays null until the
     * first non-null update.
     */
    private List<? extends MJJRemarkInfo> pageItems;

    private Context context;
    private LayoutInflater from;

    private DisplayImageOptions options;

    public MJJRemarkAdapter(Context context) {
        this.context = context;
        from = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder() //
                .showStubImage(R.drawable.pic_tx) //
                .showImageForEmptyUri(R.drawable.pic_tx) //
                .showImageOnFail(R.drawable.pic_tx) //
                .cacheInMemory().cacheOnDisc().build();
    }

    /**
     * A null argument is ignored, and the list already shown stays.
     */
    public void updateToList(List<? extends MJJRemarkInfo> remarkList) {
        if (remarkList != null) {
            this.pageItems = remarkList;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Guards the period before any list is set, so the view shows no rows.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder from the branch below.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = from.inflate(R.layout.item_mjj_remark, null, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            viewHolder.tv_remark_pic = (ImageView) convertView.findViewById(R.id.tv_remark_pic);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(viewHolder);
        }
        // getView is only called for positions below getCount, so pageItems is non-null here.
        MJJRemarkInfo remark = pageItems.get(position);
        if (remark != null) {
            ImageLoader.getInstance().displayImage(remark.getRemarkPhoto(),
                    viewHolder.iv_head, options);
            ImageLoader.getInstance().displayImage(remark.getPicFile(),
                    viewHolder.tv_remark_pic, options);

            viewHolder.tv_name.setText(remark.getRemarkName());
            viewHolder.tv_time.setText(remark.getRemarkTime());
            viewHolder.tv_content.setText(remark.getContent());
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView iv_head;
        public ImageView tv_remark_pic;
        TextView tv_name;
        TextView tv_time;
        TextView tv_content;
    }


    /**
     * A focus callback contract keyed by a remark entry and the tapped icon.
     */
    public interface MJJSupportAdapterCallBack {
        // 关注
        void clickFocus(MJJRemarkInfo mjjSupport, ImageView iv_focus);
    }

}
