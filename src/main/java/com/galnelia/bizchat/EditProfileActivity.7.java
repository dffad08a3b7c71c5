package com.galnelia.bizchat;

import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.galnelia.bizchat.utils.GenericTextWatcher;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.utils.ViewId;
import com.pelnevio.platform.communication.Communication;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.List;
import java.util.Map;

/**
 * Builds personal and emergency phone rows at runtime, each with a label that opens a label picker
 * and a minus icon that removes the row.
 */
public class EditProfileActivity extends BaseAppCompatActivity implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener, RequestCallback {

    // Layout components.
    private LinearLayout editContactPhoneContainer2;
    private InputFilter[] pArray;
    private LinearLayout currentPhoneLayout;
    private EditText currentPhoneValue;
    private TextView txtPersonalPhoneLabel;
    private LinearLayout phonePersonalLayout;
    private int containerComponentLeftPadding;
    private int leftMargin;
    private int drawablePadding;
    private int bottomMargin;

    /**
     * Entries loaded from storage; removing a row takes its entry out of these lists.
     */
    private List<Communication> prevPersonalPhnCommList;
    private List<Communication> prevEmergPhnCommList;
    private List<Communication> prevSecEmergPhnCommList;
    /**
     * Removed stored entries, each marked DELETE.
     */
    private List<Communication> deletePersonalPhnCommList;
    private List<Communication> deleteEmergPhnCommList;


    // Boolean flags.
    private boolean flag;

    // HashMap taking key as Emergency contact container
    // and Value as new layout having '+' icon for creating new Emergency contact.
    private Map<LinearLayout, LinearLayout> emergencyContactPlusMap;

    // HashMap taking key as '-' icon for deleting emergency contact
    // and Value as old Emergency contact layout container .
    private Map<ImageView, LinearLayout> emergencyContactMinusMap;

    /**
     * Maps a contact's add-phone layout to the container its phone rows go into.
     */
    private Map<LinearLayout, LinearLayout> emergencyContactMap;

    private List<Integer> personalPhnValueIdList;
    private List<Integer> personalPhnSubTypeIdList;

    // Unique ids for Phone name;
    private int primaryContact = 111;
    /**
     * primaryNameId and phoneLabelId are both 112. The name ids are compared as text with the add
     * layout tags.
     */
    private int primaryNameId = primaryContact + 1;
    private int primaryPhnCounter = 1;
    private int phoneLabelId = primaryContact + 1;
    private int phoneValueId = primaryContact + 9;
    private int secondaryNameId = secondaryContact + 1;
    private int secondaryPhnCounter = 1;
    private int secondaryPhoneLabelId = secondaryContact + 1;
    private int secondaryphoneValueId = secondaryContact + 9;

    // Number of emergency phones added per contact.
    private int emergPrimaryPhoneMaxLimit = 0;
    private int emergSecondaryPhoneMaxLimit = 0;

