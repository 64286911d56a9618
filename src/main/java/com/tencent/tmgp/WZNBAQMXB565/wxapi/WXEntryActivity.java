/*
 * Adds nothing and inherits all WeChat entry handling from YSDKWXEntryActivity.
 */
package com.tencent.tmgp.WZNBAQMXB565.wxapi;

import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;

public class WXEntryActivity extends YSDKWXEntryActivity {
}
