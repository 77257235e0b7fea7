/*
 * Shows the boss user's inventory as a paged pull-to-refresh list and lets each item either be
 * reordered or have a colour picked for it. The first page is requested in bindEvent; later pages
 * are requested from the pull gestures and the retry view, and each request is a GET built from
 * userId, pageNo and pageSize. Every response feeds bList, which cunAdapter shares, and nodata
 * then picks between the list and the empty or error view. onCreate must run initUI before
 * bindEvent, because bindEvent creates bList and the adapter that the refresh listeners and
 * onSuccess rely on. Adapter callbacks either open MStoreConfirmBillUI with one ConfirmBean or
 * open a dialog whose tag selection is stored back on the item.
 */
package com.telrivio.library.mstore.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mstore.adapter.BossKuCunAdapter;
import com.telrivio.library.mstore.bean.BossKunCunBean;
import com.telrivio.library.mstore.bean.ColorBean;
import com.telrivio.library.mstore.bean.ConfirmBean;
import com.telrivio.library.mstore.view.FlowLayout;
import com.telrivio.library.mstore.view.TagAdapter;
import com.telrivio.library.mstore.view.TagFlowLayout;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @描述 ：库存管理
 */
public class MStoreBossKuCunUI extends BaseActivity implements View.OnClickListener {
    private ImageButton btn_back, btn_right2;
    private TextView tv_title;
    private View base_top;
    private PullToRefreshListView ptrg_base;
    private View base_progress;//加载网络数据时的加载提示框
    private ImageView progress_image;
    private NetMessageView view_base_netmessage;

    private BossKuCunAdapter cunAdapter;

    /**
     * pageNo is the zero-based page index sent to the server; totalPage starts at 1 and is
     * replaced by each successful response, so it bounds the pull-up check.
     */
    private int pageNo = 0;
    private int pageSize = 12;
    private int totalPage = 1;

