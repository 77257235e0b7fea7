/*
 * Shows a list of card transaction records in an adapter-backed list. Rows are inflated from
 * member_item_card_details once, their views are cached in a Holder kept as the row's tag, and
 * recycled rows reuse that Holder. Each bind first resets the fields every record type shares:
 * time, store name, balance title and the visibility of both blocks. It then switches on the
 * record's type to set the card label, the title and content texts, and which blocks stay hidden.
 * getItem and getItemId return fixed values (null and 0) for every position.
 */
package com.telrivio.library.member.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.member.bean.CardDealBean;
import com.telrivio.library.member.bean.ServiceListItem;

import java.util.List;

public class CardDetailsAdapter extends BaseAdapter{

	//声明私有变量mContext，cList
	private Context mContext;
	/**
	 * Held by reference and read directly by getCount and getView, so it must not be null, and
	 * changes to it appear only after the list view redraws.
	 */
	private List<CardDealBean> cList;
	
	
	public CardDetailsAdapter(Context mContext, List<CardDealBean> cList) {
		super();
		this.mContext = mContext;
		this.cList = cList;
	}

	
	@Override
	public int getCount() {
		return cList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position instead of the record.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null){
			// Inflation happens only when the list offers no recycled row. Reused rows skip this
			// block and take their Holder from the tag.
			convertView=View.inflate(mContext,R.layout.member_item_card_details, null);
			holder=new Holder();
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_card_name=(TextView) convertView.findViewById(R.id.tv_card_name);
			holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_ye_title=(TextView) convertView.findViewById(R.id.tv_ye_title);
			// Keeps the layout's original balance title in the view's tag. Case 4 overwrites this
			// title with "姓名：", and without the saved copy a recycled row could not get the
			// original back.
			holder.tv_ye_title.setTag(holder.tv_ye_title.getText());
			holder.tv_ye_content=(TextView) convertView.findViewById(R.id.tv_ye_content);
			holder.tv_store_title=(TextView) convertView.findViewById(R.id.tv_store_title);
			holder.tv_store_content=(TextView) convertView.findViewById(R.id.tv_store_content);
			holder.ll_card_yue=(LinearLayout) convertView.findViewById(R.id.ll_card_yue);
			holder.ll_card_consume=(LinearLayout) convertView.findViewById(R.id.ll_card_consume);
			
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}

