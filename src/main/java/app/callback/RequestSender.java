/*
 * Builds and fires asynchronous HTTP requests through Ion and delivers the reply body as a string
 * to the ResponseCallback given to setCallback. One constructor stores headers and body parameters
 * for send, and the other stores multipart fields for uploadImage and uploadPdf. Each sending
 * method first rewrites the URL by swapping a service segment when the first header carries one of
 * a fixed set of keys, and by stripping "/staging". It then attaches the data and registers a
 * completion handler. setCallback has to come before any reply arrives, because the handlers call
 * the callback directly.
 */
package app.callback;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.koushikdutta.async.http.BasicNameValuePair;
import com.orangebuddies.iPay.NL.R;

import app.util.CommonUtils;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.http.body.FilePart;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.builder.Builders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;


public class RequestSender {

    /**
     * Used both to build Ion requests and to show error dialogs.
     */
    Context context;
    ResponseCallback callback;
    ArrayList<BasicNameValuePair> headers;
    ArrayList<BasicNameValuePair> params;
    ArrayList<BasicNameValuePair> fields;
    /**
     * Rewritten in place by each send or upload, so a later call starts from the already adjusted
     * URL.
     */
    private String url;

    /**
     * Prepares a request for send: the header list goes out as HTTP headers and the param list as
     * body parameters.
     */
    public RequestSender(Context context, HttpMethod2 method, String url, ArrayList<BasicNameValuePair> httpHeaderList, ArrayList<BasicNameValuePair> httpRequestParams) {
        this.context = context;
        this.url = url;
        this.headers = httpHeaderList;
        this.params = httpRequestParams;
    }

    /**
     * Prepares an upload: the fields become multipart parameters, and headers stay null, so
     * uploads skip the key check.
     */
    public RequestSender(Context context, HttpMethod2 method, String url, ArrayList<BasicNameValuePair> httpRequestFields) {
        this.context = context;
        this.url = url;
        this.fields = httpRequestFields;
    }

