// Stand-in for Google's sign-in screen (Play services), which can't be had: the result intent it
// hands back to the app when the user picks a Google account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GoogleSignInStandIn {

    private GoogleSignInStandIn() {
    }

    public static Intent signIn(String id, String displayName, String email) throws Exception {
        JSONObject account = new JSONObject()
                .put("id", id).put("displayName", displayName).put("email", email)
                .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600))
                .put("obfuscatedIdentifier", id).put("grantedScopes", new JSONArray().put("email").put("profile"));
        Intent result = new Intent();
        // zaa(String) is how the served library reads an account back from its JSON form
        result.putExtra("googleSignInAccount", GoogleSignInAccount.zaa(account.toString()));
        result.putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        return result;
    }
}
