package com.jp.protection.priv.pro.integration;

import java.util.Map;

/**
 * The session of a user logged in to a licensing facade.
 */
public class LicensingFacadeSession {

    protected String fUserName;

    protected String fSerialNumber;

    protected Map fArguments;

    protected int fView;

    public LicensingFacadeSession(String userName, String serialNumber, Map arguments, int view) {
        fUserName = userName;
        fSerialNumber = serialNumber;
        fArguments = arguments;
        fView = view;
    }

    /**
     * @return the name-value pairs given at login
     */
    public Map getArguments() {
        return fArguments;
    }
}
