// Stand-in for Forge's ServerStoppingEvent: only what bowbash calls.
package net.minecraftforge.event.server;

public class ServerStoppingEvent extends net.minecraftforge.eventbus.api.Event {
}
