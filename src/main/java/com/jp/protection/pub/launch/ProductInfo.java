package com.jp.protection.pub.launch;

import java.io.Serializable;

/**
 * The product edition that a launcher configuration is built for.
 */
public class ProductInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String fEdition;

    protected String fEditionName;

    /**
     * @return the edition ID
     */
    public String getEdition() {
        return fEdition;
    }

    public void setEdition(String edition) {
        fEdition = edition;
    }

    public String getEditionName() {
        return fEditionName;
    }

    public void setEditionName(String editionName) {
        fEditionName = editionName;
    }
}
