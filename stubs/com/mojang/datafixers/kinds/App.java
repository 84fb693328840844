// Stand-in for Mojang's App: only what bowbash calls.
package com.mojang.datafixers.kinds;

// A value of type A inside the type constructor F.
public interface App<F extends K1, A> {
}
