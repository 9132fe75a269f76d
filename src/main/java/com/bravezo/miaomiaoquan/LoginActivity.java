/*
 * Signs the user in through the Alibaba LoginService. Tapping the login button calls showLogin. On
 * success, a logged-in flag and the session's login time, authorization code, user id, nick and
 * avatar URL are saved with SPUtils; sendData reports them to the server, the user object is
 * posted on the default EventBus for any subscribers, and the activity closes. The protocol link
 * opens HelpActivity with a title and the agreement URL.
 */
package com.bravezo.miaomiaoquan;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.nb.android.trade.AliTradeEvent;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.bravezo.miaomiaoquan.base.BaseActivity;
import com.bravezo.miaomiaoquan.base.Constants;
import com.bravezo.miaomiaoquan.utils.CommonUtils;
import com.bravezo.miaomiaoquan.utils.SPUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * Des:淘宝授权登录页
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView mLoginProtocol;
    private Button mTBLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        //标题
        CommonUtils.handleTitleBarRightGone(this,"登录");

        //添加到activity容器
        CommonUtils.addActivity(this);

        initView();

    }

    private void initView() {
        mTBLogin = (Button) findViewById(R.id.login_taobao);
        mLoginProtocol = (TextView) findViewById(R.id.login_protocol);
        mLoginProtocol.getPaint().setColor(Color.BLACK);
        // setFlags replaces every paint flag with the underline flag, so anti-aliasing has to be
        // switched back on in the next line.
        mLoginProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mLoginProtocol.getPaint().setAntiAlias(true);
        ImageView logo = (ImageView) findViewById(R.id.login_logo);

        logo.setOnClickListener(this);
        mLoginProtocol.setOnClickListener(this);
        mTBLogin.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; views without a case here do nothing when tapped.
        switch (v.getId()) {
            case R.id.login_taobao:
                showLogin();
                break;
            case R.id.login_protocol:
                // HelpActivity receives the page title and URL through the title and url extras.
                Intent it = new Intent();
                it.setClass(this, HelpActivity.class);
                it.putExtra("title", "用户协议");
                it.putExtra("url", Constants.USERPROTOCOL);
                startActivity(it);
                break;
        }
    }

    public void showLogin() {

        LoginService loginService = AlibabaSDK.getService(LoginService.class);
        loginService.showLogin(LoginActivity.this, new LoginCallback() {
            @Override
            public void onSuccess(Session session) {
                // Each session field is saved under its own key, with the logged-in flag written
                // first.
                SPUtils.put(getBaseContext(), Constants.TAO_ISLOGIN, true);
                SPUtils.put(getBaseContext(), Constants.TAO_LOGINTIME, session.getLoginTime());
                SPUtils.put(getBaseContext(), Constants.TAO_AUTH, session.getAuthorizationCode());
                SPUtils.put(getBaseContext(), Constants.TAO_USERID, session.getUserId());
                SPUtils.put(getBaseContext(), Constants.TAO_USERNICK, session.getUser().nick);
                SPUtils.put(getBaseContext(), Constants.TAO_USERURL, session.getUser().avatarUrl);
                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                // The server report and the EventBus post both happen before finish, so
                // subscribers get the new user while this screen closes.
                sendData(session);
                EventBus.getDefault().post(session.getUser());
                finish();

            }

            @Override
            public void onFailure(int code, String msg) {
                // The failure toast appends the SDK's code and message to its text.
                Toast.makeText(LoginActivity.this, "授权取消" + code + msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Reports the login to the server as a findUser request with no callback, so the reply and any
     * error are not handled here.
     */
    public void sendData(Session session) {

        HashMap<String, String> map = CommonUtils.getUpHashMap();
        map.put("action", "findUser");
        map.put("module", Constants.MODULE_USER);
        map.put("uid", session.getUserId());
        // The login time is sent in seconds, while the stored TAO_LOGINTIME keeps the raw value; a
        // login time of 12345 is sent as 12.
        map.put("time", "" + (session.getLoginTime() / 1000));
        map.put("nick", session.getUser().nick);
        map.put("url", session.getUser().avatarUrl);
        map.put("authcode", session.getAuthorizationCode());

        OkHttpUtils.post()
                .url(Constants.HOST_URL)
                .params(map)
                .build()
                .execute(null);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every activity result, with its request code, result code and data, to
        // AliTradeEvent under the fixed event code 4097; super is not called.
        AliTradeEvent.postEvent(4097, requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //从activity容器中剔除
        CommonUtils.removeActivity(this);
    }
}
