/*
 * Shows contacts as rows with a photo, a name, a number and either a select button or a selected
 * label. The choice depends on the contact's isChoose value. For "0", the button is shown, and a
 * click passes the row position to the PhondCallBack given at construction. updateList swaps in a
 * new list and asks the list view to redraw.
 */
package com.telrivio.library.member.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.member.bean.ContactsInfo;

import java.util.List;

public class ContactsAdapter extends BaseAdapter{

	//声明私有变量mContext，cList
	private Context mContext;
	private List<ContactsInfo> cList;
	/**
	 * Receives the click from each row's select button, and is read when the click happens, not
	 * when the row is bound.
	 */
	private PhondCallBack mCallBack;
	
	
	public ContactsAdapter(Context mContext, List<ContactsInfo> cList,PhondCallBack mCallBack) {
		super();
		this.mContext = mContext;
		this.cList = cList;
		this.mCallBack=mCallBack;
	}

	/**
	 * A null argument is ignored, so the current list stays. Otherwise the new list replaces the
	 * old one by reference and every visible row is rebound.
	 */
	public void updateList(List<ContactsInfo> cList){
		if(cList!=null){
			this.cList=cList;
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return cList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null){
			convertView=View.inflate(mContext,R.layout.item_contacts, null);
			holder=new Holder();
			holder.iv_default=(ImageView) convertView.findViewById(R.id.iv_default);
			holder.tv_contact_name=(TextView) convertView.findViewById(R.id.tv_contact_name);
			holder.tv_contact_num=(TextView) convertView.findViewById(R.id.tv_contact_num);
			holder.btn_contact_select=(Button) convertView.findViewById(R.id.btn_contact_select);
			holder.tv_contact_select=(TextView) convertView.findViewById(R.id.tv_contact_select);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}

		// Stores the row position on the button. The listener below uses the captured position,
		// not this tag.
		holder.btn_contact_select.setTag(position);
		// A null photo sets the default icon explicitly so that a recycled row does not keep
		// another contact's bitmap.
		if(cList.get(position).getPhoto()!=null){
			holder.iv_default.setImageBitmap(cList.get(position).getPhoto());
		}else{
			holder.iv_default.setImageResource(R.drawable.icon_pic);
		}
		holder.tv_contact_name.setText(cList.get(position).getName());
		holder.tv_contact_num.setText(cList.get(position).getNum());
		// The constant goes first, so a null isChoose does not throw. It falls to the else branch
		// like any value other than "0".
		if("0".equals(cList.get(position).getIsChoose())){
			holder.btn_contact_select.setVisibility(View.VISIBLE);
			// A new listener is attached on every bind and captures this call's final position, so
			// a recycled button reports the row it now shows.
			holder.btn_contact_select.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mCallBack.AddCallBack(position);
				}
			});
			holder.tv_contact_select.setVisibility(View.GONE);
		}else{
			// INVISIBLE keeps the button's space in the layout, so chosen and unchosen rows keep
			// the same width. The selected label replaces it visually.
			holder.btn_contact_select.setVisibility(View.INVISIBLE);
			holder.tv_contact_select.setVisibility(View.VISIBLE);
		}
		
	return convertView;
	}

	static class Holder{
		ImageView iv_default;
		TextView tv_contact_name,tv_contact_num;
		Button btn_contact_select;
		TextView tv_contact_select;
	}

	/**
	 * Implemented by the caller. AddCallBack gets the position of the row whose select button was
	 * clicked.
	 */
	public interface PhondCallBack {
		void AddCallBack(int position);
	}
}
