// Stand-in for Mojang's K1: only what bowbash calls.
package com.mojang.datafixers.kinds;

// Marks a type constructor witness.
public interface K1 {
}
