// Stand-in for Minecraft's MobEffectInstance: only what bowbash calls.
package net.minecraft.world.effect;

public class MobEffectInstance {
	public static final int INFINITE_DURATION = -1;
	private final MobEffect effect;
	private int duration;
	private int amplifier;
	private boolean ambient, visible, showIcon;

	public MobEffectInstance(MobEffect effect, int duration) {
		this(effect, duration, 0);
	}

	public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
		this(effect, duration, amplifier, false, true);
	}

	public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
		this(effect, duration, amplifier, ambient, visible, visible);
	}

	public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
		this.effect = effect;
		this.duration = duration;
		this.amplifier = amplifier;
		this.ambient = ambient;
		this.visible = visible;
		this.showIcon = showIcon;
	}

	public MobEffect m_19544_() {
		return this.effect;
	}

	public int m_19557_() {
		return this.duration;
	}

	public int m_19564_() {
		return this.amplifier;
	}

	public boolean m_19571_() {
		return this.ambient;
	}

	public boolean m_19572_() {
		return this.visible;
	}

	public boolean m_19575_() {
		return this.showIcon;
	}

	public boolean m_267577_() {
		return this.duration == INFINITE_DURATION;
	}

	// Takes over a stronger or, at the same amplifier, longer instance. Returns whether anything changed.
	public boolean m_19558_(MobEffectInstance other) {
		boolean changed = false;
		// Keeps no hidden effect; Minecraft's instance saves the replaced longer, weaker one to
		// resume after a stronger, shorter one ends, and stores a longer, weaker newcomer too.
		if (other.amplifier > this.amplifier) {
			this.amplifier = other.amplifier;
			this.duration = other.duration;
			changed = true;
		} else if (other.amplifier == this.amplifier && !this.m_267577_() && (other.m_267577_() || other.duration > this.duration)) {
			this.duration = other.duration;
			changed = true;
		}
		if (other.ambient != this.ambient || other.visible != this.visible || other.showIcon != this.showIcon) {
			this.ambient = other.ambient;
			this.visible = other.visible;
			this.showIcon = other.showIcon;
			changed = true;
		}
		return changed;
	}

	// Counts one tick down; false once the effect has run out.
	public boolean m_19552_() {
		if (this.m_267577_())
			return true;
		if (this.duration > 0)
			this.duration--;
		return this.duration > 0;
	}
}
