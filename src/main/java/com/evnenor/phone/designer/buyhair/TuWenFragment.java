package com.evnenor.phone.designer.buyhair;

import android.support.v4.app.Fragment;

/**
 * 商品的图文详情页签。GoodsDetailsActivity 只声明了它，图文详情直接显示在详情页的列表里。
 */
public class TuWenFragment extends Fragment {
}