    /**
     * Adds an os=android header, adjusts the URL, copies headers and body parameters onto an Ion
     * request with caching off, and reads the reply as a string.
     */
    public void send( ) {
        try {
                BasicNameValuePair deviceType = new BasicNameValuePair("os", "android");
            // The header is appended, so the key check below still sees the caller's first header
            // at index 0.
            headers.add(deviceType);

            // With no context nothing is sent and the callback is never called.
            if (context != null) {

                // requests made with one of these keys go to the sb_service endpoint
                if (headers != null && headers.size() >= 1 && headers.get(0).getName().equalsIgnoreCase("key") && (headers.get(0).getValue().equalsIgnoreCase("aHR0cDovL3d3dy5zaG9wYnVkZGllLmJlLzpvcmFuZ2VidWRkaWVz") || headers.get(0).getValue().equalsIgnoreCase("3XUYxdiiklf4910PHuUfhngdsbdT9cyyyiEjJigw") || headers.get(0).getValue().equalsIgnoreCase("0d5f59f4904d41cca39fbfd8bce6a2c6"))) {
                    // Every occurrence is replaced; for example, a path ce_service/login becomes
                    // sb_service/login.
                    url = url.replace("ce_service", "sb_service");
                }


                ApiUrls.initUrls();
                // Removes every "/staging" segment; for example, ".../staging/api/x" becomes
                // ".../api/x".
                if (url.contains("/staging")){
                    url = url.replace("/staging", "");
                }


                Builders.Any.B request = Ion.with(context).load(url);

                if (headers != null) {
                    for (int i = 0; i < headers.size(); i++) {
                        BasicNameValuePair nameValuePair = headers.get(i);
                        request.setHeader(nameValuePair.getName(), nameValuePair.getValue());
                    }
                }

                if (params != null) {
                    for (int i = 0; i < params.size(); i++) {
                        BasicNameValuePair nameValuePair = params.get(i);
                        // Each pair is added to the request body rather than the query string.
                        request.setBodyParameter(nameValuePair.getName(), nameValuePair.getValue());
                    }


                }
                // noCache makes Ion skip its response cache, so each call reaches the server.
                request.noCache().asString().setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e1, String result) {
                        // On a transport error the result is replaced by a JSON object with status
                        // FAILED and a timeout message, and the user sees a generic error dialog.
                        // The callback therefore gets a JSON reply instead of an error.
                        if (e1 != null) {

                            e1.printStackTrace();
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("status", "FAILED");
                            jsonObject.addProperty("message", "Request timed out.");
                            result = jsonObject.toString();
                            CommonUtils.showAlertDialog(context, CommonUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
                        }
                        // When checkMaintenance returns true, the reply is consumed there and the
                        // callback is not called.
                        if (!CommonUtils.checkMaintenance(context, result))
                            callback.onResponse(result);
                    }
                });

            }
        } catch (Exception ex) {
            // Errors while building the request are logged and shown as a message dialog, and the
            // callback is not called.
            ex.printStackTrace();
            if (context != null)
                CommonUtils.showMessageDialog(context,CommonUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
        }
    }

    /**
     * Sends the bytes as a multipart file under the part name given by type, adds the fields as
     * extra multipart parameters, and logs upload progress.
     */
    public void uploadImage(byte[] byteArray, String type) {
        BasicNameValuePair deviceType = new BasicNameValuePair("os", "android");
        if (headers != null && headers.size() >= 1 && headers.get(0).getName().equalsIgnoreCase("key") && (headers.get(0).getValue().equalsIgnoreCase("aHR0cDovL3d3dy5zaG9wYnVkZGllLmJlLzpvcmFuZ2VidWRkaWVz") || headers.get(0).getValue().equalsIgnoreCase("3XUYxdiiklf4910PHuUfhngdsbdT9cyyyiEjJigw") || headers.get(0).getValue().equalsIgnoreCase("0d5f59f4904d41cca39fbfd8bce6a2c6")))
            url = url.replace("ce_service", "sb_service");

        ApiUrls.initUrls();
        if (url.contains("/staging")){
            url = url.replace("/staging", "");
        }
        try {
            new FilePart(type, writeJpgFile(byteArray));
            Builders.Any.M builder1 = Ion.with(context).load(url).uploadProgress(new ProgressCallback() {
                @Override
                public void onProgress(long downloaded, long total) {
                    Log.d("File", downloaded + " / " + total);
                }
            }).setMultipartFile(type, writeJpgFile(byteArray));
            // Relies on fields from the four-argument constructor; if the loop throws, the catch
            // below only logs it.
            for (int i = 0; i < fields.size(); i++) {
                BasicNameValuePair nameValuePair = fields.get(i);
                builder1.setMultipartParameter(nameValuePair.getName(), nameValuePair.getValue());
            }
            builder1.asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {
                    // Both branches pass the result to the callback, so callers must cope with a
                    // reply from a failed upload; on failure a dialog is also shown.
                    if (e != null) {
                        CommonUtils.showAlertDialog(context, CommonUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
                        callback.onResponse(result);
                    } else
                        callback.onResponse(result);
                }
            });
        } catch (Exception e3) {
            // Failures while writing the temporary file or building the request are only logged,
            // and the callback is not called.
            e3.printStackTrace();
        }
    }

    /**
     * Follows the same flow as uploadImage, but the bytes are written as a PDF.
     */
    public void uploadPdf(byte[] byteArray, String file_name, int len) {
        BasicNameValuePair deviceType = new BasicNameValuePair("os", "android");
        if (headers != null && headers.size() >= 1 && headers.get(0).getName().equalsIgnoreCase("key") && (headers.get(0).getValue().equalsIgnoreCase("aHR0cDovL3d3dy5zaG9wYnVkZGllLmJlLzpvcmFuZ2VidWRkaWVz") || headers.get(0).getValue().equalsIgnoreCase("3XUYxdiiklf4910PHuUfhngdsbdT9cyyyiEjJigw") || headers.get(0).getValue().equalsIgnoreCase("0d5f59f4904d41cca39fbfd8bce6a2c6")))
            url = url.replace("ce_service", "sb_service");

        ApiUrls.initUrls();
        if (url.contains("/staging")){
            url = url.replace("/staging", "");
        }
        try {


            Builders.Any.M builder1 = Ion.with(context).load(url).uploadProgress(new ProgressCallback() {
                @Override
                public void onProgress(long downloaded, long total) {
                    Log.d("File", downloaded + " / " + total);
                }
            }).setMultipartFile("cmp_proof_file", writePdfFile(byteArray));
            for (int i = 0; i < fields.size(); i++) {
                BasicNameValuePair nameValuePair = fields.get(i);
                builder1.setMultipartParameter(nameValuePair.getName(), nameValuePair.getValue());
            }
            builder1.asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {
                    if (e != null) {
                        CommonUtils.showAlertDialog(context, CommonUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
                        callback.onResponse(result);
                    } else
                        callback.onResponse(result);
                }
            });
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Must be called before the request completes, since every completion path reads this field.
     */
    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    /**
     * Writes the bytes to a file named .pdf in the app cache directory, overwriting it on each
     * call, and returns that file. A write error is only logged, and the file is returned anyway,
     * possibly empty or partial.
     */
    public File writePdfFile(byte[] response) throws IOException {
        File file = new File(context.getCacheDir(), ".pdf");
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);    //open file for writing data
            fos.write(response);//write data to file
            fos.flush();
            fos.close(); //close file
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return file;
    }

    /**
     * Same as writePdfFile but uses the name .jpg, so each call overwrites the previous image in
     * the cache directory.
     */
    public File writeJpgFile(byte[] response) throws IOException {
        File file = new File(context.getCacheDir(), ".jpg");
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);    //open file for writing data
            fos.write(response);//write data to file
            fos.flush();
            fos.close(); //close file
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return file;
    }
}