    /**
     * Method for populating Personal Phone Data.
     *
     */
    private void populatePersonalPhoneData(String personalPhone,
                                           final Communication socialCommunication) {

        // When flag is true, the call only relabels the row recorded by the last label click and
        // moves its cursor to the end; no new row is built.
        if (flag) {
            txtPersonalPhoneLabel.setText(personalPhone);
            currentPhoneValue.setSelection(currentPhoneValue.getText().length());
        } else {
            // Each row is laid out horizontally: minus icon, then a vertical block with the label
            // above the value field.
            LinearLayout llPersonalPhoneContainer = new LinearLayout(this);
            LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            llPersonalPhoneContainer.setLayoutParams(linearLayoutParam);
            llPersonalPhoneContainer.setOrientation(LinearLayout.HORIZONTAL);
            final ImageView minusIcon;
            minusIcon = new ImageView(this);
            minusIcon.setBackgroundResource(R.drawable.ic_minus);
            llPersonalPhoneContainer.addView(minusIcon);

            // Phone Text Container.
            LinearLayout textContainer = new LinearLayout(this);
            textContainer.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            textContainer.setOrientation(LinearLayout.VERTICAL);
            textContainer.setPadding(containerComponentLeftPadding, 0, 0, 0);

            // Phone label TextView
            txtPersonalPhoneLabel = new TextView(this);
            // Generated ids are kept in lists, label ids apart from value ids, in the order the
            // rows were added.
            int personalPhnSubTypeId = ViewId.getInstance().getUniqueId();
            txtPersonalPhoneLabel.setId(personalPhnSubTypeId);
            personalPhnSubTypeIdList.add(personalPhnSubTypeId);
            txtPersonalPhoneLabel.setText(personalPhone);
            txtPersonalPhoneLabel.setPadding(leftMargin, 0, 0, 0);
            txtPersonalPhoneLabel.setTextColor(getResources().getColor(
                    R.color.lightTeal));
            txtPersonalPhoneLabel.setTypeface(EdApplication.HELVETICA_NEUE);
            txtPersonalPhoneLabel.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    getResources()
                            .getDimension(R.dimen.standard_text_size));

            // Phone Value TextView
            final EditText txtPersonalPhnValue = new EditText(this);
            // A new, empty row takes focus and opens the keyboard; rows filled from stored entries
            // keep the keyboard hidden.
            if (socialCommunication == null) {
                txtPersonalPhnValue.requestFocus();
                Utils.showKeyboardForDynamicField(this);
            } else {
                txtPersonalPhnValue.clearFocus();
                Utils.hideKeyboard(this);
            }
            txtPersonalPhnValue.setHintTextColor(getResources().getColor(
                    R.color.darkGrey));
            int personalPhnId = ViewId.getInstance().getUniqueId();
            txtPersonalPhnValue.setId(personalPhnId);
            personalPhnValueIdList.add(personalPhnId);
            txtPersonalPhnValue.setCompoundDrawablePadding(drawablePadding);
            txtPersonalPhnValue.addTextChangedListener(new GenericTextWatcher(
                    txtPersonalPhnValue, this));
            txtPersonalPhnValue.setTypeface(EdApplication.HELVETICA_NEUE);
            if (socialCommunication != null) {
                txtPersonalPhnValue.setText(socialCommunication.getValue());
                txtPersonalPhnValue.setSelection(txtPersonalPhnValue.getText()
                        .length());
                // The tag holds the stored entry's id; a null tag marks a row added on this
                // screen.
                txtPersonalPhnValue.setTag(socialCommunication.getEntityId());
                // The clear-on-touch handler is attached only to rows filled from stored entries.
                txtPersonalPhnValue
                        .setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                Display display = getWindowManager().getDefaultDisplay();
                                int screenWidth = display.getWidth();
                                int rightMarginOfEditText = txtPersonalPhnValue.getRight();
                                int widthFromRight = screenWidth - rightMarginOfEditText;
                                // Pixels between the field's right edge and the screen edge, less
                                // bottomMargin, used to shift the screen-based raw X so it can be
                                // compared with the parent-relative getRight(). For example, with
                                // a 1080 px screen, getRight() 1000 and bottomMargin 20, this is
                                // 60; with a 48 px drawable the field clears when rawX - 60 >=
                                // 952, so for a touch at raw X 1012 or further right.
                                float currentWidthRight = Math.abs(widthFromRight) - bottomMargin;

                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    // Long-click is turned off for this field after the first
                                    // finger-up.
                                    txtPersonalPhnValue
                                            .setLongClickable(false);
                                    // Touch on the right compound drawable clears the field.
                                    if (event.getRawX() - currentWidthRight >= txtPersonalPhnValue
                                            .getRight()
                                            - txtPersonalPhnValue
                                            .getCompoundDrawables()[2]
                                            .getBounds().width()) {
                                        txtPersonalPhnValue.setText("");
                                        // Clearing also removes every compound drawable, so the
                                        // clear area stops responding until a drawable is set
                                        // again.
                                        txtPersonalPhnValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                        // Returning true consumes the finger-up, so the EditText
                                        // does not also handle it.
                                        return true;
                                    }
                                }
                                // All other touches go on to the normal EditText handling.
                                return false;
                            }
                        });
            } else {
                txtPersonalPhnValue.setTag(null);
            }
            txtPersonalPhnValue.setInputType(InputType.TYPE_CLASS_PHONE);
            Utils.setCursorDrawable(txtPersonalPhnValue);
            txtPersonalPhnValue.setHint(Utils
                    .actionBarTitle(getResources().getString(
                            R.string.EDAddPhonePlaceholder)));
            txtPersonalPhnValue.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            txtPersonalPhnValue
                    .setPadding(
                            (int) TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 9,
                                    getResources().getDisplayMetrics()), 0,
                            bottomMargin, bottomMargin);
            txtPersonalPhnValue.setTextColor(getResources().getColor(
                    R.color.black));
            txtPersonalPhnValue.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(
                            R.dimen.standard_text_size));
            // Every phone field shares the same input filter array.
            txtPersonalPhnValue.setFilters(pArray);

            txtPersonalPhoneLabel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Utils.hideKeyboardForDynamicField(EditProfileActivity.this, txtPersonalPhnValue);
                    // The clicked label and its value field are remembered, and flag is set, so
                    // the next populate call relabels this row instead of adding one. Request code
                    // 6 is for personal labels, 7 for emergency labels.
                    txtPersonalPhoneLabel = (TextView) v;
                    currentPhoneValue = txtPersonalPhnValue;
                    flag = true;

                    Intent socialPhoneLabelIntent = new Intent(
                            EditProfileActivity.this,
                            SocialOrPersonalPhoneLabelActivity.class);
                    socialPhoneLabelIntent.putExtra("socialOrPhone",
                            "personalPhone");
                    socialPhoneLabelIntent.putExtra("selectedLabel",
                            txtPersonalPhoneLabel.getText().toString());
                    startActivityForResult(socialPhoneLabelIntent, 6);
                }
            });
            textContainer.addView(txtPersonalPhoneLabel);
            textContainer.addView(txtPersonalPhnValue);

            llPersonalPhoneContainer.addView(textContainer);
            editContactPhoneContainer2.addView(llPersonalPhoneContainer);


            // Once the container holds three or more child views, the add-phone row is hidden.
            if (editContactPhoneContainer2.getChildCount() >= 3) {
                phonePersonalLayout.setVisibility(View.GONE);
            } else {
                phonePersonalLayout.setVisibility(View.VISIBLE);
            }

            minusIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.hideKeyboardForDynamicField(EditProfileActivity.this, txtPersonalPhnValue);
                    // Stored entries move from the previous list to the delete list, marked
                    // DELETE. Rows added on this screen are only removed from the view.
                    if (socialCommunication != null) {
                        prevPersonalPhnCommList.remove(socialCommunication);
                        socialCommunication.setLastOperationType(DatabaseOperationType.DELETE);
                        deletePersonalPhnCommList.add(socialCommunication);
                    }
                    editContactPhoneContainer2
                            .removeView(llPersonalPhoneContainer);


                    // Here visibility depends on how many stored entries remain, not on how many
                    // rows are shown.
                    if (prevPersonalPhnCommList.size() > 2) {
                        phonePersonalLayout.setVisibility(View.GONE);
                    } else {
                        phonePersonalLayout.setVisibility(View.VISIBLE);
                    }

                }
            });

        }

    }

    /**
     * Method for populating Emergency Phone Data.
     *
     * @param emergencyPhoneLabel label shown above the phone field
     * @param socialOrEmerCommunication existing phone entry, or null for a new one
     */
    private void populateEmergencyPhoneData(String emergencyPhoneLabel,
                                            final Communication socialOrEmerCommunication) {

        // When flag is true, only the row picked by the last label click is relabelled; counters
        // and maps stay as they are.
        if (flag) {
            txtPersonalPhoneLabel.setText(emergencyPhoneLabel);
            currentPhoneValue.setSelection(currentPhoneValue.getText().length());
        } else {

            // currentPhoneLayout must already be set and tagged; its tag text, compared with
            // primaryNameId or secondaryNameId, decides which contact's phone count is raised.
            if (currentPhoneLayout.getTag().toString().
                    equals(String.valueOf(primaryNameId))) {
                emergPrimaryPhoneMaxLimit++;
            } else if (currentPhoneLayout.getTag().toString().
                    equals(String.valueOf(secondaryNameId))) {
                emergSecondaryPhoneMaxLimit++;
            }
            // A contact's add layout is hidden once it has two phone rows.
            if (currentPhoneLayout.getTag().toString().
                    equals(String.valueOf(primaryNameId))
                    && emergPrimaryPhoneMaxLimit >= 2) {
                currentPhoneLayout.setVisibility(View.GONE);
            }

            if (currentPhoneLayout.getTag().toString().
                    equals(String.valueOf(secondaryNameId))
                    && emergSecondaryPhoneMaxLimit >= 2) {
                currentPhoneLayout.setVisibility(View.GONE);
            }


            LinearLayout llEmergPhoneContainer = new LinearLayout(this);
            LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            llEmergPhoneContainer.setLayoutParams(linearLayoutParam);
            llEmergPhoneContainer.setOrientation(LinearLayout.HORIZONTAL);
            final ImageView minusIcon;

            minusIcon = new ImageView(this);
            minusIcon.setBackgroundResource(R.drawable.ic_minus);
            llEmergPhoneContainer.addView(minusIcon);

            // Phone Text Container.
            LinearLayout textContainer = new LinearLayout(this);
            textContainer.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            textContainer.setOrientation(LinearLayout.VERTICAL);
            textContainer.setPadding(containerComponentLeftPadding, 0, 0, 0);

            // Phone label TextView
            txtPersonalPhoneLabel = new TextView(this);
            txtPersonalPhoneLabel.setText(emergencyPhoneLabel);
            txtPersonalPhoneLabel.setPadding(leftMargin, 0, 0, 0);
            txtPersonalPhoneLabel.setTextColor(getResources().getColor(
                    R.color.lightTeal));
            txtPersonalPhoneLabel.setTypeface(EdApplication.HELVETICA_NEUE);
            txtPersonalPhoneLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(
                            R.dimen.standard_text_size));

            // Phone value EditText
            final EditText txtEmergPhnValue = new EditText(this);
            if (socialOrEmerCommunication == null) {
                txtEmergPhnValue.requestFocus();
                Utils.showKeyboardForDynamicField(this);
            } else {
                txtEmergPhnValue.clearFocus();
                Utils.hideKeyboard(this);
            }
            txtEmergPhnValue.setHintTextColor(getResources()
                    .getColor(R.color.darkGrey));
            // The fourth ancestor of the add layout is taken as the contact container, so the add
            // layout must sit exactly four LinearLayout levels below it. An id equal to
            // primaryContact means the primary contact; any other id is treated as the secondary
            // one.
            LinearLayout llGrandParent = (LinearLayout) currentPhoneLayout
                    .getParent().getParent().getParent().getParent();

            if (llGrandParent.getId() == primaryContact) {
                // Ids are base plus a running counter. With primaryContact 111, the first primary
                // row gets label id 113 (112 + 1) and value id 121 (120 + 1). The counter only
                // grows, so ids of removed rows are not reused.
                txtPersonalPhoneLabel.setId(phoneLabelId
                        + primaryPhnCounter);
                txtEmergPhnValue.setId(phoneValueId + primaryPhnCounter);
                primaryPhnCounter++;
            } else {
                txtPersonalPhoneLabel.setId(secondaryPhoneLabelId
                        + secondaryPhnCounter);
                txtEmergPhnValue.setId(secondaryphoneValueId
                        + secondaryPhnCounter);
                secondaryPhnCounter++;
            }

            txtEmergPhnValue.setCompoundDrawablePadding(drawablePadding);
            txtEmergPhnValue.addTextChangedListener(new GenericTextWatcher(
                    txtEmergPhnValue, this));
            txtEmergPhnValue.setTypeface(EdApplication.HELVETICA_NEUE);
            if (socialOrEmerCommunication != null) {
                txtEmergPhnValue.setText(socialOrEmerCommunication.getValue());
                txtEmergPhnValue.setSelection(txtEmergPhnValue.getText()
                        .length());
                txtEmergPhnValue.setTag(socialOrEmerCommunication.getEntityId());

                txtEmergPhnValue
                        .setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                Display display = getWindowManager().getDefaultDisplay();
                                int screenWidth = display.getWidth();
                                int rightMarginOfEditText = txtEmergPhnValue.getRight();
                                int widthFromRight = screenWidth - rightMarginOfEditText;
                                float currentWidthRight = Math.abs(widthFromRight) - bottomMargin;

                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    txtEmergPhnValue
                                            .setLongClickable(false);
                                    // Touch on the right compound drawable clears the field.
                                    if (event.getRawX() - currentWidthRight >= txtEmergPhnValue
                                            .getRight()
                                            - txtEmergPhnValue
                                            .getCompoundDrawables()[2]
                                            .getBounds().width()) {
                                        txtEmergPhnValue.setText("");
                                        txtEmergPhnValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                        return true;
                                    }
                                }
                                return false;
                            }
                        });
            } else {
                txtEmergPhnValue.setTag(null);
            }
            txtEmergPhnValue.setInputType(InputType.TYPE_CLASS_PHONE);
            Utils.setCursorDrawable(txtEmergPhnValue);
            txtEmergPhnValue.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(
                            R.dimen.standard_text_size));
            txtEmergPhnValue.setFilters(pArray);
            txtEmergPhnValue.setHint(Utils.actionBarTitle(getResources()
                    .getString(R.string.EDAddPhonePlaceholder)));
            txtEmergPhnValue.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            txtEmergPhnValue
                    .setPadding(
                            (int) TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 9,
                                    getResources().getDisplayMetrics()), 0,
                            bottomMargin, bottomMargin);
            txtEmergPhnValue.setTextColor(getResources().getColor(
                    R.color.black));

            textContainer.addView(txtPersonalPhoneLabel);

            txtPersonalPhoneLabel
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Utils.hideKeyboardForDynamicField(EditProfileActivity.this, txtEmergPhnValue);
                            txtPersonalPhoneLabel = (TextView) v;
                            currentPhoneValue = txtEmergPhnValue;
                            // Same as for personal rows, but the picker is opened with request
                            // code 7.
                            flag = true;

                            Intent emergPhnLabelIntent = new Intent(
                                    EditProfileActivity.this,
                                    EmergencyPhoneLabelActivity.class);
                            emergPhnLabelIntent.putExtra(
                                    "selectedEmergencyPhn",
                                    txtPersonalPhoneLabel.getText().toString());
                            startActivityForResult(emergPhnLabelIntent, 7);
                        }
                    });

            textContainer.addView(txtEmergPhnValue);

            llEmergPhoneContainer.addView(textContainer);

            // The row is attached, and its maps filled, only when the label is non-empty. With an
            // empty label the row is built but never shown, and its minus icon has no map entry.
            if (!"".equals(emergencyPhoneLabel)) {
                // emergencyContactMap leads from the add layout to that contact's phone list
                // container. The plus map stores the reverse, and the minus map leads from the
                // icon to the container, so the remove handler can get back to the add layout.
                LinearLayout llTemp = emergencyContactMap
                        .get(currentPhoneLayout);
                emergencyContactPlusMap.put(llTemp, currentPhoneLayout);
                llTemp.addView(llEmergPhoneContainer);
                emergencyContactMinusMap.put(minusIcon, llTemp);
            }

            minusIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.hideKeyboardForDynamicField(EditProfileActivity.this, txtEmergPhnValue);

                    // Lookups go icon to container to add layout, so both maps must hold entries
                    // written when this row was added.
                    LinearLayout llTemp = emergencyContactMinusMap.get(v);
                    if (socialOrEmerCommunication != null) {
                        // A stored entry may belong to either contact's list; either way it is
                        // marked DELETE and collected in the single deleteEmergPhnCommList.
                        if (prevEmergPhnCommList.contains(socialOrEmerCommunication)) {
                            prevEmergPhnCommList.remove(socialOrEmerCommunication);
                            socialOrEmerCommunication.setLastOperationType(DatabaseOperationType.DELETE);
                            deleteEmergPhnCommList.add(socialOrEmerCommunication);
                        }
                        if (prevSecEmergPhnCommList.contains(socialOrEmerCommunication)) {
                            prevSecEmergPhnCommList.remove(socialOrEmerCommunication);
                            socialOrEmerCommunication.setLastOperationType(DatabaseOperationType.DELETE);
                            deleteEmergPhnCommList.add(socialOrEmerCommunication);
                        }
                    }

                    LinearLayout llNewPlusLayout = emergencyContactPlusMap
                            .get(llTemp);

                    // The count of the contact that owns this row goes down before the add layout
                    // is shown again.
                    if (llNewPlusLayout.getTag().toString().
                            equals(String.valueOf(primaryNameId))) {
                        emergPrimaryPhoneMaxLimit--;
                    } else if (llNewPlusLayout.getTag().toString().
                            equals(String.valueOf(secondaryNameId))) {
                        emergSecondaryPhoneMaxLimit--;
                    }

                    if (llNewPlusLayout.getTag().toString().
                            equals(String.valueOf(primaryNameId))
                            && emergPrimaryPhoneMaxLimit <= 2) {
                        llNewPlusLayout.setVisibility(View.VISIBLE);

                    }

                    if (llNewPlusLayout.getTag().toString().
                            equals(String.valueOf(secondaryNameId))
                            && emergSecondaryPhoneMaxLimit <= 2) {
                        llNewPlusLayout.setVisibility(View.VISIBLE);
                    }

                    // The row view is removed last, after the counts and the add layout visibility
                    // are updated.
                    llTemp.removeView(llEmergPhoneContainer);

                }
            });
        }
    }
}
