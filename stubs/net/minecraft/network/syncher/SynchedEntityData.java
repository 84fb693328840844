// Stand-in for Minecraft's SynchedEntityData: only what bowbash calls.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
	// Last id handed out per entity class; a subclass continues after its nearest registered superclass.
	private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();
	private final Entity entity;
	private final Map<Integer, Object> values = new HashMap<>();
	public SynchedEntityData(Entity entity) {
		this.entity = entity;
	}
	public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
		int id = 0;
		if (LAST_ID.containsKey(owner)) id = LAST_ID.get(owner) + 1;
		else for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass())
			if (LAST_ID.containsKey(c)) {
				id = LAST_ID.get(c) + 1;
				break;
			}
		LAST_ID.put(owner, id);
		return new EntityDataAccessor<>(id, serializer);
	}
	public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
		if (values.containsKey(accessor.id)) throw new IllegalArgumentException("Duplicate id value for " + accessor.id + " in " + entity.getClass());
		values.put(accessor.id, value);
	}
	@SuppressWarnings("unchecked")
	public <T> T m_135370_(EntityDataAccessor<T> accessor) {
		if (!values.containsKey(accessor.id)) throw new IllegalArgumentException("Unknown data id " + accessor.id + " in " + entity.getClass());
		return (T) values.get(accessor.id);
	}
	// The values a data packet carries from the server's entity to its client copy; stacks arrive as copies.
	public void copyFrom(SynchedEntityData from) {
		from.values.forEach((id, value) -> values.put(id, value instanceof net.minecraft.world.item.ItemStack stack ? stack.m_41777_() : value));
	}
	public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
		m_135370_(accessor);
		values.put(accessor.id, value);
	}
}
