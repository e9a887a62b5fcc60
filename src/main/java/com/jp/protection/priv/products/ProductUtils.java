package com.jp.protection.priv.products;

import com.jp.protection.pub.launch.ProtectionLauncherConfig;

public class ProductUtils {

	/**
	 * @return a launcher configuration for one build, taken from the product's own: its license file name,
	 * and the product's first edition in its product info
	 */
	public static ProtectionLauncherConfig getProtectionLauncherConfig(Product product) {
		ProtectionLauncherConfig config = new ProtectionLauncherConfig();
		config.setLicenseFileName(product.getLauncherConfig().getLicenseFileName());
		if (product.getProductEditionsSize() > 0) {
			ProductEdition edition = product.getProductEdition(0);
			config.getProductInfo().setEdition(edition.getID());
			config.getProductInfo().setEditionName(edition.getName());
		}
		return config;
	}
}
