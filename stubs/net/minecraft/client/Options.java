// Stand-in for Minecraft's Options: only what bowbash calls.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
	public final KeyMapping f_92085_ = new KeyMapping("key.forward", 87, "key.categories.movement");
	public final KeyMapping f_92086_ = new KeyMapping("key.left", 65, "key.categories.movement");
	public final KeyMapping f_92087_ = new KeyMapping("key.back", 83, "key.categories.movement");
	public final KeyMapping f_92088_ = new KeyMapping("key.right", 68, "key.categories.movement");
	public final KeyMapping f_92089_ = new KeyMapping("key.jump", 32, "key.categories.movement");
	public final KeyMapping f_92090_ = new KeyMapping("key.sneak", 340, "key.categories.movement");
	public final KeyMapping f_92095_ = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, "key.categories.gameplay");
	public final KeyMapping f_92096_ = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, "key.categories.gameplay");
	/**
	 * Minecraft's array holds every vanilla mapping plus those mods register; here only these
	 * eight.
	 */
	public KeyMapping[] f_92059_ = {f_92096_, f_92095_, f_92085_, f_92086_, f_92087_, f_92088_, f_92089_, f_92090_};
	public boolean f_92062_;
	private final OptionInstance<Boolean> operatorItemsTab = OptionInstance.m_231528_("options.operatorItemsTab", false);
	private final OptionInstance<AttackIndicatorStatus> attackIndicator = new OptionInstance<>("options.attackIndicator", OptionInstance.m_231498_(),
			(caption, value) -> caption, current -> AttackIndicatorStatus.values()[(current.ordinal() + 1) % AttackIndicatorStatus.values().length],
			AttackIndicatorStatus.CROSSHAIR, value -> {});
	private CameraType cameraType = CameraType.FIRST_PERSON;
	// What the last save wrote, key by key.
	public final Map<String, String> saved = new LinkedHashMap<>();

	public OptionInstance<Boolean> m_257871_() {
		return operatorItemsTab;
	}

	public OptionInstance<AttackIndicatorStatus> m_232120_() {
		return attackIndicator;
	}

	public CameraType m_92176_() {
		return cameraType;
	}

	public void m_92157_(CameraType type) {
		this.cameraType = type;
	}

	/**
	 * Nothing goes to disk; Minecraft writes these values to options.txt.
	 */
	public void m_92169_() {
		saved.clear();
		saved.put("hideGui", String.valueOf(f_92062_));
		saved.put("operatorItemsTab", String.valueOf(operatorItemsTab.m_231551_()));
		saved.put("attackIndicator", attackIndicator.m_231551_().name());
		for (KeyMapping mapping : f_92059_) saved.put("key_" + mapping.m_90860_(), mapping.m_90865_());
	}
}
