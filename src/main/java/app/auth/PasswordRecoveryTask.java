/*
 * Requests a password reset for one email address and reports the outcome in a dialog.
 * Constructing the task shows a non-cancelable progress dialog and sends the request at once. The
 * asynchronous reply is parsed into the result field, and showResult dismisses the dialog and
 * picks the message to show.
 */
package app.auth;

import android.app.ProgressDialog;
import android.content.Context;

import app.api.ApiService;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.model.Result;
import app.util.CommonUtils;

import com.velderen.general.ResultStatus;
import com.koushikdutta.async.http.BasicNameValuePair;
import com.orangebuddies.iPay.NL.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordRecoveryTask {

    Context context;
    private String email;
    /**
     * Static and recreated with the current context each time loading is shown.
     */
    public static ProgressDialog progressDialog;
    String message;
    String status;
    /**
     * Filled by the reply callback and read by showResult; one instance handles one request.
     */
    final Result result = new Result();

    public PasswordRecoveryTask(Context context, String email) {
        this.context = context;
        this.email = email;
        showLoading();
    }

    /**
     * The email is sent as a single form pair named email.
     */
    protected void sendRequest() {
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("email", email));
        new ApiService(this.context).requestPasswordReset(new ResultListener() {
            @Override
            public void onResult(Object result) {

                String content = (String) result;

                if (content != null) {

                    try {

                        JSONObject obj = new JSONObject(content);

                        status = CommonUtils.getJsonString(obj, "status");

                        // A status other than SUCCESS or FAILURE leaves result unchanged before
                        // showResult runs.
                        if (status.equalsIgnoreCase("SUCCESS")) {

                            PasswordRecoveryTask.this.result.status = ResultStatus.SUCCESS;

                        } else if (status.equalsIgnoreCase("FAILURE")) {

                            // The server-provided message is what the FAILURE case displays.
                            message = CommonUtils.getJsonString(obj, "message");
                            PasswordRecoveryTask.this.result.status = ResultStatus.FAILURE;
                            PasswordRecoveryTask.this.result.message = message;
                        }
                        PasswordRecoveryTask.this.showResult();

                    } catch (JSONException e) {
                        // Unparseable JSON and any other exception both end as FAILURE and still
                        // reach showResult.
                        CommonUtils.logException(e);
                        PasswordRecoveryTask.this.result.status = ResultStatus.FAILURE;
                        PasswordRecoveryTask.this.showResult();
                    } catch (Exception e) {
                        e.printStackTrace();
                        PasswordRecoveryTask.this.result.status = ResultStatus.FAILURE;
                        PasswordRecoveryTask.this.showResult();
                    }
                }
            }
        }, nameValuePairs);
    }

    /**
     * Dismisses the dialog, then shows a message chosen by result.status, but only when connected;
     * offline, the no-internet message replaces any outcome.
     */
    protected void showResult() {

        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (NetworkUtil.isConnected2(context)) {

            switch (result.status) {
                case SUCCESS:
                    // SUCCESS shows a fixed confirmation text rather than any server message.
                    CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.PASSWORD_REQUEST_SENT));
                    break;
                case DATABASE_SOME_THING_WENT_WRONG:
                    CommonUtils.showMessageDialog(context, result.message);
                    break;
                case FAILURE:
                    CommonUtils.showMessageDialog(context, result.message);
                    break;
                default:
                    CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
                    break;
            }

        } else {
            CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
        }
    }

    /**
     * shows a dialog to wait, then sends the request
     */
    protected void showLoading() {
        // A failure while creating or showing the dialog is only printed, and the request is still
        // sent below.
        try {
            PasswordRecoveryTask.progressDialog = new ProgressDialog(this.context);

            PasswordRecoveryTask.progressDialog
                    .setMessage(CommonUtils.getStringWithAppName(context, R.string.AUTHENTICATION_LOADING_STRING));
            PasswordRecoveryTask.progressDialog.setIndeterminate(true);
            PasswordRecoveryTask.progressDialog.setCancelable(false);
            PasswordRecoveryTask.progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendRequest();
    }


}
