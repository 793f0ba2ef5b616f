/*
 * Contract for saving and restoring per-node UI state. Registered factories turn a node into a
 * typed setting and apply a setting back to a node. The nested provider interface offers the same
 * id-based save and restore. Restore delivers its result to a consumer callback instead of
 * returning it.
 */
package rs.rensania.xcelerate.app.context;

import java.util.function.Consumer;

import javafx.scene.Node;

public interface UiSettingService {

	void registerSettingFactory(UiSettingFactory<?> factory);

	<T> void save(UiSetting<T> setting);

	void save(Node node);

	<T> void restore(String settingsId, Class<T> type, Consumer<UiSetting<T>> setting);

	void restore(Node node);

	public interface UiSettingProvider {

		<T> void save(UiSetting<T> setting);

		<T> void restore(String settingId, Class<T> type, Consumer<UiSetting<T>> setting);
	}

	public interface UiSettingFactory<T> {

		boolean accept(Node node);

		UiSetting<T> toSetting(Node node);

		void restore(Node node, UiSetting<T> setting);

		Class<T> getValueType();
	}

	/**
	 * Plain holder of an id and a value; the no-argument constructor leaves both null for the
	 * setters to fill.
	 */
	public class UiSetting<T> {

		private String settingId;
		private T value;

		public UiSetting(String settingsId, T value) {
			this.settingId = settingsId;
			this.value = value;
		}

		public UiSetting() {
		}

		public String getSettingId() {
			return settingId;
		}

		public void setSettingId(String settingId) {
			this.settingId = settingId;
		}

		public T getValue() {
			return value;
		}

		public void setValue(T value) {
			this.value = value;
		}
	}

}
