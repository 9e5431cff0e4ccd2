package xaero.common.icon;

/** Stand-in for Xaero's minimap icon type, so the mixins compile. */
public class XaeroIcon {}
