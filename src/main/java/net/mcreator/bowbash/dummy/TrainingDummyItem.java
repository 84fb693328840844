/*
 * Spawns a training dummy on a clicked block face when its feature toggle is on. useOn checks the
 * toggle and the face, then tests the entity's own box at the target block's centre for block and
 * entity collisions. On the server it creates the dummy, faces it and adds it to the world. On
 * both sides one item is then used up unless the user builds instantly.
 */
package net.mcreator.bowbash.dummy;

import net.mcreator.bowbash.Features;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;

/**
 * Places a {@link TrainingDummy}: right-click any block face but the bottom, like an armour
 * stand. Disabled behind the {@code TRAINING_DUMMY} feature toggle.
 */
public class TrainingDummyItem extends Item {
    public TrainingDummyItem() {
        // Stacks to 16.
        super(new Properties().m_41487_(16));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        if (!Features.on(Features.Feature.TRAINING_DUMMY))
            return InteractionResult.FAIL;
        if (context.m_43719_() == Direction.DOWN)
            return InteractionResult.FAIL;
        Level level = context.m_43725_();
        // The place context gives the clicked block if it can be replaced, otherwise its neighbour
        // on the clicked face.
        BlockPos pos = new BlockPlaceContext(context).m_8083_();
        double x = pos.m_123341_() + 0.5D, y = pos.m_123342_(), z = pos.m_123343_() + 0.5D;
        var box = TrainingDummies.TYPE.get().m_20680_().m_20384_(x, y, z);
        // Placement fails if the box holds any block collision or any entity.
        if (!level.m_45756_(null, box) || !level.m_45933_(null, box).isEmpty())
            return InteractionResult.FAIL;
        if (level instanceof ServerLevel serverLevel) {
            TrainingDummy dummy = TrainingDummies.TYPE.get().m_20615_(serverLevel);
            // Entity creation can return null, and then nothing is placed or used up.
            if (dummy == null)
                return InteractionResult.FAIL;
            // snap the facing to the nearest 45 degrees, turned towards the placer
            float yaw = Mth.m_14143_((Mth.m_14177_(context.m_7074_() - 180.0F) + 22.5F) / 45.0F) * 45.0F;
            dummy.m_7678_(x, y, z, yaw, 0.0F);
            dummy.m_5616_(yaw);
            dummy.m_5618_(yaw);
            serverLevel.m_7967_(dummy);
            level.m_6263_(null, x, y, z, SoundEvents.f_11684_, SoundSource.BLOCKS, 0.75F, 0.8F);
            dummy.m_146852_(GameEvent.f_157810_, context.m_43723_());
        }
        ItemStack stack = context.m_43722_();
        // The stack shrinks when there is no player or when the player does not build instantly.
        if (context.m_43723_() == null || !context.m_43723_().m_150110_().f_35937_)
            stack.m_41774_(1);
        return InteractionResult.m_19078_(level.m_5776_());
    }
}
