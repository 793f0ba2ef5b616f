/*
 * Provider whose save and restore both do nothing, so saved settings are discarded and the restore
 * consumer is never called.
 */
package rs.rensania.xcelerate.app.context.impl;

import java.util.function.Consumer;

import rs.rensania.xcelerate.app.context.UiSettingService;

public class DefaultUiSettingProvider implements UiSettingService.UiSettingProvider {

	@Override
	public <T> void save(UiSettingService.UiSetting<T> setting) {
	}

	@Override
	public <T> void restore(String settingId, Class<T> type, Consumer<UiSettingService.UiSetting<T>> setting) {
	}

}
