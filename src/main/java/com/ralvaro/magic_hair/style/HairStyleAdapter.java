/*
 * Shows the hairstyle thumbnails of one hair package in a list or grid and tracks one selected
 * row. setHairStyleItems swaps in the items, records the package id and clears the selection.
 * getView builds each thumbnail path from that package's directory plus the item's thumb name,
 * hands it to an AsyncImageView, and marks the row selected when its position equals
 * mSelectedPosition.
 */
package com.ralvaro.magic_hair.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvaro.magic_hair.MagicHairApp;
import com.ralvaro.magic_hair.cache.AsyncImageView;
import com.ralvaro.magic_hair.cache.ImageInfo;
import com.normerex.phone.customer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HairStyleAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<HairstyleItem> mHairStyleItems = new ArrayList<HairstyleItem>();
    /**
     * -1 means nothing is selected, since no row position ever equals it.
     */
    private int mSelectedPosition = -1;
    private View mLastSelectedView = null;

	public HairStyleAdapter(Context context) {
		super();
		mContext = context;
	}
	
	/**
	 * Only the previously remembered view is un-highlighted here; the row at the new position
	 * shows as selected once getView runs for it again.
	 */
	public void setSelected(int posistion ){
		this.mSelectedPosition = posistion;
		if(mLastSelectedView!=null){
			mLastSelectedView.setSelected(false);
		}
	}
	
	public void setLastSelectedView(View v){
		mLastSelectedView = v;
	}
	
	
	/**
	 * Package whose hairstyle directory every thumbnail path is built from; only setHairStyleItems
	 * sets it.
	 */
	private long mPackageId;
	
	public void setHairStyleItems(long packId , List<HairstyleItem> hairStyleItems) {
        mPackageId = packId;
	    // Reset because a position from the old list would point at an unrelated item in the new
	    // one.
	    mSelectedPosition = -1;
		mHairStyleItems.clear();
		mHairStyleItems.addAll(hairStyleItems);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mHairStyleItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mHairStyleItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not survive a call to setHairStyleItems.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// Only a freshly inflated view gets a tagged holder; a recycled convertView already
		// carries one, which is read back from its tag below.
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.hair_style_item, null);
			holder.ivHairStyle = (AsyncImageView) convertView.findViewById(R.id.hair_style_item_hair);
			convertView.setTag(holder);
		}
		// Both branches are needed because a recycled view may still be marked selected from
		// another position.
		if(mSelectedPosition == position){
			convertView.setSelected(true);
		}else{
			convertView.setSelected(false);
		}
		holder = (ViewHolder) convertView.getTag();
		HairstyleItem hairStyle = mHairStyleItems.get(position);
		if(hairStyle!=null){
		    String thumbPath = MagicHairApp.getHairPackageManager().getHairstyleDir(mPackageId);
		    // For a package directory D and thumb "t1.png" the path becomes D + "/t1.png".
		    thumbPath =  thumbPath + "/" + hairStyle.getThumb();
		    holder.ivHairStyle.setImageInfo(ImageInfo.obtain(new File(thumbPath).toString()));
		}

		return convertView;
	}
	
	
	private static class ViewHolder{
		AsyncImageView ivHairStyle ;
	}
}
