// Stand-in for Minecraft's BlockPlaceContext: only what bowbash calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/** Placing against a clicked face: the clicked block itself when it is air, else its neighbour on that face. */
public class BlockPlaceContext extends UseOnContext {
	public BlockPlaceContext(UseOnContext context) {
		super(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.hitResult());
	}

	@Override
	public BlockPos m_8083_() {
		BlockPos clicked = super.m_8083_();
		if (m_43725_().m_8055_(clicked).m_60795_())
			return clicked;
		Vec3 normal = Vec3.m_82528_(m_43719_().m_122436_());
		return BlockPos.m_274561_(clicked.m_123341_() + normal.f_82479_, clicked.m_123342_() + normal.f_82480_, clicked.m_123343_() + normal.f_82481_);
	}
}
