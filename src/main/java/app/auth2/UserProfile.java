/*
 * Holds the Facebook profile fields that FacebookLoginHelper sends to the server, filled by Gson
 * from the JSON keys named in each SerializedName annotation.
 */
package app.auth2;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class UserProfile {

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("email")
    private String email;

    @SerializedName("id")
    private String userId;

    public static UserProfile fromJson(JSONObject jobj)
    {
        // Deserialize json into object fields
        Gson gson = new Gson();
        // The JSONObject is turned back into text for Gson; any key absent from the JSON leaves
        // its field null.
        return gson.fromJson(jobj.toString(), UserProfile.class);
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getUserId() {
        return userId;
    }
}
