/*
 * Holds one tenant registration record and builds a list of such records from an XML pull-parser
 * stream. parseXmlList walks parser events from the current position to the end of the document.
 * It starts a new record at each Tenant start tag and fills the latest record from the TenantId,
 * UserId and Name end tags. Parser and I/O errors are wrapped in EwpException, and parsing never
 * sets the other fields.
 */
package com.pelnevio.platform.tenant;

import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TenantRegister {

	private String name;
	/**
	 * tenantId and userId keep Utils.emptyUUID() when the XML has no matching element, while name
	 * stays null.
	 */
	private UUID tenantId = Utils.emptyUUID();
	private UUID userId = Utils.emptyUUID();
	private String loginToken = "";
	/**
	 * These flags are public, so callers can set them directly as well as through the setters.
	 */
	public boolean isAccountSetup;
	public boolean isInvitedUSer;
	private String invitedEmployeeTokenId = "";

	public static List<TenantRegister> parseXmlList(XmlPullParser parser)
			throws EwpException {

		try {
			List<TenantRegister> results = new ArrayList<TenantRegister>();
			// text holds only the latest TEXT event and is reset at every start tag, so an empty
			// element such as <Name></Name> yields "" rather than the previous element's text.
			String text = "";
			TenantRegister root = null;
			// Reading begins at the parser's current event, so events the parser already passed
			// are not seen.
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					text = "";
					// A second Tenant tag appends another record, and any later fields go to that
					// newest record.
					if (name != null && "Tenant".equals(name)) {
						root = new TenantRegister();
						results.add(root);
					}
					break;
				case XmlPullParser.END_TAG:
					// Each field takes the text read since its start tag. root stays null until the first
					// Tenant tag, so these elements must sit inside one. Malformed UUID text makes
					// UUID.fromString throw IllegalArgumentException, which is not wrapped.
					if (name != null && "TenantId".equals(name)) {
						root.setTenantId(UUID.fromString(text));
					} else if (name != null && "UserId".equals(name)) {
						root.setUserId(UUID.fromString(text));
					} else if (name != null && "Name".equals(name)) {
						root.setName(text);
					}
					break;
				case XmlPullParser.TEXT:
					text = parser.getText();
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				}
				// next() advances the stream, and the loop stops once it reports END_DOCUMENT.
				eventType = parser.next();
			}
			return results;
		} catch (XmlPullParserException ex) {
			throw new EwpException(ex);
		} catch (IOException ex) {
			throw new EwpException(ex);
		}
	}

	public boolean isInvitedUSer() {
		return isInvitedUSer;
	}

	public void setIsInvitedUSer(boolean isInvitedUSer) {
		this.isInvitedUSer = isInvitedUSer;
	}

	public String getInvitedEmployeeTokenId() {
		return invitedEmployeeTokenId;
	}

	public void setInvitedEmployeeTokenId(String invitedEmployeeTokenId) {
		this.invitedEmployeeTokenId = invitedEmployeeTokenId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isAccountSetup() {
		return isAccountSetup;
	}

	public void setIsAccountSetup(boolean isAccountSetup) {
		this.isAccountSetup = isAccountSetup;
	}

	public UUID getTenantId() {
		return tenantId;
	}

	public void setTenantId(UUID tenantId) {
		this.tenantId = tenantId;
	}

	public UUID getUserId() {
		return userId;
	}

	public void setUserId(UUID userId) {
		this.userId = userId;
	}

	public String getLoginToken() {
		return loginToken;
	}

	public void setLoginToken(String loginToken) {
		this.loginToken = loginToken;
	}

}
