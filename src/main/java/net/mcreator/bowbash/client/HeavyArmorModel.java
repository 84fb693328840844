package net.mcreator.bowbash.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.mcreator.bowbash.BowbashMod;
import net.mcreator.bowbash.armor.Visor;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.SpriteCoordinateExpander;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Heavy armour drawn from a per-material OBJ.
 *
 * Each OBJ cube is filed under an armour slot by the x of its centre, then under a body part by
 * where it sits; a few cubes listed by index get their own moving parts (the rear panel, the rear
 * plates and the visor) or their own placement tweaks.
 */
public class HeavyArmorModel extends HumanoidModel<LivingEntity> {
	/** A slice of the OBJ along x that belongs to one slot: its anchor in the OBJ and where that
	 * anchor lands on the model. */
	private record Group(EquipmentSlot slot, float fromX, float toX, Vector3f anchor, Vector3f onModel) {
	}

	/** The OBJ's slots, laid out side by side along x. */
	private static final List<Group> GROUPS = List.of(
			new Group(EquipmentSlot.FEET, -10f, -1.75f,
					new Vector3f(-2.214f, 0f, 0.12f),
					new Vector3f(0f, 12f * 2f, 0f)),
			new Group(EquipmentSlot.LEGS, -1.75f, -0.6f,
					new Vector3f(-1.09375f, 0.5625f, 0.09375f),
					new Vector3f(0f, 6f * 2f, 0f)),
			new Group(EquipmentSlot.CHEST, -0.6f, 1.1f,
					new Vector3f(0.21875f, 0.40625f, 0.09375f),
					new Vector3f(0f, 6f, 0f)),
			new Group(EquipmentSlot.HEAD, 1.1f, 10f,
					new Vector3f(1.6405f, 0.28125f, 0.21875f),
					new Vector3f(0f, -4f, 0f)));

	private static final boolean FACES_PLUS_Z = true;

	/** One OBJ per material. */
	public enum Layout {
		/**
		 * Arguments in order: file name, chest, waist, front plates, rear plates, side flaps, rear
		 * panel, visor.
		 */
		STANDARD("heavy_armor", 0, 16,
				new int[]{1, 4}, new int[]{6, 7}, new int[]{17, 18}, 19, new int[]{27, 28}),
		NETHERITE("heavy_armor_netherite", 0, 18,
				new int[]{1, 2}, new int[]{3, 4}, new int[]{19, 20}, 21, new int[]{30, 31});

		final ResourceLocation obj;
		/** Cube indices in this material's OBJ; they differ by material. */
		final int chest, waist;
		final int[] frontPlates, backPlates, sideFlaps;
		/** The rear skirt cube, lowered and swung as a whole. */
		final int backPanel;
		/** The visor cubes, hinged open as a whole. */
		final int[] visor;

		Layout(String obj, int chest, int waist, int[] front, int[] back, int[] sides, int backPanel, int[] visor) {
			this.obj = new ResourceLocation("bowbash", "models/armor/" + obj + ".obj");
			this.chest = chest;
			this.waist = waist;
			this.frontPlates = front;
			this.backPlates = back;
			this.sideFlaps = sides;
			this.backPanel = backPanel;
			this.visor = visor;
		}

		/**
		 * An empty set matches no cube.
		 */
		private static boolean in(int[] set, int cube) {
			for (int one : set) {
				if (one == cube) return true;
			}
			return false;
		}
	}

	/** One captured quad: its corners (position relative to the part's pivot, OBJ UV and armour
	 * layout UV) and its normal in model space. */
	private record Quad(float[][] corners, Vector3f normal) {
	}

	private enum Part {
		HEAD(0, 0, 0), BODY(0, 0, 0), RIGHT_ARM(-5, 2, 0), LEFT_ARM(5, 2, 0),
		RIGHT_LEG(-1.9f, 12, 0), LEFT_LEG(1.9f, 12, 0),
		BACK_PANEL(0, 12, 0),
		// Rear plates, hinged on the back of the waist and sprung after the rear panel.
		BACK_PLATE_RIGHT(-2.8f, 8, 1), BACK_PLATE_LEFT(2.8f, 8, 1),
		/** Hinged open by the player's toggle. */
		VISOR(0, 0, 0);

