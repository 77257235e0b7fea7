/*
 * Binds a list of photo posts into two-column grid cells. Each cell shows the poster's avatar and
 * name, the photo, a like count and like button, a follow button and a certification badge. The
 * constructor works out the cell width once from screen width and density; getView sizes each
 * newly inflated cell from that width and reuses cells through a ViewHolder tag. updateToList
 * swaps in a new list and refreshes. Like and follow taps reach the caller through
 * MJJWorksAdapterCallBack, but only after the login check passes, and a like also updates the
 * shared item in place. Items still uploading show the local file with a tint and a loading label,
 * and they ignore like taps.
 */
package com.evnenor.phone.boss.mjj.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenor.phone.boss.mjj.bean.MJJContent;
import com.evnenor.phone.boss.mjj.bean.MJJPhotosTag;
import com.evnenor.phone.boss.mjj.util.StringTransform;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.view.NoUseGridView;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class MJJPhotosAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount returns 0 before the first updateToList. Each update replaces it
     * with the caller's list reference.
     */
    private List<MJJPhotosTag> photosTags;
    private LayoutInflater mInflater;
    private Activity mContext;
    /**
     * When false, the follow icon is set INVISIBLE rather than GONE, so the cell layout keeps its
     * space.
     */
    private boolean isShowFocus = false;
    private MJJWorksAdapterCallBack callBack;
    /**
     * Options for the post photo: a small placeholder for loading, empty and failed URIs, memory
     * and disk caching, RGB_565 to use 2 bytes per pixel instead of 4, and exact scaling.
     */
    private DisplayImageOptions mOptions = null;
    private DisplayImageOptions mOptionsUser = null;
    private float density;
    private int picWith;

    public MJJPhotosAdapter(Activity context, MJJWorksAdapterCallBack callBack, boolean isShowFocus) {
        this.isShowFocus = isShowFocus;
        this.photosTags = new ArrayList<MJJPhotosTag>();
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.callBack = callBack;
        mOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.img_moren_picture_small).showImageForEmptyUri(R.drawable.img_moren_picture_small)
                .showImageOnFail(R.drawable.img_moren_picture_small).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        // Same settings for the poster's avatar, with a different placeholder.
        mOptionsUser = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.icon_pic).showImageForEmptyUri(R.drawable.icon_pic)
                .showImageOnFail(R.drawable.icon_pic).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        int  widthPixels = MyApplication.getInstance().getWidthPixels();
        density = MyApplication.getInstance().getDensity();
        // Subtracts three 8dp gaps (left, middle, right) from the screen width and halves the rest
        // for two columns. Example: 1080px wide at density 3 gives 8*3*3 = 72, so (1080 - 72) / 2
        // = 504px per cell.
        picWith = (widthPixels - (int) (8 * density * 3)) / 2;

    }

    /**
     * A null argument is ignored, and the current list stays shown.
     */
    public void updateToList(List<MJJPhotosTag> photosTags) {
        if (photosTags != null) {
            this.photosTags = photosTags;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return photosTags.size();
    }

    @Override
    public Object getItem(int position) {
        return photosTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids follow position rather than item.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder ;
        if (convertView == null) {
            // Sizing is done only here, on first inflation, so recycled cells keep the size they
            // were given.
            convertView = mInflater.inflate(R.layout.mjj_gridview_item_photos, null) ;
            View view = convertView.findViewById(R.id.gridview_layout);
            ViewGroup.LayoutParams layoutParams = (view).getLayoutParams();
            // The cell is the square photo plus 60dp for the text rows. At density 3 with picWith
            // 504, that gives 504 + 180 = 684px tall and 504px wide.
            layoutParams.height = picWith + (int)( 60 * density) ;
            layoutParams.width = picWith;
            (view).setLayoutParams(layoutParams);

            viewHolder = new ViewHolder();
            viewHolder.iv_head = (ImageView )convertView.findViewById(R.id.iv_head);
            viewHolder.iv_level_image = (ImageView )convertView.findViewById(R.id.iv_level_image);
            viewHolder.tv_name = (TextView )convertView.findViewById(R.id.tv_name);
            viewHolder.tag_image = (RelativeLayout) convertView.findViewById(R.id.tag_image);
            viewHolder.iv_image = (ImageView )convertView.findViewById(R.id.iv_image);
            viewHolder.iv_dz = (ImageView )convertView.findViewById(R.id.iv_dz);
            viewHolder.tv_dz = (TextView )convertView.findViewById(R.id.tv_dz);
            viewHolder.iv_focus = (ImageView )convertView.findViewById(R.id.iv_focus);
            viewHolder.tag_loading = (TextView )convertView.findViewById(R.id.tag_loading);
            viewHolder.tag_text = (TextView )convertView.findViewById(R.id.tag_text);
            // Both the tag container and the photo are made picWith square, so the fractional tag
            // coordinates in upadateTag scale onto the photo area.
            ViewGroup.LayoutParams linearParams = viewHolder.tag_image.getLayoutParams() ;
            linearParams.height = picWith;
            linearParams.width = picWith;
            viewHolder.tag_image.setLayoutParams(linearParams);
            linearParams = viewHolder.iv_image.getLayoutParams();
            linearParams.height = picWith;
            linearParams.width = picWith;
            viewHolder.iv_image.setLayoutParams(linearParams);
            CommonUtil.log(MJJPhotosAdapter.class,"create position   =  "+position ) ;
            convertView.setTag(viewHolder);
        } else {
            // While the custom grid reports it is measuring, a recycled view is handed back
            // without rebinding, which skips image loads and listener setup for measure-only
            // calls.
            if (parent instanceof NoUseGridView) {
                if (((NoUseGridView) parent).onMeasure()) {
                    return convertView;
                }
            }
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Applied on every bind because a recycled cell keeps whatever visibility it had before.
        if (isShowFocus) {
            viewHolder.iv_focus.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_focus.setVisibility(View.INVISIBLE);
        }
        CommonUtil.log(MJJPhotosAdapter.class,"position   =  "+position ) ;
        final MJJPhotosTag photosTag = photosTags.get(position);
        // The photo is first loaded from its URL here; for an uploading item it is loaded again
        // from the local path further down.
        ImageLoader.getInstance().displayImage(photosTag.getPhoto(), viewHolder.iv_head, mOptionsUser);
        viewHolder.tv_name.setText(photosTag.getCreateOperateName());
        ImageLoader.getInstance().displayImage(photosTag.getPicFile(), viewHolder.iv_image, mOptions);
        // The tag label is hidden on every bind, so a recycled cell never shows an earlier tag.
        viewHolder.tag_text.setVisibility(View.INVISIBLE);
        String authenticationLevel = photosTag.getAuthenticationLevel();
        // The badge shows for any non-empty level other than "0"; GONE removes its space when
        // hidden.
        if(!TextUtils.isEmpty(authenticationLevel)&&!"0".equals(authenticationLevel)){
            viewHolder.iv_level_image.setVisibility(View.VISIBLE);
        }else{
            viewHolder.iv_level_image.setVisibility(View.GONE);
        }
        String followStatus = photosTag.getFollowStatus();
            // By operator precedence this reads (non-empty and "1") or "2", so a status of either
            // "1" or "2" shows the already-followed image.
            if (!TextUtils.isEmpty(followStatus) && "1".equals(followStatus) || "2".equals(followStatus)){
                viewHolder.iv_focus.setImageResource(R.drawable.btn_focus_big_yiguanzhu);
            }else {
                viewHolder.iv_focus.setImageResource(R.drawable.btn_focus_selecter);
            }
        // An empty or null like count is shown as "0".
        if(!TextUtils.isEmpty(photosTag.getTotalLike())){
            viewHolder.tv_dz.setText(photosTag.getTotalLike());
        }else {
            viewHolder.tv_dz.setText("0");
        }
        // Only status "1" counts as liked; anything else, including null, shows the unliked icon.
        if (!TextUtils.isEmpty(photosTag.getSupportStatus()) && "1".equals(photosTag.getSupportStatus())){
            viewHolder.iv_dz.setImageResource(R.drawable.mjj_icon_dz_selected);
        }else {
            viewHolder.iv_dz.setImageResource(R.drawable.mjj_icon_dz);
        }
        // A new listener is attached on every bind, capturing this position and item, so a
        // recycled cell acts on the item it currently shows.
        viewHolder.iv_dz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the item is still uploading.
                if(!photosTag.isUploading()) {
                    if (LoginCheck.isLogining(MyApplication.getInstance().getSp(), mContext)) {
                        // If the item is already liked, only the icon is reset; the callback is
                        // not called again, so one item cannot be liked twice from this cell.
                        if (!TextUtils.isEmpty(photosTag.getSupportStatus()) && "1".equals(photosTag.getSupportStatus())) {
                            ((ImageView) v).setImageResource(R.drawable.mjj_icon_dz_selected);
                        }else {
                            // The caller is told first, then the item is marked liked locally so
                            // the cell updates without waiting for a reload.
                            callBack.clickDz(position);
                            photosTag.setSupportStatus("1");
                            String totalLike = photosTag.getTotalLike();
                            // Example: a count of "12" becomes "13". If the count is null or not a
                            // number, parsing throws, the exception is swallowed and the count
                            // stays as it was.
                            try {
                                long parseLong = Long.parseLong(totalLike);
                                parseLong = parseLong + 1;
                                photosTag.setTotalLike(String.valueOf(parseLong));

                            }catch (Exception e){
                            }
                            // The refresh rebinds all visible cells, so the new count and icon
                            // come from the updated item.
                            MJJPhotosAdapter.this.notifyDataSetChanged();
                            ((ImageView) v).setImageResource(R.drawable.mjj_icon_dz_selected);
                        }
                    }
                }
            }
        });
        viewHolder.iv_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LoginCheck.isLogining(MyApplication.getInstance().getSp(), mContext)) {
                    // The caller receives the item and the tapped icon, so it can change the icon
                    // itself once the follow result is known.
                    callBack.clickFocus(photosTag, (ImageView) v);
                }
            }
        });
        if(photosTag.isUploading()){
            ImageLoader.getInstance().displayImage("file://" + photosTag.getPicFile(), viewHolder.iv_image, mOptions);
            viewHolder.tag_loading.setVisibility(View.VISIBLE);
            // The tint darkens the photo while uploading. The else branch sets a transparent
            // filter so a recycled cell drops the tint.
            viewHolder.iv_image.setColorFilter(mContext.getResources().getColor(R.color.image_checked_bg));
        }else{
            viewHolder.iv_image.setColorFilter(mContext.getResources().getColor(R.color.transparent));
            viewHolder.tag_loading.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Shows only the first entry of contents, so the list must hold at least one element. Type "1"
     * picks the message label background; any other type picks the store background.
     */
    private void upadateTag(TextView tag_text,List<MJJContent> contents){
        MJJContent mjjContent = contents.get(0);
        String type = mjjContent.getType();
        if("1".equals(type)){
            tag_text.setBackgroundResource(R.drawable.mjj_label_message_small);
        }else{
            tag_text.setBackgroundResource(R.drawable.mjj_label_store_small);
        }
        tag_text.setText(mjjContent.getContent());
        // The coordinates are fractions of the photo side. Example: abscissa "0.5" and ordinate
        // "0.25" with picWith 504 place the label at 252px across and 126px down.
        int widthX = (int)( StringTransform.str2Float(mjjContent.getAbscissa())*picWith);
        int heihtY = (int)( StringTransform.str2Float(mjjContent.getOrdinate())*picWith);
        CommonUtil.log(MJJPhotosAdapter.class,"widthX  ="+widthX+"  heihtY"+heihtY );
        tag_text.setVisibility(View.VISIBLE);
        tag_text.setTranslationX(widthX);
        tag_text.setTranslationY(heihtY);
    }

    /**
     * Caches one cell's child views in its tag, so recycling skips the findViewById lookups.
     */
    static class ViewHolder {
        ImageView iv_head;
        public ImageView iv_level_image;
        TextView tv_name;
        RelativeLayout tag_image;
        ImageView iv_image;
        ImageView iv_dz;
        TextView tv_dz;
        ImageView iv_focus;
        public TextView tag_loading;
        TextView tag_text;

    }
    /**
     * Implemented by the screen that owns the grid. clickDz receives the position of the liked
     * item, and clickFocus receives the item and its follow icon.
     */
    public interface MJJWorksAdapterCallBack {
        // 点赞回调
        void clickDz(int position);

        // 关注回调
        void clickFocus(MJJPhotosTag mjjPhotosTag, ImageView iv_focus);
    }
}
