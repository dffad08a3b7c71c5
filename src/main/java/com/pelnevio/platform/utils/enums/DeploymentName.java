/*
 * Deployment targets with ids 1 to 9 whose toString gives a camel-case label instead of the
 * constant name.
 */
package com.pelnevio.platform.utils.enums;

public enum DeploymentName {

    DEV_DEVICE(1),
    DEV_WC(2),
    PM(3),
    QA(4),
    PRODUCTION(5),
    WC_CHAT(6),
    DEVICE_CHAT(7),
    PM_CHAT(8),
    PRODUCTION_AZURE(9);

    private int id;

    DeploymentName(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * PRODUCTION_AZURE prints as "ProductionAzure", but valueOf still needs the constant name and
     * throws IllegalArgumentException on the label; "NONE" is reached only by a constant without a
     * case.
     */
    @Override
    public String toString() {
        switch (this) {
            case DEV_DEVICE:
                return "DevDevice";
            case DEV_WC:
                return "DevWC";
            case PM:
                return "PM";
            case QA:
                return "QA";
            case PRODUCTION:
                return "Production";
            case WC_CHAT:
                return "WCChat";
            case DEVICE_CHAT:
                return "DeviceChat";
            case PM_CHAT:
                return "PMChat";
            case PRODUCTION_AZURE:
                return "ProductionAzure";
            default:
                return "NONE";
        }
    }

}
