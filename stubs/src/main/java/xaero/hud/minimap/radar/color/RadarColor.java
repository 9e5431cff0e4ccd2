package xaero.hud.minimap.radar.color;

/** Stand-in for Xaero's radar colour type, so the mixins compile. */
public class RadarColor {}