    /**
     * Cleared and refilled on each reorder tap, so it only ever carries the one item being
     * confirmed.
     */
    private List<ConfirmBean> ConList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_listview);
        initUI();
        bindEvent();
    }

    /**
     * Created in bindEvent and handed to cunAdapter, so every add or clear here is what the list
     * shows once updateList is called.
     */
    private List<BossKunCunBean> bList;

    @Override
    protected void initUI() {
        base_top = findViewById(R.id.base_top);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_right2 = (ImageButton) findViewById(R.id.btn_right2);

        base_top.setVisibility(View.VISIBLE);
        btn_back.setVisibility(View.VISIBLE);
        btn_right2.setVisibility(View.VISIBLE);
        btn_right2.setImageResource(R.drawable.icon_kcdd);
        tv_title.setText("商品库存管理");
        ptrg_base = (PullToRefreshListView) findViewById(R.id.ptrg_base);
        // BOTH enables pull-down (reload from page 0) and pull-up (next page) on the same list.
        ptrg_base.setMode(PullToRefreshBase.Mode.BOTH);
        base_progress = findViewById(R.id.base_progress);
        progress_image = (ImageView) findViewById(R.id.progress_image);
        view_base_netmessage = (NetMessageView) findViewById(R.id.view_base_netmessage);
        ptrg_base.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                                           @Override
                                           public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                                               // Resetting to 0 makes onSuccess clear bList before
                                               // adding, so a reload replaces the list instead of
                                               // appending.
                                               pageNo = 0;
                                               getData();
                                           }

                                           @Override
                                           public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                                               // The next page index comes from how many items are
                                               // loaded. The last valid index is totalPage - 1;
                                               // with totalPage 3, an index of 3 skips the request,
                                               // and message 0 toasts "no more data" and ends the
                                               // pull animation.
                                               pageNo = PageUtil.getPage(bList.size(), pageSize);
                                               if (pageNo > totalPage - 1) {
                                                   mHandler.sendEmptyMessage(0);
                                               } else {
                                                   getData();
                                               }
                                           }
                                       }
        );
        view_base_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
            @Override
            public void onRefreshDeal() {
                // Retrying from the error view restarts at page 0 and shows the spinner, which
                // onFinished or the offline branch hides again.
                pageNo = 0;
                view_base_netmessage.setVisibility(View.GONE);
                showLoading(base_progress, progress_image);
                getData();
            }
        });
    }

    /**
     * Offline, no request is made: the spinner is hidden and the network error view replaces the
     * list. Online, xUtils calls onFinished after success or error, so the spinner and pull
     * animation are always stopped there.
     */
    protected void getData() {
        if (NetUtils.hasNetwork(MStoreBossKuCunUI.this)) {
            String url = "http://api.shop.example/evnenor//mall/findInventoryInfoListForBoss";
            RequestParams params = new RequestParams(url);
            // The user id is read from shared preferences under the key exactly as written here.
            params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
            params.addBodyParameter("pageNo", String.valueOf(pageNo));
            params.addBodyParameter("pageSize", String.valueOf(pageSize));
            x.http().get(params, new Callback.CommonCallback<JSONObject>() {
                @Override
                public void onCancelled(Callback.CancelledException arg0) {

                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    ptrg_base.setVisibility(View.GONE);
                    view_base_netmessage.setVisibility(View.VISIBLE);
                    view_base_netmessage.showNetError("获取数据失败");
                }

                @Override
                public void onFinished() {
                    hideLoading(base_progress, progress_image);
                    ptrg_base.onRefreshComplete();
                }

                @Override
                public void onSuccess(JSONObject obt) {
                    // Only status 200 counts as success; any other status gets the same error view
                    // as a failed request.
                    if (obt.optInt("status") == 200) {
                        JSONObject object = obt.optJSONObject("data");
                        totalPage = object.optInt("totalPage");
                        String pageItems = object.optString("pageItems");
                        List<BossKunCunBean> bl = FastJsonTools.getBeans(pageItems, BossKunCunBean.class);
                        // Page 0 replaces the list. A later page with no items only toasts, then
                        // appends nothing, so the loaded items stay.
                        if (pageNo == 0) {
                            bList.clear();
                        } else {
                            if (bl.size() <= 0) {
                                ToastUtils.showShort(MStoreBossKuCunUI.this, "暂无更多数据");
                            }
                        }
                        bList.addAll(bl);
                        cunAdapter.updateList(bList);
                        // Decides from the merged list, so an empty later page still leaves
                        // earlier items visible.
                        nodata();
                    } else {
                        ptrg_base.setVisibility(View.GONE);
                        view_base_netmessage.setVisibility(View.VISIBLE);
                        view_base_netmessage.showNetError("获取数据失败");
                    }
                }
            });
        } else {
            hideLoading(base_progress, progress_image);
            ptrg_base.setVisibility(View.GONE);
            view_base_netmessage.setVisibility(View.VISIBLE);
            view_base_netmessage.showNetError();
        }
    }

    /**
     * Uses the full bList, not the last page. When the list is empty, the list view is hidden and
     * the empty state shown; otherwise the list shows and any earlier error view is hidden.
     */
    protected void nodata() {
        if (bList.size() < 1) {
            ptrg_base.setVisibility(View.GONE);
            view_base_netmessage.setVisibility(View.VISIBLE);
            view_base_netmessage.showEmpty();
        } else {
            ptrg_base.setVisibility(View.VISIBLE);
            view_base_netmessage.setVisibility(View.GONE);
        }
    }

    /**
     * Placeholder for missing and loading images, a separate image on failure, memory and disk
     * caching, RGB_565 decoding (2 bytes per pixel instead of 4) and integer downsampling, used
     * for the dialog's product picture.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.img_moren_picture_big) // 设置图片的URI为空时显示
            .showImageOnLoading(R.drawable.img_moren_picture_big) // 设置图片在加载时显示
            .showImageOnFail(R.drawable.img_moren_picture_big_shibai) // 设置图片加载失败时显示
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
            .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    @Override
    protected void bindEvent() {
        btn_back.setOnClickListener(this);
        btn_right2.setOnClickListener(this);
        // bList is created only if still null, then wrapped by the adapter before the first fetch,
        // because onSuccess calls bList.clear and cunAdapter.updateList.
        pageNo = 0;
        if (bList == null) {
            bList = new ArrayList<>();
        }
        cunAdapter = new BossKuCunAdapter(this, bList, callBack);
        ptrg_base.setAdapter(cunAdapter);
        showLoading(base_progress, progress_image);
        getData();
    }

    /**
     * Callbacks invoked by the adapter with a row position into bList.
     */
    BossKuCunAdapter.KCCallBack callBack = new BossKuCunAdapter.KCCallBack() {
        @Override
        public void JinHuoCallBack(int posotion) {
            //进货
            ConList.clear();

            // Reordering is only allowed when the item has at least one colour; otherwise a
            // "failed to get colour categories" toast shows and nothing opens.
            List<ColorBean> cl = bList.get(posotion).getColour();

            if (cl != null && cl.size() >= 1) {
                ConList.add(getConfirmBean(posotion));
                Intent intent = new Intent(MStoreBossKuCunUI.this, MStoreConfirmBillUI.class);
                Bundle bundle = new Bundle();
                // The confirm screen receives the one-item list under "conlist", with type 0 and
                // isShow true.
                bundle.putSerializable("conlist", (Serializable) ConList);
                bundle.putInt("type", 0);
                bundle.putBoolean("isShow",true);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                ToastUtils.showShort(MStoreBossKuCunUI.this, "获取颜色分类失败");
            }
        }

        private ConfirmBean getConfirmBean(int index) {
            ConfirmBean bean;
            // The colour comes from the ColorBean stored on the item by a dialog tap. If none was
            // stored, select_color and select_color_id keep whatever an earlier call left in them,
            // null and 0 before any.
            ColorBean cbean = bList.get(index).getBean();
            if (cbean != null) {
                select_color = cbean.getAttrName();
                select_color_id = cbean.getAttrId();
            }
            // Quantity is always 1; the product's id, picture, name and price are copied from the
            // item at that position.
            bean = new ConfirmBean(
                    bList.get(index).getProductId(),
                    bList.get(index).getListPicture(),
                    bList.get(index).getProductName(),
                    select_color,
                    select_color_id,
                    bList.get(index).getProductPrice(),
                    1);
            return bean;
        }

        @Override
        public void ColorCallBack(int posotion, View v) {
            // The picker dialog opens only when the item has a non-empty colour list; the view
            // argument is not used.
            List<ColorBean> cl = bList.get(posotion).getColour();
            if (cl != null && cl.size() >= 1) {
                showdialog(cl, posotion);
            } else {
                ToastUtils.showShort(MStoreBossKuCunUI.this, "获取颜色分类失败");
            }
        }
    };
    /**
     * Activity-level fields written by getConfirmBean, so their values carry over from one item's
     * reorder to the next.
     */
    private String select_color;
    private int select_color_id;

    /**
     * Builds a full-width animated dialog that closes on an outside touch, then fills it through
     * updateColorView before showing it.
     */
    protected void showdialog(List<ColorBean> cl, int posotion) {
        final Dialog dialog = new Dialog(this, R.style.customDialog);
        dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(this, R.layout.mstore_item_boss_kucun, null);
        dialog.setContentView(view);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.windowAnimations = R.style.dialogAnimation;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        updateColorView(cl, posotion, dialog, view);
        dialog.show();
    }

    private void updateColorView(final List<ColorBean> cl, final int posotion, final Dialog dialog, View view) {
        LayoutInflater mInflater = LayoutInflater.from(this);
        ImageView iv_boss_kc_photo = (ImageView) view.findViewById(R.id.iv_boss_kc_photo);
        TextView iv_boss_kc_name = (TextView) view.findViewById(R.id.iv_boss_kc_name);
        final TagFlowLayout flowlayout_boss_kc = (TagFlowLayout) view.findViewById(R.id.flowlayout_boss_kc);
        ImageView iv_item_kucun_ok = (ImageView) view.findViewById(R.id.iv_item_kucun_ok);
        ImageLoader.getInstance().displayImage(bList.get(posotion).getListPicture(), iv_boss_kc_photo, mOptions);
        iv_boss_kc_name.setText(bList.get(posotion).getProductName());
        // When no colour has flag 1, the first is marked selected for display only; the item's
        // stored bean stays unset until a tag is actually tapped.
        if (!isSelected(cl)) {
            cl.get(0).setFlag(1);
        }
        final TagAdapter<ColorBean> adapter = new TagAdapter<ColorBean>(cl) {

            @Override
            public View getView(FlowLayout parent, int position, ColorBean t) {
                // Flag 1 draws the selected style and flag 0 the normal one; any other flag leaves
                // the inflated default look.
                TextView tv = (TextView) mInflater.inflate(R.layout.mstore_sp_color_tv, flowlayout_boss_kc, false);
                tv.setText(cl.get(position).getAttrName());
                int flag = cl.get(position).getFlag();
                if (flag == 1) {
                    tv.setBackgroundResource(R.drawable.bg_mstore_tag_selected);
                    tv.setTextColor(getResources().getColor(R.color.confirm_mormal));
                } else if (flag == 0) {
                    tv.setBackgroundResource(R.drawable.bg_mstore_tag_normal);
                    tv.setTextColor(getResources().getColor(R.color.mstore_canshu_text));
                }
                return tv;
            }
        };
        flowlayout_boss_kc.setAdapter(adapter);

        flowlayout_boss_kc.setOnSelectListener(new TagFlowLayout.OnSelectListener() {

            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // The selection set is turned into an index by stripping the brackets from its
                // text, e.g. "[2]" becomes "2" and selects cl.get(2); an empty set gives "" and
                // only redraws.
                String s = selectPosSet.toString();
                s = s.replace("[", "");
                s = s.replace("]", "");
                if (!TextUtils.isEmpty(s)) {
                    ColorBean bean = cl.get(Integer.valueOf(s));
                    // Storing the bean on the item is what getConfirmBean later reads, and the
                    // list is refreshed so the row can show the choice.
                    bList.get(posotion).setBean(bean);
                    cunAdapter.updateList(bList);
                    ColorBean cb = cl.get(Integer.valueOf(s));
                    int flag1 = cb.getFlag();
                    // Flags are reset and moved only when the tapped colour was not already
                    // flagged; tapping the current one leaves the flags as they are.
                    if (flag1 == 0) {
                        for (int i = 0; i < cl.size(); i++) {
                            cl.get(i).setFlag(0);
                        }
                        cl.get(Integer.valueOf(s)).setFlag(1);
                    }
                }
                adapter.notifyDataChanged();
            }
        });
        iv_item_kucun_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns true if any colour has flag 1, and false for a null or empty list.
     */
    private boolean isSelected(List<ColorBean> cl) {
        boolean isSelect = false;
        if (cl != null) {
            for (int i = 0; i < cl.size(); i++) {
                if (cl.get(i).getFlag() == 1) {
                    isSelect = true;
                }
            }
        }
        return isSelect;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.btn_right2) {
            // The right title button opens MStoreBossBuyUI.
            startActivity(new Intent(this, MStoreBossBuyUI.class));
        }
    }


    /**
     * Handles only message 0, posted by pull-up when no page remains, to toast and end the refresh
     * animation.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ToastUtils.showShort(MStoreBossKuCunUI.this, "暂无更多数据");
                ptrg_base.onRefreshComplete();
            }
        }
    };
}
