/* Stand-in for Forge 47, which is not served here: listeners run from HIGHEST to LOWEST. */
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
