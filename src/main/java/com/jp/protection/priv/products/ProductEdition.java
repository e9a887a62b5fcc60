/*
 * An edition ID, which lookups match, paired with a display name; neither has a setter.
 */
package com.jp.protection.priv.products;

public class ProductEdition {

	protected String fID;

	protected String fName;

	public ProductEdition(String id, String name) {
		fID = id;
		fName = name;
	}

	public String getID() {
		return fID;
	}

	public String getName() {
		return fName;
	}
}
