package de.maxhenkel.voicechat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import de.maxhenkel.voicechat.api.Group;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.events.Event;
import de.maxhenkel.voicechat.api.events.EventRegistration;

/**
 * Stand-in for the Simple Voice Chat mod: its server API keeps groups and each connected player's
 * group (a group that is not persistent goes when its last member leaves, and is back once a player
 * is put into it again), and it posts events to what the plug-ins registered.
 */
public final class VoiceChat implements VoicechatServerApi, EventRegistration {
    public static final VoiceChat INSTANCE = new VoiceChat();

    private final Map<Class<?>, List<Consumer<Event>>> listeners = new LinkedHashMap<>();
    private final Map<UUID, GroupImpl> groups = new LinkedHashMap<>();
    private final Map<UUID, Connection> connections = new LinkedHashMap<>();

    private VoiceChat() {}

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void registerEvent(Class<T> type, Consumer<T> listener) {
        listeners.computeIfAbsent(type, t -> new ArrayList<>()).add((Consumer<Event>) listener);
    }

    /** Posts an event to the listeners of its kind; false when one cancelled it. */
    public boolean post(Event event) {
        for (Consumer<Event> listener : listeners.getOrDefault(event.getClass(), List.of())) listener.accept(event);
        return !event.isCancelled();
    }

    /** A player connects to voice chat, or disconnects. */
    public void connect(UUID player, boolean connected) {
        if (connected) {
            connections.put(player, new Connection());
        } else {
            Connection connection = connections.remove(player);
            if (connection != null) connection.setGroup(null);
        }
    }

    public Map<UUID, GroupImpl> groups() { return groups; }

    /** The connected players in a group. */
    public List<UUID> members(Group group) {
        List<UUID> members = new ArrayList<>();
        connections.forEach((player, connection) -> {
            if (connection.group == group) members.add(player);
        });
        return members;
    }

    @Override
    public Group.Builder groupBuilder() { return new Builder(); }

    @Override
    public VoicechatConnection getConnectionOf(UUID player) { return connections.get(player); }

    @Override
    public boolean removeGroup(UUID groupId) {
        GroupImpl group = groups.remove(groupId);
        if (group == null) return false;
        connections.values().forEach(connection -> {
            if (connection.group == group) connection.group = null;
        });
        return true;
    }

    /** A group of the server. */
    public record GroupImpl(UUID getId, String getName, boolean isPersistent, boolean hidden, Type type) implements Group {}

    private final class Connection implements VoicechatConnection {
        private GroupImpl group;

        @Override
        public Group getGroup() { return group; }

        @Override
        public void setGroup(Group group) {
            GroupImpl left = this.group;
            this.group = (GroupImpl) group;
            if (group != null) groups.put(group.getId(), this.group);
            if (left != null && left != group && !left.isPersistent() && members(left).isEmpty()) groups.remove(left.getId());
        }
    }

    private final class Builder implements Group.Builder {
        private String name = "";
        private boolean persistent;
        private boolean hidden;
        private Group.Type type = Group.Type.NORMAL;

        public Group.Builder setName(String name) { this.name = name; return this; }

        public Group.Builder setPersistent(boolean persistent) { this.persistent = persistent; return this; }

        public Group.Builder setHidden(boolean hidden) { this.hidden = hidden; return this; }

        public Group.Builder setType(Group.Type type) { this.type = type; return this; }

        public Group build() {
            GroupImpl group = new GroupImpl(UUID.randomUUID(), name, persistent, hidden, type);
            groups.put(group.getId(), group);
            return group;
        }
    }
}
