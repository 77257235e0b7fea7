/*
 * One static list shared by all screens; its contents persist across activities until code clears
 * it.
 */
package com.telrivio.library.mstore.ui;

import com.telrivio.library.store.bean.StorePriceService;

import java.util.ArrayList;
import java.util.List;

/**
 * 开单时选定的服务项目：BossFuWuUI 加入，BossKaiDanUI 计价、提交后清空
 */
public class Bimp {
	public static List<StorePriceService> BKList = new ArrayList<StorePriceService>();
}
