package com.jp.protection.priv.products;

import java.util.Hashtable;
import java.util.Map;

/**
 * The products that a licensing facade knows, by name.
 */
public class ProductsStorage {

	protected Map fProducts = new Hashtable();

	public void addProduct(Product product) {
		fProducts.put(product.getName(), product);
	}

	/**
	 * @return the product of that name, or null
	 */
	public Product getProduct(String name) {
		return (Product) fProducts.get(name);
	}
}
