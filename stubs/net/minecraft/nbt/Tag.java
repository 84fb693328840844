// Stand-in for Minecraft's Tag: only what bowbash calls.
package net.minecraft.nbt;

public interface Tag {
	int TAG_STRING = 8;
	byte getId();
	Tag m_6426_();
	String m_7916_();
}
