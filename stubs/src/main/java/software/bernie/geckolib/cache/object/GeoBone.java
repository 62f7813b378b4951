// Stand-in for GeckoLib: one bone of a baked model with its pivot and current pose, written from how mechafauna calls it.
package software.bernie.geckolib.cache.object;

import software.bernie.geckolib.core.state.BoneSnapshot;

public class GeoBone {
    private final GeoBone parent;
    private float pivotX;
    private float pivotY;
    private float pivotZ;
    private float rotX;
    private float rotY;
    private float rotZ;
    private float posX;
    private float posY;
    private float posZ;
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    private float scaleZ = 1.0F;
    private boolean rotationChanged;
    private BoneSnapshot initialSnapshot;

    public GeoBone(GeoBone parent, String name) {
        // The name is dropped in this stub, while GeckoLib's GeoBone keeps it and returns it from
        // getName.
        this.parent = parent;
    }

    public GeoBone getParent() {
        return this.parent;
    }

    public float getPivotX() {
        return this.pivotX;
    }

    public float getPivotY() {
        return this.pivotY;
    }

    public float getPivotZ() {
        return this.pivotZ;
    }

    public void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }

    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

    public void setPivotZ(float pivotZ) {
        this.pivotZ = pivotZ;
    }

    public float getRotX() {
        return this.rotX;
    }

    public float getRotY() {
        return this.rotY;
    }

    public float getRotZ() {
        return this.rotZ;
    }

    public void setRotX(float rotX) {
        this.rotX = rotX;
    }

    public void setRotY(float rotY) {
        this.rotY = rotY;
    }

    public void setRotZ(float rotZ) {
        this.rotZ = rotZ;
    }

    /** Sets all three rotations (radians) and marks the rotation as changed. */
    public void updateRotation(float x, float y, float z) {
        this.setRotX(x);
        this.setRotY(y);
        this.setRotZ(z);
        this.rotationChanged = true;
    }

    public float getPosX() {
        return this.posX;
    }

    public float getPosY() {
        return this.posY;
    }

    public float getPosZ() {
        return this.posZ;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public void setPosZ(float posZ) {
        this.posZ = posZ;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public float getScaleZ() {
        return this.scaleZ;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setScaleZ(float scaleZ) {
        this.scaleZ = scaleZ;
    }

    /**
     * Both hide setters are empty in this stub, so hiding has no effect, while GeckoLib's GeoBone
     * stores the flags and skips rendering hidden bones.
     */
    public void setHidden(boolean hidden) {
    }

    public void setChildrenHidden(boolean hideChildren) {
    }

    public boolean hasRotationChanged() {
        return this.rotationChanged;
    }

    /** Clears the changed marks, so the next frame starts this bone from its initial pose. */
    public void resetStateChanges() {
        // This stub only tracks a rotation mark, while GeckoLib also keeps and clears position and
        // scale marks.
        this.rotationChanged = false;
    }

    /** The pose the bone was baked with. */
    public BoneSnapshot getInitialSnapshot() {
        return this.initialSnapshot;
    }

    public void saveInitialSnapshot() {
        this.initialSnapshot = new BoneSnapshot(this);
    }
}
