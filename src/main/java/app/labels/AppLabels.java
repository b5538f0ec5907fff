package app.labels;

import com.google.gson.Gson;

import app.json.JsonKey;

/**
 * Labels read from JSON. The implicit no-arg constructor runs the field initializers, so the ""
 * defaults survive when a key is absent. An explicit JSON null still overwrites them.
 */
public class AppLabels {

    @JsonKey("err_upload_pdf_file")
    public String errUploadPdf;
    /**
     * Defaults to "" so the getter does not return null when the key is missing.
     */
    @JsonKey("lbl_upload_pdf_file")
    public String uploadPdfFile = "";

    @JsonKey("lbl_phone_number_format")
    private String phoneNumberFormat;

    @JsonKey("lbl_invalid_phonenumber")
    private String invalidPhoneNumber;

    @JsonKey("lbl_birthday_desc")
    public String birthdayDesc;
    @JsonKey("set_dob_image_text")
    public String setDobImageText;
    @JsonKey("lbl_dob_already_set")
    public String dobAlreadySet;

    @JsonKey("lbl_giftcard_cannot_add_more_products_errMsg")
    public String giftcardMoreProductsError;

    @JsonKey("err_pass_validation_length")
    public String passLengthError;

    @JsonKey("err_pass_validation_numbers")
    public String passNumbersError;

    @JsonKey("err_pass_validation_special")
    public String passSpecialError;

    @JsonKey("err_pass_validation_lowercase")
    public String passLowercaseError;

    @JsonKey("err_pass_validation_uppercase")
    public String passUppercaseError;

    @JsonKey("lbl_whatsapp_popup_topLabel")
    private String whatsappTopLabel;

    @JsonKey("lbl_store_access_restricted")
    public String storeAccessRestricted;
    /**
     * Same "" default as uploadPdfFile, kept only when the key is absent.
     */
    @JsonKey("lbl_pass_validation_title")
    public  String passValidationTitle="";

    @JsonKey("lbl_whatsapp_popup_enterYourNumber")
    private String whatsappEnterNumber;

    /**
     * Returns null on any parse exception or null input, instead of throwing. Callers must handle
     * null.
     */
    public static AppLabels fromJson(String json) {
        try {
            return new Gson().fromJson(json, AppLabels.class);
        } catch (Exception e) {
            return null;
        }
    }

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

    public String getEnterYourNumber() {
        return whatsappEnterNumber;
    }

    public String getWhatsappTopLabel() {
        return whatsappTopLabel;
    }




}
