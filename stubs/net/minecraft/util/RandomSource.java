/* Stand-in for Minecraft 1.20.1, which is not served here: java.util.Random does the work. */
package net.minecraft.util;

import java.util.Random;

public class RandomSource extends Random {
}
