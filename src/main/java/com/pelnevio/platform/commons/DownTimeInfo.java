package com.pelnevio.platform.commons;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.utils.enums.DowntimeStateEnum;

/**
 * Entity for the one DownTimeInfo row: the planned server downtime window the app shows while
 * the backend is unavailable. Times are kept as the server's date strings.
 */
public class DownTimeInfo extends BaseEntity {

    private static final String ENTITY_NAME = "DownTimeInfo";

    private String deploymentName = "";
    private String reason = "";
    private String fromTime = "";
    private String toTime = "";
    private String version = "";
    /**
     * DowntimeStateEnum id; stays NONE until a row or a server reply gives a non-zero state.
     */
    private int downTimeState = DowntimeStateEnum.NONE.getId();

    public static DownTimeInfo createEntity() {
        return new DownTimeInfo();
    }

    public DownTimeInfo() {
        super(ENTITY_NAME);
    }

    public String getDeploymentName() {
        return deploymentName;
    }

    public void setDeploymentName(String deploymentName) {
        setPropertyChanged(deploymentName, this.deploymentName);
        this.deploymentName = deploymentName;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        setPropertyChanged(reason, this.reason);
        this.reason = reason;
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        setPropertyChanged(fromTime, this.fromTime);
        this.fromTime = fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public void setToTime(String toTime) {
        setPropertyChanged(toTime, this.toTime);
        this.toTime = toTime;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        setPropertyChanged(version, this.version);
        this.version = version;
    }

    public int getDownTimeState() {
        return downTimeState;
    }

    public void setDownTimeState(int downTimeState) {
        setPropertyChanged(downTimeState, this.downTimeState);
        this.downTimeState = downTimeState;
    }
}
