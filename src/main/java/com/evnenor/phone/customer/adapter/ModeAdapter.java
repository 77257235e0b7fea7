/*
 * Shows ModeVo items in a grid with sticky headers, where getHeaderId supplies each item's group
 * id and getHeaderView shows that group's name. getView loads each cover image through the shared
 * ImageLoader. After a load completes, it copies the file from the external cache into a picture
 * folder and asks the media scanner to index it. updateDate swaps in a new list and sets the
 * upload mode. In upload mode every cell shows a selection marker, and currentModeVo and
 * currentSelectView hold the single chosen item between getView and the marker's click handler.
 */
package com.evnenor.phone.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.customer.Config;
import com.evnenor.phone.customer.domain.ModeVo;
import com.evnenor.phone.customer.utils.FileUtils;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ModeAdapter extends BaseAdapter implements
		StickyGridHeadersSimpleAdapter {

	private Context mContext;
	private List<ModeVo> hairPackages;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	/**
	 * When true, every cell shows the selection marker and its branch and designer labels are
	 * hidden.
	 */
	private boolean isUpload;
	/**
	 * The chosen item, matched in getView with equals, so an equal instance from a reloaded list
	 * still renders as selected.
	 */
	private ModeVo currentModeVo;
	/**
	 * The marker currently showing the selected image, kept so the next click can switch it back
	 * to the plain image.
	 */
	private ImageView currentSelectView;
	

	public ModeVo getCurrentModeVo() {
		return currentModeVo;
	}

	public void setCurrentModeVo(ModeVo currentModeVo) {
		this.currentModeVo = currentModeVo;
	}

	public ModeAdapter(Context mContext) {
		this.mContext = mContext;
		hairPackages = new ArrayList<>();
		mInflater = LayoutInflater.from(mContext);
		// The same placeholder appears while loading, for an empty URI and on failure, and results
		// are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_moren_picture_small)
				.showImageForEmptyUri(R.drawable.img_moren_picture_small)
				.showImageOnFail(R.drawable.img_moren_picture_small)
				.cacheInMemory().cacheOnDisc().build();
	}

	/**
	 * A null list is ignored, which keeps the previous list and mode. Otherwise the list is stored
	 * as given and the grid is redrawn.
	 */
	public void updateDate(List<ModeVo> hairPackages,boolean isUpload) {
		if (hairPackages != null) {
			this.hairPackages = hairPackages;
			this.isUpload=isUpload;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return hairPackages.size();
	}

	@Override
	public Object getItem(int i) {
		return hairPackages.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewgroup) {
		final ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.gridview_item_hairpackage,
					viewgroup, false);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.item_mode_branchname = (TextView) view
					.findViewById(R.id.item_mode_branchname);
			holder.item_mode_desinger = (TextView) view
					.findViewById(R.id.item_mode_desinger);
			holder.isselected = (ImageView) view.findViewById(R.id.isselected);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();

		}
		// A null or empty website shows the default head image instead of starting a load.
		final ModeVo hairPackage = hairPackages.get(position);
		if (hairPackage.getWebsite() != null
				&& !hairPackage.getWebsite().equals("")) {
			ImageLoader.getInstance().displayImage(hairPackage.getWebsite(),
					holder.iv_head, options, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						// Each loaded image is also saved as a JPG in a picture folder so it can
						// show up in the device gallery.
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							String path = Config.PIC_PATH + "我的造型/";
							File file = new File(path);
							if (!file.exists()) {
								file.mkdirs();
							}
							// The copy source is the external cache directory plus this MD5 name,
							// so the code relies on the disk cache keeping the image there under
							// that name.
							String fileName = new Md5FileNameGenerator()
									.generate(imageUri);
							File filePic = new File(file, fileName + ".jpg");
							File cacheDir = mContext.getExternalCacheDir();
							// The copy and scan run only once per image, because an existing
							// target is skipped. They are also skipped when getExternalCacheDir
							// returns null, which happens when shared storage is unavailable.
							if (!filePic.exists() && cacheDir != null) {
								FileUtils
										.copyFile(
												cacheDir
														.getAbsolutePath()
														+ "/" + fileName,
												filePic.getAbsolutePath());
								mContext.sendBroadcast(new Intent(
										Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
										Uri.parse("file://"
												+ filePic.getAbsolutePath())));
							}

						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		} else {
			holder.iv_head.setImageResource(R.drawable.pic_tx);
		}
		holder.tv_name.setText(hairPackage.getName());
		String branchname = hairPackage.getBranchName();
		String designername = hairPackage.getDesignerName();
		// Empty or null names hide the label, and VISIBLE is set again in the other branch because
		// recycled cells may still be GONE.
		if (TextUtils.isEmpty(designername)) {
			holder.item_mode_desinger.setVisibility(View.GONE);
		} else {
			holder.item_mode_desinger.setVisibility(View.VISIBLE);
			holder.item_mode_desinger.setText(designername);
		}
		if (TextUtils.isEmpty(branchname)) {
			holder.item_mode_branchname.setVisibility(View.GONE);
		} else {
			holder.item_mode_branchname.setVisibility(View.VISIBLE);
			holder.item_mode_branchname.setText(branchname);
		}
		// Three cases: upload mode with this item chosen shows the selected image, upload mode
		// otherwise shows the plain image, and outside upload mode the marker is hidden but still
		// takes space.
		if (isUpload
				&& currentModeVo != null
				&& hairPackage.equals(currentModeVo)) {
			
			holder.isselected.setImageResource(R.drawable.btn_choose_selected);
			currentSelectView = holder.isselected;
			holder.isselected.setVisibility(View.VISIBLE);
			// These override the label visibility set just above, so in upload mode no labels
			// show.
			holder.item_mode_branchname.setVisibility(View.GONE);
			holder.item_mode_desinger.setVisibility(View.GONE);
		} else if (isUpload) {
			holder.isselected.setImageResource(R.drawable.btn_choose);
			holder.isselected.setVisibility(View.VISIBLE);
			holder.item_mode_branchname.setVisibility(View.GONE);
			holder.item_mode_desinger.setVisibility(View.GONE);
		} else {
			holder.isselected.setVisibility(View.INVISIBLE);
		}
		// The click selects the item at this position and swaps the two marker images directly,
		// without notifyDataSetChanged. The previous marker goes back to the plain image and the
		// clicked one shows the selected image.
		holder.isselected.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentModeVo = hairPackages.get(position);
				if(currentSelectView!=null){
					currentSelectView.setImageResource(R.drawable.btn_choose);
				}
				ImageView currentV=(ImageView)v;
				currentV.setImageResource(R.drawable.btn_choose_selected);
				
				currentSelectView=currentV;
			}
		});
		return view;
	}

	@Override
	public long getHeaderId(int position) {
		// Items that return the same group id belong to one header section.
		return hairPackages.get(position).getGroupId();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeadViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gridview_item_head, parent,
					false);
			holder = new HeadViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
			convertView.setTag(holder);
		} else {
			holder = (HeadViewHolder) convertView.getTag();
		}
		// The position is stored on the view so the click handler reads the row it is currently
		// bound to, rather than the position captured when the listener was made.
		holder.tv_more.setTag(position);
		holder.tv_title.setText(hairPackages.get(position).getGroupName());
		holder.tv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = Integer.valueOf(String.valueOf(v.getTag()));
				System.out.println("----------->" + position);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		public TextView item_mode_desinger;
		public TextView item_mode_branchname;
		public ImageView iv_head;
		public TextView tv_name;
		public ImageView isselected;
	}

	static class HeadViewHolder {
		TextView tv_title;
		TextView tv_more;
	}

}
