// Stand-in for Facebook's sign-in and share pages, which can't be had: what FacebookActivity would
// hand back to the app for the intent the app started, with the stand-in server's /facebook
// endpoints in place of Facebook (the base URL of the system property api.base.url).
package com.facebook.login;

import android.content.Intent;
import android.os.Bundle;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.internal.NativeProtocol;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

public final class FacebookSignInStandIn {

    private FacebookSignInStandIn() {
    }

    /** The account signs in and grants what the login intent asks: the result intent. */
    public static Intent signIn(Intent loginIntent, String accountId) throws Exception {
        LoginClient.Request request = loginIntent.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        JSONObject answer = call("oauth", "account", accountId, "scope", String.join(",", request.getPermissions()));
        AccessToken token = new AccessToken(answer.getString("access_token"), request.getApplicationId(),
                answer.getString("user_id"), request.getPermissions(), null, null, AccessTokenSource.WEB_VIEW, null, null, null);
        Intent result = new Intent();
        result.putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
        return result;
    }

    /** The account posts what the share or feed intent holds (its link and quote): the result intent. */
    public static Intent share(Intent shareIntent, String accountId) throws Exception {
        Bundle params = NativeProtocol.getMethodArgumentsFromIntent(shareIntent).getBundle("params");
        // the share dialog names the link "href", the feed dialog "link"
        JSONObject answer = call("share", "account", accountId, "href", params.getString("href", params.getString("link")),
                "quote", params.getString("quote"));
        Bundle results = new Bundle();
        results.putString("postId", answer.getString("post_id"));
        return NativeProtocol.createProtocolResultIntent(shareIntent, results, null);
    }

    private static JSONObject call(String dialog, String... namesAndValues) throws Exception {
        Uri.Builder uri = Uri.parse(System.getProperty("api.base.url") + "/facebook/dialog/" + dialog).buildUpon();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            uri.appendQueryParameter(namesAndValues[i], namesAndValues[i + 1]);
        }
        try (InputStream in = new URL(uri.build().toString()).openStream(); Scanner body = new Scanner(in, "UTF-8")) {
            return new JSONObject(body.useDelimiter("\\A").next());
        }
    }
}
