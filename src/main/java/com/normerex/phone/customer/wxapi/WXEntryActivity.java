/*
 * Declares the activity as a WXCallbackActivity subclass, adding no members.
 */
package com.normerex.phone.customer.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
}
