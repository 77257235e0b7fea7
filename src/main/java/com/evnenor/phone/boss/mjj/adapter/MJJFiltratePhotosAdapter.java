/*
 * Grid adapter that shows user photos, each as an image loaded through Universal Image Loader with
 * a count label on top. updateToList swaps in a new list together with a flag, and getCount uses
 * that flag to decide how many of the list's entries the grid shows. getView reuses recycled cells
 * and binds the image and count for each position. When the parent is a NoUseGridView whose
 * onMeasure() returns true, a recycled cell is handed back without being bound again.
 */
package com.evnenor.phone.boss.mjj.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.boss.mjj.bean.MJJUserPhoto;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.view.NoUseGridView;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class MJJFiltratePhotosAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * When true and the list holds more than four photos, getCount shows four fewer cells.
     */
    private boolean flag = false;
    /**
     * Starts empty, so getCount returns 0 until the first non-null update.
     */
    private List<MJJUserPhoto> photosTags = new ArrayList<MJJUserPhoto>();
    private DisplayImageOptions mOptions;

    public MJJFiltratePhotosAdapter(Context mContext) {
        this.mInflater = LayoutInflater.from(mContext);

        // The same small placeholder is used while loading, for an empty URI and on failure;
        // images are cached in memory and on disc and decoded as RGB_565 with in-sample scaling.
        this.mOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.img_moren_picture_small)
                .showImageForEmptyUri(R.drawable.img_moren_picture_small)
                .showImageOnFail(R.drawable.img_moren_picture_small)
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

    }

    /**
     * A null list is ignored, and then the flag keeps its previous value too; a non-null list is
     * held by reference, not copied.
     */
    public void updateToList(List<MJJUserPhoto> photosTags, boolean flag) {
        if (photosTags != null) {
            this.flag = flag;
            this.photosTags = photosTags;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Worked cases: flag true with 6 photos gives 2 cells, flag true with 4 photos gives 4,
        // flag false with 6 gives 6. Positions start at 0, so the trimmed entries are the last
        // four.
        return flag == true ? photosTags.size() > 4 ? photosTags.size() - 4 : photosTags.size() : photosTags.size();
    }

    @Override
    public Object getItem(int position) {
        return photosTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mjj_gridview_item_photos_filtrate, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            viewHolder.iv_text = (TextView) convertView.findViewById(R.id.iv_text);
            convertView.setTag(viewHolder);
        } else {
            // Only recycled cells reach this check; a freshly inflated cell is always bound.
            if (parent instanceof NoUseGridView) {
                if (((NoUseGridView) parent).onMeasure()) {
                    CommonUtil.log(MJJPhotosAdapter.class, "convert position 重复调用  =  " + position);
                    return convertView;
                }
            }
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Visibility is reset first, because a recycled cell may still be INVISIBLE from the item
        // it showed before.
        viewHolder.iv_text.setVisibility(View.VISIBLE);

        MJJUserPhoto photosTag = photosTags.get(position);
        // An empty or null count hides the label. "1" also hides it, though the text is still set.
        // Any other value is shown as given.
        if (TextUtils.isEmpty(photosTag.getPicCount())) {
            viewHolder.iv_text.setVisibility(View.INVISIBLE);
        } else {
            if ("1".equals(photosTag.getPicCount())) {
                viewHolder.iv_text.setVisibility(View.INVISIBLE);
            }
            viewHolder.iv_text.setText(photosTag.getPicCount());
        }
        ImageLoader.getInstance().displayImage(photosTag.getPicFile(), viewHolder.iv_image, mOptions);
        return convertView;
    }

    static class ViewHolder {

        ImageView iv_image;

        public TextView iv_text;

    }
}
