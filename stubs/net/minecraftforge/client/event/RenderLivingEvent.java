// Stand-in for Forge's RenderLivingEvent: only what bowbash calls.
package net.minecraftforge.client.event;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingEvent;

// Posted by LivingEntityRenderer around each entity it renders (Pre cancels the render).
public abstract class RenderLivingEvent<T extends LivingEntity, M extends EntityModel<T>> extends LivingEvent {
	private final LivingEntityRenderer<T, M> renderer;
	private final float partialTick;

	protected RenderLivingEvent(T entity, LivingEntityRenderer<T, M> renderer, float partialTick) {
		super(entity);
		this.renderer = renderer;
		this.partialTick = partialTick;
	}

	public LivingEntityRenderer<T, M> getRenderer() {
		return renderer;
	}

	public float getPartialTick() {
		return partialTick;
	}

	public static class Pre<T extends LivingEntity, M extends EntityModel<T>> extends RenderLivingEvent<T, M> {
		public Pre(T entity, LivingEntityRenderer<T, M> renderer, float partialTick) {
			super(entity, renderer, partialTick);
		}

		@Override
		public boolean isCancelable() {
			return true;
		}
	}

	public static class Post<T extends LivingEntity, M extends EntityModel<T>> extends RenderLivingEvent<T, M> {
		public Post(T entity, LivingEntityRenderer<T, M> renderer, float partialTick) {
			super(entity, renderer, partialTick);
		}
	}
}
