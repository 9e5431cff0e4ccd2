package journeymap.api.v2.client.entity;

import java.lang.ref.WeakReference;

import net.minecraft.class_1297;

/** Stand-in for JourneyMap's WrappedEntity: an entity on the radar and how it is drawn. */
public class WrappedEntity {
    private final WeakReference<class_1297> entityRef;
    private int color = -1;
    private int labelColor = -1;
    private int teamColor = -1;
    private boolean drawOutline;

    public WrappedEntity(class_1297 entity) {
        this.entityRef = new WeakReference<>(entity);
    }

    public WeakReference<class_1297> getEntityRef() { return entityRef; }

    public int getColor() { return color; }

    public void setColor(int color) { this.color = color; }

    public void setLabelColor(int color) { this.labelColor = color; }

    public void setTeamColor(int color) { this.teamColor = color; }

    public boolean isDrawOutline() { return drawOutline; }

    public void setDrawOutline(boolean drawOutline) { this.drawOutline = drawOutline; }
}
