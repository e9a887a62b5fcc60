/*
 * Receives a launcher configuration build's start and finish, with a flag for whether it was
 * built, and build errors as either a message or a Throwable.
 */
package com.jp.protection.priv;

import com.jp.protection.priv.products.ProtectionLauncherBuildConfig;

import java.util.EventListener;

public interface ProtectionLauncherConfigBuilderListener extends EventListener {

	void buildStarted(ProtectionLauncherConfigBuilder builder, ProtectionLauncherBuildConfig config);

	void buildFinished(ProtectionLauncherConfigBuilder builder, ProtectionLauncherBuildConfig config, boolean built);

	void onError(ProtectionLauncherConfigBuilder builder, String errorMessage);

	void onError(ProtectionLauncherConfigBuilder builder, Throwable exception);
}