		final Vector3f pivot;

		Part(float x, float y, float z) {
			this.pivot = new Vector3f(x, y, z);
		}
	}

	/** The visor's hinge point per layout, found when its mesh is loaded. */
	private static final Map<Layout, Vector3f> VISOR_HINGES = new EnumMap<>(Layout.class);
	private static final float VISOR_UP = 1.4f;
	/** Rate of the visor's exponential ease toward its target, per second. */
	private static final float VISOR_EASE = 9f;
	/** Current visor angle per wearer. */
	private static final Map<LivingEntity, float[]> VISOR_LIFT = new WeakHashMap<>();
	/**
	 * Last step time per wearer, keyed weakly like the angle map.
	 */
	private static final Map<LivingEntity, Long> VISOR_STEP = new WeakHashMap<>();

	/** Rear-plate springs per wearer: angle and velocity for the right and left plate, then the last
	 * target angle. */
	private static final Map<LivingEntity, float[]> SWING = new WeakHashMap<>();
	private static final Map<LivingEntity, Long> LAST_STEP = new WeakHashMap<>();
	/** Spring stiffness, damping, the share of speed kept when bouncing off the panel, and the
	 * largest plate angle. */
	private static final float PLATE_SPRING = 55f, PLATE_DAMPING = 13f, PLATE_BOUNCE = 0.12f,
	PLATE_MAX = 1f;
	/** Scale of the leg plates about their cube's centre, on x and z. */
	private static final float LEG_PLATE_SCALE = 1.25f;
	/** How far the boot pieces are moved in toward the body's centre line. */
	private static final float BOOT_INSET = 0.6f;
	/** Scale of the chest and waist cubes about their centres. */
	private static final float CHEST_SCALE = 1.06f, WAIST_SCALE = 1.15f;
	/** How far the visor cubes are lowered. */
	private static final float VISOR_DROP = 1f;
	/** Scale of the helmet about the head's middle. */
	private static final float HELMET_SCALE = 0.94f;
	/** How far the side flaps are lowered. */
	private static final float SIDE_FLAP_DROP = 3.25f;
	/** How far the rear skirt panel is lowered. */
	private static final float BACK_PANEL_DROP = 2.5f;
	/** How far the pauldrons are moved in toward the body. */
	private static final float PAULDRON_INSET = 1.5f;
	/** Scale of the front plates about their cube's centre. */
	private static final float FRONT_PLATE_SCALE = 1.1f;
	private static final Vector3f HEAD_MIDDLE = new Vector3f(0, -4f, 0);

	private final Layout layout;
	private final EquipmentSlot slot;
	/** The wearer this model is being set up for; null until set. */
	@Nullable
	private LivingEntity wearer;

