// Stand-in for the EaseMob chat SDK 2.x interface com.easemob.EMCallBack (in-process, no network).
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
