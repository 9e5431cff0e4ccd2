/*
 * Sends party requests from the client to the server. Each method builds one payload: targeted
 * actions pass the UUID they are given, and self-directed actions fill in the local player's own
 * UUID through sendSelf. XP sharing uses its own XpConfigC2SPayload rather than a party action.
 * Every path sends nothing while mc.field_1724 is null.
 */
package net.ralledor.novateams.client;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.ralledor.novateams.network.PartyActionC2SPayload;
import net.ralledor.novateams.network.XpConfigC2SPayload;

/**
 * Sends party actions from the client to the server.
 */
@Environment(EnvType.CLIENT)
public final class PartyNetwork {
	private PartyNetwork() {}

	/**
	 * These actions carry the sender's own UUID as the target, so the server receives the same
	 * payload shape as for the targeted actions below.
	 */
	public static void createParty() { sendSelf(PartyActionC2SPayload.Action.CREATE); }
	public static void disband() { sendSelf(PartyActionC2SPayload.Action.DISBAND); }
	public static void leave() { sendSelf(PartyActionC2SPayload.Action.LEAVE); }
	public static void cycleColor() { sendSelf(PartyActionC2SPayload.Action.CYCLE_COLOR); }
	public static void togglePvp() { sendSelf(PartyActionC2SPayload.Action.TOGGLE_GLOBAL_PVP); }

	public static void invite(UUID target) { send(PartyActionC2SPayload.Action.INVITE, target); }
	public static void acceptInvite(UUID leader) { send(PartyActionC2SPayload.Action.ACCEPT_INVITE, leader); }
	public static void declineInvite(UUID leader) { send(PartyActionC2SPayload.Action.DECLINE_INVITE, leader); }
	public static void promote(UUID target) { send(PartyActionC2SPayload.Action.PROMOTE, target); }
	public static void kick(UUID target) { send(PartyActionC2SPayload.Action.KICK, target); }
	public static void requestDuel(UUID target) { send(PartyActionC2SPayload.Action.DUEL_REQUEST, target); }
	public static void teleport(UUID target) { send(PartyActionC2SPayload.Action.TELEPORT, target); }

	/** Toggle XP sharing. */
	public static void toggleXpSharing() {
		class_310 mc = class_310.method_1551();
		// When field_1724 is null, the toggle is dropped rather than queued.
		if (mc.field_1724 == null) return;
		ClientPlayNetworking.send(new XpConfigC2SPayload(XpConfigC2SPayload.Action.TOGGLE_XP_SHARING));
	}

	private static void sendSelf(PartyActionC2SPayload.Action action) {
		class_310 mc = class_310.method_1551();
		// Checked here because method_5667 is called on field_1724 to fill in the target; send
		// repeats the check.
		if (mc.field_1724 == null) return;
		send(action, mc.field_1724.method_5667());
	}

	/** Sends a targeted party action. No-op if the client player is unavailable. */
	private static void send(PartyActionC2SPayload.Action action, UUID target) {
		// This check covers the targeted methods, which call send directly without going through
		// sendSelf.
		if (class_310.method_1551().field_1724 == null) return;
		ClientPlayNetworking.send(new PartyActionC2SPayload(action, target));
	}
}
