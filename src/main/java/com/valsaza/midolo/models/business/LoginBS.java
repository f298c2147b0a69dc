/*
 * Runs the login and registration calls and stores the credentials that come back. getInstance
 * builds one LoginBS under a class lock, keeping the Context of the first call and opening one
 * DbHelper. excute routes LOGIN_REQUEST and REGISTER_REQUEST to methods that build form params
 * from positional arguments and post them through ApiDA, expecting a LoginMessageResponses.
 * savePreferenceUserData stores the oauth fields under the GlobalDefine keys that VideoBS later
 * reads to sign requests. clearPreferenceUserData wipes both the stored values and the GlobalApp
 * session fields.
 */
package com.valsaza.midolo.models.business;

import android.content.Context;

import com.valsaza.core.helpers.CallBackBlock;
import com.valsaza.core.networks.HttpParams;
import com.valsaza.core.userdatas.UserDefaultData;
import com.valsaza.midolo.dataaccess.ApiDA;
import com.valsaza.midolo.dataaccess.DbHelper;
import com.valsaza.midolo.globaldefine.GlobalApp;
import com.valsaza.midolo.globaldefine.GlobalDefine;
import com.valsaza.midolo.models.ModelRequestType;
import com.valsaza.midolo.models.bos.responses.LoginMessageResponses;

public class LoginBS extends BaseBS{
    public static LoginBS instance = null;
    public static DbHelper dbHelper = null;
    /**
     * Used only to reach UserDefaultData; it holds the Context passed to the constructor.
     */
    public Context mContext = null;

    public LoginBS(Context context) {
        this.mContext = context;
    }

    public static LoginBS getInstance(Context context) {
        synchronized (LoginBS.class) {
            if (instance == null) {
                // Only the first call's context is kept; contexts passed in later calls are
                // ignored.
                instance = new LoginBS(context);
                // Created once along with the singleton, so the DbHelper usage count stays raised
                // by one.
                dbHelper = new DbHelper();
            }
            return instance;
        }
    }

    @Override
    public void excute(ModelRequestType.RequestType type, CallBackBlock resultBlock, Object... params) {
        // Any other request type falls through, and resultBlock is never called.
        switch (type) {
            case LOGIN_REQUEST:
                doLogin(resultBlock, params);
                break;

            case REGISTER_REQUEST:
                doRegister(resultBlock, params);
                break;

        }
    }

    /**
     * Login by: user name, password
     *
     */
    void doLogin(CallBackBlock resultBlock, Object... params) {

        HttpParams httpParams = new HttpParams();

        // params must hold the user name and password as Strings at indexes 0 and 1. A shorter
        // array or a different type throws before any request is sent.
        httpParams.put("userName", (String) params[0]);
        httpParams.put("password", (String) params[1]);
        // The current time in milliseconds is used as deviceId, so each call sends a different
        // value.
        httpParams.put("deviceId", System.currentTimeMillis()+"");
        httpParams.put("deviceType", "android");
        httpParams.put("deviceName", "android");
        ApiDA.getInstance().request(
                GlobalDefine.LOGIN_API,
                httpParams,
                LoginMessageResponses.class,
                resultBlock);
    }

    void doRegister(CallBackBlock resultBlock, Object... params) {
        HttpParams httpParams = new HttpParams();

        // Expects four Strings in this order: full name, user name, password, email.
        httpParams.put("fullname", (String) params[0]);
        httpParams.put("userName", (String) params[1]);
        httpParams.put("password", (String) params[2]);
        httpParams.put("email", (String) params[3]);
        httpParams.put("deviceId", System.currentTimeMillis()+"");
        httpParams.put("deviceType", "android");
        httpParams.put("deviceName", "android");

        ApiDA.getInstance().request(
                GlobalDefine.REGISTER_API,
                httpParams,
                LoginMessageResponses.class,
                resultBlock);
    }

    public void savePreferenceUserData(LoginMessageResponses responses) {
        // A null response, or one without oauth data, leaves the stored values unchanged.
        if(responses == null || responses.getOauth() == null)
            return;
        UserDefaultData.getInstance(mContext).setString(GlobalDefine.USER_ID_LOGIN, responses.getOauth().getUserId());
        UserDefaultData.getInstance(mContext).setString(GlobalDefine.USER_NAME, responses.getOauth().getUserName());
        UserDefaultData.getInstance(mContext).setString(GlobalDefine.CONSUMER_KEY, responses.getOauth().getConsumerKey());
        UserDefaultData.getInstance(mContext).setString(GlobalDefine.FULL_NAME, responses.getOauth().getUserName());
        UserDefaultData.getInstance(mContext).setString(GlobalDefine.TOKEN, responses.getOauth().getToken());
        UserDefaultData.getInstance(mContext).setString(GlobalDefine.SECRECT_TOKEN, responses.getOauth().getSecretToken());

    }

    public void clearPreferenceUserData() {
        GlobalApp.s_user_name = null;
        GlobalApp.s_user_id = null;
        GlobalApp.s_secret_token = null;
        GlobalApp.s_consumer_key = null;
        GlobalApp.s_token = null;
        GlobalApp.s_full_name = null;
        // removeAll clears every key in this UserDefaultData store, not only the login keys.
        UserDefaultData.getInstance(mContext).removeAll();
    }

}
