/*
 * Stand-in for the WeChat SDK's WXAPIFactory (the WeChat app can't be had). WeChat counts as
 * installed when the person running the app chose an account for it (standin.SignInChoice,
 * "signin.wechat"); a request is handed over and logged. WeChat answers through an entry activity
 * of the app, which the app does not have.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import standin.SignInChoice;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return !SignInChoice.CANCEL.equals(SignInChoice.of("wechat"));
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (registered == null || !isWXAppInstalled()) {
                    return false;
                }
                Log.i("WXAPI", "request " + req.getClass().getName() + " for " + registered);
                return true;
            }
        };
    }
}
