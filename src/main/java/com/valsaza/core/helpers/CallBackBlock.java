package com.valsaza.core.helpers;

import com.valsaza.core.utils.NSError;

/**
 * Result of an asynchronous call: one of the two methods is called once.
 */
public interface CallBackBlock {
    void onSuccess(Object object);

    void onError(NSError error);
}
