/*
 * Carries the data a set-password step needs between Android components as a Parcelable: user
 * email, tenant and token ids, account-setup and invited-user flags, and a command type. The
 * Parcel constructor and writeToParcel must handle the fields in one identical order, so any new
 * field has to be added at the same position in both.
 */
package com.galnelia.bizchat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SetPasswordInfo implements Parcelable {

    String userEmail;
    String selectedTenantID;
    String invitedTokenId;
    String urlTokenId;
    boolean isAccountSetUp;
    boolean isInvitedUser;
    int commandType;

    /**
     * Leaves every string null, both flags false and commandType 0 until the setters are called.
     */
    public SetPasswordInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, since Parcel values carry
     * no names.
     */
    public SetPasswordInfo(Parcel in) {
        userEmail = in.readString();
        selectedTenantID = in.readString();
        invitedTokenId = in.readString();
        urlTokenId = in.readString();
        // Each flag comes back from a single byte, where any nonzero value means true.
        isAccountSetUp = in.readByte() != 0;
        isInvitedUser = in.readByte() != 0;
        commandType = in.readInt();
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getSelectedTenantID() {
        return selectedTenantID;
    }

    public void setSelectedTenantID(String selectedTenantID) {
        this.selectedTenantID = selectedTenantID;
    }

    public String getInvitedTokenId() {
        return invitedTokenId;
    }

    public void setInvitedTokenId(String invitedTokenId) {
        this.invitedTokenId = invitedTokenId;
    }

    public boolean isAccountSetUp() {
        return isAccountSetUp;
    }

    public void setIsAccountSetUp(boolean isAccountSetUp) {
        this.isAccountSetUp = isAccountSetUp;
    }

    public boolean isInvitedUser() {
        return isInvitedUser;
    }

    public void setIsInvitedUser(boolean isInvitedUser) {
        this.isInvitedUser = isInvitedUser;
    }

    public int getCommandType() {
        return commandType;
    }

    public void setCommandType(int commandType) {
        this.commandType = commandType;
    }

    public String getUrlTokenId() {
        return urlTokenId;
    }

    public void setUrlTokenId(String urlTokenId) {
        this.urlTokenId = urlTokenId;
    }

    /**
     * Used by Android to rebuild instances from a Parcel; newArray only allocates an array whose
     * slots are all null.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public SetPasswordInfo createFromParcel(Parcel in) {
            return new SetPasswordInfo(in);
        }

        @Override
        public SetPasswordInfo[] newArray(int size) {
            return new SetPasswordInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parceled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int arg1) {
        parcel.writeString(userEmail);
        parcel.writeString(selectedTenantID);
        parcel.writeString(invitedTokenId);
        parcel.writeString(urlTokenId);
        // Each boolean is written as a 1 or 0 byte to match the readByte() != 0 check in the
        // Parcel constructor.
        parcel.writeByte((byte) (isAccountSetUp ? 1 : 0));
        parcel.writeByte((byte) (isInvitedUser ? 1 : 0));
        parcel.writeInt(commandType);
    }
}
