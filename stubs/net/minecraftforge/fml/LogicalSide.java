/* Stand-in for Forge 47, which is not served here. */
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT,
    SERVER
}