		holder.tv_time.setText(cList.get(position).addTime);
		holder.tv_store_content.setText(cList.get(position).branchName);
		// Restores that saved title on every bind, so a row that last showed a type 4 record gets
		// its balance title back.
		holder.tv_ye_title.setText((CharSequence) holder.tv_ye_title.getTag());
		// Both blocks are made visible again here because several cases hide them and the row may
		// be recycled from one of those.
		holder.ll_card_consume.setVisibility(View.VISIBLE);
		holder.ll_card_yue.setVisibility(View.VISIBLE);
	  // Type codes run from 1 to 11. Any other value matches no case, and only the time and store
	  // text, the balance title and the block visibility are set.
	  int	type=cList.get(position).type;
		  switch (type) {
		  //1为新办卡2为消费3为商品消费4为更换手机号5为冻结 6为解冻7为退卡  8为补卡
		case 1:
			// A new card shows no balance, only the card number, under the "发卡" label.
			holder.ll_card_yue.setVisibility(View.GONE);
			holder.tv_card_name.setVisibility(View.VISIBLE);
			holder.tv_card_name.setText("发卡");
			
				holder.tv_title.setText("卡号：");
				holder.tv_content.setText(cList.get(position).cardNumber);
			
			holder.tv_store_title.setText("操作门店：");
			break;
		case 2:
			holder.tv_card_name.setVisibility(View.GONE);
			holder.tv_title.setText("造型服务：");
			List<ServiceListItem> s=cList.get(position).serviceList;
			// A null or empty service list leaves the service text empty.
			// The text is cleared first because the loop below appends to it.
			holder.tv_content.setText("");
			// Every service except the last one ends with a newline. For example, two services
			// A(剪) at 30 and B(染) at 80 give "A(剪)30元\nB(染)80元".
			if(s!=null&&s.size()>0){
				for(int i=0;i<s.size();i++){
					if(i==s.size()-1){
						holder.tv_content.append(s.get(i).getItemName()+"("+s.get(i).getServiceContent()+")"+s.get(i).getProjectPrice()+"元");
					}else{
						holder.tv_content.append(s.get(i).getItemName()+"("+s.get(i).getServiceContent()+")"+s.get(i).getProjectPrice()+"元\n");
					}
					
				}
				
			}
			// Concatenates currentBalance with "元", so a balance of 120 shows "120元".
			holder.tv_ye_content.setText(cList.get(position).currentBalance+"元");
			holder.tv_store_title.setText("消费门店：");
			break;
		case 3:
			holder.tv_card_name.setVisibility(View.GONE);
			holder.tv_title.setText("商品消费：");
			holder.tv_content.setText("消费"+cList.get(position).currentPrice+"元");
			holder.tv_ye_content.setText(cList.get(position).currentBalance+"元");
			holder.tv_store_title.setText("消费门店：");
			break;
		case 4:
			holder.tv_card_name.setVisibility(View.VISIBLE);
			holder.tv_title.setText("手机号：");
			holder.tv_content.setText(cList.get(position).mobile);
			// Changes the balance title into a name label. The tag saved at inflation is what lets
			// later binds undo this.
			holder.tv_ye_title.setText("姓名：");
			holder.tv_ye_content.setText(cList.get(position).userName);
			holder.tv_store_title.setText("操作门店：");
			
			break;
		case 5:
			holder.tv_card_name.setVisibility(View.VISIBLE);
			holder.tv_card_name.setText("冻结该会员卡");
			// Freezing, unfreezing and card return (cases 5 to 7) hide both blocks, leaving the
			// time, the card label and the store.
			holder.ll_card_consume.setVisibility(View.GONE);
			holder.ll_card_yue.setVisibility(View.GONE);
			holder.tv_store_title.setText("操作门店：");
			break;
		case 6:
			holder.tv_card_name.setVisibility(View.VISIBLE);
			holder.tv_card_name.setText("解除冻结该会员卡");
			holder.ll_card_consume.setVisibility(View.GONE);
			holder.ll_card_yue.setVisibility(View.GONE);
			holder.tv_store_title.setText("操作门店：");
			break;
		case 7:
			holder.tv_card_name.setVisibility(View.VISIBLE);
			holder.tv_card_name.setText("退卡");
			holder.ll_card_consume.setVisibility(View.GONE);
			holder.ll_card_yue.setVisibility(View.GONE);
			holder.tv_store_title.setText("操作门店：");
			break;
		case 8:
			holder.ll_card_yue.setVisibility(View.GONE);
			holder.tv_card_name.setVisibility(View.VISIBLE);
			holder.tv_card_name.setText("补卡");
			holder.tv_title.setText("新卡号：");
			holder.tv_content.setText(cList.get(position).cardNumber);
			holder.tv_store_title.setText("操作门店：");
			break;
			case 9:
				holder.tv_card_name.setVisibility(View.GONE);
				holder.tv_title.setText("缴纳欠费：");
				// Cleared explicitly because this case puts nothing in the content, and a recycled
				// row would otherwise keep its old text.
				holder.tv_content.setText("");
				holder.tv_ye_content.setText(cList.get(position).currentBalance+"元");
				holder.tv_store_title.setText("操作门店：");
				break;
			case 10:
				// Cases 10 and 11 work like case 8: the balance is hidden and the new card number
				// is shown, with only the label text changing.
				holder.ll_card_yue.setVisibility(View.GONE);
				holder.tv_card_name.setVisibility(View.VISIBLE);
				holder.tv_card_name.setText("转卡开卡");
				holder.tv_title.setText("新卡号：");
				holder.tv_content.setText(cList.get(position).cardNumber);
				holder.tv_store_title.setText("操作门店：");
				break;
			case 11:
				holder.ll_card_yue.setVisibility(View.GONE);
				holder.tv_card_name.setVisibility(View.VISIBLE);
				holder.tv_card_name.setText("补卡开卡");
				holder.tv_title.setText("新卡号：");
				holder.tv_content.setText(cList.get(position).cardNumber);
				holder.tv_store_title.setText("操作门店：");
				break;
		default:
			break;
		}
	return convertView;
	}

	/**
	 * Caches each row's view lookups so findViewById runs only once per inflated row.
	 */
	static class Holder{
		TextView tv_time,tv_card_name,tv_title,tv_content;
		LinearLayout ll_card_yue,ll_card_consume;
		TextView tv_ye_title,tv_ye_content,tv_store_title,tv_store_content;
	}
}
