/*
 * Refreshes the stored profile of the signed-in user from the server on a background thread that
 * starts as soon as the worker is built. The thread reads the signed user from the database. For a
 * nonzero id not signed in through Facebook, it requests the profile; the callback writes it back
 * and sends the same tags and crash data as registration does.
 */
package app.auth;

import android.content.Context;

import app.api.ApiService;
import app.callback.ResultListener;
import app.database.AppDatabase;
import app.model.UserProfile;
import app.util.CommonUtils;

import com.orangebuddies.iPay.NL.R;

public class UserSyncWorker implements Runnable {

    Thread workerThread;
    Context context;
    ApiService api;
    AppDatabase database;

    /**
     * All fields are assigned before start, so run sees them set; the database comes from the
     * application context, while dialogs use the given context.
     */
    UserSyncWorker(final Context context) {
        workerThread =  new Thread(this, "WorkerThreadDuringLoggedout");
        this.api = new ApiService(context);
        this.context = context;
        this.database= AppDatabase.getInstance(context.getApplicationContext());
        workerThread.start();
    }


    @Override
    public void run() {
        try {
            if(database!=null) {

                UserProfile signedUser = database.getSignedUser();

                if(signedUser != null) {
                    // Users with id 0, or signed in via Facebook, are skipped without any message.
                    if (signedUser.getUserId() != 0 && !database.isSignedViaFacebook()) {
                        api.loadUserProfile(new ResultListener() {
                            @Override
                            public void onResult(Object object) {
                                UserProfile userProfile = (UserProfile) object;
                                // A null profile leaves the stored data unchanged.
                                if (userProfile != null) {
                                    database.updateUserProfile(userProfile);
                                    CommonUtils.sendUserTags(userProfile.getUserId(), userProfile.getGender(), userProfile.dateOfBirth, userProfile.postCode, userProfile.groupId, userProfile.lastPurchaseDate);
                                    CommonUtils.failWithCrash(userProfile.getRegisterKey(), userProfile.getFullName(), userProfile.getUserId(), userProfile.getGender());
                                }
                            }
                        });

                    }
                } else {
                    // Shown when there is no signed user; a null database below shows the same
                    // generic dialog.
                    CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));

                }

            }else {
                CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));

            }
        } catch (Exception e) {
            // Exceptions from the run are printed and end the thread.
            e.printStackTrace();
        }

    }


}
