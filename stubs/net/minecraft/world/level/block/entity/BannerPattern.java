// Stand-in for Minecraft's BannerPattern: only what bowbash calls.
package net.minecraft.world.level.block.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public class BannerPattern {
	private static final Map<String, Holder<BannerPattern>> BY_HASH = new HashMap<>();
	private final String hashname;

	// A pattern is known by the short hash its banners store under "Pattern".
	public BannerPattern(String hashname) {
		this.hashname = hashname;
		BY_HASH.put(hashname, Holder.direct(this));
	}

	public String m_58579_() {
		return hashname;
	}

	public static Holder<BannerPattern> m_222697_(String hashname) {
		return BY_HASH.get(hashname);
	}
}