	public HeavyArmorModel(Layout layout, EquipmentSlot slot) {
		super(LayerDefinition.m_171565_(HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0f), 64, 64).m_171564_());
		this.layout = layout;
		this.slot = slot;
	}

	/** Sets who this model is being rendered for, so the visor and rear plates can track them. */
	public HeavyArmorModel forWearer(LivingEntity wearer) {
		// The wearer stays set until replaced, so a caller drawing someone else must set them
		// first.
		this.wearer = wearer;
		return this;
	}

	/** How far the visor is open right now, eased toward the player's toggle. */
	private float visorLift() {
		// With no wearer set, the visor draws closed.
		if (wearer == null) return 0f;
		float[] state = VISOR_LIFT.computeIfAbsent(wearer, key -> new float[]{0f});
		long now = System.nanoTime();
		Long last = VISOR_STEP.put(wearer, now);
		// The first call moves nothing, and a gap longer than 0.1 s counts as 0.1 s, so the visor
		// doesn't snap after a pause.
		float seconds = last == null ? 0f
				: Mth.m_14036_((now - last) / 1e9f, 0f, 0.1f);
		float target = Visor.lifted(wearer.m_19879_()) ? VISOR_UP : 0f;
		// Closing a fixed share of the gap per second keeps the ease independent of frame rate. At
		// 60 fps, 1 - e^(-9/60) ≈ 0.14 of the remaining gap closes each frame.
		state[0] = Mth.m_14179_(1f - (float) Math.exp(-VISOR_EASE * seconds), state[0], target);
		return state[0];
	}

	/** The rear panel's angle: the larger of the two legs' swings, never below zero. */
	private float panelAngle() {
		// Only forward swings lift the panel; a leg swinging back doesn't push it.
		return Math.max(0f, Math.max(f_102813_.f_104203_, f_102814_.f_104203_));
	}

	/** Each rear plate's angle (side 0 right, 1 left): a damped spring pushed along by the rear
	 * panel. */
	private float plateAngle(int side) {
		if (wearer == null) return 0f;
		// State layout: [0] right angle, [1] right velocity, [2] left angle, [3] left velocity,
		// [4] last target angle.
		float[] state = SWING.computeIfAbsent(wearer, key -> new float[]{0f, 0f, 0f, 0f, 0f});
		long now = System.nanoTime();
		// Both springs advance only on the side 0 call, so side 1 must be asked after side 0 in
		// the same frame or it returns last frame's angle.
		if (side == 0) {
			// Both springs are stepped once, on the side 0 call; the target's velocity is the panel's swing rate.
			Long last = LAST_STEP.put(wearer, now);
			float dt = last == null ? 0f
					: Math.min(0.05f, (now - last) / 1e9f);
			// The plates are posed inside the body's rotation while the rear panel is not, so the
			// body's x rotation is taken off to give the panel's angle in the plates' frame.
			float target = panelAngle() - f_102810_.f_104203_;
			float targetVel = dt > 0f ? (target - state[4]) / dt : 0f;
			state[4] = target;
			for (int i = 0; i < 2; i++) {
				float a = state[i * 2], v = state[i * 2 + 1];
				v += (-PLATE_SPRING * a - PLATE_DAMPING * v) * dt;
				a += v * dt;
				// The plate can't fall behind the panel: it is held there and bounces off when moving back into it.
				if (a < target) {
					a = target;
					// Bounce example: panel moving at 2 rad/s, plate at -1 rad/s gives 2 + 3 ×
					// 0.12 = 2.36 rad/s.
					if (v < targetVel) v = targetVel + (targetVel - v) * PLATE_BOUNCE;
				}
				// Only the angle is capped; the velocity is kept as it is.
				state[i * 2] = Math.min(a, PLATE_MAX);
				state[i * 2 + 1] = v;
			}
		}
		return state[side * 2];
	}

	private ModelPart partOf(Part part) {
		return switch (part) {
			case HEAD, VISOR -> f_102808_;
			case BODY -> f_102810_;
			case RIGHT_ARM -> f_102811_;
			case LEFT_ARM -> f_102812_;
			case RIGHT_LEG -> f_102813_;
			// The rear panel and plates are posed by their own branches when rendering, so their
			// cases here only complete the switch.
			case LEFT_LEG, BACK_PANEL, BACK_PLATE_LEFT -> f_102814_;
			case BACK_PLATE_RIGHT -> f_102813_;
		};
	}

	/**
	 * Each entry is posed separately and restored by the pop below. EnumMap walks parts in
	 * declaration order, so BACK_PLATE_RIGHT is drawn before BACK_PLATE_LEFT and the shared spring
	 * step on side 0 runs before the left angle is read.
	 */
	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		// This buffer maps 0–1 UVs into one sprite of an atlas, so it is given the UVs laid out on
		// the vanilla armour texture.
		boolean sprite = buffer instanceof SpriteCoordinateExpander;
		Map<Part, List<Quad>> piece = meshes(layout).get(slot);
		if (piece == null) return;
		for (var entry : piece.entrySet()) {
			poseStack.m_85836_();
			if (entry.getKey() == Part.BACK_PANEL) {
				// Swings about the hips, midway between the legs.
				poseStack.m_252880_(0f, ((f_102813_.f_104201_ + f_102814_.f_104201_) / 2) / 16f,
						((f_102813_.f_104202_ + f_102814_.f_104202_) / 2) / 16f);
				poseStack.m_252781_(Axis.f_252529_.m_252961_(panelAngle()));
			} else if (entry.getKey() == Part.VISOR) {
				// Rides the head and tilts open about its hinge.
				f_102808_.m_104299_(poseStack);
				// Translate, rotate, translate back turns the visor about its hinge; the negative
				// angle tilts it up and open.
				Vector3f hinge = VISOR_HINGES.getOrDefault(layout, new Vector3f());
				poseStack.m_252880_(hinge.x, hinge.y, hinge.z);
				poseStack.m_252781_(Axis.f_252529_.m_252961_(-visorLift()));
				poseStack.m_252880_(-hinge.x, -hinge.y, -hinge.z);
			} else if (entry.getKey() == Part.BACK_PLATE_RIGHT || entry.getKey() == Part.BACK_PLATE_LEFT) {
				// Rides the body and tilts about its pivot on the rear waist.
				f_102810_.m_104299_(poseStack);
				Vector3f pivot = entry.getKey().pivot;
				// The pose stack works in blocks, so the sixteenths pivot is divided by 16.
				poseStack.m_252880_(pivot.x / 16f, pivot.y / 16f, pivot.z / 16f);
				poseStack.m_252781_(Axis.f_252529_.m_252961_(plateAngle(entry.getKey() == Part.BACK_PLATE_RIGHT ? 0 : 1)));
			} else {
				partOf(entry.getKey()).m_104299_(poseStack);
			}
			Matrix4f pose = poseStack.m_85850_().m_252922_();
			Matrix3f normal = poseStack.m_85850_().m_252943_();
			for (Quad quad : entry.getValue()) {
				for (float[] corner : quad.corners()) {
					// The vertex calls must stay in this order: position, colour, UV, overlay,
					// light, normal, end.
					buffer.m_252986_(pose, corner[0], corner[1], corner[2])
							.m_85950_(red, green, blue, alpha)
							// A sprite buffer gets the UV on the vanilla armour layout, any other the OBJ's own.
							.m_7421_(sprite ? corner[5] : corner[3], sprite ? corner[6] : corner[4])
							.m_86008_(packedOverlay)
							.m_85969_(packedLight)
							.m_252939_(normal, quad.normal.x, quad.normal.y, quad.normal.z)
							.m_5752_();
				}
			}
			poseStack.m_85849_();
		}
	}

	private static Map<EquipmentSlot, Map<Part, List<Quad>>> meshes(Layout layout) {
		// Loaded on first render and cached per layout; a missing or unreadable OBJ caches an
		// empty map and is not read again.
		return MESHES.computeIfAbsent(layout, HeavyArmorModel::load);
	}

	private static final Map<Layout, Map<EquipmentSlot, Map<Part, List<Quad>>>> MESHES = new EnumMap<>(Layout.class);

	/** Reads the material's OBJ and files every quad by slot and part, already expressed in the
	 * owning part's local frame. */
	private static Map<EquipmentSlot, Map<Part, List<Quad>>> load(Layout layout) {
		Map<EquipmentSlot, Map<Part, List<Quad>>> result = new EnumMap<>(EquipmentSlot.class);
		List<float[]> positions = new ArrayList<>();
		List<float[]> uvs = new ArrayList<>();
		List<float[]> normals = new ArrayList<>();
		// Each "o"/"g" starts one cube; the faces read after it belong to it.
		List<List<int[][]>> objects = new ArrayList<>();
		Optional<Resource> source = Minecraft.m_91087_().m_91098_().m_213713_(layout.obj);
		if (source.isEmpty()) {
			BowbashMod.LOGGER.error("Heavy armour model missing: {}", layout.obj);
			return result;
		}
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(source.get().m_215507_()))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] tokens = line.trim().split("\\s+");
				switch (tokens[0]) {
					// Cube indices count "o"/"g" lines from 0, including cubes with no faces, and
					// are the numbers the Layout entries refer to. Inserting or reordering objects
					// in the OBJ shifts them.
					case "o", "g" -> objects.add(new ArrayList<>());
					case "v" -> positions.add(new float[]{Float.parseFloat(tokens[1]), Float.parseFloat(tokens[2]), Float.parseFloat(tokens[3])});
					case "vt" -> uvs.add(new float[]{Float.parseFloat(tokens[1]), Float.parseFloat(tokens[2])});
					case "vn" -> normals.add(new float[]{Float.parseFloat(tokens[1]), Float.parseFloat(tokens[2]), Float.parseFloat(tokens[3])});
					case "f" -> {
						// Faces before any "o"/"g" open an extra cube at index 0, which shifts
						// every later index by one.
						if (objects.isEmpty()) objects.add(new ArrayList<>());
						int[][] face = new int[tokens.length - 1][];
						for (int i = 1; i < tokens.length; i++) {
							String[] ref = tokens[i].split("/");
							// position, uv, normal - each 1-based; uv and normal are optional.
							face[i - 1] = new int[]{
									Integer.parseInt(ref[0]) - 1,
									ref.length > 1 && !ref[1].isEmpty() ? Integer.parseInt(ref[1]) - 1 : -1,
									ref.length > 2 ? Integer.parseInt(ref[2]) - 1 : -1};
						}
						objects.get(objects.size() - 1).add(face);
					}
					default -> {
					}
				}
			}
		} catch (Exception exception) {
			BowbashMod.LOGGER.error("Couldn't read the heavy armour model", exception);
			return result;
		}

		for (int index = 0; index < objects.size(); index++) {
			List<int[][]> faces = objects.get(index);
			if (faces.isEmpty()) continue;
			Vector3f centroid = new Vector3f();
			int count = 0;
			for (int[][] face : faces) {
				for (int[] corner : face) {
					float[] p = positions.get(corner[0]);
					centroid.add(p[0], p[1], p[2]);
					count++;
				}
			}
			// Corners are counted once per face, so for a box every vertex weighs the same and the
			// mean is the box's centre.
			centroid.div(count);
			// Place each whole cube in one group by the x of its centre.
			Group group = null;
			for (Group candidate : GROUPS) {
				// Ranges are half-open, [fromX, toX). A cube whose centre lies outside every range
				// is dropped.
				if (centroid.x >= candidate.fromX() && centroid.x < candidate.toX()) group = candidate;
			}
			if (group == null) continue;

			// The cube's centre in model space.
			Vector3f cubeCentre = toModel(group, centroid.x, centroid.y, centroid.z);
			// Listed cubes get their own parts; the rest go by where they sit.
			Part part = Layout.in(layout.backPlates, index) ? cubeCentre.x < 0 ? Part.BACK_PLATE_RIGHT : Part.BACK_PLATE_LEFT
					: index == layout.backPanel ? Part.BACK_PANEL
					: Layout.in(layout.visor, index) ? Part.VISOR
					: partFor(group.slot(), cubeCentre);
			List<Quad> quads = result.computeIfAbsent(group.slot(), key -> new EnumMap<>(Part.class))
					.computeIfAbsent(part, key -> new ArrayList<>());

			for (int[][] face : faces) {
				if (face.length < 3) continue;
				// The normal is taken from the first corner only. Without one, OBJ up is used,
				// which becomes model up after the y flip.
				float[] authored = face[0][2] >= 0 ? normals.get(face[0][2]) : new float[]{0, 1, 0};
				// The OBJ normal, flipped into model space (y and z reversed).
				Vector3f normal = new Vector3f(authored[0], -authored[1], -authored[2]);
				float[][] corners = new float[4][];
				for (int i = 0; i < 4; i++) {
					// Quads only: a triangle repeats its last corner, extra corners are dropped.
					int[] corner = face[Math.min(i, face.length - 1)];
					float[] at = positions.get(corner[0]);
					// Tweaks are applied in model space about the unadjusted cube centre, before
					// the pivot is taken off.
					Vector3f model = adjust(layout, index, group.slot(), part, cubeCentre,
							toModel(group, at[0], at[1], at[2]));
					model.sub(part.pivot);
					// UV on the vanilla armour layout, from the part-local position and the facing.
					float[] uv = trimUv(part, model, normal);
					model.div(16f);
					float[] texel = corner[1] >= 0 ? uvs.get(corner[1]) : new float[]{0, 0};
					// Corner layout: position in blocks, OBJ UV with v flipped to a top-left
					// origin, then vanilla-layout UV.
					corners[i] = new float[]{model.x, model.y, model.z, texel[0], 1f - texel[1], uv[0], uv[1]};
				}
				quads.add(new Quad(corners, normal));
			}
		}

		// The visor's hinge: its least y and greatest z.
		List<Quad> visorQuads = result.getOrDefault(EquipmentSlot.HEAD, Map.of()).get(Part.VISOR);
		if (visorQuads != null) {
			float low = Float.MAX_VALUE, back = -Float.MAX_VALUE;
			for (Quad quad : visorQuads) {
				for (float[] corner : quad.corners) {
					low = Math.min(low, corner[1]);
					back = Math.max(back, corner[2]);
				}
			}
			VISOR_HINGES.put(layout, new Vector3f(0, low, back));
		}
		return result;
	}

	private static Vector3f adjust(Layout layout, int index, EquipmentSlot slot, Part part,
								   Vector3f cubeCentre, Vector3f point) {
		// Shrink the helmet about the head's middle.
		if (slot == EquipmentSlot.HEAD) point.sub(HEAD_MIDDLE).mul(HELMET_SCALE).add(HEAD_MIDDLE);
		// Lower the side flaps, the rear panel and the visor, picked by cube.
		if (Layout.in(layout.sideFlaps, index)) point.y += SIDE_FLAP_DROP;
		if (index == layout.backPanel) point.y += BACK_PANEL_DROP;
		if (Layout.in(layout.visor, index)) point.y += VISOR_DROP;
		// Pull the pauldrons in toward the body.
		if (slot == EquipmentSlot.CHEST && (part == Part.RIGHT_ARM || part == Part.LEFT_ARM))
			point.x += part == Part.LEFT_ARM ? -PAULDRON_INSET : PAULDRON_INSET;
		// Grow the front plates about their cube's centre.
		if (Layout.in(layout.frontPlates, index))
			point.sub(cubeCentre).mul(FRONT_PLATE_SCALE).add(cubeCentre);
		// Grow the chest and waist cubes about their centres.
		if (index == layout.chest || index == layout.waist)
			point.sub(cubeCentre).mul(index == layout.chest ? CHEST_SCALE : WAIST_SCALE).add(cubeCentre);
		boolean leg = part == Part.RIGHT_LEG || part == Part.LEFT_LEG;
		// Only x and z are scaled, so the leg plates keep their height.
		if (slot == EquipmentSlot.LEGS && leg)
			point.set(cubeCentre.x + (point.x - cubeCentre.x) * LEG_PLATE_SCALE, point.y,
					cubeCentre.z + (point.z - cubeCentre.z) * LEG_PLATE_SCALE);
		// Pull the boots in toward the body's centre line.
		if (slot == EquipmentSlot.FEET && leg) point.x += part == Part.LEFT_LEG ? -BOOT_INSET : BOOT_INSET;
		return point;
	}

	/** UV of a part-local vertex on the vanilla armour layout: the vertex is clamped into the part's
	 * vanilla box and mapped onto the face of that box it points at. */
	private static float[] trimUv(Part part, Vector3f local, Vector3f normal) {
		Vector3f p = new Vector3f(local);
		Vector3f n = new Vector3f(normal);
		// These pieces are stored relative to their own pivot; put it back to use the body's box.
		if (part == Part.BACK_PLATE_RIGHT || part == Part.BACK_PLATE_LEFT || part == Part.BACK_PANEL)
			p.add(part.pivot);
		// Left limbs use the right limb's layout, mirrored.
		if (part == Part.LEFT_ARM || part == Part.LEFT_LEG) {
			p.x = -p.x;
			n.x = -n.x;
		}
		float orx, ory, orz, w, h, d, ou, ov;
		// Origin, size and texture offset of the vanilla humanoid cube for each part; the body's
		// box also serves the rear pieces.
		switch (part) {
			case HEAD, VISOR -> {
				orx = -4;
				ory = -8;
				orz = -4;
				w = 8;
				h = 8;
				d = 8;
				ou = 0;
				ov = 0;
			}
			case RIGHT_ARM, LEFT_ARM -> {
				orx = -3;
				ory = -2;
				orz = -2;
				w = 4;
				h = 12;
				d = 4;
				ou = 40;
				ov = 16;
			}
			case RIGHT_LEG, LEFT_LEG -> {
				orx = -2;
				ory = 0;
				orz = -2;
				w = 4;
				h = 12;
				d = 4;
				ou = 0;
				ov = 16;
			}
			default -> {
				orx = -4;
				ory = 0;
				orz = -2;
				w = 8;
				h = 12;
				d = 4;
				ou = 16;
				ov = 16;
			}
		}
		// Points outside the box land on its nearest edge, so cx runs 0 to w.
		float cx = Mth.m_14036_(p.x, orx, orx + w) - orx;
		float cy = Mth.m_14036_(p.y, ory, ory + h) - ory;
		float cz = Mth.m_14036_(p.z, orz, orz + d) - orz;
		float u, v;
		float ax = Math.abs(n.x), ay = Math.abs(n.y), az = Math.abs(n.z);
		// On ties, the up/down faces win over the sides, and the sides over front/back.
		if (ay >= ax && ay >= az) {
			// Up/down: across on x, depth on z.
			if (n.y < 0) {
				u = ou + d + cx;
				v = ov + d - cz;
			} else {
				u = ou + d + w + cx;
				v = ov + d - cz;
			}
		} else if (ax >= az) {
			// Sides: depth on z, height on y.
			if (n.x < 0) {
				u = ou + d - cz;
				v = ov + d + cy;
			} else {
				u = ou + d + w + cz;
				v = ov + d + cy;
			}
		} else {
			// Front/back: across on x, height on y.
			if (n.z < 0) {
				u = ou + d + cx;
				v = ov + d + cy;
			} else {
				u = ou + d + w + d + w - cx;
				v = ov + d + cy;
			}
		}
		// Normalised to a 64x32 armour texture.
		return new float[]{u / 64f, v / 32f};
	}

	/** OBJ position to model space: offset from the group's anchor, scaled to sixteenths, y and z
	 * flipped, then moved to where the group sits on the model. */
	private static Vector3f toModel(Group group, float x, float y, float z) {
		// Example for HEAD: OBJ x 1.7030 is (1.7030 - 1.6405) × 16 = 1 sixteenth from the anchor.
		float bx = (x - group.anchor().x) * 16f, by = (y - group.anchor().y) * 16f, bz = (z - group.anchor().z) * 16f;
		return new Vector3f(bx, -by, -bz).add(group.onModel());
	}

	/** Which part a piece animates with, by where its centre sits. */
	private static Part partFor(EquipmentSlot slot, Vector3f centroid) {
		return switch (slot) {
			case HEAD -> Part.HEAD;
			case CHEST -> Math.abs(centroid.x) > 4.5f ? centroid.x < 0 ? Part.RIGHT_ARM : Part.LEFT_ARM : Part.BODY;
			// Low pieces and those near the centre line ride the body rather than a leg.
			case LEGS -> centroid.y < 12.5f || Math.abs(centroid.x) < 1 ? Part.BODY
					: centroid.x < 0 ? Part.RIGHT_LEG : Part.LEFT_LEG;
			// FEET, and any slot not listed above, split by the sign of x.
			default -> centroid.x < 0 ? Part.RIGHT_LEG : Part.LEFT_LEG;
		};
	}
}
