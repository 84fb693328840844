// Stand-in for Minecraft's OptionInstance: only what bowbash calls.
package net.minecraft.client;

import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

public class OptionInstance<T> {
	private static final ValueSet<Boolean> BOOLEAN_VALUES = current -> !current;
	private final Component caption;
	private final TooltipSupplier<T> tooltip;
	private final CaptionBasedToString<T> toString;
	private final ValueSet<T> values;
	private final T initialValue;
	private final Consumer<T> onValueUpdate;
	private T value;

	public OptionInstance(String captionKey, TooltipSupplier<T> tooltip, CaptionBasedToString<T> toString, ValueSet<T> values, T initialValue, Consumer<T> onValueUpdate) {
		this.caption = Component.m_237115_(captionKey);
		this.tooltip = tooltip;
		this.toString = toString;
		this.values = values;
		this.initialValue = initialValue;
		this.onValueUpdate = onValueUpdate;
		this.value = initialValue;
	}

	public static <T> TooltipSupplier<T> m_231498_() {
		return value -> null;
	}

	public static OptionInstance<Boolean> m_231528_(String captionKey, boolean initialValue) {
		return m_257874_(captionKey, m_231498_(), initialValue, value -> {});
	}

	public static OptionInstance<Boolean> m_257874_(String captionKey, TooltipSupplier<Boolean> tooltip, boolean initialValue, Consumer<Boolean> onValueUpdate) {
		return m_260965_(captionKey, tooltip, (caption, value) -> Component.m_237110_("options.generic_value", caption,
				Component.m_237115_(value ? "options.on" : "options.off")), initialValue, onValueUpdate);
	}

	public static OptionInstance<Boolean> m_260965_(String captionKey, TooltipSupplier<Boolean> tooltip, CaptionBasedToString<Boolean> toString, boolean initialValue, Consumer<Boolean> onValueUpdate) {
		return new OptionInstance<>(captionKey, tooltip, toString, BOOLEAN_VALUES, initialValue, onValueUpdate);
	}

	public T m_231551_() {
		return value;
	}

	public void m_231514_(T newValue) {
		T checked = values.contains(newValue) ? newValue : initialValue;
		if (!Objects.equals(value, checked)) {
			value = checked;
			onValueUpdate.accept(checked);
		}
	}

	// The widget an options list shows for this option: each press moves to the next value.
	public AbstractWidget m_231507_(Options options, int x, int y, int width) {
		// Minecraft builds a CycleButton here, which steps backwards with Shift held; this plain
		// Button only steps forward.
		Button button = Button.m_253074_(toString.m_231580_(caption, value), pressed -> {
			m_231514_(values.next(value));
			pressed.m_93666_(toString.m_231580_(caption, value));
			pressed.m_257544_(tooltip.m_259643_(value));
		}).m_252987_(x, y, width, 20).m_253136_();
		button.m_257544_(tooltip.m_259643_(value));
		return button;
	}

	@FunctionalInterface
	public interface TooltipSupplier<T> {
		Tooltip m_259643_(T value);
	}

	@FunctionalInterface
	public interface CaptionBasedToString<T> {
		Component m_231580_(Component caption, T value);
	}

	@FunctionalInterface
	public interface ValueSet<T> {
		T next(T current);

		default boolean contains(T value) {
			return value != null;
		}
	}

	/**
	 * Minecraft shows an IntRange as a slider; here a press adds one and wraps from max to min, so
	 * 0..2 goes 0, 1, 2, 0.
	 */
	public record IntRange(int minInclusive, int maxInclusive) implements ValueSet<Integer> {
		public Integer next(Integer current) {
			return current >= maxInclusive ? minInclusive : current + 1;
		}

		public boolean contains(Integer value) {
			return value != null && value >= minInclusive && value <= maxInclusive;
		}
	}
}
