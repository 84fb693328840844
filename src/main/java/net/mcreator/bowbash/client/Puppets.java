package net.mcreator.bowbash.client;

import io.netty.buffer.Unpooled;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.RecordComponent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.mcreator.bowbash.BowbashMod;
import net.mcreator.bowbash.sync.AnimSync;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Animation sync. The static fields of the animation classes are scanned at
 * startup: every static field that is not a constant is treated as state.
 * Plain values are copied as they are, arrays, JOML objects and nested state
 * objects are copied deeply, and constants are identified by name.
 *
 * The selected fields are encoded and sent to the server. States received for
 * other players are stored per entity id and swapped into the static fields
 * while that player is rendered, then swapped out again.
 *
 * Wall-clock times are sent relative to the sender's clock and restored
 * against the receiving client's own clock; the rest is sent verbatim.
 */
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class Puppets {
	/** The animation classes whose static state is synced. */
	private static final Class<?>[] CLASSES = {SwordSwingClient.class, ThirdPersonSwing.class,
			GauntletComboClient.class, DashAnimation.class};

	/** Per class, the names of the fields that are sent to other clients. */
	private static final Object[][] SENT = {
			{SwordSwingClient.class, "MAIN_SWING", "OFF_SWING", "waraxeSpinning", "waraxeSpins", "slamFromCharge",
					"chargeStartMs", "chargeDuration", "mainHandHigher"},
			{GauntletComboClient.class, "MAIN", "OFF", "comboUntilMs", "grabbing", "followUp", "hits"},
			{DashAnimation.class, "direction", "startMs", "immuneUntilMs"}};

	/** Wall-clock millisecond range, to tell times apart from small counters. */
	private static final long TIME_MIN = 1_000_000_000_000L;
	/**
	 * Only longs strictly between these bounds count as times. A start time is sent relative to
	 * the clock, while a counter of 500 or a duration of 3000 is sent verbatim.
	 */
	private static final long TIME_MAX = 10_000_000_000_000L;

	/** Re-send an unchanged state after this many ticks. */
	private static final int RESEND_TICKS = 40;

	/**
	 * Every state array is indexed like this list, so state[i] belongs to slots.get(i). It stays
	 * null until init has run, and init uses that as its done flag.
	 */
	private static List<Slot> slots;
	/**
	 * Messages carry no field names, so sender and receiver must build this list in the same
	 * order, which is the order of SENT.
	 */
	private static List<Slot> sent;
	/** Constants of the mapped classes, identified by name and passed verbatim. */
	private static final Map<Object, String> CONSTANT_NAMES = new IdentityHashMap<>();
	private static final Map<String, Object> CONSTANTS = new HashMap<>();
	/**
	 * The state captured right after the scan. Each new remote player starts from a copy of it.
	 */
	private static @Nullable Object[] initial;

	/** The stored state of other players per entity id, rendered as puppets. */
	private static final Map<Integer, Object[]> STATES = new HashMap<>();
	/** The player currently rendered with a puppet, or null. */
	private static @Nullable Player current;
	/**
	 * The local state saved by swapIn. It is non-null only while current is non-null.
	 */
	private static @Nullable Object[] localState;

	/**
	 * Clock-free bytes of the last send. An empty array forces a send on the next tick.
	 */
	private static byte[] lastSent = new byte[0];
	private static int sinceSent;
	private static int ticks;

	private Puppets() {
	}

	/** The player whose state is currently applied, or else the local player. */
	public static @Nullable Player current() {
		return current != null ? current : Minecraft.m_91087_().f_91074_;
	}

	private static synchronized void init() {
		if (slots != null)
			return;
		List<Slot> all = new ArrayList<>();
		for (Class<?> owner : CLASSES) {
			for (Field field : owner.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				Class<?> type = field.getType();
				if (!Modifier.isStatic(modifiers) || field.isSynthetic() || field.isEnumConstant()
						|| type == HumanoidModel.ArmPose.class)
					continue;
				field.setAccessible(true);
				// A non-final field is replaced wholesale, so the reference itself is the state.
				if (!Modifier.isFinal(modifiers)) {
					all.add(new Slot(field, Kind.VALUE));
				} else if (type.isArray()) {
					if (!isConstantName(field.getName()))
						all.add(new Slot(field, Kind.ARRAY));
					constant(owner, field);
				} else if (type == Vector3f.class || type == Quaternionf.class || type == Matrix4f.class
						|| type == Matrix3f.class) {
					// Final JOML objects are mutable, so their contents are state unless the name
					// marks them as constants.
					if (!isConstantName(field.getName()))
						all.add(new Slot(field, Kind.JOML));
				} else if (isStateObject(type)) {
					all.add(new Slot(field, Kind.OBJECT));
				} else if (type.isRecord()) {
					// Records are immutable and are registered only so they can be sent by name.
					constant(owner, field);
				}
				// Any other final object is left out of the synced state.
			}
			// Static final arrays and records of nested classes are registered
			// as constants too.
			for (Class<?> nested : owner.getDeclaredClasses()) {
				for (Field field : nested.getDeclaredFields()) {
					if (!Modifier.isStatic(field.getModifiers()) || !Modifier.isFinal(field.getModifiers())
							|| field.isSynthetic() || !(field.getType().isArray() || field.getType().isRecord()))
						continue;
					field.setAccessible(true);
					constant(nested, field);
				}
			}
		}
		List<Slot> fromSend = new ArrayList<>();
		for (Object[] entry : SENT) {
			// Names in SENT that match no slot are skipped without error, so a renamed field
			// silently stops syncing.
			for (int i = 1; i < entry.length; i++) {
				for (Slot slot : all) {
					if (slot.field.getDeclaringClass() == entry[0] && slot.field.getName().equals(entry[i]))
						fromSend.add(slot);
				}
			}
		}
		slots = all;
		sent = fromSend;
		// Captured before any puppet state is applied, so this is the default state.
		initial = capture();
	}

	/** Registers a fixed object identified by name, passed verbatim in syncs. */
	private static void constant(Class<?> owner, Field field) {
		try {
			Object value = field.get(null);
			// The first registration wins when one object sits in two fields. Null is never a
			// constant and is sent as tag 0.
			if (value == null || CONSTANT_NAMES.containsKey(value))
				return;
			String name = owner.getSimpleName() + "." + field.getName();
			CONSTANT_NAMES.put(value, name);
			CONSTANTS.put(name, value);
		} catch (ReflectiveOperationException e) {
			BowbashMod.LOGGER.warn("Animation sync can't read " + field, e);
		}
	}

	private static boolean isConstantName(String name) {
		// A name with no lowercase letters counts as a constant: "ABC_1" does, "startMs" does not.
		return name.equals(name.toUpperCase(java.util.Locale.ROOT));
	}

	private static boolean isStateObject(Class<?> type) {
		// Only classes declared directly inside one of CLASSES count, and never records, enums or
		// interfaces.
		return type.getEnclosingClass() != null && java.util.Arrays.asList(CLASSES).contains(type.getEnclosingClass())
				&& !type.isRecord() && !type.isEnum() && !type.isInterface();
	}

	/** Kinds of synced state, each with its own way of copying. */
	private enum Kind {
		VALUE, ARRAY, JOML, OBJECT
	}

	private record Slot(Field field, Kind kind) {
	}

	private static Object[] capture() {
		Object[] result = new Object[slots.size()];
		try {
			for (int i = 0; i < result.length; i++) {
				Slot slot = slots.get(i);
				Object value = slot.field.get(null);
				// Mutable kinds are copied, so later changes to the live fields don't alter the
				// captured state.
				result[i] = switch (slot.kind) {
					case VALUE -> value;
					case ARRAY -> copyArray(value);
					case JOML -> copyJoml(value);
					case OBJECT -> copyObject(value);
				};
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return result;
	}

	/** Overwrites every synced field from a stored state, by copy. */
	private static void restore(Object[] state) {
		try {
			for (int i = 0; i < state.length; i++) {
				// Every state comes from capture or duplicate, so its length equals slots.size().
				put(slots.get(i), state[i]);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void put(Slot slot, Object value) throws ReflectiveOperationException {
		Object field = slot.field.get(null);
		// Only VALUE replaces the reference. Other kinds copy into the existing object, so
		// references held elsewhere see the new contents.
		switch (slot.kind) {
			case VALUE -> slot.field.set(null, value);
			case ARRAY -> {
				// A null on either side or a length mismatch leaves the field unchanged.
				if (field != null && value != null && Array.getLength(field) == Array.getLength(value))
					System.arraycopy(value, 0, field, 0, Array.getLength(field));
			}
			case JOML -> {
				if (field instanceof Vector3f v)
					v.set((Vector3f) value);
				else if (field instanceof Quaternionf q)
					q.set((Quaternionf) value);
				else if (field instanceof Matrix4f m)
					m.set((Matrix4f) value);
				else if (field instanceof Matrix3f m3)
					m3.set((Matrix3f) value);
			}
			case OBJECT -> copyFields(value, field);
		}
	}

	/** Replicates an array, recursively, stopping at the fixed configuration arrays. */
	private static Object copyArray(Object array) {
		if (array == null)
			return null;
		int length = Array.getLength(array);
		// The component type is kept, so an int[][] is copied into a new int[][].
		Object copy = Array.newInstance(array.getClass().getComponentType(), length);
		for (int i = 0; i < length; i++) {
			Object element = Array.get(array, i);
			// Registered constant arrays stay shared, and other nested arrays are copied.
			Array.set(copy, i, element != null && element.getClass().isArray() && !CONSTANT_NAMES.containsKey(element)
					? copyArray(element) : element);
		}
		return copy;
	}

	private static Object copyJoml(Object value) {
		if (value instanceof Vector3f v)
			return new Vector3f(v);
		if (value instanceof Quaternionf q)
			return new Quaternionf(q);
		if (value instanceof Matrix4f m)
			return new Matrix4f(m);
		if (value instanceof Matrix3f m)
			return new Matrix3f(m);
		return value;
	}

	/** Replicates a state object, its array fields copied deeper. */
	private static Object copyObject(Object value) throws ReflectiveOperationException {
		if (value == null)
			return null;
		Object copy = newInstance(value.getClass());
		copyFields(value, copy);
		return copy;
	}

	private static Object newInstance(Class<?> type) throws ReflectiveOperationException {
		// The state class needs a no-argument constructor, or NoSuchMethodException is thrown.
		Constructor<?> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

	private static void copyFields(Object source, Object target) throws ReflectiveOperationException {
		if (source == null || target == null)
			return;
		// Only fields declared on the class itself are copied, not inherited ones.
		for (Field field : source.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()))
				continue;
			field.setAccessible(true);
			Object value = field.get(source);
			field.set(target, value != null && value.getClass().isArray() && !CONSTANT_NAMES.containsKey(value)
					? copyArray(value) : value);
		}
	}

	/**
	 * Copies a stored state the way capture copies the live fields, so each player owns separate
	 * objects.
	 */
	private static Object[] duplicate(Object[] state) {
		Object[] copy = new Object[state.length];
		try {
			for (int i = 0; i < state.length; i++) {
				copy[i] = switch (slots.get(i).kind) {
					case VALUE -> state[i];
					case ARRAY -> copyArray(state[i]);
					case JOML -> copyJoml(state[i]);
					case OBJECT -> copyObject(state[i]);
				};
			}
			return copy;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Applies a puppet state, the real client player's own state is preserved the whole time. */
	private static boolean swapIn(Player player) {
		Object[] state = STATES.get(player.m_19879_());
		// Only one puppet is applied at a time.
		if (state == null || current != null)
			return false;
		// The local state is saved before it is overwritten.
		localState = capture();
		restore(state);
		current = player;
		return true;
	}

	private static void swapOut() {
		if (current == null)
			return;
		// Store changes made with puppets in place.
		STATES.put(current.m_19879_(), capture());
		restore(localState);
		localState = null;
		current = null;
	}

	/** The stored value of a long field of the given class for a player, or Long.MIN_VALUE. */
	public static long storedLong(Player player, Class<?> owner, String name) {
		Object[] state = STATES.get(player.m_19879_());
		// Also Long.MIN_VALUE before init, or when the field holds no Long.
		if (state == null || slots == null)
			return Long.MIN_VALUE;
		for (int i = 0; i < slots.size(); i++) {
			Field field = slots.get(i).field;
			if (field.getDeclaringClass() == owner && field.getName().equals(name)
					&& state[i] instanceof Long value)
				return value;
		}
		return Long.MIN_VALUE;
	}

	/** Stores a received state for a remote player, to be rendered as a puppet. */
	public static void receive(int entityId, byte[] data) {
		Minecraft mc = Minecraft.m_91087_();
		// The local player's own id is ignored, so its live state is never overwritten by an echo.
		if (mc.f_91073_ == null || mc.f_91074_ == null || entityId == mc.f_91074_.m_19879_())
			return;
		Entity entity = mc.f_91073_.m_6815_(entityId);
		if (!(entity instanceof Player player))
			return;
		init();
		// A puppet state still applied is swapped out first.
		if (current != null)
			swapOut();
		// A new player starts from defaults, so fields that are never sent keep their initial
		// values.
		STATES.computeIfAbsent(entityId, id -> duplicate(initial));
		// The stored state is applied first. Received fields are then written over the live
		// statics, and swapOut captures the merged result.
		if (!swapIn(player))
			return;
		try {
			FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.wrappedBuffer(data));
			// Taken once, so every relative time in a message uses the same reference.
			long now = System.currentTimeMillis();
			for (Slot slot : sent)
				put(slot, read(buffer, slot.field.getType(), now));
		} catch (Exception e) {
			// A state not fitting the known layout is ignored.
			BowbashMod.LOGGER.debug("Ignored an animation state for {}", entity, e);
		} finally {
			// Fields read before a failure still end up in the stored state.
			swapOut();
		}
	}

	/** Sends a locally played sound to the server. */
	public static void relaySound(SoundEvent sound, float volume, float pitch) {
		ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
		if (connection != null)
			BowbashMod.PACKET_HANDLER
					.sendToServer(new AnimSync.SoundMessage(sound.m_11660_(), volume, pitch));
	}

	private static byte[] encode(long now) {
		FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
		try {
			for (Slot slot : sent)
				write(buffer, slot.field.get(null), now);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		byte[] data = new byte[buffer.readableBytes()];
		buffer.readBytes(data);
		return data;
	}

	private static void write(FriendlyByteBuf buffer, Object value, long now) throws ReflectiveOperationException {
		// Registered arrays and records are sent by name before any type check applies.
		String constant = value == null ? null : CONSTANT_NAMES.get(value);
		if (value == null) {
			buffer.writeByte(0);
		} else if (constant != null) {
			buffer.writeByte(1);
			buffer.m_130070_(constant);
		} else if (value instanceof Boolean b) {
			buffer.writeByte(2);
			buffer.writeBoolean(b);
		} else if (value instanceof Integer i) {
			buffer.writeByte(3);
			buffer.writeInt(i);
		} else if (value instanceof Long l) {
			// Sent relative to the sender's clock, so the receiving client compares
			// against the same player's elapsed times, no matter how the clocks differ.
			if (l > TIME_MIN && l < TIME_MAX) {
				buffer.writeByte(4);
				buffer.writeLong(now - l);
			} else {
				buffer.writeByte(5);
				buffer.writeLong(l);
			}
		} else if (value instanceof Float f) {
			buffer.writeByte(6);
			buffer.writeFloat(f);
		} else if (value instanceof Double d) {
			buffer.writeByte(7);
			buffer.writeDouble(d);
		} else if (value instanceof Byte b) {
			buffer.writeByte(8);
			buffer.writeByte(b);
		} else if (value instanceof Enum<?> e) {
			buffer.writeByte(9);
			// Sender and receiver must declare the enum constants in the same order.
			buffer.m_130130_(e.ordinal());
		} else if (value.getClass().isArray()) {
			buffer.writeByte(10);
			int length = Array.getLength(value);
			buffer.m_130130_(length);
			for (int i = 0; i < length; i++) {
				write(buffer, Array.get(value, i), now);
			}
		} else if (value instanceof Record) {
			buffer.writeByte(11);
			// Components go in declaration order, which matches the canonical constructor that
			// read calls.
			for (RecordComponent component : value.getClass().getRecordComponents()) {
				write(buffer, component.getAccessor().invoke(value), now);
			}
		} else if (isStateObject(value.getClass())) {
			buffer.writeByte(12);
			for (Field field : instanceFields(value.getClass())) {
				write(buffer, field.get(value), now);
			}
		} else {
			// Anything else is sent as null.
			buffer.writeByte(0);
		}
	}

	/** Reads a value from a buffer by its declared type, validating it against the known layout. */
	private static Object read(FriendlyByteBuf buffer, Class<?> type, long now) throws ReflectiveOperationException {
		// The tag selects the decoding and the declared type checks it. A mismatch throws, and
		// receive discards the rest of the message.
		byte tag = buffer.readByte();
		switch (tag) {
			case 0:
				// Field.set can't store null into a primitive, so the field gets a zero value
				// instead.
				return type.isPrimitive() ? defaultOf(type) : null;
			case 1: {
				Object constant = CONSTANTS.get(buffer.m_130277_());
				// The name must resolve locally to an object that fits the declared type.
				if (constant == null || !type.isInstance(constant))
					throw new IllegalArgumentException("unknown constant");
				return constant;
			}
			case 2:
				return buffer.readBoolean();
			case 3:
				return buffer.readInt();
			case 4:
				// A received 250 with a local now of 10_250 gives 10_000.
				return now - buffer.readLong();
			case 5:
				return buffer.readLong();
			case 6:
				return buffer.readFloat();
			case 7:
				return buffer.readDouble();
			case 8:
				return buffer.readByte();
			case 9: {
				Object[] constants = type.getEnumConstants();
				int ordinal = buffer.m_130242_();
				if (constants == null || ordinal < 0 || ordinal >= constants.length)
					throw new IllegalArgumentException("bad enum");
				return constants[ordinal];
			}
			case 10: {
				int length = buffer.m_130242_();
				// The cap of 256 bounds the allocation driven by a received length.
				if (!type.isArray() || length < 0 || length > 256)
					throw new IllegalArgumentException("bad array");
				Object array = Array.newInstance(type.getComponentType(), length);
				for (int i = 0; i < length; i++) {
					Array.set(array, i, read(buffer, type.getComponentType(), now));
				}
				return array;
			}
			case 11: {
				if (!type.isRecord())
					throw new IllegalArgumentException("not a record");
				RecordComponent[] components = type.getRecordComponents();
				Class<?>[] types = new Class<?>[components.length];
				Object[] args = new Object[components.length];
				for (int i = 0; i < components.length; i++) {
					types[i] = components[i].getType();
					args[i] = read(buffer, types[i], now);
				}
				Constructor<?> constructor = type.getDeclaredConstructor(types);
				constructor.setAccessible(true);
				return constructor.newInstance(args);
			}
			case 12: {
				if (!isStateObject(type))
					throw new IllegalArgumentException("not a state object");
				Object result = newInstance(type);
				for (Field field : instanceFields(type)) {
					// Fields are read in the name order that instanceFields gives the sender too.
					field.set(result, read(buffer, field.getType(), now));
				}
				return result;
			}
			default:
				throw new IllegalArgumentException("bad tag " + tag);
		}
	}

	private static List<Field> instanceFields(Class<?> type) {
		List<Field> fields = new ArrayList<>();
		for (Field field : type.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		// Fixed order, so sender and receiver agree.
		fields.sort(java.util.Comparator.comparing(Field::getName));
		return fields;
	}

	private static Object defaultOf(Class<?> type) {
		if (type == boolean.class)
			return false;
		if (type == long.class)
			return 0L;
		if (type == float.class)
			return 0F;
		if (type == double.class)
			return 0D;
		if (type == byte.class)
			return (byte) 0;
		if (type == short.class)
			return 0;
		if (type == char.class)
			return 0;
		return 0;
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		// Runs once per tick, in the END phase only.
		if (event.phase != TickEvent.Phase.END)
			return;
		Minecraft mc = Minecraft.m_91087_();
		// No puppet state stays applied outside a render.
		if (current != null)
			swapOut();
		if (mc.f_91074_ == null || mc.f_91073_ == null)
			return;
		ClientPacketListener connection = mc.m_91403_();
		if (connection == null)
			return;
		init();
		// Encoded against a clock of 0, so times don't change the bytes from tick
		// to tick and only real state changes trigger a send.
		byte[] bytes = encode(0L);
		sinceSent++;
		// Sends when the clock-free bytes change, or once 40 ticks have passed since the last
		// send.
		if (!java.util.Arrays.equals(bytes, lastSent) || sinceSent >= RESEND_TICKS) {
			lastSent = bytes;
			sinceSent = 0;
			// The payload itself is encoded again with the real clock.
			BowbashMod.PACKET_HANDLER.sendToServer(new AnimSync.StateMessage(encode(System.currentTimeMillis())));
		}
		// Every 100 ticks, stored states are dropped for ids that no longer resolve to a player.
		if (++ticks % 100 == 0)
			STATES.keySet().removeIf(id -> !(mc.f_91073_.m_6815_(id) instanceof Player));
	}

	/** Applies the stored state of a remote player for its render. */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
		// Puppet state must not leak outside the player's own render, nested
		// renders included.
		if (current != null)
			swapOut();
		Player player = event.getEntity();
		// The local player, and any render before init, uses the live state.
		if (player == Minecraft.m_91087_().f_91074_ || slots == null)
			return;
		// On a false return, the player renders with the live state.
		swapIn(player);
	}

	/** A canceled render must not keep the puppet state applied. */
	@SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
	public static void onRenderPlayerCancelled(RenderPlayerEvent.Pre event) {
		// Only undoes a state this class applied for the same entity. Running at LOWEST with
		// receiveCanceled lets it see any cancellation.
		if (event.isCanceled() && current != null && current == event.getEntity())
			swapOut();
	}

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
		if (current != null && current == event.getEntity())
			swapOut();
	}

	// Puppet state never outlasts the entity render stage.
	@SubscribeEvent
	public static void onRenderLevel(net.minecraftforge.client.event.RenderLevelStageEvent event) {
		if (event.getStage() == net.minecraftforge.client.event.RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
			if (current != null)
				swapOut();
		}
	}

	public static void clear() {
		if (current != null)
			swapOut();
		STATES.clear();
		// Resetting lastSent forces a send on the next tick.
		lastSent = new byte[0];
	}

	@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
	public static class PuppetSetup {
		@SubscribeEvent
		public static void clientSetup(net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent event) {
			// The scan runs during setup so ticks find it ready. Later calls to init return early.
			event.enqueueWork(Puppets::init);
		}
	}
}
