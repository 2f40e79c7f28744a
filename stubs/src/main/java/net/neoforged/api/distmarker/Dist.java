// Stand-in for NeoForge's net.neoforged.api.distmarker.Dist: the physical side a class runs on.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
