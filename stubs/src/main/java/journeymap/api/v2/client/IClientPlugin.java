package journeymap.api.v2.client;

/** Stand-in for JourneyMap's client plug-in entrypoint. */
public interface IClientPlugin {
    void initialize(IClientAPI api);

    String getModId();
}
