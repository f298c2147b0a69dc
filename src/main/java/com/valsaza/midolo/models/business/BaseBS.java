/*
 * Gives the business classes three ways to run their excute dispatch off the calling thread: an
 * AsyncTask on the default executor, a new raw Thread, or a repeating loop on the AsyncTask thread
 * pool. Results reach the caller only through a CallBackBlock, since none of the tasks returns
 * anything that is used. The repeating loop is controlled by two boolean keys in UserDefaultData:
 * taskName works as a busy flag and "AllowRepeat"+taskName as the keep-going flag. cancelTask can
 * remove both keys from any thread.
 */
package com.valsaza.midolo.models.business;

import android.os.AsyncTask;

import com.valsaza.core.helpers.CallBackBlock;
import com.valsaza.core.liblogs.LogUtils;
import com.valsaza.core.userdatas.UserDefaultData;
import com.valsaza.core.utils.NSError;
import com.valsaza.midolo.globaldefine.GlobalApp;
import com.valsaza.midolo.globaldefine.GlobalDefine;
import com.valsaza.midolo.models.ModelRequestType;

public abstract class BaseBS extends GlobalDefine{

    public void excuteInBackground(final ModelRequestType.RequestType type, final CallBackBlock resultBlock, final Object... params) {
        new AsyncTask<Object, Integer, Object>(){
            // The params given to execute arrive here and are passed to excute unchanged; the
            // returned true is never read.
            protected Object doInBackground(Object... params) {
                excute(type, resultBlock, params);
                return true;
            }
        }.execute(params);
    }

    /**
     * Starts a fresh thread for each call instead of queueing on the shared AsyncTask executor, so
     * long work does not delay other tasks.
     */
    public void excuteInBackgroundHighCPU(final ModelRequestType.RequestType type, final CallBackBlock resultBlock, final Object... params) {
        new Thread(new Runnable(){
            @Override
            public void run() {
                excute(type, resultBlock, params);
            }
        }).start();
    }

    public void excuteInBackgroundRepeatTask(final ModelRequestType.RequestType type,
                                             final CallBackBlock resultBlock,
                                             final long repeatMilisecond,
                                             final String taskName,
                                             final Object... params) {
        // Clears both keys for this name first, so the existence check below passes and any
        // earlier loop under the same name loses its keep-going key.
        cancelTask(taskName);
        // Runs on the pool, not the serial executor, so the loop does not hold back other tasks.
        new AsyncTask<Object, Integer, Object>(){
            protected Object doInBackground(Object... params) {
                // Skips the whole loop if the busy key already exists, which can happen when
                // another loop under this name recreated it after the cancel above.
                if(!UserDefaultData.getInstance(GlobalApp.getInstance()).isExists(taskName)){
                    UserDefaultData.getInstance(GlobalApp.getInstance()).setBool("AllowRepeat"+taskName, true);
                    // This callback is given to excute in place of resultBlock, so the caller's
                    // resultBlock is never called by the loop. It clears the busy flag on both
                    // success and error, which lets the outer loop start the next run.
                    CallBackBlock callback = new CallBackBlock() {
                        @Override
                        public void onSuccess(Object object) {
                            LogUtils.i("Repeating...","Repeating...");
                            UserDefaultData.getInstance(GlobalApp.getInstance()).setBool(taskName, false);
                        }

                        @Override
                        public void onError(NSError error) {
                            UserDefaultData.getInstance(GlobalApp.getInstance()).setBool(taskName, false);
                        }
                    };
                    while (UserDefaultData.getInstance(GlobalApp.getInstance()).getBool("AllowRepeat"+taskName)){
                        // A new run starts only after the previous one has reported back through
                        // the callback, so runs under one name do not overlap.
                        if(!UserDefaultData.getInstance(GlobalApp.getInstance()).getBool(taskName)) {
                            UserDefaultData.getInstance(GlobalApp.getInstance()).setBool(taskName, true);
                            excute(type, callback, params);
                            int count = 0;
                            // Wait at least one step before the next run, unless cancelled.
                            do {
                                if (!UserDefaultData.getInstance(GlobalApp.getInstance()).getBool("AllowRepeat"+taskName)) {
                                    break;
                                }
                                try {
                                    // The wait goes in 500 ms steps, so a cancel is seen within
                                    // half a second. Example: with repeatMilisecond 1200 it sleeps
                                    // three times, 1500 ms in all, and with 0 or 500 it still
                                    // sleeps once.
                                    Thread.sleep(500);
                                    count += 500;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } while (count < repeatMilisecond);
                        }
                    }
                    // After the loop ends, both keys are removed so the name can be started again.
                    UserDefaultData.getInstance(GlobalApp.getInstance()).remove(taskName);
                    UserDefaultData.getInstance(GlobalApp.getInstance()).remove("AllowRepeat"+taskName);
                }
                return true;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /**
     * Removes the busy and keep-going keys for this name; the repeat loop checks the keep-going
     * key before each run and each 500 ms step.
     */
    public static void cancelTask(String taskName){
        UserDefaultData.getInstance(GlobalApp.getInstance()).remove(taskName);
        UserDefaultData.getInstance(GlobalApp.getInstance()).remove("AllowRepeat"+taskName);
    }

    /**
     * Subclasses switch on type here; LoginBS and VideoBS do nothing for types they do not handle.
     */
    public abstract void excute(final ModelRequestType.RequestType type, final CallBackBlock resultBlock, final Object... params);
}
