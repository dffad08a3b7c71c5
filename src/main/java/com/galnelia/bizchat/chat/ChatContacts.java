/*
 * Carries one chat contact's eight public fields across Android component boundaries as a
 * `Parcelable`. `writeToParcel` writes `recType` as an int and then seven strings. The `Parcel`
 * constructor reads them back in exactly that order, so any field added or reordered in one must
 * be mirrored in the other.
 */
package com.galnelia.bizchat.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatContacts implements Parcelable {

	public int recType;
	public String recuuId;
	public String memberName;
	public String empuserId;
	public String filename;
	public String thumbnailId;
	public String firstName;
	public String lastName;
	
	public ChatContacts(int recType, String recuuId, String memberName, String empuserId, String filename, String thumbnailId, String firstName, String lastName) {
		this.recType = recType;
		this.recuuId = recuuId;
		this.memberName = memberName;
		this.empuserId = empuserId;
		this.filename = filename;
		this.thumbnailId = thumbnailId;
		this.firstName = firstName;
		this.lastName = lastName;
	}
	
	/**
	 * Reads fields in the same order `writeToParcel` writes them; reading in a different order
	 * would shift values into the wrong fields.
	 */
	public ChatContacts(Parcel p) {
		this.recType = p.readInt();
		this.recuuId = p.readString();
		this.memberName = p.readString();
		this.empuserId = p.readString();
		this.filename = p.readString();
		this.thumbnailId = p.readString();
		this.firstName = p.readString();
		this.lastName = p.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(recType);
		dest.writeString(recuuId);
		dest.writeString(memberName);
		dest.writeString(empuserId);
		dest.writeString(filename);
		dest.writeString(thumbnailId);
		dest.writeString(firstName);
		dest.writeString(lastName);
	}

	/**
	 * `CREATOR` is the static field Android looks up to rebuild instances, using the `Parcel`
	 * constructor for each object and `newArray` for arrays.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public ChatContacts createFromParcel(Parcel source) {
			return new ChatContacts(source);
		}

		@Override
		public ChatContacts[] newArray(int i) {
			return new ChatContacts[i];
		}
	};
}
