/*
 * Fetches a page of videos and uploads a recorded video, both as signed form requests through
 * ApiDA that expect a VideoMessageResponses. getInstance keeps one VideoBS with the Context of its
 * first call and opens one DbHelper. For each call, signedParams reads the user name, consumer
 * key, token and secret token that LoginBS.savePreferenceUserData stored. It then adds a timestamp
 * and a SHA-1 nonce built from the secret token and that timestamp, so both requests carry
 * whatever login data was last saved.
 */
package com.valsaza.midolo.models.business;

import android.content.Context;

import com.valsaza.core.helpers.CallBackBlock;
import com.valsaza.core.networks.HttpParams;
import com.valsaza.core.userdatas.UserDefaultData;
import com.valsaza.core.utils.CryptUtils;
import com.valsaza.core.utils.DateUtils;
import com.valsaza.midolo.dataaccess.ApiDA;
import com.valsaza.midolo.dataaccess.DbHelper;
import com.valsaza.midolo.globaldefine.GlobalDefine;
import com.valsaza.midolo.models.ModelRequestType;
import com.valsaza.midolo.models.bos.responses.VideoMessageResponses;

import java.io.File;

public class VideoBS extends BaseBS{
    public static VideoBS instance = null;
    public static DbHelper dbHelper = null;
    public Context mContext = null;

    public VideoBS(Context context) {
        this.mContext = context;
    }

    public static VideoBS getInstance(Context context) {
        synchronized (VideoBS.class) {
            if (instance == null) {
                instance = new VideoBS(context);
                dbHelper = new DbHelper();
            }
            return instance;
        }
    }

    @Override
    public void excute(ModelRequestType.RequestType type, CallBackBlock resultBlock, Object... params) {
        // Other request types do nothing, and resultBlock is never called.
        switch (type) {
            case VIDEO_REQUEST:
                doGetVideo(resultBlock, params);
                break;

            case UPLOAD_REQUEST:
                doUploadVideo(resultBlock, params);
                break;

        }
    }

    private void doGetVideo(CallBackBlock resultBlock, Object[] params) {
        HttpParams httpParams = signedParams();
        // page and size are turned into strings by concatenation, so any type is accepted.
        // Example: page 2 and size 20 send "2" and "20", and a null sends "null".
        httpParams.put("page", params[0]+"");
        httpParams.put("size", params[1] +"");

        ApiDA.getInstance().request(
                GlobalDefine.VIDEO_API,
                httpParams,
                VideoMessageResponses.class,
                resultBlock);
    }

    /**
     * Uploads the file params[0] with the title params[1] and the description params[2].
     */
    private void doUploadVideo(CallBackBlock resultBlock, Object[] params) {
        // The file at params[0] is not among these fields; it is passed to upload separately under
        // the part name "file".
        HttpParams httpParams = signedParams();
        httpParams.put("title", (String) params[1]);
        httpParams.put("description", (String) params[2]);

        ApiDA.getInstance().upload(
                GlobalDefine.UPLOAD_API,
                httpParams,
                "file",
                (File) params[0],
                VideoMessageResponses.class,
                resultBlock);
    }

    /**
     * The signed user's fields; the nonce is sha1 of the secret token, ':' and the timestamp.
     */
    private HttpParams signedParams() {
        HttpParams httpParams = new HttpParams();

        long timestamp = 0;
        try {
            // If getting or parsing the current date throws, timestamp stays 0 and the nonce is
            // built with 0.
            timestamp = DateUtils.toCalendar(DateUtils.getStringCurrentDateFormatIso8601(true));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String username = UserDefaultData.getInstance(mContext).getString(GlobalDefine.USER_NAME);
        String consumer_key = UserDefaultData.getInstance(mContext).getString(GlobalDefine.CONSUMER_KEY);
        String token = UserDefaultData.getInstance(mContext).getString(GlobalDefine.TOKEN);
        // Example: with stored secret token S and timestamp 1000, the string that gets hashed is
        // "S:1000".
        String nonce = UserDefaultData.getInstance(mContext).getString(GlobalDefine.SECRECT_TOKEN) + ":" + timestamp;
        // The hash is lowercased before it is sent.
        String nonce_sha1 = CryptUtils.sha1hashEncrypt(nonce).toLowerCase();

        httpParams.put("userName", username);
        httpParams.put("consumerKey", consumer_key);
        httpParams.put("token", token);
        httpParams.put("timestamp", timestamp+ "");
        httpParams.put("nonce", nonce_sha1);
        return httpParams;
    }
}
