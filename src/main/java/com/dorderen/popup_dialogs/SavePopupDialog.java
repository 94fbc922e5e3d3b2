/*
 * Lets the user name a piece of Morse content and appends it, as a MorseObject, to a list stored
 * as JSON in preferences. The content and its type come in through the constructor, and the name
 * comes from the EditText. A save tap first runs loadList, which rebuilds the list from the stored
 * JSON, and then saveList, which checks the name, appends the new object and writes the whole list
 * back. On success a centred toast shows and the dialog closes. When the name is rejected, the
 * dialog stays open and saveList shows a toast.
 */
package com.dorderen.popup_dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorderen.R;
import com.dorderen.helpers.Constants;
import com.dorderen.helpers.HelperManager;
import com.dorderen.helpers.SettingsManager;
import com.dorderen.models.MorseObject;
import com.dorderen.utils.PreferencesManager;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

/*
 * This dialog is made without extend Activity
 */
public class SavePopupDialog
        extends BlurPopupDialog
        implements View.OnClickListener {

    /* Variables */
    private Activity activity;
    private EditText etNameOfMorse;
    /**
     * Given by the caller and copied into every MorseObject this dialog saves.
     */
    private String content, typeObjectMorse;

    /**
     * Reloaded on every save tap, so entries stored under the same key since the dialog opened are
     * kept when the list is written back.
     */
    ArrayList<MorseObject> listOfSavedMorse;

    public SavePopupDialog(Activity activity, int dialogLayoutResourceID, int dimmedBackgroundColor,
                           float dimmedBackgroundAlpha, String content, String typeObjectMorse) {

        super(activity, dialogLayoutResourceID, dimmedBackgroundColor, dimmedBackgroundAlpha);
        this.activity = activity;
        this.content = content;
        this.typeObjectMorse = typeObjectMorse;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setButtonsClickListener();
    }

    private void setButtonsClickListener() {

        ImageView btnClosePopup = (ImageView) findViewById(R.id.btnCloseSavePopup);
        btnClosePopup.setOnClickListener(this);

        ImageView btnSave = (ImageView) findViewById(R.id.btnSaveSavePopup);
        btnSave.setOnClickListener(this);

        etNameOfMorse = (EditText) findViewById(R.id.etNameSavePopup);
        etNameOfMorse.setTextColor(SettingsManager.getInstance(getContext()).getColor(Constants.SAVE_POPUP_EDIT_TEXT_COLOR));
        // Installed only after etNameOfMorse is assigned, because the watcher reads that field.
        setDynamicTextFontByAutoFit();

        AutofitTextView tvHeaderTitle = (AutofitTextView) findViewById(R.id.tvHeaderTextSavePopup);
        tvHeaderTitle.setTextColor(SettingsManager.getInstance(getContext()).getColor(Constants.SAVE_POPUP_HEADER_TEXT_COLOR));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCloseSavePopup:
                dismiss();
                break;
            case R.id.btnSaveSavePopup:
                loadList();
                // On failure nothing is written and the dialog stays open, so the user can edit
                // the name and tap save again.
                if (saveList() == true) {
                    // Inform the user
                    // Custom toast
                    Toast toast = Toast.makeText(getContext(), R.string.txtSuccessfullySaved, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    dismiss();
                }
                break;
            default:
                break;

        }
    }

    private void loadList() {
        Gson gson = new Gson();

        // The TypeToken carries the generic element type, so Gson builds MorseObject elements
        // rather than plain maps.
        listOfSavedMorse = gson.fromJson(PreferencesManager.getInstance(getContext()).getStringValue(Constants.NAME_OF_SAVED_MORSE_LIST, ""), new TypeToken<ArrayList<MorseObject>>() {
        }.getType());

        // A stored value that parses to null becomes an empty list. Since onClick always runs
        // loadList before saveList, saveList always has a list to add to.
        if (listOfSavedMorse == null)
            listOfSavedMorse = new ArrayList<>();

    }

    private boolean saveList() {
        boolean isSaved = false;
        String morseName = HelperManager.checkStringSpacesAndTrim(etNameOfMorse.getText().toString());
        // The name returned by HelperManager needs 3 to 50 characters, and a null result shows the
        // length error.
        if (morseName != null && morseName.length() > 2) {
            if (morseName.equalsIgnoreCase(""))
                Toast.makeText(activity, getContext().getString(R.string.txtSavePopupValidationError),
                        Toast.LENGTH_SHORT).show();
            else if (morseName.length() > 50)
                Toast.makeText(activity, getContext().getString(R.string.txtSavePopupTooMuchCharacters),
                        Toast.LENGTH_SHORT).show();
            else {

                // For example, a 2-character name gets the number-of-characters toast and a
                // 51-character name gets the too-many toast. A name of 3 to 50 characters reaches
                // this branch.
                Gson gson = new Gson();

                MorseObject morseObject = new MorseObject();
                morseObject.setName(morseName);
                morseObject.setType(typeObjectMorse);
                morseObject.setContent(content);
                // Names are not compared with entries already saved, so saving the same name twice
                // stores two entries.
                listOfSavedMorse.add(morseObject);

                String gsonObject = gson.toJson(listOfSavedMorse);

                // The whole list is serialized again and replaces the stored value under
                // NAME_OF_SAVED_MORSE_LIST.
                PreferencesManager.getInstance(getContext()).setStringValue(Constants.NAME_OF_SAVED_MORSE_LIST, gsonObject);
                isSaved = true;
            } // else of check chars len > 50
        } // if of string.length > 2
        else
            Toast.makeText(activity, getContext().getString(R.string.txtSavePopupNumberOfCharactersError), Toast.LENGTH_SHORT).show();

        // True only when the object was appended and stored, and only then does onClick show the
        // success toast and close the dialog.
        return isSaved;
    }

    /* Text size Auto fitt */
    private void setDynamicTextFontByAutoFit() {
        // This helper TextView mirrors the typed text, and its text size sets the size of the edit
        // field.
        final TextView tvNameOfMorseHelper = (TextView) findViewById(R.id.etNameSavePopupHelper);

        etNameOfMorse.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                tvNameOfMorseHelper.setText(s);
                // getTextSize returns pixels, so the unit is COMPLEX_UNIT_PX. A helper at 40px
                // gives the field 38px.
                etNameOfMorse.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvNameOfMorseHelper.getTextSize() * 0.95f);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
