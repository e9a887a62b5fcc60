/*
 * Names a product, keeps its editions in insertion order and owns one launcher configuration that
 * callers edit in place.
 */
package com.jp.protection.priv.products;

import com.jp.protection.pub.launch.ProtectionLauncherConfig;

import java.util.Vector;

public class Product {

	// read by the launcher configuration builder; left false
	public static boolean z;

	protected String fName;

	/**
	 * Index 0 is the first edition added, which ProductUtils takes as the default.
	 */
	protected Vector fProductEditions = new Vector();

	protected ProtectionLauncherConfig fLauncherConfig = new ProtectionLauncherConfig();

	public Product(String name) {
		fName = name;
	}

	public String getName() {
		return fName;
	}

	public void addProductEdition(ProductEdition edition) {
		fProductEditions.addElement(edition);
	}

	public int getProductEditionsSize() {
		return fProductEditions.size();
	}

	public ProductEdition getProductEdition(int index) {
		return (ProductEdition) fProductEditions.elementAt(index);
	}

	/**
	 * @return the edition with the given ID, or null
	 */
	public ProductEdition getProductEdition(String id) {
		for (int i = 0; i < fProductEditions.size(); i++) {
			ProductEdition edition = getProductEdition(i);
			// Case-sensitive ID match where the first duplicate wins; an edition with a null ID
			// throws NullPointerException.
			if (edition.getID().equals(id))
				return edition;
		}
		return null;
	}

	public ProtectionLauncherConfig getLauncherConfig() {
		return fLauncherConfig;
	}
}
