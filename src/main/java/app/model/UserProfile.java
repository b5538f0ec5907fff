/*
 * Holds a user's account and profile data. Fields carry Gson SerializedName annotations that name
 * their JSON keys. fromJson instead reads an org.json object by hand: it turns placeholder text
 * such as null, (null) and 00-00-0000 into empty strings, feeds the all-fields constructor, and
 * then sets the remaining fields. active and activeFlag are both set by setActiveFlag, which keeps
 * them in step.
 */
package app.model;

import app.util.CommonUtils;

import com.velderen.general.ResultStatus;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class UserProfile {

	public int sortOrder;

	@SerializedName("last_name")
	private String lastName = "";

	@SerializedName("suffix")
	public String suffix = "";

	@SerializedName("lastPurchaseDate")
	public String lastPurchaseDate = "";

	@SerializedName("isProfileBonus")
	public int profileBonus = 0;

	/**
	 * The JSON key is allowTopActies; fromJson reads the same key and passes it in as
	 * topActiesAllowed.
	 */
	@SerializedName("allowTopActies")
	public int allowTopOffers = 0;

	@SerializedName("userMailList")
	public String userMailList = "";

	@SerializedName("city")
	public String city = "";

	@SerializedName("first_name")
	private String firstName = "";

	/**
	 * Gson maps eMail here. fromJson also rewrites the text (null) to empty before storing it.
	 */
	@SerializedName("eMail")
	private String email = "";

	@SerializedName("Phone")
	public String phone = "";

	/**
	 * Gson maps the Saldo key onto balance; fromJson reads the same key.
	 */
	@SerializedName("Saldo")
	private float balance = 0f;

	@SerializedName("allowMonthlyAccount")
	public int monthlyAccountAllowed = 0;

	/**
	 * No annotation, so Gson would use the field name avatar; fromJson reads the Avatar key
	 * instead.
	 */
	private String avatar = "";

	public String masterCardTitle = "";

	@SerializedName("location")
	public String location = "";

	@SerializedName("allow3Months")
	public int allow3Months = 0;

	/**
	 * Starts as SOME_THING_WENT_WRONG, and nothing in this class changes it.
	 */
	public ResultStatus errorStatus = ResultStatus.SOME_THING_WENT_WRONG;
	public String note = "";

	private String gender = "";
	/**
	 * Kept in step with activeFlag by setActiveFlag.
	 */
	private boolean active = false;
	public int activeFlag = 0;

	public String registerKey = "";

	public int groupId;

	public String houseNumber = "";
	public String street = "";
	@SerializedName("dateCreated")
	public String dateCreated;
	/**
	 * These text fields start empty, so a profile built without JSON returns empty strings rather
	 * than null for them.
	 */
	public String dateOfBirth = "", accountTitle = "", accountNumber = "", blockNotificationStart = "",
			blockNotificationTo = "";
	public int allowCashmail = 0;
	public String bicCode = "";
	public String testimonial = "";
	public String postCode = "";
	public String masterCardNumber = "";
	/**
	 * fromJson reads this from the Dob_Set key. It has no annotation, so Gson would look for
	 * dobSet.
	 */
	public int dobSet;

	/**
	 * fromJson passes an empty login token, so only setLoginToken or the constructor gives it a
	 * real value.
	 */
	private String userName = "", loginToken = "";
	private int userId = 0;

	public UserProfile() {
	}

	public int getDobSet() {
		return dobSet;
	}

	public boolean isActive() {
		return active;
	}

	public String getTestimonial() {
		return testimonial;
	}

	public String getLastName() {
		return lastName;
	}

	public String getRegisterKey() {
		return registerKey;
	}

	public float getBalance() {
		return balance;
	}

	public String getLoginToken() {
		return loginToken;
	}

	public int getUserId() {
		return userId;
	}

	public String getMailingList() {
		return userMailList;
	}

	public String getUserName() {
		return userName;
	}

	public String getEmail() {
		return email;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getFirstName() {
		return firstName;
	}

	/**
	 * Joins the names with one space and no trimming. An empty last name leaves a trailing space,
	 * and two empty names give a single space.
	 */
	public String getFullName() {
		return getFirstName() + " " + getLastName();
	}

	public String getGender() {
		return gender;
	}

	public static UserProfile fromJson(JSONObject jsonObj) {

		Float saldo = CommonUtils.parseJsonFloat(jsonObj, "Saldo");
		String userAvatar = CommonUtils.getJsonString(jsonObj, "Avatar");
		// The avatar, e-mail and user name use the placeholder (null) with parentheses; the other
		// text fields below test for null without them. All comparisons ignore letter case.
		userAvatar = userAvatar.equalsIgnoreCase("(null)") ? "" : userAvatar;

		String eMail = CommonUtils.getJsonString(jsonObj, "eMail");
		eMail = eMail.equalsIgnoreCase("(null)") ? "" : eMail;

		String userName = CommonUtils.getJsonString(jsonObj, "userName");
		userName = userName.equalsIgnoreCase("(null)") ? "" : userName;

		int usrId = CommonUtils.parseJsonInt(jsonObj, "userid");
		int isBonus = CommonUtils.parseJsonInt(jsonObj, "isProfileBonus");
		int dobSet = CommonUtils.parseJsonInt(jsonObj, "Dob_Set");

		String location = CommonUtils.getJsonString(jsonObj, "location");
		String testimonial = CommonUtils.getJsonString(jsonObj, "is_testimonial");
		String status = CommonUtils.getJsonString(jsonObj, "membershipStatus");

		String gender = CommonUtils.getJsonString(jsonObj, "gender");
		gender = gender.equalsIgnoreCase("null") ? "" : gender;

		String fName = CommonUtils.getJsonString(jsonObj, "first_name");
		fName = fName.equalsIgnoreCase("null") ? "" : fName;

		String lName = CommonUtils.getJsonString(jsonObj, "last_name");
		lName = lName.equalsIgnoreCase("null") ? "" : lName;

		String phone = CommonUtils.getJsonString(jsonObj, "Phone");
		phone = phone.equalsIgnoreCase("null") ? "" : phone;

		String city = CommonUtils.getJsonString(jsonObj, "city");
		city = city.equalsIgnoreCase("null") ? "" : city;
		String dob = CommonUtils.getJsonString(jsonObj, "dob");
		// Dates also drop the all-zero placeholder, so a dob of 00-00-0000 or NULL becomes empty.
		dob = dob.equalsIgnoreCase("null") || dob.equalsIgnoreCase("00-00-0000") ? "" : dob;

		String houseNo = CommonUtils.getJsonString(jsonObj, "houseNumber");
		houseNo = houseNo.equalsIgnoreCase("null") ? "" : houseNo;

		String suffix = CommonUtils.getJsonString(jsonObj, "suffix");
		suffix = suffix.equalsIgnoreCase("null") ? "" : suffix;

		// The key is Street with a capital S; the stored field is street.
		String street = CommonUtils.getJsonString(jsonObj, "Street");
		street = street.equalsIgnoreCase("null") ? "" : street;
		String postCode = CommonUtils.getJsonString(jsonObj, "postCode");
		postCode = postCode.equalsIgnoreCase("null") ? "" : postCode;

		int groupId = CommonUtils.parseJsonInt(jsonObj, "groupId");

		String lastpurchase = CommonUtils.getJsonString(jsonObj, "lastPurchaseDate");
		// The last purchase date gets the same two placeholder checks as the birth date.
		lastpurchase = lastpurchase.equalsIgnoreCase("null") || lastpurchase.equalsIgnoreCase("00-00-0000") ? ""
				: lastpurchase;

		String accountTitle = CommonUtils.getJsonString(jsonObj, "accountTitle");
		accountTitle = accountTitle.equalsIgnoreCase("null") ? "" : accountTitle;

		String accountNumber = CommonUtils.getJsonString(jsonObj, "accountNumber");
		accountNumber = accountNumber.equalsIgnoreCase("null") ? "" : accountNumber;

		String blockNotificationTo = CommonUtils.getJsonString(jsonObj, "blockNotificationTo");
		// Both notification-block dates treat null and 00-00-0000 as empty, matching the other
		// date fields.
		blockNotificationTo = blockNotificationTo.equalsIgnoreCase("null")
				|| blockNotificationTo.equalsIgnoreCase("00-00-0000") ? "" : blockNotificationTo;

		String blockNotificationStart = CommonUtils.getJsonString(jsonObj, "blockNotificationStart");
		blockNotificationStart = blockNotificationStart.equalsIgnoreCase("null")
				|| blockNotificationStart.equalsIgnoreCase("00-00-0000") ? "" : blockNotificationStart;

		

		// The key is BicCode with a capital B and C; the result becomes bicCode.
		String bankBic = CommonUtils.getJsonString(jsonObj, "BicCode");
		bankBic = bankBic.equalsIgnoreCase("null") ? "" : bankBic;

		



		String masterCardNumber = CommonUtils.getJsonString(jsonObj, "masterCardNumber");
		masterCardNumber = masterCardNumber.equalsIgnoreCase("null") ? "" : masterCardNumber;

		String masterCardTitle = CommonUtils.getJsonString(jsonObj, "masterCardTitle");
		masterCardTitle = masterCardTitle.equalsIgnoreCase("null") ? "" : masterCardTitle;

		String mailList = CommonUtils.getJsonString(jsonObj, "mailList");
		mailList = mailList.equalsIgnoreCase("null") ? "" : mailList;

		int allowCashmail = CommonUtils.parseJsonInt(jsonObj, "allowCashmail");
		int allowTopActy = CommonUtils.parseJsonInt(jsonObj, "allowTopActies");
		int allowMonthlyAccount = CommonUtils.parseJsonInt(jsonObj, "allowMonthlyAccount");
		String userMailingList = CommonUtils.getJsonString(jsonObj, "userMailList");

		String registerKey = CommonUtils.getJsonString(jsonObj, "registerKey");

		// loginToken is passed empty and isSocial false, so every profile built from JSON starts
		// inactive with activeFlag 0.
		UserProfile userProfile = new UserProfile(userName, "", usrId, eMail, fName, lName, userMailingList,
				userAvatar, gender, saldo, false, registerKey, phone, dob, houseNo, suffix, street, city, postCode,
				lastpurchase, groupId, accountTitle, accountNumber, blockNotificationStart, blockNotificationTo, allowCashmail,
				allowTopActy, allowMonthlyAccount, isBonus, bankBic);

		// These fields are not constructor parameters, so they are set after construction.
		// testimonial, location and dateCreated keep their raw text with no placeholder cleanup.
		userProfile.setDobSet(dobSet);
		userProfile.setBalance(saldo);
		userProfile.setTestimonial(testimonial);
		userProfile.location = location;
		userProfile.masterCardTitle = masterCardTitle;
		userProfile.masterCardNumber = masterCardNumber;
		userProfile.dateCreated = CommonUtils.getJsonString(jsonObj, "dateCreated");
		userProfile.allow3Months = CommonUtils.parseJsonInt(jsonObj, "allow3Months");
		userProfile.dateOfBirth = dob;
		return userProfile;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setDobSet(int dobSet) {
		this.dobSet = dobSet;
	}

	/**
	 * Only 1 marks the user active. Any other value, such as 0, 2 or -1, sets active to false and
	 * activeFlag to 0, so the two fields agree after this call.
	 */
	public void setActiveFlag(int flag) {
		if (flag == 1) {
			active = true;
			activeFlag = 1;
		} else {
			active = false;
			activeFlag = 0;
		}
	}

	public void setTestimonial(String testimonial) {
		this.testimonial = testimonial;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setRegisterKey(String registerKey) {
		this.registerKey = registerKey;
	}

	/**
	 * balance is a primitive float, so it can hold 0 but never null.
	 */
	public void setBalance(float balance) {
		this.balance = balance;
	}

	public void setLoginToken(String loginToken) {
		this.loginToken = loginToken;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Parameters are positional and many share a type. Note that cashMailingAllowed fills
	 * allowCashmail, topActiesAllowed fills allowTopOffers, isProfileBonus fills profileBonus and
	 * allowMonthlyAccount fills monthlyAccountAllowed.
	 */
	public UserProfile(String userName, String loginToken, int userId, String email, String firstName, String lastName,
			String mailingList, String avatar, String gender, float balance, boolean isSocial, String registerKey,
			String phone, String dob, String houseNumber, String suffix, String street, String city, String postCode,
			String lastPurchaseDate, int groupId, String accountTitle, String accountNumber,
			String notificationStartDate, String notificationEndDate, int cashMailingAllowed, int topActiesAllowed,
			int allowMonthlyAccount, int isProfileBonus, String bankBic) {

		this.userName = userName;
		this.loginToken = loginToken;
		this.userId = userId;
		this.email = email;
		this.firstName = firstName;
		this.lastName = lastName;
		this.userMailList = mailingList;
		this.avatar = avatar;
		this.gender = gender;
		this.balance = balance;

		this.houseNumber = houseNumber;
		this.suffix = suffix;
		this.street = street;
		this.city = city;
		this.dateOfBirth = dob;
		this.phone = phone;
		this.registerKey = registerKey;
		this.postCode = postCode;
		this.groupId = groupId;
		this.lastPurchaseDate = lastPurchaseDate;
		this.accountNumber = accountNumber;
		this.accountTitle = accountTitle;
		this.blockNotificationStart = notificationStartDate;
		this.blockNotificationTo = notificationEndDate;
		this.allowCashmail = cashMailingAllowed;
		this.allowTopOffers = topActiesAllowed;
		this.profileBonus = isProfileBonus;
		this.monthlyAccountAllowed = allowMonthlyAccount;

		this.bicCode = bankBic;

		// isSocial only decides the active state through setActiveFlag; it is not stored on its
		// own.
		if (isSocial)
			setActiveFlag(1);
		else
			setActiveFlag(0);

	}
}
