// Stand-in for Forge's InputEvent: only what bowbash calls.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
	public static class Key extends InputEvent {
		private final int key;
		private final int scanCode;
		private final int action;

		public Key(int key, int scanCode, int action) {
			this.key = key;
			this.scanCode = scanCode;
			this.action = action;
		}

		public int getKey() {
			return key;
		}

		public int getScanCode() {
			return scanCode;
		}

		public int getAction() {
			return action;
		}
	}

	public static class InteractionKeyMappingTriggered extends InputEvent {
		private final KeyMapping keyMapping;
		private boolean swingHand = true;

		public InteractionKeyMappingTriggered(KeyMapping keyMapping) {
			this.keyMapping = keyMapping;
		}

		@Override
		public boolean isCancelable() {
			return true;
		}

		public boolean isAttack() {
			return keyMapping == Minecraft.m_91087_().f_91066_.f_92096_;
		}

		public void setSwingHand(boolean value) {
			swingHand = value;
		}

		public boolean shouldSwingHand() {
			return swingHand;
		}
	}
}
