package com.jp.protection.priv.products;

/**
 * How to build one launcher configuration: type 1 encrypts with the built-in key, another type with the
 * product's; the product edition is an edition ID; target type 1 writes an entry of a jar, 2 a file of its own.
 */
public class ProtectionLauncherBuildConfig {

	protected int fType;

	protected boolean fGUI;

	protected boolean fEncrypt;

	protected boolean fVerbose;

	protected String fProductEdition;

	protected String fTargetName;

	protected int fTargetType;

	protected String fJarEntryName;

	public int getType() {
		return fType;
	}

	public void setType(int type) {
		fType = type;
	}

	public boolean isGUI() {
		return fGUI;
	}

	public void setGUI(boolean gui) {
		fGUI = gui;
	}

	public boolean isEncrypt() {
		return fEncrypt;
	}

	public void setEncrypt(boolean encrypt) {
		fEncrypt = encrypt;
	}

	public boolean isVerbose() {
		return fVerbose;
	}

	public void setVerbose(boolean verbose) {
		fVerbose = verbose;
	}

	public String getProductEdition() {
		return fProductEdition;
	}

	public void setProductEdition(String productEdition) {
		fProductEdition = productEdition;
	}

	public String getTargetName() {
		return fTargetName;
	}

	public void setTargetName(String targetName) {
		fTargetName = targetName;
	}

	public int getTargetType() {
		return fTargetType;
	}

	public void setTargetType(int targetType) {
		fTargetType = targetType;
	}

	public String getJarEntryName() {
		return fJarEntryName;
	}

	public void setJarEntryName(String jarEntryName) {
		fJarEntryName = jarEntryName;
	}
}
