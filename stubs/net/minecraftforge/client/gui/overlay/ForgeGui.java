// Stand-in for Forge's ForgeGui: only what bowbash calls.
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
}
