package app.auth2;

import com.google.gson.Gson;

import org.json.JSONObject;

public class UserProfile {

    @h8.c_2("first_name")
    private String firstName;

    @h8.c_2("last_name")
    private String lastName;

    @h8.c_2("email")
    private String email;

    @h8.c_2("id")
    private String userId;

    public static UserProfile fromJson(JSONObject jobj)
    {
        // Deserialize json into object fields
        Gson gson = new Gson();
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
