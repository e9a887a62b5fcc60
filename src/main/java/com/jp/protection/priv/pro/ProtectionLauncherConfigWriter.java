/*
 * Turns a ProtectionLauncherConfig into bytes by Java serialization and, unless encryption is
 * skipped, AES-encrypts them. The result is written either as a whole file or as one named entry
 * of a jar. Both write methods go through toBytes, which calls encrypt with the key name and key
 * fixed at construction.
 */
package com.jp.protection.priv.pro;

import com.jp.protection.priv.products.Product;
import com.jp.protection.pub.launch.ProtectionLauncherConfig;

import dev.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Writes a launcher configuration serialized, and unless told to skip it, encrypted with AES under the
 * first 16 bytes of SHA-256 over the key name and the key.
 */
public class ProtectionLauncherConfigWriter {

	protected String fKeyName;

	protected byte[] fKey;

	/**
	 * False by default; toBytes reads it on each call, so it can change between writes.
	 */
	protected boolean fSkipEncryption;

	public ProtectionLauncherConfigWriter(String keyName, byte[] key) {
		fKeyName = keyName;
		fKey = key;
	}

	public ProtectionLauncherConfigWriter(Product product) {
		// The product name is both key name and key, so products with the same name get the same
		// AES key.
		this(product.getName(), StringUtils.toBytes(product.getName()));
	}

	public void setSkipEncryption(boolean skipEncryption) {
		fSkipEncryption = skipEncryption;
	}

	public void write(ProtectionLauncherConfig config, File file) throws IOException {
		// FileOutputStream replaces an existing file and throws FileNotFoundException when the
		// parent folder is missing.
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(toBytes(config));
		}
	}

	/**
	 * writes the configuration as the entry of the jar, keeping the jar's other entries where it exists
	 */
	public void write(ProtectionLauncherConfig config, File jar, String entryName) throws IOException {
		// Keeps the old entry order; an entry named entryName is replaced in place, a new one goes
		// last.
		Map contents = new LinkedHashMap();
		if (jar.exists()) {
			try (ZipFile zip = new ZipFile(jar)) {
				for (Enumeration e = zip.entries(); e.hasMoreElements();) {
					ZipEntry entry = (ZipEntry) e.nextElement();
					// Entries are read fully into memory because reopening the jar for output
					// truncates it; only names and bytes carry over.
					contents.put(entry.getName(), zip.getInputStream(entry).readAllBytes());
				}
			}
		}
		// toBytes runs before the jar is opened for output, so a serialization or cipher failure
		// leaves the old jar untouched.
		contents.put(entryName, toBytes(config));
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar))) {
			for (Iterator i = contents.entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				out.putNextEntry(new ZipEntry((String) entry.getKey()));
				out.write((byte[]) entry.getValue());
				out.closeEntry();
			}
		}
	}

	protected byte[] toBytes(ProtectionLauncherConfig config) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the stream flushes it, which must happen before toByteArray reads the buffer.
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(config);
		}
		return fSkipEncryption ? bytes.toByteArray() : encrypt(bytes.toByteArray());
	}

	protected byte[] encrypt(byte[] data) throws IOException {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update(StringUtils.toBytes(fKeyName));
			digest.update(fKey);
			Cipher cipher = Cipher.getInstance("AES");
			// The first 16 of the 32 digest bytes form a 128-bit key; "AES" uses the provider's
			// default mode and padding.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest.digest(), 16), "AES"));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}
}
