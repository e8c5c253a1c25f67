/*
 * Uploads an image file as a multipart form post with the saved token header and reports the
 * result through UploadListener. The request runs asynchronously on OkHttp's dispatcher, so
 * uploadMultiFile returns at once. The listener is called later on a background thread, not the UI
 * thread.
 */
package com.fentevel.ap.common.utils;

import com.fentevel.apkit.utils.LogUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FileImageUpload {
    public static void uploadMultiFile(String photoPath, String urlPath, final UploadListener uploadListener) {
        File file = new File(photoPath);
        // The part is always labelled image/jpg and named head_image.jpg, whatever the file really
        // contains.
        RequestBody fileBody = RequestBody.create(MediaType.parse(
                "image/jpg"), file);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("multipartFile", "head_image.jpg", fileBody).build();
        // Reads the token stored under PREF_KEY_TOKEN and sends it in the token header.
        String token = SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN");

        Request request = new Request.Builder()
                .url(urlPath)
                .addHeader("Content-Type", "multipart/form-data")
                .addHeader("token", token)
                .post(requestBody)
                .build();

        // A new client is built for each upload, so nothing is shared between calls.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors, timeouts and cancellation arrive here, and no detail is passed
                // on to the listener.
                uploadListener.onFail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and logged before the status check, so error bodies are logged
                // too; string() consumes the body and can be called only once.
                String result = response.body().string();
                LogUtil.d("result", result);
                if (response.isSuccessful()) {
                    uploadListener.onSuccess(result);
                } else {
                    uploadListener.onFail();
                }
            }
        });
    }

    /**
     * Callback for the outcome of an upload; onSuccess receives the raw response body text.
     */
    public interface UploadListener {
        void onSuccess(String result);

        void onFail();
    }
}
