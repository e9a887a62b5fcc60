/*
 * Builds a protection launcher configuration for a product and writes it into a target file,
 * reporting progress to registered listeners. The two-argument build uses a built-in key name and
 * key for type-1 build configs, and otherwise passes no key. The four-argument build copies the
 * GUI, encryption, verbose and edition settings onto the product's launcher config, picks a
 * writer, and writes according to the target type. Listeners hear of the start before any work, of
 * an I/O error before it is rethrown, and of the finish once the try block ends, with whether a
 * write happened. The listener list is copy-on-write, so each fire loop iterates a snapshot.
 */
package com.jp.protection.priv;

import com.jp.protection.priv.pro.ProtectionLauncherConfigWriter;
import com.jp.protection.priv.products.Product;
import com.jp.protection.priv.products.ProductEdition;
import com.jp.protection.priv.products.ProductUtils;
import com.jp.protection.priv.products.ProtectionLauncherBuildConfig;
import com.jp.protection.pub.launch.ProtectionLauncherConfig;

import dev.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class ProtectionLauncherConfigBuilder {


	/**
	 * Key name handed to the writer for type-1 builds, set once by the static initializer.
	 */
	private static final String ENCRYPT_KEY_NAME;

	private static final String ENCRYPT_KEY;

	protected Product fProduct;
	
	/**
	 * The professional flag is copied onto every launcher config this builder produces.
	 */
	public ProtectionLauncherConfigBuilder(Product product, boolean professional) {
		super();
		fProduct = product;
		fProfessionalEdition = professional;
	}

	public Product getProduct() {
		return fProduct;
	}


	
	public void build(ProtectionLauncherBuildConfig config, 
					  String pathToJarFile
					  ) throws IOException {
			
			if (config.getType() == 1) {
				// StringUtils.toBytes turns the built-in key string into the byte key the writer
				// expects.
				byte[] key = StringUtils.toBytes(ENCRYPT_KEY);
				build(config, pathToJarFile, ENCRYPT_KEY_NAME, key);
				if (!LicenseWriter.z)
					return;
			}
			
			// With a null key name, the four-argument build constructs the writer from the product
			// instead.
			build(config, pathToJarFile, null, null);
	}	
	
	public void build(ProtectionLauncherBuildConfig config, 
			  String pathToJarFile,
			  String encryptKeyName,
			  byte[] encryptKey
			  ) throws IOException {
		boolean b = LicenseWriter.z;
		boolean built = false;
		// This fires before the try, so an exception thrown by a listener here skips the finished
		// event.
		fireBuildStarted(config);
		ProtectionLauncherConfig plc;
		try {
			plc = ProductUtils.getProtectionLauncherConfig(fProduct);
			plc.setGUI(config.isGUI());
			plc.setUseEncryption(config.isEncrypt());
			plc.setVerbose(config.isVerbose());
			plc.setProfessional(isProfessionalEdition());
		
			// The edition is replaced only when the product info already has one and the requested
			// edition exists in the product; otherwise the original edition stays.
			if (plc.getProductInfo().getEdition() != null) {
				 ProductEdition edition = fProduct.getProductEdition(config.getProductEdition());
				 if (edition != null) {
					plc.getProductInfo().setEdition(config.getProductEdition());
					plc.getProductInfo().setEditionName(edition.getName());
				 }
			}
			
			// An explicit jar path takes precedence over the build config's target name.
			File targetFile = new File(pathToJarFile != null ? pathToJarFile : config.getTargetName());
			
			// A null key name selects the product-based writer; otherwise the writer gets the
			// given name and key pair.
			ProtectionLauncherConfigWriter configWriter = encryptKeyName == null ? new ProtectionLauncherConfigWriter(fProduct) : new ProtectionLauncherConfigWriter(encryptKeyName, encryptKey);
			// When encryption is off in the launcher config, the writer skips encryption even if a
			// key was supplied.
			configWriter.setSkipEncryption(!plc.isUseEncryption());
			
			// Type 1 writes under the named jar entry and type 2 writes the file itself; any other
			// value writes nothing, so built stays false.
			switch (config.getTargetType()) {
				case 1:
					configWriter.write(plc, targetFile, config.getJarEntryName());
					built = true;
					break;
				case 2:
					configWriter.write(plc, targetFile);
					built = true;
					if (b){
						configWriter.write(plc, targetFile, config.getJarEntryName());
						built = true;
					}
						
					break;
			
			}
		}
		catch (IOException exc) {
			// Only an IOException reaches listeners as an error before being rethrown; other
			// exceptions go straight to the finally block.
			fireOnError(exc);
			throw exc;
		}
		finally {
			// Runs on both success and failure, so listeners always learn whether anything was
			// written.
			fireBuildFinished(config, built);
		}
		if (Product.z)
			LicenseWriter.z = !b;
	}
	
	
	protected boolean fProfessionalEdition = false;
	
	protected boolean isProfessionalEdition() {
		return fProfessionalEdition;
	}

		
	// Event firing
	
	transient Vector fProtectionLauncherConfigBuilderListeners;
	
	public void addProtectionLauncherConfigBuilderListener(ProtectionLauncherConfigBuilderListener l) {
		// A fresh copy is installed rather than mutating the current vector, so a fire loop
		// already iterating the old one is unaffected; a duplicate listener is ignored.
		Vector v = (fProtectionLauncherConfigBuilderListeners== null) ? 
				   new Vector(2) : (Vector) fProtectionLauncherConfigBuilderListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			fProtectionLauncherConfigBuilderListeners = v;
		}
	}	
	
	public void removeProtectionLauncherConfigBuilderListener(ProtectionLauncherConfigBuilderListener l) {
		// Removing a listener that is not registered leaves the list unchanged.
		if (fProtectionLauncherConfigBuilderListeners != null && fProtectionLauncherConfigBuilderListeners.contains(l)) {
			Vector v = (Vector) fProtectionLauncherConfigBuilderListeners.clone();
			v.removeElement(l);
			fProtectionLauncherConfigBuilderListeners = v;
		}
	}
	
	protected void fireBuildStarted(ProtectionLauncherBuildConfig config) {
		boolean b = LicenseWriter.z;
		if (fProtectionLauncherConfigBuilderListeners != null) {
			// A local reference is used so that an add or remove during notification swaps the
			// field without disturbing this loop.
			Vector listeners = fProtectionLauncherConfigBuilderListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				ProtectionLauncherConfigBuilderListener listener = (ProtectionLauncherConfigBuilderListener) listeners.elementAt(i);
				listener.buildStarted(this, config);
				if (b)
					break;
			}
		}
	}	
	
	protected void fireBuildFinished(ProtectionLauncherBuildConfig config, boolean built) {
		boolean b = LicenseWriter.z;
		if (fProtectionLauncherConfigBuilderListeners != null) {
			Vector listeners = fProtectionLauncherConfigBuilderListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				ProtectionLauncherConfigBuilderListener listener = (ProtectionLauncherConfigBuilderListener) listeners.elementAt(i);
				listener.buildFinished(this, config, built);	
				if (b)
					break;
			}
		}
	}		
	
	protected void fireOnError(String errorMessage) {
		boolean b = LicenseWriter.z;
		if (fProtectionLauncherConfigBuilderListeners != null) {
			Vector listeners = fProtectionLauncherConfigBuilderListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				ProtectionLauncherConfigBuilderListener listener = (ProtectionLauncherConfigBuilderListener) listeners.elementAt(i);
				listener.onError(this, errorMessage);
				if (b)
					break;
			}
		}
	}
	
	protected void fireOnError(Throwable exception) {
		boolean b = LicenseWriter.z;
		if (fProtectionLauncherConfigBuilderListeners != null) {
			Vector listeners = fProtectionLauncherConfigBuilderListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				ProtectionLauncherConfigBuilderListener listener = (ProtectionLauncherConfigBuilderListener) listeners.elementAt(i);
				listener.onError(this, exception);
				if (b)
					break;
			}
		}
	}

    // XORs each character with a five-step repeating sequence
    private static String defrostString(char[] chars) {
        // Each character is XORed with a mask chosen by its index mod 5; for example, index 7
        // gives 7 % 5 = 2, so mask 8. Applying the same masks twice restores the input.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 40;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 79;
                    break;
                default:
                    mask = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // intern returns the pooled instance, so equal results share one String object.
        return new String(chars).intern();
    }

    static {
    	 // Static initialization runs before any instance exists, so both constants are set before
    	 // build can use them.
    	 ENCRYPT_KEY_NAME = defrostString("".toCharArray());
    	 ENCRYPT_KEY = defrostString("".toCharArray());
    }	
}
