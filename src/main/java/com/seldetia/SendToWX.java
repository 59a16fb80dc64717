/*
 * Sends a fixed text message to a single chat through the WXAPIFactory SDK as soon as the screen
 * is created, shows a toast, then closes. It asks the user for no input, and the declared buttons
 * are never bound.
 */
package com.seldetia;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class SendToWX extends Activity {
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	private Button gotoBtn, regBtn, launchBtn, checkBtn;
	private IWXAPI api;
	CommonFunction cm;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cm = new CommonFunction();
		// The API handle must exist before initView(), which sends through it.
		api = WXAPIFactory.createWXAPI(this, cm.getWeiXinAppid());
		setContentView(R.layout.send_to_wx);
		initView();
	}

	private void initView() {

		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = "我正在听- 推荐给你。";

		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = "推荐 -演 给好友";
		msg.title = "test title";
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.scene = SendMessageToWX.Req.WXSceneSession;
		// 唯一身份ID
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// 调用api接口发送数据到微信
		api.sendReq(req);
		cm.showToast("正在分享到微信好友", this, "LONG");
		// Finishes right after queuing the request, so this screen never stays visible.
		this.finish();
	}

}
