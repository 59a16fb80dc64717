/*
 * The activity creates the IWXAPI with the app id from CommonFunction and passes each intent it
 * receives, the first and any later one, to handleIntent so that the SDK calls onReq or onResp.
 * sendText reads the share text, title and description from static fields on Player, so Player
 * must set them before starting this activity with "send" = "now".
 */
package com.seldetia.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.seldetia.CommonFunction;
import com.seldetia.Player;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's callback entry. Opened by Player with extra "send" = "now", it sends Player.wx_text to
 * a chat ("py") or the timeline ("pyq") by Player.sendtoWxWhere, then closes. WeChat's own
 * requests and responses close it too.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;
	CommonFunction cm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cm = new CommonFunction();
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, cm.getWeiXinAppid());
		// The intent is handed to the SDK before the send check, so a callback intent is
		// dispatched even when nothing is sent.
		api.handleIntent(getIntent(), this);

		if ("now".equals(getIntent().getStringExtra("send"))) {
			sendText();
			// The activity finishes right after sendReq and does not wait for onResp.
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the newest intent rather than the launching
		// one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	private void sendText() {
		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = Player.wx_text;

		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = Player.wx_description;
		msg.title = Player.wx_title;
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Only "pyq" selects the timeline. Every other value sends to a single chat.
		if (Player.sendtoWxWhere.equals("pyq")) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		// 唯一身份ID
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// 调用api接口发送数据到微信
		api.sendReq(req);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		finish();
	}
}
