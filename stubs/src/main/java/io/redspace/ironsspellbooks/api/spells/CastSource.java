// Stand-in for Iron's Spells 'n Spellbooks' io.redspace.ironsspellbooks.api.spells.CastSource: what a spell is cast from.
package io.redspace.ironsspellbooks.api.spells;

public enum CastSource { SPELLBOOK }
