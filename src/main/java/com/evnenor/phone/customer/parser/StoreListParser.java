/*
 * Turns a store-list JSON response into a PageVo of StoreListVo. Blank input yields null, and a
 * status other than "200" posts the response's error text as a toast through the handler and also
 * yields null. On success the "data" object supplies the paging fields. Its "pageItems" string is
 * unwrapped to a single object whose "branchList" FastJsonTools binds to StoreListVo beans. The
 * first page, pageNo 0, also puts up to three recommended branches ahead of that list.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.domain.PageVo;
import com.evnenor.phone.customer.domain.StoreListVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreListParser extends BaseParser<PageVo<StoreListVo>> {

	/**
	 * Error toasts go through this handler, so parseJSON can run off the UI thread while the toast
	 * runs on the handler's looper.
	 */
	private Handler handler;
	private Context context = null;

	public StoreListParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public PageVo<StoreListVo> parseJSON(String json) throws JSONException {
		if (json != null && !"".equals(json.trim())) {
			JSONObject obj = new JSONObject(json);
			String status = obj.getString("status");
			PageVo<StoreListVo> data = null;
			// On a non-200 status only the toast is scheduled; data stays null and is returned as
			// such.
			if (!"200".equals(status)) {
				final String error = obj.getString("error");
				if (null != error) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showShort(context, error);
						}
					});
				}
			} else {
				data = new PageVo<StoreListVo>();
				List<StoreListVo> pageItems = new ArrayList<StoreListVo>();
				JSONObject jsonData = obj.optJSONObject("data");
				// optInt gives 0 when pageNo is missing, so such a response is handled as the
				// first page.
				int pageNo = jsonData.optInt("pageNo");
				// pageItems is a one-element array holding a single object
				String pageItemsString = jsonData.optString("pageItems");
				// Drops the first and last characters, e.g. "[{\"branchList\":\"...\"}]" becomes
				// "{\"branchList\":\"...\"}".
				pageItemsString = pageItemsString.substring(1,
						pageItemsString.length() - 1);
				JSONObject pageitemJson = new JSONObject(pageItemsString);
				if (0 == pageNo) {
					List<StoreListVo> pts = null;
					String recommendationBranchId01 = pageitemJson
							.optString("recommendationBranchId01");
					String recommendationBranchName01 = pageitemJson
							.optString("recommendationBranchName01");
					String recommendationBranchId02 = pageitemJson
							.optString("recommendationBranchId02");
					String recommendationBranchName02 = pageitemJson
							.optString("recommendationBranchName02");
					String recommendationBranchId03 = pageitemJson
							.optString("recommendationBranchId03");
					String recommendationBranchName03 = pageitemJson
							.optString("recommendationBranchName03");
					// Recommended branches are added in the order 01, 02, 03, each only when its
					// id is non-empty, with its name copied as given.
					if (!TextUtils.isEmpty(recommendationBranchId01)) {
						StoreListVo store = new StoreListVo();
						store.setBranchId(recommendationBranchId01);
						store.setBranchName(recommendationBranchName01);
						pageItems.add(store);
					}
					if (!TextUtils.isEmpty(recommendationBranchId02)) {
						StoreListVo store = new StoreListVo();
						store.setBranchId(recommendationBranchId02);
						store.setBranchName(recommendationBranchName02);
						pageItems.add(store);
					}
					if (!TextUtils.isEmpty(recommendationBranchId03)) {
						StoreListVo store = new StoreListVo();
						store.setBranchId(recommendationBranchId03);
						store.setBranchName(recommendationBranchName03);
						pageItems.add(store);
					}
					String brandlist = pageitemJson.optString("branchList");
					pts = FastJsonTools.getBeans(brandlist, StoreListVo.class);
					// A null bean list is skipped, so the first page still returns any recommended
					// branches.
					if (null != pts) {
						pageItems.addAll(pts);
					}
				} else {
					String brandlist = pageitemJson.optString("branchList");
					List<StoreListVo> pts = FastJsonTools.getBeans(brandlist,
							StoreListVo.class);
					if (null != pts) {
						pageItems.addAll(pts);
					}
				}
				// The paging fields use the opt defaults, "" for strings and 0 for numbers, when a
				// key is absent.
				data.setOrder(jsonData.optString("order"));
				data.setOrderBy(jsonData.optString("orderBy"));
				data.setPageItems(pageItems);
				data.setPageNo(pageNo);
				data.setPageSize(jsonData.optInt("pageSize"));
				data.setTotalPage(jsonData.optInt("totalPage"));
				data.setTotalResult(jsonData.optInt("totalResult"));
			}
			return data;
		}
		return null;
	}

}
