// Stand-in for Minecraft's ProjectileWeaponItem: only what bowbash calls.
package net.minecraft.world.item;

/** A weapon that fires ammunition found in the shooter's hands or inventory. */
public abstract class ProjectileWeaponItem extends Item {
	public ProjectileWeaponItem(Item.Properties properties) {
		super(properties);
	}

	public abstract int m_6615_();

	@Override
	public int m_6473_() {
		return 1;
	}
}
