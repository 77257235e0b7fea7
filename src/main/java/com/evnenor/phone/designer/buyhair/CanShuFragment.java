package com.evnenor.phone.designer.buyhair;

import android.support.v4.app.Fragment;

/**
 * 商品的参数页签。GoodsDetailsActivity 只声明了它，参数直接显示在详情页里。
 */
public class CanShuFragment extends Fragment {
}
