/*
 * Holds UI label strings read from JSON by Gson, with each field bound to a JSON key by
 * @SerializedName. Gson creates the object through its implicit no-argument constructor, so the
 * field initializers run. A key missing from the JSON therefore leaves uploadPdfFile and
 * passValidationTitle as empty strings and the other fields null. Some labels are public fields
 * read directly, while others are private and are read only through getters.
 */
package app.labels;

import com.google.gson.Gson;

import com.google.gson.annotations.SerializedName;

public class AppLabels {

    @SerializedName("err_upload_pdf_file")
    public String errUploadPdf;
    @SerializedName("lbl_upload_pdf_file")
    public String uploadPdfFile = "";

    @SerializedName("lbl_phone_number_format")
    private String phoneNumberFormat;

    @SerializedName("lbl_invalid_phonenumber")
    private String invalidPhoneNumber;

    /**
     * The birthday, gift-card and store-access labels have no getters, so callers read these
     * public fields directly.
     */
    @SerializedName("lbl_birthday_desc")
    public String birthdayDesc;
    @SerializedName("set_dob_image_text")
    public String setDobImageText;
    @SerializedName("lbl_dob_already_set")
    public String dobAlreadySet;

    @SerializedName("lbl_giftcard_cannot_add_more_products_errMsg")
    public String giftcardMoreProductsError;

    @SerializedName("err_pass_validation_length")
    public String passLengthError;

    @SerializedName("err_pass_validation_numbers")
    public String passNumbersError;

    @SerializedName("err_pass_validation_special")
    public String passSpecialError;

    @SerializedName("err_pass_validation_lowercase")
    public String passLowercaseError;

    @SerializedName("err_pass_validation_uppercase")
    public String passUppercaseError;

    @SerializedName("lbl_whatsapp_popup_topLabel")
    private String whatsappTopLabel;

    @SerializedName("lbl_store_access_restricted")
    public String storeAccessRestricted;
    @SerializedName("lbl_pass_validation_title")
    public  String passValidationTitle="";

    @SerializedName("lbl_whatsapp_popup_enterYourNumber")
    private String whatsappEnterNumber;

    /**
     * Any exception while parsing is swallowed and null is returned, so callers must check for
     * null before reading labels.
     */
    public static AppLabels fromJson(String json) {
        try {
            return new Gson().fromJson(json, AppLabels.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The password-rule messages are public fields, and these getters return the same values.
     */
    public String getPassLengthError() {
        return passLengthError;
    }

    public String getPassLowercaseError() {
        return passLowercaseError;
    }

    public String getPassNumbersError() {
        return passNumbersError;
    }

    public String getPassSpecialError() {
        return passSpecialError;
    }

    public String getPassUppercaseError() {
        return passUppercaseError;
    }

    public String getErrUploadPdf() {
        return errUploadPdf;
    }

    public String getInvalidPhoneNumber() {
        return invalidPhoneNumber;
    }

    public String getPassValidationTitle() {
        return passValidationTitle;
    }

    public String getPhoneNumberFormat() {
        return phoneNumberFormat;
    }

    public String getUploadPdfFile() {
        return uploadPdfFile;
    }

    /**
     * The getter's name differs from its field: it returns whatsappEnterNumber, mapped from
     * lbl_whatsapp_popup_enterYourNumber.
     */
    public String getEnterYourNumber() {
        return whatsappEnterNumber;
    }

    public String getWhatsappTopLabel() {
        return whatsappTopLabel;
    }




}
