// Stand-in for Minecraft's net.minecraft.client.CameraType: only the members the mod calls.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON(true), THIRD_PERSON_BACK(false);
    private final boolean firstPerson;
    CameraType(boolean firstPerson) { this.firstPerson = firstPerson; }
    public boolean isFirstPerson() { return firstPerson; }
}
