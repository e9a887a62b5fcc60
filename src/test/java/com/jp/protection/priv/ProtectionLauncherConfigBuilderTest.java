/*
 * Exercises ProtectionLauncherConfigBuilder, which turns a product plus a build config into an
 * encrypted, serialized ProtectionLauncherConfig, written either as an entry inside a jar or as a
 * standalone file. setUp gives each test a two-edition product and a builder with a listener that
 * records its callbacks, and decrypt reverses the encryption so the written config can be checked
 * field by field.
 */
package com.jp.protection.priv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jp.protection.priv.products.Product;
import com.jp.protection.priv.products.ProductEdition;
import com.jp.protection.priv.products.ProtectionLauncherBuildConfig;
import com.jp.protection.pub.launch.ProtectionLauncherConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProtectionLauncherConfigBuilderTest {

	@Rule
	public TemporaryFolder fFolder = new TemporaryFolder();

	private Product fProduct;

	private ProtectionLauncherConfigBuilder fBuilder;

	/**
	 * Each callback appends a token ending in a semicolon, so one string comparison checks both
	 * which events fired and their order.
	 */
	private final StringBuilder fEvents = new StringBuilder();

	@Before
	public void setUp() {
		fProduct = new Product("Editor");
		fProduct.addProductEdition(new ProductEdition("STD", "Standard"));
		fProduct.addProductEdition(new ProductEdition("PRO", "Professional"));
		fProduct.getLauncherConfig().setLicenseFileName("editor.lic");
		fBuilder = new ProtectionLauncherConfigBuilder(fProduct, true);
		fBuilder.addProtectionLauncherConfigBuilderListener(new ProtectionLauncherConfigBuilderListener() {
			public void buildStarted(ProtectionLauncherConfigBuilder builder, ProtectionLauncherBuildConfig config) {
				fEvents.append("started;");
			}

			public void buildFinished(ProtectionLauncherConfigBuilder builder, ProtectionLauncherBuildConfig config, boolean built) {
				fEvents.append("finished " + built + ";");
			}

			public void onError(ProtectionLauncherConfigBuilder builder, String errorMessage) {
				fEvents.append("error;");
			}

			public void onError(ProtectionLauncherConfigBuilder builder, Throwable exception) {
				fEvents.append("error " + exception.getClass().getSimpleName() + ";");
			}
		});
	}

	/**
	 * Every build here turns GUI and encryption on and names the jar entry launcher.cfg; only the
	 * type, edition, target and target type vary between tests.
	 */
	private ProtectionLauncherBuildConfig config(int type, String edition, File target, int targetType) {
		ProtectionLauncherBuildConfig config = new ProtectionLauncherBuildConfig();
		config.setType(type);
		config.setGUI(true);
		config.setEncrypt(true);
		config.setProductEdition(edition);
		config.setTargetName(target.getPath());
		config.setTargetType(targetType);
		config.setJarEntryName("launcher.cfg");
		return config;
	}

	/**
	 * The key is the SHA-256 of the UTF-8 bytes of keyName followed by key, cut to its first 16
	 * bytes for AES-128; for the file build that hashes EditorEditor. The plain AES transformation
	 * takes the provider's default mode and padding, and the decrypted bytes must be a serialized
	 * config object.
	 */
	private static ProtectionLauncherConfig decrypt(byte[] data, String keyName, String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest((keyName + key).getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cipher.doFinal(data)))) {
			return (ProtectionLauncherConfig) in.readObject();
		}
	}

	@Test
	public void buildsJarEntryWithBuiltInKeyKeepingOtherEntries() throws Exception {
		File jar = fFolder.newFile("app.jar");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new ZipEntry("Main.class"));
			out.write(42);
		}
		fBuilder.build(config(1, "PRO", jar, 1), null);

		try (ZipFile zip = new ZipFile(jar)) {
			// The one-byte Main.class entry written beforehand must survive, so the builder has to
			// rewrite the jar with its other entries kept.
			assertEquals(1, zip.getInputStream(zip.getEntry("Main.class")).readAllBytes().length);
			ProtectionLauncherConfig plc = decrypt(zip.getInputStream(zip.getEntry("launcher.cfg")).readAllBytes(), "", "");
			assertEquals("PRO", plc.getProductInfo().getEdition());
			assertEquals("Professional", plc.getProductInfo().getEditionName());
			assertEquals("editor.lic", plc.getLicenseFileName());
			assertTrue(plc.isGUI() && plc.isUseEncryption() && plc.isProfessional());
		}
		assertEquals("started;finished true;", fEvents.toString());
		// The product's own launcher config must stay untouched: after the build its edition is
		// still unset and GUI is still off.
		assertNull(fProduct.getLauncherConfig().getProductInfo().getEdition());
		assertFalse(fProduct.getLauncherConfig().isGUI());
	}

	@Test
	public void buildsFileWithProductKeyAndKeepsFirstEditionForUnknownOne() throws Exception {
		File file = new File(fFolder.getRoot(), "launcher.cfg");
		// NONE matches no edition of the product, and the asserts below expect the first one
		// added, STD, in its place.
		fBuilder.build(config(2, "NONE", file, 2), null);

		ProtectionLauncherConfig plc = decrypt(Files.readAllBytes(file.toPath()), "Editor", "Editor");
		assertEquals("STD", plc.getProductInfo().getEdition());
		assertEquals("Standard", plc.getProductInfo().getEditionName());
	}

	@Test
	public void wrongTargetReachesListenersAndThrows() {
		try {
			// The missing parent directory is not created, so opening the target fails; the
			// listener sees the error between the start and a finished false, and the IOException
			// still reaches the caller.
			fBuilder.build(config(2, "PRO", new File(fFolder.getRoot(), "missing/launcher.cfg"), 2), null);
			fail();
		} catch (IOException e) {
			assertEquals("started;error FileNotFoundException;finished false;", fEvents.toString());
		}
	}
}
