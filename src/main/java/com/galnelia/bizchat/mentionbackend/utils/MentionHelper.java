/*
 * Turns an encoded chat message and its mention list into display HTML, reply text or search text,
 * and builds and edits that list. The encoded text is split on a one-character delimiter. Each
 * segment that is a valid UUID is looked up by MentionId in the list, and every other segment is
 * plain text. One constructor parses the list with Gson, and GetMentionJsonText serializes it
 * again, so edits from AddMention and RemoveMention show up in the next JSON produced.
 */
package com.galnelia.bizchat.mentionbackend.utils;

import com.galnelia.bizchat.mentionbackend.model.MentionJson;
import com.galnelia.bizchat.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MentionHelper {
	/**
	 * Both forms are public and not final. Each Generate method passes the current string form to
	 * String.split, which reads it as a regular expression.
	 */
	public static char charDelimiter = (char) 219;
	public static String delimiter = String.valueOf(charDelimiter);
	private String encodedMessageText = "";
	private List<MentionJson> mentionJsonList;
	public static String ActivePuedoId = "29B8D650-E94C-461E-BD07-74F4E0C833F1";

	/**
	 * Gson returns null for null JSON text, which leaves the list null. The Generate methods
	 * handle a null list, but AddMention then throws NullPointerException.
	 */
	public MentionHelper(String _encodedMessageText, String _mentionJsontext) {
		this.encodedMessageText = _encodedMessageText;
		Type listType = new TypeToken<List<MentionJson>>() {
		}.getType();
		Gson gson = new Gson();
		mentionJsonList = gson.fromJson(_mentionJsontext, listType);
	}

	/**
	 * Starts with an empty list and an empty message, for building mention JSON through
	 * AddMention.
	 */
	public MentionHelper() {
		
		mentionJsonList = new ArrayList<>();
	}

	public String GenerateDisplayHtmlText() {
		if (mentionJsonList == null || mentionJsonList.size() == 0) {
			return "";
		}
		// Example, with D standing for the delimiter: "Hi D<id>D there" splits into "Hi ", "<id>"
		// and " there". String.split drops trailing empty segments.
		String[] messageText = this.encodedMessageText.split(delimiter);
		String displayHtmlText = "";
		for (String data : messageText) {
			if (Utils.checkValidUUID(data) && mentionJsonList != null && !mentionJsonList.isEmpty()) {
				// An id with no match gives -1, which Math.max raises to 0, so the first entry in
				// the list is rendered.
				int Index = Math.max(getIndexOfMention(mentionJsonList, data), 0);
				MentionJson mentionjson = mentionJsonList.get(Index);
				// Type 1 links to EmployeeId and other types link to EntityId. Either way the href
				// is the escaped id, a hyphen and the type number.
				if (mentionjson.getEntityType() == 1) {
					if (mentionjson.getDeleted() == 0) {
						displayHtmlText = displayHtmlText + "<font color='#1AA192'><a href='"
								+ escapeHtml(mentionjson.getEmployeeId()) + "-" + mentionjson.getEntityType() + "'>"
								+ escapeHtml(mentionjson.getEntityName())
								+ "</a></font>";
					} else {
						displayHtmlText = displayHtmlText + escapeHtml(mentionjson.getEntityName());
					}
				} else {
					if (mentionjson.getDeleted() == 0) {
						displayHtmlText = displayHtmlText + "<font color='#1AA192'><a href='" + escapeHtml(mentionjson.getEntityId())
								+ "-" + mentionjson.getEntityType() + "'>"
								+ escapeHtml(mentionjson.getEntityName())
								+ "</a></font>";
					} else {
						displayHtmlText = displayHtmlText + escapeHtml(mentionjson.getEntityName());
					}
				}
			} else {
				// Escaping runs before space conversion so that the inserted "&nbsp;" entities are
				// not escaped again.
				displayHtmlText = displayHtmlText + convertsubsting(escapeHtml(data));
			}
		}
		return displayHtmlText;
	}

	/**
	 * Replaces the five HTML-special characters one at a time. A null input returns null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public String GenerateDisplayHtmlTextForReply() {
		if (mentionJsonList == null || mentionJsonList.size() == 0) {
			return "";
		}
		String[] messageText = this.encodedMessageText.split(delimiter);
		String displayHtmlText = "";
		for (String data : messageText) {
			// Replies show every mention as its escaped name without a link, whatever its deleted
			// flag.
			if (Utils.checkValidUUID(data) && mentionJsonList != null && !mentionJsonList.isEmpty()) {
				int Index = Math.max(getIndexOfMention(mentionJsonList, data), 0);
				MentionJson mentionjson = mentionJsonList.get(Index);
				displayHtmlText = displayHtmlText + escapeHtml(mentionjson.getEntityName());
			} else {
				displayHtmlText = displayHtmlText + convertsubsting(escapeHtml(data));
			}
		}
		return displayHtmlText;
	}

	/**
	 * Example: "a  b" with two spaces becomes "a&nbsp; b". Starting at -2 keeps a space at index 0
	 * from being treated as the second space of a pair.
	 */
	public String convertsubsting(
			String msgtext) {
		StringBuilder sb = new StringBuilder(msgtext);
		looperFuction(0, sb, -2);
		return sb.toString();
	}

	// Replaces the earlier space of each consecutive pair with "&nbsp;" so runs of spaces survive HTML rendering.
	public void looperFuction(int initial, StringBuilder sb,
			int startindex) {
		for (int i = initial; i < sb.length(); i++) {
			if (sb.charAt(i) == ' ') {
				if (startindex == i - 1) {
					int endindex = i;
					// Trace of "a  b": at i=2 the space at index 1 becomes "&nbsp;", which gives
					// "a&nbsp; b". The six-character entity replaced one character, so the second
					// space moves from i to i+5=7.
					sb.replace(startindex, endindex, "&nbsp;");
					sb.setCharAt(i + 5, ' ');
					startindex = i + 5;
					// The recursive scan starts just after that space and continues the run, so
					// with three spaces the first two become "&nbsp;" and only the last stays a
					// plain space. The outer loop then goes on over the longer buffer.
					looperFuction(startindex + 1, sb, startindex);
				} else {
					sb.setCharAt(i, ' ');
					startindex = i;
				}
			} else {
				// Any character other than a space ends the run, so the next space starts a new
				// pair.
				startindex = -1;
			}
		}
	}

	/**
	 * Unlike the HTML methods, this method neither escapes nor returns early. With a null or empty
	 * list, UUID segments stay as raw ids in the result.
	 */
	public String GenerateSearchText() {
		String[] messageText = this.encodedMessageText.split(delimiter);
		String displayText = "";

		for (String data : messageText) {
			if (Utils.checkValidUUID(data) && mentionJsonList != null && !mentionJsonList.isEmpty()) {
				int Index = Math.max(getIndexOfMention(mentionJsonList, data), 0);
				MentionJson mentionjson = mentionJsonList.get(Index);
				displayText += mentionjson.getEntityName();

			} else {
				displayText += data;
			}
		}
		return displayText;
	}

	/**
	 * Works like GenerateSearchText, except that each resolved mention gets an "@" in front.
	 */
	public String GenerateSearchTextForMention() {
		String[] messageText = this.encodedMessageText.split(delimiter);
		String displayText = "";
		for (String data : messageText) {
			if (Utils.checkValidUUID(data) && mentionJsonList != null && !mentionJsonList.isEmpty()) {
				int Index = Math.max(getIndexOfMention(mentionJsonList, data), 0);
				MentionJson mentionjson = mentionJsonList.get(Index);
				displayText += "@" + mentionjson.getEntityName();

			} else {
				displayText += data;
			}
		}
		return displayText;
	}

	/**
	 * Adds an active entry with Deleted 0 and no EmployeeId. Duplicate MentionIds are not checked,
	 * and lookups return the first match.
	 */
	public void AddMention(String _EntityId, int _EntityType, String _EntityName, String _MentionId) {
		MentionJson mentionjson = new MentionJson();
		mentionjson.setMentionId(_MentionId);
		mentionjson.setEntityId(_EntityId);
		mentionjson.setEntityType(_EntityType);
		mentionjson.setEntityName(_EntityName);
		mentionjson.setDeleted(0);
		mentionJsonList.add(mentionjson);
	}

	/**
	 * Removes only the first entry whose id matches without regard to case. An unknown id changes
	 * nothing.
	 */
	public void RemoveMention(String _MentionId) {
		int Index = getIndexOfMention(mentionJsonList, _MentionId);
		if (Index >= 0) {
			mentionJsonList.remove(Index);
		}
	}

	/**
	 * Gson writes "null" for a null list. By default it also leaves out null fields, such as the
	 * EmployeeId of entries made by AddMention.
	 */
	public String GetMentionJsonText() {
		Gson gson = new Gson();
		return gson.toJson(mentionJsonList);
	}

	/**
	 * Compares ids case-insensitively and returns the first match, or -1 when there is none.
	 */
	public int getIndexOfMention(List<MentionJson> mentionJsonList, String _MentionId) {
		int Index = -1;
		if (mentionJsonList == null) {
			return Index;
		}

		for (int i = 0; i < mentionJsonList.size(); i++) {
			// An entry with a null MentionId throws NullPointerException here. The list passed in
			// is searched, not the field of the same name.
			if (mentionJsonList.get(i).getMentionId().equalsIgnoreCase(_MentionId)) {
				Index = i;
				break;
			}
		}

		return Index;
	}

}
