/*
 * Represents one directory search hit and turns database search results into lists of these
 * objects. Each list method asks a new GlobalSearchData for a cursor, maps each row into a fresh
 * GlobalSearch, and closes the cursor in a finally block even when mapping throws. getRankList
 * returns only entity IDs with three rank numbers, while the other two list methods fill the
 * display fields. The static helpers format result text: getCommunication parses an encoded
 * communication string into labelled entries, and it bolds the first value of each communication
 * type through boldSearchKey, which finds case-insensitive matches with getIndexes.
 */
package com.pelnevio.employeedirectory.employee;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.CommunicationType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GlobalSearch extends BaseEntity {

	private static final String GLOBAL_SEARCH_ENTITY_NAME = "GlobalSearch";

	/**
	 * Separates the key/value tokens inside one encoded communication entry, and also ends every
	 * labelled entry that getCommunication writes.
	 */
	public final static String SEPERETER = "~";

	private String name;
	private String jobTitle;
	private String nickName;
	private String communication;
	private String address;
	private String emergancyContact;
	private String notes;
	private String description;
	private String manager;
	private String status;
	private String reportTo;
	private String groupType;
	private String thumbImgDate;
	private String thumbnailId;
	private String searchEntityName;
	private int rankField;
	private int rankMatch;
	private int rankEntity;
	private String fileName;
	private String fullName;
	private String flowUpID = "";
	private String footer = "";
	private String lastName;
	
	private String email;

	/**
	 * Starts as an empty list, so it is never null; getChildItems returns this same list, so
	 * callers add children to it directly.
	 */
	List<GlobalSearch> childItems = new ArrayList<GlobalSearch>();

	/**
	 * Fixes the base entity name to GlobalSearch; the entity name read from each search row is
	 * kept separately in searchEntityName.
	 */
	public GlobalSearch() {
		super(GLOBAL_SEARCH_ENTITY_NAME);
	}

	public String getCommunication() {
		return communication;
	}

	public void setCommunication(String communication) {
		this.communication = communication;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public List<GlobalSearch> getChildItems() {
		return childItems;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	@Override
	public UUID getEntityId() {
		return entityId;
	}

	@Override
	public void setEntityId(UUID entityId) {
		this.entityId = entityId;
	}

	@Override
	public String getEntityName() {
		return entityName;
	}

	@Override
	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getNickName() {
		return nickName;
	}


	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmergancyContact() {
		return emergancyContact;
	}

	public String getNotes() {
		return notes;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getReportTo() {
		return reportTo;
	}
	
	public String getSearchEntityName() {
		return searchEntityName;
	}

	public void setSearchEntityName(String searchEntityName) {
		this.searchEntityName = searchEntityName;
	}

	public String getThumbImgDate() {
		return thumbImgDate;
	}

	public String getThumbnailId() {
		return thumbnailId;
	}

	public int getRankField() {
		return rankField;
	}

	public int getRankMatch() {
		return rankMatch;
	}

	public int getRankEntity() {
		return rankEntity;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getFlowUpID() {
		return flowUpID;
	}

	public String getLastName() {
		return lastName;
	}

	/**
	 * Runs the search for searchTerm, passing entityFlag unchanged to GlobalSearchData, and maps
	 * each row into a new GlobalSearch in cursor order. A null cursor yields an empty list. An
	 * EntityId that is null or not in UUID form throws out of this method, and the finally block
	 * still closes the cursor.
	 */
	public List<GlobalSearch> getSearchResultList(final String searchTerm,
			int entityFlag) throws EwpException {
		GlobalSearchData searchData = new GlobalSearchData();
		Cursor cursor = searchData.getSearchRestultSet(searchTerm, entityFlag);
		List<GlobalSearch> searchList = new ArrayList<GlobalSearch>();
		if (cursor != null) {
			try {
			while (cursor.moveToNext()) {
				GlobalSearch globalSearch = new GlobalSearch();
				globalSearch.entityId = UUID.fromString(cursor.getString(cursor
						.getColumnIndex("EntityId")));
				// The row's entity name goes here rather than into entityName, which keeps the
				// GlobalSearch name set by the constructor.
				globalSearch.searchEntityName = cursor.getString(cursor
						.getColumnIndex("EntityName"));
				Log.i("TAG", "entity name : "+globalSearch.searchEntityName);
				String name = cursor.getString(cursor.getColumnIndex("Name"));
				
				globalSearch.name = name;

				String fullName = cursor.getString(cursor
						.getColumnIndex("FullName"));

				// An empty or null FullName falls back to Name, so a row with Name "Sales" and a
				// blank FullName gets fullName "Sales".
				if (!TextUtils.isEmpty(fullName)) {
					globalSearch.fullName = fullName;
				} else {
					globalSearch.fullName = name;
				}

				String lastName = cursor.getString(cursor
						.getColumnIndex("LastName"));
				// LastName, FileName and Follow are copied only when non-empty, so blank values
				// leave lastName and fileName null and flowUpID at its empty-string default.
				if (!TextUtils.isEmpty(lastName)) {
					globalSearch.lastName = lastName;
				}

				globalSearch.jobTitle = cursor.getString(cursor
						.getColumnIndex("JobTitle"));
				globalSearch.nickName = cursor.getString(cursor
						.getColumnIndex("NickName"));
				globalSearch.communication = cursor.getString(cursor
						.getColumnIndex("Communication"));
				globalSearch.address = cursor
						.getString(cursor.getColumnIndex("Address"));
				globalSearch.emergancyContact = cursor.getString(cursor
						.getColumnIndex("EmergancyContact"));
				globalSearch.notes = cursor.getString(cursor
						.getColumnIndex("Notes"));
				globalSearch.description = cursor.getString(cursor
						.getColumnIndex("Description"));
				globalSearch.manager = cursor.getString(cursor
						.getColumnIndex("Manager"));
				globalSearch.status = cursor
						.getString(cursor.getColumnIndex("Status"));
				globalSearch.reportTo = cursor.getString(cursor
						.getColumnIndex("ReportTo"));
				globalSearch.email = cursor.getString(cursor
						.getColumnIndex("EmailId"));
				globalSearch.thumbnailId = cursor.getString(cursor
						.getColumnIndex("ThumbnailId"));

				globalSearch.thumbImgDate = cursor.getString(cursor
						.getColumnIndex("ThumbImgDate"));

				String fileName = cursor.getString(cursor
						.getColumnIndex("FileName"));
				if (!TextUtils.isEmpty(fileName)) {
					globalSearch.fileName = fileName;
				}

				String follow = cursor.getString(cursor
						.getColumnIndex("Follow"));
				if (!TextUtils.isEmpty(follow)) {
					globalSearch.flowUpID = follow;
				}

				// Every row from this query is labelled with the Directory group, whatever its
				// entity name.
				globalSearch.groupType = "Directory";
				searchList.add(globalSearch);

			}
			} finally {
				cursor.close();
			}
		}
		return searchList;

	}

	/**
	 * Reads only EntityId and the three rank columns for searchTerm; the display fields of each
	 * returned object stay unset. A NULL rank column leaves that rank at 0. A non-numeric rank
	 * makes Integer.valueOf throw NumberFormatException out of the method, after the cursor is
	 * closed.
	 */
	public List<GlobalSearch> getRankList(final String searchTerm)
			throws EwpException {
		GlobalSearchData searchData = new GlobalSearchData();
		Cursor cursor = searchData.getRankingSearchResult(searchTerm);
		List<GlobalSearch> rankList = new ArrayList<GlobalSearch>();
		if (cursor != null) {
			try {
			while (cursor.moveToNext()) {
				GlobalSearch globalSearch = new GlobalSearch();
				globalSearch.entityId = UUID.fromString(cursor.getString(cursor
						.getColumnIndex("EntityId")));

				if (!cursor.isNull(cursor.getColumnIndex("RankEntity"))) {
					globalSearch.rankEntity = Integer.valueOf(cursor
							.getString(cursor.getColumnIndex("RankEntity")));
				}
				if (!cursor.isNull(cursor.getColumnIndex("RankMatch"))) {
					globalSearch.rankMatch = Integer.valueOf(cursor
							.getString(cursor.getColumnIndex("RankMatch")));
				}
				if (!cursor.isNull(cursor.getColumnIndex("RankField"))) {
					globalSearch.rankField = Integer.valueOf(cursor
							.getString(cursor.getColumnIndex("RankField")));
				}

				rankList.add(globalSearch);

			}
			} finally {
				cursor.close();
			}

		}
		return rankList;

	}

	/**
	 * Fills the same fields as getSearchResultList, but from the ranked query in GlobalSearchData
	 * and with no entity flag. The rank columns are not read here, so those fields stay 0;
	 * getRankList is the only method that sets them.
	 */
	public List<GlobalSearch> getSearchResultListWithRanking(
			final String searchTerm) throws EwpException {
		GlobalSearchData searchData = new GlobalSearchData();
		Cursor cursor = searchData.getSearchResultSetWithRanking(searchTerm);
		List<GlobalSearch> searchList = new ArrayList<GlobalSearch>();
		if (cursor != null) {
			try {
			while (cursor.moveToNext()) {
				GlobalSearch globalSearch = new GlobalSearch();
				globalSearch.entityId = UUID.fromString(cursor.getString(cursor
						.getColumnIndex("EntityId")));
				globalSearch.searchEntityName = cursor.getString(cursor
						.getColumnIndex("EntityName"));
				Log.i("TAG", "entity name : "+globalSearch.searchEntityName);
				String name = cursor.getString(cursor.getColumnIndex("Name"));
				globalSearch.name = name;

				String lastName = cursor.getString(cursor
						.getColumnIndex("LastName"));
				if (!TextUtils.isEmpty(lastName)) {
					globalSearch.lastName = lastName;
				}

				String fullName = cursor.getString(cursor
						.getColumnIndex("FullName"));
				if (!TextUtils.isEmpty(fullName)) {
					globalSearch.fullName = fullName;
				} else {
					globalSearch.fullName = name;
				}

				globalSearch.jobTitle = cursor.getString(cursor
						.getColumnIndex("JobTitle"));
				globalSearch.nickName = cursor.getString(cursor
						.getColumnIndex("NickName"));
				globalSearch.communication = cursor.getString(cursor
						.getColumnIndex("Communication"));
				globalSearch.address = cursor
						.getString(cursor.getColumnIndex("Address"));
				globalSearch.emergancyContact = cursor.getString(cursor
						.getColumnIndex("EmergancyContact"));
				globalSearch.notes = cursor.getString(cursor
						.getColumnIndex("Notes"));
				globalSearch.description = cursor.getString(cursor
						.getColumnIndex("Description"));
				globalSearch.manager = cursor.getString(cursor
						.getColumnIndex("Manager"));
				globalSearch.status = cursor
						.getString(cursor.getColumnIndex("Status"));
				globalSearch.reportTo = cursor.getString(cursor
						.getColumnIndex("ReportTo"));
				globalSearch.email = cursor.getString(cursor
						.getColumnIndex("EmailId"));
				globalSearch.thumbnailId = cursor.getString(cursor
						.getColumnIndex("ThumbnailId"));
				globalSearch.thumbImgDate = cursor.getString(cursor
						.getColumnIndex("ThumbImgDate"));
				String fileName = cursor.getString(cursor
						.getColumnIndex("FileName"));

				if (!TextUtils.isEmpty(fileName)) {
					globalSearch.fileName = fileName;
				}
				String follow = cursor.getString(cursor
						.getColumnIndex("Follow"));
				if (!TextUtils.isEmpty(follow)) {
					globalSearch.flowUpID = follow;

				}
				globalSearch.groupType = "Directory";
				searchList.add(globalSearch);
			}
			} finally {
				cursor.close();
			}
		}
		return searchList;
	}

	/**
	 * Turns an encoded communication string into text with one "Label: value~" piece per written
	 * entry, and returns an empty string for null or empty input. Entries are separated by the
	 * literal |~~| and their tokens by SEPERETER. Each token carries an ID:, Type:, SubType:,
	 * Value: or GroupBy: prefix. Any exception outside the inner catches is logged, and the text
	 * built so far is returned.
	 */
	public static String getCommunication(String searchTerm,
			String comGroupBy, String communication) {
		StringBuilder commBuilder = new StringBuilder();
		final String COM_FIELD_ID = "ID:";
		final String COM_FIELD_TYPE = "Type:";
		final String COM_FIELD_SUB_TYPE = "SubType:";
		final String COM_FIELD_VALUE = "Value:";
		final String COM_FIELD_GROUP_BY = "GroupBy:";

		try {
			// The pipes are escaped because String.split takes a regular expression; unescaped, |
			// would mean alternation between empty patterns.
			final String COM_SEPERATOR = "\\|~~\\|";

			Map<CommunicationType, Map<String, String>> commMapList = new HashMap<CommunicationType, Map<String, String>>();
			Map<String, String> commValueMap = new HashMap<String, String>();

			if (!Utils.isEmptyOrNull(communication)) {
				String[] commWithIdArr = communication.split(COM_SEPERATOR);

				int type = 0;
				int subType = 0;
				String comValue = "";

				String comGroupByStr = "";
				String newId = "";
				String oldId = "";
				// oldId is declared outside this loop, so an entry's ID is compared with the last
				// ID read, which may come from an earlier entry.
				for (int i = 0; i < commWithIdArr.length; i++) {

					String commWithId = commWithIdArr[i];

					String[] commArr = commWithId.split(SEPERETER);

					// Type, subtype and value restart for every entry, so an entry without a Type:
					// token leaves type at 0 and nothing from it is written.
					comValue = null;
					type = 0;
					subType = 0;
					for (int j = 0; j < commArr.length; j++) {

						// GroupBy: is tested apart from the if-else chain below, so a GroupBy
						// token still goes through the other prefix checks.
						if (commArr[j].indexOf(COM_FIELD_GROUP_BY) != -1) {

							try {
								comGroupByStr = commArr[j];
								comGroupByStr = comGroupByStr.replaceAll(
										COM_FIELD_GROUP_BY, "");

								comGroupByStr = comGroupByStr.replace("|", "");

								comGroupByStr = comGroupByStr.trim();

								// The parsed value is not used; only a malformed value is reported
								Integer.valueOf(comGroupByStr);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// SubType: must be tested before Type:, because a SubType token also
						// contains Type: and would otherwise be read as the main type. Each branch
						// strips its prefix and any | characters, then trims, so the token "Type:
						// 2|" yields 2.
						if (commArr[j].indexOf(COM_FIELD_ID) != -1) {
							try {
								String idVal = commArr[j].replaceAll(
										COM_FIELD_ID, "");
								newId = idVal.replace("|", "");
								newId = newId.trim();
								// Stop reading this entry when its ID was already seen
								if (oldId.contains(newId)) {
									oldId = newId;
									break;
								}

								oldId = newId;

							} catch (Exception e) {
								LoggerOnlineOps.printLog(
										PlatformConstants.GLOBAL_SEARCH_TAG,
										EwpException.toString(e.getStackTrace()));
								e.printStackTrace();
							}

						} else if (commArr[j].indexOf(COM_FIELD_SUB_TYPE) != -1) {
							try {
								String subTypeVal = commArr[j].replaceAll(
										COM_FIELD_SUB_TYPE, "");
								subTypeVal = subTypeVal.replace("|", "");
								subTypeVal = subTypeVal.trim();
								if (subTypeVal != null) {
									subType = Integer.valueOf(subTypeVal);
								}

							} catch (Exception e) {
								LoggerOnlineOps.printLog(
										PlatformConstants.GLOBAL_SEARCH_TAG,
										EwpException.toString(e.getStackTrace()));
								e.printStackTrace();
							}
						} else if (commArr[j].indexOf(COM_FIELD_TYPE) != -1) {
							try {
								String typeVal = commArr[j].replaceAll(
										COM_FIELD_TYPE, "");
								typeVal = typeVal.replace("|", "");
								typeVal = typeVal.trim();
								if (typeVal != null) {
									type = Integer.valueOf(typeVal);
								}

							} catch (Exception e) {
								LoggerOnlineOps.printLog(
										PlatformConstants.GLOBAL_SEARCH_TAG,
										EwpException.toString(e.getStackTrace()));
								e.printStackTrace();
							}

						} else if (commArr[j].indexOf(COM_FIELD_VALUE) != -1) {
							try {
								comValue = commArr[j].replaceAll(
										COM_FIELD_VALUE, "");
								comValue = comValue.replace("|", "");
								comValue = comValue.trim();
							} catch (Exception e) {
								LoggerOnlineOps.printLog(
										PlatformConstants.GLOBAL_SEARCH_TAG,
										EwpException.toString(e.getStackTrace()));
								e.printStackTrace();
							}
						}

						// Set communication Values
						if (type != 0 && comValue != null) {

							// An entry is written as soon as both a non-zero type and a value have
							// been read, so a SubType token that comes after both has no effect on
							// it. A type code for which CommunicationType.getType returns null
							// drops the entry.
							CommunicationType communicationType = CommunicationType
									.getType(type);
							if (communicationType != null) {
								// check map for Same
								commValueMap = commMapList
										.get(communicationType);

								// A communication type already seen in this call is written with
								// its plain value and no bolding, and its map is put back
								// unchanged.
								if (commValueMap != null) {

									String subTypeVal = CommunicationType
											.getSubType(communicationType,
													subType);
									String oldCommunicationVal = commValueMap
											.get(subTypeVal);
									// Email values are labelled "Email" instead of their subtype
									// label when comGroupBy is Department, Location or Team,
									// compared ignoring case. comGroupBy is read only for Email
									// entries, so a null comGroupBy throws here and the outer
									// catch returns the partial text.
									if (communicationType.toString()
											.equalsIgnoreCase("Email")
											&& (comGroupBy
													.equalsIgnoreCase("Department")
													|| comGroupBy
															.equalsIgnoreCase("Location") || comGroupBy
													.equalsIgnoreCase("Team"))) {
										commBuilder.append("Email: " + comValue
												+ SEPERETER);
									} else {
										commBuilder.append(subTypeVal + ": "
												+ comValue + SEPERETER);
									}
									commMapList.put(communicationType,
											commValueMap);

								} else {
									// The first value of each communication type is recorded under
									// its subtype label, and any matches of searchTerm in it are
									// wrapped in <b> tags.
									commValueMap = new HashMap<String, String>();
									String subTypeVal = CommunicationType
											.getSubType(communicationType,
													subType);
									commValueMap.put(subTypeVal, comValue);
									commMapList.put(communicationType,
											commValueMap);

									if (communicationType.toString()
											.equalsIgnoreCase("Email")
											&& (comGroupBy
													.equalsIgnoreCase("Department")
													|| comGroupBy
															.equalsIgnoreCase("Location") || comGroupBy
													.equalsIgnoreCase("Team"))) {
										commBuilder.append("Email: "
												+ boldSearchKey(searchTerm,
														comValue) + SEPERETER);
									} else {
										commBuilder.append(subTypeVal
												+ ": "
												+ boldSearchKey(searchTerm,
														comValue) + SEPERETER);
									}

								}
							}
							// Clearing the value stops a later token of the same entry from
							// writing this Value again; type and subType keep their values until
							// the next entry resets them.
							comValue = null;
						}

					}

				}

			}

		} catch (Exception e) {
			LoggerOnlineOps.printLog(PlatformConstants.GLOBAL_SEARCH_TAG,
					EwpException.toString(e.getStackTrace()));
			e.printStackTrace();
		}

		return commBuilder.toString();
	}

	public static GlobalSearch createEntity() {
		return new GlobalSearch();

	}

	/**
	 * Returns text with every case-insensitive, non-overlapping match of searchText wrapped in <b>
	 * and </b>, keeping the letter case of the matched text. With no match, text comes back
	 * unchanged. Any exception or out-of-memory error is logged, and the method returns whatever
	 * was built so far. searchText must not be null, because its length is read before the try
	 * block.
	 */
	public static String boldSearchKey(String searchText, String text) {
		StringBuilder boldString = new StringBuilder();
		int length = searchText.length();
		try {
			List<Integer> wordLength = getIndexes(searchText, text);
			if (wordLength.size() == 0) {
				boldString = boldString.append(text);
			} else if (wordLength.size() == 1) {
				// With a single match, String.replace wraps that exact substring, so searchText
				// "an" in "Dan" gives "D<b>an</b>".
				String word = text.substring(wordLength.get(0),
						wordLength.get(0) + length);
				String replace = text.replace(word, "<b>" + word + "</b>");
				boldString.append(replace);
			} else if (wordLength.size() > 1) {

				// With several matches, the output is rebuilt piece by piece: the text before the
				// first match, each bolded match, the gap up to the next match, and after the last
				// match the rest of the text. For searchText "an" in "Ann and Dan", getIndexes
				// returns 0, 4 and 9, giving "<b>An</b>n <b>an</b>d D<b>an</b>".
				for (int i = 0; i < wordLength.size(); i++) {

					if (i == 0) {
						boldString.append(text.substring(0, (wordLength.get(i))));
						boldString
								.append("<b>"
										+ text.substring(
												wordLength.get(i),
												wordLength.get(i) + length)
										+ "</b>");
					} else if (i == wordLength.size() - 1) {
						boldString.append("<b>"
								+ text.substring(wordLength.get(i),
										wordLength.get(i) + length) + "</b>");

						boldString
								.append(text.substring(wordLength.get(i)
										+ length, text.length()));
					} else {
						boldString.append("<b>"
								+ text.substring(wordLength.get(i),
										wordLength.get(i) + length) + "</b>");

					}

					// A gap is appended only when the next match starts after this one ends;
					// because getIndexes returns no overlapping matches, adjacent matches join
					// with nothing between them.
					if (i < (wordLength.size() - 1)) {
						if ((wordLength.get(i) + length) < wordLength
								.get(i + 1)) {
							boldString.append(text.substring(
									(wordLength.get(i) + length),
									(wordLength.get(i + 1))));
						}
					}

				}

			}
		} catch (Exception e) {
			LoggerOnlineOps.printLog(PlatformConstants.GLOBAL_SEARCH_TAG,
					EwpException.toString(e.getStackTrace()));
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			LoggerOnlineOps.printLog(PlatformConstants.GLOBAL_SEARCH_TAG,
					EwpException.toString(e.getStackTrace()));
			e.printStackTrace();
		}
		return boldString.toString();

	}

	/**
	 * Lists the start index of each case-insensitive match of searchText in text, scanning left to
	 * right without overlap. An empty searchText gives an empty list. A null argument makes the
	 * lowercase call throw; that is logged, and the result is also an empty list.
	 */
	public static List<Integer> getIndexes(String searchText, String text) {

		List<Integer> lengList = new ArrayList<Integer>();
		try {
			text = text.toLowerCase();
			searchText = searchText.toLowerCase();

			int index = text.indexOf(searchText);
			// An empty search text would match at the same index forever
			while (index >= 0 && text.length() > index
					&& searchText.length() > 0) {
				lengList.add(index);
				// The next search starts past the end of the current match, so "aa" in "aaaa"
				// yields 0 and 2, while "aa" in "aaa" yields only 0.
				index = text.indexOf(searchText, index + searchText.length());
			}
		} catch (Exception e) {
			e.printStackTrace();
			LoggerOnlineOps.printLog(PlatformConstants.GLOBAL_SEARCH_TAG,
					EwpException.toString(e.getStackTrace()));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			LoggerOnlineOps.printLog(PlatformConstants.GLOBAL_SEARCH_TAG,
					EwpException.toString(e.getStackTrace()));
		}

		return lengList;
	}

	/**
	 * Looks up the name stored under actualId, and returns an empty string instead of null when
	 * the map is null, the key is missing or the name is empty.
	 */
	public static String getContactName(Map<String, String> contactNameListMap,
			String actualId) {

		if (contactNameListMap != null) {
			String name = contactNameListMap.get(actualId);
			if (!TextUtils.isEmpty(name)) {
				return name;
			}

		}
		return "";

	}

	public void setLastName(String lastName) {
	}

	public void setThumbImgDate(String thumbImgDate) {
	}

	public void setThumbnailId(String thumbnailId) {
	}

}
