/*
 * Holds the client's copy of rope state in static fields: the local player's own tether (target
 * id, anchor, length), set from TetherMessage, and other players' ropes keyed by owner entity id,
 * set from RopeMessage. Network handlers write it through enqueueWork, and target() looks the
 * stored id up again in the given Level on each call.
 */
package net.mcreator.bowbash.rope;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ClientTether {
	private static int targetId = -1;
	@Nullable
	private static Vec3 anchor;
	private static double length = -1;

	/**
	 * Each new tether resets length to -1, so the old rope's length is dropped until setLength is
	 * called again.
	 */
	static void set(int id, @Nullable Vec3 point) {
		targetId = id;
		anchor = point;
		length = -1;
	}

	// owner entity id -> {target entity id, anchor point}
	private static final Map<Integer, Object[]> OTHERS = new HashMap<>();

	static void setOther(int ownerId, int targetId, @Nullable Vec3 point) {
		// The release form (target -1, no anchor) removes the owner's entry; any other pair
		// replaces it.
		if (targetId < 0 && point == null) {
			OTHERS.remove(ownerId);
		} else {
			OTHERS.put(ownerId, new Object[]{targetId, point});
		}
	}

	public static Map<Integer, Object[]> others() {
		return OTHERS;
	}

	public static void clearOthers() {
		OTHERS.clear();
	}

	public static void clear() {
		targetId = -1;
		anchor = null;
		length = -1;
	}

	@Nullable
	public static LivingEntity target(Level level) {
		if (targetId < 0)
			return null;
		Entity entity = level.m_6815_(targetId);
		if (entity instanceof LivingEntity livingEntity && livingEntity.m_6084_())
			return livingEntity;
		return null;
	}

	@Nullable
	public static Vec3 anchor() {
		return anchor;
	}

	public static double length() {
		return length;
	}

	public static void setLength(double ropeLength) {
		length = ropeLength;
	}
}
