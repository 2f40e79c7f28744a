// Stand-in for NeoForge's net.neoforged.fml.config.IConfigSpec: what a registered config's spec is.
package net.neoforged.fml.config;

public interface IConfigSpec {
}
