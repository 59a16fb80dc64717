/*
 * Sends one fixed text message to the IWXAPI timeline scene as soon as the activity is created,
 * then closes. onCreate builds the client from the app id that CommonFunction supplies, sets the
 * layout and calls initView, which wraps a WXTextObject in a WXMediaMessage and then in a
 * SendMessageToWX.Req, sends it, shows a long toast and finishes.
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

public class SendToWXPY extends Activity {
	
	private static final int TIMELINE_SUPPORTED_VERSION = 553779201;
	// IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
    private Button gotoBtn, regBtn, launchBtn, checkBtn;
    CommonFunction cm;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cm = new CommonFunction();
        
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, cm.getWeiXinAppid());
               
        setContentView(R.layout.activity_main);
                
        initView();
    }

    //textobj
    private void initView() {

        WXTextObject textObj = new WXTextObject();

        textObj.text = "我正在听- 推荐给大家。";


        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = "推荐 -演 给好友";
        msg.title = "test title";
        
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        // The transaction id is the current time in milliseconds, so requests made in different
        // milliseconds carry different ids.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        
        // api must already be built, so initView has to run after createWXAPI in onCreate.
        api.sendReq(req);
        
        cm.showToast("正在分享到微信好友圈",SendToWXPY.this,"LONG");
        
        // The activity finishes right after sending and never waits for a reply.
        finish();
    }
	
}
