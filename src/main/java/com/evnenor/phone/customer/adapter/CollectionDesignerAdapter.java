/*
 * Binds collected designers to rows that show name, level, collection time, a star rating and a
 * photo, and reuses inflated rows through a tagged holder. Each row's delete button asks for
 * confirmation. deleteData then posts the collect id and, on status "200", removes the item from
 * the list shared with the caller and refreshes. Rows are read by position from that same list, so
 * any change to it needs notifyDataSetChanged.
 */
package com.evnenor.phone.customer.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.RoundedImageView;
import com.evnenor.phone.customer.domain.CollectionDesingerVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.parser.OrderHistoryParser;
import com.evnenor.phone.customer.utils.Dialogs;
import com.evnenor.phone.customer.utils.NetUtil;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionDesignerAdapter extends BaseAdapter {
	private Activity context;
	private LayoutInflater from;
	/**
	 * The list is held by reference, not copied, so removals in deleteData also change the
	 * caller's list.
	 */
	private List<CollectionDesingerVo> pageItems;
	private DisplayImageOptions options;
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;


	public CollectionDesignerAdapter(Activity context,List<CollectionDesingerVo> items) {
		this.context = context;
		this.pageItems=items;
		from = LayoutInflater.from(context);
		// One placeholder drawable is shown while loading, for an empty URL and on failure. Images
		// are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.pic_tx) 
		.showImageForEmptyUri(R.drawable.pic_tx) 
		.showImageOnFail(R.drawable.pic_tx) 
		.cacheInMemory(true) 
		.cacheOnDisk(true)
		.build(); 

		imageLoader=ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return pageItems.size();
	}




	@Override
	public Object getItem(int position) {
		return pageItems.get(position);
	}



	@Override
	public long getItemId(int position) {
		// The row id is only the position, so ids shift after an item is removed.
		return position;
	}



	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder viewHolder = null;
		// A recycled row already carries its holder as its tag, so only new rows are inflated and
		// looked up.
		if (convertView != null) {
			viewHolder = (holder) convertView.getTag();
		} else {
			viewHolder = new holder();
			convertView=from.inflate(R.layout.item_collection_designer_list, null, false);

			viewHolder.item_shop_left_image = (RoundedImageView) convertView.findViewById(R.id.item_shop_left_image);

			viewHolder.movie_item_name = (TextView) convertView.findViewById(R.id.movie_item_name);
			viewHolder.movie_item_leadingRole=(TextView) convertView.findViewById(R.id.movie_item_leadingRole);
			viewHolder.work_delete = (ImageView) convertView.findViewById(R.id.work_delete);
			viewHolder.store_name=(TextView) convertView.findViewById(R.id.store_name);
			viewHolder.item_detail= (ImageView) convertView.findViewById(R.id.item_detail);
			viewHolder.ratingBar1= (RatingBar) convertView.findViewById(R.id.ratingBar1);
			viewHolder.order_desinger_distance=(TextView) convertView.findViewById(R.id.order_desinger_distance);
			viewHolder.work_prompt =  convertView.findViewById(R.id.work_prompt);
			convertView.setTag(viewHolder);
		}

		if (pageItems != null) {
			final CollectionDesingerVo colVo = pageItems.get(position);

			if (colVo != null) {
				// Each field is cleared when its value is empty, so a recycled row shows nothing
				// left over from its previous item.
				String title = colVo.getLevel();
				if (!TextUtils.isEmpty(title)) {
					viewHolder.movie_item_leadingRole.setText(title);
				} else {
					viewHolder.movie_item_leadingRole.setText("");
				}
				String cname = colVo.getName();
				if (!TextUtils.isEmpty(cname)) {
					viewHolder.movie_item_name.setText(cname);
				} else {
					viewHolder.movie_item_name.setText("");
				}
				// The deleted-designer notice is hidden only when the status is exactly "0"; an
				// empty or any other value shows it.
				String designerDeleteStatus = colVo.getDesignerDeleteStatus();
				if(!TextUtils.isEmpty(designerDeleteStatus)){
					if ("0".equals(designerDeleteStatus)) {
						viewHolder.work_prompt.setVisibility(View.GONE);
					}else {
						viewHolder.work_prompt.setVisibility(View.VISIBLE);	
					}

				}else{
					viewHolder.work_prompt.setVisibility(View.VISIBLE);
				}
				// A new listener is set on every bind, so a recycled row deletes the item it
				// currently shows, captured as colVo.
				viewHolder.work_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Dialogs.showDialog(context, "删除提示", "确定要删除该造型师吗" , 
								new Dialogs.DialogClickListener() {

							@Override
							public void confirm() {
								deleteData(colVo);
							}

							@Override
							public void cancel() {
							}
						});
					}
				});
				viewHolder.work_delete.setVisibility(View.VISIBLE);
				String city = "";
				if(!TextUtils.isEmpty(city)){
					viewHolder.order_desinger_distance.setText(city+"米");
				}else{
					viewHolder.order_desinger_distance.setText("");
				}
				String adress = colVo.getCollectTime();
				if(!TextUtils.isEmpty(adress)){
					viewHolder.store_name.setText("收藏时间："+adress);
				}else{
					viewHolder.store_name.setText("");
				}
				// supportNum is parsed as the star count, so "3.5" shows three and a half stars.
				// An empty value resets the rating to zero so a recycled row keeps no old rating.
				String starscore = colVo.getSupportNum();
				if(!TextUtils.isEmpty(starscore)){
					float ss=Float.valueOf(starscore);
					viewHolder.ratingBar1.setRating(ss);
				}else{
					viewHolder.ratingBar1.setRating(0.0f);
				}
				String imageUrl  = colVo.getPhoto();
				imageLoader.displayImage(imageUrl, viewHolder.item_shop_left_image, options);
			}
		}
		return convertView;
	}
	static class holder{
		private RoundedImageView item_shop_left_image;
		private TextView movie_item_name,movie_item_leadingRole,store_name,movie_item_information;
		public  ImageView work_delete,item_detail;
		public  RatingBar ratingBar1;
		public  TextView order_desinger_distance;
		public View work_prompt ;

	}
	/**
	 * Deletes one collection on the server by collectId and shows a progress dialog until the
	 * reply arrives. Without a network it only shows a toast.
	 */
	private void deleteData(final CollectionDesingerVo detailWorkVo) {
		RequestVo vo = new RequestVo();
		Map<String, String> map = new HashMap<String, String>();
		map.put("collectId", detailWorkVo.getCollectId());
		vo.context = context;
		vo.requestDataMap = map;
		vo.requestUrl = "/WorkCollect/deleteCollect/";
		vo.jsonParser = new OrderHistoryParser(context, new Handler());

		if (NetUtil.hasNetwork(context)) {
			new NetTask<String>(false, context) {
				private Dialog showProgressDialog;


				@Override
				protected void onPre() {
					showProgressDialog = BaseDialogs
							.alertProgress(context);
					showProgressDialog.show();
				}

				@Override
				protected void onPost(String result) {
					if (showProgressDialog != null) {
						showProgressDialog.dismiss();
					}
					// A null result shows the generic empty-reply message. A status other than
					// "200" shows the server's error text, and a missing status or error field
					// ends in the JSONException catch.
					if (result == null) {
						ToastUtils.showShort(context, R.string.back_null_note);
					} else {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							String status = jsonObject.getString("status");
							if (!"200".equals(status)) {
								String error = jsonObject.getString("error");
								if (error != null) {
									ToastUtils.showShort(context, error);
								}
							} else {
								// The item is removed by object rather than by position, so the
								// right row goes even if positions moved during the request. The
								// toast is skipped once the activity is finishing.
								pageItems.remove(detailWorkVo);
								notifyDataSetChanged();
								if (context!=null&&!context.isFinishing()) {
									ToastUtils.showShort(context, "已删除");
								}


							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}


			}.execute(vo);
		} else {
			ToastUtils.showShort(context,  "当前无网络连接，请检查网络");
		}
	}
}
