// Stand-in for Minecraft: a named way of drawing vertices, written from how mechafauna calls it.
package net.minecraft.client.renderer;

public class RenderType {
    /**
     * Carries only a name; Minecraft's also holds a vertex format and render state.
     */
    private static final RenderType LIGHTNING = new RenderType("lightning");

    private final String name;

    protected RenderType(String name) {
        this.name = name;
    }

    /** Position and colour, translucent, no texture. */
    public static RenderType m_110502_() {
        return LIGHTNING;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
