/*
 * Lets the user view and change a Mastercard number, and opens a separate screen to order a card.
 * When the view is created, it requests the current card details and fills the form with them.
 * Submit checks only the length of the number before posting it, and the reply picks which dialog
 * to show. The card number typed in onClick is kept in a field that submitCardNumber passes to the
 * service.
 */
package app.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velderen.general.ResultStatus;
import com.velderen.left_menu.details.Order_Master_Card;
import com.orangebuddies.iPay.NL.R;

import app.api.ApiService;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.model.Result;
import app.model.UserProfile;
import app.util.CommonUtils;

public class MasterCardUpdateFragment extends Fragment implements android.view.View.OnClickListener {
    /**
     * Static, so it is shared across instances; submitCardNumber replaces it on each submit and
     * the reply callback dismisses it.
     */
    public static ProgressDialog progressDialog;
    String cardNumber;
    EditText nameInput, numberInput;
    TextView nameLabel, numberLabel;
    Button submitButton,applyButton;
    /**
     * Holds the last loaded card details; it is set only by the loadCardInfo callback.
     */
    UserProfile cardInfo;
    LinearLayout progressContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_update_bank_detail_master_card_tab, container, false);
        bindViews(v);
        applyFonts();
        // Loading starts before the listeners are attached, so buttons can be tapped while the
        // details are still loading.
        loadCardInfo();
        bindListeners();

        return v;
    }

    private void bindViews(View v) {
        nameInput = v.findViewById(R.id.et_fragment_update_master_card_name);
        numberInput = v.findViewById(R.id.et_fragment_update_master_card_number);
        submitButton = v.findViewById(R.id.btn_fragment_master_card_submit);
        applyButton = v.findViewById(R.id.btn_fragment_master_card_apply);
        progressContainer = v.findViewById(R.id.fragment_update_bank_detail_progress_container);
        nameLabel = v.findViewById(R.id.txt_fragment_update_master_card_name);
        numberLabel = v.findViewById(R.id.txt_fragment_update_master_card_number);
    }

    private void bindListeners() {
        submitButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);

    }

    private void applyFonts() {
        nameInput.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        numberInput.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        nameLabel.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        numberLabel.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        submitButton.setTypeface(CommonUtils.getBoldTypeface(getActivity()));
    }

    private void loadCardInfo() {
        ApiService apiService = new ApiService(getActivity());
        // The progress container is shown first and hidden again at once when offline, so no
        // loading state stays on screen without a request.
        progressContainer.setVisibility(View.VISIBLE);

        if (!NetworkUtil.isConnected2(getActivity())) {
            progressContainer.setVisibility(View.GONE);
            CommonUtils.showMessageDialog(getActivity(), getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }

        apiService.loadCardDetails(new ResultListener() {
            @Override
            public void onResult(Object object) {
                // The service is expected to pass a UserProfile or null; null falls to the generic
                // error below.
                cardInfo = (UserProfile) object;
                progressContainer.setVisibility(View.GONE);

                if (cardInfo != null && cardInfo.errorStatus == ResultStatus.SUCCESS) {
                    // Once details load, the name field takes no keyboard input, so only the
                    // number can be changed.
                    nameInput.setInputType(InputType.TYPE_NULL);
                    nameInput.setText(cardInfo.masterCardTitle);
                    numberInput.setText(cardInfo.masterCardNumber);

                } else if (cardInfo != null && cardInfo.errorStatus == ResultStatus.FAILURE)
                    CommonUtils.showMessageDialog(getActivity(), cardInfo.note);
                else {
                    // Covers a null result and any status other than SUCCESS or FAILURE.
                    CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(),
                            R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled by the user; it is shown before the connectivity check, so
     * the offline branch has to cancel it again.
     */
    private void submitCardNumber() {
       progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.UPDATING_USER_INFO_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        if (!NetworkUtil.isConnected2(getActivity())) {
            try {
                progressDialog.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            CommonUtils.showMessageDialog(getActivity(), getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }

        new ApiService(getActivity()).submitMastercard(new ResultListener() {
            @Override
            public void onResult(Object object) {

                Result result = (Result) object;

                // The dialog is closed before the isAdded check, so it does not stay up when the
                // fragment was detached during the request.
                try {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!isAdded())
                    return;

                // Any status other than SUCCESS or FAILURE shows no dialog.
                if (result.status == ResultStatus.SUCCESS) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getString(R.string.ACCOUNT_UPDATE_STRING));
                    builder.setTitle(getString(R.string.app_name));
                    builder.setCancelable(false);
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();

                } else if (result.status == ResultStatus.FAILURE)
                    CommonUtils.showMessageDialog(getActivity(), result.message);
                else if (result.status == ResultStatus.FAILURE)
                    CommonUtils.showMessageDialog(getActivity(), result.message);
            }
        }, cardNumber);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the tapped view; submit validates and posts, and apply opens the
        // ordering screen.
        switch (view.getId()) {
            case R.id.btn_fragment_master_card_submit:
                boolean isAllValid = true;
                String errorMessage = "";

                cardNumber = numberInput.getText().toString().trim();

                // validate card numbers
                if (cardNumber.length() == 0 || cardNumber.length() < 9) {
                    errorMessage += getString(R.string.INVALID_ACCOUNT_NUMBER_STRING);
                    isAllValid = false;
                }

                if (isAllValid)
                    submitCardNumber();
                else
                    CommonUtils.showMessageDialog(getActivity(), errorMessage);
                break;
            case R.id.btn_fragment_master_card_apply:
                // Opens the card ordering screen as a new activity; this fragment is not notified
                // when that screen finishes.
                Intent intent=new Intent(getActivity(),Order_Master_Card.class);
                startActivity(intent);
                break;
        }
    }
}
