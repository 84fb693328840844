// Stand-in for Minecraft's GameEvent: only what bowbash calls.
package net.minecraft.world.level.gameevent;

public class GameEvent {
	public static final GameEvent f_157810_ = new GameEvent("entity_place");
	public static final GameEvent f_223706_ = new GameEvent("entity_damage");
	private final String name;

	/**
	 * Takes no notification radius, unlike Minecraft's, so toString shows only the name.
	 */
	public GameEvent(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "Game Event{ " + name + "}";
	}
}
