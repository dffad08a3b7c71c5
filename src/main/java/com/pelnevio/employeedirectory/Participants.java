package com.pelnevio.employeedirectory;

/**
 * One member of a chat thread or a mention list: a person, or a team, department or location
 * taking part as a whole. Ids are kept as the strings read from the database.
 */
public class Participants {

    private String receiverId = "";
    private int receiverType = 0;
    private String receiverName = "";
    private String employeeId;
    private String firstName = "";
    private String lastName = "";
    private String thumbnail = "";
    private String fileName = "";
    private String modifiedDate = "";
    /**
     * True for a member who has been removed from the tenant; such members stay in the thread
     * list under their old name but are not active.
     */
    public boolean isDeleted = false;

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public int getReceiverType() {
        return receiverType;
    }

    public void setReceiverType(int receiverType) {
        this.receiverType = receiverType;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    /**
     * The same receiver, compared by id ignoring case, so a member is listed once whichever row
     * or screen it came from.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Participants)) {
            return false;
        }
        String otherId = ((Participants) other).receiverId;
        return receiverId == null ? otherId == null : receiverId.equalsIgnoreCase(otherId);
    }

    @Override
    public int hashCode() {
        return receiverId == null ? 0 : receiverId.toLowerCase().hashCode();
    }
}
