package com.jp.protection.pub.pro.integration;

import java.io.Serializable;

/**
 * The answer of a licensing facade: 1 for success, 2 for failure, with a message and the delivery type.
 */
public class LicensingFacadeResultBase implements Serializable {

    private static final long serialVersionUID = 1L;

    protected int fResult;

    protected String fMessage;

    protected int fDeliveryType;

    public LicensingFacadeResultBase(int result) {
        this(result, null);
    }

    public LicensingFacadeResultBase(int result, String message) {
        fResult = result;
        fMessage = message;
    }

    public int getResult() {
        return fResult;
    }

    public String getMessage() {
        return fMessage;
    }

    public int getDeliveryType() {
        return fDeliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        fDeliveryType = deliveryType;
    }
}
